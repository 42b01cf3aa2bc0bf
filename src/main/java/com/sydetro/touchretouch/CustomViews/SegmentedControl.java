/*
 * Draws a horizontal row of equal-width text buttons inside a rounded, bordered background. A
 * rounded pill sits behind the chosen button, and a second pill appears while a button is held
 * down. Each button is a SegmentedButton frame holding one TextView, and taps reach onClick, which
 * updates text selection, moves the pill and notifies the OnSegmentedButtonClickListener. Pill
 * geometry divides the stored width evenly by m_buttons_count, so it depends on onSizeChanged
 * having run and on every button getting the same layout weight.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.touchretouch.R;

public class SegmentedControl extends LinearLayout implements View.OnClickListener {

    private int m_border_width;
    private int m_border_padding;
    private int m_inner_padding;
    private float m_rounded_coef_outer;
    private float m_rounded_coef_inner;
    private int m_buttons_count;
    private int m_selected_button_index;
    /**
     * Last size from onSizeChanged; zero until the first layout, and every rectangle below is
     * derived from them.
     */
    private float m_width;
    private float m_height;
    /**
     * Outer rectangle inset by m_border_padding so the 1dp stroke, which is centred on the edge,
     * stays inside the view.
     */
    private RectF m_rect;
    private Paint m_paint;
    private Paint m_border_paint;
    private RectF m_selected_rect;
    /**
     * Pill behind the pressed button; null when nothing is pressed, which dispatchDraw uses to
     * skip it.
     */
    private RectF m_highlighted_rect;
    private Paint m_selected_paint;
    private Paint m_highlighted_paint;


    private OnSegmentedButtonClickListener m_listener;

    private static final int BACKGROUND_VIEW = R.color.black;
    private static final int NORMAL_VIEW = R.color.export_normal;
    private static final int SELECTED_VIEW = R.color.white;
    private static final int HIGHLIGHTED_VIEW = R.color.export_normal;
    private static final int NORMAL_TEXT = R.color.export_normal;
    private static final int SELECTED_TEXT = R.color.black;

    /**
     * ColorStateList picks the first row whose states all match, so pressed, focused and selected
     * text take SELECTED_TEXT; the empty row matches anything and must stay last to supply
     * NORMAL_TEXT.
     */
    private int[][] states = new int[][] {
            new int[] { android.R.attr.state_pressed}, // pressed
            new int[] { android.R.attr.state_focused}, // focused
            new int[] { android.R.attr.state_selected}, // selected
            new int[] { }
    };

    /**
     * Field initializers run after the LinearLayout constructor returns, so getResources and
     * getContext are usable here; each entry pairs with the states row at the same index.
     */
    private int[] colors = new int[] {
            getResources().getColor(SELECTED_TEXT,getContext().getTheme()),
            getResources().getColor(SELECTED_TEXT,getContext().getTheme()),
            getResources().getColor(SELECTED_TEXT,getContext().getTheme()),
            getResources().getColor(NORMAL_TEXT,getContext().getTheme())
    };

    /**
     * Frame for one segment that reports each drawable state change with the current pressed flag,
     * so the parent can draw a press highlight without its own touch handling.
     */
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

    public SegmentedControl(Context context) {
        super(context);
        init(context);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        setOrientation(LinearLayout.HORIZONTAL);

        m_buttons_count = 0;
        m_selected_button_index = 0;

        // Values are converted from dp to pixels and the int casts truncate, so at density 1.5 the
        // 1dp border is 1px and the 4dp inner padding 6px.
        m_border_width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        m_border_padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        m_inner_padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        m_rounded_coef_outer = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        m_rounded_coef_inner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        m_paint = new Paint();
        m_paint.setAntiAlias(true);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setColor(getResources().getColor(BACKGROUND_VIEW, context.getTheme()));

        m_border_paint = new Paint();
        m_border_paint.setAntiAlias(true);
        m_border_paint.setStyle(Paint.Style.STROKE);
        m_border_paint.setStrokeWidth(m_border_width);
        m_border_paint.setColor(getResources().getColor(NORMAL_VIEW, context.getTheme()));

        m_selected_paint = new Paint();
        m_selected_paint.setAntiAlias(true);
        m_selected_paint.setStyle(Paint.Style.FILL);
        m_selected_paint.setColor(getResources().getColor(SELECTED_VIEW, context.getTheme()));

        m_highlighted_paint = new Paint();
        m_highlighted_paint.setAntiAlias(true);
        m_highlighted_paint.setStyle(Paint.Style.FILL);
        m_highlighted_paint.setColor(getResources().getColor(HIGHLIGHTED_VIEW, context.getTheme()));

        addButton(context,"Button 1");
        addButton(context,"Button 2");
    }

    private void addButton(Context context, String title){
        SegmentedButton button = new SegmentedButton(context);
        // Zero width with weight 1 gives every button an equal share, which the pill math in
        // initSelectedRect assumes.
        button.setLayoutParams(new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT,1));
        button.setOnClickListener(this);
        button.addView(addTextView(context,title));
        button.setOnDrawableStateChangedListener(new SegmentedButton.OnDrawableStateChangedListener() {
            @Override
            public void OnDrawableStateChanged(View button, boolean isPressed) {
                // The state callback also fires on release, which clears the highlight pill and
                // redraws.
                if (isPressed)
                    initHighlightedRect(getPressedButtonIndex(button));
                else {
                    m_highlighted_rect = null;
                    invalidate();
                }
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
     * Selecting the first frame also selects its TextView, because a ViewGroup passes setSelected
     * on to its children. If the size is not yet known, onSizeChanged later rebuilds the pill from
     * index 0.
     */
    public void initButtons(String[] titles){
        this.removeAllViews();
        m_buttons_count = 0;
        m_selected_button_index = 0;
        for (int i = 0; i < titles.length; i++)
            addButton(getContext(),titles[i]);

        if (titles.length > 0)
            getChildAt(0).setSelected(true);

        setSelected(0);
    }

    /**
     * Worked example: width 300, three buttons, index 1 and 8px padding give x from 108 to 192 and
     * y from 8 to height minus 8. It does not invalidate, so callers must redraw.
     */
    private void initSelectedRect(int index)
    {
        float btn_width = m_width / m_buttons_count;
        float start_x = index * btn_width;
        float end_x = start_x + btn_width;

        m_selected_rect = new RectF(m_inner_padding + start_x, m_inner_padding,
                end_x - m_inner_padding, m_height - m_inner_padding);
    }

    /**
     * Same geometry as initSelectedRect, but it redraws at once because it runs from press
     * callbacks.
     */
    private void initHighlightedRect(int index)
    {
        float btn_width = m_width / m_buttons_count;
        float start_x = index * btn_width;
        float end_x = start_x + btn_width;

        m_highlighted_rect = new RectF(m_inner_padding + start_x, m_inner_padding,
                end_x - m_inner_padding, m_height - m_inner_padding);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        m_width = w;
        m_height = h;
        m_rect = new RectF(m_border_padding, m_border_padding,
                w - m_border_padding, h - m_border_padding);
        // The press pill is not rebuilt here and keeps its old geometry until the next press or
        // release.
        initSelectedRect(m_selected_button_index);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Fill, border and pills come first and children last, so button text sits on top of the
        // pills.
        canvas.drawRoundRect(m_rect,m_rounded_coef_outer,m_rounded_coef_outer, m_paint);
        canvas.drawRoundRect(m_rect,m_rounded_coef_outer,m_rounded_coef_outer, m_border_paint);
        canvas.drawRoundRect(m_selected_rect,m_rounded_coef_inner,m_rounded_coef_inner, m_selected_paint);
        if (m_highlighted_rect != null) canvas.drawRoundRect(m_highlighted_rect,
                m_rounded_coef_inner,m_rounded_coef_inner, m_highlighted_paint);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View view) {
        // Only the tapped button's TextView is marked selected, so its text takes SELECTED_TEXT
        // and the others revert to NORMAL_TEXT.
        for (int i = 0; i < getChildCount(); i ++)
        {
            View child = getChildAt(i);

            if (child instanceof ViewGroup)
            {
                View textView = ((ViewGroup)child).getChildAt(0);
                textView.setSelected(child == view);
            }
        }
        m_selected_button_index = getPressedButtonIndex(view);

        // The pill moves before the listener runs, so a listener reading getSelected already sees
        // the new index.
        initSelectedRect(m_selected_button_index);


        if (m_listener != null)
            m_listener.onSegmentedButtonClickListener(view,getPressedButtonIndex(view));

        invalidate();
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

    /**
     * Moves only the pill and redraws; TextView selection changes only in onClick and initButtons.
     */
    public void setSelected(int index)
    {
        m_selected_button_index = index;
        initSelectedRect(m_selected_button_index);
        invalidate();
    }

    public int getSelected()
    {
        return m_selected_button_index;
    }
}
