/*
 * Draws a brush preview: an optional background disc sized from the maximum radius plus padding, a
 * radially feathered brush disc at the current radius, and optional stroked rings. The setters
 * store clamped size and hardness and a raw opacity. Hardness becomes the alpha of the gradient's
 * edge color, and opacity scales both colors' alpha in blend() on every draw. onMeasure fixes the
 * center and line widths, and setLayoutParams forces a square view.
 */
package com.sydetro.touchretouch.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.utils.Device;

public class BrushSizeInfo extends View {


    private int m_circle_border_color;
    private int m_bg_color;

    /**
     * When true, the background shrinks by 1.5 outline widths and both rings are drawn.
     */
    private boolean m_show_borders;

    /**
     * Center of every circle and of the gradient, set in onMeasure.
     */
    protected int m_cx;
    protected int m_cy;


    public static final float KDefaultOpacity = 1.0f;
    public static final float KDefaultFeather = KDefaultOpacity;
    public static final int KDefaulMaxRadius = 0;
    public static final int KDefaulMinRadius = 0;
    public static final int KDefaulSize = 0;


    /**
     * Bounds for setBrushSize; the maximum also sizes the view and the background disc.
     */
    protected int m_max_radius;
    protected int m_min_radius;
    protected int m_brush_radius;

    protected int m_brush_color;
    protected float m_feather;
    protected float m_opacity;
    protected RadialGradient m_feather_shader;

    protected Paint m_brush;
    protected Paint m_bg;

    protected Paint m_outside_line;
    protected Paint m_inner_line;

    protected float m_outside_line_width;
    protected float m_inner_line_width;

    protected final int CENTER_COLOR_POS = 0;
    protected final int EDGE_COLOR_POS = 1;
    /**
     * Index 0 is the opaque center color; index 1 keeps its RGB with alpha taken from hardness.
     */
    protected int []m_feather_colors;
    protected float []m_feather_stops;
    /**
     * Reused by blend() on each draw so no new array is allocated.
     */
    private int [] m_blended_colors;

    public int KPadding = (int)(Device.KDefaultDensity * (0));

    private boolean m_hide_bg;


    public BrushSizeInfo(Context context) {
        super(context);
        init(context);
    }

