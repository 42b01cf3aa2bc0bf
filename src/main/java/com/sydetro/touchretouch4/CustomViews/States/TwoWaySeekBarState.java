/*
 * Extends the SeekBar progress snapshot with a TwoWaySeekBar's drawing options: scale and
 * progress-line flags, a progress offset, and the background color and color-position arrays.
 * applyState sets progress through the parent first, then each option. save and load store each
 * array as a count key followed by one indexed key per entry.
 */
package com.sydetro.touchretouch4.CustomViews.States;

import android.content.SharedPreferences;
import android.view.View;

import com.sydetro.touchretouch4.CustomViews.TwoWaySeekBar;

public class TwoWaySeekBarState extends SeekBarState {
	private static final String KEY_DRAW_SCALE = "draw_scale";
	private static final String KEY_DRAW_PROGRESS = "draw_progress";
	private static final String KEY_PROGRESS_OFFSET = "progress_offset";
	private static final String KEY_COLOR = "color";
	private static final String KEY_COLORS_COUNT = "colors_count";
	private static final String KEY_POSITION = "position";
	private static final String KEY_COLORS_POS_COUNT = "positions_count";

	private boolean draw_scale;
	private boolean draw_progress;
	private float   progress_offset;
	/**
	 * The constructor stores the arrays returned by the seek bar's getters without copying them
	 * here.
	 */
	private int[]   bg_colors;
	private float[] bg_colors_pos;


	public TwoWaySeekBarState(TwoWaySeekBar seek_bar) {
		super(seek_bar);
		draw_scale 		= seek_bar.getDrawScale();
		draw_progress 	= seek_bar.getDrawProgress();
		bg_colors 		= seek_bar.getProgressBgColors();
		bg_colors_pos 	= seek_bar.getProgressBgColorsPositions();
		progress_offset = seek_bar.getProgressOffset();
	}
	
	@Override
	public void applyState(View view) {
		super.applyState(view);
		TwoWaySeekBar seek_bar = (TwoWaySeekBar) view;
		seek_bar.setDrawScale(draw_scale);
		seek_bar.setDrawProgressLine(draw_progress);
		seek_bar.setProgressBackgroundColors(bg_colors);
		seek_bar.setProgressBackgroundColorsPositions(bg_colors_pos);
		seek_bar.setProgressOffset(progress_offset);
	}

	@Override
	public boolean load(SharedPreferences pref) {
		draw_scale = pref.getBoolean(KEY_DRAW_SCALE, draw_scale);
		draw_progress = pref.getBoolean(KEY_DRAW_PROGRESS, draw_progress);
		progress_offset = pref.getFloat(KEY_PROGRESS_OFFSET, progress_offset);
		// Entries are keyed by suffixing the index, e.g. two colors become colors_count=2, color0
		// and color1. A count that is 0 or missing keeps the arrays captured from the view rather
		// than clearing them.
		final int colors_cnt = pref.getInt(KEY_COLORS_COUNT, 0);
		if (colors_cnt > 0) {
			bg_colors = new int[colors_cnt];
			for (int i = 0; i < colors_cnt; i++) {
				bg_colors[i] = pref.getInt(KEY_COLOR + i, 0);
			}
		}
		// Positions have their own count, so it may differ from the color count; a missing entry
		// reads as 0.
		final int pos_cnt = pref.getInt(KEY_COLORS_POS_COUNT, 0);
		if (pos_cnt > 0) {
			bg_colors_pos = new float[pos_cnt];
			for (int i = 0; i < pos_cnt; i++) {
				bg_colors_pos[i] = pref.getFloat(KEY_POSITION + i, 0);
			}
		}
		return super.load(pref);
	}

	@Override
	public void save(SharedPreferences.Editor pref) {
		super.save(pref);
		pref.putBoolean(KEY_DRAW_SCALE, draw_scale);
		pref.putBoolean(KEY_DRAW_PROGRESS, draw_progress);
		pref.putFloat(KEY_PROGRESS_OFFSET, progress_offset);
		// A null array is saved as count 0, which load treats as no stored array.
		final int colors_cnt = bg_colors == null ? 0 : bg_colors.length;
		pref.putInt(KEY_COLORS_COUNT, colors_cnt);
		for (int i = 0; i < colors_cnt; i++) {
			pref.putInt(KEY_COLOR + i, bg_colors[i]);
		}
		final int pos_cnt = bg_colors_pos == null ? 0 : bg_colors_pos.length;
		pref.putInt(KEY_COLORS_POS_COUNT, pos_cnt);
		for (int i = 0; i < pos_cnt; i++) {
			pref.putFloat(KEY_POSITION + i, bg_colors_pos[i]);
		}
	}
	
}
