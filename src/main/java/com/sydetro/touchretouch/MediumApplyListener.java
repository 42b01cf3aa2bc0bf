/*
 * Dialog click handler: a click on btnApply calls TouchRetouchSocial.followUsOnMedium with the
 * adapter's context as an Activity; other view ids do nothing.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.view.View;

class MediumApplyListener  implements View.OnClickListener {
    final InfoAdapter adapter;

    MediumApplyListener(InfoAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnApply) {
            TouchRetouchSocial.followUsOnMedium((Activity) adapter.mContext);
        }
    }
}
