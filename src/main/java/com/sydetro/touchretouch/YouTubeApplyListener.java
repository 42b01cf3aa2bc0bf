/*
 * Dialog click handler: only btnApply calls TouchRetouchSocial.followUsOnYouTube, casting the
 * adapter's context to Activity; clicks on other views do nothing.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.view.View;

class YouTubeApplyListener implements View.OnClickListener {
    final InfoAdapter adapter;

    YouTubeApplyListener(InfoAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnApply) {
            TouchRetouchSocial.followUsOnYouTube((Activity) adapter.mContext);
        }
    }
}
