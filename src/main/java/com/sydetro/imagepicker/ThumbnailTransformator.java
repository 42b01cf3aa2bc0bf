/*
 * Provides pinch zoom and pan for a view. It keeps its own Transformation and attaches an
 * Animation that copies that matrix into each frame it draws. On a two-finger move, the matrix is
 * rebuilt from the one held when the gesture began: it is scaled by the ratio of finger spacing
 * about the current midpoint, then shifted by how far the midpoint has travelled. ACTION_UP clears
 * the baseline, so the next gesture starts from the matrix as it stands.
 */
package com.sydetro.imagepicker;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ThumbnailTransformator implements View.OnTouchListener {
    private Transformation m_transform  = new Transformation();
    /**
     * Indexed by pointer index, so the two slots hold the two fingers of the gesture.
     */
    private PointF[]       m_pointers   = new PointF[2];
    /**
     * -1 means no gesture is in progress. The first two-finger move sets the baseline.
     */
    private float          m_prev_distance = -1;
    private PointF         m_prev_center = null;
    private Matrix         m_start_matrix = new Matrix();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int pointerCount = event.getPointerCount();

        if (action == MotionEvent.ACTION_DOWN) {
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            // Clearing the baseline makes the next two-finger move snapshot the current matrix as
            // its starting point.
            m_pointers[actionIndex] = null;
            m_prev_distance = -1;
            m_prev_center = null;
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() != 2) return false; // only two fingers supported

            for (int i = 0; i < pointerCount; i++) {
                if (m_pointers[i] == null) {
                    m_pointers[i] = new PointF();
                }
                m_pointers[i].x = event.getX(i);
                m_pointers[i].y = event.getY(i);
            }

            float distance = (float)Math.hypot(m_pointers[0].x - m_pointers[1].x, m_pointers[0].y - m_pointers[1].y);
            PointF center = new PointF((m_pointers[0].x + m_pointers[1].x)/2, (m_pointers[0].y + m_pointers[1].y)/2);

            // Taken once per gesture, so each move recomputes from this snapshot and steps don't
            // compound.
            if (m_prev_distance < 0) m_start_matrix.set(m_transform.getMatrix());
            if (m_prev_distance < 0) m_prev_distance = distance;
            if (m_prev_center == null) m_prev_center = center;

            Matrix matrix = m_transform.getMatrix();

            // Example: fingers that start 200px apart and are now 300px apart give scale 1.5.
            float scale = distance/m_prev_distance;
            // Starting from the transform held when the gesture began, scales about the current
            // midpoint, then shifts by how far the midpoint has moved since the gesture began.
            matrix.set(m_start_matrix);
            matrix.postTranslate(-center.x, -center.y);
            matrix.postScale(scale, scale);
            matrix.postTranslate(center.x, center.y);

            // Example: a midpoint that starts at (500,500) and is now at (520,480) gives dx=20 and
            // dy=-20. This shift is measured from the gesture start, since the matrix was reset
            // just above.
            float dx = center.x - m_prev_center.x;
            float dy = center.y - m_prev_center.y;
            m_transform.getMatrix().postTranslate(dx, dy);

            v.requestLayout();
            v.invalidate();
        }

        // Reached for two-finger moves and for actions other than down, up and moves with a
        // different pointer count. The animation is attached only when the view has none, and
        // fill-after keeps the view drawing with m_transform's matrix.
        Animation anim = v.getAnimation();
        if (anim == null) {
            Animation animation = new Animation() {
                {
                    setFillEnabled(true);
                    setFillAfter(true);
                }

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    t.getMatrix().set(m_transform.getMatrix());
                }
            };

            v.setAnimation(animation);
        }
        return true;
    }
}
