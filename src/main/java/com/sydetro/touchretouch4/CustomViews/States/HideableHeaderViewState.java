/*
 * Captures whether a HideableHeaderView's parent is hidden and saves or loads that flag under
 * "parent_hidden". applyState calls hideParent(0) or showParent(0) to match, after the base state
 * is applied.
 */
package com.sydetro.touchretouch4.CustomViews.States;

import android.content.SharedPreferences;
import android.view.View;

import com.sydetro.photoeditor.ui.ViewState;
import com.sydetro.touchretouch4.CustomViews.HideableHeaderView;

public class HideableHeaderViewState extends ViewState {
    private static final String KEY_PARENT_HIDDEN = "parent_hidden";

    private boolean parent_hidden;

    public HideableHeaderViewState(HideableHeaderView view) {
        super(view);
        parent_hidden = view.isParentHidden();
    }

    @Override
    public void applyState(View view) {
        super.applyState(view);
        HideableHeaderView header = (HideableHeaderView) view;
        if (parent_hidden) {
            header.hideParent(0);
        } else {
            header.showParent(0);
        }
    }

    @Override
    public boolean load(SharedPreferences pref) {
        parent_hidden = pref.getBoolean(KEY_PARENT_HIDDEN, parent_hidden);
        return super.load(pref);
    }

    @Override
    public void save(SharedPreferences.Editor pref) {
        // Base fields are written before this flag, while load reads the flag first and then
        // defers to the base load, passing on its result.
        super.save(pref);
        pref.putBoolean(KEY_PARENT_HIDDEN, parent_hidden);
    }
}
