/*
 * Runnable that passes its stored multi-window flag to the view's local UI update and then
 * recomputes child positions, in that order.
 */
package com.sydetro.touchretouch4.CustomViews;

class FirstScreenView$1 implements Runnable{
    final FirstScreenView m_view;
    final boolean m_is_in_multi_window_mode;

    FirstScreenView$1(FirstScreenView firstscreenview, boolean isInMultiWindowMode)
    {
        m_view = firstscreenview;
        m_is_in_multi_window_mode = isInMultiWindowMode;
    }

    @Override
    public void run()
    {
        m_view.updateUIInMultiWindowLocal(m_is_in_multi_window_mode);
        m_view.setChildsPos();
    }
}
