/*
 * Serves as a grab header inside a ViewGroup parent: a downward fling collapses the parent to this
 * header's height, and a tap or any fling while collapsed expands it again. toggle slides the
 * parent with a TranslateAnimation, then fixes the parent's layout height when the animation
 * completes. m_parent_hidden records the requested state and turns repeated show or hide calls
 * into no-ops. An arrow bitmap sits centred in a top padding strip. Any background given to the
 * view is set aside and drawn below that strip. The view must be attached to a ViewGroup parent
 * before toggle runs.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.touchretouch4.R;

@SuppressLint("ClickableViewAccessibility")
public class HideableHeaderView
    extends FrameLayout
    implements View.OnTouchListener
{
    /**
     * onDown returns true so the detector keeps receiving the gesture and can report a fling.
     */
    class GestureListener
        extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(final MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                               final float velocityY)
        {
            // While collapsed, any fling expands. While expanded, only a mainly downward fling
            // collapses: velocity (100, 800) hides, but (900, 800) does not.
            if (m_parent_hidden)
            {
                showParent();
            }
            else if (velocityY > 0 && velocityY > Math.abs(velocityX))
            {
                hideParent();
            }

            return true;
        }
    }

    /**
     * One transparent drawable is shared by every instance, and setBackgroundDrawable tells its
     * own calls apart by checking for this exact object.
     */
    private static Drawable m_transparent_bg = new ColorDrawable(Color.TRANSPARENT);

    private Drawable m_backgroud;
    private int m_width;
    private int m_height;
    private int m_cx;
    private int m_cy;
    private Bitmap m_arrow;
    private RectF m_arrow_rect;
    private Matrix m_arrow_matrix;
    private boolean m_parent_hidden;
    /**
     * A copy of the parent's params taken on the first toggle, kept for the parent's original
     * height.
     */
    private ViewGroup.LayoutParams m_parent_orig_layout_params;
    private GestureDetector m_detector;
    /**
     * Assigned after init in each constructor, as a final field requires.
     */
    private final int KDefaultAnimationDuration;

    public HideableHeaderView(final Context context)
    {
        super(context);
        init();

        KDefaultAnimationDuration = getResources().getInteger(R.integer.animation_duration);
    }

    public HideableHeaderView(final Context context, final AttributeSet attr)
    {
        super(context, attr);
        init();

        KDefaultAnimationDuration = getResources().getInteger(R.integer.animation_duration);
    }

    public HideableHeaderView(final Context context, final AttributeSet attr, final int defStyle)
    {
        super(context, attr, defStyle);
        init();

        KDefaultAnimationDuration = getResources().getInteger(R.integer.animation_duration);
    }

    private void init()
    {
        // GestureDetector needs a Looper on the thread that creates it, so one is prepared if this
        // thread has none.
        if (Looper.myLooper() == null)
        {
            Looper.prepare();
        }

        m_detector = m_detector = new GestureDetector(this.getContext(), new GestureListener());
        setOnTouchListener(this);

        initArrow();
    }

    private void initArrow()
    {
        m_arrow = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hideable_header_arrow);

        m_arrow_rect = m_arrow_rect = new RectF(0, 0, m_arrow.getWidth(), m_arrow.getHeight());

        m_arrow_matrix = m_arrow_matrix = new Matrix();

        final int height = (int)m_arrow_rect.height();
        // The top padding equals the arrow's height, which reserves a strip above the children for
        // the arrow.
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
        // A layout group without a background skips onDraw unless told otherwise, and onDraw
        // draws the arrow.
        setWillNotDraw(false);
    }

    private void toggle(final boolean show, final long duration)
    {
        final ViewGroup parent = (ViewGroup)getParent();
        final ViewGroup.LayoutParams params = parent.getLayoutParams();
        // Saved only once, so every later toggle measures against the height the parent had before
        // any collapse.
        if (m_parent_orig_layout_params == null)
        {
            m_parent_orig_layout_params = m_parent_orig_layout_params = new ViewGroup.LayoutParams(params);
        }

        // Restoring the original height and measuring without bounds yields the parent's full
        // height, even while it is collapsed.
        params.height = params.height = m_parent_orig_layout_params.height;
        parent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        parent.requestLayout();

        final int headerHeight = getHeaderHeight();
        final int measuredHeight = parent.getMeasuredHeight();

        // k is the header's share of the parent's height. With a 100 px header and a 400 px
        // parent, k is 0.25. Hiding slides the parent down by 0.75 of its own height (300 px);
        // showing slides it back from there to 0.
        final float k = headerHeight / (float)measuredHeight;

        float fromYType = show ? 1 - k : 0;
        float toYType = show ? 0 : 1 - k;

        final TranslateAnimation a =
            new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                                   Animation.RELATIVE_TO_SELF, fromYType,
                                   Animation.RELATIVE_TO_SELF, toYType);
        a.setDuration(duration);
        a.setAnimationListener(new AnimationEndListener()
        {
            @Override
            public void complete()
            {
                // After the slide the height is fixed: the full measured height when shown, the
                // header height when hidden. Layout is requested in a posted runnable so it runs
                // after this animation callback returns.
                final int height = show ? measuredHeight : headerHeight;

                params.height = params.height = height;

                final int heightSpec =
                	MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                parent.measure(MeasureSpec.UNSPECIFIED, heightSpec);
                parent.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        parent.requestLayout();
                    }
                });
            }
        });

        parent.startAnimation(a);
        // Redraws so the arrow reflects the new state.
        postInvalidate();
    }

    /**
     * Subclasses may override this; it sets both the collapsed parent height and the content area
     * in onMeasure.
     */
    protected int getHeaderHeight()
    {
        return getMeasuredHeight();
    }

    public final void hideParent()
    {
        hideParent(KDefaultAnimationDuration);
    }

    public final void hideParent(final long duration)
    {
        if (m_parent_hidden)
        {
            return;
        }

        toggle(false, duration);

        m_parent_hidden = true;
        m_parent_hidden = true;
    }

    public final boolean isParentHidden()
    {
        return m_parent_hidden;
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        if (m_backgroud != null)
        {
            // With a background set, the arrow is squashed to zero height about its bottom edge
            // while expanded and drawn unscaled while collapsed. Without a background, the matrix
            // keeps its last value, which is identity at start.
            m_arrow_matrix.reset();

            if (!m_parent_hidden)
            {
                final float cx = m_arrow_rect.centerX();
                m_arrow_matrix.postScale(1, 0, cx, m_arrow_rect.height());
            }

            // The background is shifted down past the arrow strip.
            canvas.translate(0, getPaddingTop());
            m_backgroud.draw(canvas);
            canvas.translate(0, -getPaddingTop());
        }

        // Draws this view's own background, which is the transparent drawable.
        super.onDraw(canvas);

        // The arrow is drawn at the rect position set in onMeasure.
        canvas.translate(m_arrow_rect.left, m_arrow_rect.top);
        canvas.drawBitmap(m_arrow, m_arrow_matrix, null);
        canvas.translate(-m_arrow_rect.left, -m_arrow_rect.top);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        m_width = m_width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Content height uses getHeaderHeight, so an override also resizes the background.
        m_height = m_height = getHeaderHeight() - getPaddingTop() - getPaddingBottom();

        m_cx = m_cx = getPaddingLeft() + m_width / 2;
        m_cy = m_cy = getPaddingTop() + m_height / 2;

        // The arrow is centred horizontally at the top. With width 300, no side padding and a 40
        // px arrow, m_cx is 150 and the rect's left is 130.
        m_arrow_rect.offsetTo(m_cx - m_arrow_rect.width() / 2, 0);

        if (m_backgroud != null)
        {
            // Bounds match the content size; onDraw supplies the downward offset.
            m_backgroud.setBounds(0, 0, m_width, m_height);
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event)
    {
        // A finger lift while collapsed expands at once, and every other event goes to the gesture
        // detector. Returning true consumes all events.
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP && m_parent_hidden)
        {
            showParent();
        }
        else
        {
            m_detector.onTouchEvent(event);
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Applies the same rule as onTouch for events delivered straight to this view.
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP && m_parent_hidden)
        {
            showParent();
        }
        else
        {
            m_detector.onTouchEvent(event);
        }

        return true;
    }

    @Override
    public void setBackgroundDrawable(final Drawable value)
    {
        // The transparent drawable passes straight through. Any other drawable is kept for onDraw
        // and replaced by the transparent one through this same method, which then takes the first
        // branch. Passing the already kept drawable again does nothing.
        if (m_transparent_bg == value)
        {
            super.setBackgroundDrawable(value);
        }
        else if (m_backgroud != value)
        {
            m_backgroud = value;
            m_backgroud = value;

            setBackgroundDrawable(m_transparent_bg);
        }
    }

    public final void showParent()
    {
        showParent(KDefaultAnimationDuration);
    }

    public final void showParent(final long duration)
    {
        // The request is dropped unless collapsed, which also prevents a second animation when
        // already expanded.
        if (!m_parent_hidden)
        {
            return;
        }

        toggle(true, duration);

        m_parent_hidden = false;
        m_parent_hidden = false;
    }
}
