/*
 * Captures a TextView's text as a plain String, saves and loads it under the "text" key, and sets
 * it back in applyState.
 */
package com.sydetro.touchretouch4.CustomViews.States;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.sydetro.photoeditor.ui.ViewState;

public class TextViewState extends ViewState {
	private static final String KEY_TEXT = "text";

	private String text;
	
	public TextViewState(TextView text_view) {
		super(text_view);
		// toString drops any spans, so text styling is not carried into the saved state.
		text = text_view.getText().toString();
	}
	
	@Override
	public void applyState(View view) {
		super.applyState(view);
		((TextView) view).setText(text);
	}

	@Override
	public boolean load(SharedPreferences pref) {
		text = pref.getString(KEY_TEXT, text);
		return super.load(pref);
	}

	@Override
	public void save(SharedPreferences.Editor pref) {
		super.save(pref);
		pref.putString(KEY_TEXT, text);
	}

}
