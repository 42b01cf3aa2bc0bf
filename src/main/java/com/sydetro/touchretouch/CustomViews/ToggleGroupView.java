/*
 * Lays out children in a horizontal row and draws a small upward-pointing triangle in a strip of
 * top padding above the selected child. toggleView and selectAll change the selection, and
 * setSelectedView turns each change into a 300 ms TranslateAnimation of the arrow. The arrow
 * slides in from below, slides out downward, or slides sideways between children. onDraw draws the
 * arrow before the children, stepping the animation each frame and afterwards holding the arrow
 * over the selected child's center.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.sydetro.touchretouch.R;

public class ToggleGroupView extends LinearLayout {
    protected Bitmap           m_arrow;
    protected Animation        m_arrow_animation;
    protected View             m_selected_view;
    protected RectF            m_arrow_rect;

    /**
     * Holds the animation's transform while it runs, and is reset to identity when it ends so that
     * the resting arrow is placed by translate alone.
     */
    protected Matrix           m_matrix;

    public ToggleGroupView(Context context) {
        super(context);
        init();
    }

    public ToggleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToggleGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        Resources resources = getContext().getResources();
        // The arrow is 18 x 10 dp, and the 10 dp height also becomes the top padding, so the
        // children start below the arrow.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, resources.getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        m_arrow_rect = new RectF(0f, 0f, w, h);
        m_matrix = new Matrix();

        Path selected_path = new Path();
        selected_path.moveTo(0f, h);
        selected_path.lineTo(w / 2, 0f);
        selected_path.lineTo(w, h);
        selected_path.lineTo(0f, h);
        selected_path.setFillType(Path.FillType.WINDING);
        Paint triangle_paint = new Paint();
        triangle_paint.setAntiAlias(true);
        triangle_paint.setColor(resources.getColor(R.color.dirty_white2));
        m_arrow = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(m_arrow);
        canvas.drawPath(selected_path, triangle_paint);

        setPadding(getPaddingLeft(), h, getPaddingRight(), getPaddingBottom());
        // A layout group skips onDraw unless told otherwise, and onDraw draws the arrow.
        setWillNotDraw(false);
    }

    public int getRealHeight() {
        return (int)(getMeasuredHeight() - m_arrow_rect.height());
    }

    public int getArrowHeight() {
        return (int)m_arrow_rect.height();
    }

    @Override
    public final void setOrientation(int orientation) {
        // Any requested orientation is replaced by HORIZONTAL, since the arrow is placed by the
        // children's left and right edges.
        super.setOrientation(HORIZONTAL);
    }

    /**
     * Chooses the arrow's motion from the old and new selection. If only the old one is set, the
     * arrow slides down by its own height at the old center. If only the new one is set, it slides
     * up into place, and if both are set it slides sideways at y 0. The left edge is centered: a
     * child at 100..200 with a 36 px arrow gives x = 132.
     */
    protected void setSelectedView(View view) {
        if(view == null && m_selected_view != null) {
            float x = (m_selected_view.getLeft() + m_selected_view.getRight() - m_arrow_rect.width()) / 2;
            float y = m_arrow_rect.height();
            m_arrow_animation = new TranslateAnimation(x, x, 0f, y);
        } else if(view != null && m_selected_view == null) {
            float x = (view.getLeft() + view.getRight() - m_arrow_rect.width()) / 2;
            float y = m_arrow_rect.height();
            m_arrow_animation = new TranslateAnimation(x, x, y, 0f);
        } else if(view != null && m_selected_view != null) {
            float p1 = (m_selected_view.getLeft() + m_selected_view.getRight() - m_arrow_rect.width()) / 2f;
            float p2 = (view.getLeft() + view.getRight() - m_arrow_rect.width()) / 2f;
            m_arrow_animation = new TranslateAnimation(p1, p2, 0f, 0f);
        }
        if(m_arrow_animation != null) {
            m_arrow_animation.setDuration(300l);
            // start() makes the animation begin at its first getTransformation call, so its timing
            // starts with the next drawn frame.
            m_arrow_animation.initialize((int)m_arrow_rect.width(), (int)m_arrow_rect.height(), getMeasuredWidth(), getMeasuredHeight());
            m_arrow_animation.start();
        }
        m_selected_view = view;
        invalidate();
    }

    public View getSelectedView() {
        return m_selected_view;
    }

    /**
     * Selects only the given view among the children; if that view is not a child, every child is
     * deselected and the arrow keeps its current state.
     */
    public void toggleView(View view) {
        boolean is_selected;
        int childCount = getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);
            is_selected = v == view;
            v.setSelected(is_selected);
            if(is_selected)
                setSelectedView(view);
        }
        invalidate();
    }

    /**
     * Marks all children as selected and, if one held the arrow, slides the arrow out.
     */
    public void selectAll() {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);
            v.setSelected(true);
        }
        setSelectedView(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(isInEditMode()) {
            m_selected_view = getChildAt(0);
        }
        if(m_selected_view != null || m_arrow_animation != null)
            drawArrow(canvas);
        super.onDraw(canvas);
    }

    /**
     * While animating, this samples the transform at the current time and asks for another frame,
     * so the frame after the animation ends draws the arrow at rest. After a slide-out there is no
     * selection, so nothing is drawn at rest.
     */
    protected void drawArrow(Canvas canvas) {
        if(m_arrow_animation != null) {
            Transformation transformation = new Transformation();
            m_arrow_animation.getTransformation(SystemClock.uptimeMillis(), transformation);
            m_matrix.set(transformation.getMatrix());
            canvas.drawBitmap(m_arrow, m_matrix, null);
            invalidate();
            if(m_arrow_animation.hasEnded()) {
                m_arrow_animation = null;
                m_matrix.reset();
            }
        }  else if(m_selected_view != null) {
            // Integer offset that centers the arrow over the selected child; it is undone after
            // drawing so the children are not shifted.
            int dx = (int)((m_selected_view.getLeft() + m_selected_view.getRight()) / 2 - m_arrow_rect.width() / 2f);
            canvas.translate(dx, 0f);
            canvas.drawBitmap(m_arrow, m_matrix, null);
            canvas.translate(-dx, 0f);
        }
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }
}
