/*
 * Builds a horizontally scrolling bar with two equal white panels and a narrow grey strip between
 * them, and switches which panel is in view by smooth scrolling. init creates the view tree, and
 * onSizeChanged sizes it to the width this view is given. A tap on the strip's button or a
 * horizontal fling on the strip calls switchPanels, which flips m_active_left_panel and scrolls.
 * It then passes the button view to the listener stored by setOnClickListener. Touches are not
 * intercepted, so taps inside the panels reach their children.
 */
package com.sydetro.touchretouch4.CustomViews;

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
import com.sydetro.touchretouch4.R;

public class CustomPanelSwitcher extends HorizontalScrollView {

    private LinearLayout m_container;
    private LinearLayout m_left_panel;
    GestureView m_gesture_view;
    FrameLayout m_btn_switcher;
    private LinearLayout m_right_panel;
    /**
     * True while scrolled to the start, with the left panel shown; each constructor sets it to
     * true before init runs.
     */
    private boolean m_active_left_panel ;

    /**
     * Set through the overridden setOnClickListener and called after every switch, whether it came
     * from a tap or a fling.
     */
    View.OnClickListener m_listener;

    public CustomPanelSwitcher(Context context) {
        super(context);
        m_active_left_panel = true;
        init();
    }

    public CustomPanelSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_active_left_panel = true;
        init();
    }

    public CustomPanelSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_active_left_panel = true;
        init();
    }

    void init() {

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        this.setHorizontalScrollBarEnabled(false);

        m_container = new LinearLayout(getContext());
        m_container.setOrientation(LinearLayout.HORIZONTAL);
        m_container.setVisibility(VISIBLE);
        this.addView(m_container);

        m_left_panel = new LinearLayout(getContext());
        m_left_panel.setBackgroundColor(Color.WHITE);
        m_left_panel.setOrientation(LinearLayout.HORIZONTAL);
        m_container.addView(m_left_panel);


        // Sits between the panels in the container, so it is in view in both scroll positions and
        // works as the handle.
        m_gesture_view = new GestureView(getContext());
        m_gesture_view.setOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null, so the fling is ignored rather than dereferenced.
                if (e1 == null || e2 == null) {
                    return false;
                }
                final float SWIPE_MIN_DISTANCE = 20;
                final float SWIPE_THRESHOLD_VELOCITY = 100;
                float distX = e2.getX() - e1.getX();
                float distY = e2.getY() - e1.getY();
                // Needs a mostly horizontal move longer than 20 px and faster than 100 px/s: distX
                // 50, distY 10, velocityX 300 switches; distX 15 is rejected.
                if (Math.abs(distX) > Math.abs(distY) && Math.abs(distX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    switchPanels();
                    if (m_listener != null) {
                        m_listener.onClick(m_btn_switcher);
                    }
                    return true;
                }
                return false;
            }

            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
        m_container.addView(m_gesture_view);

        m_btn_switcher = new FrameLayout(getContext());
        m_btn_switcher.setBackgroundColor(getResources().getColor(R.color.very_light_grey));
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

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with m_gesture_view only to build layout params, not attached to it; it is
        // added to the button instead.
        m_btn_switcher.addView(inflater.inflate(R.layout.view_panel_switcher_button, m_gesture_view, false));

        m_right_panel = new LinearLayout(getContext());
        m_right_panel.setBackgroundColor(Color.WHITE);
        m_right_panel.setOrientation(LinearLayout.HORIZONTAL);
        m_container.addView(m_right_panel);

        // Added after the button, so both separators are drawn above it at the strip's edges.
        addSeparator(m_gesture_view, Gravity.LEFT);
        addSeparator(m_gesture_view, Gravity.RIGHT);
    }

    private void addSeparator(ViewGroup parent, int gravity) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View separator = inflater.inflate(R.layout.view_bottom_panel_separator, parent, false);
        // The cast works only if the parent creates FrameLayout.LayoutParams during inflation.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) separator.getLayoutParams();
        params.gravity = gravity;
        separator.setLayoutParams(params);
        parent.addView(separator);
    }

    final void switchPanels() {
        if (m_active_left_panel) {
            // The strip's left edge equals the panel width, so the strip stays at the view's left
            // edge and the right panel fills the rest.
            this.smoothScrollTo(m_gesture_view.getLeft(), 0);
            m_active_left_panel = false;
        } else {
            this.smoothScrollTo(0, 0);
            m_active_left_panel = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With w = 1000, each panel gets 900 px, the strip 100 px and the container 1900 px. So
        // scroll 0 shows the left panel plus the strip, and scroll 900 shows the strip plus the
        // right panel.
        double pw = 0.9;
        double panel_w = w * pw;
        int dimW = (int) panel_w;
        int dimH = (int) (getResources().getDimension(R.dimen.menu_bottom_panel_height));
        LinearLayout.LayoutParams left_panel_params = new LinearLayout.LayoutParams(dimW, dimH);
        m_left_panel.setLayoutParams(left_panel_params);

        int rightPanelHeight = (int) getResources().getDimension(R.dimen.menu_bottom_panel_height);
        LinearLayout.LayoutParams right_panel_params = new LinearLayout.LayoutParams(dimW, rightPanelHeight);
        m_right_panel.setLayoutParams(right_panel_params);

        double gesture_w = w * 0.1;
        int gesture_dim_w = (int) gesture_w;
        int gesture_dim_h = (int) getResources().getDimension(R.dimen.menu_bottom_panel_height);
        LinearLayout.LayoutParams gesture_params = new LinearLayout.LayoutParams(gesture_dim_w, gesture_dim_h);
        m_gesture_view.setLayoutParams(gesture_params);

        int containerHeight = (int) getResources().getDimension(R.dimen.menu_bottom_panel_height);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams((int) (panel_w * 2 + gesture_w), containerHeight);
        m_container.setLayoutParams(containerParams);

        // Passing 0 as both specs measures the children as UNSPECIFIED with the sizes just set.
        measureChildren(0, 0);

        // If the right panel is showing, the scroll offset has to follow the new panel width. It
        // is posted so that getLeft reads the position after layout. With the left panel showing,
        // offset 0 is already correct.
        if (!m_active_left_panel){
            post(new Runnable() {
                @Override
                public void run() {
                    CustomPanelSwitcher.this.scrollTo(m_gesture_view.getLeft(), 0);
                }
            });
        }
    }

    // Touches are never intercepted; panels scroll only through switchPanels().
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public View getLeftPanel() {
        return m_left_panel;
    }

    public View getRightPanel() {
        return m_right_panel;
    }

    public boolean getActivePanel() {
        return m_active_left_panel;
    }

    /**
     * Only changes the flag and does not scroll. The view moves at the next switch, or at the next
     * size change when the flag is false.
     */
    public void setActivePanel(boolean active_panel) {
        this.m_active_left_panel = active_panel;
    }

    /**
     * Replaces the View method, so this view gets no click handling of its own. The listener is
     * only called after a switch.
     */
    public void setOnClickListener(OnClickListener l) {
        this.m_listener = l;
    }
}
