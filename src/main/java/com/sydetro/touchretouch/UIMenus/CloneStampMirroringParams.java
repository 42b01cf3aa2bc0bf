/*
 * Settings panel with four buttons for a mirroring value from 0 to 3, shown by their ids as none,
 * horizontal, vertical and diagonal. A caller opens it with show(int), which sets the current
 * value and highlights its button. Tapping a button stores the new value and hides the panel,
 * while tapping the clicks blocker hides it unchanged. No listener is notified, so the result is
 * read back through getMirroring. The selected button is marked both by setSelected and by a
 * medium-weight font.
 */
package com.sydetro.touchretouch.UIMenus;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.UIMenus.Tablets.SettingsPanel;

public class CloneStampMirroringParams extends SettingsPanel implements View.OnClickListener {

    private View mBtnNo;
    private View mBtnHor;
    private View mBtnVert;
    private View mBtnDiag;
    private Typeface mTFNormal;
    private Typeface mTFSelected;

    /**
     * Holds 0 for none, 1 horizontal, 2 vertical or 3 diagonal; it starts at 0, so before
     * show(int) the first button is the selected one.
     */
    private int mMirroring;

    public CloneStampMirroringParams(UIMenu menu) {
        super(menu);
    }

    @Override
    protected void init(Bundle args) {
        setOnClickListener(R.id.clicksBlocker, this);

        mTFNormal = Fonts.get(getContext(), "fonts/Roboto-Regular.ttf");
        mTFSelected = Fonts.get(getContext(), "fonts/Roboto-Medium.ttf");

        mBtnNo = setOnClickListener(R.id.btnNoMirroring, this);
        mBtnHor = setOnClickListener(R.id.btnHorizMirroring, this);
        mBtnVert = setOnClickListener(R.id.btnVertMirroring, this);
        mBtnDiag = setOnClickListener(R.id.btnDiagMirroring, this);

        setPanelWidth(findViewById(R.id.buttonsContainer));

        selectButton();
    }

    @Override
    protected void onInitComplete(boolean showing) {
        super.onInitComplete(showing);

        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
        // This must follow the font call above, which resets every label to the regular font and
        // would otherwise remove the medium font from the selected button.
        selectText();
    }

    @Override
    protected void showMenu(OnCompleteListener listener) {
        AnimationWrapper.showMenuWithAlpha(mView, listener);
    }

    @Override
    protected void hideMenu(OnCompleteListener listener) {
        AnimationWrapper.hideMenuWithAlpha(mView, listener);
    }

    public void show(int curValue) {
        mMirroring = curValue;
        selectButton();
        
        // selectButton runs before show, so the panel already appears highlighted for curValue.
        show();
    }

    private void selectButton() {
        mBtnNo.setSelected(mMirroring == 0);
        mBtnHor.setSelected(mMirroring == 1);
        mBtnVert.setSelected(mMirroring == 2);
        mBtnDiag.setSelected(mMirroring == 3);

        selectText();
    }

    /**
     * A value outside 0 to 3 leaves all four buttons in the regular font.
     */
    private void selectText() {
        Fonts.applyFontToViewHierarchy(mBtnNo,   mMirroring == 0 ? mTFSelected : mTFNormal);
        Fonts.applyFontToViewHierarchy(mBtnHor,  mMirroring == 1 ? mTFSelected : mTFNormal);
        Fonts.applyFontToViewHierarchy(mBtnVert, mMirroring == 2 ? mTFSelected : mTFNormal);
        Fonts.applyFontToViewHierarchy(mBtnDiag, mMirroring == 3 ? mTFSelected : mTFNormal);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The blocker dismisses without touching mMirroring, so getMirroring still returns the
        // previous value.
        if (id == R.id.clicksBlocker) {
            hide();
        } else if (id == R.id.btnNoMirroring || id == R.id.btnHorizMirroring
                || id == R.id.btnVertMirroring || id == R.id.btnDiagMirroring) {

            if (id == R.id.btnNoMirroring) {
                mMirroring = 0;
            } else if (id == R.id.btnHorizMirroring) {
                mMirroring = 1;
            } else if (id == R.id.btnVertMirroring) {
                mMirroring = 2;
            } else if (id == R.id.btnDiagMirroring) {
                mMirroring = 3;
            }

            selectButton();

            hide();
        }
    }

    public int getMirroring() {
        return mMirroring;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_mirroring_params;
    }
}
