/*
 * Handles dialog clicks: btnApply alone triggers TouchRetouchSocial.likeUsOnFacebook with the
 * adapter's context cast to Activity, and any other view id is ignored.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.view.View;

class FacebookApplyListener implements View.OnClickListener {
    final InfoAdapter adapter;

    FacebookApplyListener(InfoAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnApply) {
            TouchRetouchSocial.likeUsOnFacebook((Activity) adapter.mContext);
        }
    }
}
