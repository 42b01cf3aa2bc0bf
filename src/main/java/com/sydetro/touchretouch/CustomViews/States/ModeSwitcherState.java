/*
 * Remembers a mode switcher's selected index, sets it back on the view, and saves or loads it
 * under the key "index" in shared preferences together with the base state.
 */
package com.sydetro.touchretouch.CustomViews.States;

import android.content.SharedPreferences;
import android.view.View;

import com.sydetro.photoeditor.ui.ViewState;
import com.sydetro.touchretouch.CustomViews.ModeSwitcher;

public class ModeSwitcherState extends ViewState {
    private static String KEY_INDEX = "index";

    private int index;

    public ModeSwitcherState(ModeSwitcher ms){
        super(ms);
        index = ms.getSelectedIndex();
    }

    public void applyState(View v) {
        super.applyState(v);
        ((ModeSwitcher)v).setSelectedIndex(index);
    }

    public void save(SharedPreferences.Editor editor) {
        super.save(editor);
        editor.putInt(KEY_INDEX, index);
    }

    public boolean load(SharedPreferences preferences) {
        // The captured index is the default, so a missing key keeps it unchanged. The return value
        // comes from the base class's load.
        index = preferences.getInt(KEY_INDEX, index);
        return super.load(preferences);
    }
}
