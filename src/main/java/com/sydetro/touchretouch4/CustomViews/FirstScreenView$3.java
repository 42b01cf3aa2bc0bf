/*
 * Click listener holding the owning view; its onClick takes no action for any clicked view.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.view.View;

class FirstScreenView$3
        implements android.view.View.OnClickListener{
    final FirstScreenView m_view;

    FirstScreenView$3(FirstScreenView firstscreenview) {
        m_view = firstscreenview;
    }

    @Override
    public void onClick(View view) {
    }
}
