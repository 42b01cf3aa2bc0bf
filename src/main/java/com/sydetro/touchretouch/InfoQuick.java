/*
 * Shows an InformationWindow titled with the info string, whose pager pages come from InfoAdapter.
 */
package com.sydetro.touchretouch;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Info / settings window: InfoAdapter's pages on the information panel.
 */
public class InfoQuick extends InformationWindow {

    public InfoQuick(Context context, ViewGroup root) {
        super(context, root);

        setTitle(R.string.ios_info_86cb660);
    }

    @Override
    public void init() {
        // Runs from the base constructor, before setTitle; super.init must find the pager first,
        // or getViewPager returns null.
        super.init();
        setAdapter(new InfoAdapter(mContext, getViewPager()));
    }

}
