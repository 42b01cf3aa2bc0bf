/*
 * Responds to dialog clicks by calling TouchRetouchSocial.followUsOnInstagram with the adapter's
 * context, cast to Activity, but only when the clicked view is btnApply.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.view.View;

class InstagramApplyListener  implements View.OnClickListener {
    final InfoAdapter adapter;

    InstagramApplyListener(InfoAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnApply) {
            TouchRetouchSocial.followUsOnInstagram((Activity) adapter.mContext);
        }
    }
}
