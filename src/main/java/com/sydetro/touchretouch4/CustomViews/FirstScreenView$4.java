/*
 * Animation end listener that asks the owning view to show its captions once the animation
 * completes.
 */
package com.sydetro.touchretouch4.CustomViews;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class FirstScreenView$4 extends AnimationEndListener
{
    final FirstScreenView m_view;

    FirstScreenView$4(FirstScreenView firstscreenview)
    {
        m_view = firstscreenview;
    }

    @Override
    public void complete()
    {
        m_view.showCaptions();
    }
}
