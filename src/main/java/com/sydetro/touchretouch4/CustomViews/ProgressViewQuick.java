/*
 * Variant of ProgressView that overrides two hooks: it inflates its own quick progress-bar layout
 * into itself and builds anti-aliased stroke paints, white for the foreground and bunting for the
 * track.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sydetro.touchretouch4.R;

public class ProgressViewQuick extends ProgressView
{
    public ProgressViewQuick(Context context)
    {
        super(context);
    }

    public ProgressViewQuick(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public View getLayout(Context context)
    {
        // With this as the root, the layout's views are attached here and this view is returned.
        return inflate(context, R.layout.view_progress_bar_quick, this);
    }

    @Override
    public void initProgressPaint(Resources res)
    {
        m_progress_fg_paint = new Paint();
        m_progress_fg_paint.setAntiAlias(true);
        m_progress_fg_paint.setColor(res.getColor(R.color.white));
        m_progress_fg_paint.setStyle(Paint.Style.STROKE);
        // The width is read from m_progress_line_height now, so that field must be set before this
        // runs.
        m_progress_fg_paint.setStrokeWidth(m_progress_line_height);

        m_progress_bg_paint = new Paint();
        m_progress_bg_paint.setAntiAlias(true);
        m_progress_bg_paint.setColor(res.getColor(R.color.bunting));
        m_progress_bg_paint.setStyle(Paint.Style.STROKE);
        m_progress_bg_paint.setStrokeWidth(m_progress_line_height);
    }
}
