/*
 * Keeps a text view's text as a plain string, so any styling spans are dropped. It sets the text
 * back on the view, and saves or loads it under the key "text" together with the base state.
 */
package com.sydetro.touchretouch.CustomViews.States;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.sydetro.photoeditor.ui.ViewState;

public class TextViewState extends ViewState {
    private static final String KEY_TEXT = "text";

    private String text;

    public TextViewState(TextView tv) {
        super(tv);
        text = tv.getText().toString();
    }

    public void applyState(View v) {
        super.applyState(v);
        ((TextView)v).setText(text);
    }

    public void save(SharedPreferences.Editor editor) {
        super.save(editor);
        editor.putString(KEY_TEXT, text);
    }

    public boolean load(SharedPreferences preferences) {
        // A stored value replaces the captured text; if there is none, the captured text stays.
        text = preferences.getString(KEY_TEXT,  text);
        return super.load(preferences);
    }
}
