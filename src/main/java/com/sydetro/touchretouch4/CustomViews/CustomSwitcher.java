/*
 * A horizontal segmented switcher made of a 1dp line across the middle, a row of equal-width text
 * buttons and a 2dp slider that sits under the selected button. initButtons rebuilds the row and
 * stores the selected index; the first onLayout then places the slider and highlights that label
 * without animation. A click resolves the button's index while fading the label colors, slides the
 * slider there with an overshoot, and reports the index to the listener. setSelected makes the
 * same change at once and does not call the listener. Slider position is slot width times index,
 * where slot width is the view width divided by the button count.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.touchretouch4.R;

public class CustomSwitcher extends FrameLayout implements View.OnClickListener {
    /**
     * These are color resource ids, not color values, so they are resolved through getResources()
     * wherever a color is compared or applied.
     */
    private final int NORMAL_TEXT   = R.color.wild_blue_yonder;
    private final int SELECTED_TEXT = R.color.aquamarine;

    /**
     * In milliseconds, shared by the slider slide and the text color fade.
     */
    private final int DURATION = 500;

    private LinearLayout m_btn_container;
    private View         m_slider;
    private int          m_line_height;
    /**
     * Matches the number of buttons in m_btn_container while buttons are only added through
     * createButton. It is the divisor for all slot-width math, so it must be nonzero before the
     * slider is positioned.
     */
    private int          m_buttons_count;
    private int          m_selected_button_index;
    /**
     * False until the first onLayout, which then places the slider and highlights the selected
     * text exactly once.
     */
    private boolean      m_init_button;

    private OnCustomSwitcherClickListener m_listener;

    public CustomSwitcher(Context context) {
        super(context);
        init(context);
    }

    public CustomSwitcher(Context context, AttributeSet attrs) {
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

        // Children are added in this order so the FrameLayout draws the line first, the buttons
        // over it and the slider on top.
        createHorizontalView(context);

        // Create custom_switcher container with all buttons
        m_btn_container = createContainer(context);

        // Show example
        if(isInEditMode()) {
            // Only for the layout editor preview; each createButton call also increments
            // m_buttons_count, so the preview shows two slots.
            m_btn_container.addView(createButton(context,"jpeg"));
            m_btn_container.addView(createButton(context,"png"));
        }

        // Create custom_switcher slider
        m_slider = createSliderView(context);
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
    private View createButton(final Context context, String text) {
        LinearLayout ll = new LinearLayout(context);
        // Zero width with weight 1 gives every button an equal share of the row, which matches the
        // getWidth() / m_buttons_count slot math used for the slider.
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                1
        ));
        ll.setOrientation(LinearLayout.VERTICAL);
        // Two equal-weight spacers above the text push the label toward the bottom. The TextView
        // must stay child index 2, because every lookup in this class reads getChildAt(2).
        ll.addView(createSpacer(context));
        ll.addView(createSpacer(context));
        ll.addView(createTextView(context, text));
        ll.setOnClickListener(this);

        // Increment button count
        ++m_buttons_count;

        return ll;
    }

    private View createTextView(final Context context, String text) {
        // Defaults are 12sp, the platform typeface and the normal text color.
        return createTextView(context, text, 12, null, NORMAL_TEXT);
    }
    private View createTextView(final Context context, String text, float sp_size, Typeface typeface, int color) {
        TextView myText = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                1
        );
        params.gravity = Gravity.CENTER;
        myText.setGravity(Gravity.CENTER);
        myText.setLayoutParams(params);
        if (typeface != null) {
            myText.setTypeface(typeface);
        }
        myText.setText(text);
        myText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp_size);
        // Passing -1 keeps the TextView's default color; otherwise the id is resolved as a color
        // state list.
        if (color != -1) {
            myText.setTextColor(context.getResources().getColorStateList(color));
        }
        return myText;
    }
    private View createSpacer(final Context context) {
        View v = new View(context);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0,
                1
        ));
        return v;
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
    private View createSliderView(final Context context) {
        View v = new View(context);
        // This full width is temporary: once buttons exist, onLayout replaces these params with
        // one slot wide and 2dp tall.
        v.setLayoutParams(new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                m_line_height,
                Gravity.CENTER_VERTICAL
        ));
        v.setBackgroundColor(getResources().getColor(R.color.aquamarine));
        addView(v);
        return v;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no buttons there is no slot width, so the slider keeps its creation params.
        // Example: a 300px-wide switcher with 3 buttons gets a 100px-wide slider, and a 3px line
        // height makes it 6px tall.
        if(m_buttons_count != 0) {
            // Update slider layout after resize
            m_slider.setLayoutParams(new LayoutParams(
                    (right - left) / m_buttons_count,
                    m_line_height * 2,
                    Gravity.CENTER_VERTICAL
            ));
            // A resize moves the slider to the selected slot of the new width.
            if(changed) setSliderPos(m_selected_button_index);
        }
        // Runs once, on the first layout: the slider jumps to the stored index and its label is
        // set straight to the selected color, with no animation.
        if(!m_init_button) {
            setSliderPos(m_selected_button_index);
            selectTextInButton(m_selected_button_index, false);
            m_init_button = true;
        }
    }

    @Override
    public void onClick(View v) {
        // getPressedButtonIndex both finds the index and starts the label color fades, so the
        // slider and text animate together.
        switchTo(getPressedButtonIndex(v));
        if(m_listener != null) {
            // The listener receives the clicked button container, not its TextView, together with
            // its zero-based index.
            m_listener.onCustomSwitcherClickListener(v, getPressedButtonIndex(v));
        }
        invalidate();
    }

    public void initButtons(String[] btns, int selected_position) {
        // The old buttons are dropped and the count is reset, because createButton increments
        // m_buttons_count for each button added below.
        m_btn_container.removeAllViews();
        m_buttons_count         = 0;
        // The index is only stored here; nothing in this method moves the slider or recolors text,
        // which onLayout or setSelected do.
        m_selected_button_index = selected_position;
        for(int i = 0; i < btns.length; ++i) {
            m_btn_container.addView(createButton(getContext(), btns[i]));
        }
    }

    // Get btn with TextView
    // Select text of pressed btn
    // Deselect other text
    private int getPressedButtonIndex(View v) {
        // Starts at 0, so a view that is not one of the buttons resolves to the first button.
        int return_index = 0;
        for(int i = 0; i < m_btn_container.getChildCount(); ++i) {
            TextView text = (TextView) ((ViewGroup) m_btn_container.getChildAt(i)).getChildAt(2);
            if(m_btn_container.getChildAt(i) == v) {
                setTextSelected(text, true);
                return_index = i;
            } else if(text.getCurrentTextColor() != getResources().getColor(NORMAL_TEXT)) {
                setTextSelected(text, false);
            }
        }
        return return_index;
    }

    // Animate color of text
    private void setTextSelected(final TextView text, boolean selected) {
        // The fade starts from the color showing now, so an interrupted fade carries on from its
        // current color rather than jumping.
        ValueAnimator colorAnim = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                text.getCurrentTextColor(),
                getResources().getColor((selected) ? SELECTED_TEXT : NORMAL_TEXT)
        );
        colorAnim.setDuration(DURATION);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                text.setTextColor((int) animator.getAnimatedValue());
            }
        });
        // The animator is kept in the tag so setSelected can cancel it before forcing final
        // colors.
        text.setTag(colorAnim);
        colorAnim.start();
    }

    private void switchTo(int pressed_button_index) {
        m_selected_button_index = pressed_button_index;

        // Reads the index just stored above to compute the target.
        translateSlider();

        invalidate();
    }

    private void selectTextInButton(int index) {
        setTextSelected((TextView) ((ViewGroup) m_btn_container.getChildAt(index)).getChildAt(2), true);
    }
    /**
     * With animate false the selected color is applied at once; layout and setSelected use this so
     * the color is final immediately.
     */
    private void selectTextInButton(int index, boolean animate) {
        if(animate) {
            selectTextInButton(index);
        } else {
            TextView text = (TextView) ((ViewGroup) m_btn_container.getChildAt(index)).getChildAt(2);
            text.setTextColor(getResources().getColor(SELECTED_TEXT));
        }
    }

    private void setSliderPos(int index) {
        // Integer slot width times index: a 301px view with 3 buttons has 100px slots, so index 2
        // sits at 200px.
        m_slider.setTranslationX((getWidth() / m_buttons_count) * index);
    }

    private void translateSlider() {
        // The division is done in int before the float cast, the same as setSliderPos, so animated
        // and jumped positions agree.
        float newPosition = (float) (getWidth() / m_buttons_count) * m_selected_button_index;

        // Animates translationX from the slider's current x to the target; the overshoot briefly
        // passes the target before it settles.
        ObjectAnimator lineTranslation = ObjectAnimator.ofFloat(
                m_slider,
                View.TRANSLATION_X,
                m_slider.getX(),
                newPosition
        );
        lineTranslation.setInterpolator(new OvershootInterpolator());
        lineTranslation.setDuration(DURATION);
        lineTranslation.start();
    }

    public void setOnCustomSwitcherClickListener(OnCustomSwitcherClickListener listener) {this.m_listener = listener;}

    public void setSelected(int index) {
        m_selected_button_index = index;
        setSliderPos(index);
        for(int i = 0; i < m_btn_container.getChildCount(); ++i) {
            TextView text = (TextView) ((ViewGroup) m_btn_container.getChildAt(i)).getChildAt(2);
            // Pending fades are cancelled first so a running animator cannot repaint a label after
            // the colors below are set.
            if(text.getTag() instanceof ValueAnimator) {
                ((ValueAnimator) text.getTag()).cancel();
            }
            if(i != index) {
                text.setTextColor(getResources().getColor(NORMAL_TEXT));
            }
        }
        selectTextInButton(index, false);
    }
    public int getSelected() {return m_selected_button_index;}

    public interface OnCustomSwitcherClickListener {
        void onCustomSwitcherClickListener(View v, int index);
    }
}
