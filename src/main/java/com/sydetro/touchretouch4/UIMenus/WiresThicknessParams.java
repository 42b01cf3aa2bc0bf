package com.sydetro.touchretouch4.UIMenus;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.R;
import com.sydetro.touchretouch4.UIMenus.Tablets.SettingsPanel;

/**
 * Quick panel for picking wire thickness; the thin, medium and thick buttons map to the values 1,
 * 2 and 4.
 */
public class WiresThicknessParams extends SettingsPanel implements View.OnClickListener, View.OnTouchListener{
    private int m_thickness;

	// constructors
	public WiresThicknessParams(UIMenu menu)
	{
		super(menu);
	}
    public WiresThicknessParams(UIMenu menu, Bundle state)
            {
                super(menu, state);
            }

	protected int getLayoutId(){
		return R.layout.view_thickness_params_quick;
	}

	/**
	 * Any value other than 1, 2 or 4 leaves all three buttons unselected.
	 */
	private void selectButton() {
		findViewById(R.id.btnThicknessThin).setSelected(m_thickness == 1);
		findViewById(R.id.btnThicknessMedium).setSelected(m_thickness == 2);
		findViewById(R.id.btnThicknessThick).setSelected(m_thickness == 4);
	}


	@Override
	public void show(int thickness){
		m_thickness = thickness;
		selectButton();

		//show view with animation
		showView(m_view, getAnimation(R.anim.fade_in, DURATION));
	}
    public int getThickness() { return m_thickness; }

	@Override
	public void hide(){
		// Only a visible panel starts hiding, so a click and the auto-hide thread cannot both
		// start a fade and a remove.
		if(m_view.getVisibility() == View.VISIBLE){
			onStartHiding();

			//hide this view with animation
			hideView(m_view, getAnimation(R.anim.fade_out, DURATION, new AnimationEndListener() {
                @Override
                public void complete() {
                   WiresThicknessParams.this.remove();
                }
            }));
			// Set right away rather than when the fade ends, so a second hide() call during the
			// animation returns early.
			m_view.setVisibility(View.INVISIBLE);
		}
	}

	// override SettingsPanel methods
	@Override
	protected void init(Bundle state){
		//subscribe to button clicks
		setOnClickListener(R.id.btnThicknessThin, this);
		setOnClickListener(R.id.btnThicknessThick, this);
		setOnClickListener(R.id.btnThicknessMedium, this);

		//calculate panel width, set it to panel layout params
		setPanelWidth(findViewById(R.id.buttonsContainer));

		//select button according of stored thickness
		selectButton();

        //set the time of the first user action
        setViewLastActionTime(m_view);

        //start thread to auto hide this view
        hideViewAfterDelay(KAutoHidePanelTimeMs, m_view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.groupParamsRoot){
			//hide panel
			hide();
		}
		if (id == R.id.btnThicknessThin || id == R.id.btnThicknessMedium || id == R.id.btnThicknessThick) {
            //select only the pressed button
			findViewById(R.id.btnThicknessThin).setSelected(id == R.id.btnThicknessThin);
			findViewById(R.id.btnThicknessMedium).setSelected(id == R.id.btnThicknessMedium);
			findViewById(R.id.btnThicknessThick).setSelected(id == R.id.btnThicknessThick);

			//set thickness
			if(id == R.id.btnThicknessThin)m_thickness = 1;
			else if(id == R.id.btnThicknessMedium)m_thickness = 2;
			else if(id == R.id.btnThicknessThick)m_thickness = 4;

			// hide panel
			hide();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();

		// Touches on the root are consumed so they do not reach the views under the panel.
		if (id == R.id.groupParamsRoot){
			//consume motion events in the root view
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onInitComplete(boolean success) {
		super.onInitComplete(success);
		//check current language and apply appropriate typeface
		if(!Fonts.isCyrillic()) {
			//apply custom typeface (EN)
			Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot), Fonts.get(getContext(), "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);

			} else {
			//apply custom typeface (RU)
			Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot), Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);

			}
	}
}
