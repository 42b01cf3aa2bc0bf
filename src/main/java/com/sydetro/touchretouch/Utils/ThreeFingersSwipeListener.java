/*
 * Recognizes a three-finger swipe from a stream of TouchEvent samples and reports its direction.
 * onTouch stores each pointer's samples in order under its id. Once three ids are tracked and a
 * finger lifts, the inner SwipeDirectionListener compares each finger's first and last sample. If
 * the three straight-line distances average at least the configured minimum and all three fingers
 * point the same way, the callback from the latest onTouch call receives that direction. getAngle
 * and SwipeDirection.fromAngle turn a start and end point into one of four 90-degree sectors.
 */
package com.sydetro.touchretouch.Utils;

import android.view.MotionEvent;

import com.sydetro.vulkan.VulkanSurfaceView.TouchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThreeFingersSwipeListener
{
    private static final int THREE = 3;
    private final SwipeDirectionListener mSwipeDirectionListener = new SwipeDirectionListener();
    /**
     * Samples per pointer id, in arrival order; only the first and last entries of each list are
     * read, as the start and end of that finger's path.
     */
    private final Map<Integer, ArrayList<TouchEvent>> mTouchesMap = new HashMap<>();
    private OnThreeFingersSwipe mListener;
    /**
     * Minimum average path length, in the touch coordinates' units, that onActionUp requires; it
     * stays 0 until setMinimumFlingVelocity is called, so until then any length passes.
     */
    private int mVelocity;

    public void onTouch(final TouchEvent touchEvent, OnThreeFingersSwipe listener)
    {
        // The listener is replaced on every call, so a detected swipe goes to the callback passed
        // with its finishing event.
        mListener = listener;
        ArrayList<TouchEvent> touchEventList;
        if (!mTouchesMap.containsKey(touchEvent.id))
        {
            touchEventList = new ArrayList<>();
        }
        else
        {
            touchEventList = mTouchesMap.get(touchEvent.id);
        }
        touchEventList.add(touchEvent);
        mTouchesMap.put(touchEvent.id, touchEventList);

        // Evaluation runs only while exactly three ids are tracked. ACTION_POINTER_UP triggers it
        // whatever the pointer count, while ACTION_UP also needs a pointerCount of three.
        if (mTouchesMap.size() == THREE)
        {
            if ((touchEvent.pointerCount == THREE && touchEvent.action == MotionEvent.ACTION_UP) ||
                    touchEvent.action == MotionEvent.ACTION_POINTER_UP)
            {
                mSwipeDirectionListener.onActionUp();
                // Clearing drops all three histories, so fingers still down start a new gesture
                // instead of reusing these samples.
                mTouchesMap.clear();
            }
        }
        // Any lifted or cancelled pointer loses its history, so a finger lifted before three are
        // tracked cannot count later; after the clear above this removal finds nothing.
        if (touchEvent.action == MotionEvent.ACTION_UP ||
                touchEvent.action == MotionEvent.ACTION_POINTER_UP ||
                touchEvent.action == MotionEvent.ACTION_CANCEL)
        {
           mTouchesMap.remove(touchEvent.id);
        }
    }

    public void setMinimumFlingVelocity(int minimumFlingVelocity)
    {
        mVelocity = minimumFlingVelocity;
    }

    /**
     * Non-static inner class that reads the outer map, listener and threshold directly, so it must
     * run before onTouch clears the map.
     */
    private class SwipeDirectionListener
    {
        private void onActionUp()
        {
            if (mTouchesMap.size() != THREE)
            {
                return;
            }
            // Lists are looked up by ids 0, 1 and 2, so three tracked fingers with other ids stop
            // the check here without a callback.
            ArrayList<TouchEvent> firstTouchEvents = mTouchesMap.get(0);
            ArrayList<TouchEvent> secondTouchEvents = mTouchesMap.get(1);
            ArrayList<TouchEvent> thirdTouchEvents = mTouchesMap.get(2);
            if (firstTouchEvents == null || firstTouchEvents.size() == 0 ||
                    secondTouchEvents == null || secondTouchEvents.size() == 0 ||
                    thirdTouchEvents == null || thirdTouchEvents.size() == 0)
            {
                return;
            }
            float firstStartX = firstTouchEvents.get(0).x;
            float firstStartY = firstTouchEvents.get(0).y;
            float firstEndX = firstTouchEvents.get(firstTouchEvents.size() - 1).x;
            float firstEndY = firstTouchEvents.get(firstTouchEvents.size() - 1).y;
            float secondStartX = secondTouchEvents.get(0).x;
            float secondStartY = secondTouchEvents.get(0).y;
            float secondEndX = secondTouchEvents.get(secondTouchEvents.size() - 1).x;
            float secondEndY = secondTouchEvents.get(secondTouchEvents.size() - 1).y;
            float thirdStartX = thirdTouchEvents.get(0).x;
            float thirdStartY = thirdTouchEvents.get(0).y;
            float thirdEndX = thirdTouchEvents.get(thirdTouchEvents.size() - 1).x;
            float thirdEndY = thirdTouchEvents.get(thirdTouchEvents.size() - 1).y;

            // Distance runs from start to end only, not along the path; e.g. fingers moving 120,
            // 90 and 90 average 100, which meets a threshold of 100.
            double firstDistance = Math.hypot(firstStartX - firstEndX, firstStartY - firstEndY);
            double secondDistance = Math.hypot(secondStartX - secondEndX, secondStartY - secondEndY);
            double thirdDistance = Math.hypot(thirdStartX - thirdEndX, thirdStartY - thirdEndY);
            double averageLength = (firstDistance + secondDistance + thirdDistance) / THREE;

            SwipeDirection firstSwipeDirection =
                    getDirection(firstStartX, firstStartY, firstEndX, firstEndY);
            SwipeDirection secondSwipeDirection =
                    getDirection(secondStartX, secondStartY, secondEndX, secondEndY);
            SwipeDirection thirdSwipeDirection =
                    getDirection(thirdStartX, thirdStartY, thirdEndX, thirdEndY);

            if (averageLength >= mVelocity)
            {
                // All three fingers must fall in the same sector; a mixed result reports nothing.
                if (firstSwipeDirection == SwipeDirection.Left &&
                        secondSwipeDirection == SwipeDirection.Left &&
                        thirdSwipeDirection == SwipeDirection.Left)
                {
                    if (null != mListener)
                    {
                        mListener.onThreeFingersSwipe(SwipeDirection.Left);
                    }
                }
                else if (firstSwipeDirection == SwipeDirection.Top &&
                        secondSwipeDirection == SwipeDirection.Top &&
                        thirdSwipeDirection == SwipeDirection.Top)
                {
                    if (null != mListener)
                    {
                        mListener.onThreeFingersSwipe(SwipeDirection.Top);
                    }
                }
                else if (firstSwipeDirection == SwipeDirection.Right &&
                        secondSwipeDirection == SwipeDirection.Right &&
                        thirdSwipeDirection == SwipeDirection.Right)
                {
                    if (null != mListener)
                    {
                        mListener.onThreeFingersSwipe(SwipeDirection.Right);
                    }
                }
                else if (firstSwipeDirection == SwipeDirection.Bottom &&
                        secondSwipeDirection == SwipeDirection.Bottom &&
                        thirdSwipeDirection == SwipeDirection.Bottom)
                {
                    if (null != mListener)
                    {
                        mListener.onThreeFingersSwipe(SwipeDirection.Bottom);
                    }
                }
            }
        }
    }

    public SwipeDirection getDirection(float x1, float y1, float x2, float y2)
    {
        double angle = getAngle(x1, y1, x2, y2);
        return SwipeDirection.fromAngle(angle);
    }

    public double getAngle(float x1, float y1, float x2, float y2)
    {
        // atan2 takes y1 - y2 so that an upward move on screen, where y grows downward, gives a
        // positive angle. Adding PI and then 180 degrees adds 360 in total, so the modulo maps
        // atan2's range onto [0, 360): right gives 0, up 90, left 180, down 270. A finger that did
        // not move gives atan2(0, 0) = 0 and so counts as Right.
        double rad = Math.atan2(y1 - y2, x2 - x1) + Math.PI;
        return (rad * 180 / Math.PI + 180) % 360;
    }

    public enum SwipeDirection
    {
        Left, Top, Right, Bottom, Unspecified;

        public static SwipeDirection fromAngle(double angle)
        {
            // Sectors are 90 degrees wide and centred on the axes, and each lower bound belongs to
            // its sector, so 45 is Top and 315 is Right. Unspecified comes only from angles
            // outside [0, 360), such as NaN.
            if (angleBetween(angle, 0, 45) || angleBetween(angle, 315, 360))
            {
                return SwipeDirection.Right;
            }
            else if (angleBetween(angle, 45, 135))
            {
                return SwipeDirection.Top;
            }
            else if (angleBetween(angle, 135, 225))
            {
                return SwipeDirection.Left;
            }
            else if (angleBetween(angle, 225, 315))
            {
                return SwipeDirection.Bottom;
            }
            else
            {
                return SwipeDirection.Unspecified;
            }
        }

        private static boolean angleBetween(double angle, float from, float to)
        {
            return angle >= from && angle < to;
        }
    }

    /**
     * Called only with Left, Top, Right or Bottom, never Unspecified.
     */
    public interface OnThreeFingersSwipe
    {
        /**
         * Callback method to be invoked when the listener detects the swipe gesture
         *
         * @param swipeDirection Swipe Direction
         */
        void onThreeFingersSwipe(SwipeDirection swipeDirection);
    }
}
