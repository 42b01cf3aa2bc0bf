/*
 * Draws a row of toggle children with a triangular arrow above the selected one, in a band of top
 * padding as tall as the arrow. init builds the arrow bitmap and reserves that band. toggleView
 * and selectAll mark children selected and call setSelectedView, which starts a 300 ms translate
 * animation for the arrow and stores the new selection. onDraw calls drawArrow, which steps the
 * animation with the current uptime and invalidates every frame until the animation ends; after
 * that it draws the arrow still, centred over m_selected_view. m_arrow_animation, m_matrix and
 * m_selected_view are the shared state, and drawArrow needs init to have run first.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.sydetro.touchretouch4.R;

public class ToggleGroupView extends LinearLayout {
	public ToggleGroupView(Context context) {
		super(context);
		init();
	}

	public ToggleGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ToggleGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Triangle bitmap filled once in init, sized from the arrow width and height dimension
	 * resources.
	 */
	protected Bitmap m_arrow;

	protected void drawArrow(Canvas canvas)
	{
		// While an animation exists, its transformation at the current time gives the whole arrow
		// position, so no extra translate is applied in this branch.
		if (m_arrow_animation != null)
		{
			Transformation t = new Transformation();
			m_arrow_animation.getTransformation(SystemClock.uptimeMillis(), t);
			Matrix m = t.getMatrix();
			m_matrix.set(m);
			canvas.drawBitmap(m_arrow, m_matrix, null);
			// Asks for another frame so the animation keeps moving without any outside trigger.
			invalidate();
			if (m_arrow_animation.hasEnded())
			{
				m_arrow_animation = null;
				m_arrow_animation = null;
				// The matrix is reset so the still branch below draws through an identity matrix
				// and positions the arrow only by its translate.
				m_matrix.reset();
			}
		}
		else if (m_selected_view != null)
		{
			// Centres the arrow over the child, e.g. left 100, right 200 and arrow width 20 give
			// 150 - 10 = 140.
			int x = (int)((m_selected_view.getLeft() + m_selected_view.getRight()) / 2 - m_arrow_rect.width() / 2);
			canvas.translate(x, 0.0f);
			canvas.drawBitmap(m_arrow, m_matrix, null);
			canvas.translate(-x, 0.0f);
		}
	}
	
	public int getArrowHeight() { return (int)m_arrow_rect.height(); }

	/**
	 * Measured height minus the arrow band kept as top padding, i.e. the height left for the
	 * children.
	 */
	public int getRealHeight() { return (int)(getMeasuredHeight() - m_arrow_rect.height()); }
	
	public View getSelectedView()
	{
		return m_selected_view;
	}

	protected void init()
	{
		Resources res = getContext().getResources();
		int arrw = Math.round(res.getDimension(R.dimen.tools_menu_arrow_width ));
		int arrh = Math.round(res.getDimension(R.dimen.tools_menu_arrow_height));
		// Sits at the origin and serves only as the arrow's width and height for positioning.
		m_arrow_rect = m_arrow_rect = new RectF(0, 0, arrw, arrh);
		m_matrix = m_matrix = new Matrix();
		Path arr_path = new Path();
		// Traces an upward triangle with its base along the bottom edge and its apex at the top
		// centre.
		arr_path.moveTo(0, arrh);
		arr_path.lineTo(arrw / 2, 0);
		arr_path.lineTo(arrw, arrh);
		arr_path.lineTo(0, arrh);
		arr_path.setFillType(Path.FillType.WINDING);
		Paint arr_paint = new Paint();
		arr_paint.setAntiAlias(true);
		arr_paint.setColor(res.getColor(R.color.dirty_white2));
		m_arrow = m_arrow = Bitmap.createBitmap(arrw, arrh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(m_arrow);
		c.drawPath(arr_path, arr_paint);
		// Top padding equal to the arrow height keeps children below the band the arrow is drawn
		// in.
		setPadding(getPaddingLeft(), arrh, getPaddingRight(), getPaddingBottom());
		// A layout group skips onDraw unless told otherwise, and onDraw draws the arrow.
		setWillNotDraw(false);
	}
	
	@Override
	public boolean isInEditMode() { return false; }

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (isInEditMode())
		{
			m_selected_view = m_selected_view = getChildAt(0);
		}
		// The arrow is drawn first, before super.onDraw, and also while an animation runs after
		// the selection has been cleared.
		if (m_selected_view != null || m_arrow_animation != null)
		{
			drawArrow(canvas);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * Every child becomes selected, and clearing the tracked view slides the arrow out of sight.
	 */
	public void selectAll()
	{
		int count = getChildCount();
		for (int i = 0; i < count; ++i)
		{
			getChildAt(i).setSelected(true);
		}
		setSelectedView(null);
	}
	
	/**
	 * Orientation is always horizontal whatever is passed, because the arrow maths reads only x
	 * positions.
	 */
	public final void setOrientation(int orientation) { super.setOrientation(LinearLayout.HORIZONTAL); }

	
	/**
	 * Picks the animation from old and new selection: hide slides down by the arrow height, show
	 * slides up from that height to 0, and a move slides sideways between the two centres. If both
	 * are null, no new animation is made.
	 */
	protected void setSelectedView(View view)
	{
		if (view == null && m_selected_view != null)
		{
			float x0 = (m_selected_view.getLeft() + m_selected_view.getRight() - m_arrow_rect.width()) / 2;
			float y0 = 0;
			float y1 = m_arrow_rect.height();
			m_arrow_animation = m_arrow_animation = new TranslateAnimation(x0, x0, y0, y1);
		}
		else if (view != null && m_selected_view == null)
		{
			float x0 = (view.getLeft() + view.getRight() - m_arrow_rect.width()) / 2;
			float y0 = m_arrow_rect.height();
			float y1 = 0;
			m_arrow_animation = m_arrow_animation = new TranslateAnimation(x0, x0, y0, y1);
		}
		else if (view != null && m_selected_view != null)
		{
			float x0 = (m_selected_view.getLeft() + m_selected_view.getRight() - m_arrow_rect.width()) / 2;
			float x1 = (view.getLeft() + view.getRight() - m_arrow_rect.width()) / 2;
			float y = 0;
			m_arrow_animation = m_arrow_animation = new TranslateAnimation(x0, x1, y, y);
		}
		if (m_arrow_animation != null)
		{
			m_arrow_animation.setDuration(300);
			// Initialised with arrow size and group size so getTransformation in drawArrow can
			// run; start makes timing begin from the first frame it computes.
			m_arrow_animation.initialize((int)m_arrow_rect.width(), (int)m_arrow_rect.height(),
					getMeasuredWidth(), getMeasuredHeight());
			m_arrow_animation.start();
		}
		m_selected_view = m_selected_view = view;
		invalidate();
	}
	
	/**
	 * Only the child identical to view stays selected. If view is not a child, every child is
	 * deselected, setSelectedView is never called, and the arrow stays where it was.
	 */
	public void toggleView(View view)
	{
		int count = getChildCount();
		for (int i = 0; i < count; ++i)
		{
			View child = getChildAt(i);
			boolean selected = child == view;
			child.setSelected(selected);
			if (selected) setSelectedView(view);
		}
		invalidate();
	}

	protected Animation m_arrow_animation;

	protected RectF m_arrow_rect;

	protected Matrix m_matrix;
	
	protected View m_selected_view;
}
