/*
 * Draws a seek bar whose value is read against its midpoint: a gradient track, an optional tick
 * scale, a progress line from the centre to the thumb, and a round white thumb. onMeasure works
 * out the content size, the centre and the pixels per progress unit. onLayout records the view's
 * screen position and builds the track gradient. onDraw uses both, then moves an external cloud
 * view over the thumb and writes the signed value into it. Visibility and animations set on the
 * bar are passed on to the cloud, which shows nothing until setCloudView gives it a label.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch.R;

public class TwoWaySeekBar extends SeekBar {

    /**
     * Centre of the content area in view coordinates, padding included; set in onMeasure.
     */
    private int m_cx;
    private int m_cy;
    private int m_width;
    private int m_height;

    private boolean m_draw_scale;
    private boolean m_draw_progress;
    private ViewGroup m_cloud;
    private TextView m_text;

    /**
     * Vertical shift of the progress line and thumb from the centre line; resetToDefaults sets it
     * to 2 dp.
     */
    private float m_progress_offset;
    private float m_scale_offset;

    private final int PROGRESS_STROKE_WIDTH = 4;

    private Paint m_progress_paint;
    private Paint m_progress_bg_paint;
    private Paint m_scale_paint;
    private Paint m_thumb_paint;

    private float m_scale_stroke_width = 1f;
    private int[] m_progress_bg_colors;
    private float[] m_progress_bg_colors_pos;

    /**
     * Pixels per progress unit, from onMeasure; the thumb's x is progress times this.
     */
    private float m_division;
    private float m_division_size;

    private float m_thumb_radius;
    private float m_screen_density;

    /**
     * Screen position of the view, refreshed on every layout and used to place the cloud.
     */
    private int[] m_view_location;

    public TwoWaySeekBar(Context context) {
        super(context);
        init(context);
    }

    public TwoWaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoWaySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the cloud's children with one white 12 sp label, centred when the cloud is a
     * FrameLayout, and leaves the cloud GONE until a later setVisibility. Passing null drops the
     * label, and refreshCloudView then returns at once.
     */
    public void setCloudView(ViewGroup cloud){
        m_cloud = cloud;
        if (m_cloud == null) {
            m_text = null;
            return;
        }
        m_cloud.removeAllViews();
        m_text = new TextView(getContext());
        m_text.setTextColor(Color.WHITE);
        m_text.setTextSize(12);
        if(m_cloud instanceof FrameLayout) {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.CENTER;
            m_text.setLayoutParams(p);
        }
        m_cloud.addView(m_text);
        m_cloud.setVisibility(GONE);
    }

    public ViewGroup getCloudView(){
        return m_cloud;
    }

    public void setDrawScale(boolean draw_scale){
        m_draw_scale = draw_scale;
    }

    public boolean getDrawScale(){
        return m_draw_scale;
    }

    public void setDrawProgressLine(boolean draw_progress) {
        m_draw_progress = draw_progress;
    }

    public boolean getDrawProgress(){
        return m_draw_progress;
    }

    /**
     * LinearGradient needs at least two colours. One colour is repeated to give a flat track, and
     * none gives two zeros, which are fully transparent. The caller's array is stored as it is.
     */
    public void setProgressBackgroundColors(int ...colors){
        if (colors == null || colors.length == 0) {
            m_progress_bg_colors = new int[2];
        } else if (colors.length == 1){
            m_progress_bg_colors = new int[] {colors[0], colors[0]};
        } else {
            m_progress_bg_colors = colors;
        }
    }

    /**
     * Null spaces the colours evenly. Otherwise the length must match the colour count, as
     * LinearGradient requires.
     */
    public void setProgressBackgroundColorsPositions(float ...positions){
        m_progress_bg_colors_pos = positions;
    }

    public int[] getProgressBgColors(){
        return m_progress_bg_colors;
    }

    public float [] getProgressBgColorsPositions(){
        return m_progress_bg_colors_pos;
    }

    public void setProgressOffset(float offset){
        m_progress_offset = offset;
    }

    public float getProgressOffset(){
        return m_progress_offset;
    }

    private float getProgressOffsetDefault(){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    private int[] getProgressBgColorsDefault(){
        return new int[] {
                getResources().getColor(R.color.twowayseekbar_progress_bg_color_start),
                getResources().getColor(R.color.twowayseekbar_progress_bg_color_end),
        };
    }

    private boolean getDrawScaleDefault(){
        return true;
    }

    private boolean getDrawProgressDefault(){
        return true;
    }

    public void resetToDefaults(){
        m_draw_scale = getDrawScaleDefault();
        m_draw_progress = getDrawProgressDefault();
        m_progress_bg_colors = getProgressBgColorsDefault();
        m_progress_offset = getProgressOffsetDefault();
        m_progress_bg_colors_pos = null;
        m_scale_offset = 0;
    }

    /**
     * Defaults come first, and tablet sizes then override the phone sizes. The scale stroke width
     * is read before initScalePaint, which uses it.
     */
    private void init(Context context){
        resetToDefaults();
        m_division_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        m_thumb_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        if (Device.getType(getContext()) == Device.TABLET){
            m_division_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
            m_thumb_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        }
        m_scale_stroke_width = getResources().getDimension(R.dimen.exposure_scale_stroke_width);
        m_view_location = new int[2];
        m_screen_density = context.getResources().getDisplayMetrics().density;
        initDrawables(context);
        initProgressPaint(context);
        initScalePaint(context);
        initThumbPaint(context);
    }

    private void initDrawables(Context context){
        setProgressDrawable(context.getResources().getDrawable(R.drawable.two_way_seekbar_progress));
    }

    private void initProgressPaint(Context context){
        Paint progressPaint = new Paint();
        // The width is in raw pixels, not dp. drawScale shifts the ticks down by this width minus
        // one.
        progressPaint.setStrokeWidth(PROGRESS_STROKE_WIDTH);
        progressPaint.setColor(context.getResources().getColor(R.color.brilliant_cyan));
        m_progress_paint = progressPaint;

        Paint progressBgPaint = new Paint();
        progressBgPaint.setStrokeWidth(PROGRESS_STROKE_WIDTH);
        m_progress_bg_paint = progressBgPaint;
    }

    private void initScalePaint(Context context){
        Paint scale = new Paint();
        scale.setStrokeWidth(m_scale_stroke_width);
        scale.setColor(context.getResources().getColor(R.color.storm_grey));
        scale.setAntiAlias(true);
        m_scale_paint = scale;
    }

    private void initThumbPaint(Context context){
        Paint thumbPaint = new Paint();
        thumbPaint.setColor(context.getResources().getColor(R.color.white));
        thumbPaint.setAntiAlias(true);
        m_thumb_paint = thumbPaint;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * Mirrored to the cloud, so the bubble appears, hides and animates together with the bar.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (m_cloud != null)
        m_cloud.setVisibility(visibility);
    }

    @Override
    public void setAnimation(Animation animation) {
        super.setAnimation(animation);
        if (m_cloud != null)
        m_cloud.setAnimation(animation);
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        if (m_cloud != null)
        m_cloud.startAnimation(animation);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured width 320 with padding 10 on each side gives m_width 300 and m_cx 160. With max
        // 100, m_division is 3.
        m_width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        m_height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        m_cx = (m_width / 2) + getPaddingLeft();
        m_cy = (m_height / 2) + getPaddingTop();
        m_division = (float)m_width / getMax();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getLocationOnScreen(m_view_location);
        // The shader is rebuilt only when the size or position changes. Colours or positions set
        // afterwards show up only after the next such layout.
        if (changed){
            //setting shader only when size changed
            LinearGradient shader = new LinearGradient(0, m_cy , m_width, m_cy, m_progress_bg_colors, m_progress_bg_colors_pos, Shader.TileMode.CLAMP);
            m_progress_bg_paint.setShader(shader);
        }
    }

    private float getProgressLineLength(){
        return (getProgress() * m_division);
    }

    public final void refreshCloudView(){
        if (m_cloud == null)
            return;
        ViewGroup.LayoutParams lp = m_cloud.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams cloudLp = (FrameLayout.LayoutParams) lp;
            cloudLp.gravity = Gravity.TOP | Gravity.LEFT;
            //refresh cloud location
            cloudLp.leftMargin = (int) (m_view_location[0] + (getProgressLineLength())) - m_cloud.getMeasuredWidth() / 2 + getPaddingLeft();
            cloudLp.topMargin = m_view_location[1] + getMeasuredHeight() - m_cy - m_cloud.getMeasuredHeight() - (int) m_thumb_radius;
            m_cloud.requestLayout();
        }

        //refresh cloud text
        int value = getProgress() - (getMax() / 2);
        String sign = value > 0 ? "+" : "";
        m_text.setText(String.format("%s%d", sign, value));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The track is drawn first, so the scale, the progress line and the thumb paint over it.
        canvas.drawLine(getPaddingLeft(), m_cy + getPaddingTop(), m_width + getPaddingLeft(), m_cy + getPaddingTop(), m_progress_bg_paint);

        if (m_draw_scale) {
            drawScale(canvas);
        }

        if (m_draw_progress) {
            drawProgressLine(canvas);
        }
        drawThumb(canvas);
        // Runs on each draw, so the cloud follows the thumb while it is dragged.
        refreshCloudView();
    }

    protected void drawScale(Canvas canvas){
        // Ticks are pushed down by the track stroke width minus one, e.g. 3 px. The shift is
        // undone at the end.
        float translate = m_progress_bg_paint.getStrokeWidth() - 1;
        canvas.translate(0, translate);
        float divisionDots = m_width / 100f;
        boolean useShortLines = false;

        // Spacing is compared in dp. Width 300 px at density 2 gives 3 px, or 1.5 dp, between
        // ticks. Against a stroke of 1 that is under 2, so short mode is used.
        if (divisionDots / m_screen_density < m_scale_paint.getStrokeWidth() * 2)
            useShortLines = true;

        for (int i=0; i<100; i++) {
            float size = m_division_size;
            // Tick 50 marks the midpoint at 3.5 times the length, and every tenth tick is doubled.
            // In short mode every fifth tick is doubled and odd ticks are skipped.
            if (i == 50) size *= 3.5;
            else if (i % 10 == 0 || (useShortLines && i % 5 == 0)) size *= 2;
            else if (useShortLines && i % 2 == 1) {
                continue;
            }
            float x = i * divisionDots;
            float y = m_cy + m_scale_offset;
            canvas.drawLine(getPaddingLeft() + x, getPaddingTop() + y , getPaddingLeft() + x, getPaddingTop() + y + size, m_scale_paint);
        }

        // fix last vertical line
        float lastLineWidth = m_scale_paint.getStrokeWidth();
        float x = m_width - lastLineWidth;
        float y = m_cy + m_scale_offset;
        canvas.drawLine(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x, getPaddingTop() + y + m_division_size * 2, m_scale_paint);

        canvas.translate(0, - translate);
    }

    protected void drawProgressLine(Canvas canvas){
        // Starts at the centre, so progress below the midpoint draws leftwards. Progress 30 with
        // width 300 and padding 10 runs from x 160 back to x 100.
        canvas.drawLine(m_cx, m_cy + m_progress_offset + getPaddingTop(), getProgressLineLength() + getPaddingLeft(), m_cy + m_progress_offset + getPaddingTop(), m_progress_paint);
    }

    protected void drawThumb(Canvas canvas){
        // The thumb sits at the progress line's end, on the same offset line.
        canvas.drawCircle(getProgressLineLength() + getPaddingLeft(), m_cy + m_progress_offset + getPaddingTop(), m_thumb_radius, m_thumb_paint);
    }


}
