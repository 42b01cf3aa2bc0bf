/*
 * Keeps the system bars hidden in immersive mode. It shows them again after a long press, when the
 * system reveals the navigation bar or when the window visibility changes, then hides them
 * AUTO_HIDE_TIME ms (2000) later by posting HIDE_NAVIGATION_BAR. The base flags are always
 * applied; hiding adds the fullscreen and hide-navigation flags on top.
 */
package com.sydetro.photoeditor.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NavigationHider extends GestureView implements View.OnSystemUiVisibilityChangeListener {

    private String TAG = "NavigationHider";
    private boolean DEBUG = false;
    private int AUTO_HIDE_TIME = 2000;

    private int m_base_system_ui_visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;

    public NavigationHider(Context context) {
        super(context);
    }

    public NavigationHider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationHider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // This runs from the GestureView constructor before this class's field initializers, so
        // during this first show call the base flags are still 0 and the runnable field is still
        // null.
        super.init();

        setBackgroundColor(0);

        setOnSystemUiVisibilityChangeListener(this);
        setNavigationBarVisibility(true);

        setOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                setNavigationBarVisibility(true);
                getHandler().postDelayed(HIDE_NAVIGATION_BAR, AUTO_HIDE_TIME);
                super.onLongPress(e);
            }
        });
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Zero means the hide-navigation flag is cleared, as when the user reveals the bar, so the
        // hide countdown restarts.
        int diff = visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if(diff == 0) {
            setNavigationBarVisibility(true);
            getHandler().postDelayed(HIDE_NAVIGATION_BAR, AUTO_HIDE_TIME);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        setNavigationBarVisibility(true);
        getHandler().postDelayed(HIDE_NAVIGATION_BAR, AUTO_HIDE_TIME);
    }

    public void setBaseSystemUiVisibility(int visibility)
    {
        m_base_system_ui_visibility = visibility;
    }

    final Runnable HIDE_NAVIGATION_BAR = new Runnable() {

        @Override
        public void run() {
            setNavigationBarVisibility(false);
        }
    };

    protected void setNavigationBarVisibility(boolean state)
    {
        int view_visibility = m_base_system_ui_visibility;
        // With the default base, hiding sets LAYOUT_FULLSCREEN, IMMERSIVE, FULLSCREEN and
        // HIDE_NAVIGATION, and showing sets the base alone, clearing the last two.
        if(!state) view_visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        boolean remove_callbacks = view_visibility == getSystemUiVisibility();
        // Showing cancels any pending hide, so each trigger restarts the countdown instead of
        // stacking runnables; getHandler() is null while the view is detached.
        if(remove_callbacks || state) {
            Handler handler = getHandler();
            if(handler != null) handler.removeCallbacks(HIDE_NAVIGATION_BAR);
        }

        setSystemUiVisibility(view_visibility);
    }

}
