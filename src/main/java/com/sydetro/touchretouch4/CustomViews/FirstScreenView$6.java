/*
 * Animation end listener that only relays completion to the listener given at construction; a null
 * listener makes completion do nothing.
 */
package com.sydetro.touchretouch4.CustomViews;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class FirstScreenView$6 extends AnimationEndListener
{
    final FirstScreenView m_view;
    final AnimationEndListener m_listener;

    FirstScreenView$6(FirstScreenView firstscreenview, AnimationEndListener animationendlistener) {
        m_view = firstscreenview;
        m_listener = animationendlistener;
    }

    @Override
    public void complete() {
        if(m_listener != null)
            m_listener.complete();
    }
}
