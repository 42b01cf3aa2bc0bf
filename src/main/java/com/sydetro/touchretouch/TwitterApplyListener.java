/*
 * Dialog click handler: btnApply alone calls TouchRetouchSocial.followUsOnTwitter with the
 * adapter's context cast to Activity; clicks on any other view are ignored.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.view.View;

class TwitterApplyListener implements View.OnClickListener {
    final InfoAdapter adapter;

    TwitterApplyListener(InfoAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnApply) {
            TouchRetouchSocial.followUsOnTwitter((Activity) adapter.mContext);
        }
    }
}
