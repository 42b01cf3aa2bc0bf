/*
 * A step selector drawn as a 1dp line with one small dot per slot and a larger bulb that marks the
 * selected slot. The bulb moves when a slot is clicked or when the bulb is dragged: drag moves are
 * clamped to the view, and release snaps to a slot. Each selection change goes through switchTo,
 * which stores the index, jumps the bulb to index times slot width, plays a scale pop and reports
 * the index to the listener. onLayout gives the bulb a left margin so that translation 0 centers
 * it on the first slot, and later positioning uses translationX only.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sydetro.touchretouch4.R;

public class CustomSwitcherBulb extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * In milliseconds, the length of the bulb's scale pop.
     */
    private final int DURATION = 300;

    private LinearLayout              m_btn_container;
    private View                      m_bulb;
    private int                       m_line_height;
    private int                       m_buttons_count;
    private int                       m_selected_button_index;
    private boolean                   m_init_button;
    /**
     * 24dp and 14dp converted to pixels in init: the larger is the movable bulb, the smaller the
     * dot in each slot.
     */
    private int                       m_bulb_width;
    private int                       m_small_bulb_width;
    private OnCustomSwitcherBulbClickListener m_listener;

    public CustomSwitcherBulb(Context context) {
        super(context);
        init(context);
    }

    public CustomSwitcherBulb(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        m_buttons_count         = 0;
        m_selected_button_index = 0;

        // Init line height (1dp size)
        m_line_height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1,
                getResources().getDisplayMetrics()
        );

        // Init bulb width (24dp size)
        m_bulb_width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24,
                getResources().getDisplayMetrics()
        );
        // Init small bulb width (14dp size)
        m_small_bulb_width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14,
                getResources().getDisplayMetrics()
        );

        // The order of adding sets drawing order: the line, then the slot row, then the bulb on
        // top, which therefore receives touches before the slots beneath it.
        createHorizontalView(context);

        // Create custom_switcher_bulb container with all buttons
        m_btn_container = createContainer(context);

        // Show example
        if(isInEditMode()) {
            // Preview only; each call also increments m_buttons_count.
            m_btn_container.addView(createButton(context));
            m_btn_container.addView(createButton(context));
        }

        // Create the draggable main bulb
        m_bulb = createMainBulbView(context);
        // Dragging is handled on the bulb itself, so the event coordinates in onTouch are relative
        // to the bulb.
        m_bulb.setOnTouchListener(this);
    }

    private LinearLayout createContainer(final Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        addView(ll);
        return ll;
    }
    private View createButton(final Context context) {
        FrameLayout ll = new FrameLayout(context);
        // Zero width with weight 1 gives every slot an equal share, which matches the getWidth() /
        // m_buttons_count math.
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                1
        ));
        ll.addView(createSmallBulb(context));
        ll.setOnClickListener(this);

        // Increment button count
        ++m_buttons_count;

        return ll;
    }
    private View createHorizontalView(final Context context) {
        View v = new View(context);
        v.setLayoutParams(new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                m_line_height,
                Gravity.CENTER
        ));
        v.setBackgroundColor(getResources().getColor(R.color.licorice));
        addView(v);
        return v;
    }
    private View createSmallBulb(final Context context) {
        View v = new View(context);
        v.setLayoutParams(new FrameLayout.LayoutParams(
                m_small_bulb_width,
                m_small_bulb_width,
                Gravity.CENTER
        ));
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_switcher_small_bulb));
        return v;
    }
    private View createMainBulbView(final Context context) {
        View v = new View(context);
        v.setLayoutParams(new FrameLayout.LayoutParams(
                m_bulb_width,
                m_bulb_width,
                Gravity.CENTER
        ));
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_switcher_bulb));

        addView(v);
        return v;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped when there are no buttons, since the slot width would divide by zero.
        if(m_buttons_count != 0) {
            // Update bulb layout after resize
            FrameLayout.LayoutParams params = new LayoutParams(
                    m_bulb_width,
                    m_bulb_width,
                    Gravity.CENTER_VERTICAL
            );
            // Left margin is half a slot minus half the bulb, which centers the bulb over slot 0
            // at translation 0. Example: 300px wide, 3 buttons and a 24px bulb give 50 - 12 = 38.
            // Index 2 then adds 200 of translation, putting the bulb center at 38 + 12 + 200 =
            // 250, the middle of the third slot.
            params.setMargins(getWidth() / m_buttons_count / 2 - m_bulb.getWidth() / 2, 0, 0, 0);
            m_bulb.setLayoutParams(params);
        }
        // Only on the first layout: the bulb jumps without the pop, and the listener is not
        // called.
        if(!m_init_button) {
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
        // Half a slot width, used for both the drag limits and snapping. The division is done in
        // int before widening to float, and it needs at least one button.
        float half_btn_width = getWidth() / m_buttons_count / 2;
        switch (event.getAction()) {
            // Returning true for ACTION_DOWN is what keeps the following MOVE and UP events coming
            // to this listener.
            case MotionEvent.ACTION_DOWN : {
                break;
            }
            case MotionEvent.ACTION_MOVE : {
                // event.getX() is relative to the bulb, so adding its current translation turns
                // the finger offset into a new translation.
                float value = event.getX() + v.getTranslationX();
                // These limits keep the bulb inside the view, given its left margin. With the
                // numbers above, min is -50 + 12 = -38 (left edge at 0) and max is 300 - 50 - 12 =
                // 238 (right edge at 300).
                float minMarginValue = 0 - half_btn_width + v.getWidth() / 2;
                float maxMarginValue = getWidth() - half_btn_width - v.getWidth() / 2;
                if(value < minMarginValue) {
                    v.setTranslationX(minMarginValue);
                } else if(value > maxMarginValue) {
                    v.setTranslationX(maxMarginValue);
                } else {
                    v.setTranslationX(value);
                }
                break;
            }
            case MotionEvent.ACTION_UP : {
                // Snaps to the first slot whose translation i * slotWidth is within half a slot.
                // Bounds are inclusive, so a value exactly between two slots goes to the lower
                // index. Example: 130 with 100px slots matches slot 1 (50..150).
                float value = v.getTranslationX();
                for(int i = 0; i < m_buttons_count; ++i) {
                    float pos = getWidth() / m_buttons_count * i;
                    if(value >= pos - half_btn_width && value <= pos + half_btn_width) {
                        switchTo(i);
                        return true;
                    }
                }
                // Fallback for positions outside every snap range: left of zero picks the first
                // slot, and past the start of the last slot picks the last.
                if(value < 0) {
                    switchTo(0);
                } else if(value > getWidth() - getWidth() / m_buttons_count) {
                    switchTo(m_buttons_count - 1);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Builds buttons_count dots and stores the selected index without moving the bulb or notifying
     * the listener.
     */
    public void initButtons(int buttons_count, int selected_position) {
        m_btn_container.removeAllViews();
        m_buttons_count         = 0;
        m_selected_button_index = selected_position;
        for(int i = 0; i < buttons_count; ++i) {
            m_btn_container.addView(createButton(getContext()));
        }
    }

    // Get btn
    private int getPressedButtonIndex(View v) {
        // Returns 0 if v is not one of the slot containers.
        int return_index = 0;
        for(int i = 0; i < m_btn_container.getChildCount(); ++i) {
            if(m_btn_container.getChildAt(i) == v) {
                return_index = i;
                break;
            }
        }
        return return_index;
    }

    /**
     * Shared by slot clicks and drag release, so the listener fires for both, with the bulb view
     * passed as v.
     */
    private void switchTo(int position) {
        m_selected_button_index = position;

        translateBulb();

        invalidate();

        if(m_listener != null) {
            m_listener.onCustomSwitcherBulbClickListener(m_bulb, position);
        }
    }

    private void setBulbPos(float position) {
        // This guard makes the call do nothing when there are no buttons.
        if(m_buttons_count != 0) {
            m_bulb.setTranslationX((getWidth() / m_buttons_count) * position);
        }
    }

    private void translateBulb() {
        // The bulb jumps straight to the slot; only its scale is animated, from half size up to
        // full, overshooting past 1 on the way.
        setBulbPos(m_selected_button_index);

        ValueAnimator value = ValueAnimator.ofFloat(0.5f, 1);
        value.setInterpolator(new OvershootInterpolator());
        value.setDuration(DURATION);
        value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For ofFloat the animated value is a Float, so parsing its text gives the same
                // number.
                float val = Float.parseFloat(animation.getAnimatedValue().toString());
                m_bulb.setScaleX(val);
                m_bulb.setScaleY(val);
            }
        });
        value.start();
    }

    public void setOnCustomSwitcherBulbClickListener(OnCustomSwitcherBulbClickListener listener) {this.m_listener = listener;}

    /**
     * Moves the bulb without the pop and without calling the listener.
     */
    public void setSelected(int index) {
        m_selected_button_index = index;
        setBulbPos(index);
    }
    public int  getSelected() {return m_selected_button_index;}

    public interface OnCustomSwitcherBulbClickListener {
        void onCustomSwitcherBulbClickListener(View v, int index);
    }

}