    public BrushSizeInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context){

        m_min_radius = (int)(Device.KDefaultDensity * KDefaulMinRadius);

        m_max_radius = (int)(Device.KDefaultDensity * KDefaulMaxRadius);


        m_brush_color =  0xFFFFFFFF;
        m_feather_colors = new int[2];
        m_feather_colors[0] = 0xFFFFFFFF;
        m_feather_stops = new float[2];
        m_feather_stops[0] = 0f;
        m_feather_stops[1] = 1f;
        m_blended_colors = new int[2];

        setBackgroundColor(Color.TRANSPARENT);

        // The feather arrays must exist before this block, because setBrushHardness writes
        // m_feather_colors[1].
        setBrushSize(KDefaulSize);
        setBrushHardness(KDefaultFeather);
        setBrushOpacity(KDefaultOpacity);
        setColors(0xAA000000, 0xA5FFFFFF);

        // In multi-window mode the background circle is hidden on non-tablet devices
        if (!isInEditMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The cast requires the context to be an Activity.
                m_hide_bg = ((Activity) getContext()).isInMultiWindowMode() && Device.getRealType(getContext()) != Device.TABLET;
            }
        }

    }

    public void setColors(int bg_color, int border_color) {
        m_bg_color = bg_color;
        m_circle_border_color = border_color;
        // Every paint is replaced, so colors changed here show up on the next draw.
        initPaint();
    }

    public void setBorders(boolean show) {
        m_show_borders = show;

    }


    private void initPaint() {

        m_bg = new Paint();
        m_bg.setColor(m_bg_color);
        m_bg.setAntiAlias(true);

        m_brush = new Paint();
        m_brush.setAntiAlias(true);

        m_outside_line =  new Paint();
        m_outside_line.setAntiAlias(true);
        m_outside_line.setStyle(Paint.Style.STROKE);
        m_outside_line.setColor(m_circle_border_color);

        m_inner_line =  new Paint();
        m_inner_line.setAntiAlias(true);
        m_inner_line.setStyle(Paint.Style.STROKE);
        m_inner_line.setColor(m_circle_border_color );
    }

    public void setBrushSize(int radius)
    {
        // Clamps into [min, max]: with min 10 and max 50, a radius of 80 gives 50 and -5 gives 10.
        m_brush_radius = Math.max(m_min_radius, Math.min(m_max_radius, radius));

        invalidate();
    }

    public void setBrushHardness(float feather)
    {
        m_feather = Math.max(0,Math.min(1,feather));
        // Hardness 0.5 gives (int)127.5 = 127, so the edge color gets alpha 0x7F with the center's
        // RGB.
        m_feather_colors[1] = (( (int)(m_feather*255) ) << 24) | (m_feather_colors[0] & 0xffffff);
    }

    public void setBrushOpacity(float opacity){
        // Opacity is neither clamped nor invalidated here; blend() multiplies it into each color's
        // alpha.
        m_opacity = opacity;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        changeKPadding();
        // With a max radius of 40 and padding of 4, both sides become 88.
        params.height = params.width = 2*(m_max_radius + KPadding);
        super.setLayoutParams(params);

    }

    private void changeKPadding(){
        float swdp = Device.getSWDP(getContext());
        if (swdp < 360) KPadding = (int)(Device.KDefaultDensity * 0);
        else if(swdp >= 360 && swdp < 500) KPadding = (int)(Device.KDefaultDensity * 0);
        else if(swdp >= 500) KPadding = (int)(Device.KDefaultDensity * 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        m_cx = getMeasuredWidth() / 2;
        m_cy = getMeasuredHeight() / 2;

        // Integer division runs before the float conversion: a width of 200 gives 2 and an inner
        // width of 1.0.
        m_outside_line_width = getMeasuredWidth()/80;
        m_inner_line_width = m_outside_line_width / 2f;
    }

    private int [] blend(){
        int center = m_feather_colors[CENTER_COLOR_POS];
        int edge = m_feather_colors[EDGE_COLOR_POS];
        // Opacity 0.5 on a center alpha of 255 gives 127; the RGB bits pass through unchanged.
        m_blended_colors[CENTER_COLOR_POS] = (((int)(m_opacity*Color.alpha(center))) << 24) | (center & 0xffffff);
        m_blended_colors[EDGE_COLOR_POS] = (((int)(m_opacity*Color.alpha(edge))) << 24) | (edge & 0xffffff);
        return m_blended_colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // RadialGradient rejects a radius of 0 or less, so the shader is only rebuilt when
        // m_brush_radius is positive.
        if (m_brush_radius > 0) {
            m_feather_shader = new RadialGradient ((float) m_cx, (float) m_cy,
                    (float) m_brush_radius, blend(),
                    m_feather_stops, Shader.TileMode.CLAMP);
        }

        // With no positive radius yet, the shader stays null, or the last one built is reused.
        m_brush.setShader(m_feather_shader);

        m_outside_line.setStrokeWidth(m_outside_line_width );
        m_inner_line.setStrokeWidth(m_inner_line_width);



        if (!m_hide_bg) {
            // Inset by 1.5 outline widths so the disc sits inside the outer ring.
            canvas.drawCircle(m_cx, m_cy, m_show_borders ? m_max_radius + KPadding - 1.5f*m_outside_line_width : m_max_radius + KPadding, m_bg);
        }
        canvas.drawCircle(m_cx, m_cy, (float) m_brush_radius, m_brush);

        if(m_show_borders) {
            // Inset by its own stroke width so the inner ring stays within the brush edge.
            canvas.drawCircle(m_cx, m_cy, m_brush_radius - m_inner_line_width, m_inner_line);
            if (!m_hide_bg) {
                canvas.drawCircle(m_cx, m_cy, m_max_radius + KPadding - m_outside_line_width, m_outside_line);
            }
        }
    }
}
