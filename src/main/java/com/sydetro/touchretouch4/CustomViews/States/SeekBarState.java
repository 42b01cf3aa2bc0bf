/*
 * Records a SeekBar's progress, stores it under the "progress" key and sets it back on applyState.
 * TwoWaySeekBarState builds on this class and shares that key.
 */
package com.sydetro.touchretouch4.CustomViews.States;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import com.sydetro.photoeditor.ui.ViewState;

public class SeekBarState extends ViewState {
	private static String KEY_PROGRESS = "progress";

	private int progress;
	
	public SeekBarState(SeekBar seek_bar) {
		super(seek_bar);
		progress = seek_bar.getProgress();
	}
	
	@Override
	public void applyState(View view) {
		super.applyState(view);
		((SeekBar)view).setProgress(progress);
	}

	@Override
	public boolean load(SharedPreferences pref) {
		// With no stored value, the progress captured at construction is kept.
		progress = pref.getInt(KEY_PROGRESS, progress);
		return super.load(pref);
	}

	@Override
	public void save(SharedPreferences.Editor pref) {
		super.save(pref);
		pref.putInt(KEY_PROGRESS, progress);
	}

}
