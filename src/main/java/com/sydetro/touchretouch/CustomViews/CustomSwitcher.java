/*
 * Draws a row of text buttons over a thin horizontal line, with a thicker slider bar that marks
 * the selected button. Children are added in a fixed order (line, button container, slider), so
 * the slider draws on top. The slider is one button wide and is placed by translationX = width /
 * count * index, mirrored for right-to-left locales. A tap animates the slider, fades the title
 * colours and then reports the index to the listener; setSelected jumps without either.
 */
package com.sydetro.touchretouch.CustomViews;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.touchretouch.R;

import java.util.Locale;

public class CustomSwitcher extends FrameLayout implements View.OnClickListener {

    /**
     * These hold colour resource ids, not colour values; each use resolves them against the
     * current theme.
     */
    private final static int NORMAL_VIEW  = R.color.export_normal;
    private final static int SELECTED_VIEW  = R.color.aquamarine;
    private final static int NORMAL_TEXT  = R.color.export_normal;
    private final static int SELECTED_TEXT  = R.color.aquamarine;

    /**
     * Milliseconds for both the slider move and the title colour fade.
     */
    private final static int DURATION   = 500;
    /**
     * A top margin in dp for each title.
     */
    private final static int TEXT_MARGIN = 28;

    /**
     * In sp, and also the upper bound for auto-sizing.
     */
    private final static int TEXT_SIZE = 11;

    private View m_slider;

    private LinearLayout m_btn_container;

    private int m_buttons_count;
    private int m_selected_button_index;
    private int m_line_height;
    private boolean m_init_button;
    private OnCustomSwitcherClickListener m_listener;
    /**
     * True for left-to-right locales; false mirrors slider positions so index 0 sits at the right
     * end.
     */
    private boolean mLayoutDirectionTraditional;

    public CustomSwitcher(Context context) {
        super(context);
        init(context);
    }

    public CustomSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mLayoutDirectionTraditional = TextUtils.getLayoutDirectionFromLocale( Locale.getDefault())==View.LAYOUT_DIRECTION_LTR;
        m_buttons_count = 0;
        m_selected_button_index = 0;
        // One dp in pixels. The base line uses it and the slider twice it, e.g. 2 px and 4 px at a
        // density of 2.
        m_line_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        createHorizontalView(context);
        m_btn_container = createContainer(context);

        // Sample buttons give the layout editor something to draw; at runtime buttons come only
        // from initButtons.
        if (this.isInEditMode()){
            m_btn_container.addView(createButton(context, "jpeg"));
            m_btn_container.addView(createButton(context, "png"));
        }

        m_slider = createSliderView(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped until buttons exist, since the slider width divides by the count; e.g. width 300
        // with 3 buttons gives a 100 px slider.
        if (m_buttons_count > 0) {
            m_slider.setLayoutParams(new FrameLayout.LayoutParams(this.getWidth() / m_buttons_count, m_line_height * 2, Gravity.CENTER_VERTICAL));
            setSliderPos(m_selected_button_index);
        }
    }

    /**
     * The container fills this view so its weighted buttons split the full width evenly.
     */
    private LinearLayout createContainer(final Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(container);

        return container;
    }

    /**
     * Zero width with weight 1 makes all buttons share the width equally. m_buttons_count counts
     * the buttons made here since the last reset and must match the container's children for the
     * slider math.
     */
    private View createButton(final Context context, String title) {
        LinearLayout btn = new LinearLayout(context);
        btn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        btn.setOrientation(LinearLayout.VERTICAL);
        btn.addView(createTextView(context, title));
        btn.setOnClickListener(this);
        m_buttons_count++;
        return btn;
    }

    private View createTextView(final Context context, String title) {
        return createTextView(context, title, TEXT_SIZE, null, NORMAL_TEXT);
    }

