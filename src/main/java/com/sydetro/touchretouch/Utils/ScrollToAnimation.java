/*
 * Scrolls a view's content from its origin to the target offset, or from the target back to the
 * origin when _hide is set.
 */
package com.sydetro.touchretouch.Utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public  class ScrollToAnimation extends Animation {
        private int m_to_y, m_to_x;
        private View m_view;
        private boolean m_hide;

        public ScrollToAnimation(View _view, int _xto, int _yto, boolean _hide) {
            m_view = _view;
            m_to_x = _xto;
            m_to_y = _yto;
            m_hide = _hide;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // For example, when hiding with a target y of 200, time 0.25 gives a factor of 0.75
            // and a scroll of 150.
            float it = m_hide ? 1f - interpolatedTime : interpolatedTime;
            m_view.scrollTo((int)(m_to_x * it), (int)(m_to_y * it));
        }
    }
