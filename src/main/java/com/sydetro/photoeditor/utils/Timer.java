/*
 * Per-thread stopwatch keyed by Thread, using uptime in milliseconds. Each timeLapsed call logs
 * the time since this thread's last start or lap and restarts the clock, so successive calls log
 * split times.
 */
package com.sydetro.photoeditor.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class Timer {

    private final static String TAG = "Timer";

    private static ConcurrentHashMap<Thread, Long> time = new ConcurrentHashMap<>();

    /**
     * Start measure time
     * By whole device time
     */
    public static void startTrackingTime() {
        // Overwrites any earlier start for this thread.
        time.put(Thread.currentThread(), SystemClock.uptimeMillis());
    }

    public static void timeLapsed(String name) {
        Long start = time.get(Thread.currentThread());
        if(start == null) throw new RuntimeException("startTrackingTime method was not called for current thread!");

        long t = SystemClock.uptimeMillis() - start;
        Log.d(TAG, name + " t = " + t);

        startTrackingTime();
    }

}
