/*
 * Drives a brush panel with three seek bars for radius, feather and flow, keeping the values in
 * float fields and mirroring them onto the bars, a size preview and the brush. init reads starting
 * values from the Bundle, clamps them in setParams and positions the bars.
 * onConfigurationGoingToChange writes the bars' current values back under the same keys, so the
 * panel can be rebuilt with them. Each user drag updates a field, refreshes the preview and
 * auto-hide timers through updateBrushInfo, and pushes all three values to the brush on the GL
 * thread through applyBrushParams.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.CustomViews.BackgroundProgressView;
import com.sydetro.touchretouch4.CustomViews.BrushSizeInfo;
import com.sydetro.touchretouch4.CustomViews.ResizeHeightAnimation;
import com.sydetro.touchretouch4.R;

public class BrushComplexParams extends BrushParams {

	protected ViewGroup m_brush_info;

	/**
	 * Bundle keys shared by create, init and onConfigurationGoingToChange.
	 */
	public static final String KEY_COMPLEX_PARAMS = "complex";
	public static final String KEY_RADIUS = "radius";
	public static final String KEY_FEATHER = "feather";
	public static final String KEY_FLOW = "flow";

	private BackgroundProgressView m_progress_radius;
	private BackgroundProgressView m_progress_feather;
	private BackgroundProgressView m_progress_flow;

	/**
	 * When true, dragging the radius bar also derives feather and flow from it; toggleBrushParams
	 * flips it and it is saved across configuration changes.
	 */
	private boolean m_complex_brush_params;

	private BrushSizeInfo m_brush_size_info;

	// Brush properties
	private float m_brush_radius;
	private float m_brush_feather;
	private float m_brush_flow;
	
	/**
	 * Feather and flow are fractions in [0, 1]; setParams clamps to these bounds, and the bars
	 * show them as value × bar max.
	 */
	public static final float KMinFeather = 0f;
	public static final float KMaxFeather = 1f;
	public static final float KMinFlow = 0f;
	public static final float KMaxFlow = 1f;	

	// Brush bars
	private SeekBar m_skb_brush_radius;
	private SeekBar m_skb_brush_feather;
	private SeekBar m_skb_brush_flow;

	private ViewGroup m_brush_params;

	private TextView m_txt_brush_radius;
	private TextView m_txt_brush_feather;
	private TextView m_txt_brush_flow;

	/**
	 * Fade duration in milliseconds for showing and hiding the whole panel.
	 */
	public static final int DURATION = 300;

	private int m_title_res_id;
	private String m_title;

	public BrushComplexParams(UIMenu ui_menu, Bundle params) {
		super(ui_menu, params);
	}

	/**
	 * The complex flag is not packed, so init defaults it to false.
	 */
	public static BrushComplexParams create(UIMenu ui_menu, float brush_size,
                                            float brush_feather, float brush_flow) {
		Bundle params = new Bundle();
		params.putFloat(KEY_RADIUS, brush_size);
		params.putFloat(KEY_FEATHER, brush_feather);
		params.putFloat(KEY_FLOW, brush_flow);

		return new BrushComplexParams(ui_menu, params);
	}

	private void setParams(float radius, float feather, float flow) {
		// For example, radius 200 with a maximum of 50 becomes 50, and feather -0.1 becomes 0; the
		// bars and preview are then synced to the clamped values.
		m_brush_radius = Math.max(KMinBrushSize, Math.min(radius, getMaxRadius()));
		m_brush_feather = Math.max(KMinFeather, Math.min(feather, KMaxFeather));
		m_brush_flow = Math.max(KMinFlow, Math.min(flow, KMaxFlow));
		updateParamSeekBars();
		updateBrushInfo();
	}

	@Override
	protected void applyBrushParams() {
		// Indices 0, 1 and 2 carry the radius in pixels, the feather and the flow.
		m_tool_menu.performGLAction(new Runnable() {
			@Override
			public void run() {
				m_tool_menu.setBrushParam(0, m_brush_radius);
				m_tool_menu.setBrushParam(1, m_brush_feather);
				m_tool_menu.setBrushParam(2, m_brush_flow);
			}
		});
	}

	public float getBrushFeather() {
		return (float) m_skb_brush_feather.getProgress() / m_skb_brush_feather.getMax();
	}

	public float getBrushFlow() {
		return (float) m_skb_brush_flow.getProgress() / m_skb_brush_flow.getMax();
	}

	public int getBrushRadius() {
		// Maps the bar's fraction to pixels; for example, progress 50 of 100 with sizes 4 to 50
		// gives 27.
		return getBrushSizePx((float) m_skb_brush_radius.getProgress() / m_skb_brush_radius.getMax());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_brush_complex_params_quick;
	}

	/**
	 * The largest radius a given radius is clamped to; the clone stamp's panel sets its own.
	 */
	protected int getMaxRadius() {
		return KMaxBrushSize;
	}

	@Override
	public void hide() {
		// Only a visible panel hides. Marking it INVISIBLE right after the fade is handed over
		// makes a repeated call do nothing, and the panel is removed once the fade ends.
		if (m_view.getVisibility() == View.VISIBLE) {
			onStartHiding();
			hideView(m_view, getAnimation(R.anim.fade_out, DURATION,
					new AnimationEndListener() {
						@Override
						public void complete() {
							remove();
						}
					}));

			m_view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void init(Bundle params) {
		m_brush_info = (ViewGroup) findViewById(R.id.groupBrushInfo);
		m_brush_info.setVisibility(isAttached() ? View.VISIBLE : View.INVISIBLE);
		m_brush_size_info = (BrushSizeInfo) findViewById(R.id.brushInfo);

		m_skb_brush_radius = (SeekBar) findViewById(R.id.skbBrushRadius);
		m_skb_brush_radius.setOnSeekBarChangeListener(this);
		m_skb_brush_feather = (SeekBar) findViewById(R.id.skbBrushFeather);
		m_skb_brush_feather.setOnSeekBarChangeListener(this);
		m_skb_brush_flow = (SeekBar) findViewById(R.id.skbBrushFlow);
		m_skb_brush_flow.setOnSeekBarChangeListener(this);

		setOnClickListener(R.id.skbContainer, this);

		Resources resources = m_brush_size_info.getResources();
		int phColour = resources.getColor(R.color.caribbean_green_45pct);
		int bkgColour = resources.getColor(R.color.white_65pct);
		m_brush_size_info.setColors(phColour, bkgColour);
		m_brush_size_info.setBorders(true);

		// Missing keys fall back to the default size and full feather and flow; out-of-range
		// stored numbers are clamped by setParams.
		float radius = params.getFloat(KEY_RADIUS, KDefaultBrushSize);
		float feather = params.getFloat(KEY_FEATHER, 1f);
		float flow = params.getFloat(KEY_FLOW, 1f);
		m_complex_brush_params = params.getBoolean(KEY_COMPLEX_PARAMS, false);
		setParams(radius, feather, flow);

		// setTitle() is an empty hook for subclasses; a nonzero title resource id stored before
		// init is stored again.
		setTitle();
		if (m_title_res_id != 0) {
			setTitle(m_title_res_id);
		}

		// limit the seek bar container width to the shorter screen side
		if (Device.getType(m_context) == Device.TABLET) {
			View skb_holder = findViewById(R.id.skbContainerCentered);
			if (skb_holder != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				m_context.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				ViewGroup.LayoutParams layoutParams = skb_holder.getLayoutParams();
				// For example, a 1600 × 2560 screen gives a width of 1600 in either orientation.
				layoutParams.width = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the preview group closes the panel; other clicks, such as back or cancel, go to
		// BrushParams.
		if (id == R.id.groupBrushInfo)
			hide();
		else
			super.onClick(v);
	}

	@Override
	public void onConfigurationGoingToChange(Configuration newConfig) {
		super.onConfigurationGoingToChange(newConfig);

		// Values come from the bar positions, so the radius is saved as whole pixels; init clamps
		// them again on rebuild.
		m_params.putFloat(KEY_RADIUS, getBrushRadius());
		m_params.putFloat(KEY_FEATHER, getBrushFeather());
		m_params.putFloat(KEY_FLOW, getBrushFlow());

		// The complex-mode flag is saved for every orientation.
		m_params.putBoolean(KEY_COMPLEX_PARAMS, m_complex_brush_params);
	}

	@Override
	protected void onInitComplete(boolean was_attached) {
		super.onInitComplete(was_attached);
		if (!Fonts.isCyrillic())
			Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot), Fonts.get(getContext(), "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);
		else
			Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot), Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags count. The setProgress calls below and in updateParamSeekBars arrive
		// with fromUser false and are ignored, so the coupled bars do not feed back.
		if (fromUser) {
			if (m_brush_info.getVisibility() != View.VISIBLE) {
				m_tool_menu.showView(m_brush_info, m_tool_menu.getAnimation(R.anim.fade_in));
			}
			float value = (float) progress / seekBar.getMax();

			final int id = seekBar.getId();

			if (id == R.id.skbBrushRadius) {
				m_brush_radius = getBrushSizePx(value);
				if (m_complex_brush_params) {
					// Larger brushes get softer, lighter strokes: value 0 gives 0.8, value 0.5
					// gives 0.6 and value 1 gives 0.4 for both feather and flow.
					m_brush_feather = m_brush_flow = 0.8f - 0.4f * value;
					m_skb_brush_feather.setProgress((int) (m_brush_feather * m_skb_brush_feather.getMax()));
					m_skb_brush_flow.setProgress((int) (m_brush_flow * m_skb_brush_flow.getMax()));
				}
			} else if (id == R.id.skbBrushFeather) {
				m_brush_feather = value;
			} else if (id == R.id.skbBrushFlow) {
				m_brush_flow = value;
			} 
			if (fromUser) {
				updateBrushInfo();
				applyBrushParams();
			}
		}
	}

	/**
	 * Positions are scaled by 100 and not by each bar's max; for example, feather 0.35 gives
	 * progress 35.
	 */
	public void setSeekBars(SeekBar seek_bar_radius,
                            SeekBar seek_bar_feather, SeekBar seek_bar_flow, float radius,
                            float feather, float flow) {
		m_skb_brush_radius = seek_bar_radius;
		m_skb_brush_radius
				.setProgress((int) (getNormalizedBrushSize(radius) * 100));
		m_skb_brush_radius.setOnSeekBarChangeListener(this);

		m_skb_brush_feather = seek_bar_feather;
		m_skb_brush_feather.setProgress((int) (feather * 100));
		m_skb_brush_feather.setOnSeekBarChangeListener(this);

		m_skb_brush_flow = seek_bar_flow;
		m_skb_brush_flow.setProgress((int) (flow * 100));
		m_skb_brush_flow.setOnSeekBarChangeListener(this);
	}

	public void setTitle() {}

	public void setTitle(int title_res_id) {
		m_title_res_id = title_res_id;
	}

	public void setTitle(String title) {
		m_title = title;
		setTitle();
	}

	@Override
	public void show() {
		m_brush_info.setVisibility(View.VISIBLE);

		showView(m_view, getAnimation(R.anim.fade_in, DURATION));
	}

	/**
	 * show or hide second pane of controls
	 */
	protected void toggleBrushParams(final View btn) {
		// The pane counts as collapsed when its height equals its first child's. It then grows to
		// child height × child count (for example, 120 × 3 = 360); otherwise it shrinks back to
		// one child's height.
		final int currentMaxHeight = m_brush_params.getMeasuredHeight();
		final int targetHeight = m_brush_params.getChildAt(0)
				.getMeasuredHeight();
		final int count = m_brush_params.getChildCount();

		final boolean stage = (currentMaxHeight == targetHeight);

		int height = stage ? currentMaxHeight * count : targetHeight;

		ResizeHeightAnimation animation = new ResizeHeightAnimation(
				m_brush_params, currentMaxHeight, height);
		animation.setAnimationListener(new AnimationEndListener() {

			@Override
			public void complete() {
				btn.setSelected(!btn.isSelected());
			}
		});

		m_brush_params.startAnimation(animation);

		// Each toggle flips complex mode along with the pane.
		m_complex_brush_params = !m_complex_brush_params;

		updateBrushInfoPosition(currentMaxHeight - height);
	}

	protected void updateBrushInfo() {
		// The radius is truncated to whole pixels for the preview and label; the feather and flow
		// labels are percentages, so 0.8 shows as 80 %.
		int brush_radius = (int) m_brush_radius;
		m_brush_size_info.setBrushRadius(brush_radius);
		m_brush_size_info.setFeather(m_brush_feather);
		m_brush_size_info.setOpacity(m_brush_flow);

		if (m_txt_brush_radius != null)
			m_txt_brush_radius.setText(String.format("%d px", brush_radius));
		if (m_txt_brush_feather != null)
			m_txt_brush_feather.setText(String.format("%d %%", (int) (m_brush_feather * 100)));
		if (m_txt_brush_flow != null)
			m_txt_brush_flow.setText(String.format("%d %%", (int) (m_brush_flow * 100)));

		// These two calls restart the auto-hide timers, so the preview fades about a second after
		// the last change and the panel after three seconds.
		showBrushInfo(m_brush_size_info);

		updatePanel(m_view);
	}

	protected void updateBrushInfoPosition(int offset) {
		int[] coords = new int[2];
		m_brush_info.getLocationOnScreen(coords);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.ABSOLUTE, coords[1], Animation.ABSOLUTE,
				coords[1] + offset);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setFillBefore(true);
		animation.setDuration(DURATION);
	}

	protected void updateParamSeekBars() {
		// The radius rounds to the nearest step, while feather and flow truncate; for example,
		// flow 0.805 on a bar of 100 gives 80.
		m_skb_brush_radius.setProgress(Math.round(getNormalizedBrushSize(m_brush_radius) * m_skb_brush_radius.getMax()));
		m_skb_brush_feather.setProgress((int) (m_brush_feather * m_skb_brush_feather.getMax()));
		m_skb_brush_flow.setProgress((int) (m_brush_flow * m_skb_brush_flow.getMax()));
	}
}
