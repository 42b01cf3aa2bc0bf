/*
 * Draws a centred seek bar whose value is read relative to the middle of its range, with an
 * optional caption bubble that follows the thumb. onMeasure works out the content size, the centre
 * point and the pixels per progress step. onLayout records the bar's position on screen and builds
 * the gradient for the background track. onDraw then paints the track, the tick scale, a progress
 * line from the centre to the thumb, and the thumb, and finally moves the bubble and updates its
 * signed value text. The setters change flags, colours and offsets that the next layout or draw
 * picks up.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.R;

public class TwoWaySeekBar extends SeekBar 
{
	/**
	 * Raw pixel width, not scaled by density, shared by both the progress paint and the background
	 * track paint.
	 */
	private int   PROGRESS_STROKE_WIDTH = 4;
	/**
	 * Screen x and y of this view, refreshed on every layout and used to place the bubble.
	 */
	private int[] m_view_location;
	private float m_screen_density;
	private TextView m_text;
	private ViewGroup m_cloud;
	private int m_width;
	private int m_height;
	private int m_cx;
	private int m_cy;
	/**
	 * Pixels per progress unit; for example, a 400 px content width with max 100 gives 4 px per
	 * step.
	 */
	private float m_division;
	private float m_division_size;
	private float m_scale_stroke_width;
	private float m_scale_offset;
	private float m_progress_offset;
	private float m_thumb_radius;
	private boolean m_draw_scale;
	private boolean m_draw_progress;
	/**
	 * Gradient colours for the background track; they must hold at least two entries, which
	 * setProgressBackgroundColors guarantees.
	 */
	private int[]   m_progress_bg_colors;
	/**
	 * When null, the gradient spaces the colours evenly; otherwise it needs one position per
	 * colour.
	 */
	private float[] m_progress_bg_colors_pos;
	private Paint m_scale_paint;
	private Paint m_progress_paint;
	private Paint m_progress_bg_paint;
	private Paint m_thumb_paint;
	
	public TwoWaySeekBar(Context context) 
	{
		super(context);
		m_scale_stroke_width = 1;
		init(context);
	}

	public TwoWaySeekBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		m_scale_stroke_width = 1;
		init(context);
	}
	
	public TwoWaySeekBar(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		m_scale_stroke_width = 1;
		init(context);
	}
	
	protected void drawProgressLine(Canvas canvas)
	{
		// m_cx already includes the left padding, so the line runs from the track's midpoint to
		// the thumb and can extend either left or right of it.
		float end_x1 = m_cx;
		float end_y1 = m_cy + m_progress_offset + getPaddingTop();
		float end_x2 = getProgressLineLength() + getPaddingLeft();
		float end_y2 = m_cy + m_progress_offset + getPaddingTop();
		canvas.drawLine(end_x1, end_y1, end_x2, end_y2, m_progress_paint);
	}
	
	protected void drawScale(Canvas canvas)
	{
		// Shifts the ticks below the background track by its stroke width, and the shift is undone
		// at the end so later drawing is not offset.
		float translate_y = m_progress_bg_paint.getStrokeWidth() - 1;
		canvas.translate(0, translate_y);
		float interval = m_width / 100f;
		// Thins the scale when the ticks would crowd together: width 300 px at density 3 gives 3
		// px, or 1 dp, per tick, and 1 < 2 × a stroke of 1, so odd ticks are dropped.
		boolean skip_odd = interval / m_screen_density < 2 * m_scale_paint.getStrokeWidth();
		for(int i = 0; i < 100; i++)
		{
			float size = m_division_size;
			// The middle tick (50) is 3.5× long and every tenth is 2×; when thinning, multiples of
			// 5 are also 2×, and because that test comes first, odd ones such as 5 and 15 are
			// still drawn.
			if (i == 50)
				size *= 3.5;
			else if ( (i % 10) == 0 || (skip_odd == true && (i % 5) == 0) )
				size *= 2;
			else if ( skip_odd == true && (i % 2) == 1 )
				continue;
			float x  = i * interval;
			float y1 = m_cy + m_scale_offset;
			float y2 = y1 + size;
			canvas.drawLine(x + getPaddingLeft(), y1 + getPaddingTop(), x + getPaddingLeft(), y2 + getPaddingTop(), m_scale_paint);
		}
		// Adds a closing long tick at the right end, drawn one stroke width inside the edge so it
		// stays within the content area.
		float size  = 2 * m_division_size;
		float x     = m_width - m_scale_paint.getStrokeWidth();
		float y1    = m_cy + m_scale_offset;
		float y2    = y1 + size;
		canvas.drawLine(x + getPaddingLeft(), y1 + getPaddingTop(), x + getPaddingLeft(), y2 + getPaddingTop(), m_scale_paint);
		canvas.translate(0, -translate_y);
	}
	
	protected void drawThumb(Canvas canvas)
	{
		float thumb_x = getProgressLineLength() + getPaddingLeft();
		float thumb_y = m_cy + m_progress_offset + getPaddingTop();
		canvas.drawCircle(thumb_x, thumb_y, m_thumb_radius, m_thumb_paint);
	}
	
	public ViewGroup getCloudView()
	{
		return m_cloud;
	}
	
	public boolean getDrawProgress()
	{
		return m_draw_progress;
	}

	public boolean getDrawScale()
	{
		return m_draw_scale;
	}
	
	public int[] getProgressBgColors() 
	{
		return m_progress_bg_colors;
	}
	
	public float[] getProgressBgColorsPositions() 
	{
		return m_progress_bg_colors_pos;
	}

	private boolean getDrawProgressDefault()
	{
		return true;
	}
	
	private boolean getDrawScaleDefault()
	{
		return true;
	}
	
	/**
	 * Gives two colours, the minimum LinearGradient accepts.
	 */
	private int[] getProgressBgColorsDefault()
	{
		int[] default_colors =
			new int[] 
			{
				getResources().getColor(R.color.twowayseekbar_progress_bg_color_start),
				getResources().getColor(R.color.twowayseekbar_progress_bg_color_end)
			};
		return default_colors;
	}
	
	private float getProgressLineLength()
	{
		// For example, progress 25 at 4 px per step puts the thumb 100 px from the content's left
		// edge.
		return getProgress() * m_division;
	}
	
	private float getProgressOffsetDefault()
	{
		float offset =
			TypedValue.applyDimension (
					TypedValue.COMPLEX_UNIT_DIP,
					2,
					getResources().getDisplayMetrics()
					);
		return offset;
	}
	
	public float getProgressOffset()
	{
		return m_progress_offset;
	}

	private void init(Context context)
	{
		// Runs before the paints are built so the flags, colours and offset are set before any
		// layout or draw uses them.
		resetToDefaults();
		m_division_size  = TypedValue.applyDimension (
				TypedValue.COMPLEX_UNIT_DIP,
				5,
				getResources().getDisplayMetrics()
				);
		m_thumb_radius   = TypedValue.applyDimension (
				TypedValue.COMPLEX_UNIT_DIP,
				8, 
				context.getResources().getDisplayMetrics()
				);
		// Tablets get longer ticks and a bigger thumb.
		if(Device.getType(getContext()) == Device.TABLET)
		{
			m_division_size  = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					7,
					getResources().getDisplayMetrics()
					);
			m_thumb_radius   = TypedValue.applyDimension (
					TypedValue.COMPLEX_UNIT_DIP,
					10, 
					context.getResources().getDisplayMetrics()
					);
		}
		// Replaces the stroke width of 1 set in the constructors with the dimension resource
		// before the scale paint reads it.
		m_scale_stroke_width = getResources().getDimension(R.dimen.exposure_scale_stroke_width);
		m_view_location      = new int[2];
		// Used by drawScale to turn the tick spacing into dp when deciding whether to thin the
		// ticks.
		m_screen_density     = context.getResources().getDisplayMetrics().density;
		initDrawables(context);
		initProgressPaint(context);
		initScalePaint(context);
		initThumbPaint(context);
	}
	
	private void initDrawables(Context context)
	{
		Drawable twowayseek_bar = context.getResources().getDrawable(R.drawable.two_way_seekbar_progress);
		setProgressDrawable(twowayseek_bar);
	}
	
	private void initProgressPaint(Context context)
	{
		m_progress_paint = new Paint();
		m_progress_paint.setStrokeWidth(PROGRESS_STROKE_WIDTH);
		m_progress_paint.setColor(context.getResources().getColor(R.color.brilliant_cyan));
		m_progress_bg_paint = new Paint();
		m_progress_bg_paint.setStrokeWidth(PROGRESS_STROKE_WIDTH);
	}
	
	private void initScalePaint(Context context)
	{
		m_scale_paint = new Paint();
		m_scale_paint.setStrokeWidth(m_scale_stroke_width);
		m_scale_paint.setColor(context.getResources().getColor(R.color.storm_grey));
		m_scale_paint.setAntiAlias(true);
	}
	
	private void initThumbPaint(Context context)
	{
		m_thumb_paint = new Paint();
		m_thumb_paint.setColor(context.getResources().getColor(R.color.white));
		m_thumb_paint.setAntiAlias(true);
	}
	
	@Override
	public boolean isInEditMode()
	{
		return true;
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) 
	{
		float progress_bg_start_x = getPaddingLeft();
		float progress_bg_start_y = m_cy + getPaddingTop();
		float progress_bg_end_x   = m_width + getPaddingLeft();
		float progress_bg_end_y   = m_cy + getPaddingTop();
		// Draws the full-width background track with the gradient shader set in onLayout.
		canvas.drawLine(progress_bg_start_x, progress_bg_start_y, progress_bg_end_x, progress_bg_end_y, m_progress_bg_paint);
		if(m_draw_scale)
			drawScale(canvas);
		if(m_draw_progress)
			drawProgressLine(canvas);
		drawThumb(canvas);
		// Called on every draw so the bubble follows the thumb and its text stays in step with the
		// progress.
		refreshCloudView();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
		// Captured before the changed check so the bubble position stays current even when the
		// size is unchanged.
		getLocationOnScreen(m_view_location);
		if (changed) 
		{
			// The gradient is rebuilt only when the layout changes, so new colours or positions
			// show up after the next such layout.
			Shader gradient =
					new LinearGradient(0, m_cy, m_width, m_cy, m_progress_bg_colors, m_progress_bg_colors_pos, Shader.TileMode.CLAMP);
			m_progress_bg_paint.setShader(gradient);
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The content size excludes padding; the draw methods add the padding back when they turn
		// positions into canvas coordinates.
		m_width       = getMeasuredWidth()  - getPaddingLeft() - getPaddingRight();
		m_height      = getMeasuredHeight() - getPaddingTop()  - getPaddingBottom();
		m_cx          = getPaddingLeft() + m_width  / 2;
		m_cy          = getPaddingTop()  + m_height / 2;
		m_division    = m_width / (float) getMax();
	}
	
	public final void refreshCloudView()
	{
		// Without a bubble there is nothing to place or label; m_text is set whenever m_cloud is
		// non-null, so the text update below is reached only with a label.
		if (m_cloud == null)
			return;
		ViewGroup.LayoutParams layout_params = m_cloud.getLayoutParams();
		if (layout_params instanceof FrameLayout.LayoutParams) 
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_params;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			// Centres the bubble horizontally over the thumb: screen x plus the thumb offset,
			// minus half the bubble's width.
			params.leftMargin = (int)(m_view_location[0] + getProgressLineLength()) 
					- m_cloud.getMeasuredWidth() / 2 + getPaddingLeft(); 
			// Places the bubble above the thumb, lifted by the thumb radius so it does not overlap
			// it.
			params.topMargin  = m_view_location[1] + getMeasuredHeight() - m_cy 
					- m_cloud.getMeasuredHeight() - (int)m_thumb_radius;
			m_cloud.requestLayout();
		}
		// Shows the value relative to the middle: with max 100, progress 75 gives "+25", 50 gives
		// "0", and 20 gives "-30", whose sign comes from %d.
		int progress_val = getProgress() - getMax() / 2;
		String progress_sign = (progress_val > 0) ? "+" : "";
		m_text.setText(String.format("%s%d", progress_sign, progress_val));
	}
	
	public void resetToDefaults()
	{
		m_draw_scale          = getDrawScaleDefault();
		m_draw_progress       = getDrawProgressDefault();
		m_progress_bg_colors  = getProgressBgColorsDefault();
		m_progress_offset     = getProgressOffsetDefault();
		// A null positions array makes the gradient spread the colours evenly.
		m_progress_bg_colors_pos = null;
		m_scale_offset           = 0;
	}
	
	@Override
	public void setAnimation(Animation animation)
	{
		super.setAnimation(animation);
		if(m_cloud != null)
			m_cloud.setAnimation(animation);
	}

	public void setCloudView(ViewGroup cloud)
	{
		m_cloud = cloud;
		// Clearing the label with the bubble keeps refreshCloudView from writing to a detached
		// text view.
		if (m_cloud == null) 
		{
			m_text = null;
			return;
		}
		// Replaces any earlier children with a single label centred inside the bubble.
		m_cloud.removeAllViews();
		m_text = new TextView(getContext());
		m_text.setTextColor(Color.WHITE);
		m_text.setTextSize(12);
		if (cloud instanceof FrameLayout) 
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
					);
			params.gravity = Gravity.CENTER;
			m_text.setLayoutParams(params);
		}
		m_cloud.addView(m_text);
		// The bubble starts hidden; the setVisibility override on this bar passes visibility on to
		// it.
		m_cloud.setVisibility(GONE);
	}
	
	public void setDrawProgressLine(boolean draw_progress)
	{
		m_draw_progress = draw_progress;
	}
	
	public void setDrawScale(boolean draw_scale)
	{
		m_draw_scale = draw_scale;
	}
	
	public void setProgressBackgroundColors(int... colors) 
	{
		// A missing list falls back to a fresh two-entry array, and a single colour is doubled, so
		// the gradient always gets the two colours it needs.
		if (colors == null || colors.length == 0)
			m_progress_bg_colors = new int[2];
		else if(colors.length == 1)
			m_progress_bg_colors = new int[] {colors[0], colors[0]};
		else
			m_progress_bg_colors = colors;
	}
	
	public void setProgressBackgroundColorsPositions(float... positions) 
	{
		m_progress_bg_colors_pos = positions;
	}
	
	public void setProgressOffset(float offset)
	{
		m_progress_offset = offset;
	}
	
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		if(m_cloud != null)
			m_cloud.setVisibility(visibility);
	}

	@Override
	public void startAnimation(Animation animation) 
	{
		super.startAnimation(animation);
		if(m_cloud != null)
			m_cloud.startAnimation(animation);
	}
}
