/*
 * Animation end listener that shows the view's buttons on completion, then passes completion to
 * the view's button-animation listener when one is set.
 */
package com.sydetro.touchretouch4.CustomViews;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class FirstScreenView$5 extends AnimationEndListener
{
    final FirstScreenView m_view;

    FirstScreenView$5(FirstScreenView firstscreenview)
    {
        m_view = firstscreenview;
    }

    @Override
    public void complete()
    {
        // Buttons are shown before that listener is told.
        m_view.showButtons();
        if(m_view.m_btutton_anim_end_listener != null)
            m_view.m_btutton_anim_end_listener.complete();
    }
}
