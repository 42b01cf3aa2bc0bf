/*
 * Gives a view a circular outline with a radius of half its width. Below API R it uses a round
 * rect whose corner radius is half the width. From R onward it builds the circle from arcs around
 * the origin and then shifts it.
 */
package com.sydetro.touchretouch.CustomViews;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CircularOutlineProvider extends ViewOutlineProvider {

    public static final int ANGLE = 30;

    @Override
    public void getOutline(View view, Outline outline) {
        int w = view.getWidth();
        int h = view.getHeight();
        // Used as both the horizontal and vertical center, so the circle assumes the height equals
        // the width.
        int cx = w >> 1;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            outline.setRoundRect(new Rect(0, 0, w, h), cx);
        } else {
            // Build the circle from overlapping arcs around the origin, then move it to the view's center
            Path path = new Path();
            // Twelve 30-degree steps, each adding four overlapping 30-degree arcs offset by 10
            // degrees.
            for (int i = 0; i < 360; i = i + ANGLE) {
                path.addArc(-cx, -cx, cx, cx, i, ANGLE);
                for (int ii = 0; ii < 3; ii++) {
                    path.addArc(-cx, -cx, cx, cx, i + 10 + ii * 10, ANGLE);
                }
            }
            outline.setPath(path);
            outline.offset(cx, cx);
        }
    }
}
