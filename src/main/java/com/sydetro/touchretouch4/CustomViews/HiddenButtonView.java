/*
 * Builds a compact, right-aligned control from two children: an image button and a text "blind"
 * that the user taps to slide aside, revealing or covering the button. Each constructor ends in
 * init, which starts with the button hidden. A tap on the blind, or a call to showButton or
 * hideButton, runs toggle. toggle animates the blind's left margin frame by frame and fades the
 * button in or out. m_button_hidden records the last requested state, so repeated show or hide
 * calls are ignored.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.touchretouch4.R;

@SuppressLint("RtlHardcoded")
public class HiddenButtonView
    extends FrameLayout
    implements View.OnClickListener
{
    protected ImageView m_button;
    protected TextView m_blind_view;
    /**
     * True once the button is hidden or animating toward hidden; it is changed only after toggle
     * has started.
     */
    protected boolean m_button_hidden;

    public HiddenButtonView(final Context context)
    {
        super(context);
        init();
    }

    public HiddenButtonView(final Context context, final AttributeSet attr)
    {
        super(context, attr);
        init();
    }

    public HiddenButtonView(final Context context, final AttributeSet attr, final int defStyle)
    {
        super(context, attr, defStyle);
        init();
    }

    protected FrameLayout.LayoutParams createParams(final int gravity)
    {
        final FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                         FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        return params;
    }

    public void hideButton()
    {
        // The no-argument form takes the shared duration from resources.
        final int duration = getContext().getResources().getInteger(R.integer.animation_duration);
        hideButton(duration);
    }

    public void hideButton(final long duration)
    {
        // The request is dropped if the button is already hidden, so no second animation starts.
        if (m_button_hidden)
        {
            return;
        }

        toggle(false, duration);

        m_button_hidden = true;
        m_button_hidden = true;
    }

    protected void init()
    {
        m_button = m_button = new ImageView(getContext());
        // The button takes whatever id this view got from its layout attributes; with the
        // context-only constructor there is none.
        m_button.setId(this.getId());
        // Both children are pinned right and vertically centred, so the blind sits over the button
        // until toggle moves it.
        m_button.setLayoutParams(createParams(Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        addView(m_button);

        m_blind_view = m_blind_view = new TextView(getContext());
        m_blind_view.setLayoutParams(createParams(Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // The blind handles its own taps, while the button's listener comes from
        // setOnClickListener.
        m_blind_view.setOnClickListener(this);
        // 110 dp is converted to pixels for this screen, e.g. 220 px at density 2. With two lines
        // and an end ellipsis, long labels stay inside that box.
        m_blind_view.setMaxWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                                                                getResources().getDisplayMetrics()));
        m_blind_view.setMaxLines(2);
        m_blind_view.setEllipsize(TextUtils.TruncateAt.END);
        addView(m_blind_view);
        setBlindId(R.id.btnBlindView);

        // The flag starts true to match the INVISIBLE button below, so the first tap on the blind
        // shows the button.
        m_button_hidden = true;
        m_button_hidden = true;

        m_button.setVisibility(INVISIBLE);
    }

    public boolean isButtonHidden()
    {
        return m_button_hidden;
    }

    @Override
    public void onClick(final View v)
    {
        if (v == m_blind_view)
        {
            final int duration =
                getContext().getResources().getInteger(R.integer.animation_duration);
            // Passing the current flag as show reveals a hidden button and hides a shown one. The
            // flag is flipped only afterwards, so it then holds the new state.
            toggle(m_button_hidden, duration);

            // The blind reads as selected while the button is being revealed.
            m_blind_view.setSelected(m_button_hidden);

            m_button_hidden = !m_button_hidden;

            m_button.setSelected(false);
        }
    }

    public void setBlindId(final int id)
    {
        m_blind_view.setId(id);
    }

    public void setBlindResource(final int drawable)
    {
        m_blind_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        m_blind_view.setGravity(Gravity.CENTER);
    }

    public void setBtnMoreSelected(final boolean pressed)
    {
        m_button.setSelected(pressed);
    }

    public void setButtonResource(final int drawable)
    {
        m_button.setImageResource(drawable);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l)
    {
        m_button.setOnClickListener(l);
    }

    public void showButton()
    {
        final int duration = getContext().getResources().getInteger(R.integer.animation_duration);
        showButton(duration);
    }

    public void showButton(final long duration)
    {
        if (!m_button_hidden)
        {
            return;
        }

        toggle(true, duration);

        m_button_hidden = false;
        m_button_hidden = false;
    }

    protected void toggle(final boolean show, final long duration)
    {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_blind_view.getLayoutParams();
        // Left gravity turns leftMargin into the blind's x offset, which the animation then
        // drives.
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        // Widths and positions are read once from the current layout and captured by the
        // animation, so later layout passes do not change its target.
        final int widthDiff = m_blind_view.getWidth() - m_button.getWidth();
        final int buttonLeft = m_button.getLeft();
        final int blindLeft = m_blind_view.getLeft();

        final Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(final float interpolatedTime, final Transformation t)
            {
                final long t1 = SystemClock.uptimeMillis();

                float offset = interpolatedTime;

                // When hiding, the offset grows from 0 to 1; when showing, it falls from 1 to 0.
                if (show)
                {
                    offset = 1.0f - interpolatedTime;
                }

                // Hiding example: the button is at left 200 and 40 wide, and the blind is 100
                // wide. widthDiff is 60, so the margin grows to 140 and the blind's right edge
                // meets the button's right edge at 240. Showing shrinks the margin from the
                // blind's current left back to 0.
                params.leftMargin = params.leftMargin =
                    (int)((show ? blindLeft : buttonLeft - widthDiff) * offset);
                // Each frame needs a layout pass for the changed margin to take effect.
                m_blind_view.requestLayout();

                SystemOperations.d("Animation t = " + (SystemClock.uptimeMillis() - t1));
            }
        };

        a.setDuration(duration);
        m_blind_view.startAnimation(a);

        Animation b;

        if (show)
        {
            // The button is made visible first so the fade-in can be seen; that fade keeps the
            // duration from its resource.
            m_button.setVisibility(View.VISIBLE);

            b = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            m_button.startAnimation(b);
        }
        else
        {
            // The button turns invisible at once, but a parent still draws a child with a running
            // animation, so the fade-out plays over the given duration.
            m_button.setVisibility(View.INVISIBLE);

            b = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            b.setDuration(duration);
            m_button.startAnimation(b);
        }
    }
}
