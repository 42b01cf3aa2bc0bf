/*
 * Dialog click handler: only a click on btnApply calls TouchRetouchSocial.eula, casting the
 * adapter's context to Activity; clicks on other views do nothing.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.view.View;

class EulaApplyListener  implements View.OnClickListener {
    final InfoAdapter adapter;

    EulaApplyListener(InfoAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnApply) {
            TouchRetouchSocial.eula((Activity) adapter.mContext);
        }
    }
}
