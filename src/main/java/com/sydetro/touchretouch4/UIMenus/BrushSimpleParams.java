/*
 * Shows a brush-radius panel. A seek bar's position, taken as a fraction of its maximum, is turned
 * into pixels by the parent's getBrushSizePx and sent to the photo editor as a KSetBrushSize
 * action. init reads the starting radius from the bundle, or falls back to the default, then
 * positions the bar, colours the size preview and sizes the bar container. Each progress change
 * updates m_brush_radius, the preview and the editor. The radius is written back into the params
 * bundle before a configuration change, under the same key init reads. show fades the panel in,
 * and hide fades it out and removes it once the animation ends.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.CustomViews.BrushSizeInfo;
import com.sydetro.touchretouch4.R;

public class BrushSimpleParams extends BrushParams implements View.OnTouchListener
{
	/**
	 * Bundle key for the starting radius, set by create and read by init.
	 */
	public static final String KEY_RADIUS = "radius";
	/**
	 * Default fade duration in milliseconds used by show() and hide().
	 */
	public static final int DURATION = 300;

	/**
	 * Current radius in pixels; onProgressChanged and progressChanged keep it in step with the
	 * seek bar, and updateBrushInfo reads it.
	 */
	private float m_brush_radius;
	private TextView m_txt_brush_radius;

	private SeekBar m_skb_brush_radius;

	protected ViewGroup m_brush_info;
	private BrushSizeInfo m_brush_size_info;
	private int m_title_res_id;

	public BrushSimpleParams(UIMenu ui_menu, Bundle params)
	{
		super(ui_menu, params);
	}

	/**
	 * Packs the radius under KEY_RADIUS so that init can read it back.
	 */
	public static BrushSimpleParams create(UIMenu ui_menu, float brush_radius)
	{
		Bundle params = new Bundle();
		params.putFloat(KEY_RADIUS, brush_radius);
		return new BrushSimpleParams(ui_menu, params);
	}

	@Override
	protected void applyBrushParams()
	{
		// Sends the size derived from the seek bar's current position, not the stored
		// m_brush_radius.
		m_tool_menu.performGLAction(PEAction.KSetBrushSize, new PEAValue(getBrushRadius()));
	}

	/**
	 * Maps the bar position to pixels: progress over max gives a fraction, for example 50 of 100
	 * gives 0.5, which getBrushSizePx converts to a pixel size.
	 */
	public int getBrushRadius()
	{
		return getBrushSizePx((float) m_skb_brush_radius.getProgress() / (float) m_skb_brush_radius.getMax());
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.view_brush_simple_params_quick;
	}

	@Override
	public void hide()
	{
		hide(DURATION);
	}

	@Override
	public void hide(int time_ms)
	{
		if (m_view.getVisibility() != View.VISIBLE) return;
		onStartHiding();
		hideView(m_view, getAnimation(R.anim.fade_out, time_ms, new AnimationEndListener() {
			@Override
			public void complete()
			{
				// The panel is removed only after the fade-out animation completes.
				BrushSimpleParams.this.remove();
			}
		}));
		m_view.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init(Bundle params)
	{
		m_brush_radius = params.getFloat(KEY_RADIUS, KDefaultBrushSize);

		m_skb_brush_radius = (SeekBar) findViewById(R.id.skbBrushRadius);
		// Inverse of getBrushRadius: the normalized size times the bar's max, rounded to the
		// nearest step.
		m_skb_brush_radius.setProgress(Math.round(getNormalizedBrushSize(m_brush_radius) * m_skb_brush_radius.getMax()));
		m_skb_brush_radius.setOnSeekBarChangeListener(this);
		setOnClickListener(R.id.skbContainer, this);

		m_brush_info = (ViewGroup) findViewById(R.id.groupBrushInfo);

		m_brush_size_info = (BrushSizeInfo) findViewById(R.id.brushInfo);
		Resources resources = m_brush_size_info.getResources();
		int clr_fill = resources.getColor(R.color.caribbean_green_45pct);
		int clr_ant = resources.getColor(R.color.white_65pct);
		m_brush_size_info.setColors(clr_fill, clr_ant);
		m_brush_size_info.setBorders(true);

		// Draws the preview for the starting radius before the user moves the bar.
		updateBrushInfo();

		if (m_title_res_id != 0) setTitle(m_title_res_id);

		DisplayMetrics metrics = new DisplayMetrics();
		m_context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Uses the shorter screen side, so the width is the same in either orientation; for
		// example, 1080x1920 gives 1080, and a tablet halves that to 540.
		int width = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;

		// on tablets the seek bar takes half of the shorter screen side
		if (Device.getType(m_context) == Device.TABLET) width /= 2;

		View skb_container = findViewById(R.id.skbContainerCentered);
		skb_container.getLayoutParams().width = width;
	}

	@Override
	public void onClick(View view)
	{
		// A tap on the brush info group closes the panel; any other id goes to the parent's
		// handler.
		if (view.getId() == R.id.groupBrushInfo)
			hide();
		else
			super.onClick(view);
	}

	@Override
	public void onConfigurationGoingToChange(Configuration config)
	{
		super.onConfigurationGoingToChange(config);

		// getBrushRadius returns whole pixels, so the saved radius is always an integral value.
		m_params.putFloat(KEY_RADIUS, getBrushRadius());
	}

	@Override
	protected void onInitComplete(boolean was_attached)
	{
		super.onInitComplete(was_attached);

		// When Fonts.isCyrillic is false, the panel uses Baron Neue in lowercase; otherwise it
		// uses Roboto Regular in uppercase.
		if (!Fonts.isCyrillic())
			Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot), Fonts.get(getContext(), "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);
		else Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot), Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// fromUser is ignored, so changes made in code also update the preview and send a new
		// size; applyBrushParams reads the bar again rather than this value.
		m_brush_radius = BrushParams.getBrushSizePx((float) progress / (float) seekBar.getMax());
		updateBrushInfo();
		applyBrushParams();
	}

	/**
	 * Does the same as onProgressChanged for any given bar, but sends m_brush_radius directly
	 * instead of reading m_skb_brush_radius.
	 */
	public void progressChanged(SeekBar seekBar, int progress)
	{
		m_brush_radius = BrushParams.getBrushSizePx((float) progress / (float) seekBar.getMax());
		updateBrushInfo();
		m_tool_menu.performGLAction(PEAction.KSetBrushSize, new PEAValue(m_brush_radius));
	}

	public void setSeekBar(SeekBar seekBar, int value)
	{
		m_skb_brush_radius = seekBar;
		// The position is scaled by 100, so it matches getBrushRadius only when the bar's max is
		// 100. This panel's listener is attached after setProgress, so this initial position does
		// not reach onProgressChanged.
		m_skb_brush_radius.setProgress((int) (getNormalizedBrushSize(value) * 100));
		m_skb_brush_radius.setOnSeekBarChangeListener(this);
	}

	public void setTitle(int title_res_id)
	{
		m_title_res_id = title_res_id;
	}

	@Override
	public void show()
	{
		show(DURATION);
	}

	@Override
	public void show(int time_ms)
	{
		// The brush info group is made visible on every show before the fade-in starts.
		m_brush_info.setVisibility(View.VISIBLE);
		showView(m_view, getAnimation(R.anim.fade_in, time_ms));
	}

	protected void updateBrushInfo()
	{
		// The preview and the "px" label take the radius truncated to whole pixels.
		m_brush_size_info.setBrushRadius((int) m_brush_radius);
		if (m_txt_brush_radius != null) m_txt_brush_radius.setText(String.format("%d px", (int) m_brush_radius));
		showBrushInfo(m_brush_size_info);
		updatePanel(m_view);
	}
}
