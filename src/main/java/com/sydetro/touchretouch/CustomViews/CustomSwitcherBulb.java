/*
 * Shows a row of small dots on a line with a larger bulb marking the selected dot; the selection
 * changes when a dot is tapped or when the bulb is dragged and released near one. initButtons
 * creates the dots, onLayout centres the bulb over the first dot with a left margin, and the
 * position is then translationX = width / count * index. Every selection made by tap or drag goes
 * through switchTo, which jumps the bulb, plays an overshooting scale pop and notifies the
 * listener; setSelected only moves it.
 */
package com.sydetro.touchretouch.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sydetro.touchretouch.R;

public class CustomSwitcherBulb extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Milliseconds for the bulb's scale pop.
     */
    private final int DURATION = 300;

    private View m_bulb;

    private LinearLayout m_btn_container;

    private int m_buttons_count;
    private int m_selected_button_index;
    private int m_line_height;
    private int m_bulb_width;
    private int m_small_bulb_width;
    /**
     * False until the first layout has placed the bulb at m_selected_button_index.
     */
    private boolean m_init_button;
    private OnCustomSwitcherBulbClickListener m_listener;


    public CustomSwitcherBulb(Context context) {
        super(context);
        init(context);
    }

    public CustomSwitcherBulb(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        m_buttons_count = 0;
        m_selected_button_index = 0;
        m_line_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // Bulb 24 dp and dots 14 dp, both in pixels; the line is 1 dp.
        m_bulb_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        m_small_bulb_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

        createHorizontalView(context);
        m_btn_container = createContainer(context);

        // Two sample dots, for the layout editor only.
        if (this.isInEditMode()) {
            m_btn_container.addView(createButton(context));
            m_btn_container.addView(createButton(context));
        }

        // Added last so the bulb draws above the dots; its own touch listener handles dragging.
        m_bulb = createMainBulbView(context);
        m_bulb.setOnTouchListener(this);
    }


    private LinearLayout createContainer(final Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(container);
        return container;
    }

    /**
     * Equal-weight frames split the width, each with a dot centred in it, so dot i's centre lies
     * at width / count * (i + 0.5).
     */
    private View createButton(final Context context) {
        FrameLayout btn = new FrameLayout(context);
        btn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        btn.addView(createSmallBulb(context));
        btn.setOnClickListener(this);
        m_buttons_count++;
        return btn;
    }

    private View createHorizontalView(final Context context) {
        View middle_line = new View(context);
        middle_line.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_line_height, Gravity.CENTER));
        middle_line.setBackgroundColor(getResources().getColor(R.color.licorice, context.getTheme()));
        this.addView(middle_line);
        return middle_line;
    }

    private View createSmallBulb(final Context context) {
        View bulb = new View(context);
        bulb.setLayoutParams(new FrameLayout.LayoutParams(m_small_bulb_width, m_small_bulb_width, Gravity.CENTER));
        bulb.setBackground(getResources().getDrawable(R.drawable.custom_switcher_small_bulb, context.getTheme()));
        return bulb;
    }

    private View createMainBulbView(final Context context) {
        View bulb = new View(context);
        bulb.setLayoutParams(new FrameLayout.LayoutParams(m_bulb_width, m_bulb_width, Gravity.CENTER));
        bulb.setBackground(getResources().getDrawable(R.drawable.custom_switcher_bulb, context.getTheme()));
        this.addView(bulb);
        return bulb;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The margin puts the bulb's centre over the first segment's centre; e.g. width 300, 3
        // dots and a 48 px bulb give 300/3/2 - 48/2 = 26 px, so translation 0 centres it at 50.
        if (m_buttons_count != 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_bulb_width, m_bulb_width, Gravity.CENTER_VERTICAL);
            lp.setMargins(this.getWidth() / m_buttons_count / 2 - m_bulb.getWidth() / 2, 0, 0, 0);
            m_bulb.setLayoutParams(lp);
        }

        // The stored index is applied once, on the first layout; later layouts keep whatever
        // translation the bulb has.
        if (!m_init_button) {
            setBulbPos(m_selected_button_index);
            m_init_button = true;
        }
    }

    @Override
    public void onClick(View v) {
        switchTo(getPressedButtonIndex(v));
        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Needs at least one button, because pos_delta is half a segment in integer pixels and
        // divides by the count. Returning true for every action, ACTION_DOWN included, keeps the
        // rest of the gesture coming to this listener.
        final float pos_delta = this.getWidth() / m_buttons_count / 2 ;
        switch(event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // event.getX is relative to the bulb, so adding its translation moves the bulb by
                // the finger's offset inside it. With a left margin of pos_delta - bulb/2, min_x
                // puts the bulb's left edge at 0 and max_x puts its right edge at this view's
                // width.
                float x = event.getX();
                float new_x = v.getTranslationX() + x;
                float min_x = 0 - pos_delta + v.getWidth()/2;
                float max_x = this.getWidth() - pos_delta - v.getWidth()/2;
                if      (new_x < min_x ) v.setTranslationX(min_x);
                else if (new_x > max_x) v.setTranslationX(max_x);
                else                    v.setTranslationX(new_x);
            break;

            // Snaps to the dot whose offset is within half a segment. At an exact midpoint both
            // neighbours match, and the lower index is taken. Positions past either end select
            // the first or last dot.
            case MotionEvent.ACTION_UP:
                float trans_x = v.getTranslationX();
                for (int i = 0; i< m_buttons_count; i++) {
                    // E.g. width 300 with 3 dots gives pos_delta 50, so a release at 140 falls
                    // inside 50..150 and picks dot 1.
                    float check_x = this.getWidth() / m_buttons_count * i;
                    if ((trans_x >= check_x - pos_delta) && (trans_x <= check_x + pos_delta)) {
                        switchTo(i);
                        return true;
                    }
                }
                if (trans_x < 0) switchTo(0);
                else if (trans_x > this.getWidth() - this.getWidth() / m_buttons_count) switchTo(m_buttons_count-1);

            break;
        }
        return true;
    }

    /**
     * Rebuilds the dots and stores chosen. The bulb moves to it only on the first layout, so after
     * that callers place it with setSelected.
     */
    public void initButtons(int length, final int chosen) {
        m_btn_container.removeAllViews();
        m_buttons_count = 0;

        m_selected_button_index = chosen;
        for (int i = 0; i < length; i++)
            m_btn_container.addView(createButton(getContext()));
    }

    /**
     * Index of v among the dot frames, or 0 if v is not one of them.
     */
    private int getPressedButtonIndex(View v) {
        int chosen_index = 0;
        for (int i=0; i<m_btn_container.getChildCount(); i++)
            if (m_btn_container.getChildAt(i) == (v)) {
                chosen_index = i;
                break;
            }
        return chosen_index;
    }

    /**
     * Drag releases reach this too, so the listener hears about both kinds of change; it receives
     * the bulb view, not the tapped dot.
     */
    private void switchTo(int index) {
        m_selected_button_index = index;
        translateBulb();
        invalidate();
        if (m_listener != null) m_listener.onCustomSwitcherBulbClickListener(m_bulb, m_selected_button_index);
    }

    private void setBulbPos(float index) {
        // The count guard covers the time before initButtons. width / count is integer division,
        // e.g. 300 / 3 * 2 = 200.
        if (m_buttons_count != 0) m_bulb.setTranslationX(this.getWidth() / m_buttons_count * index);
    }

    /**
     * The position jumps at once; only the scale animates, from half size with an overshoot past
     * full size and back to 1.
     */
    private void translateBulb() {
        setBulbPos(m_selected_button_index);

        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1f);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(DURATION);
        animator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Float.parseFloat(animation.getAnimatedValue().toString());
                m_bulb.setScaleX(value);
                m_bulb.setScaleY(value);
            }
        });

        animator.start();
    }

    public void setOnCustomSwitcherBulbClickListener(OnCustomSwitcherBulbClickListener listener) { m_listener = listener; }

    /**
     * No animation and no listener call, unlike switchTo.
     */
    public void setSelected(int index) {
        m_selected_button_index = index;
        setBulbPos(index);
    }

    public int getSelected() { return m_selected_button_index; }


    public  interface OnCustomSwitcherBulbClickListener{
        void onCustomSwitcherBulbClickListener(View v, int pressed_button_index);
    }

}
