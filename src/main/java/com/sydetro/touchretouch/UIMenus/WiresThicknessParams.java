/*
 * Popup for choosing a wire thickness of 1, 2 or 4. show(int) stores the current value and
 * highlights its button, while getThickness returns the value last chosen. Tapping a button stores
 * its value, moves the highlight and hides the panel, and tapping the clicks blocker only hides
 * it. The chosen button's text is set in Roboto Medium and the others in Roboto Regular.
 */
package com.sydetro.touchretouch.UIMenus;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.UIMenus.Tablets.SettingsPanel;

public class WiresThicknessParams extends SettingsPanel implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Only the values 1, 2 and 4 highlight a button. Any other value, such as 0 before show(int),
	 * leaves all three unselected.
	 */
	private int m_thickness;
	private Typeface normal;
	private Typeface selected;
	private View btn_thin;
	private View btn_thick;
	private View btn_medium;

	public WiresThicknessParams(UIMenu menu) {
		super(menu);
	}

	public WiresThicknessParams(UIMenu menu, Bundle savedInstanceState) {
		super(menu, savedInstanceState);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setOnClickListener(R.id.clicksBlocker, this);

		normal = Fonts.get(getContext(), "fonts/Roboto-Regular.ttf");
		selected = Fonts.get(getContext(), "fonts/Roboto-Medium.ttf");

		// The views returned by setOnClickListener are kept so selectText can change their fonts.
		btn_thin = setOnClickListener(R.id.btnThicknessThin, this);
		btn_thick = setOnClickListener(R.id.btnThicknessThick, this);
		btn_medium = setOnClickListener(R.id.btnThicknessMedium, this);

		setPanelWidth(findViewById(R.id.buttonsContainer));
		selectButton();

		// Records the panel's last action time and requests hiding it after KAutoHidePanelTimeMs.
		setViewLastActionTime(mView);
		hideViewAfterDelay(KAutoHidePanelTimeMs, mView);
	}

	@Override
	protected void onInitComplete(boolean success) {
		super.onInitComplete(success);
		// This applies Regular to the whole panel. show(int) calls selectButton again, which
		// restores Medium on the chosen button.
		Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
	}

	@Override
	protected void showMenu(OnCompleteListener aOnComplete) {
		AnimationWrapper.showMenuWithAlpha(mView, aOnComplete);
	}

	@Override
	protected void hideMenu(OnCompleteListener aOnComplete) {
		AnimationWrapper.hideMenuWithAlpha(mView, aOnComplete);
	}

	private void selectButton() {
		findViewById(R.id.btnThicknessThin).setSelected(m_thickness == 1);
		findViewById(R.id.btnThicknessMedium).setSelected(m_thickness == 2);
		findViewById(R.id.btnThicknessThick).setSelected(m_thickness == 4);

		selectText();
	}

	private void selectText() {
		// Each button is paired with its value: thin with 1, thick with 4, medium with 2.
		Fonts.applyFontToViewHierarchy(btn_thin, m_thickness == 1 ? selected : normal);
		Fonts.applyFontToViewHierarchy(btn_thick, m_thickness == 4 ? selected : normal);
		Fonts.applyFontToViewHierarchy(btn_medium, m_thickness == 2 ? selected : normal);
	}

	public int getThickness() {
		return m_thickness;
	}

	public void show(int thickness) {
		// The value is stored before show, so the highlight is already correct when the panel
		// appears.
		m_thickness = thickness;
		selectButton();
		show();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_thickness_params;
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		// The clicks blocker id matches none of the button ids, so at most one of the two branches
		// runs.
		if (id == R.id.clicksBlocker) {
			hide();
		}
		if (id == R.id.btnThicknessThin || id == R.id.btnThicknessMedium || id == R.id.btnThicknessThick) {
			findViewById(R.id.btnThicknessThin).setSelected(id == R.id.btnThicknessThin);
			findViewById(R.id.btnThicknessMedium).setSelected(id == R.id.btnThicknessMedium);
			findViewById(R.id.btnThicknessThick).setSelected(id == R.id.btnThicknessThick);

			// Maps each button to the value that selectButton tests: Thin is 1, Medium is 2 and
			// Thick is 4.
			if(id == R.id.btnThicknessThin) {
				m_thickness = 1;
			} else if(id == R.id.btnThicknessMedium) {
				m_thickness = 2;
			} else if(id == R.id.btnThicknessThick) {
				m_thickness = 4;
			}
			selectButton();

			// The panel hides right after a choice. The caller reads the new value through
			// getThickness.
			hide();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		final int id = view.getId();

		// Consumes touches on groupParamsRoot and lets touches on any other view pass through.
		return id == R.id.groupParamsRoot;
	}
}
