/*
 * Handles dialog clicks: only btnApply leads to TouchRetouchSocial.privacyPolicy, which receives
 * the adapter's context cast to Activity; every other view id is ignored.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.view.View;

class PrivacyPolicyApplyListener  implements View.OnClickListener {
    final InfoAdapter adapter;

    PrivacyPolicyApplyListener(InfoAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnApply) {
            TouchRetouchSocial.privacyPolicy((Activity) adapter.mContext);
        }
    }
}
