/*
 * Shows a row of equal-width step labels above a thin progress track and can advance through the
 * steps automatically. A repeating ValueAnimator sweeps m_anim_value from 0 to 1 over m_time
 * milliseconds. On each frame the value is mapped to a step index, that label is bolded and
 * selected, the OnStepChangedListener is told and the fill is redrawn. Tapping a step sets
 * m_lock_animator, which makes the running animator release itself on its next frame and leaves
 * the fill at the tapped step, while tapping the first step clears the lock and restarts the
 * cycle. setTime starts the animator, and onDetachedFromWindow releases it.
 */
package com.sydetro.touchretouch.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.touchretouch.R;

import java.util.Locale;

public class StepsControl extends LinearLayout implements View.OnClickListener {

    private int m_border_padding;
    private float m_rounded_coef_inner;
    private int m_progress_thickness;
    /**
     * Set by onClick; while true, setTime starts no animator and a running one stops itself on its
     * next frame.
     */
    private boolean m_lock_animator;
    private int m_buttons_count;
    private int m_selected_button_index;
    private float m_width;
    private float m_height;
    private RectF m_progress_bg_rect;
    private Paint m_progress_bg_paint;
    private Paint m_progress_paint;

    /**
     * Fraction of the track to fill, 0 to 1, written by the animator or by onClick.
     */
    private float m_anim_value;
    private ValueAnimator m_animator;
    /**
     * Cycle length in milliseconds for the animator; zero until setTime is called.
     */
    private int m_time;


    private OnSegmentedButtonClickListener m_listener;
    /**
     * True when the default locale reads left to right; read once in init, it decides which end
     * the fill grows from.
     */
    private boolean mLayoutDirectionTraditional;

    private OnStepChangedListener m_step_listener;

    private static final int NORMAL_TEXT = R.color.tutorial_steps_text_normal;
    private static final int SELECTED_TEXT = R.color.tutorial_steps_text_active;
    private static final int PROGRESS_BG_COLOR = R.color.tutorial_steps_progress_bg_color;
    private static final int PROGRESS_COLOR = R.color.tutorial_steps_progress_color;

    private int[][] states = new int[][] {
            new int[] { android.R.attr.state_pressed}, // pressed
            new int[] { android.R.attr.state_focused}, // focused
            new int[] { android.R.attr.state_selected}, // selected
            new int[] { }
    };

    /**
     * Built after the LinearLayout constructor returns, so resources are available; each colour
     * pairs with the states row at the same index, with the empty row last as the fallback.
     */
    private int[] colors = new int[] {
            getResources().getColor(SELECTED_TEXT,getContext().getTheme()),
            getResources().getColor(SELECTED_TEXT,getContext().getTheme()),
            getResources().getColor(SELECTED_TEXT,getContext().getTheme()),
            getResources().getColor(NORMAL_TEXT,getContext().getTheme())
    };

    static final class SegmentedButton extends FrameLayout
    {
        private OnDrawableStateChangedListener m_listener;
        public interface OnDrawableStateChangedListener
        {
            void OnDrawableStateChanged(View button, boolean isPressed);
        }

        public SegmentedButton(Context context) {
            super(context);
        }

        public SegmentedButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SegmentedButton(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();

            if (m_listener != null)
                m_listener.OnDrawableStateChanged(this, isPressed());
        }

        public void setOnDrawableStateChangedListener(OnDrawableStateChangedListener listener)
        {
            m_listener = listener;
        }
    }

    public interface OnSegmentedButtonClickListener
    {
        void onSegmentedButtonClickListener(View button, int index);

    }

    public interface OnStepChangedListener
    {
        void onStepChangedListener(int index);
    }

    public StepsControl(Context context) {
        super(context);
        init(context);
    }

    public StepsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        setOrientation(LinearLayout.HORIZONTAL);
        mLayoutDirectionTraditional = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_LTR;

        m_buttons_count = 0;
        m_selected_button_index = 0;

