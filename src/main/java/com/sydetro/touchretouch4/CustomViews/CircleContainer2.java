/*
 * Builds an animated start screen: a FrameLayout that paints a grid of circles on its own canvas
 * and places its child buttons and captions over chosen grid cells. onSizeChanged sets the circle
 * radius, padding and left margin from the view size. onLayout turns grid coordinates into child
 * margins through getCircleCenterX and getCircleCenterY. dispatchDraw walks the m_start_animation
 * array on every frame and draws each timed part whose window is open, before the children are
 * drawn on top. playStartAnimation fills that array with either the static button parts or a full
 * timed intro, and every array it builds ends with showButtons' output, which the press listener
 * finds by counting back from the end.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.photoeditor.utils.LookupInterpolator;
import com.sydetro.touchretouch4.R;

/**
 * Keeps all its state in instance fields except SHOULD_PLAY_START_ANIMATION, which is static and
 * so shared by every instance in the process.
 */
public class CircleContainer2 extends FrameLayout {

    // draw circles area

    private static final int CIRCLE_ROWS = 4;
    private static final int CIRCLE_COLUMNS = 5;
    /**
     * Stroke width in dp, turned into pixels with the display density for the border, the outline
     * paints and the button box size; at density 3 it becomes 4.5 px.
     */
    private static final float BORDER_WIDTH = 1.5f;

    private Paint m_circle;
    private Paint m_circle_clear;
    private Paint m_filled_circle;

    /**
     * Fill paints for the tool circles of the intro; the StaticCircleAnimation parts share these
     * objects and never change their alpha, while the fading copies of the same colours come fresh
     * from getColor.
     */
    private Paint m_light_green;
    private Paint m_aquamarine;
    private Paint m_shamrock;
    private Paint m_medium_aquamarine;
    private Paint m_downy;

    private Paint m_circle_anim;

    /**
     * Decoded once in init and drawn by the DrawableAnimation and FadeAnimation parts, each
     * centred on its grid cell.
     */
    private Bitmap m_brush_icon;
    private Bitmap m_spot_icon;
    private Bitmap m_tree_icon;
    private Bitmap m_stamp_icon;
    private Bitmap m_eraser_icon;
    private Bitmap m_app_icon;

    /**
     * Opaque background colour that onDraw fills before any circle is drawn; it holds the same
     * colour as the view background set in init.
     */
    private int  m_color;

    /**
     * Static, so it survives across instances; it is set by a tap on the second product-name line
     * and cleared in showCaptions, and while it is set the views stay hidden and
     * playStartAnimation builds the full intro.
     */
    private static boolean SHOULD_PLAY_START_ANIMATION = false;

    /**
     * Circle radius in pixels, set in onSizeChanged; every grid coordinate and every drawn circle
     * size depends on it, so nothing is placed correctly before the first size change.
     */
    private float m_circle_radius;
    /**
     * Radius plus half the stroke width, the outer edge of an outlined circle; filled button
     * circles and the scaling parts use it so they cover the outline fully.
     */
    private float m_circle_radius_with_border;
    /**
     * Gap in pixels between neighbouring circles, added once per column or row step in
     * getCircleCenterX and getCircleCenterY.
     */
    private float m_circle_padding;
    /**
     * Horizontal offset of column 0; it stays 0 except on tablets in landscape, where
     * onSizeChanged centres the five columns in the width.
     */
    private float m_circle_left_margin = 0;

    /**
     * Stroke width in pixels; half of it is added around each button box so the box covers the
     * full outlined circle.
     */
    private float m_circle_border;

    // buttons area

    private View m_btn_import;
    /**
     * Buttons carry no image of their own except the about button; what shows at their place is
     * drawn by the DrawButtonPart entries, and the views supply touch handling and pressed state.
     */
    private View m_btn_tutorials;
    private View m_btn_about;
    private View m_btn_continue;

    // text captions

    private View m_txt_import;
    /**
     * Caption views are FrameLayout wrappers around one TextView, because setTextViewPosLP sizes
     * them from their first child.
     */
    private View m_txt_tutorials;
    private View m_txt_about;
    private View m_txt_continue;
    /**
     * Plain TextViews forming the title block, positioned by setTextBlockPos from their own
     * measured sizes.
     */
    private View m_txt_company;
    private View m_txt_product_name1;
    private View m_txt_product_name2;

    // buttons and captions settings

    private int m_view_height;

    /**
     * Chooses between the three-button layout (continue, import, tutorials) and the two-button
     * one; it is read when positions are set in setChildsPos and when animation arrays are built,
     * so a change shows only after the next layout or rebuild.
     */
    private boolean m_show_btn_continue;

    // animation stuff

    private static final int FADE_IN_CAPTIONS_DURATION = 200;

    /**
     * Shapes only the scale of fade-in CircleScaleFadeAnimation parts in dispatchDraw; the
     * fade-out parts use plain linear progress.
     */
    private LookupInterpolator m_lookup_interpolator;
    /**
     * Timeline of drawable parts read by dispatchDraw on every frame; null until
     * playStartAnimation or showContinueButton fills it, and its last four or six entries must be
     * showButtons' DrawButtonPart pairs.
     */
    private CustomAnimation[] m_start_animation;


    // buttons icons
    private Bitmap[] m_continue_icon;

    private Bitmap[] m_import_icon;

    private Bitmap[] m_tutorials_icon;

    // ctors

    public CircleContainer2(final Context context) {
        super(context);
        // Every constructor ends in init, so children, paints and bitmaps exist before the first
        // measure, layout or focus event reaches the view.
        init(context);
    }

