/*
 * getScaleRatio divides the screen density by a resource density bucket: the density rounded up
 * and capped at 4, with any density above 1 and up to 1.5 using 1.5.
 */
package com.sydetro.touchretouch.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sydetro.photoeditor.utils.Device;

public class Drawable {
    public static float getScaleRatio(Context _context) {
        DisplayMetrics metrics = Device.getDisplayMetrics(_context);
        final int RESOURCE_DENSITY = 4;
        float scale_ratio = Math.min((int) Math.ceil(metrics.density), RESOURCE_DENSITY);
        scale_ratio = (metrics.density > 1f && metrics.density <= 1.5f) ? 1.5f : scale_ratio;
        // For example, a density of 2.625 uses bucket 3 and gives 0.875, and a density of 1.3 uses
        // bucket 1.5 and gives about 0.867.
        scale_ratio = metrics.density / scale_ratio;
        return scale_ratio;
    }
}
