/*
 * Lays out a horizontal row of equal-weight buttons separated by thin views. Behind them it paints
 * a rounded background, a border, a fill for the selected button and a darker fill while a button
 * is held down. The fill rectangles are derived from the size captured in onSizeChanged and from
 * the button count, and dispatchDraw paints them before the children so the labels sit on top. A
 * click updates the selected index and notifies an optional listener, while press state arrives
 * from SegmentedButton on each drawable-state change. init adds two placeholder buttons, and
 * initButtons replaces them with real titles.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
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

import com.sydetro.touchretouch4.R;

public class SegmentedControl extends LinearLayout implements View.OnClickListener
{
    private Paint  m_paint;
    private Paint  m_border_paint;
    private Paint  m_selected_paint;
    private Paint  m_highlighted_paint;
    /**
     * The whole control inset by the border padding, built in onSizeChanged; dispatchDraw draws it
     * without a null check, so a size change must happen before drawing.
     */
    private RectF  m_rect;
    /**
     * The selected fill: a rounded rect plus a plain rect that squares off the corners facing
     * neighbouring buttons.
     */
    private RectF m_selected_rect;
    private RectF m_selected_rect2;
    /**
     * Press-highlight rects, set only while a button is held and cleared on release.
     */
    RectF m_highlighted_rect;
    RectF m_highlighted_rect2;

    private float  m_width;
    private float  m_height;
    private int    m_border_width;
    private int    m_border_padding;
    private float  m_rounded_coef;

    private int    m_buttons_count;
    private int    m_selected_button_index;

    private OnSegmentedButtonClickListener  m_listener;

    public interface OnSegmentedButtonClickListener
    {
        void onSegmentedButtonClickListener( View v, int selectedButtonIndex );
    }

    public SegmentedControl( Context context )
    {
        super( context );
        init( context);
    }

    public SegmentedControl( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init( context );
    }


    private void addButton( Context context, String title )
    {
        // Separators go only between buttons, so the children alternate button, separator, button;
        // getPressedButtonIndex depends on this order.
        if ( m_buttons_count > 0 )
            addSeparator( context);

        SegmentedButton button = new SegmentedButton(context);
        // A width of 0 with weight 1 makes the buttons share the width left after the separators
        // equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f );
        button.setLayoutParams(params);
        button.setOnClickListener(this);
        button.addView(createTextView(context, title));
        button.setOnDrawableStateChangedListener(new SegmentedButton.OnDrawableStateChangedListener()
        {

            @Override
            public void OnDrawableStateChanged(View v, boolean pressed)
            {
                // On press, the highlight rects are built and the view is redrawn; on release,
                // both rects are cleared and the view is redrawn.
                if (pressed)
                {
                    initHighlightedRect( getPressedButtonIndex(v) );
                }
                else
                {
                    m_highlighted_rect = null;
                    m_highlighted_rect2 = null;
                    invalidate();
                }
            }
        } );
        addView(button);

        m_buttons_count++;
    }

    private void addSeparator(Context context)
    {
        View segmentedSeparatorView = new View(context);
        // Each separator is one border width wide and is inset top and bottom by the border
        // padding.
        LinearLayout.LayoutParams separatorLinerLayoutParams = new LinearLayout.LayoutParams( m_border_width, ViewGroup.LayoutParams.MATCH_PARENT );
        separatorLinerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        separatorLinerLayoutParams.setMargins(0, m_border_padding, 0, m_border_padding);
        segmentedSeparatorView.setLayoutParams(separatorLinerLayoutParams);
        segmentedSeparatorView.setBackgroundColor(getResources().getColor(R.color.blue_zodiac));
        addView(segmentedSeparatorView);
    }

    private TextView createTextView( Context context, String title )
    {
        TextView text_view = new TextView(context);
        text_view.setTextSize(12);
        text_view.setTextColor(getResources().getColorStateList(R.color.button_segm_text_color));
        text_view.setText(title);
        text_view.setGravity(Gravity.CENTER);
        return text_view;
    }

    /**
     * Finds the child index of the view and halves it. With children button0, sep, button1, sep,
     * button2, button2 sits at index 4, which gives 4 / 2 = 2. A view that is not found yields 0.
     */
    final int getPressedButtonIndex( View pressedButton )
    {
        int selectedButtonIndex = 0;
        for ( int i = 0; i < getChildCount(); i++ )
        {
            if (getChildAt(i) == pressedButton)
            {
                selectedButtonIndex = i / 2; // 2, because buttons alternate with separator views
            }
        }
        return selectedButtonIndex;
    }

    private void init( Context context )
    {
        setOrientation(HORIZONTAL);

        m_buttons_count = 0;
        m_selected_button_index = 0;

        m_border_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());;
        m_border_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        m_rounded_coef = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        m_paint = new Paint();
        m_paint.setAntiAlias( true );
        m_paint.setStyle( Paint.Style.FILL );
        m_paint.setColor( getResources().getColor( R.color.dark_jungle_green_exp ) );

        m_border_paint = new Paint();
        m_border_paint.setAntiAlias( true );
        m_border_paint.setStyle( Paint.Style.STROKE );
        m_border_paint.setStrokeWidth( m_border_width );
        m_border_paint.setColor( getResources().getColor( R.color.blue_zodiac ) );

        m_selected_paint = new Paint();
        m_selected_paint.setAntiAlias( true );
        m_selected_paint.setStyle( Paint.Style.FILL );
        m_selected_paint.setColor( getResources().getColor(R.color.blue_zodiac) );

        m_highlighted_paint = new Paint();
        m_highlighted_paint.setAntiAlias( true );
        m_highlighted_paint.setStyle(Paint.Style.FILL);
        m_highlighted_paint.setColor( getResources().getColor(R.color.black_pearl) );

        // Placeholder titles, which initButtons replaces.
        addButton( context, "test" );
        addButton( context, "only" );
    }

    final void initHighlightedRect(int buttonIndex)
    {
        // m_width is 0 until onSizeChanged runs, so every rect made earlier collapses to the
        // padding. A button count of 0 makes this a float division by zero.
        float buttonWidth = m_width/m_buttons_count;

        // Example with two buttons, a width of 300, a padding of 1 and corners of 4: buttonWidth
        // is 150, and pressing index 1 gives a rounded rect from 151 to 299 plus a square rect
        // from 150 to 295. The square rect flattens the left corners, while the right edge keeps
        // its rounding.
        m_highlighted_rect = new RectF( 0 + m_border_padding + buttonIndex * buttonWidth, 0 + m_border_padding, buttonIndex*buttonWidth + buttonWidth - m_border_padding, m_height - m_border_padding);

        // A middle button gets a square fill across its full width, so neither side looks rounded.
        if ( buttonIndex > 0 && buttonIndex < m_buttons_count - 1 )
        {
            m_highlighted_rect2 = new RectF( 0 + buttonIndex * buttonWidth, 0 + m_border_padding, 0 + buttonIndex * buttonWidth + buttonWidth, m_height - m_border_padding );
        }

        if ( buttonIndex == m_buttons_count - 1 && m_buttons_count > 1 )
        {
            m_highlighted_rect2 = new RectF( 0 + buttonIndex * buttonWidth, 0 + m_border_padding, 0 + buttonIndex * buttonWidth + buttonWidth - m_border_padding - m_rounded_coef, m_height - m_border_padding);
        }

        if (buttonIndex == 0 && m_buttons_count > 1)
        {
            m_highlighted_rect2 = new RectF( 0 + m_border_padding + buttonIndex * buttonWidth + m_rounded_coef, 0 + m_border_padding, 0 + buttonIndex * buttonWidth + buttonWidth, m_height - m_border_padding);
        }

        invalidate();
    }

    /**
     * Uses the same geometry as initHighlightedRect but does not invalidate; onClick and
     * setSelected invalidate after calling it.
     */
    private void initSelectedRect(int buttonIndex)
    {
        float buttonWidth = m_width/m_buttons_count;

        m_selected_rect = new RectF( 0 + m_border_padding + buttonIndex * buttonWidth, 0 + m_border_padding, buttonIndex*buttonWidth + buttonWidth - m_border_padding, m_height - m_border_padding);

        if ( buttonIndex > 0 && buttonIndex < m_buttons_count - 1 )
        {
            m_selected_rect2 = new RectF( 0 + buttonIndex * buttonWidth, 0 + m_border_padding, 0 + buttonIndex * buttonWidth + buttonWidth, m_height - m_border_padding );
        }

        if ( buttonIndex == m_buttons_count - 1 && m_buttons_count > 1 )
        {
           m_selected_rect2 = new RectF( 0 + buttonIndex * buttonWidth, 0 + m_border_padding, 0 + buttonIndex * buttonWidth + buttonWidth - m_border_padding - m_rounded_coef, m_height - m_border_padding);
        }

        if (buttonIndex == 0 && m_buttons_count > 1)
        {
           m_selected_rect2 = new RectF( 0 + m_border_padding + buttonIndex * buttonWidth + m_rounded_coef, 0 + m_border_padding, 0 + buttonIndex * buttonWidth + buttonWidth, m_height - m_border_padding);
        }
    }

    /**
     * The order matters: background fill, border stroke, selected fill, press highlight, and
     * finally the children through super, so the text draws on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        canvas.drawRoundRect(m_rect, m_rounded_coef, m_rounded_coef, m_paint);

        canvas.drawRoundRect(m_rect, m_rounded_coef, m_rounded_coef, m_border_paint);

        canvas.drawRoundRect(m_selected_rect, m_rounded_coef, m_rounded_coef, m_selected_paint);

        if (m_selected_rect2 != null)
            canvas.drawRect(m_selected_rect2, m_selected_paint);

        if ( m_highlighted_rect != null)
            canvas.drawRoundRect(m_highlighted_rect, m_rounded_coef, m_rounded_coef, m_highlighted_paint);

        if (m_highlighted_rect2 != null)
            canvas.drawRect(m_highlighted_rect2, m_highlighted_paint);

        super.dispatchDraw(canvas);
    }

    public int getSelected()
    {
        return m_selected_button_index;
    }

    /**
     * A FrameLayout that reports each drawable-state change together with its current pressed
     * flag.
     */
    static final class SegmentedButton extends FrameLayout
    {

        public interface OnDrawableStateChangedListener
        {
            void OnDrawableStateChanged(View v, boolean pressed);
        }

        private SegmentedButton.OnDrawableStateChangedListener m_listener;

        public SegmentedButton( Context context )
        {
            super( context );
        }

        public SegmentedButton( Context context, AttributeSet attrs, int defStyle )
        {
            super( context, attrs, defStyle );
        }

        public SegmentedButton( Context context, AttributeSet attrs )
        {
            super( context, attrs );
        }

        @Override
        protected void drawableStateChanged()
        {
            super.drawableStateChanged();

            // drawableStateChanged can run during construction, before any listener is set, hence
            // the null check.
            if ( m_listener != null )
                m_listener.OnDrawableStateChanged( this, this.isPressed() );
        }

        public void setOnDrawableStateChangedListener( SegmentedButton.OnDrawableStateChangedListener listener )
        {
            m_listener = listener;
        }

    }

    /**
     * Removes the separators as well and resets the selection to 0. The selected rect is
     * recomputed for the new button count.
     */
    public void initButtons( String[] buttons_names)
    {
        removeAllViews();
        m_buttons_count = 0;
        m_selected_button_index = 0;
        for ( String button_name : buttons_names )
            addButton( getContext(), button_name );
        // Cleared because initSelectedRect leaves the second rect untouched when no branch
        // applies, as with a single button.
        m_selected_rect2 = null;
        setSelected(0);
    }

    @Override
    public void onClick(View v)
    {
        // The index comes from the clicked view's position among the children, and the listener
        // receives the same index.
        m_selected_button_index = getPressedButtonIndex(v);

        initSelectedRect(m_selected_button_index);

        if ( m_listener != null )
            m_listener.onSegmentedButtonClickListener( v, getPressedButtonIndex(v) );

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // The size is stored for the rect math, and the selected rect is rebuilt because it
        // depends on that size.
        m_width = w;
        m_height = h;

        m_rect = new RectF(0 + m_border_padding , 0 + m_border_padding, w - m_border_padding, h - m_border_padding );

        initSelectedRect(m_selected_button_index);
    }

    public void setOnSegmentedButtonClickListener( OnSegmentedButtonClickListener listener )
    {
        m_listener = listener;
    }

    /**
     * An overload that takes an index rather than View's boolean; it redraws but does not call the
     * click listener.
     */
    public void setSelected( int buttonIndex )
    {
        m_selected_button_index = buttonIndex;

        initSelectedRect(buttonIndex);

        invalidate();
    }

}