        m_border_padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        m_rounded_coef_inner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        m_progress_thickness = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        m_progress_paint = new Paint();
        m_progress_paint.setAntiAlias(true);
        m_progress_paint.setStyle(Paint.Style.FILL);
        m_progress_paint.setColor(getResources().getColor(PROGRESS_COLOR, context.getTheme()));

        m_progress_bg_paint = new Paint();
        m_progress_bg_paint.setAntiAlias(true);
        m_progress_bg_paint.setStyle(Paint.Style.FILL);
        m_progress_bg_paint.setColor(getResources().getColor(PROGRESS_BG_COLOR, context.getTheme()));

        // The control starts with two buttons, so it shows content before initButtons replaces
        // them.
        addButton(context,"Button 1");
        addButton(context,"Button 2");
    }

    private void addButton(Context context, String title){
        SegmentedButton button = new SegmentedButton(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT,1));
        button.setOnClickListener(this);
        button.addView(addTextView(context,title));
        // The press callback is empty because this control draws no press highlight.
        button.setOnDrawableStateChangedListener(new SegmentedButton.OnDrawableStateChangedListener() {
            @Override
            public void OnDrawableStateChanged(View button, boolean isPressed) {
            }
        });
        addView(button);
        m_buttons_count ++;
    }

    private TextView addTextView(Context context, String title){
        TextView textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(new ColorStateList(states,colors));
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    /**
     * Rebuilds the labels and marks the first one selected. It neither notifies the step listener
     * nor touches the animator, which keeps its current value and lock state.
     */
    public void initButtons(String[] titles){
        this.removeAllViews();
        m_buttons_count = 0;
        m_selected_button_index = 0;
        for (int i = 0; i < titles.length; i++)
            addButton(getContext(),titles[i]);

        if (titles.length > 0)
            getChildAt(0).setSelected(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        m_width = w;
        m_height = h;
        // The track spans from m_progress_thickness above the bottom edge to m_border_padding
        // above it, about 3dp tall, inset horizontally by m_border_padding.
        m_progress_bg_rect = new RectF(m_border_padding, h - m_progress_thickness,
                w - m_border_padding, h - m_border_padding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        canvas.drawRoundRect(m_progress_bg_rect, m_rounded_coef_inner, m_rounded_coef_inner, m_progress_bg_paint);

        // Left to right, the fill ends at (m_width - m_border_padding) times m_anim_value; width
        // 400, a 2px inset and value 0.25 put its right edge at 99.5. Otherwise the right edge is
        // fixed and the left edge moves leftward as the value grows.
        if (mLayoutDirectionTraditional) {
            canvas.drawRoundRect(m_border_padding, m_height - m_progress_thickness, (m_width - m_border_padding)
                    * m_anim_value, m_height - m_border_padding, m_rounded_coef_inner, m_rounded_coef_inner, m_progress_paint);
        }
        else{
            canvas.drawRoundRect((m_width + m_border_padding)
                    * (1 - m_anim_value), m_height - m_progress_thickness, (m_width - m_border_padding),
                    m_height - m_border_padding, m_rounded_coef_inner, m_rounded_coef_inner, m_progress_paint);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View view) {
        // The lock is set first, so any animator frame after this tap releases the animator
        // instead of moving the selection.
        m_lock_animator = true;
        setSelected(getPressedButtonIndex(view));

        int idx = m_selected_button_index;
        if (m_listener != null)
            m_listener.onSegmentedButtonClickListener(view, idx);
        // The fill jumps to where the tapped step begins: with four steps, tapping index 2 fills
        // half the track, and it stays there while the lock holds.
        m_anim_value = (float) idx / m_buttons_count;

        // Tapping the first step is the only click that resumes auto-advance: the lock is cleared
        // and a fresh animator starts from 0 with the current m_time.
        if (idx == 0){
            m_lock_animator = false;
            createNewAnimator();
        }

        invalidate();
    }

    /**
     * Selects and bolds the label inside the given segment and clears and unbolds the rest;
     * Typeface.create keeps the current family and swaps only the style.
     */
    private void setSelected(View view)
    {
        for (int i = 0; i < getChildCount(); i ++)
        {
            View child = getChildAt(i);

            if (child instanceof ViewGroup)
            {
                TextView textView = (TextView)((ViewGroup)child).getChildAt(0);
                textView.setSelected(child == view);

                Typeface currentTypeface = textView.getTypeface();
                textView.setTypeface(Typeface.create(currentTypeface, (child == view ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL)));
            }
        }
    }

    /**
     * Identity search among the children; a view that is not found yields 0.
     */
    private int getPressedButtonIndex(View view)
    {
        for (int i = 0; i < getChildCount(); i ++)
            if (getChildAt(i) == view)
                return i;

        return 0;
    }

    public void setOnSegmentedButtonClickListener(OnSegmentedButtonClickListener listener)
    {
        m_listener = listener;
    }

    public void setOnStepChangedListener(OnStepChangedListener listener)
    {
        m_step_listener = listener;
    }

    /**
     * A click reaches here even when the index is unchanged, so the step listener can hear the
     * same index twice. An index with no child makes getChildAt return null, which deselects every
     * label.
     */
    public void setSelected(int index)
    {
        m_selected_button_index = index;
        setSelected(getChildAt(index));
        if (m_step_listener != null)
            m_step_listener.onStepChangedListener(m_selected_button_index);

    }

    public int getSelected()
    {
        return m_selected_button_index;
    }

    /**
     * Unless a tap has locked the animation, the cycle restarts from 0 with the new duration.
     */
    public void setTime(int time){
        m_time = time;
        if (!m_lock_animator)
            createNewAnimator();
    }

    /**
     * Detaches listeners from any previous animator before cancelling it, so its last frames
     * cannot update this view, then builds an endlessly repeating linear 0-to-1 sweep.
     */
    private void createNewAnimator()
    {
        if (m_animator != null) {
            m_animator.removeAllUpdateListeners();
            m_animator.cancel();
        }

        m_animator = ValueAnimator.ofFloat(0, 1f);
        m_animator.setDuration(m_time);
        m_animator.setRepeatCount(ValueAnimator.INFINITE);
        m_animator.setInterpolator(new LinearInterpolator());
        m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                // A tap set the lock, so the animator stops itself here and no later frame
                // overwrites the tapped step.
                if (m_lock_animator) {
                    releaseAnimator();
                    return;
                }

                m_anim_value = (float) valueAnimator.getAnimatedValue();
                // Each step owns an equal slice of 0 to 1; with three steps and value 0.5 the test
                // matches i = 1, so step 1 is selected.
                float per_step = 1f / m_buttons_count;
                int idx = 0;
                for (int i = 0; i < m_buttons_count; i++) {
                    if (i * per_step < m_anim_value && m_anim_value < (i + 1) * per_step) {
                        idx = i;
                    }
                }
                // Only a change of step reaches setSelected, so the step listener fires once per
                // step rather than on every frame.
                if (m_selected_button_index != idx)
                    setSelected(idx);
                invalidate();
            }
        });

        // The start is posted to the view's queue; the identity check skips it if a later
        // createNewAnimator or releaseAnimator replaced m_animator before the post runs.
        final ValueAnimator animator = m_animator;
        post(new Runnable() {
            @Override
            public void run() {
                if (animator == m_animator) {
                    animator.start();
                }
            }
        });
    }

    /**
     * Does nothing when no animator exists; clearing m_animator also makes any pending posted
     * start skip.
     */
    public void releaseAnimator(){
        if (m_animator != null) {
            m_animator.removeAllUpdateListeners();
            m_animator.cancel();
            m_animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endlessly repeating animator once the view leaves the window.
        releaseAnimator();
    }
}
