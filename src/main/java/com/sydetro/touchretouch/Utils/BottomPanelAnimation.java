/*
 * Moves two stacked panels inside a FrameLayout by their bottom margins. Each frame interpolates
 * the top panel's margin between the start and end values and keeps the bottom panel one panel
 * height lower.
 */
package com.sydetro.touchretouch.Utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class BottomPanelAnimation extends Animation {
    private float m_dy1, m_dy2, m_p1_from_y, m_p1_to_y, m_panel_height;
    private View m_panel_1, m_panel_2;
    private FrameLayout.LayoutParams m_top_panel_params, m_bottom_panel_params;

    public BottomPanelAnimation(View _top_panel, float _p1_from_y, float _p1_to_y, View _bottom_panel, float _panel_height) {
        m_panel_1 = _top_panel;
        m_panel_2 = _bottom_panel;
        // Both panels must have FrameLayout layout params, otherwise these casts throw.
        m_top_panel_params = (FrameLayout.LayoutParams) m_panel_1.getLayoutParams();
        m_bottom_panel_params = (FrameLayout.LayoutParams) m_panel_2.getLayoutParams();
        m_p1_from_y = _p1_from_y;
        m_p1_to_y = _p1_to_y;
        m_dy1 = m_p1_from_y;
        m_dy2 = m_p1_from_y - m_panel_height;
        m_panel_height = _panel_height;
    }

    @Override
    protected void applyTransformation(float _interpolatedTime, Transformation _t) {
        // When the start and end values are equal, no frame changes the layout.
        if( m_p1_from_y != m_p1_to_y) {
            m_dy1 = m_p1_from_y + (m_p1_to_y - m_p1_from_y) * _interpolatedTime;
            m_top_panel_params.bottomMargin = (int)m_dy1;
            m_panel_1.setLayoutParams(m_top_panel_params);

            // For example, going from 0 to 300 at time 0.5 gives a top margin of 150, and with a
            // height of 200 the bottom panel's margin is -50.
            m_dy2 = m_dy1 - m_panel_height;
            m_bottom_panel_params.bottomMargin = (int)m_dy2;
            m_panel_2.setLayoutParams(m_bottom_panel_params);
        }
    }

}
