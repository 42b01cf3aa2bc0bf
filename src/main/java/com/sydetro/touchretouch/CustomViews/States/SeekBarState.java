/*
 * Captures a seek bar's progress, sets it back with setProgress, and saves or loads it under the
 * key "progress" in shared preferences together with the base state.
 */
package com.sydetro.touchretouch.CustomViews.States;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import com.sydetro.photoeditor.ui.ViewState;

public class SeekBarState extends ViewState{
    private static String KEY_PROGRESS = "progress";

    private int progress;

    public SeekBarState(SeekBar sb){
        super(sb);
        progress = sb.getProgress();
    }

    public void applyState(View v) {
        super.applyState(v);
        ((SeekBar)v).setProgress(progress);
    }

    public void save(SharedPreferences.Editor editor) {
        super.save(editor);
        editor.putInt(KEY_PROGRESS, progress);
    }

    public boolean load(SharedPreferences preferences) {
        // If the key is missing, the progress captured from the view is kept.
        progress = preferences.getInt(KEY_PROGRESS, progress);
        return super.load(preferences);
    }
}
