/*
 * Draws a speech-bubble background: a rounded body with a small downward triangle centred under
 * it, sized from the view's own measured size. onMeasure works out the body rectangle, the
 * triangle's rectangle and path, and bottom padding that keeps child views inside the body; onDraw
 * only paints those shapes.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.sydetro.touchretouch4.R;

public class ViewCloud extends FrameLayout 
{

	private int m_width;
	private int m_height;
	private int m_cx;
	private int m_cy;
	private RectF m_cloud_rect;
	private RectF m_arrow_rect;
	private Path  m_arrow;
	private Paint m_paint;
	private DisplayMetrics m_metrics;

	public ViewCloud(Context context)
	{
		super(context);
		init();
	}
	
	public ViewCloud(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}
	
	public ViewCloud(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		m_metrics = getResources().getDisplayMetrics();
		// Setting a background also lets the frame layout call onDraw, which it otherwise skips.
		setBackgroundColor(Color.TRANSPARENT);
		{
			Paint paint = new Paint();
			paint.setColor(getContext().getResources().getColor(R.color.strong_green));
			paint.setAntiAlias(true);
			paint.setDither(true);
			m_paint = paint;
		}
		m_cloud_rect = new RectF();
		m_arrow_rect = new RectF();
		m_arrow      = new Path();
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		//draw cloud
		float rx = 7;
		float ry = 7;
		canvas.drawRoundRect(m_cloud_rect, rx, ry, m_paint);
		//draw arrow
		canvas.translate(m_arrow_rect.left, m_arrow_rect.top);
		canvas.drawPath(m_arrow, m_paint);
		canvas.translate(-m_arrow_rect.left, -m_arrow_rect.top);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		float arrow_size;
		float arrow_height;
		Path  arrow;
		RectF tr;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		m_width  = getMeasuredWidth();
		m_height = getMeasuredHeight();
		m_cx     = m_width  / 2;
		m_cy     = m_height / 2;
		
		// The PX unit returns the value unchanged; the integer division truncates, so a width of
		// 82 gives a 20 px arrow.
		arrow_size  = TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_PX, m_width / 4, m_metrics);
		arrow_height = TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_PX, m_height / 6, m_metrics);
		// This compares against the arrow rectangle from the previous pass, before it is updated
		// below, so the path is rebuilt only when the size changes.
		if((arrow_size != m_arrow_rect.width()) || (arrow_height != m_arrow_rect.height()))
		{
			//recalculate arrow
			arrow = m_arrow;
			arrow.reset();
			arrow.moveTo(0, 0);
			arrow.lineTo(0 + arrow_size, 0);
			arrow.lineTo(0 + arrow_size / 2, 0 + arrow_height);
			arrow.lineTo(0, 0);
		}
		
		//recalculate cloud rect
		tr = m_cloud_rect;
		// For example, an 80×48 view gives an 80 px wide body of height 40, with a 20×8 arrow
		// spanning x 30 to 50 and y 40 to 48.
		tr.left   = 0;
		tr.right  = m_width;
		tr.top    = 0;
		tr.bottom = m_height - arrow_height;
		//recalculate arrow rect
		tr = m_arrow_rect;
		tr.left   = m_cx - arrow_size / 2;
		tr.right  = m_cx + arrow_size / 2;
		tr.top    = m_cloud_rect.bottom;
		// The bottom padding is then set to the arrow height so child views are laid out inside
		// the rounded body.
		tr.bottom = tr.top + arrow_height;
		//recalculate text rect (padding)
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), Math.round(arrow_height));
	}	
}