    /**
     * selected is a colour resource id, or -1 to keep the default colour. Auto-size lets a long
     * title shrink on its single line in 1 sp steps down to half the size: with 11 sp the range is
     * 5 to 11 sp after the int cast.
     */
    private View createTextView(final Context context, String title, float textSize, Typeface font, int selected) {
        TextView txt = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER;
        params.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_MARGIN, getResources().getDisplayMetrics());
        txt.setGravity(Gravity.CENTER);
        txt.setLayoutParams(params);
        if (font != null) txt.setTypeface(font);
        txt.setText(title);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        txt.setAutoSizeTextTypeUniformWithConfiguration((int)(textSize*0.5), (int)textSize, 1, TypedValue.COMPLEX_UNIT_SP);
        txt.setMaxLines(1);
        if (selected != -1) txt.setTextColor(context.getResources().getColorStateList(selected, context.getTheme()));
        return txt;
    }

    private View createHorizontalView(final Context context) {
        View middle_line = new View(context);
        middle_line.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_line_height, Gravity.CENTER));
        middle_line.setBackgroundColor(getResources().getColor(NORMAL_VIEW, context.getTheme()));
        this.addView(middle_line);
        return middle_line;
    }

    private View createSliderView(final Context context) {

        View slider = new View(context);
        // Starts full width and one line high; onSizeChanged or initButtons resizes it to one
        // button wide and two lines high.
        slider.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_line_height, Gravity.CENTER_VERTICAL));
        slider.setBackgroundColor(getResources().getColor(SELECTED_VIEW, context.getTheme()));
        this.addView(slider);
        return slider;
    }

    @Override
    public void onClick(View v) {
        // The listener gets the same index the slider moved to. getPressedButtonIndex also starts
        // the title colour fades as a side effect.
        switchTo(getPressedButtonIndex(v));
        if (m_listener != null) m_listener.onCustomSwitcherClickListener(v, getPressedButtonIndex(v));
        invalidate();
    }

    /**
     * buttons must be non-empty and chosen a valid index: the posted code divides by the count and
     * reads the title at chosen.
     */
    public void initButtons(String[] buttons, final int chosen) {
        m_btn_container.removeAllViews();
        m_buttons_count = 0;

        m_selected_button_index = chosen;
        for (int i=0; i<buttons.length; i++)
            m_btn_container.addView(createButton(getContext(), buttons[i]));

        // Deferred to the UI queue so the width is read later rather than now, when freshly added
        // views may still be 0 wide. The chosen title is coloured without animation.
        post(() -> {
            m_slider.setLayoutParams(new FrameLayout.LayoutParams(CustomSwitcher.this.getWidth() / m_buttons_count, m_line_height * 2, Gravity.CENTER_VERTICAL));
            setSliderPos(m_selected_button_index);
            selectTextInButton(m_selected_button_index, false);
        });
    }

    /**
     * Finds v among the container's children, returning 0 if it is absent. On the way it fades the
     * pressed title to the selected colour and fades any other title not already at the normal
     * colour back to it. Each button's first child is taken as its TextView, as createButton
     * builds it.
     */
    private int getPressedButtonIndex(View v) {
        int chosen_index = 0;
        for (int i=0; i<m_btn_container.getChildCount(); i++) {
            TextView btn_title = (TextView) ((ViewGroup) m_btn_container.getChildAt(i)).getChildAt(0);
            if (m_btn_container.getChildAt(i) == (v)) {
                setTextSelected(btn_title, true);
                chosen_index = i;
            } else if (btn_title.getCurrentTextColor() != (getResources().getColor(NORMAL_TEXT, getContext().getTheme())))
                setTextSelected(btn_title, false);
        }
        return chosen_index;
    }

    private void setTextSelected(TextView txt, boolean selected) {
        // Starts from whatever colour the title shows now, so an interrupted fade carries on from
        // its midpoint colour. The animator goes into the tag so setSelected can cancel it.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), txt.getCurrentTextColor(), (selected)? getResources().getColor(SELECTED_TEXT, getContext().getTheme()) : getResources().getColor(NORMAL_TEXT, getContext().getTheme()));
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                txt.setTextColor((int) animation.getAnimatedValue());
            }
        });
        txt.setTag(animator);
        animator.start();
    }

    private void switchTo(int index) {
        m_selected_button_index = index;
        translateSlider();
        invalidate();
    }

    private void selectTextInButton(int index) {
        TextView btn_title = (TextView) ((ViewGroup) m_btn_container.getChildAt(index)).getChildAt(0);
        setTextSelected(btn_title, true);
    }

    /**
     * Without animation the colour is set at once; initButtons and setSelected use this path.
     */
    private void selectTextInButton(int index, boolean use_animation) {
        if (use_animation) selectTextInButton(index);
        else {
            TextView btn_title = (TextView) ((ViewGroup) m_btn_container.getChildAt(index)).getChildAt(0);
            btn_title.setTextColor(getResources().getColor(SELECTED_VIEW, getContext().getTheme()));
        }
    }

    /**
     * The integer division comes first: width 300 with 3 buttons puts index 0 at 0 in LTR and at
     * 100 * (3 - 1 - 0) = 200 in RTL.
     */
    private void setSliderPos(int index) {
        if (mLayoutDirectionTraditional)
            m_slider.setTranslationX(this.getWidth()/ m_buttons_count * index);
        else
            m_slider.setTranslationX(this.getWidth()/ m_buttons_count * (m_buttons_count - 1 - index));
    }

    private void translateSlider() {
        // Same target as setSliderPos. The animation starts from the slider's current x, and the
        // overshoot interpolator carries it past the target before it settles.
        float newX = (float) (this.getWidth() / m_buttons_count) * (mLayoutDirectionTraditional ? m_selected_button_index : m_buttons_count - 1 - m_selected_button_index);

        ObjectAnimator animator = ObjectAnimator.ofFloat(m_slider, View.TRANSLATION_X, new float[]{ m_slider.getX(), newX});
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(DURATION);
        animator.start();
    }

    public void setOnCustomSwitcherClickListener(OnCustomSwitcherClickListener listener) { m_listener = listener; }

    /**
     * Jumps without animation and does not notify the listener; other titles go back to the
     * normal colour.
     */
    public void setSelected(int index) {
        m_selected_button_index = index;
        setSliderPos(index);
        for (int i=0; i<m_btn_container.getChildCount(); i++) {
            TextView btn_title = (TextView) ((ViewGroup) m_btn_container.getChildAt(i)).getChildAt(0);
            // Cancelling first stops a running fade from overwriting the colours set below.
            if (btn_title.getTag() instanceof ValueAnimator) ((ValueAnimator) btn_title.getTag()).cancel();
            if (i != index) btn_title.setTextColor(getResources().getColor(NORMAL_TEXT, getContext().getTheme()));
        }
        selectTextInButton(index, false);
    }

    /**
     * Updated before the listener runs, so it already holds the new index inside the callback.
     */
    public int getSelected() { return m_selected_button_index; }

    /**
     * Called after each tap with the tapped button view and its index.
     */
    public interface OnCustomSwitcherClickListener{
        void onCustomSwitcherClickListener(View v, int pressed_button_index);
    }

}
