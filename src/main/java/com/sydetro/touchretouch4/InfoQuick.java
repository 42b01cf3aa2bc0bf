package com.sydetro.touchretouch4;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Info window: its pages (main info, about the app, what's new, app tools, about retouching) come
 * from an InfoAdapter.
 */
public class InfoQuick extends InformationWindow {

    public InfoQuick(Context context, ViewGroup layout, boolean show_in_window) {
        super(context, layout, show_in_window);
        setTitle(R.string.ios_info_86cb660);
    }

    @Override
    public void init() {
        super.init();
        setAdapter(new InfoAdapter(m_context, getViewPager()));
    }
}
