/*
 * Shows a panel of four mirroring buttons for the clone stamp and keeps the chosen mode in
 * m_mirroring, using CloneStampToolMenu's MIRRORING constants. show(mode) stores the mode and
 * highlights the matching button before fading in. A click on a mode button updates the highlight
 * and the mode, then hides the panel. init wires the buttons, sizes the panel and schedules an
 * automatic hide after KAutoHidePanelTimeMs. Hiding fades the view out and removes the panel once
 * the animation ends; getMirroring returns the last mode set.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.R;
import com.sydetro.touchretouch4.UIMenus.Tablets.SettingsPanel;

@SuppressLint("ClickableViewAccessibility")
public class CloneStampMirroringParams extends SettingsPanel implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Holds MIRRORING_NO, which is 0, until show or a button click sets another mode.
	 */
	private int m_mirroring;

	public CloneStampMirroringParams(UIMenu ui_menu) {
		super(ui_menu);
	}

	public CloneStampMirroringParams(UIMenu menu, Bundle params)  {
		super(menu, params);
	}

	/**
	 * Selects only the button whose mode equals m_mirroring; a value outside the four constants
	 * leaves none selected.
	 */
	private void selectButton()
	{
		findViewById(R.id.btnNoMirroring).setSelected(m_mirroring == CloneStampToolMenu.MIRRORING_NO);
		findViewById(R.id.btnHorizMirroring).setSelected(m_mirroring == CloneStampToolMenu.MIRRORING_HORIZONTAL);
		findViewById(R.id.btnVertMirroring).setSelected(m_mirroring == CloneStampToolMenu.MIRRORING_VERTICAL);
		findViewById(R.id.btnDiagMirroring).setSelected(m_mirroring == CloneStampToolMenu.MIRRORING_DIAGONAL);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.view_mirroring_params_quick;
	}

	public int getMirroring()
	{
		return m_mirroring;
	}

	public void hide()
	{
		// The view is set INVISIBLE below as soon as the fade starts, so a repeated call during
		// the fade-out returns here without a second removal.
		if (m_view.getVisibility() != View.VISIBLE) return;
		onStartHiding();
		hideView(m_view, getAnimation(R.anim.fade_out, DURATION, new AnimationEndListener()
		{
			@Override
			public void complete()
			{
				CloneStampMirroringParams.this.remove();
			}
		}));
		m_view.setVisibility(View.INVISIBLE);
	}

	protected void init(Bundle params)
	{
		setOnClickListener(R.id.btnNoMirroring, this);
		setOnClickListener(R.id.btnHorizMirroring, this);
		setOnClickListener(R.id.btnVertMirroring, this);
		setOnClickListener(R.id.btnDiagMirroring, this);

		setPanelWidth(findViewById(R.id.buttonsContainer));

		selectButton();

		// Stamps the view's last action time, then schedules the panel to hide after
		// KAutoHidePanelTimeMs.
		setViewLastActionTime(m_view);
		hideViewAfterDelay(KAutoHidePanelTimeMs, m_view);
	}

	@SuppressLint("NewApi")
	public void onClick(View v)
	{
		int id = v.getId();

		// A tap on the root view hides the panel without changing the mode.
		if (id == R.id.groupParamsRoot)
		{
			hide();
		}
		else if (id == R.id.btnNoMirroring || id == R.id.btnHorizMirroring || id == R.id.btnVertMirroring || id == R.id.btnDiagMirroring)
		{
			// The highlight is set from the clicked id here rather than through selectButton,
			// before m_mirroring is updated.
			findViewById(R.id.btnNoMirroring).setSelected(id == R.id.btnNoMirroring);
			findViewById(R.id.btnHorizMirroring).setSelected(id == R.id.btnHorizMirroring);
			findViewById(R.id.btnVertMirroring).setSelected(id == R.id.btnVertMirroring);
			findViewById(R.id.btnDiagMirroring).setSelected(id == R.id.btnDiagMirroring);

			if (id == R.id.btnNoMirroring) m_mirroring = CloneStampToolMenu.MIRRORING_NO;
			else if (id == R.id.btnHorizMirroring) m_mirroring = CloneStampToolMenu.MIRRORING_HORIZONTAL;
			else if (id == R.id.btnVertMirroring) m_mirroring = CloneStampToolMenu.MIRRORING_VERTICAL;
			else if (id == R.id.btnDiagMirroring) m_mirroring = CloneStampToolMenu.MIRRORING_DIAGONAL;

			hide();
		}
	}

	@Override
	protected void onInitComplete(boolean was_attached)
	{
		super.onInitComplete(was_attached);

		if (!Fonts.isCyrillic())
			Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot), Fonts.get(getContext(), "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);
		else Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot), Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returns true, consuming the event, only for the root view; touches on other views are
		// left unhandled.
		return v.getId() == R.id.groupParamsRoot;
	}

	/**
	 * Unlike the brush panel's show(int), the argument here is a mirroring mode, not a duration.
	 */
	public void show(int mirroring)
	{
		m_mirroring = mirroring;
		selectButton();

		showView(m_view, getAnimation(R.anim.fade_in, DURATION));
	}
}
