/*
 * Listener that mirrors a button's pressed state onto its caption text through setSelected and,
 * for import and tutorials, onto the trailing DrawButtonPart entries of the view's start
 * animation.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.view.View;

import com.sydetro.touchretouch4.R;

class FirstScreenView$2
        implements com.sydetro.touchretouch4.CustomViews.FirstScreenView.FirstScreenButton.OnDrawableStateChangedListener{
    final FirstScreenView m_view;

    FirstScreenView$2(FirstScreenView firstscreenview) {
        m_view = firstscreenview;
    }

    @Override
    public void OnDrawableStateChanged(View view, boolean isPressed) {
        // Import maps to the third- and fourth-from-last entries, so an array of length 6 gives
        // indices 3 and 2.
        if(view.getId() == R.id.btnImport) {
            m_view.m_txt_import.setSelected(isPressed);
            // With no animation array only the caption changes; when present it needs at least
            // four entries, all DrawButtonPart, or the index or cast fails.
            if(m_view.m_start_animation != null) {
                ((com.sydetro.touchretouch4.CustomViews.FirstScreenView.DrawButtonPart)m_view.m_start_animation[-3 + m_view.m_start_animation.length]).isPrerssed = isPressed;
                ((com.sydetro.touchretouch4.CustomViews.FirstScreenView.DrawButtonPart)(m_view.m_start_animation)[-3 + m_view.m_start_animation.length]).isPrerssed = isPressed;
                ((com.sydetro.touchretouch4.CustomViews.FirstScreenView.DrawButtonPart)m_view.m_start_animation[-4 + m_view.m_start_animation.length]).isPrerssed = isPressed;
                ((com.sydetro.touchretouch4.CustomViews.FirstScreenView.DrawButtonPart)(m_view.m_start_animation)[-4 + m_view.m_start_animation.length]).isPrerssed = isPressed;
            }
        }
        // Tutorials maps to the last two entries, so length 6 gives indices 5 and 4.
        if(view.getId() == R.id.btnTutorials) {
            m_view.m_txt_tutorials.setSelected(isPressed);
            if(m_view.m_start_animation != null) {
                ((com.sydetro.touchretouch4.CustomViews.FirstScreenView.DrawButtonPart)m_view.m_start_animation[-1 + m_view.m_start_animation.length]).isPrerssed = isPressed;
                ((com.sydetro.touchretouch4.CustomViews.FirstScreenView.DrawButtonPart)(m_view.m_start_animation)[-1 + m_view.m_start_animation.length]).isPrerssed = isPressed;
                ((com.sydetro.touchretouch4.CustomViews.FirstScreenView.DrawButtonPart)m_view.m_start_animation[-2 + m_view.m_start_animation.length]).isPrerssed = isPressed;
                ((com.sydetro.touchretouch4.CustomViews.FirstScreenView.DrawButtonPart)(m_view.m_start_animation)[-2 + m_view.m_start_animation.length]).isPrerssed = isPressed;
            }
        }
        // Info and send-logs toggle only their caption; each id test is independent, and an
        // unmatched id changes nothing.
        if(view.getId() == R.id.btnInfo)
            m_view.m_txt_about.setSelected(isPressed);
        if(view.getId() == R.id.btnSendLogs)
            m_view.m_txt_send_logs.setSelected(isPressed);
    }
}
