/*
 * Builds a row of page indicator bubbles. Each is an equally wide FrameLayout with a square icon
 * centred in it, using a state-list drawable. selectPage marks one bubble selected and the rest
 * unselected, so the drawable shows which page is current. The row starts with four bubbles and no
 * listener. setPagesCount rebuilds it with a new count and a click listener, and selects page 0.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydetro.touchretouch.R;

public class ViewPageController extends LinearLayout {

    private int m_pages_count = 4;
    private LayoutParams       m_button_params;
    private FrameLayout.LayoutParams m_icon_params;
    private int     m_drawable;
    private int     m_size;
    private OnClickPageItemListener m_listener;

    public ViewPageController(Context context) {
        super(context);
        init();
    }

    public ViewPageController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // Style setters change only the stored values, so bubbles built before the change keep
        // their old drawable and size until setPagesCount rebuilds the row.
        m_drawable = R.drawable.hint_page_selector;

        m_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

        // Width 0 with weight 1 splits the row evenly; for example, four bubbles in 400 px get 100
        // px each.
        m_button_params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);

        m_icon_params = new FrameLayout.LayoutParams(m_size, m_size, Gravity.CENTER);

        setOrientation(LinearLayout.HORIZONTAL);

        setUpButtons();
        selectPage(0);
    }

    private void setUpButtons() {
        this.removeAllViews();
        for (int i = 0; i < m_pages_count; i++) {
            this.addView(createBubbleButton());
        }
    }

    private FrameLayout createBubbleButton() {
        FrameLayout bubble_button = new FrameLayout(getContext());

        // Every bubble shares this single params object, so setBubbleMargins changes all existing
        // bubbles once layout runs again. setBubbleSize, by contrast, creates new icon params that
        // only later bubbles use.
        bubble_button.setLayoutParams(m_button_params);

        ImageView icon = new ImageView(getContext());
        icon.setLayoutParams(m_icon_params);
        icon.setBackgroundResource(m_drawable);
        bubble_button.addView(icon);

        // The listener is checked when each bubble is built, so bubbles created in init stay
        // unclickable until setPagesCount supplies a listener.
        if (m_listener != null) {
            bubble_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View selected_view) {

                    // The loop finds the clicked bubble's index by identity, then notifies the
                    // listener before moving the selection.
                    for (int i = 0; i < getChildCount(); i++) {

                        FrameLayout current_bubble = (FrameLayout) getChildAt(i);

                        if (current_bubble == selected_view) {
                            m_listener.onClickPageItem(selected_view, i);
                            selectPage(i);
                        }
                    }
                }
            });
        }
        return bubble_button;
    }

    public void selectPage(int index) {

        for (int i = 0; i < getChildCount(); i++) {
            View current_bubble = getChildAt(i);
            if (i == index) {
                // Selecting the FrameLayout also passes the selected state to its ImageView, which
                // is what switches the icon's drawable. An index out of range, such as -1, leaves
                // every bubble unselected.
                current_bubble.setSelected(true);
            } else {
                current_bubble.setSelected(false);
            }
        }
    }

    public void setPagesCount(int count, OnClickPageItemListener listener) {
        m_pages_count = count;
        m_listener = listener;
        setUpButtons();
        selectPage(0);
    }

    public void setDrawable(int resId) {
        m_drawable = resId;
    }

    public void setBubbleSize(int dimen) {
        m_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimen, getResources().getDisplayMetrics());
        m_icon_params = new FrameLayout.LayoutParams(m_size, m_size, Gravity.CENTER);
    }

    public void setBubbleMargins(int dimen) {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimen, getResources().getDisplayMetrics());
        m_button_params.leftMargin = margin;
        m_button_params.rightMargin = margin;
    }

    public interface OnClickPageItemListener {
        void onClickPageItem(View selected_view, int position);
    }
}
