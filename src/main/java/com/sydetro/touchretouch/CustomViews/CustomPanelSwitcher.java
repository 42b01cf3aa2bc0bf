/*
 * Builds a horizontally scrolling strip holding a left panel, a narrow button column and a right
 * panel, and flips between the two panels by smooth-scrolling. init creates the view tree once,
 * and onSizeChanged sizes each panel to 90% of the width and the button column to 10%, so one
 * panel plus the button fills the visible width. A tap on the button frame or a horizontal fling
 * over the gesture view both call switchPanels, which toggles m_active_left_panel and scrolls, and
 * then the stored click listener is told. Callers fill the panels through getLeftPanel and
 * getRightPanel.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sydetro.photoeditor.views.GestureView;
import com.sydetro.touchretouch.R;

public class CustomPanelSwitcher extends HorizontalScrollView {

    /**
     * True while the left panel is in view; onSizeChanged reads it to restore the right-panel
     * scroll position after a resize.
     */
    private boolean m_active_left_panel = true;

    private GestureView m_gesture_view;
    private LinearLayout m_left_panel;
    private LinearLayout m_right_panel;
    private LinearLayout m_container;
    private FrameLayout m_btn_switcher;
    private View.OnClickListener m_listener;

    public CustomPanelSwitcher(Context context) {
        super(context);
        init(context);
    }

    public CustomPanelSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomPanelSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Does not make this view clickable; the listener is only called after a panel switch by tap
     * or fling, with the button frame as the view, so the flag has already flipped.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        m_listener = l;
    }

    void init(Context context) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        setHorizontalScrollBarEnabled(false);

        // Child order sets the left-to-right layout: left panel, gesture view with the button,
        // then right panel. switchPanels relies on the gesture view sitting right after the left
        // panel.
        m_container = new LinearLayout(context);
        m_container.setOrientation(LinearLayout.HORIZONTAL);
        m_container.setVisibility(VISIBLE);
        addView(m_container);

        m_left_panel = new LinearLayout(context);
        m_left_panel.setBackgroundColor(Color.WHITE);
        m_left_panel.setOrientation(LinearLayout.HORIZONTAL);
        m_container.addView(m_left_panel);

        m_gesture_view = new GestureView(context);
        m_gesture_view.setOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if ((e1 == null) || (e2 == null)) return false;
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                // A fling counts only when it is mostly horizontal, travels more than 20 px and
                // has a horizontal speed above 100; e.g. from x=100 to x=160 with 10 px of
                // vertical drift at speed 500 switches. Direction is ignored, so any qualifying
                // fling toggles.
                if (Math.abs(distanceX) > Math.abs(distanceY) &&
                    Math.abs(distanceX) > 20 &&
                    Math.abs(velocityX) > 100) {
                    switchPanels();
                    if (m_listener != null) {
                        m_listener.onClick(m_btn_switcher);
                    }
                    return true;
                }
                return false;
            }
        });
        m_container.addView(m_gesture_view);

        m_btn_switcher = new FrameLayout(context);
        m_btn_switcher.setBackgroundColor(getResources().getColor(R.color.very_light_grey, context.getTheme()));
        m_btn_switcher.setVisibility(VISIBLE);
        m_btn_switcher.setId(R.id.btnSwitcher);
        m_btn_switcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPanels();
                if (m_listener != null) {
                    m_listener.onClick(v);
                }
            }
        });
        m_gesture_view.addView(m_btn_switcher);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_btn_switcher.addView(inflater.inflate(R.layout.view_panel_switcher_button, m_gesture_view, false));

        m_right_panel = new LinearLayout(context);
        m_right_panel.setBackgroundColor(Color.WHITE);
        m_right_panel.setOrientation(LinearLayout.HORIZONTAL);
        m_container.addView(m_right_panel);

        // The separators go inside the gesture view at its left and right edges, framing the
        // button between the two panels.
        addSeparator(m_gesture_view, Gravity.LEFT);
        addSeparator(m_gesture_view, Gravity.RIGHT);
    }

    /**
     * Inflating against parent gives the separator layout params of the parent's type; the cast
     * assumes they are FrameLayout params so gravity can be set.
     */
    private void addSeparator(ViewGroup parent, int gravity_) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View separator = inflater.inflate(R.layout.view_bottom_panel_separator, parent, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) separator.getLayoutParams();
        params.gravity = gravity_;
        separator.setLayoutParams(params);
        parent.addView(separator);
    }

    /**
     * Scrolling to the gesture view's left edge hides the left panel: with width 1000 the left
     * panel spans 0..900, so scrolling to 900 shows the button at 900..1000 and the right panel at
     * 1000..1900.
     */
    private void switchPanels() {
        if (m_active_left_panel) {
            smoothScrollTo(m_gesture_view.getLeft(), 0);
            m_active_left_panel = false;
        } else {
            smoothScrollTo(0, 0);
            m_active_left_panel = true;
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Container width is 2 * 0.9w + 0.1w = 1.9w, one screen plus the 0.9w scroll range; e.g. w
        // = 1000 gives 900 px panels, a 100 px button and a 1900 px container.
        double panelWidth = w * 0.9;
        double buttonWidth = w * 0.1;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)panelWidth, (int)getResources().getDimension(R.dimen.menu_bottom_panel_height));
        m_left_panel.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams((int)panelWidth, (int)getResources().getDimension(R.dimen.menu_bottom_panel_height));
        m_right_panel.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams((int)buttonWidth, (int)getResources().getDimension(R.dimen.menu_bottom_panel_height));
        m_gesture_view.setLayoutParams(lp);

        FrameLayout.LayoutParams container_params = new FrameLayout.LayoutParams((int)(2 * panelWidth + buttonWidth), (int)getResources().getDimension(R.dimen.menu_bottom_panel_height));
        m_container.setLayoutParams(container_params);

        measureChildren(0, 0);

        // Posted so getLeft reflects the new sizes once they are laid out; scrollTo is instant,
        // keeping the right panel in view across a resize without animating.
        if (!m_active_left_panel) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(m_gesture_view.getLeft(), 0);
                }
            });
        }
    }

    /**
     * Never takes the touch stream away from the children, so touches are dispatched to them first
     * and the gesture view can see flings over the button.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public View getLeftPanel() { return m_left_panel; }

    public View getRightPanel() { return m_right_panel; }

    /**
     * True means the left panel is active.
     */
    public boolean getActivePanel() { return m_active_left_panel; }
    /**
     * Only sets the flag: the scroll position follows on the next size change, and the next switch
     * toggles from this value.
     */
    public void setActivePanel(boolean left_panel) { m_active_left_panel = left_panel; }
}
