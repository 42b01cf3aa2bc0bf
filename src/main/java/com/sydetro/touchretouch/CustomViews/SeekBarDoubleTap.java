/*
 * Wraps a seek bar that ignores touches inside a FrameLayout that interprets the gestures itself,
 * telling a single tap, a drag and a double tap apart. onTouchEvent first offers each event to a
 * GestureDetector, whose double-tap callback notifies the listener and drops any pending
 * single-tap work. A first press records where it landed and schedules a ProcessTouchEventTask on
 * a Timer; moves past a threshold become dragging, and the task later jumps the progress to the
 * press only if the finger has been lifted by then. mLastMotionEvent is the state these paths
 * share, and updateProgress maps an x position onto the bar.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sydetro.vulkan.VulkanSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

public class SeekBarDoubleTap extends FrameLayout {

    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * States of the current gesture; DOUBLE_TAP blocks first-press and drag handling until the
     * next ACTION_UP sets UP.
     */
    private enum LastMotionEvent{DOWN, DOWN_INSIDE, MOVE, UP, DOUBLE_TAP};

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    private SeekBarCustomThumbWithoutTouches mSeekBar;
    private GestureDetector mDetector;

    private LastMotionEvent mLastMotionEvent;
    /**
     * Horizontal distance a press outside the thumb must move before dragging starts.
     */
    private int mDoubleTapDistance;
    /**
     * Zero, so a press on the thumb starts dragging on any horizontal movement.
     */
    private int mDoubleTapDistanceInside;
    /**
     * The first press; only its x is read, as the origin for the drag threshold.
     */
    private VulkanSurfaceView.TouchEvent mLastTouchEvent;
    /**
     * Runs the delayed single-tap task; replaced after each cancel because a cancelled
     * java.util.Timer accepts no new tasks.
     */
    private Timer mProcessTouchEventTaskTimer;

    private OnDoubleTapListener mDoubleTapListener;
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener;

    public SeekBarDoubleTap(Context context) {
        super(context);
        init(context);
    }

    public SeekBarDoubleTap(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarDoubleTap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mSeekBar = new SeekBarCustomThumbWithoutTouches(context);
        mSeekBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Removes the stock progress drawable, as SeekBarCustomThumb paints the track itself.
        mSeekBar.setProgressDrawable(null);
        addView(mSeekBar);
        initDoubleTapListener();
        mProcessTouchEventTaskTimer = new Timer();
        // Integer division: a scaled slop of 200px, for example, gives a 10px threshold.
        mDoubleTapDistance = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop() / 20;
        mDoubleTapDistanceInside = 0;
    }

    private void initDoubleTapListener() {
        // GestureDetector needs a Looper on the creating thread, so one is prepared if the thread
        // has none.
        if (Looper.myLooper() == null)
            Looper.prepare();
        mDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapListener != null)
                {
                    mLastMotionEvent = LastMotionEvent.DOUBLE_TAP;
                    mDoubleTapListener.onDoubleTap();
                    // Cancelling drops the pending single-tap task, so the first tap of the pair
                    // does not also move the progress.
                    mProcessTouchEventTaskTimer.cancel();
                    mProcessTouchEventTaskTimer = new Timer();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event the detector consumes, such as the second press of a double tap, goes no
        // further.
        if (mDetector.onTouchEvent(event))
            return true;
        if (mLastMotionEvent != LastMotionEvent.DOUBLE_TAP && event.getAction() == MotionEvent.ACTION_DOWN)//if the first tap
        {
            // The thumb's hit area is widened into a square along its shorter side; a 76×40 thumb
            // grows 18px up and down to 76×76.
            float w = mSeekBar.mThumb.right - mSeekBar.mThumb.left;
            float h = mSeekBar.mThumb.bottom - mSeekBar.mThumb.top;
            float l = mSeekBar.mThumb.left;
            float t = mSeekBar.mThumb.top;
            float r = mSeekBar.mThumb.right;
            float b = mSeekBar.mThumb.bottom;
            if (w > h) {
                float offset = (w - h)/2;
                t -= offset;
                b += offset;
            } else
            {
                float offset = (h - w)/2;
                l -= offset;
                r += offset;
            }
            // Strict comparisons: a press exactly on the enlarged edge counts as outside.
            if (event.getX() > l && event.getX() < r && event.getY() < b && event.getY() > t)
                mLastMotionEvent = LastMotionEvent.DOWN_INSIDE;
            else
                mLastMotionEvent = LastMotionEvent.DOWN;
            mLastTouchEvent = new VulkanSurfaceView.TouchEvent(
                    event.getPointerId(0),
                    event.getAction(),
                    event.getX(0),
                    event.getY(0),
                    event.getPointerCount(),
                    event.getDownTime()/1000.0);
            // Waits 10% past the double-tap timeout so that a second tap can still be recognised
            // and cancel this task.
            // The task keeps its own copy, as the framework recycles the event after dispatch.
            mProcessTouchEventTaskTimer.schedule(new ProcessTouchEventTask(MotionEvent.obtain(event)), (long)(DOUBLE_TAP_TIMEOUT * 1.1f));
        }
        else if (mLastMotionEvent != LastMotionEvent.DOUBLE_TAP && event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (mLastMotionEvent != LastMotionEvent.MOVE) {
                // The threshold is measured only along x from the first press.
                if (Math.abs(mLastTouchEvent.x - event.getX()) > (mLastMotionEvent == LastMotionEvent.DOWN ? mDoubleTapDistance : mDoubleTapDistanceInside))
                {
                    mLastMotionEvent = LastMotionEvent.MOVE;
                    mSeekBar.updateProgress((int)event.getX(), (int)event.getY());
                }
            }
            else
                mSeekBar.updateProgress((int)event.getX(), (int)event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP)
            mLastMotionEvent = LastMotionEvent.UP;

        // Every event is claimed so the rest of the gesture keeps reaching this view.
        return true;
    }

    public void setProgress(int progress)
    {
        mSeekBar.setProgress(progress);
    }

    public int getProgress()
    {
        return mSeekBar.getProgress();
    }

    public void setMin(int min)
    {
        mSeekBar.setMin(min);
    }

    public int getMin()
    {
        return mSeekBar.getMin();
    }

    public void setMax(int max)
    {
        mSeekBar.setMax(max);
    }

    public int getMax()
    {
        return mSeekBar.getMax();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
    {
        mSeekBarChangeListener = listener;
        // Also kept here so the delayed tap task can report onStopTrackingTouch.
        mSeekBar.setOnSeekBarChangeListener(listener);
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener)
    {
        mDoubleTapListener = listener;
    }

    public static class SeekBarCustomThumbWithoutTouches extends SeekBarCustomThumb
    {
        public SeekBarCustomThumbWithoutTouches(Context context) {
            super(context);
        }

        public SeekBarCustomThumbWithoutTouches(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SeekBarCustomThumbWithoutTouches(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Returning false leaves all touch handling to the enclosing SeekBarDoubleTap.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        public void updateProgress(int x, int y) {
            updateProgress(x, y, new int[2]);
        }

        /**
         * Maps x onto a fixed 0 to 100 scale whatever getMax() is; loc shifts the track start, and
         * the two-argument form passes zeros.
         */
        public void updateProgress(int x, int y, int[] loc) {
            final int startX = loc[0] + getPaddingLeft();
            final int endX = startX + mWidth;
            int progress;
            if (mLayoutDirectionTraditional)
                progress = 0;
            else
                progress = 100;
            if (x >= startX && x <= endX) {
                // Integer arithmetic truncates: with left padding 10 and track width 200, x = 60
                // gives 25, or 75 right to left.
                progress = ((x - startX) * 100) / (endX - startX);
                if (!mLayoutDirectionTraditional)
                    progress = 100 - progress;
            } else {
                // Past the end gives the far value, while left of the start keeps the initial 0,
                // or 100 right to left.
                if (x > endX) {
                    if (mLayoutDirectionTraditional)
                        progress = 100;
                    else
                        progress = 0;
                }
            }

            setProgress(progress);
        }
    }

    private class ProcessTouchEventTask extends TimerTask
    {
        private final MotionEvent mEvent;

        public ProcessTouchEventTask(MotionEvent event)
        {
            mEvent = event;
        }

        @Override
        public void run() {
            // The timer thread hands the tap to the UI thread, which owns the views and the touch
            // state.
            post(new Runnable() {
                @Override
                public void run() {
                    // Acts only if the last event seen was a lift; a finger still down or moving
                    // leaves the progress alone, and a double tap has already cancelled this task.
                    if (mLastMotionEvent == LastMotionEvent.UP)
                    {
                        // The tap's x is view-local, as the track start is with no window offset.
                        mSeekBar.updateProgress((int)mEvent.getX(), (int)mEvent.getY());
                        if (mSeekBarChangeListener != null)
                            mSeekBarChangeListener.onStopTrackingTouch(mSeekBar);
                    }
                }
            });
        }
    }
}
