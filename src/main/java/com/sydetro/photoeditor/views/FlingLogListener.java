/*
 * Reports each fling's velocities through the owning GestureView's log, which writes only when
 * that view's DEBUG flag is set; onDown returns true so the detector keeps tracking the gesture
 * and can detect flings.
 */
package com.sydetro.photoeditor.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingLogListener extends GestureDetector.SimpleOnGestureListener
{
    final GestureView gestureView;

    FlingLogListener(GestureView gestureView)
    {
        super();
        this.gestureView = gestureView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        gestureView.log("onFling velocity_x = " + velocityX + "  velocity_y = " + velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
