/*
 * Draws an image view clipped to a circle. onLayout rebuilds a circular Path from the laid-out
 * width, and onDraw clips the canvas to that path before the normal image drawing, so layout has
 * to run before the first draw.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView
{
    private Path  clip_path;

    public RoundedImageView(Context context)
    {
        super( context );
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // On API levels from Honeycomb up to but not including Jelly Bean MR2, the view switches
        // to a software layer, because Canvas.clipPath has no hardware-accelerated support there;
        // other levels keep the default layer type.
        if(android.os.Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
            {
                setLayerType( LAYER_TYPE_SOFTWARE, null);
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.clipPath(clip_path);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        clip_path = new Path();
        // The centre and radius all come from the width, so the circle fits a square view; a
        // 100x60 view gets a circle centred at (50,50) with radius 50, cut off below y 60.
        clip_path.addCircle(getWidth()/2.0f, getWidth()/2.0f, getWidth()/2.0f, Path.Direction.CW);
    }
}