    public CircleContainer2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleContainer2(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // private methods

    private void callLayout(final View view) {
        // Places a child at its layout-param margins; onLayout calls this instead of the
        // FrameLayout default, so margins set by the position helpers are the only source of child
        // positions.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (view instanceof TextView) {
            // TextViews keep the size they got in the measure pass.
            view.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + view.getMeasuredWidth(), lp.topMargin + view.getMeasuredHeight());
        } else if (view instanceof FrameLayout) {
            // Wrappers and buttons take the exact width and height written into their params by
            // setButtonPosLP or setTextViewPosLP; a child of another type is not laid out by this
            // method.
            view.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);
        }
    }

    /**
     * Builds a button with no image and no background, for the buttons whose look comes entirely
     * from canvas parts.
     */
    private View createButton(final Context context, final int id) {
        return createButton(context, id, 0, 0);
    }

    /**
     * Creates the button, gives it the ID used by the press listener below, and adds it as a child
     * of this container so onLayout can place it.
     */
    private View createButton(final Context context, final int id, final int drawable, final int background) {
        final FirstScreenButton button = new FirstScreenButton(context);
        // A resource ID of 0 means no image or no background is set.
        if (0 != drawable) {
            final ImageView iv = new ImageView(context);
            iv.setImageResource(drawable);
            iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            button.addView(iv);
        }
        if (0 != background) {
            button.setBackgroundResource(background);
        }
        button.setId(id);

        // On every drawable-state change the listener copies the press state to the matching
        // caption and to the DrawButtonPart pair drawn under the button, so the canvas switches to
        // the active icon and colour while the finger is down.
        button.setOnDrawableStateChangedListener(new FirstScreenButton.OnDrawableStateChangedListener() {
            @Override
            public void OnDrawableStateChanged(final View view, final boolean isPressed) {
                // The import pair is the third and fourth entry from the end in both layouts:
                // showButtons puts import paint and icon right before the tutorials pair, e.g. in
                // a 200-entry array those are indices 196 and 197.
                if (view.getId() == R.id.btnImport) {
                    m_txt_import.setSelected(isPressed);
                    // Presses can arrive before any animation array exists; then only the caption
                    // changes.
                    if (m_start_animation != null) {
                        ((DrawButtonPart) m_start_animation[m_start_animation.length - 3]).isPrerssed = isPressed;
                        ((DrawButtonPart) m_start_animation[m_start_animation.length - 4]).isPrerssed = isPressed;
                    }
                }
                // The tutorials pair is always the last two entries, because showButtons lists
                // tutorials last in both layouts.
                if (view.getId() == R.id.btnTutorials) {
                    m_txt_tutorials.setSelected(isPressed);
                    if (m_start_animation != null) {
                        ((DrawButtonPart) m_start_animation[m_start_animation.length - 1]).isPrerssed = isPressed;
                        ((DrawButtonPart) m_start_animation[m_start_animation.length - 2]).isPrerssed = isPressed;
                    }
                }
                // The continue pair sits fifth and sixth from the end only when the three-button
                // array was built; the index checks avoid a negative index when the array is
                // shorter than that.
                if (view.getId() == R.id.btnContinue) {
                    m_txt_continue.setSelected(isPressed);
                    if (m_start_animation != null && m_show_btn_continue) {
                        if (m_start_animation.length - 5 >= 0)
                            ((DrawButtonPart) m_start_animation[m_start_animation.length - 5]).isPrerssed = isPressed;
                        if (m_start_animation.length - 6 >= 0)
                            ((DrawButtonPart) m_start_animation[m_start_animation.length - 6]).isPrerssed = isPressed;
                    }
                }
                // The about button has no canvas part; its own drawable shows the press, so only
                // its caption changes.
                if (view.getId() == R.id.btnInfo) {
                    m_txt_about.setSelected(isPressed);
                }
            }
        });
        // Adding order sets child draw order and which child gets a touch first where views
        // overlap.
        addView(button);
        return button;
    }

    /**
     * Builds a title line that is laid out at its measured size; the text size is in sp, so it
     * follows the user's font scale.
     */
    private View createTextView(final Context context, final int resId, final float textSize, final Typeface font) {
        final TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        textView.setTypeface(font);
        textView.setText(resId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A colour state list lets the caption colour change with the view's selected state, which
        // the press listener toggles.
        textView.setTextColor(context.getResources().getColorStateList(R.color.button_fs_text_color));
        addView(textView);
        return textView;
    }

    /**
     * Builds a caption as a FrameLayout holding one TextView; setTextViewPosLP reads the size of
     * child 0, and setSelected on the wrapper also reaches its TextView.
     */
    private View createTextViewWrapper(final Context context, final int resId, final float textSize, final Typeface font) {
        final FrameLayout wrapper = new FrameLayout(context);
        wrapper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        final TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        textView.setTypeface(font);
        textView.setText(resId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(context.getResources().getColorStateList(R.color.button_fs_text_color));
        wrapper.addView(textView);
        addView(wrapper);
        return wrapper;
    }

    // circle grid coordinates

    private float getCircleCenterX(final float column) {
        // Column centres step by one diameter plus one padding: with width 1080 on a phone, r =
        // 121.5 and p = 27, so column 1 is at 270 and column 2 at 540; fractional columns such as
        // 3.33 fall between cells.
        final float circle_center_x = m_circle_left_margin + m_circle_radius * 2 * column;
        // Column 0 gets no padding term; for positive columns the result equals margin + column ×
        // (2r + p).
        return circle_center_x + (column > 0 ? (m_circle_padding * column) : 0);
    }

    private float getCircleCenterY(final float row) {
        // Rows step by 2r + p, and the shift by 3r + 1.5p puts row 1.5 exactly at half the height:
        // with height 1920, r = 121.5 and p = 27, row 0 is at 555 and row 2 at 1095.
        final float circle_center_y = m_view_height / 2 + m_circle_radius * 2 * row;
        // Half the height is taken with integer division, so an odd height loses half a pixel.
        return circle_center_y + (row > 0 ? m_circle_padding * row : 0) - m_circle_radius * 3 - m_circle_padding * 1.5f;
    }

    /**
     * Short form of the paint factory for filled shapes.
     */
    private Paint getColor(final int resId) {
        return getColor(resId, Paint.Style.FILL);
    }

    /**
     * Returns a new anti-aliased Paint on every call; dispatchDraw changes the alpha of a part's
     * paint, so a fresh paint per part keeps one part's fade from changing another part drawn in
     * the same colour.
     */
    private Paint getColor(final int resId, final Paint.Style style) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(style);
        // The stroke width is set for every style, but only outline paints use it when drawing
        // circles.
        final float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH, this.getResources().getDisplayMetrics());
        paint.setStrokeWidth(stroke);
        paint.setColor(this.getResources().getColor(resId));
        return paint;
    }

    /**
     * Creates paints, children and bitmaps in a fixed order: hideContinueButton and the visibility
     * changes at the end need the child views made first.
     */
    private void init(final Context context) {
        // At density 3 the 1.5 dp border becomes 4.5 px.
        m_circle_border = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH, this.getResources().getDisplayMetrics());
        m_circle = new Paint();
        m_circle.setAntiAlias(true);
        m_circle.setStyle(Paint.Style.STROKE);
        m_circle.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH, this.getResources().getDisplayMetrics()));
        m_circle.setColor(this.getResources().getColor(R.color.fun_green));

        m_circle_clear = new Paint();
        m_circle_clear.setAntiAlias(true);
        m_circle_clear.setStyle(Paint.Style.STROKE);
        m_circle_clear.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH, this.getResources().getDisplayMetrics()));
        m_circle_clear.setColor(this.getResources().getColor(R.color.oxford_blue));

        m_filled_circle = new Paint();
        m_filled_circle.setAntiAlias(true);
        m_filled_circle.setStyle(Paint.Style.FILL);
        m_filled_circle.setColor(this.getResources().getColor(R.color.oxford_blue));

        m_light_green = new Paint();
        m_light_green.setAntiAlias(true);
        m_light_green.setStyle(Paint.Style.FILL);
        m_light_green.setColor(this.getResources().getColor(R.color.light_green));

        m_aquamarine = new Paint();
        m_aquamarine.setAntiAlias(true);
        m_aquamarine.setStyle(Paint.Style.FILL);
        m_aquamarine.setColor(this.getResources().getColor(R.color.aquamarine));

        m_shamrock = new Paint();
        m_shamrock.setAntiAlias(true);
        m_shamrock.setStyle(Paint.Style.FILL);
        m_shamrock.setColor(this.getResources().getColor(R.color.shamrock));

        m_medium_aquamarine = new Paint();
        m_medium_aquamarine.setAntiAlias(true);
        m_medium_aquamarine.setStyle(Paint.Style.FILL);
        m_medium_aquamarine.setColor(this.getResources().getColor(R.color.medium_aquamarine));

        m_downy = new Paint();
        m_downy.setAntiAlias(true);
        m_downy.setStyle(Paint.Style.FILL);
        m_downy.setColor(this.getResources().getColor(R.color.downy));

        m_circle_anim = new Paint();
        m_circle_anim.setAntiAlias(true);
        m_circle_anim.setStyle(Paint.Style.STROKE);
        m_circle_anim.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH, this.getResources().getDisplayMetrics()));
        m_circle_anim.setColor(this.getResources().getColor(R.color.fun_green));

        // Creates the buttons before the captions, so captions are drawn above buttons and receive
        // touches first where they overlap.
        m_btn_import = createButton(context, R.id.btnImport);
        m_btn_tutorials = createButton(context, R.id.btnTutorials);
        // Only the about button gets an image resource; the other three are empty frames over
        // canvas drawing.
        m_btn_about = createButton(context, R.id.btnInfo, R.drawable.button_fs_about_quick, 0);
        m_btn_continue = createButton(context, R.id.btnContinue);
        // All four captions use the same 12 sp size and font; the font is fetched by asset path
        // through Fonts.get.
        m_txt_import = createTextViewWrapper(context, R.string.ios_albums_06444f5, 12f, Fonts.get(context, "fonts/Baron-Neue.otf"));
        m_txt_tutorials = createTextViewWrapper(context, R.string.ios_tutorials_7ef0569, 12f, Fonts.get(context, "fonts/Baron-Neue.otf"));
        m_txt_about = createTextViewWrapper(context, R.string.ios_info_86cb660, 12f, Fonts.get(context, "fonts/Baron-Neue.otf"));
        m_txt_continue = createTextViewWrapper(context, R.string.ios_continue_7ce7220, 12f, Fonts.get(context, "fonts/Baron-Neue.otf"));
        m_txt_company = createTextView(context, R.string.first_screen_company, 12, Fonts.get(context, "fonts/NasalizationRg-Regular.ttf"));
        m_txt_product_name1 = createTextView(context, R.string.first_screen_product_name1, 36, Fonts.get(context, "fonts/Baron-Neue.otf"));

        // Tapping the first title line flips between the two- and three-button layouts; nothing is
        // redrawn here, so the change shows at the next layout or animation build.
        m_txt_product_name1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                m_show_btn_continue = !m_show_btn_continue;
            }
        });

        m_txt_product_name2 = createTextView(context, R.string.first_screen_product_name2, 36, Fonts.get(context, "fonts/Baron-Neue.otf"));
        // Tapping the second title line sets the shared flag and replays the intro from the start;
        // requestLayout refreshes child positions for the current layout choice.
        m_txt_product_name2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SHOULD_PLAY_START_ANIMATION = true;
                playStartAnimation();
                requestLayout();
            }
        });
        ((TextView) m_txt_product_name2).setTextColor(context.getResources().getColor(R.color.caribbean_green));

        // The continue button starts disabled with its caption hidden until showButtons or
        // showButtonsthe animated path reveals it.
        hideContinueButton();

        // The view background and m_color hold the same colour, so onDraw's fill and the
        // background match.
        this.setBackgroundColor(getResources().getColor(R.color.oxford_blue));
        // create whole view background
        m_color = getResources().getColor(R.color.oxford_blue);

        // create bitmaps

        m_brush_icon  = BitmapFactory.decodeResource(context.getResources(), R.drawable.brush_splash_icon);
        // Each decode happens once per instance; the bitmaps are shared by every animation part
        // that draws them.
        m_spot_icon   = BitmapFactory.decodeResource(context.getResources(), R.drawable.spots_splash_icon);
        m_tree_icon   = BitmapFactory.decodeResource(context.getResources(), R.drawable.objects_splash_icon);
        m_stamp_icon  = BitmapFactory.decodeResource(context.getResources(), R.drawable.clone_splash_icon);
        m_eraser_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.eraser_splash_icon);

        m_app_icon    = BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_app_icon_normal_quick);

        // Each array holds the normal bitmap first and the pressed bitmap second, the order
        // DrawButtonPart expects.
        m_continue_icon = new Bitmap[] { BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_continue_normal_quick),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_continue_active_quick) };

        m_import_icon = new Bitmap[] { BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_gallery_normal_quick),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_gallery_active_quick) };

        m_tutorials_icon = new Bitmap[] { BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_tutorials_normal_quick),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_tutorials_active_quick) };

        // hide all views except background if need to play start animation

        if (SHOULD_PLAY_START_ANIMATION) {
            // FrameLayout skips GONE children when measuring, so buttons, whose size comes from
            // their params, can be GONE while captions stay INVISIBLE and keep measured sizes
            // current for setTextViewPosLP.
            m_btn_import.setVisibility(GONE);
            m_btn_tutorials.setVisibility(GONE);
            m_btn_about.setVisibility(GONE);
            m_btn_continue.setVisibility(GONE);
            m_txt_about.setVisibility(INVISIBLE);
            m_txt_import.setVisibility(INVISIBLE);
            m_txt_continue.setVisibility(INVISIBLE);
            m_txt_tutorials.setVisibility(INVISIBLE);
        }

        // The table's values climb from 0 past 1.0 to 1.2 and end at 1.0, giving the scale of a
        // fade-in circle its overshoot.
        m_lookup_interpolator = new LookupInterpolator(new float[] { 0f, 0.3f, 0.5f, 0.7f, 0.85f, 1.0f, 1.1f, 1.2f, 1.1f, 1.0f });
    }

    /**
     * Writes a square box of side wh with its top-left corner at (x, y); callLayout applies it in
     * the same layout pass.
     */
    private void setButtonPosLP(final View view, final int wh, final int x, final int y) {
        final LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.width = wh;
        lp.height = wh;
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
    }

    /**
     * Sets every button and caption from grid coordinates: with r = 121.5 and a 4.5 px border, wh
     * = (int)(243 + 4.5) = 247, and the box for column 2 on a 1080 px phone starts at x =
     * (int)(540 − 121.5 − 2.25) = 416.
     */
    private void setChildsPos() {
        final int wh = (int) ((m_circle_radius * 2) + m_circle_border);
        // With continue shown, continue takes column 1 and import moves to column 2; without it
        // import takes column 1; tutorials stay on column 3 in both.
        if (m_show_btn_continue) {
            setButtonPosLP(m_btn_continue, wh, (int) (getCircleCenterX(1) - m_circle_radius - m_circle_border / 2), (int) (getCircleCenterY(2) - m_circle_radius - m_circle_border / 2));
            setButtonPosLP(m_btn_import, wh, (int) (getCircleCenterX(2) - m_circle_radius - m_circle_border / 2), (int) (getCircleCenterY(2) - m_circle_radius - m_circle_border / 2));
            setTextViewPosLP(m_txt_continue, (int) getCircleCenterX(1), (int) getCircleCenterY(2), true);
            setTextViewPosLP(m_txt_import, (int) getCircleCenterX(2), (int) getCircleCenterY(2), true);
        } else {
            setButtonPosLP(m_btn_import, wh, (int) (getCircleCenterX(1) - m_circle_radius - m_circle_border / 2), (int) (getCircleCenterY(2) - m_circle_radius - m_circle_border / 2));
            setTextViewPosLP(m_txt_import, (int) getCircleCenterX(1), (int) getCircleCenterY(2), true);
        }
        setButtonPosLP(m_btn_tutorials, wh,
                (int) (getCircleCenterX(3) - m_circle_radius - m_circle_border / 2), (int) (getCircleCenterY(2) - m_circle_radius - m_circle_border / 2));

        // The about button sits off the main grid, between columns near 3.33 and row 4.12, using
        // the fractional coordinates the centre helpers accept.
        setButtonPosLP(m_btn_about, wh,
                (int) (getCircleCenterX(3.33f) - m_circle_radius - m_circle_border / 2), (int) (getCircleCenterY(4.12f) - m_circle_radius - m_circle_border / 2));

        setTextViewPosLP(m_txt_tutorials, (int) getCircleCenterX(3), (int) getCircleCenterY(2), true);
        // Unlike the other captions, the about caption ends at column 3.03 and is centred on the
        // row height, so it sits to the left of its button.
        setTextViewPosLPCentHor(m_txt_about, (int) getCircleCenterX(3.03f), (int) getCircleCenterY(4.12f)); // to fit to button
    }

    /**
     * Stacks the company line and the two product lines as one block centred at a fixed fraction
     * of the height, left-aligned with the outer edge of column 1 minus half a padding.
     */
    private void setTextBlockPos() {
        final int marginLeft = (int) (getCircleCenterX(1) - m_circle_radius - m_circle_padding / 2);
        // With height 1920 the block centre is (int)(1920 / 5.5) = 349.
        final float y_center = ((int) (getMeasuredHeight() / 5.5f));
        final LayoutParams lp1 = (LayoutParams) m_txt_company.getLayoutParams();
        final LayoutParams lp2 = (LayoutParams) m_txt_product_name1.getLayoutParams();
        final LayoutParams lp3 = (LayoutParams) m_txt_product_name2.getLayoutParams();

        // A 6 dp gap below the company line and a −12 dp overlap between the two product lines; at
        // density 3 these are 18 and −36 px.
        final int margin1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        final int margin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -12, getResources().getDisplayMetrics());

        // With line heights 40, 120 and 120 at density 3 the block is 40 + 18 + 120 − 36 + 120 =
        // 262 px tall, so it starts at 349 − 131 = 218, the second line at 276 and the third at
        // 360.
        final int full_height = m_txt_company.getMeasuredHeight() + margin1 + m_txt_product_name1.getMeasuredHeight()
                + margin2 + m_txt_product_name2.getMeasuredHeight();

        final int y1 = (int) (y_center - full_height / 2);
        final int y2 = y1 + m_txt_company.getMeasuredHeight() + margin1;
        final int y3 = y1 + m_txt_company.getMeasuredHeight() + margin1
                + m_txt_product_name1.getMeasuredHeight() + margin2;

        lp1.leftMargin = marginLeft;
        lp1.topMargin = y1;
        m_txt_company.setLayoutParams(lp1);

        lp2.leftMargin = marginLeft;
        lp2.topMargin = y2;
        m_txt_product_name1.setLayoutParams(lp2);

        lp3.leftMargin = marginLeft;
        lp3.topMargin = y3;
        m_txt_product_name2.setLayoutParams(lp3);
    }

    /**
     * Sizes the wrapper to its TextView and sets it below the circle: for a 120 × 40 caption at
     * column 2, row 2 with r = 121.5, left = 540 − 60 = 480 and top = 1095 + (int)(121.5 + 32) =
     * 1248.
     */
    private void setTextViewPosLP(final View view, final int x, final int y, final boolean isCenter) {
        final LayoutParams lp = (LayoutParams) view.getLayoutParams();
        final int width = ((ViewGroup) view).getChildAt(0).getMeasuredWidth();
        final int height = ((ViewGroup) view).getChildAt(0).getMeasuredHeight();
        lp.width = width;
        lp.height = height;
        lp.leftMargin = isCenter ? (x - width / 2) : x;
        // The caption top sits one radius plus 0.8 of its own height below the circle centre.
        lp.topMargin = (int) (m_circle_radius + height * 0.8) + y;
        view.setLayoutParams(lp);
    }

    /**
     * Places a wrapper so that its right edge is at x and its middle slightly above y, for a
     * caption that sits beside its button.
     */
    private void setTextViewPosLPCentHor(final View view, final int x, final int y) {
        final LayoutParams lp = (LayoutParams) view.getLayoutParams();
        final int width = ((ViewGroup) view).getChildAt(0).getMeasuredWidth();
        final int height = ((ViewGroup) view).getChildAt(0).getMeasuredHeight();
        lp.width = width;
        lp.height = height;
        lp.leftMargin = x - width;
        // Subtracting height / 1.8 raises the caption a little more than half its height: a 40 px
        // caption starts 22 px above y.
        lp.topMargin = y - (int) (height / 1.8f);
        view.setLayoutParams(lp);
    }

    /**
     * Fades a view in only when it is not already visible, so repeated calls from a listener part
     * on every frame start the fade just once.
     */
    private void showButtonText(final View view, final AnimationEndListener listener) {
        if (view.getVisibility() != View.VISIBLE) {
            final AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(FADE_IN_CAPTIONS_DURATION);
            // The listener wrapper passes completion on to the optional caller listener; a null
            // listener simply skips it.
            animation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void complete() {
                    if (listener != null) listener.complete();
                }
            });
            view.startAnimation(animation);
            // The view becomes visible in the same call that starts the animation, so it is drawn
            // from the animation's first frame.
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Makes the button views visible and touchable; the about button is not here because
     * showCaptions fades it in together with the captions.
     */
    private void showButtons() {
        m_btn_import.setVisibility(VISIBLE);
        m_btn_tutorials.setVisibility(VISIBLE);
        if (m_show_btn_continue) {
            m_btn_continue.setVisibility(VISIBLE);
            m_btn_continue.setEnabled(true);
        }
    }

    /**
     * Runs from the intro's first listener part, fading in the captions and the about button and
     * then clearing the shared flag so later calls to playStartAnimation build only static
     * buttons.
     */
    private void showCaptions() {
        if (m_show_btn_continue) {
            showButtonText(m_txt_continue, null);
        }
        showButtonText(m_txt_import, null);
        showButtonText(m_txt_tutorials, null);
        showButtonText(m_txt_about, null);
        showButtonText(m_btn_about, null);

        // Clearing the flag here also lets showButtons reveal the views directly the next time it
        // is called.
        SHOULD_PLAY_START_ANIMATION = false;
    }

    /**
     * Bends progress with a sine wave: 0.25 gives 0.30, 0.75 gives 0.70, and 0, 0.5 and 1 stay
     * unchanged; its slope 1 + 0.1π·cos(2πx) stays above zero, so the result rises steadily from 0
     * to 1 and never leaves that range.
     */
    public float accelerateInterpolator(final float input) {
        return input + 0.05f * (float) Math.sin(2 * Math.PI * input);
    }

    // animation + rendering

    public CustomAnimation[] concat(final CustomAnimation[] a, final CustomAnimation[] b) {
        // Returns a new array with all of a followed by all of b; neither input is changed, and a
        // null input throws on its length.
        final int aLen = a.length;
        final int bLen = b.length;
        final CustomAnimation[] c = new CustomAnimation[aLen + bLen];
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    /**
     * Draws the animation parts before super.dispatchDraw draws the children, so button views and
     * captions lie on top of the canvas shapes; parts are drawn in array order, so later entries
     * cover earlier ones.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (m_start_animation != null) {
            // One clock reading per frame, so every part in the frame is judged against the same
            // time.
            long timer = SystemClock.uptimeMillis();

            for (int i = 0; i < m_start_animation.length; ++i) {
                // Parts marked not playing are skipped for good; only the finished branch below
                // clears the flag.
                if (m_start_animation[i].is_playing) {
                    // Elapsed time before a part's start is negative and also passes this test, so
                    // each type checks its start before drawing; a part whose elapsed time reaches
                    // its duration goes to the finished branch.
                    if (timer - (m_start_animation[i].start_time + m_start_animation[i].offset_time) < m_start_animation[i].anim_duration) {
                        // Fades an outline or filled circle, or an icon, from full alpha to zero:
                        // with duration 75 and 30 ms elapsed, progress 0.4 becomes 0.6 and alpha
                        // 153.
                        if (m_start_animation[i] instanceof FadeAnimation) {
                            if (timer >= m_start_animation[i].start_time + m_start_animation[i].offset_time) {
                                float progress = Math.min(((float) (timer - (m_start_animation[i].start_time + m_start_animation[i].offset_time))) / m_start_animation[i].anim_duration, 1.0f);
                                progress = 1.0f - Math.max(progress, 0.0f);

                                // A FadeAnimation holds either a paint for a circle or an icon
                                // with its own bitmap paint; the paint is checked first.
                                if (((FadeAnimation) m_start_animation[i]).paint != null) {
                                    ((FadeAnimation) m_start_animation[i]).paint.setAlpha((int) (progress * 255.0f));
                                    canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), m_circle_radius, ((FadeAnimation) m_start_animation[i]).paint);
                                } else if (((FadeAnimation) m_start_animation[i]).icon != null) {
                                    ((FadeAnimation) m_start_animation[i]).bitmap_paint.setAlpha((int) (progress * 255.0f));
                                    // The icon is centred on the cell by subtracting half its
                                    // width on both axes.
                                    canvas.drawBitmap(((FadeAnimation) m_start_animation[i]).icon, getCircleCenterX(m_start_animation[i].x_pos) - ((FadeAnimation) m_start_animation[i]).icon.getWidth() / 2,
                                            getCircleCenterY(m_start_animation[i].y_pos) - ((FadeAnimation) m_start_animation[i]).icon.getWidth() / 2, ((FadeAnimation) m_start_animation[i]).bitmap_paint);
                                }
                            }
                        } else if (m_start_animation[i] instanceof StaticCircleAnimation) {
                            if (timer >= m_start_animation[i].start_time + m_start_animation[i].offset_time) {
                                // A radius of −1 means the current grid radius, so parts built
                                // before the first size change still draw at the right size.
                                canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), ((StaticCircleAnimation) m_start_animation[i]).radius == -1 ? m_circle_radius : ((StaticCircleAnimation) m_start_animation[i]).radius, ((StaticCircleAnimation) m_start_animation[i]).paint);
                            }
                        } else if (m_start_animation[i] instanceof CircleScaleFadeAnimation) {
                            // Scale and fade run on separate clocks from their own offsets; for
                            // the part built with offsets 500 and 600, at 650 ms scale progress is
                            // 150 / 360 ≈ 0.42 and fade progress 50 / 150 ≈ 0.33.
                            float offsetProgress = Math.min(((float) (timer - (m_start_animation[i].start_time + ((CircleScaleFadeAnimation) m_start_animation[i]).scale_offset))) / ((CircleScaleFadeAnimation) m_start_animation[i]).scale_duration, 1.0f);
                            offsetProgress = Math.max(offsetProgress, 0.0f);

                            float alphaOffsetProgress = Math.min(((float) (timer - (m_start_animation[i].start_time + ((CircleScaleFadeAnimation) m_start_animation[i]).fade_offset))) / ((CircleScaleFadeAnimation) m_start_animation[i]).fade_duration, 1.0f);
                            alphaOffsetProgress = Math.max(alphaOffsetProgress, 0.0f);

                            // Fade-in shapes the scale through the lookup table and keeps alpha
                            // linear; fade-out reverses both, so the circle shrinks and fades
                            // together.
                            if (((CircleScaleFadeAnimation) m_start_animation[i]).fade_in) {
                                offsetProgress = m_lookup_interpolator.getInterpolation(offsetProgress);
                            } else {
                                offsetProgress = 1.0f - offsetProgress;
                                alphaOffsetProgress = 1.0f - alphaOffsetProgress;
                            }

                            ((CircleScaleFadeAnimation) m_start_animation[i]).paint.setAlpha((int) (alphaOffsetProgress * 255.0f));
                            // Radius grows with progress from zero to the outer edge of the
                            // outlined circle, or past it where the lookup table overshoots.
                            final float radius = m_circle_radius_with_border * offsetProgress;

                            // Requires strictly positive elapsed time, so nothing is drawn in the
                            // exact start millisecond.
                            if (timer - (m_start_animation[i].start_time + m_start_animation[i].offset_time) > 0) {
                                canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), radius,
                                        ((CircleScaleFadeAnimation) m_start_animation[i]).paint);
                            }
                        } else if (m_start_animation[i] instanceof ScaleFadeMoveAnimation) {
                            // Move, scale and fade each have their own offset and duration and
                            // pass through the sine-bent progress; a zero duration makes that
                            // channel jump to its end value once time is past its offset.
                            float moveProgress = Math.min(((float) (timer - (m_start_animation[i].start_time + ((ScaleFadeMoveAnimation) m_start_animation[i]).move_offset))) / ((ScaleFadeMoveAnimation) m_start_animation[i]).move_duration, 1.0f);
                            moveProgress = Math.max(moveProgress, 0.0f);
                            moveProgress = accelerateInterpolator(moveProgress);

                            float scaleProgress = Math.min(((float) (timer - (m_start_animation[i].start_time + ((ScaleFadeMoveAnimation) m_start_animation[i]).scale_offset))) / ((ScaleFadeMoveAnimation) m_start_animation[i]).scale_duration, 1.0f);
                            scaleProgress = Math.max(scaleProgress, 0.0f);
                            scaleProgress = accelerateInterpolator(scaleProgress);

                            float alphaProgress = Math.min(((float) (timer - (m_start_animation[i].start_time + ((ScaleFadeMoveAnimation) m_start_animation[i]).fade_offset))) / ((ScaleFadeMoveAnimation) m_start_animation[i]).fade_duration, 1.0f);
                            alphaProgress = Math.max(alphaProgress, 0.0f);
                            alphaProgress = accelerateInterpolator(alphaProgress);

                            // Alpha and scale are linear blends between their from and to values:
                            // with alpha 0 to 1 and bent progress 0.3, alpha is 0.3 and the paint
                            // gets (int)(0.3 × 255) = 76.
                            final float alpha = ((ScaleFadeMoveAnimation) m_start_animation[i]).alpha_from + (((ScaleFadeMoveAnimation) m_start_animation[i]).alpha_to - ((ScaleFadeMoveAnimation) m_start_animation[i]).alpha_from) * alphaProgress;
                            final float scale = ((ScaleFadeMoveAnimation) m_start_animation[i]).scale_from + (((ScaleFadeMoveAnimation) m_start_animation[i]).scale_to - ((ScaleFadeMoveAnimation) m_start_animation[i]).scale_from) * scaleProgress;

                            if (((ScaleFadeMoveAnimation) m_start_animation[i]).paint != null) {
                                ((ScaleFadeMoveAnimation) m_start_animation[i]).paint.setAlpha((int) (alpha * 255.0f));
                            }


                            // The horizontal cell is moved in the float x_pos of this subclass;
                            // the int x_pos of the base class stays 0, so the cast to
                            // ScaleFadeMoveAnimation is needed to read the moving position.
                            final float radius = m_circle_radius_with_border * scale;
                            ((ScaleFadeMoveAnimation) m_start_animation[i]).x_pos = ((ScaleFadeMoveAnimation) m_start_animation[i]).from_x + (((ScaleFadeMoveAnimation) m_start_animation[i]).to_x - ((ScaleFadeMoveAnimation) m_start_animation[i]).from_x) * moveProgress;

                            // Position and alpha are worked out even before the start, but drawing
                            // waits for it.
                            if (timer >= m_start_animation[i].start_time + m_start_animation[i].offset_time) {
                                // Parts without an icon draw a circle with the paint; icon parts
                                // ignore the scale and draw the bitmap at its own size with the
                                // faded bitmap paint.
                                if (((ScaleFadeMoveAnimation) m_start_animation[i]).icon == null) {
                                    canvas.drawCircle(getCircleCenterX(((ScaleFadeMoveAnimation) m_start_animation[i]).x_pos), getCircleCenterY(((ScaleFadeMoveAnimation) m_start_animation[i]).y_pos), radius, ((ScaleFadeMoveAnimation) m_start_animation[i]).paint);
                                } else {
                                    ((ScaleFadeMoveAnimation) m_start_animation[i]).bitmap_paint.setAlpha((int) (alpha * 255.0f));
                                    canvas.drawBitmap(((ScaleFadeMoveAnimation) m_start_animation[i]).icon, getCircleCenterX(((ScaleFadeMoveAnimation) m_start_animation[i]).x_pos) - ((ScaleFadeMoveAnimation) m_start_animation[i]).icon.getWidth() / 2, getCircleCenterY(((ScaleFadeMoveAnimation) m_start_animation[i]).y_pos) - ((ScaleFadeMoveAnimation) m_start_animation[i]).icon.getWidth() / 2, ((ScaleFadeMoveAnimation) m_start_animation[i]).bitmap_paint);
                                }
                            }
                        } else if (m_start_animation[i] instanceof DrawButtonPart) {
                            // Draws the pressed or normal look of a button; each part draws its
                            // bitmap when it has one and otherwise a filled circle of outer-edge
                            // radius.
                            if (timer >= m_start_animation[i].start_time + m_start_animation[i].offset_time) {
                                if (((DrawButtonPart) m_start_animation[i]).isPrerssed) {
                                    if (((DrawButtonPart) m_start_animation[i]).icon_active != null) {
                                        canvas.drawBitmap(((DrawButtonPart) m_start_animation[i]).icon_active,
                                                getCircleCenterX(m_start_animation[i].x_pos) - ((DrawButtonPart) m_start_animation[i]).icon_active.getWidth() / 2,
                                                getCircleCenterY(m_start_animation[i].y_pos) - ((DrawButtonPart) m_start_animation[i]).icon_active.getWidth() / 2,
                                                null);
                                    } else {
                                        canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), m_circle_radius_with_border, ((DrawButtonPart) m_start_animation[i]).paint_active);
                                    }
                                } else {
                                    if (((DrawButtonPart) m_start_animation[i]).icon_normal != null) {
                                        canvas.drawBitmap(((DrawButtonPart) m_start_animation[i]).icon_normal,
                                                getCircleCenterX(m_start_animation[i].x_pos) - ((DrawButtonPart) m_start_animation[i]).icon_normal.getWidth() / 2,
                                                getCircleCenterY(m_start_animation[i].y_pos) - ((DrawButtonPart) m_start_animation[i]).icon_normal.getWidth() / 2,
                                                null);
                                    } else {
                                        canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), m_circle_radius_with_border, ((DrawButtonPart) m_start_animation[i]).paint);
                                    }
                                }
                            }
                        } else if (m_start_animation[i] instanceof DrawableAnimation) {
                            // Draws an icon at its natural size, centred on the cell, for the
                            // part's whole window.
                            if (timer >= m_start_animation[i].start_time + m_start_animation[i].offset_time) {
                                canvas.drawBitmap(((DrawableAnimation) m_start_animation[i]).icon,
                                        getCircleCenterX(m_start_animation[i].x_pos) - ((DrawableAnimation) m_start_animation[i]).icon.getWidth() / 2,
                                        getCircleCenterY(m_start_animation[i].y_pos) - ((DrawableAnimation) m_start_animation[i]).icon.getWidth() / 2, null);
                            }
                        } else if (m_start_animation[i] instanceof DrawableAnimationScale) {
                            if (timer >= m_start_animation[i].start_time + m_start_animation[i].offset_time) {
                                // Scales the icon about its cell centre: a 150 px icon scaling 1
                                // to 1.2 over 115 ms is about 1.099 × 150 ≈ 165 px wide at 57 ms.
                                float scaleFrameProgress = Math.min(((float) (timer - (m_start_animation[i].start_time + m_start_animation[i].offset_time))) / m_start_animation[i].anim_duration, 1.0f);
                                scaleFrameProgress = Math.max(scaleFrameProgress, 0.0f);
                                final float scaleValue = ((DrawableAnimationScale) m_start_animation[i]).scale_from + (((DrawableAnimationScale) m_start_animation[i]).scale_to - ((DrawableAnimationScale) m_start_animation[i]).scale_from) * scaleFrameProgress;
                                final float w = ((DrawableAnimationScale) m_start_animation[i]).icon.getWidth() * scaleValue;
                                final float h = ((DrawableAnimationScale) m_start_animation[i]).icon.getHeight() * scaleValue;
                                final float x = getCircleCenterX(m_start_animation[i].x_pos) - w / 2;
                                final float y = getCircleCenterY(m_start_animation[i].y_pos) - h / 2;
                                // A null source rect draws the whole bitmap stretched into the
                                // destination rectangle, which does the scaling.
                                canvas.drawBitmap(((DrawableAnimationScale) m_start_animation[i]).icon, null, new RectF(x, y, x + w, y + h), null);
                            }
                        } else if (m_start_animation[i] instanceof CircleScaleAnimation) {
                            // Draws an outline of the grid radius times a linear scale, matching
                            // the icon pulse built with the same timing.
                            if (timer >= m_start_animation[i].start_time + m_start_animation[i].offset_time) {
                                float scaleFrameProgress = Math.min(((float) (timer - (m_start_animation[i].start_time + m_start_animation[i].offset_time))) / m_start_animation[i].anim_duration, 1.0f);
                                scaleFrameProgress = Math.max(scaleFrameProgress, 0.0f);
                                final float scaleValue = ((CircleScaleAnimation) m_start_animation[i]).scale_from + (((CircleScaleAnimation) m_start_animation[i]).scale_to - ((CircleScaleAnimation) m_start_animation[i]).scale_from) * scaleFrameProgress;
                                canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), m_circle_radius * scaleValue, ((CircleScaleAnimation) m_start_animation[i]).paint);
                            }
                        } else if (m_start_animation[i] instanceof ListenerAnimation) {
                            // A listener part calls its listener on every frame inside its window,
                            // so the listener must tolerate repeated calls.
                            if (timer >= m_start_animation[i].start_time + m_start_animation[i].offset_time) {
                                ((ListenerAnimation) m_start_animation[i]).listener.complete();
                            }
                        }
                    } else {
                        // stop all finished animations, buttons stay drawn
                        if (m_start_animation[i] instanceof DrawButtonPart) {
                            if (((DrawButtonPart) m_start_animation[i]).isPrerssed) {
                                if (((DrawButtonPart) m_start_animation[i]).icon_active != null) {
                                    canvas.drawBitmap(((DrawButtonPart) m_start_animation[i]).icon_active,
                                            getCircleCenterX(m_start_animation[i].x_pos) - ((DrawButtonPart) m_start_animation[i]).icon_active.getWidth() / 2,
                                            getCircleCenterY(m_start_animation[i].y_pos) - ((DrawButtonPart) m_start_animation[i]).icon_active.getWidth() / 2,
                                            null);
                                } else {
                                    canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), m_circle_radius_with_border, ((DrawButtonPart) m_start_animation[i]).paint_active);
                                }
                            } else {
                                if (((DrawButtonPart) m_start_animation[i]).icon_normal != null) {
                                    canvas.drawBitmap(((DrawButtonPart) m_start_animation[i]).icon_normal,
                                            getCircleCenterX(m_start_animation[i].x_pos) - ((DrawButtonPart) m_start_animation[i]).icon_normal.getWidth() / 2,
                                            getCircleCenterY(m_start_animation[i].y_pos) - ((DrawButtonPart) m_start_animation[i]).icon_normal.getWidth() / 2,
                                            null);
                                } else {
                                    canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), m_circle_radius_with_border, ((DrawButtonPart) m_start_animation[i]).paint);
                                }
                            }
                        } else {
                            // Any other finished part stops and is skipped from then on. A
                            // finished listener part calls its listener once more first, so a
                            // frame that skips its whole window still runs it.
                            if (m_start_animation[i] instanceof ListenerAnimation) {
                                ((ListenerAnimation) m_start_animation[i]).listener.complete();
                            }
                            // From now on this part is skipped; finished button parts never reach
                            // this line, so they stay playing and keep drawing.
                            m_start_animation[i].is_playing = false;
                        }
                    }
                }
                // A redraw is requested on each pass of the loop, so while the array is non-null
                // and non-empty a new frame is always scheduled, which keeps timed parts moving
                // and button parts drawn.
                invalidate();
            }
        }
        // Children are drawn last, over all canvas parts.
        super.dispatchDraw(canvas);
    }

    /**
     * Stops the continue button from taking clicks and hides its caption; its canvas parts are
     * controlled separately through m_show_btn_continue.
     */
    public void hideContinueButton() {
        m_btn_continue.setEnabled(false);
        m_txt_continue.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the whole canvas with the opaque background colour before dispatchDraw draws the
        // parts and children.
        canvas.drawARGB(255, Color.red(m_color), Color.green(m_color), Color.blue(m_color));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Positions are written into the params first, then applied; the title block is set after
        // the buttons because it reads column 1 from the same grid.
        setChildsPos();

        callLayout(m_btn_import);
        callLayout(m_btn_tutorials);
        callLayout(m_btn_about);
        callLayout(m_btn_continue);

        callLayout(m_txt_import);
        callLayout(m_txt_tutorials);
        callLayout(m_txt_about);
        callLayout(m_txt_continue);

        // setTextBlockPos reads the measured heights of the title lines from the measure pass that
        // came before this layout.
        setTextBlockPos();
        callLayout(m_txt_company);
        callLayout(m_txt_product_name1);
        callLayout(m_txt_product_name2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes the grid scale from the measured size and asks for a new layout so every
        // child is placed with the new radius.
        super.onSizeChanged(w, h, oldw, oldh);
        // On phones the width alone drives the grid: diameter is 22.5 % of the width and padding
        // 2.5 %, so at 1080 px r = 121.5 and p = 27, and column 2 always lands at half the width.
        m_circle_radius = (getMeasuredWidth() * 0.225f) / 2;
        m_circle_padding = (getMeasuredWidth() * 0.025f);

        // On tablets, the smaller side drives the radius and padding.
        if (Device.getType(this.getContext()) == Device.TABLET) {
            // On tablets the smaller side drives radius and padding: at 2560 × 1600 that gives r =
            // 180 and p = 40.
            m_circle_radius = getMeasuredWidth() < getMeasuredHeight() ? ((getMeasuredWidth() * 0.225f) / 2) : ((getMeasuredHeight() * 0.225f) / 2);
            m_circle_padding = getMeasuredWidth() < getMeasuredHeight() ? (getMeasuredWidth() * 0.025f) : (getMeasuredHeight() * 0.025f);
            if (Device.getOrientation(this.getContext()) == Device.ORIENTATION_LANDSCAPE) {
                // In tablet landscape both are divided by 1.55 (about 116.1 and 25.8 at 2560 ×
                // 1600) before the left margin is derived, since the margin depends on them.
                m_circle_radius /= 1.55f;
                m_circle_padding /= 1.55f;
                // Centres columns 0 to 4: their span is 8r + 4p (the margin cancels in the
                // difference), about 1032 px here, so the margin is 1280 − 516 ≈ 764.
                m_circle_left_margin = (this.getMeasuredWidth() / 2) - ((getCircleCenterX(4) - getCircleCenterX(0)) / 2);
            } else {
                m_circle_left_margin = 0;
            }
        }

        // Computed after the tablet branch, so it always uses the final radius.
        m_circle_radius_with_border = m_circle_radius + m_circle_border / 2;
        // Stored for getCircleCenterY, which uses half of it as the grid's vertical centre.
        m_view_height = getMeasuredHeight();
        // Requests a new layout so onLayout places the children with the new grid values.
        requestLayout();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each time the window gains focus the animation array is rebuilt: static buttons
        // normally, or the full intro while the shared flag is set.
        if (hasWindowFocus) {
            playStartAnimation();
        }
    }

    /**
     * Builds the button build-up that follows the intro: one green circle appears at the centre
     * cell, grows, splits into the button circles, moves to the button columns of row 2, and then
     * takes the button colours, with listener parts revealing captions and views at the end.
     */
    public CustomAnimation[] playButtonsAnimation(final long timer, final int timeOffset) {
        CustomAnimation[] result;

        // The three-button path has 23 parts and ends 920 ms after timeOffset; the two-button path
        // has 17 and ends 1020 ms after it.
        if (m_show_btn_continue) {
            result = new CustomAnimation[23];

            // Arguments run: scale offset and duration, fade offset and duration, move offset and
            // duration, playing, from x, from y, to x, to y, scale from and to, alpha from and to,
            // paint, icon; this circle fades in at column 2 over 201 ms.
            result[0] = new ScaleFadeMoveAnimation(timer, 0 + timeOffset, 0, 0 + timeOffset, 201, 0 + timeOffset, 0, true, 2, 2, 2, 2, 1, 1, 0, 1, getColor(R.color.caribbean_green), null);

            // A zero fade duration makes alpha jump to 1 at 200 ms while the circle grows from
            // scale 1 to 1.3 over 61 ms.
            result[1] = new ScaleFadeMoveAnimation(timer, 200 + timeOffset, 61, 200 + timeOffset, 0, 200 + timeOffset, 0, true, 2, 2, 2, 2, 1, 1.3f, 0, 1, getColor(R.color.caribbean_green), null);

            // Holds the enlarged circle at full alpha for 101 ms until the split starts.
            result[2] = new ScaleFadeMoveAnimation(timer, 260 + timeOffset, 0, 260 + timeOffset, 101, 260 + timeOffset, 0, true, 2, 2, 2, 2, 1.3f, 1.3f, 1, 1, getColor(R.color.caribbean_green), null);

            // split into three circles

            result[3] = new ScaleFadeMoveAnimation(timer, 360 + timeOffset, 201, 360 + timeOffset, 0, 360 + timeOffset, 201, true, 2, 2, (float) 1.54, 2, 1.3f, 1, 1, 1, getColor(R.color.caribbean_green), null);

            result[4] = new ScaleFadeMoveAnimation(timer, 360 + timeOffset, 201, 360 + timeOffset, 0, 360 + timeOffset, 201, true, 2, 2, (float) 2.46, 2, 1.3f, 1, 1, 1, getColor(R.color.caribbean_green), null);

            // The three copies start together at column 2 and spread to 1.54, 2.46 and 2 over 201
            // ms while shrinking from 1.3 to 1.
            result[5] = new ScaleFadeMoveAnimation(timer, 360 + timeOffset, 201, 360 + timeOffset, 0, 360 + timeOffset, 201, true, 2, 2, 2, 2, 1.3f, 1, 1, 1, getColor(R.color.caribbean_green), null);

            // move to button positions

            result[6] = new ScaleFadeMoveAnimation(timer, 560 + timeOffset, 0, 560 + timeOffset, 0, 560 + timeOffset, 161, true, (float) 1.54, 2, 1, 2, 1, 1, 1, 1, getColor(R.color.caribbean_green), null);
            // Each green circle moving to its button column is followed by its normal icon fading
            // in over the same 161 ms, so the icon travels with its circle.
            result[7] = new ScaleFadeMoveAnimation(timer, 560 + timeOffset, 0, 560 + timeOffset, 161, 560 + timeOffset, 161, true, (float) 1.54, 2, 1, 2, 1, 1, 0, 1, null, m_continue_icon[0]);

            result[8] = new ScaleFadeMoveAnimation(timer, 560 + timeOffset, 0, 560 + timeOffset, 0, 560 + timeOffset, 161, true, (float) 2.46, 2, 3, 2, 1, 1, 1, 1, getColor(R.color.caribbean_green), null);
            result[9] = new ScaleFadeMoveAnimation(timer, 560 + timeOffset, 0, 560 + timeOffset, 161, 560 + timeOffset, 161, true, (float) 2.46, 2, 3, 2, 1, 1, 0, 1, null, m_tutorials_icon[0]);

            // The import circle stays at column 2, so only its icon fade makes a visible change in
            // this step.
            result[10] = new ScaleFadeMoveAnimation(timer, 560 + timeOffset, 0, 560 + timeOffset, 0, 560 + timeOffset, 161, true, 2, 2, 2, 2, 1, 1, 1, 1, getColor(R.color.caribbean_green), null);
            result[11] = new ScaleFadeMoveAnimation(timer, 560 + timeOffset, 0, 560 + timeOffset, 161, 560 + timeOffset, 161, true, 2, 2, 2, 2, 1, 1, 0, 1, null, m_import_icon[0]);

            // button colors fade in

            result[12] = new ScaleFadeMoveAnimation(timer, 720 + timeOffset, 0, 720 + timeOffset, 201, 720 + timeOffset, 0, true, 1, 2, 1, 2, 1, 1, 1, 1, getColor(R.color.light_green), null);
            result[13] = new ScaleFadeMoveAnimation(timer, 720 + timeOffset, 0, 720 + timeOffset, 201, 720 + timeOffset, 0, true, 3, 2, 3, 2, 1, 1, 1, 1, getColor(R.color.aquamarine), null);
            result[14] = new ScaleFadeMoveAnimation(timer, 720 + timeOffset, 0, 720 + timeOffset, 201, 720 + timeOffset, 0, true, 2, 2, 2, 2, 1, 1, 1, 1, getColor(R.color.downy), null);
            // Green overlays drawn after the colours fade out over 201 ms.
            result[15] = new ScaleFadeMoveAnimation(timer, 720 + timeOffset, 0, 720 + timeOffset, 201, 720 + timeOffset, 0, true, 1, 2, 1, 2, 1, 1, 1, 0, getColor(R.color.caribbean_green), null);
            result[16] = new ScaleFadeMoveAnimation(timer, 720 + timeOffset, 0, 720 + timeOffset, 201, 720 + timeOffset, 0, true, 3, 2, 3, 2, 1, 1, 1, 0, getColor(R.color.caribbean_green), null);
            result[17] = new ScaleFadeMoveAnimation(timer, 720 + timeOffset, 0, 720 + timeOffset, 201, 720 + timeOffset, 0, true, 2, 2, 2, 2, 1, 1, 1, 0, getColor(R.color.caribbean_green), null);
            // Icons drawn last keep the normal icons above both the colour and the fading green.
            result[18] = new ScaleFadeMoveAnimation(timer, 720 + timeOffset, 0, 720 + timeOffset, 201, 720 + timeOffset, 0, true, 1, 2, 1, 2, 1, 1, 1, 1, null, m_continue_icon[0]);
            result[19] = new ScaleFadeMoveAnimation(timer, 720 + timeOffset, 0, 720 + timeOffset, 201, 720 + timeOffset, 0, true, 3, 2, 3, 2, 1, 1, 1, 1, null, m_tutorials_icon[0]);
            result[20] = new ScaleFadeMoveAnimation(timer, 720 + timeOffset, 0, 720 + timeOffset, 201, 720 + timeOffset, 0, true, 2, 2, 2, 2, 1, 1, 1, 1, null, m_import_icon[0]);

            // From 720 ms to 880 ms after timeOffset showCaptions runs each frame; showButtonText
            // fades a view only once, so the repeats do nothing.
            result[21] = new ListenerAnimation(timer, 720 + timeOffset, 160, new AnimationEndListener() {
                @Override
                public void complete() {
                    showCaptions();
                }
            });
            // Starts 200 ms after the caption part, matching the offset where showButtons' static
            // parts start.
            result[22] = new ListenerAnimation(timer, 720 + timeOffset + 200, 200, new AnimationEndListener() {
                @Override
                public void complete() {
                    showButtons();
                }
            });
        } else {
            // The two-button path uses the same opening steps but splits into two circles headed
            // for columns 1 and 3.
            result = new CustomAnimation[17];

            result[0] = new ScaleFadeMoveAnimation(timer, 0 + timeOffset, 0, 0 + timeOffset, 201, 0 + timeOffset, 0, true, 2, 2, 2, 2, 1, 1, 0, 1, getColor(R.color.caribbean_green), null);

            result[1] = new ScaleFadeMoveAnimation(timer, 200 + timeOffset, 61, 200 + timeOffset, 0, 200 + timeOffset, 0, true, 2, 2, 2, 2, 1, 1.3f, 0, 1, getColor(R.color.caribbean_green), null);

            result[2] = new ScaleFadeMoveAnimation(timer, 260 + timeOffset, 0, 260 + timeOffset, 101, 260 + timeOffset, 0, true, 2, 2, 2, 2, 1.3f, 1.3f, 1, 1, getColor(R.color.caribbean_green), null);

            // split into two circles
            result[3] = new ScaleFadeMoveAnimation(timer, 360 + timeOffset, 231, 360 + timeOffset, 0, 360 + timeOffset, 231, true, 2, 2, (float) 1.68, 2, 1.3f, 1, 1, 1, getColor(R.color.caribbean_green), null);
            // The split targets 1.68 and 2.32 over 231 ms, and the later move to columns 1 and 3
            // also takes 231 ms, so this path is 30 ms longer per step than the three-button one.
            result[4] = new ScaleFadeMoveAnimation(timer, 360 + timeOffset, 231, 360 + timeOffset, 0, 360 + timeOffset, 231, true, 2, 2, (float) 2.32, 2, 1.3f, 1, 1, 1, getColor(R.color.caribbean_green), null);

            // move to button positions
            result[5] = new ScaleFadeMoveAnimation(timer, 590 + timeOffset, 0, 590 + timeOffset, 0, 590 + timeOffset, 231, true, (float) 1.68, 2, 1, 2, 1, 1, 1, 1, getColor(R.color.caribbean_green), null);
            // The import icon rides on the circle going to column 1 and the tutorials icon on the
            // one going to column 3.
            result[6] = new ScaleFadeMoveAnimation(timer, 590 + timeOffset, 0, 590 + timeOffset, 231, 590 + timeOffset, 231, true, (float) 1.68, 2, 1, 2, 1, 1, 0, 1, null, m_import_icon[0]);

            result[7] = new ScaleFadeMoveAnimation(timer, 590 + timeOffset, 0, 590 + timeOffset, 0, 590 + timeOffset, 231, true, (float) 2.32, 2, 3, 2, 1, 1, 1, 1, getColor(R.color.caribbean_green), null);
            result[8] = new ScaleFadeMoveAnimation(timer, 590 + timeOffset, 0, 590 + timeOffset, 231, 590 + timeOffset, 231, true, (float) 2.32, 2, 3, 2, 1, 1, 0, 1, null, m_tutorials_icon[0]);

            // button colors fade in
            result[9] = new ScaleFadeMoveAnimation(timer, 820 + timeOffset, 0, 820 + timeOffset, 201, 820 + timeOffset, 0, true, 1, 2, 1, 2, 1, 1, 1, 1, getColor(R.color.downy), null);
            // The colour step starts at 820 ms, 100 ms later than the three-button path, which
            // shifts every later part.
            result[10] = new ScaleFadeMoveAnimation(timer, 820 + timeOffset, 0, 820 + timeOffset, 201, 820 + timeOffset, 0, true, 3, 2, 3, 2, 1, 1, 1, 1, getColor(R.color.aquamarine), null);
            result[11] = new ScaleFadeMoveAnimation(timer, 820 + timeOffset, 0, 820 + timeOffset, 201, 820 + timeOffset, 0, true, 1, 2, 1, 2, 1, 1, 1, 0, getColor(R.color.caribbean_green), null);
            result[12] = new ScaleFadeMoveAnimation(timer, 820 + timeOffset, 0, 820 + timeOffset, 201, 820 + timeOffset, 0, true, 3, 2, 3, 2, 1, 1, 1, 0, getColor(R.color.caribbean_green), null);
            result[13] = new ScaleFadeMoveAnimation(timer, 820 + timeOffset, 0, 820 + timeOffset, 201, 820 + timeOffset, 0, true, 1, 2, 1, 2, 1, 1, 1, 1, null, m_import_icon[0]);
            result[14] = new ScaleFadeMoveAnimation(timer, 820 + timeOffset, 0, 820 + timeOffset, 201, 820 + timeOffset, 0, true, 3, 2, 3, 2, 1, 1, 1, 1, null, m_tutorials_icon[0]);

            // Caption reveal runs from 820 ms to 1020 ms after timeOffset.
            result[15] = new ListenerAnimation(timer, 820 + timeOffset, 200, new AnimationEndListener() {
                @Override
                public void complete() {
                    showCaptions();
                }
            });
            // View reveal starts at 1020 ms, matching the 2180 + 1020 = 3200 ms offset given to
            // showButtons.
            result[16] = new ListenerAnimation(timer, 820 + timeOffset + 200, 200, new AnimationEndListener() {
                @Override
                public void complete() {
                    showButtons();
                }
            });
        }
        // Every part was given the same base timer, so all offsets are measured from one moment.
        return result;
    }

    /**
     * Rebuilds m_start_animation and asks for a redraw; without the shared flag the result is only
     * the static button parts starting now.
     */
    public void playStartAnimation() {
        if (!SHOULD_PLAY_START_ANIMATION) {
            // showButtons here also makes all button and caption views visible, because the flag
            // is clear.
            m_start_animation = showButtons(SystemClock.uptimeMillis(), 0);
        } else {
            // Hides all buttons and captions so the intro draws on an empty screen; the listener
            // parts reveal them at the end.
            m_btn_continue.setVisibility(GONE);
            m_btn_import.setVisibility(GONE);
            m_btn_tutorials.setVisibility(GONE);
            m_btn_about.setVisibility(GONE);
            m_txt_about.setVisibility(INVISIBLE);
            m_txt_import.setVisibility(INVISIBLE);
            m_txt_continue.setVisibility(INVISIBLE);
            m_txt_tutorials.setVisibility(INVISIBLE);

            // This redraw shows the emptied screen at once, before the new array is in place.
            invalidate();

            // A single start time for every intro part, so their offsets line up exactly.
            long timer = SystemClock.uptimeMillis();
            // Outline waves move diagonally: a cell (x, y) fades its outline at 440 + 160 × (x +
            // y) ms, its highlight grows from 340 + 160 × (x + y) and shrinks from 700 + 160 × (x
            // + y); cell (2, 2) instead holds the app icon, which pulses at 1160–1390 ms.
            m_start_animation = new CustomAnimation[] {
                    // outline circles
                    new StaticCircleAnimation(timer, 0, 600, true, 0, 1, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 760, true, 0, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 920, true, 0, 3, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1080, true, 0, 4, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 760, true, 1, 1, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 920, true, 1, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1080, true, 1, 3, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1240, true, 1, 4, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 920, true, 2, 1, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1240, true, 2, 3, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1400, true, 2, 4, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1080, true, 3, 1, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1240, true, 3, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1400, true, 3, 3, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1560, true, 3, 4, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1240, true, 4, 1, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1400, true, 4, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1560, true, 4, 3, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new StaticCircleAnimation(timer, 0, 1720, true, 4, 4, this.getColor(R.color.fun_green, Paint.Style.STROKE)),

                    // outline circles fade out
                    new FadeAnimation(timer, 600, 75, true, 0, 1, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 760, 75, true, 0, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 920, 75, true, 0, 3, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1080, 75, true, 0, 4, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 760, 75, true, 1, 1, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 920, 75, true, 1, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1080, 75, true, 1, 3, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1240, 75, true, 1, 4, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 920, 75, true, 2, 1, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1240, 75, true, 2, 3, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1400, 75, true, 2, 4, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1080, 75, true, 3, 1, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1240, 75, true, 3, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1400, 75, true, 3, 3, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1560, 75, true, 3, 4, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1240, 75, true, 4, 1, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1400, 75, true, 4, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1560, 75, true, 4, 3, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),
                    new FadeAnimation(timer, 1720, 75, true, 4, 4, this.getColor(R.color.fun_green, Paint.Style.STROKE), null),

                    // tool circles with icons
                    new StaticCircleAnimation(timer, 0, 920, true, 1, 2, m_light_green),
                    new StaticCircleAnimation(timer, 0, 1080, true, 1, 3, m_aquamarine),
                    new StaticCircleAnimation(timer, 0, 1400, true, 2, 4, m_shamrock),
                    new StaticCircleAnimation(timer, 0, 1560, true, 3, 4, m_medium_aquamarine),
                    new StaticCircleAnimation(timer, 0, 1400, true, 3, 3, m_downy),

                    new DrawableAnimation(timer, 0, 920, true, 1, 2, m_brush_icon),
                    new DrawableAnimation(timer, 0, 1080, true, 1, 3, m_spot_icon),
                    new DrawableAnimation(timer, 0, 1400, true, 2, 4, m_tree_icon),
                    new DrawableAnimation(timer, 0, 1560, true, 3, 4, m_stamp_icon),
                    new DrawableAnimation(timer, 0, 1400, true, 3, 3, m_eraser_icon),

                    new FadeAnimation(timer, 920, 200, true, 1, 2, this.getColor(R.color.light_green), null),
                    new FadeAnimation(timer, 1080, 200, true, 1, 3, this.getColor(R.color.aquamarine), null),
                    new FadeAnimation(timer, 1400, 200, true, 2, 4, this.getColor(R.color.shamrock), null),
                    new FadeAnimation(timer, 1560, 200, true, 3, 4, this.getColor(R.color.medium_aquamarine), null),
                    new FadeAnimation(timer, 1400, 200, true, 3, 3, this.getColor(R.color.downy), null),

                    new FadeAnimation(timer, 920, 200, true, 1, 2, null, m_brush_icon),
                    new FadeAnimation(timer, 1080, 200, true, 1, 3, null, m_spot_icon),
                    new FadeAnimation(timer, 1400, 200, true, 2, 4, null, m_tree_icon),
                    new FadeAnimation(timer, 1560, 200, true, 3, 4, null, m_stamp_icon),
                    new FadeAnimation(timer, 1400, 200, true, 3, 3, null, m_eraser_icon),

                    // app icon in the center
                    new DrawableAnimation(timer, 0, 1160, true, 2, 2, m_app_icon),
                    new StaticCircleAnimation(timer, 0, 1160, true, 2, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE)),

                    // app icon pulse
                    new DrawableAnimationScale(timer, 1160, 115, 1, 1.2f, true, 2, 2, m_app_icon),
                    new CircleScaleAnimation(timer, 1160, 115, 1, 1.2f, true, 2, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE)),
                    new DrawableAnimationScale(timer, 1275, 115, 1.2f, 1, true, 2, 2, m_app_icon),
                    new CircleScaleAnimation(timer, 1275, 115, 1.2f, 1.0f, true, 2, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE)),

                    new DrawableAnimation(timer, 1390, 990, true, 2, 2, m_app_icon),
                    new StaticCircleAnimation(timer, 1390, 990, true, 2, 2, this.getColor(R.color.fun_green, Paint.Style.STROKE)),

                    // circles scale and fade in
                    new CircleScaleFadeAnimation(timer, 500, 360, 600, 150, true, true, 0, 1, this.getColor(R.color.caribbean_green)),
                    new CircleScaleFadeAnimation(timer, 660, 360, 760, 150, true, true, 0, 2, this.getColor(R.color.shamrock)),
                    new CircleScaleFadeAnimation(timer, 660, 360, 760, 150, true, true, 1, 1, this.getColor(R.color.shamrock)),
                    new CircleScaleFadeAnimation(timer, 820, 360, 920, 150, true, true, 0, 3, this.getColor(R.color.downy)),
                    new CircleScaleFadeAnimation(timer, 820, 360, 920, 150, true, true, 1, 2, this.getColor(R.color.downy)),
                    new CircleScaleFadeAnimation(timer, 820, 360, 920, 150, true, true, 2, 1, this.getColor(R.color.downy)),
                    new CircleScaleFadeAnimation(timer, 980, 360, 1080, 150, true, true, 0, 4, this.getColor(R.color.aquamarine)),
                    new CircleScaleFadeAnimation(timer, 980, 360, 1080, 150, true, true, 1, 3, this.getColor(R.color.aquamarine)),
                    new CircleScaleFadeAnimation(timer, 980, 360, 1080, 150, true, true, 3, 1, this.getColor(R.color.aquamarine)),
                    new CircleScaleFadeAnimation(timer, 1140, 360, 1240, 150, true, true, 1, 4, this.getColor(R.color.light_green)),
                    new CircleScaleFadeAnimation(timer, 1140, 360, 1240, 150, true, true, 2, 3, this.getColor(R.color.light_green)),
                    new CircleScaleFadeAnimation(timer, 1140, 360, 1240, 150, true, true, 3, 2, this.getColor(R.color.light_green)),
                    new CircleScaleFadeAnimation(timer, 1140, 360, 1240, 150, true, true, 4, 1, this.getColor(R.color.light_green)),
                    new CircleScaleFadeAnimation(timer, 1300, 360, 1400, 150, true, true, 2, 4, this.getColor(R.color.mint_green)),
                    new CircleScaleFadeAnimation(timer, 1300, 360, 1400, 150, true, true, 3, 3, this.getColor(R.color.mint_green)),
                    new CircleScaleFadeAnimation(timer, 1300, 360, 1400, 150, true, true, 4, 2, this.getColor(R.color.mint_green)),
                    new CircleScaleFadeAnimation(timer, 1460, 360, 1560, 150, true, true, 3, 4, this.getColor(R.color.shamrock)),
                    new CircleScaleFadeAnimation(timer, 1460, 360, 1560, 150, true, true, 4, 3, this.getColor(R.color.shamrock)),
                    new CircleScaleFadeAnimation(timer, 1620, 360, 1720, 150, true, true, 4, 4, this.getColor(R.color.caribbean_green)),

                    // circles highlight fade out
                    new CircleScaleFadeAnimation(timer, 860, 360, 860, 200, false, true, 0, 1, this.getColor(R.color.caribbean_green)),
                    new CircleScaleFadeAnimation(timer, 1020, 360, 1020, 200, false, true, 0, 2, this.getColor(R.color.shamrock)),
                    new CircleScaleFadeAnimation(timer, 1020, 360, 1020, 200, false, true, 1, 1, this.getColor(R.color.shamrock)),
                    new CircleScaleFadeAnimation(timer, 1180, 360, 1180, 200, false, true, 0, 3, this.getColor(R.color.downy)),
                    new CircleScaleFadeAnimation(timer, 1180, 360, 1180, 200, false, true, 1, 2, this.getColor(R.color.downy)),
                    new CircleScaleFadeAnimation(timer, 1180, 360, 1180, 200, false, true, 2, 1, this.getColor(R.color.downy)),
                    new CircleScaleFadeAnimation(timer, 1340, 360, 1340, 200, false, true, 0, 4, this.getColor(R.color.aquamarine)),
                    new CircleScaleFadeAnimation(timer, 1340, 360, 1340, 200, false, true, 1, 3, this.getColor(R.color.aquamarine)),
                    new CircleScaleFadeAnimation(timer, 1340, 360, 1340, 200, false, true, 3, 1, this.getColor(R.color.aquamarine)),
                    new CircleScaleFadeAnimation(timer, 1500, 360, 1500, 200, false, true, 1, 4, this.getColor(R.color.light_green)),
                    new CircleScaleFadeAnimation(timer, 1500, 360, 1500, 200, false, true, 2, 3, this.getColor(R.color.light_green)),
                    new CircleScaleFadeAnimation(timer, 1500, 360, 1500, 200, false, true, 3, 2, this.getColor(R.color.light_green)),
                    new CircleScaleFadeAnimation(timer, 1500, 360, 1500, 200, false, true, 4, 1, this.getColor(R.color.light_green)),
                    new CircleScaleFadeAnimation(timer, 1660, 360, 1660, 200, false, true, 2, 4, this.getColor(R.color.mint_green)),
                    new CircleScaleFadeAnimation(timer, 1660, 360, 1660, 200, false, true, 3, 3, this.getColor(R.color.mint_green)),
                    new CircleScaleFadeAnimation(timer, 1660, 360, 1660, 200, false, true, 4, 2, this.getColor(R.color.mint_green)),
                    new CircleScaleFadeAnimation(timer, 1820, 360, 1820, 200, false, true, 3, 4, this.getColor(R.color.shamrock)),
                    new CircleScaleFadeAnimation(timer, 1820, 360, 1820, 200, false, true, 4, 3, this.getColor(R.color.shamrock)),
                    new CircleScaleFadeAnimation(timer, 1980, 360, 1980, 200, false, true, 4, 4, this.getColor(R.color.caribbean_green))
            };
            // The button build-up starts at 2180 ms, after the intro's last highlight has shrunk
            // at 1980 + 200 ms.
            m_start_animation = concat(m_start_animation, playButtonsAnimation(timer, 2180));
            // Static button parts start at 3100 or 3200 ms, when the build-up's moving parts end,
            // so the buttons are drawn steadily from then on; this also keeps them at the end of
            // the array for the press listener.
            m_start_animation = concat(m_start_animation, showButtons(timer, m_show_btn_continue ? 3100 : 3200));
        }

        // Starts the frame loop in dispatchDraw for the new array.
        invalidate();
    }

    /**
     * Returns DrawButtonPart pairs for each visible button, first a colour circle then its icon,
     * in the order continue, import, tutorials; with a zero duration they go straight to the
     * finished branch, where they keep drawing.
     */
    public CustomAnimation[] showButtons(final long timer, final int timeOffset) {
        CustomAnimation[] result;

        if (m_show_btn_continue) {
            // The colour part in each pair is drawn before the icon part, so the icon sits on the
            // circle.
            result = new CustomAnimation[] {
                    // continue
                    new DrawButtonPart(timer, 0 + timeOffset, 0, true, 1, 2, getColor(R.color.light_green), getColor(R.color.caribbean_green)),
                    new DrawButtonPart(timer, 0 + timeOffset, 0, true, 1, 2, m_continue_icon[0], m_continue_icon[1]),
                    // import
                    new DrawButtonPart(timer, 0 + timeOffset, 0, true, 2, 2, getColor(R.color.downy), getColor(R.color.caribbean_green)),
                    new DrawButtonPart(timer, 0 + timeOffset, 0, true, 2, 2, m_import_icon[0], m_import_icon[1]),
                    // tutorials
                    new DrawButtonPart(timer, 0 + timeOffset, 0, true, 3, 2, getColor(R.color.aquamarine), getColor(R.color.caribbean_green)),
                    new DrawButtonPart(timer, 0 + timeOffset, 0, true, 3, 2, m_tutorials_icon[0], m_tutorials_icon[1])};
        } else {
            // Without continue, import moves to column 1 and keeps its colour, matching
            // setChildsPos.
            result = new CustomAnimation[] {
                    new DrawButtonPart(timer, 0 + timeOffset, 0, true, 1, 2, getColor(R.color.downy), getColor(R.color.caribbean_green)),
                    new DrawButtonPart(timer, 0 + timeOffset, 0, true, 1, 2, m_import_icon[0], m_import_icon[1]),
                    new DrawButtonPart(timer, 0 + timeOffset, 0, true, 3, 2, getColor(R.color.aquamarine), getColor(R.color.caribbean_green)),
                    new DrawButtonPart(timer, 0 + timeOffset, 0, true, 3, 2, m_tutorials_icon[0], m_tutorials_icon[1])
            };
        }

        // While the intro is pending the views stay hidden here and the listener parts reveal
        // them; otherwise they become visible now.
        if (!SHOULD_PLAY_START_ANIMATION) {
            if (m_show_btn_continue) {
                m_btn_continue.setVisibility(VISIBLE);
                m_btn_continue.setEnabled(true);
                m_txt_continue.setVisibility(VISIBLE);
            }
            m_btn_import.setVisibility(VISIBLE);
            m_btn_tutorials.setVisibility(VISIBLE);
            m_btn_about.setVisibility(VISIBLE);
            m_txt_import.setVisibility(VISIBLE);
            m_txt_tutorials.setVisibility(VISIBLE);
            m_txt_about.setVisibility(VISIBLE);
        }
        return result;
    }

    /**
     * Switches to the three-button layout and replaces any running animation with the static parts
     * starting now; the new positions take effect at the next layout pass.
     */
    public void showContinueButton() {
        m_show_btn_continue = true;
        m_start_animation = showButtons(SystemClock.uptimeMillis(), 0);
    }

    // stops the animation at the given index once it has run for animDuration
    public void stopStartAnimationPart(final long timer, final int index, final int animDuration) {
        // Stops the part at the index once it has run at least animDuration, which need not equal
        // its own duration; the array must be non-null and the index in range.
        if (timer - (m_start_animation[index].start_time + m_start_animation[index].offset_time) >= animDuration) {
            if (m_start_animation[index].is_playing) {
                m_start_animation[index].is_playing = false;
            }
        }
    }

    /**
     * Base of every timed part: a shared start time, an offset and a duration give its window, and
     * the grid cell is a column and a row.
     */
    class CustomAnimation {
        public final long start_time;
        /**
         * Milliseconds after start_time at which the window opens.
         */
        public final int  offset_time;
        /**
         * Length of the window in milliseconds; zero marks parts that draw only in the finished
         * branch.
         */
        public final int  anim_duration;
        /**
         * Cleared by dispatchDraw when a non-button part finishes; a cleared part is never drawn
         * again.
         */
        public boolean    is_playing;
        /**
         * Grid column and row passed to getCircleCenterX and getCircleCenterY.
         */
        public final int  x_pos;
        public final int  y_pos;

        public CustomAnimation(long start_time, int offset_time, int duration, boolean is_playing, int x_pos, int y_pos) {
            this.start_time = start_time;
            this.offset_time = offset_time;
            this.is_playing = is_playing;
            this.anim_duration = duration;
            this.x_pos = x_pos;
            this.y_pos = y_pos;
        }
    }

    /**
     * Fades either a circle paint or an icon from full alpha to zero over its window.
     */
    class FadeAnimation extends CustomAnimation {
        public final Paint  paint;
        public final Bitmap icon;
        public Paint        bitmap_paint;

        public FadeAnimation(long start_time, int offset_time, int duration, boolean is_playing, int pos_x, int pos_y, Paint paint, Bitmap icon) {
            super(start_time, offset_time, duration, is_playing, pos_x, pos_y);
            this.paint = paint;
            this.icon = icon;
            // Icons get their own bitmap paint so their alpha can change without touching any
            // other part.
            if (this.icon != null) {
                bitmap_paint = new Paint();
            }
        }
    }

    /**
     * Draws a circle unchanged for its whole window, with a fixed radius or the current grid
     * radius.
     */
    class StaticCircleAnimation extends CustomAnimation {
        public final Paint   paint;
        public float         radius;
        public boolean       isPrerssed = false;


        public StaticCircleAnimation(long start_time, int offset_time, int duration, boolean is_playing, int x_pos, int y_pos, Paint paint) {
            super(start_time, offset_time, duration, is_playing, x_pos, y_pos);
            this.paint = paint;
            // −1 marks the grid radius, read fresh on every frame so a resize is followed.
            this.radius = -1;
        }

        public StaticCircleAnimation(long start_time, int offset_time, int duration, boolean is_playing, int x_pos, int y_pos, Paint paint, float radius) {
            super(start_time, offset_time, duration, is_playing, x_pos, y_pos);
            this.paint = paint;
            this.radius = radius;
        }
    }

    class CircleAnimation extends CustomAnimation {
        public final Paint paint;
        public boolean isPrerssed = false;

        public CircleAnimation(long start_time, int offset_time, int duration, boolean is_playing, int pos_x, int pos_y, Paint paint) {
            super(start_time, offset_time, duration, is_playing, pos_x, pos_y);
            this.paint = paint;
        }
    }

    /**
     * Scales an outline linearly from scale_from to scale_to times the grid radius over its
     * window.
     */
    class CircleScaleAnimation extends CustomAnimation {
        public final float scale_from;
        public final float scale_to;
        public final Paint paint;

        public CircleScaleAnimation(long start_time, int offset_time, int duration, float scale_from, float scale_to, boolean is_playing, int pos_x, int pos_y, Paint paint) {
            super(start_time, offset_time, duration, is_playing, pos_x, pos_y);
            this.scale_from = scale_from;
            this.scale_to = scale_to;
            this.paint = paint;
        }
    }

    /**
     * Grows or shrinks a circle and fades it, with separate timing for scale and fade.
     */
    class CircleScaleFadeAnimation extends CustomAnimation {
        public final int     scale_offset;
        public final int     scale_duration;
        public final int     fade_offset;
        public final int     fade_duration;
        public final boolean fade_in;
        public final Paint   paint;

        public CircleScaleFadeAnimation(long start_time, int scale_offset, int scale_duration, int fade_offset, int fade_duration, boolean fade_in, boolean is_playing, int pos_x, int pos_y, Paint paint) {
            // The window starts at the earlier offset and ends at the later finish: offsets 500
            // and 600 with durations 360 and 150 give offset 500 and duration max(860, 750) − 500
            // = 360.
            super(start_time, scale_offset < fade_offset ? scale_offset : fade_offset, Math.max(scale_offset + scale_duration, fade_offset + fade_duration) - (scale_offset < fade_offset ? scale_offset : fade_offset), is_playing, pos_x, pos_y);
            this.scale_offset = scale_offset;
            this.scale_duration = scale_duration;
            this.fade_offset = fade_offset;
            this.fade_duration = fade_duration;
            this.fade_in = fade_in;
            this.paint = paint;
        }
    }

    /**
     * Moves a circle or icon horizontally between grid columns while scaling and fading, each on
     * its own timing.
     */
    class ScaleFadeMoveAnimation extends CustomAnimation {
        public final int    scale_offset;
        public final int    scale_duration;
        public final int    fade_offset;
        public final int    fade_duration;
        public final int    move_offset;
        public final int    move_duration;
        public float        from_x;
        public float        from_y;
        public float        to_x;
        public float        to_y;
        public final float  scale_from;
        public final float  scale_to;
        public float        x_pos;
        public float        y_pos;
        public final float  alpha_from;
        public final float  alpha_to;
        public final Paint  paint;
        public final Bitmap icon;
        public Paint        bitmap_paint;

        public ScaleFadeMoveAnimation(long start_time, int scale_offset, int scale_duration, int fade_offset, int fade_duration, int move_offset, int move_duration, boolean is_playing, float from_x,
                                      float from_y, float to_x, float to_y, float scale_from, float scale_to, float alpha_from, float alpha_to, Paint paint, Bitmap icon) {
            // The window opens at the smallest of the three offsets and lasts the larger of two
            // span measures; with equal offsets of 360 and durations 201, 0 and 201 it gives
            // offset 360 and duration 201.
            super(start_time, Math.min(Math.min(scale_offset, fade_offset), Math.min(scale_offset, move_offset)), Math.max(Math.max(scale_offset + scale_duration, fade_offset + fade_duration) - (scale_offset < fade_offset ? scale_offset : fade_offset), Math.max(scale_offset + scale_duration, move_offset + move_duration) - (scale_offset < move_offset ? scale_offset : move_offset)), is_playing, 0, 0);
            this.scale_offset = scale_offset;
            this.scale_duration = scale_duration;
            this.fade_offset = fade_offset;
            this.fade_duration = fade_duration;
            this.move_offset = move_offset;
            this.move_duration = move_duration;
            this.paint = paint;
            this.icon = icon;
            this.from_x = from_x;
            this.from_y = from_y;
            this.to_x = to_x;
            this.to_y = to_y;
            this.scale_from = scale_from;
            this.scale_to = scale_to;
            // The moving position starts at the from values; dispatchDraw then rewrites only x_pos
            // on each frame.
            x_pos = this.from_x;
            y_pos = this.from_y;
            this.alpha_from = alpha_from;
            this.alpha_to = alpha_to;
            // Icon parts get their own bitmap paint so their fade affects nothing else.
            if (this.icon != null) {
                bitmap_paint = new Paint();
            }
        }
    }

    /**
     * Draws nothing; it calls its listener on each frame inside its window and once when it ends.
     */
    class ListenerAnimation extends CustomAnimation {
        public final AnimationEndListener listener;

        public ListenerAnimation(long start_time, int offset_time, int duration, AnimationEndListener l) {
            // Always created playing and with no grid cell, since it draws nothing.
            super(start_time, offset_time, duration, true, 0, 0);
            this.listener = l;
        }
    }

    /**
     * Draws one part of a button in its normal or pressed look; built either with two bitmaps or
     * with two paints, and dispatchDraw uses whichever is non-null.
     */
    class DrawButtonPart extends CustomAnimation {
        public boolean     isPrerssed = false;
        public Paint       paint;
        public Paint       paint_active;
        public Bitmap      icon_normal;
        public Bitmap      icon_active;

        public DrawButtonPart(long start_time, int offset_time, int duration, boolean is_playing, int pos_x, int pos_y, Bitmap icon_normal, Bitmap icon_active) {
            super(start_time, offset_time, duration, is_playing, pos_x, pos_y);
            this.icon_normal = icon_normal;
            this.icon_active = icon_active;
        }

        public DrawButtonPart(long start_time, int offset_time, int duration, boolean is_playing, int pos_x, int pos_y, Paint paint, Paint paint_active) {
            super(start_time, offset_time, duration, is_playing, pos_x, pos_y);
            this.paint = paint;
            this.paint_active = paint_active;
        }
    }

    /**
     * Scales an icon about its cell centre from scale_from to scale_to of its own size, linearly
     * over its window.
     */
    class DrawableAnimationScale extends CustomAnimation {
        public final float scale_from;
        public final float scale_to;
        public final Bitmap icon;

        public DrawableAnimationScale(long start_time, int offset_time, int duration, float scale_from, float scale_to, boolean is_playing, int pos_x, int pos_y, Bitmap icon) {
            super(start_time, offset_time, duration, is_playing, pos_x, pos_y);
            this.scale_from = scale_from;
            this.scale_to = scale_to;
            this.icon = icon;
        }
    }

    /**
     * Draws an icon unscaled, centred on its cell, for its whole window.
     */
    class DrawableAnimation extends CustomAnimation {
        public final Bitmap icon;

        public DrawableAnimation(long start_time, int offset_time, int duration, boolean is_playing, int pos_x, int pos_y, Bitmap icon) {
            super(start_time, offset_time, duration, is_playing, pos_x, pos_y);
            this.icon = icon;
        }
    }

    /**
     * A plain FrameLayout that reports each drawable-state change with its current pressed state
     * to one listener.
     */
    private static final class FirstScreenButton extends FrameLayout {
        private OnDrawableStateChangedListener m_listener;

        public FirstScreenButton(Context context) {
            super(context);
        }

        public FirstScreenButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FirstScreenButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();
            if (null != m_listener) {
                // The callback runs on every drawable-state change, including ones that do not
                // touch the pressed state, so it may repeat the same value.
                m_listener.OnDrawableStateChanged(this, isPressed());
            }
        }

        public void setOnDrawableStateChangedListener(OnDrawableStateChangedListener listener) {
            m_listener = listener;
        }

        /**
         * Set through setOnDrawableStateChangedListener; a null listener turns the reports off.
         */
        public interface OnDrawableStateChangedListener {
            void OnDrawableStateChanged(View view, boolean isPressed);
        }
    }

}
