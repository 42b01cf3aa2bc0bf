/*
 * Shows a round preview of the current brush: a background disk, a brush circle filled with a
 * radial gradient, and optional border rings. The gradient's edge fades by the feather amount, and
 * its alpha is scaled by the opacity. setLayoutParams forces a square side of twice the maximum
 * radius plus KPadding. onMeasure then derives the center and ring widths from the measured size,
 * and onDraw rebuilds the gradient each time from the current radius, colors and opacity. The
 * setters store values that the next draw picks up.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.UIMenus.BrushParams;

public class BrushSizeInfo extends View {
    
    public static final int KDefaulMinRadius  = 4;
    public static final int KDefaulMaxRadius  = BrushParams.KMaxBrushSize;
    public static final int KDefaulSize       = BrushParams.KDefaultBrushSize;
    public static final float KDefaultFeather  = 1.0f;
    public static final float KDefaultOpacity = 1.0f;
    
    protected Paint   m_bg;
    protected Paint   m_brush;
    protected Paint   m_outside_line;
    protected Paint   m_inner_line;
    
    protected RadialGradient m_feather_shader;
    protected int     m_brush_radius;
    protected int     m_min_radius;
    protected int     m_max_radius;
    
    protected int     m_brush_color;
    protected float   m_inner_line_width;
    protected float   m_outside_line_width;
    protected float   m_opacity;
    protected float   m_feather;
    
    /**
     * Gradient stops and colors share the CENTER_COLOR_POS and EDGE_COLOR_POS indices.
     */
    protected float[] m_feather_stops;
    protected int[]   m_feather_colors;
    
    protected int     m_cx;
    protected int     m_cy;
    
    protected final int CENTER_COLOR_POS = 0;
    protected final int EDGE_COLOR_POS   = 1;
    
    private boolean   m_show_borders;
    private int     m_bg_color;
    private int     m_circle_border_color;
    private int[]     m_blended_colors;
    
    /**
     * When true, neither the background disk nor the outer ring is drawn.
     */
    private boolean   m_hide_bg;
    
    /**
     * Extra radius of the background disk beyond the maximum brush radius; changeKPadding rescales
     * it to the screen size.
     */
    public int KPadding = KDefaulMaxRadius;
    
    public BrushSizeInfo(Context aContext) {
        super(aContext);
        init(aContext);
    }
    
    public BrushSizeInfo(Context aContext, AttributeSet attrs) {
        super(aContext, attrs);
        init(aContext);
    }
    
    /**
     * Scales the alpha of both feather colors by m_opacity and keeps their RGB: a center of
     * 0xFFFFFFFF at opacity 0.5 gets alpha 127, giving 0x7FFFFFFF. One array is reused, so each
     * call overwrites the last result.
     */
    private int[] blend() {
        
        int color0, color1, alpha, r;
        
        color0 = m_feather_colors[CENTER_COLOR_POS];
        color1 = m_feather_colors[EDGE_COLOR_POS];
        
        alpha = (int) (Color.alpha(color0) * m_opacity);
        r = color0 & 0x00FFFFFF;
        m_blended_colors[CENTER_COLOR_POS] = alpha << 24 | r;
        
        alpha = (int) (Color.alpha(color1) * m_opacity);
        r = color1 & 0x00FFFFFF;
        m_blended_colors[EDGE_COLOR_POS] = alpha << 24 | r;
        
        return m_blended_colors;
    }
    
    /**
     * Picks a fraction of the maximum radius from the smaller screen side in dp: below 360 uses
     * 0.65, 360 up to 500 uses 0.8, and 500 or more uses 0.9. A 1080 by 1920 screen at density 3
     * gives 360 dp, which falls in the 0.8 band.
     */
    private void changeKPadding() {
        DisplayMetrics myMetrics = getContext().getResources().getDisplayMetrics();
        float min_size = Math.min(myMetrics.widthPixels, myMetrics.heightPixels);
        float density = myMetrics.density;
        float max_available = min_size / density;
        
        if (max_available < 360)
            KPadding = (int) (KDefaulMaxRadius * 0.65);
        
        if (max_available >= 360 && max_available < 500)
            KPadding = (int) (KDefaulMaxRadius * 0.8);
        
        if (max_available >= 500)
            KPadding = (int) (KDefaulMaxRadius * 0.9);
    }
    
    private void init(Context aContext) {
        m_min_radius = KDefaulMinRadius;
        m_max_radius = KDefaulMaxRadius;
        m_brush_color = 0xFFFFFFFF;
        m_feather_colors = new int[2];
        m_feather_colors[CENTER_COLOR_POS] = m_brush_color;
        m_feather_stops = new float[2];
        // The center color holds out to this fraction of the brush radius, then fades to the edge
        // color at the rim.
        m_feather_stops[CENTER_COLOR_POS] = (float) m_min_radius / m_max_radius;
        m_feather_stops[EDGE_COLOR_POS] = 1.0f;
        m_blended_colors = new int[2];
        
        this.setBackgroundColor(Color.TRANSPARENT);
        // m_feather_colors must exist before setFeather runs, because setFeather reads the center
        // color.
        this.setBrushRadius(KDefaulSize);
        this.setFeather(KDefaultFeather);
        this.setOpacity(KDefaultOpacity);
        this.setColors(0xAA000000, 0xA5FFFFFF);
        
        // isInMultiWindowMode needs API 24 and an Activity context, and it is skipped in the
        // layout editor. The background and outer ring are hidden in multi-window unless the
        // device is a tablet.
        if (!isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Activity activity = (Activity) getContext();
            m_hide_bg = activity.isInMultiWindowMode()
                        && Device.getRealType(getContext()) != Device.TABLET;
        }
    }
    
    private void initPaint() {
        m_bg = new Paint();
        m_bg.setColor(m_bg_color);
        m_bg.setAntiAlias(true);
        
        m_brush = new Paint();
        m_brush.setAntiAlias(true);
        
        m_outside_line = new Paint();
        m_outside_line.setAntiAlias(true);
        m_outside_line.setStyle(Paint.Style.STROKE);
        m_outside_line.setColor(m_circle_border_color);
        
        m_inner_line = new Paint();
        m_inner_line.setAntiAlias(true);
        m_inner_line.setStyle(Paint.Style.STROKE);
        m_inner_line.setColor(m_circle_border_color);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Rebuilt on every draw because the center, radius and opacity may all have changed.
        m_feather_shader = new RadialGradient(m_cx, m_cy, m_brush_radius, blend(), m_feather_stops, Shader.TileMode.CLAMP);
        m_brush.setShader(m_feather_shader);
        
        m_outside_line.setStrokeWidth(m_outside_line_width);
        m_inner_line.setStrokeWidth(m_inner_line_width);
        
        if (!m_hide_bg) {
            canvas.drawCircle(m_cx,
                              m_cy,
                              m_show_borders ? m_max_radius + KPadding - 1.5f * m_outside_line_width : m_max_radius + KPadding,
                              m_bg);
        }
        
        canvas.drawCircle(m_cx, m_cy, m_brush_radius, m_brush);
        
        if (m_show_borders) {
            // Inset by one stroke width, so the inner ring lies inside the brush edge.
            canvas.drawCircle(m_cx, m_cy, m_brush_radius - m_inner_line_width, m_inner_line);
            if (!m_hide_bg) {
                canvas.drawCircle(m_cx, m_cy, m_max_radius + KPadding - m_outside_line_width, m_outside_line);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        m_cx = (this.getMeasuredWidth() / 2);
        m_cy = (this.getMeasuredHeight() / 2);
        
        // Integer division: a 300 px wide view gives 3 px for the outer ring and 1.5 px for the
        // inner ring.
        m_outside_line_width = this.getMeasuredWidth() / 80;
        m_inner_line_width = m_outside_line_width / 2;
    }
    
    public void setBorders(boolean show_borders) {
        m_show_borders = show_borders;
    }
    
    /**
     * Clamps the radius to the min and max, so a request of 1 becomes 4.
     */
    public void setBrushRadius(int radius) {
        radius = Math.max(m_min_radius, radius);
        radius = Math.min(m_max_radius, radius);
        m_brush_radius = radius;
        invalidate();
    }
    
    public void setColors(int bg_color, int circle_border_color) {
        m_bg_color = bg_color;
        m_circle_border_color = circle_border_color;
        initPaint();
    }
    
    public void setFeather(float feather) {
        feather = Math.max(0.0f, feather);
        feather = Math.min(1.0f, feather);
        m_feather = feather;
        // The edge color keeps the center's RGB with alpha 255 times feather. A feather of 1 gives
        // an edge equal to the center, so nothing fades; 0 gives a transparent rim, and 0.5 gives
        // alpha 127.
        m_feather_colors[EDGE_COLOR_POS] = (int) (255 * m_feather) << 24 | (0x00FFFFFF & m_feather_colors[CENTER_COLOR_POS]);
    }
    
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Recomputes KPadding, then replaces the requested width and height with the diameter of
        // the background disk.
        changeKPadding();
        params.height = params.width = (m_max_radius + KPadding) * 2;
        super.setLayoutParams(params);
    }
    
    public void setOpacity(float opacity) {
        // Stored as given and applied by blend on the next draw.
        m_opacity = opacity;
    }
}
