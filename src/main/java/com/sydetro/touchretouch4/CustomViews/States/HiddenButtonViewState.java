/*
 * Captures whether a HiddenButtonView's button is hidden and persists that flag under the
 * "button_hidden" preference key. On applyState it calls hideButton or showButton with 0 to match
 * the flag.
 */
package com.sydetro.touchretouch4.CustomViews.States;

import android.content.SharedPreferences;
import android.view.View;

import com.sydetro.photoeditor.ui.ViewState;
import com.sydetro.touchretouch4.CustomViews.HiddenButtonView;

public class HiddenButtonViewState extends ViewState {
    private String KEY_BUTTON_HIDDEN = "button_hidden";

	private boolean button_hidden;
	
    public HiddenButtonViewState(HiddenButtonView view) {
        super(view);
        button_hidden = view.isButtonHidden();
    }
    
    @Override
    public void applyState(View view) {
        super.applyState(view);
        HiddenButtonView hidablebutton = (HiddenButtonView) view;
        if (button_hidden) hidablebutton.hideButton(0);
        else hidablebutton.showButton(0);
    }
    
    @Override
    public boolean load(SharedPreferences pref) {
        // The value captured from the view is the fallback when the key is absent; the return
        // value comes from the base load.
        button_hidden = pref.getBoolean(KEY_BUTTON_HIDDEN, button_hidden);
        return super.load(pref);
    }

    @Override
    public void save(SharedPreferences.Editor pref) {
        super.save(pref);
        pref.putBoolean(KEY_BUTTON_HIDDEN, button_hidden);
    }

}
