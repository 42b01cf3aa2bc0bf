/*
 * Lays out a launch screen as a FrameLayout. It holds import, tutorials and info buttons, an
 * optional send-logs button, their captions, a product logo and a ButtonWithSettings dropdown, all
 * placed by setChildsPos on a grid of circle slots derived from the view size. The import and
 * tutorials buttons are empty touch targets: their visible faces are CustomAnimation entries that
 * dispatchDraw paints each frame before the children, so playStartAnimation or showButtons must
 * fill m_start_animation before those faces appear. The intro grows a point, splits it into two
 * circles joined by a metaball bridge, hands off to static button faces and then fades the
 * captions in. The static size fields and SHOULD_PLAY_START_ANIMATION are shared by all instances,
 * and in instant-app mode a gallery container is sized into the free space above the info button.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.photoeditor.AppConfig;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.photoeditor.utils.LookupInterpolator;
import com.sydetro.touchretouch4.R;

public class FirstScreenView extends FrameLayout {

	/**
	 * Static, so every instance shares the size from the latest onSizeChanged; the grid helpers
	 * and setChildsPos read these.
	 */
	static private int m_width;
	static private int m_height;
	/**
	 * Half of this shifts every grid row down in getCircleCenterY; onSizeChanged sets it and
	 * forces it to 0 when it is at least half the view height.
	 */
	private int m_navigation_bar_height;
	/**
	 * Subtracted from grid column 2 to place the send-logs button: 0 keeps it on the centre
	 * column, 1 moves it one column step left.
	 */
	protected int m_btn_logs_x_padd = 0;
    /**
     * Lifts the info button and its caption this many pixels from the bottom; every constructor
     * resets it to 0.
     */
    protected int m_ads_banner_bottom_padding = 0;

	/**
	 * Opaque colour that onDraw fills under everything else.
	 */
	private int m_color;

	private int m_vert_margin;
	private int m_hor_margin;
	/**
	 * Gap around each circle; with m_button_radius it sets the grid step 2*(radius+padding) and
	 * the touch-target size 2*radius+padding.
	 */
	protected float m_circle_padding;
	protected float m_button_radius;

	/**
	 * Distance of the info button's centre from the right and bottom edges, used by setChildsPos
	 * and getAboutTopMargin.
	 */
	protected int m_info_hor_margin;
	protected int m_info_vert_margin;

	private static final float BORDER_WIDTH = 1.5f;
	private boolean m_is_tablet;
	
	private View m_btn_import;
	private View m_btn_tutorials;
	private View m_btn_about;
	private View m_btn_send_logs;

	View m_txt_import;
	View m_txt_tutorials;
	View m_txt_about;
	View m_txt_send_logs;

    private ImageView m_product_logo;

	private ButtonWithSettings m_dropdown;
	/**
	 * Whether the dropdown is revealed together with the buttons; showButtons and showCaptions
	 * read it.
	 */
	private boolean m_show_btn_continue;

	private Bitmap m_app_icon;
	private Bitmap[] m_continue_icon;
	/**
	 * Index 0 is the normal bitmap and index 1 the active one, matching DrawButtonPart's two icon
	 * arguments.
	 */
	private Bitmap[] m_import_icon;
	private Bitmap[] m_tutorials_icon;
	
	private static final int FADE_IN_CAPTIONS_DURATION = 200;	
	
	private LookupInterpolator m_lookup_interpolator;
	private DecelerateInterpolator m_decelerate_interpolator;

	/**
	 * Static, so once cleared it stays false for every later instance; showCaptions,
	 * disableStartAnimation and instant-app init clear it, and no shown code sets it back to true.
	 */
	protected static boolean SHOULD_PLAY_START_ANIMATION = true;
	
	/**
	 * Grid slots (x, y) of the import (m_c) and tutorials (m_t) circles; init swaps the two x
	 * values in right-to-left mode.
	 */
	private float[] m_c;
	private float[] m_t;

	/**
	 * Entries that dispatchDraw plays or paints each frame in array order; null means only the
	 * background and children are drawn.
	 */
	CustomAnimation[] m_start_animation;
	
	AnimationEndListener m_btutton_anim_end_listener;

    /**
     * Exists only in instant apps; setChildsPos sizes and centres it in the free space.
     */
    private FrameLayout m_container;
    /**
     * Last measured gap above the info button; the listener is called only when it changes.
     */
    private int m_free_space;
    /**
     * Free-space limits in pixels: at or below GALLERY_TRESHOLD_2 the container width becomes 40%
     * of the view width, at or below GALLERY_TRESHOLD 80%.
     */
    public static final int GALLERY_TRESHOLD = 500;
    public static final int GALLERY_TRESHOLD_2 = 200;

    public interface OnFreeSpaceChanged
    {
        void onFreeSpaceChanged(int space);
    }
    private OnFreeSpaceChanged m_space_listener;	
	
	/**
	 * Every constructor ends in init, which creates all the child views the other methods
	 * dereference.
	 */
	public FirstScreenView(Context context) {
		super(context);
		m_ads_banner_bottom_padding = 0;
		init(context);
	}

	public FirstScreenView(Context context,AttributeSet attrs) {
		super(context,attrs);
        m_ads_banner_bottom_padding = 0;
        init(context);
	}

	public FirstScreenView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
        m_ads_banner_bottom_padding = 0;
        init(context);
	}

    /**
     * Adds the logo at dimension-defined top and left margins, initially invisible. On API 24+ it
     * picks the drawable through updateUIInMultiWindowLocal, which also changes m_txt_about, so
     * init has to create the captions before calling this.
     */
    private void createProductLogo() {
        m_product_logo = new ImageView(getContext());
        FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        int offset = (int)(getResources().getDimension(R.dimen.first_screen_product_logo_margin_left));
        // The dimension is cast to int, so fractional pixels are dropped.
        layout_params.leftMargin = layout_params.leftMargin = offset;
        offset = (int)(getResources().getDimension(R.dimen.first_screen_product_logo_margin_top));
        layout_params.topMargin = layout_params.topMargin = offset;


        m_product_logo.setLayoutParams(layout_params);

        m_product_logo.setVisibility(View.INVISIBLE);
        m_product_logo.setId(R.id.productLogo);

        // On API 24+ the context must be an Activity, since it is cast to ask for multi-window
        // mode.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateUIInMultiWindowLocal(((Activity)getContext()).isInMultiWindowMode());
        }
        else
        {
            m_product_logo.setImageDrawable(getResources().getDrawable(R.drawable.product_logo));
        }
        addView(m_product_logo);
    }

	/**
	 * No icon and no background: the result is an invisible touch target whose face dispatchDraw
	 * paints at the same slot.
	 */
	protected View createButton(Context context,int id) {
		return createButton(context,id,0,0);
	}

    /**
     * Unless getRealType is TABLET, a smallest width below 411 dp makes multi-window hide the
     * info caption and switch to the small logo. Otherwise the full logo is used. Runs
     * immediately, unlike updateUIInMultiWindow.
     */
    final void updateUIInMultiWindowLocal(boolean in_multi_window)
    {
        // The cast drops the fraction, so 410.9 dp still counts as below 411.
        int sw = (int) Device.getSWDP(this.getContext()); //smallest_screen_width_dp
        if(Device.getRealType(this.getContext()) != Device.TABLET)
        {
            if(sw < 411)
            {
                setInfoTextVisibility(!in_multi_window);
            }
            if(sw < 411 && in_multi_window)
            {
                m_product_logo.setImageDrawable(getResources().getDrawable(R.drawable.tr_logo_small));
            }
            else
            {
                m_product_logo.setImageDrawable(getResources().getDrawable(R.drawable.product_logo));
            }
        }
        else
            m_product_logo.setImageDrawable(getResources().getDrawable(R.drawable.product_logo));
    }

    protected View createTextViewWrapper(Context context, int res_id, float font_size, Typeface font)
    {
        return createTextViewWrapper(context, res_id, font_size, font, R.color.button_fs_text_color);
    }
	/**
	 * Wraps a TextView (child 0) in a FrameLayout so setTextViewPosLP can measure the text and
	 * size the wrapper to it; the wrapper is added to this view and returned.
	 */
	protected View createTextViewWrapper(Context context,int res_id,float font_size,Typeface font, int color_id) {
		FrameLayout button = new FrameLayout(context);
		button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		TextView txt = new TextView(context);
		txt.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		txt.setTypeface(font);
		
		txt.setText(res_id);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
        txt.setTextColor(context.getResources().getColorStateList(color_id));

		// Baron-Neue text is lowercased and any other font uppercased; the identity check matches
		// only if Fonts.get returns the same Typeface instance for a path.
		if(font == Fonts.get(context,"fonts/Baron-Neue.otf"))
			Fonts.setLowercase(txt);
		else
			Fonts.setUppercase(txt);

		button.addView(txt);

        // Tapping a caption only shows a short toast with the coming_soon string.
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), getResources().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            }
        });
        addView(button);

		return button;
	}

	/**
	 * An icon, when given, is centred in the button; passing 0 for the icon or background skips
	 * that part.
	 */
	protected View createButton(Context context,int id,int ic_res_id,int bg_color_id) {
		FirstScreenButton button = new FirstScreenButton(context);
		if(ic_res_id!=0)
		{
			ImageView b_image = new ImageView(context);
			b_image.setImageResource(ic_res_id);
			b_image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
			button.addView(b_image);
		}
		if(bg_color_id!=0)
		{
			button.setBackgroundResource(bg_color_id);
		}
		button.setId(id);

		// Mirrors the button's pressed state onto its caption, so the caption's colour state list
		// switches while the button is held; ids other than these four are ignored.
		button.setOnDrawableStateChangedListener(new FirstScreenButton.OnDrawableStateChangedListener() {

			@Override
			public void OnDrawableStateChanged(View view, boolean is_pressed) {
				FirstScreenButton fsb = (FirstScreenButton)view;
				switch(fsb.getId()) {
					case R.id.btnImport:
						m_txt_import.setPressed(is_pressed);
					break;
					case R.id.btnTutorials:
						m_txt_tutorials.setPressed(is_pressed);
					break;
					case R.id.btnInfo:
						m_txt_about.setPressed(is_pressed);
					break;
                    case R.id.btnSendLogs:
                        m_txt_send_logs.setPressed(is_pressed);
                    break;
				}
				
			}
		});

		addView(button);
		return button;
	}

	/**
	 * Top edge for a square of side bsize whose centre sits m_info_vert_margin plus the banner
	 * padding above the bottom. Example: height 1920, margin 180, bsize 258, padding 0 gives 1920
	 * - 180 - 129 = 1611.
	 */
	private int getAboutTopMargin(int bsize)
	{
		return m_height - m_info_vert_margin - bsize/2 - m_ads_banner_bottom_padding;
	}
	
	/**
	 * Plain TextView without a wrapper; it has no click handler, and setTextViewPosLP cannot place
	 * it because that method casts to ViewGroup.
	 */
	private View createTextView(Context context,int res_id,float font_size,Typeface font) {
		TextView txt = new TextView(context);
		txt.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		txt.setTypeface(font);
		
		txt.setText(res_id);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);
        txt.setTextColor(context.getResources().getColorStateList(R.color.button_fs_text_color));

		addView(txt);

		return txt;
	}

    /**
     * Sets every size from the smaller screen side in dp, then creates the children in an order
     * the rest relies on: buttons, captions, the instant-app container, logo, send-logs pair and
     * dropdown. It also decodes the bitmaps used for the canvas-drawn faces.
     */
    protected void init(Context context) {
        if (AppConfig.isInstantApp()) {
            SHOULD_PLAY_START_ANIMATION = false;
        }

        // Right-to-left mode swaps the columns, so import sits right of centre and tutorials left.
        if(!Device.isInRightToLeftMode(context))
        {
            m_c = new float[]{1.4f,2};
            m_t = new float[]{2.6f,2};
        }
        else
        {
            m_c = new float[]{2.6f,2};
            m_t = new float[]{1.4f,2};
        }
		
		// Example: 1080x1920 px at density 3 is 360x640 dp, so the smaller side is 360 and the
		// second tier applies.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		
		float density = dm.density;
		float screenWidth  = dm.widthPixels / density;
		float screenHeight = dm.heightPixels / density;
		float smaller_side = Math.min(screenWidth,screenHeight);
		
		// 40 dp unless one of the wider tiers below replaces it.
		m_hor_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,getResources().getDisplayMetrics());
		
		// Four tiers by the smaller side in dp: below 360, 360 to 499, 500 to 719, and 720 or
		// more; each sets radius, padding and margins in pixels.
		if (smaller_side < 360) {
			m_button_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,37,getResources().getDisplayMetrics());
			m_circle_padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4,getResources().getDisplayMetrics());
			m_vert_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,97,getResources().getDisplayMetrics());
			m_info_hor_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,55,getResources().getDisplayMetrics());
			m_info_vert_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60,getResources().getDisplayMetrics());

            // In multi-window mode on a side below 300 dp, the info button's centre moves to 30 dp
            // above the bottom.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(((Activity) context).isInMultiWindowMode())
                {
                    if(smaller_side < 300)
                        m_info_vert_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30,getResources().getDisplayMetrics());
                }
            }
		} else if (smaller_side>=360 && smaller_side<500) {
			m_button_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,getResources().getDisplayMetrics());
			m_circle_padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6,getResources().getDisplayMetrics());
			m_vert_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,107,getResources().getDisplayMetrics());
			m_info_hor_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,55,getResources().getDisplayMetrics());
			m_info_vert_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60,getResources().getDisplayMetrics());
		} else if (smaller_side >= 500 && smaller_side < 720) {
			m_button_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,49,getResources().getDisplayMetrics());
			m_circle_padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,11,getResources().getDisplayMetrics());
			m_hor_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,69,getResources().getDisplayMetrics());
			m_vert_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,140,getResources().getDisplayMetrics());
			m_info_hor_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,86,getResources().getDisplayMetrics());
			m_info_vert_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,78,getResources().getDisplayMetrics());
		} else if (smaller_side >= 720) {
			m_button_radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,49,getResources().getDisplayMetrics());
			m_circle_padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,11,getResources().getDisplayMetrics());
			m_hor_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,69,getResources().getDisplayMetrics());
			m_vert_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,170,getResources().getDisplayMetrics());
			m_info_hor_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,85,getResources().getDisplayMetrics());
			m_info_vert_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,92,getResources().getDisplayMetrics());
		}
		
		m_btn_import = createButton(context,R.id.btnImport);
		m_btn_tutorials = createButton(context,R.id.btnTutorials);
		// Only the info button carries its own icon view; the other two rely on drawn faces.
		m_btn_about = createButton(context,R.id.btnInfo,R.drawable.button_fs_about_quick,0);

        // Captions use Baron-Neue unless Fonts.isCyrillic, then Roboto-Medium.
        m_txt_import = createTextViewWrapper(context, R.string.ios_albums_06444f5, 10f, !Fonts.isCyrillic() ? Fonts.get(context,"fonts/Baron-Neue.otf") : Fonts.get(context, "fonts/Roboto-Medium.ttf"));
        m_txt_tutorials = createTextViewWrapper(context, R.string.ios_tutorials_7ef0569, 10f , !Fonts.isCyrillic() ? Fonts.get(context,"fonts/Baron-Neue.otf") : Fonts.get(context, "fonts/Roboto-Medium.ttf"));
        m_txt_about = createTextViewWrapper(context, R.string.ios_info_86cb660, 10f , !Fonts.isCyrillic() ? Fonts.get(context,"fonts/Baron-Neue.otf") : Fonts.get(context, "fonts/Roboto-Medium.ttf"), R.drawable.button_fs_import_text_color);

        // Added before the logo and the later children, so those draw above the container.
        if (AppConfig.isInstantApp())
        {
            m_container = new FrameLayout(context);
            m_container.setId(R.id.gallery_container);
            addView(m_container);
        }

        // Must come after the captions are created, because on API 24+ it may call
        // setInfoTextVisibility on m_txt_about.
        createProductLogo();

        // A background of 2*radius is added as child 1, then the icon (child 0) is brought to the
        // front so it draws above that background.
        if(SystemOperations.sendingLogsEnabled()) {
            m_btn_send_logs = createButton(context, R.id.btnSendLogs, R.drawable.button_fs_send_logs, 0);
            FrameLayout send_logs_bg = new FrameLayout(context);
            send_logs_bg.setLayoutParams(new FrameLayout.LayoutParams((int)(m_button_radius*2),(int)
                    (m_button_radius*2),Gravity.CENTER));
            send_logs_bg.setBackgroundResource(R.drawable.button_first_screen_send_logs);
            ((ViewGroup) m_btn_send_logs).addView(send_logs_bg);
            ((ViewGroup) m_btn_send_logs).getChildAt(0).bringToFront();
            m_txt_send_logs = createTextViewWrapper(context, R.string.send_logs, 10f, !Fonts.isCyrillic() ? Fonts.get(context,"fonts/Baron-Neue.otf") : Fonts.get(context, "fonts/Roboto-Medium.ttf") ,R.drawable.button_fs_send_text_color);
        }

		// The dropdown starts hidden; showButtons or showCaptions reveals it only when
		// m_show_btn_continue is set.
		m_dropdown = new ButtonWithSettings(context);
		m_dropdown.setMainButtonSize((int)(m_button_radius*2), (int)
				(m_button_radius*2));
		m_dropdown.setId(R.id.btnFSCustom);
	    addView(m_dropdown);

		hideContinueButton();

        setBackgroundColor(getResources().getColor(R.color.dark_jungle_green));

		m_color = getResources().getColor(R.color.dark_jungle_green);
		// Decoded once; the intro and button-face entries reuse these bitmaps.
		m_app_icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.retouch_icon);
		m_continue_icon = new Bitmap[] {BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_continue_normal_quick),BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_continue_active_quick)};
		m_import_icon = new Bitmap[] {BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_gallery_normal_quick),BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_gallery_active_quick)};
		m_tutorials_icon = new Bitmap[] {BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_tutorials_normal_quick),BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_tutorials_active_quick)};
		
			// While the intro is pending, everything it later reveals starts hidden: buttons GONE,
			// captions INVISIBLE.
			if(SHOULD_PLAY_START_ANIMATION) {
                m_btn_import.setVisibility(GONE);
                m_btn_tutorials.setVisibility(GONE);
                m_btn_about.setVisibility(INVISIBLE);
                m_dropdown.setVisibility(INVISIBLE);

                m_txt_about.setVisibility(INVISIBLE); //to be visible on setInfoTextVisibility when multiwindow and INVISIBLE in showCaptions
                m_txt_import.setVisibility(INVISIBLE);
                m_txt_tutorials.setVisibility(INVISIBLE);

                if(m_btn_send_logs!=null) {
                    m_btn_send_logs.setVisibility(GONE);
                    m_txt_send_logs.setVisibility(INVISIBLE);
                }
            }

            // Instant apps never show import and tutorials; showButtons and showCaptions also skip
            // them there.
            if (AppConfig.isInstantApp()) {
                m_btn_import.setVisibility(GONE);
                m_btn_tutorials.setVisibility(GONE);
                m_txt_import.setVisibility(GONE);
                m_txt_tutorials.setVisibility(GONE);
            }
        m_lookup_interpolator = new LookupInterpolator(new float[]{0.0f,0.3f,0.5f,0.7f,0.85f,1.0f,1.1f,1.2f,1.1f,1.0f});
        m_decelerate_interpolator = new DecelerateInterpolator();
	}

	/**
	 * FrameLayout that reports each drawable-state change with its current pressed flag, so the
	 * owner can mirror presses onto a separate caption view.
	 */
	static final class FirstScreenButton extends FrameLayout {
		
		public interface OnDrawableStateChangedListener {
			public void OnDrawableStateChanged(View view,boolean is_prerssed);
		}
		
		private OnDrawableStateChangedListener m_listener;
		
		public FirstScreenButton(Context context) {
			super(context);
		}

		public FirstScreenButton(Context context,AttributeSet attrs) {
			super(context,attrs);
		}

		public FirstScreenButton(Context context,AttributeSet attrs,int defStyle) {
			super(context,attrs,defStyle);
		}
		
		public void setOnDrawableStateChangedListener(OnDrawableStateChangedListener listener) {
			m_listener = listener;
		}
		
		@Override
		protected void drawableStateChanged() {
			super.drawableStateChanged();

			if(m_listener!=null)
				m_listener.OnDrawableStateChanged(this,isPressed());
		}
	}
	/**
	 * Counts layout passes that re-ran setChildsPos; after ten, only changed layouts trigger it.
	 */
	private int m_redraw_count = 0;
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// Instant apps only. setChildsPos reads the logo's top and height and the dropdown
		// caption's bottom, which hold real values only after layout, so it is re-run on the first
		// ten passes and whenever the bounds change.
		if(AppConfig.isInstantApp() && (changed || m_redraw_count < 10)) {
			setChildsPos();
			++m_redraw_count;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Stored statically, so this size becomes the grid for every instance.
		m_width = w;
		m_height = h;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if(!this.isInEditMode())
				m_navigation_bar_height = Device.getNavigationBarSize(getContext()).y;

			// A bar height equal to the view height, or over half of it, is treated as absent.
			if(m_navigation_bar_height == m_height || m_navigation_bar_height > m_height*0.5f)
				m_navigation_bar_height = 0;
		} else
			m_navigation_bar_height = 0;

		// setChildsPos only edits layout params, so a layout request has to follow.
		setChildsPos();
		requestLayout();
    }

	/**
	 * Maps a grid x to pixels. Slot 2 is the horizontal centre and each unit is
	 * 2*(radius+padding); both branches equal w/2 + 2*(radius+padding)*(rx-2). Example: width
	 * 1080, radius 120, padding 18: rx 1.4 gives 540 - 165.6 = 374.4, and rx 2.6 gives 705.6.
	 */
	protected float getCircleCenterX(float rx) {
		if(rx<=2)
			return m_width/2 - (m_button_radius+m_circle_padding)*2*(2-rx);
		else
			return m_width/2 + (m_button_radius+m_circle_padding)*2*(rx-2);
	}

	/**
	 * Maps a grid y to pixels. Row 2 lands on h/2 plus half the navigation bar, because
	 * 4*radius+2*padding cancels, and each unit above 0 adds 2*radius+padding. Example: height
	 * 1920, radius 120, padding 18, no bar: row 2 gives 960, and row 3.4 gives 960 + 336 + 25.2 =
	 * 1321.2.
	 */
	protected float getCircleCenterY(float ry) {
		return m_height/2 + m_button_radius*2*(ry) + (ry>0.0f ? (ry)*m_circle_padding : 0.0f) -
				m_button_radius*4 - 2*m_circle_padding + m_navigation_bar_height/2;
	}

	/**
	 * Sizes the wrapper to the text's unconstrained measure and puts its top one radius plus 0.8
	 * text heights below center_y. With inparent it is centred on center_x; otherwise center_x is
	 * its left edge. Example: radius 120 and text height 40 give a top of center_y + 152.
	 */
	protected void setTextViewPosLP(View tv,int center_x,int center_y,boolean inparent) {
		ViewGroup container = (ViewGroup) tv;
		container.getChildAt(0).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int w = container.getChildAt(0).getMeasuredWidth();
		int h = container.getChildAt(0).getMeasuredHeight();

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)tv.getLayoutParams();
		
		lp.width = lp.width = w;
		lp.height = lp.height = h;

		if (inparent == true)
			center_x -= w/2;

		lp.leftMargin = lp.leftMargin = center_x;

        double a = m_button_radius;
        double b = (double)h*0.8;

		lp.topMargin = lp.topMargin = center_y + (int)(a+b);
		tv.setLayoutParams(lp);
	}

	/**
	 * Sizes the wrapper to its text, puts its right edge at x, and puts its top h/1.8 above y so
	 * the text sits about centred on y. Example: h 36 gives a top of y - 20.
	 */
	protected void setTextViewPosLPCentHor(View tv,int x,int y) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)tv.getLayoutParams();
		ViewGroup container = (ViewGroup) tv;
		container.getChildAt(0).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int w = container.getChildAt(0).getMeasuredWidth();
		int h = container.getChildAt(0).getMeasuredHeight();

		lp.width = lp.width = w;
		lp.height = lp.height = h;

		lp.leftMargin = lp.leftMargin = x - w;
		lp.topMargin = lp.topMargin = y - (int)(h/1.8f);

		tv.setLayoutParams(lp);
	}

	/**
	 * center_x and center_y become the left and top margins, so callers pass a centre minus half
	 * of bsize.
	 */
	protected void setButtonPosLP(View b,int bsize,int center_x,int center_y) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)b.getLayoutParams();
		
		lp.width = lp.width = bsize;
		lp.height = lp.height = bsize;
		lp.leftMargin = lp.leftMargin = center_x;
		lp.topMargin = lp.topMargin = center_y;
		b.setLayoutParams(lp);
	}

    /**
     * Clears the static flag, so this and every later instance skip the intro.
     */
    public void disableStartAnimation()
    {
		SHOULD_PLAY_START_ANIMATION = false;
    }

    /**
     * One timeline entry, active from start_time + offset_time (uptime ms) for anim_duration ms
     * while is_playing is true. dispatchDraw stops most kinds once that window passes, but
     * DrawButtonPart entries keep drawing.
     */
    class CustomAnimation
	{
		public long 				start_time;
		public int 				offset_time;
		public int  				anim_duration;
		public boolean 			is_playing;
		/**
		 * Grid coordinates for getCircleCenterX and getCircleCenterY, not pixels.
		 */
		public float x_pos;
		public float y_pos;

		public CustomAnimation(long st, int ot, int ad, boolean ip, float x, float y)
		{
			start_time = st;
			offset_time = ot;
			anim_duration = ad;
			is_playing = ip;
			x_pos = x;
			y_pos = y;
		}
	}

	/**
	 * Adds a sine wobble of amplitude 0.05 to a linear ramp. 0 and 1 map to themselves, 0.25 gives
	 * 0.3, and 0.75 gives 0.7.
	 */
	public float accelerateInterpolator(float val)
	{
        return val + (float) Math.sin(2*Math.PI*val) * 0.05f;
	}

    /**
     * DecelerateInterpolator's default curve, 1-(1-x)^2; 0.5 gives 0.75.
     */
    public float decelerateInterpolator(float x)
	{
        return m_decelerate_interpolator.getInterpolation(x);
	}

	/**
	 * A null first returns second itself, not a copy; a non-null first needs a non-null second.
	 */
	public CustomAnimation[] concat(CustomAnimation[] first, CustomAnimation[] second) {

		if(first == null)
			return second;

		int first_length  = first.length;
		int second_length = second.length;

		CustomAnimation[] result = new CustomAnimation[first_length + second_length];

		System.arraycopy(first,  0, result,            0, first_length);
		System.arraycopy(second, 0, result, first_length, second_length);

		return result;
	}

	/**
	 * Draws one bitmap on its grid point while its window is open; both offsets use the bitmap's
	 * width, so it is centred exactly only when square.
	 */
	class DrawableAnimation extends CustomAnimation
	{
		public Bitmap icon;

		public DrawableAnimation(long st, int ot, int ad, boolean ip, int x, int y, Bitmap ibmp) {
			super(st,ot,ad,ip,x,y);
			icon = ibmp;
		}
	}

	/**
	 * Static button face: a circle in paint or paint_active, or a bitmap in icon_normal or
	 * icon_active, chosen by isPrerssed. Built with duration 0, it is drawn on every frame from
	 * its start time on and is never stopped.
	 */
	class DrawButtonPart extends CustomAnimation
	{
		public Bitmap icon_normal;
		public Bitmap icon_active;
		public Paint paint;
		public Paint paint_active;

		public boolean isPrerssed = false;

		public DrawButtonPart(long st, int ot, int ad, boolean ip, float x, float y, Bitmap ibmp_normal, Bitmap ibmp_active) {
			super(st,ot,ad,ip,x,y);

			isPrerssed = false;
			icon_normal = ibmp_normal;
			icon_active = ibmp_active;
		}

		public DrawButtonPart(long st, int ot, int ad, boolean ip, float x, float y, Paint paint_normal, Paint paint_active) {
			super(st,ot,ad,ip,x,y);

			isPrerssed = false;
			paint = paint_normal;
			this.paint_active = paint_active;
		}
	}

	/**
	 * Circle or bitmap whose scale, alpha and position each run on their own offset and duration
	 * inside one window.
	 */
	class ScaleFadeMoveAnimation extends CustomAnimation
	{
		public int   scale_offset;
		public int   scale_duration;
		public float scale_from;
		public float scale_to;
		public int 	 fade_offset;
		public int 	 fade_duration;
		public int 	 move_offset;
		public int   move_duration;
		public float from_x, from_y;
		public float to_x,   to_y;
		/**
		 * These hide the inherited x_pos and y_pos, which the superclass call leaves at 0; code
		 * reading them through this type sees the moving position.
		 */
		public float x_pos, y_pos;
		public Paint paint;
		public float alpha_from, alpha_to;
		public Bitmap icon;

		/**
		 * A separate Paint so the bitmap's alpha can change per frame; it is created only when an
		 * icon is given.
		 */
		public Paint bitmap_paint;

		public ScaleFadeMoveAnimation(long st, int s_o, int s_d, int f_o, int f_d, int m_o, int m_d,boolean ip,
									  float f_x, float f_y, float t_x, float t_y,
									  float s_f, float s_t,
									  float a_f, float a_t,
									  Paint paint_full,Bitmap ibmp) {
			// The offset is the smallest of the three offsets. The duration is the longer of two
			// spans, scale-or-fade and scale-or-move, each running from its earlier offset to its
			// later end. Example: s_o 710, s_d 0, f_o 980, f_d 191, m_o 710, m_d 461 gives offset
			// 710 and duration 461.
			super(st,Math.min( Math.min(s_o,f_o), Math.min(s_o,m_o) ),Math.max(Math.max(s_o+s_d,f_o+f_d) - (s_o < f_o ? s_o : f_o),Math.max(s_o+s_d,m_o+m_d) - (s_o < m_o ? s_o : m_o)),ip,0.0f,0.0f);
			scale_offset = s_o; scale_duration = s_d;
			fade_offset  = f_o; fade_duration  = f_d;
			move_offset  = m_o; move_duration  = m_d;
			
			paint = paint_full;
			icon = ibmp;
			
			from_x = f_x; from_y = f_y;
			to_x   = t_x; to_y   = t_y;
			
			scale_from = s_f; scale_to = s_t;
			
			x_pos = from_x; y_pos = from_y;
			
			alpha_from = a_f; alpha_to = a_t;

			if(icon!=null)
				bitmap_paint = new Paint();
		}
	}

	/**
	 * Calls its listener once, inside or just after its window; it starts out playing.
	 */
	class ListenerAnimation extends CustomAnimation {
		public AnimationEndListener listener;

		public ListenerAnimation(long st, int ot, int ad,AnimationEndListener listener) {
			super(st, ot, ad, true,0.0f,0.0f);
			this.listener = listener;
		}
	}

	/**
	 * Moving circle that also draws a bridge to a neighbouring entry: index-2 when draw_left,
	 * index-1 when draw_right. mv sets the neck width and shrinks as it moves; max_distance (two
	 * radii, read from m_button_radius at construction) limits how far apart the bridge is drawn.
	 */
	class MetaballAnimation extends ScaleFadeMoveAnimation
	{
		public Path path;
		public float handle_len_rate = 2;
		public float mv ;

		public boolean draw_left,draw_right;

		public float max_distance;

		public MetaballAnimation(long st, int s_o, int s_d, int f_o, int f_d, int m_o, int m_d,boolean ip,
								 float f_x, float f_y, float t_x, float t_y,
								 float s_f, float s_t,
								 float a_f, float a_t,
								 Paint paint_full, boolean left, boolean right) {
			super(st, s_o, s_d, f_o, f_d, m_o, m_d, ip, f_x, f_y, t_x, t_y, s_f, s_t, a_f, a_t, paint_full, null);
			mv = 0.6f;

			draw_left  = left;
			draw_right = right;

			max_distance = m_button_radius*2;

			path = new Path();
		}
	}
	
	// Builds the bridge shape joining two circles of radius r; returns null when they are too far apart or one contains the other
	private Path metaball(ScaleFadeMoveAnimation c0,MetaballAnimation c1, float r,float mv,float handle_len_rate,float max_distance) {
	        RectF c0_oval = new RectF();

			// Both ovals use the same radius r around the entries' grid centres, so r0 equals r1
			// below.
			c0_oval.left = c0_oval.left = getCircleCenterX(c0.x_pos) - r;
			c0_oval.top = c0_oval.top   = getCircleCenterY(c0.y_pos) - r;
			c0_oval.right = c0_oval.right   = c0_oval.left + 2*r;
			c0_oval.bottom = c0_oval.bottom = c0_oval.top  + 2*r;

			RectF c1_oval = new RectF();

			c1_oval.left = c1_oval.left = getCircleCenterX(c1.x_pos)   - r;
			c1_oval.top = c1_oval.top   = getCircleCenterY(c1.y_pos)   - r;
			c1_oval.right = c1_oval.right   = c1_oval.left + 2*r;
			c1_oval.bottom = c1_oval.bottom = c1_oval.top  + 2*r;

			float[] o0 = new float[] {c0_oval.centerX(),c0_oval.centerY()};
			float[] o1 = new float[] {c1_oval.centerX(),c1_oval.centerY()};
			float d = getDistance(o0,o1);
			float r0 = c0_oval.width()/2;
			float r1 = c1_oval.width()/2;

			// With equal radii, the containment test only catches coincident centres, where d is
			// 0.
			if (d>max_distance) {
				return null;
			} else if (d <= Math.abs(r0 - r1)) {

				return null;

			} else {

				float angle = 0;
				float angle1 = 0;
				// While the circles overlap, angle0 and angle1 are the half-angles of their
				// intersection chord seen from each centre; once apart, both stay 0.
				if (d < r0 + r1) {
					float angle0 = (float) Math.acos((r0*r0+d*d-r1*r1)/(2*r0*d));
					angle1 = (float) Math.acos((r1*r1+d*d-r0*r0)/(2*r1*d));
					angle=angle0;
				}

				float[] di = new float[] {o1[0]-o0[0],o1[1]-o0[1]};
				float a = (float) Math.atan2(di[1],di[0]);

				// Angle from the centre line to the tangent points; with equal radii acos(0) makes
				// it a right angle.
				float b = (float) Math.acos((r0-r1)/d);

				// mv scales how far the four anchors swing away from the overlap points, so a
				// smaller mv narrows the neck.
				float angle2 = (b - angle)*mv;
				double angle3 = (Math.PI - angle1 - b)*mv;

				float a2 = a + angle + angle2;
				float a3 = a - angle - angle2;
				float a4 = (float) (a + Math.PI - angle1 - angle3);
				float a5 = (float) (a - Math.PI + angle1 + angle3);

				float[] _r0 = getVector(a2,r0);
				float[] _r1 = getVector(a3,r0);
				float[] _r2 = getVector(a4,r1);
				float[] _r3 = getVector(a5,r1);

				float[] start = new float[] {_r0[0]+o0[0],_r0[1]+o0[1]};
				float[] end   = new float[] {_r1[0]+o0[0],_r1[1]+o0[1]};
				float[] p2    = new float[] {_r2[0]+o1[0],_r2[1]+o1[1]};
				float[] p3    = new float[] {_r3[0]+o1[0],_r3[1]+o1[1]};

				// The handle length is capped by handle_len_rate*mv and by the start-to-p2 gap
				// over r0+r1. It is then scaled by d*2/(r0+r1) while that ratio is below 1.
				float lhandle_len = Math.min(handle_len_rate*mv, getLength(new float[]{start[0] - p2[0], start[1] - p2[1]})/(r0+r1));

				lhandle_len *= Math.min(1.0f,d*2/(r0+r1));

				float h0 = r0 * lhandle_len;
				float h1 = r1 * lhandle_len;

				// Control handles run perpendicular to each anchor's radius, so the curves leave
				// the circles tangentially.
				float th0 = a2 - (float)(Math.PI*0.5f);
				float th1 = a4 + (float)(Math.PI*0.5f);

				float th2 = a5 - (float)(Math.PI*0.5f);
				float th3 = a3 + (float)(Math.PI*0.5f);

				float[] _h0 = getVector(th0,h0);
				float[] _h1 = getVector(th1,h1);
				float[] _h2 = getVector(th2,h1);
				float[] _h3 = getVector(th3,h0);

				// The path belongs to c1 and is reset on every call, so the returned object is
				// overwritten by the next call for the same entry.
				c1.path.reset();

				c1.path.moveTo(start[0], start[1]);
				c1.path.cubicTo(start[0]+_h0[0], start[1]+_h0[1], p2[0]+_h1[0], p2[1]+_h1[1], p2[0], p2[1]);
				c1.path.lineTo(p3[0], p3[1]);
				c1.path.cubicTo(p3[0]+_h2[0], p3[1]+_h2[1], end[0]+_h3[0], end[1]+_h3[1], end[0], end[1]);
				c1.path.lineTo(start[0], start[1]);
				c1.path.close();

				return c1.path;

			}
	}

	private float getLength(float[] a) {
		return (float)Math.sqrt(a[0]*a[0] + a[1]*a[1]);
	}

	private float getDistance(float[] a,float[] b) {
		float x = a[0] - b[0];
		float y = a[1] - b[1];

		return (float)Math.sqrt(x*x+y*y);
	}

	private float[] getVector(float angle,float length) {
		return new float[] {(float)(length*Math.cos(angle)),(float)(length*Math.sin(angle))};
	}

	/**
	 * Returns a circle part and an icon part for each of import and tutorials, starting s_delay ms
	 * after sst, or null in instant apps. If the intro is not pending, it also reveals the views
	 * at once; in multi-window mode on API 24+ the info caption is left as it is.
	 */
	public CustomAnimation[] showButtons(long sst,int s_delay) {
		CustomAnimation[] result = null;
		if(!AppConfig.isInstantApp()) {
			// Each circle comes before its icon, so the icon paints over it.
			result = concat(result,
					new CustomAnimation[]{
							new DrawButtonPart(sst, s_delay, 0, true, m_c[0], m_c[1], getColor(R.color.downy), getColor(R.color.caribbean_green)) ,
							new DrawButtonPart(sst, s_delay, 0, true, m_c[0], m_c[1], m_import_icon[0], m_import_icon[1]),
							new DrawButtonPart(sst, s_delay, 0, true, m_t[0], m_t[1], getColor(R.color.aquamarine), getColor(R.color.caribbean_green)) ,
							new DrawButtonPart(sst, s_delay, 0, true, m_t[0], m_t[1], m_tutorials_icon[0], m_tutorials_icon[1])
					});
		}
		if(!SHOULD_PLAY_START_ANIMATION) {
			if (m_show_btn_continue)
				m_dropdown.setVisibility(View.VISIBLE);
			if(!AppConfig.isInstantApp()) {
				m_btn_import.setVisibility(View.VISIBLE);
				m_btn_tutorials.setVisibility(View.VISIBLE);

				m_txt_import.setVisibility(View.VISIBLE);
				m_txt_tutorials.setVisibility(View.VISIBLE);
			}
			m_btn_about.setVisibility(View.VISIBLE);

			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if(((Activity) getContext()).isInMultiWindowMode()) {
				} else
					m_txt_about.setVisibility(View.VISIBLE);
			} else
				m_txt_about.setVisibility(View.VISIBLE);

			if(m_btn_send_logs!=null) {
				m_btn_send_logs.setVisibility(View.VISIBLE);
				m_txt_send_logs.setVisibility(View.VISIBLE);
			}
		}

		return result;
	}

	private void showButtonText(View txt_view, AnimationEndListener calback) {
		showButtonText(txt_view, FADE_IN_CAPTIONS_DURATION, calback);
	}

	/**
	 * Fades a hidden view in from alpha 0 over duration ms and marks it VISIBLE at once. A view
	 * that is already visible is left alone, and its callback never runs.
	 */
	protected void showButtonText(View txt_view, int duration, AnimationEndListener calback) {

		if(txt_view.getVisibility()!=View.VISIBLE) {
			AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(duration);

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if(calback!=null) {
						calback.complete();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			txt_view.startAnimation(anim);
			txt_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fades in the captions, the info button, the send-logs pair and, if flagged, the dropdown; in
	 * multi-window mode the info caption is hidden instead. Clearing the static flag at the end
	 * ends the intro for every instance.
	 */
	protected void showCaptions(int ms){
		if(!AppConfig.isInstantApp()) {
			showButtonText(m_txt_import, ms, null);
			showButtonText(m_txt_tutorials, ms, null);
		}

		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if(((Activity) getContext()).isInMultiWindowMode()) {
				m_txt_about.setVisibility(View.INVISIBLE);
			} else
				showButtonText(m_txt_about, ms, null);
		} else
			showButtonText(m_txt_about, ms, null);

		showButtonText(m_btn_about, ms, null);
		if(m_btn_send_logs!=null) {
			showButtonText(m_btn_send_logs, ms, null);
			showButtonText(m_txt_send_logs, ms, null);
		}
		if (m_show_btn_continue)
			showButtonText(m_dropdown, ms, null);

		SHOULD_PLAY_START_ANIMATION = false;
	}

	/**
	 * INVISIBLE rather than GONE, so the caption keeps its layout space.
	 */
	public void setInfoTextVisibility(boolean visible)
	{
		m_txt_about.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Queues the same choice as updateUIInMultiWindowLocal, so it runs after the current UI work
	 * rather than immediately.
	 */
	public void updateUIInMultiWindow(boolean in_multi_window) {

		post(new Runnable() {
			public void run() {

				int sw = (int) Device.getSWDP(FirstScreenView.this.getContext()); //smallest_screen_width_dp
                if(Device.getRealType(FirstScreenView.this.getContext()) != Device.TABLET)
                {
                    if(sw < 411)
                    setInfoTextVisibility(!in_multi_window);

					if(sw < 411 && in_multi_window)
                        m_product_logo .setImageDrawable(getResources().getDrawable(R.drawable.tr_logo_small));
					else
						m_product_logo.setImageDrawable(getResources().getDrawable(R.drawable.product_logo));
				}
				else
					m_product_logo.setImageDrawable(getResources().getDrawable(R.drawable.product_logo));
			}});
	}

	/**
	 * Called after the intro's last step has shown the captions.
	 */
	public void setButtonsAnimationEndListener(AnimationEndListener calback){
		m_btutton_anim_end_listener = calback;
	}

	public void setOnFreeSpaceChangedListener(OnFreeSpaceChanged listener) {
		m_space_listener = listener;
	}

/**
 * 80% of the smaller side, or 40% on a tablet (Device.getRealType) in portrait. Example:
 * 1080x1920 gives 864, or 432.
 */
public int calcContainerWidth(int w, int h)
{
    int res = 0;

    int smaller = w < h ? w : h;
	res =(int)(smaller*0.8f);

    if(Device.getRealType(getContext()) == Device.TABLET && Device.getOrientation(getContext()) == Device.ORIENTATION_PORTRAIT)
         res = (int)((w < h ? w : h)*0.4f);
    return res;
}

	/**
	 * Places every child on the current grid: buttons as squares of 2*radius+padding centred on
	 * their slots, captions below them, the info pair near the bottom-right, then the dropdown
	 * and, in instant apps, the gallery container. It only sets layout params, so a layout pass
	 * must follow.
	 */
	protected void setChildsPos() {
		// Example: radius 120 and padding 18 give 258.
		int button_width = (int) (m_button_radius * 2 + m_circle_padding);

		setButtonPosLP(m_btn_import, button_width, (int) (getCircleCenterX(m_c[0]) - m_button_radius - m_circle_padding / 2.0f),
				(int) (getCircleCenterY(m_c[1]) - m_button_radius - m_circle_padding / 2.0f));
		setTextViewPosLP(m_txt_import, (int) (getCircleCenterX(m_c[0])), (int) (getCircleCenterY(m_c[1])),true);

		setButtonPosLP(m_btn_tutorials, button_width, (int) (getCircleCenterX(m_t[0]) - m_button_radius - m_circle_padding / 2.0f),
				(int) (getCircleCenterY(m_t[1]) - m_button_radius - m_circle_padding / 2.0f));
		setTextViewPosLP(m_txt_tutorials, (int) (getCircleCenterX(m_t[0])), (int) (getCircleCenterY(m_t[1])),true);

		// Its centre lands m_info_hor_margin from the right edge.
		setButtonPosLP(m_btn_about, button_width, m_width - m_info_hor_margin - button_width/2, getAboutTopMargin(button_width));

        int ah = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,29,getResources().getDisplayMetrics());
        // The caption's right edge sits 29 dp left of the info button's centre, roughly on the
        // same horizontal line.
        setTextViewPosLPCentHor(m_txt_about, m_width - m_info_hor_margin - ah, m_height - m_info_vert_margin - m_ads_banner_bottom_padding);

        if(m_btn_send_logs!=null) {
            // Row 3.4 puts send-logs below the import and tutorials row.
            setButtonPosLP(m_btn_send_logs, button_width, (int) (getCircleCenterX(2 - m_btn_logs_x_padd) - m_button_radius - m_circle_padding / 2.0f),
                    (int) (getCircleCenterY(3.4f) - m_button_radius - m_circle_padding / 2.0f));
            setTextViewPosLP(m_txt_send_logs, (int) (getCircleCenterX(2 - m_btn_logs_x_padd)), (int) (getCircleCenterY(3.4f)),true);
        }

        // ------------------------------

        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        // The dropdown fills this view; setMainButtonPos below places its main button.
        m_dropdown.setLayoutParams(lp);
		m_dropdown.setMainButtonSize((int)(m_button_radius*2), (int)(m_button_radius*2));

        // The dropdown's vertical centre follows the logo centre, or on a tablet a point
        // one radius above the logo bottom. The measured height is 0 before the first measure.
        int center = ((FrameLayout.LayoutParams) m_product_logo.getLayoutParams()).topMargin + m_product_logo.getMeasuredHeight()/2;
		if(Device.getType(getContext()) == Device.TABLET)
            center = ((FrameLayout.LayoutParams) m_product_logo.getLayoutParams()).topMargin + m_product_logo.getMeasuredHeight() -
					(int)(m_button_radius);
        // The main button's left edge sits five radii from the right edge, and its top one radius
        // above center.
        m_dropdown.setMainButtonPos(m_width - (int)(m_button_radius*5), (int)((float)center - m_button_radius));
		m_dropdown.updatePosition();

		if(AppConfig.isInstantApp()) {

        	int w = calcContainerWidth(m_width,m_height);

            int about_y = getAboutTopMargin(button_width);
            int b_y = m_dropdown.getCaptionBottomPos();
            int p_y = m_product_logo.getTop() + m_product_logo.getHeight();

            int prev = m_free_space;
            // Free space runs from the lower of the dropdown caption bottom and the logo bottom
            // down to the info button's top. Example: about 1611, caption 600, logo 500 gives
            // 1011.
            m_free_space = about_y - (b_y >= p_y ? b_y : p_y);
            if(m_free_space != prev)
            {
                if(m_space_listener!=null)
                    m_space_listener.onFreeSpaceChanged(m_free_space);
            }

            // The centre is measured from the caption bottom, not from the lower of the two edges.
            int center_y = b_y + m_free_space/2;
            // Unless Device.getRealType is TABLET, a width that does not fit is cut to 90% of the
            // free space.
            if(w >= m_free_space && Device.getRealType(getContext()) != Device.TABLET)
                 w = (int)((float)m_free_space*0.9f);
            int h;
            // On a tablet (real type) in landscape, height is w/2.5. Example: w 800 gives 320.
            if(Device.getRealType(getContext()) == Device.TABLET && Device.getOrientation(getContext()) == Device.ORIENTATION_LANDSCAPE)
                h = (int)((float)w/2.5f);
            else
                h = w;

            // With Gravity.CENTER, a top margin shifts the container down by that amount, so its
            // centre lands on center_y. Example: center_y 600 + 505 = 1105 and height 1920 give
            // 145.
            int diff = center_y - m_height/2;

            // These overrides come after h is fixed, so they change only the width: at 200 px or
            // less it becomes 40% of the view width, and up to 500 px 80%.
            if(m_free_space <= GALLERY_TRESHOLD_2)
            {
                w = (int)((float)m_width*0.4f);
            }
            else
              if(m_free_space <= GALLERY_TRESHOLD)
              {
                  w = (int)((float)m_width*0.8f);
              }

            FrameLayout.LayoutParams lp_c = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
            lp_c.setMargins(0,diff,0,0);
            m_container.setLayoutParams(lp_c);
		}
	}

	/**
	 * Hides the dropdown and clears its flag, re-places the children and, if the intro is over,
	 * rebuilds the drawn button faces from now with no delay.
	 */
	public void hideContinueAndCacheButtons() {
		m_dropdown.setVisibility(INVISIBLE);
		m_show_btn_continue = false;

        setChildsPos();

        if(!SHOULD_PLAY_START_ANIMATION)
			m_start_animation = showButtons(SystemClock.uptimeMillis(),0);
	}

	public void hideContinueButton() {
		m_dropdown.setVisibility(INVISIBLE);
	}

	/**
	 * If the intro is still pending, the dropdown waits for showCaptions or showButtons.
	 */
	public void showContinueButton() {
		m_show_btn_continue = true;
		if(!SHOULD_PLAY_START_ANIMATION)
			m_start_animation = showButtons(SystemClock.uptimeMillis(),0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paints the opaque background; dispatchDraw then adds the animation entries and then the
		// children.
		canvas.drawARGB(255,Color.red(m_color),Color.green(m_color),Color.blue(m_color));
	}

	/**
	 * Every call returns a new Paint, so no two entries share one; dispatchDraw sets alpha per
	 * entry on it.
	 */
	private Paint getColor(int color_id) {
		return getColor(color_id,Paint.Style.FILL);
	}

    private Paint getColor(int color_id,Paint.Style style) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(style);
		// The 1.5 dp stroke width matters only for stroke styles; the default here is FILL.
		p.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,BORDER_WIDTH,getResources().getDisplayMetrics()));
        p.setColor(getResources().getColor(color_id));
		return p;
	}

	/**
	 * Builds the intro from the current uptime. The app icon fades in over 0 to 201 ms, holds
	 * until 401 and fades out by 601, while a caribbean-green point scales up from 400 ms;
	 * playButtonsAnimation starts at 650 ms and the static faces at 1370 ms. Without a pending
	 * intro, only the faces are laid down. Either way, invalidate starts the draw loop.
	 */
	public void playStartAnimation() {
		if(SHOULD_PLAY_START_ANIMATION) {

            m_btn_import.setVisibility(GONE);
            m_btn_tutorials.setVisibility(GONE);
            m_btn_about.setVisibility(INVISIBLE);

            m_txt_about.setVisibility(INVISIBLE); //to be visible on setInfoTextVisibility when multiwindow and INVISIBLE in showCaptions
            m_txt_import.setVisibility(INVISIBLE);
            m_txt_tutorials.setVisibility(INVISIBLE);

            m_dropdown.setVisibility(INVISIBLE);

			if(m_btn_send_logs!=null) {
				m_btn_send_logs.setVisibility(GONE);
				m_txt_send_logs.setVisibility(INVISIBLE);
			}

			invalidate();

			long sst = SystemClock.uptimeMillis();

			// Grid slot 2 on both axes, the centre point.
			final int fst_p_s_f = 2;

			CustomAnimation fst_to_p = new ScaleFadeMoveAnimation(sst, 0,     0, 0, 200+1, 0,0, true, fst_p_s_f,fst_p_s_f, fst_p_s_f, fst_p_s_f, 1.0f, 1.0f,0.0f, 1.0f,null,m_app_icon);
			CustomAnimation scl_out  = new ScaleFadeMoveAnimation(sst, 200,   0, 200, 200+1, 200,0, true, fst_p_s_f,fst_p_s_f, fst_p_s_f, fst_p_s_f,1.0f, 1.0f,1.0f, 1.0f,null,m_app_icon);
			CustomAnimation p_to_snd = new ScaleFadeMoveAnimation(sst, 200*2, 0, 200*2, 200+1, 200*2,0, true, fst_p_s_f,fst_p_s_f, fst_p_s_f, fst_p_s_f,1.0f, 1.0f,1.0f, 0.f,null,m_app_icon);
			CustomAnimation ext_point= new ScaleFadeMoveAnimation(sst, 200*2, 200+51, 0,0, 0,0, true, fst_p_s_f,fst_p_s_f, fst_p_s_f, fst_p_s_f,0.0f, 1.0f,1.0f, 1.0f,getColor(R.color.caribbean_green),null);
			
			// Array order is draw order, so later entries paint over earlier ones.
			m_start_animation = new CustomAnimation[] {fst_to_p,scl_out,p_to_snd,ext_point};
			m_start_animation = concat(m_start_animation,playButtonsAnimation(sst,200*2+250));
			m_start_animation = concat(m_start_animation, showButtons(sst, 200 * 2 + 250 + 720));

		} else {
			m_start_animation = showButtons(SystemClock.uptimeMillis(),0);
		}

		invalidate();
	}

	/**
	 * Splits the centre point into two circles. From offset+60 one circle moves to the import slot
	 * and a metaball to the tutorials slot over 461 ms, shrinking from 1.3 to 1 over 230 ms, while
	 * coloured discs and icons fade in along the same paths. From offset+520 static copies hold
	 * the slots and a listener reveals the views; another listener at offset+720 shows the
	 * captions and calls the end listener.
	 */
	public CustomAnimation[] playButtonsAnimation(long sst, int offset) {
		CustomAnimation pnt_grow  = new ScaleFadeMoveAnimation(sst, offset+0, 61, offset+0, 0, offset+0, 0, true, 2.0f,2.0f,2.0f,2.0f, 1.0f, 1.3f,0.0f, 1.0f,getColor(R.color.caribbean_green),null);
		CustomAnimation pnt_to_lc = new ScaleFadeMoveAnimation(sst, offset+60, 230, offset+60, 0, offset+60, 461, true, 2.0f,2.0f,m_c[0],m_c[1], 1.3f, 1.0f,1.0f, 1.0f,getColor(R.color.caribbean_green),null);
		// Its zero durations give it an empty window, so it is never drawn; it sits at index-1 of
		// the metaball, which reads it only when draw_right is set.
		CustomAnimation pnt_right = new ScaleFadeMoveAnimation(sst, offset+60, 0, offset+60, 0, offset+60, 0, true, 2.0f,2.0f,3.0f,2.0f, 1.3f, 1.0f,1.0f, 1.0f,getColor(R.color.caribbean_green),null);
		// Must stay two places after pnt_to_lc, because a left-drawing metaball bridges to the
		// entry at index-2.
		CustomAnimation pnt_to_rc = new MetaballAnimation(sst, offset+60, 230, offset+60, 0, offset+60, 461, true, 2.0f,2.0f,m_t[0],m_t[1], 1.3f, 1.0f,1.0f, 1.0f,getColor(R.color.caribbean_green),true,false);
		
		CustomAnimation lc_another = new ScaleFadeMoveAnimation(sst, offset+60, 0, offset+330, 191, offset+60, 461,true, 2.0f,2.0f,m_c[0],m_c[1], 1.0f, 1.0f,0.0f, 1.0f,getColor(R.color.downy),null);
		CustomAnimation rc_another = new ScaleFadeMoveAnimation(sst, offset+60, 0, offset+330, 191, offset+60, 461,true, 2.0f,2.0f,m_t[0],m_t[1], 1.0f, 1.0f,0.0f, 1.0f,getColor(R.color.aquamarine),null);
		
		CustomAnimation lc_icon_2 = new ScaleFadeMoveAnimation(sst, offset+60, 0, offset+230 , 291, offset+60 , 461, true, 2.0f,2.0f,m_c[0],m_c[1], 1.0f, 1.0f,0.0f, 1.0f,null,m_import_icon[0]);
		CustomAnimation rc_icon_2 = new ScaleFadeMoveAnimation(sst, offset+60, 0, offset+230 , 291, offset+60 , 461, true, 2.0f,2.0f,m_t[0],m_t[1], 1.0f, 1.0f,0.0f, 1.0f,null,m_tutorials_icon[0]);
		
		CustomAnimation lc_another_3 = new ScaleFadeMoveAnimation(sst, offset+520, 0, offset+520, 201, offset+520 , 0, true , m_c[0],m_c[1],m_c[0],m_c[1], 1.0f, 1.0f,1.0f, 1.0f,getColor(R.color.downy),null);
		CustomAnimation rc_another_3 = new ScaleFadeMoveAnimation(sst, offset+520, 0, offset+520, 201, offset+520 , 0, true , m_t[0],m_t[1],m_t[0],m_t[1], 1.0f, 1.0f,1.0f, 1.0f,getColor(R.color.aquamarine),null);

		CustomAnimation lc_icon_3 = new ScaleFadeMoveAnimation(sst, offset+520, 0, offset+520, 201, offset+520 , 0, true , m_c[0] ,  m_c[1] , m_c[0] ,  m_c[1], 1.0f, 1.0f,1.0f, 1.0f,null,m_import_icon[0]);
		CustomAnimation rc_icon_3 = new ScaleFadeMoveAnimation(sst, offset+520, 0, offset+520, 201, offset+520 , 0, true , m_t[0] ,  m_t[1] , m_t[0] ,  m_t[1], 1.0f, 1.0f,1.0f, 1.0f,null,m_tutorials_icon[0]);
		
		// From offset+520 the real button views take over touch, and the captions appear without a
		// fade.
		CustomAnimation call_listener = new ListenerAnimation(sst, offset+520, 160,new AnimationEndListener() {
			@Override
			public void complete() {
				m_btn_import.setVisibility(VISIBLE);
				m_btn_tutorials.setVisibility(VISIBLE);
				m_btn_about.setVisibility(VISIBLE);

                m_txt_import.setVisibility(VISIBLE);
                m_txt_tutorials.setVisibility(VISIBLE);
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					if(((Activity) getContext()).isInMultiWindowMode()) {
						m_txt_about.setVisibility(View.INVISIBLE);
					} else
						m_txt_about.setVisibility(View.VISIBLE);
				} else
					m_txt_about.setVisibility(View.VISIBLE);
			}
		});
		
		// Most captions are visible by now, so showCaptions fades in only the views still hidden,
		// such as send-logs and the dropdown.
		CustomAnimation call_listener_2 = new ListenerAnimation(sst, offset+720, 200,new AnimationEndListener() {
			@Override
			public void complete() {
				showCaptions();
				if(m_btutton_anim_end_listener!=null)
					m_btutton_anim_end_listener.complete();
			}
		});

		CustomAnimation[] result;

		result = new CustomAnimation[] {pnt_grow, pnt_to_lc, pnt_right, pnt_to_rc, lc_another, rc_another, lc_icon_2,rc_icon_2, lc_another_3,rc_another_3,lc_icon_3,rc_icon_3,call_listener,call_listener_2};
		
		return result;
	}
	
	/**
	 * Stops entry index once duration ms have passed since its start; index must be within
	 * m_start_animation.
	 */
	public void stopStartAnimationPart(long elapsed_time,int index, int duration) {
		if ((elapsed_time - (m_start_animation[index].start_time + m_start_animation[index].offset_time)) >= (duration)) {
			if (m_start_animation[index].is_playing) {
				m_start_animation[index].is_playing = false;
			}
		}
	}
	
	/**
	 * Plays m_start_animation before the children draw, so the children paint over it. Inside its
	 * window an entry is drawn or its listener runs. After the window, DrawButtonPart entries keep
	 * drawing, while the other kinds run any pending listener and stop.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {

		if(m_start_animation!=null) {

			long cur_time = SystemClock.uptimeMillis();

			for(int index = 0;index < m_start_animation.length;index++)
			{
				if (m_start_animation[index].is_playing == true)
				{
					// Before its start the difference is negative, so an entry passes this check
					// but draws only once cur_time reaches its start.
					if (cur_time - (m_start_animation[index].start_time + m_start_animation[index].offset_time) < m_start_animation[index].anim_duration) {

						if(m_start_animation[index] instanceof ListenerAnimation) {
							// A listener runs once, on the first frame drawn inside its window. If
							// no frame is drawn in that window, the else branch calls it when it
							// stops the entry.
							if (cur_time >= (m_start_animation[index].start_time + m_start_animation[index].offset_time)) {
								((ListenerAnimation)m_start_animation[index]).listener.complete();
								m_start_animation[index].is_playing=false;
							}
						} else if (m_start_animation[index] instanceof DrawButtonPart) {
							if (cur_time >= (m_start_animation[index].start_time + m_start_animation[index].offset_time)) {
								if (((DrawButtonPart)m_start_animation[index]).isPrerssed == true)
								{
									if(((DrawButtonPart)m_start_animation[index]).icon_active!=null)
									{
										float left   = getCircleCenterX(m_start_animation[index].x_pos) - ((DrawButtonPart)m_start_animation[index]).icon_active.getWidth()/2;
										float top    = getCircleCenterY(m_start_animation[index].y_pos) - ((DrawButtonPart)m_start_animation[index]).icon_active.getWidth()/2;

										canvas.drawBitmap(((DrawButtonPart)m_start_animation[index]).icon_active,left,top,null);
									}
									else
										canvas.drawCircle(getCircleCenterX(m_start_animation[index].x_pos), getCircleCenterY(m_start_animation[index].y_pos), m_button_radius, ((DrawButtonPart)m_start_animation[index]).paint_active);
								} else {
									if(((DrawButtonPart)m_start_animation[index]).icon_normal!=null)
									{
										float left   = getCircleCenterX(m_start_animation[index].x_pos) - ((DrawButtonPart)m_start_animation[index]).icon_normal.getWidth()/2;
										float top    = getCircleCenterY(m_start_animation[index].y_pos) - ((DrawButtonPart)m_start_animation[index]).icon_normal.getWidth()/2;

										canvas.drawBitmap(((DrawButtonPart)m_start_animation[index]).icon_normal,left,top,null);
									}
									else
										canvas.drawCircle(getCircleCenterX(m_start_animation[index].x_pos), getCircleCenterY(m_start_animation[index].y_pos), m_button_radius, ((DrawButtonPart)m_start_animation[index]).paint);
								}
							}
						} else if (m_start_animation[index] instanceof DrawableAnimation) {
							if (cur_time >= (m_start_animation[index].start_time + m_start_animation[index].offset_time)) {
								canvas.drawBitmap(((DrawableAnimation)m_start_animation[index]).icon,getCircleCenterX(m_start_animation[index].x_pos)-((DrawableAnimation)m_start_animation[index]).icon.getWidth()/2,getCircleCenterY(m_start_animation[index].y_pos)-((DrawableAnimation)m_start_animation[index]).icon.getWidth()/2,null);
							}
						} else if (m_start_animation[index] instanceof ScaleFadeMoveAnimation) {

							// Each factor is the time elapsed past its own offset over its
							// duration, clamped to 0..1. A duration of 0 makes it a step: 0 before
							// the offset, 1 after.
							float move_factor  = Math.max(Math.min((float)(cur_time - (m_start_animation[index].start_time+((ScaleFadeMoveAnimation)m_start_animation[index]).move_offset))/((ScaleFadeMoveAnimation)m_start_animation[index]).move_duration,1),0);
							float scale_factor = Math.max(Math.min((float)(cur_time - (m_start_animation[index].start_time+((ScaleFadeMoveAnimation)m_start_animation[index]).scale_offset))/((ScaleFadeMoveAnimation)m_start_animation[index]).scale_duration,1),0);
							float alpha_factor = Math.max(Math.min((float)(cur_time - (m_start_animation[index].start_time+((ScaleFadeMoveAnimation)m_start_animation[index]).fade_offset))/((ScaleFadeMoveAnimation)m_start_animation[index]).fade_duration,1),0);
							
							// All three share the same easing before interpolating.
							alpha_factor = decelerateInterpolator(alpha_factor);
							scale_factor = decelerateInterpolator(scale_factor);
							move_factor  = decelerateInterpolator(move_factor);

							float a = (((ScaleFadeMoveAnimation)m_start_animation[index]).alpha_from + (((ScaleFadeMoveAnimation)m_start_animation[index]).alpha_to - ((ScaleFadeMoveAnimation)m_start_animation[index]).alpha_from) * alpha_factor);//alpha

							float s = (((ScaleFadeMoveAnimation)m_start_animation[index]).scale_from + (((ScaleFadeMoveAnimation)m_start_animation[index]).scale_to - ((ScaleFadeMoveAnimation)m_start_animation[index]).scale_from) * scale_factor);

							// Alpha goes into the entry's own Paint, which getColor made for it
							// alone.
							if(((ScaleFadeMoveAnimation)m_start_animation[index]).paint!=null)
								((ScaleFadeMoveAnimation)m_start_animation[index]).paint.setAlpha((int)(a*255));

							// Example: scale 1.3 with radius 120 gives a radius of 156.
							float r = m_button_radius * s;

							((ScaleFadeMoveAnimation) m_start_animation[index]).x_pos = ((ScaleFadeMoveAnimation)m_start_animation[index]).x_pos = ((ScaleFadeMoveAnimation)m_start_animation[index]).from_x + (((ScaleFadeMoveAnimation)m_start_animation[index]).to_x - ((ScaleFadeMoveAnimation)m_start_animation[index]).from_x) * move_factor;

							if (cur_time >= (m_start_animation[index].start_time + m_start_animation[index].offset_time))
							{
								if (m_start_animation[index] instanceof MetaballAnimation) {
									if(((MetaballAnimation) m_start_animation[index]).draw_left) {
										// index-2 must be the circle this metaball leaves from;
										// playButtonsAnimation's order provides it.
										Path p = metaball((ScaleFadeMoveAnimation)m_start_animation[index-2], (MetaballAnimation) m_start_animation[index], r,((MetaballAnimation) m_start_animation[index]).mv,((MetaballAnimation) m_start_animation[index]).handle_len_rate,((MetaballAnimation) m_start_animation[index]).max_distance);
										if(p!=null)
											canvas.drawPath(p,((MetaballAnimation) m_start_animation[index]).paint);
									}
									if(((MetaballAnimation) m_start_animation[index]).draw_right) {
										Path p = metaball((ScaleFadeMoveAnimation)m_start_animation[index-1], (MetaballAnimation) m_start_animation[index], r,((MetaballAnimation) m_start_animation[index]).mv,((MetaballAnimation) m_start_animation[index]).handle_len_rate,((MetaballAnimation) m_start_animation[index]).max_distance);
										if(p!=null)
											canvas.drawPath(p,((MetaballAnimation) m_start_animation[index]).paint);
									}

									// mv drops on every drawn frame by move_factor times 0.04 with
									// both bridges, or 0.1 with one, so the neck thins as the move
									// progresses at a rate tied to the frame count.
									if(((MetaballAnimation) m_start_animation[index]).draw_left && ((MetaballAnimation) m_start_animation[index]).draw_right) { //oxigen

										((MetaballAnimation) m_start_animation[index]).mv -= move_factor*0.04f;
									} else {

										((MetaballAnimation) m_start_animation[index]).mv -= move_factor*0.1f;
									}
									canvas.drawCircle(getCircleCenterX(((MetaballAnimation) m_start_animation[index]).x_pos), getCircleCenterY(((MetaballAnimation) m_start_animation[index]).y_pos), r, ((ScaleFadeMoveAnimation) m_start_animation[index]).paint);
								} else {

									// A null icon draws a circle in paint; otherwise the bitmap is
									// drawn with bitmap_paint at the same alpha.
									if(((ScaleFadeMoveAnimation)m_start_animation[index]).icon == null)
									canvas.drawCircle(getCircleCenterX(((ScaleFadeMoveAnimation) m_start_animation[index]).x_pos), getCircleCenterY(((ScaleFadeMoveAnimation) m_start_animation[index]).y_pos), r, ((ScaleFadeMoveAnimation) m_start_animation[index]).paint);
									else
									{
										((ScaleFadeMoveAnimation)m_start_animation[index]).bitmap_paint.setAlpha((int)(a*255));
										canvas.drawBitmap(((ScaleFadeMoveAnimation)m_start_animation[index]).icon,getCircleCenterX(((ScaleFadeMoveAnimation) m_start_animation[index]).x_pos)-((ScaleFadeMoveAnimation)m_start_animation[index]).icon.getWidth()/2,getCircleCenterY(((ScaleFadeMoveAnimation) m_start_animation[index]).y_pos)-((ScaleFadeMoveAnimation)m_start_animation[index]).icon.getWidth()/2,((ScaleFadeMoveAnimation)m_start_animation[index]).bitmap_paint);
									}
								}
							}
						}
					}
					else 
					{
						if (m_start_animation[index] instanceof DrawButtonPart) {
							if (((DrawButtonPart)m_start_animation[index]).isPrerssed == true)
							{
								if(((DrawButtonPart)m_start_animation[index]).icon_active!=null)
								{
									float left   = getCircleCenterX(m_start_animation[index].x_pos) - ((DrawButtonPart)m_start_animation[index]).icon_active.getWidth()/2;
									float top    = getCircleCenterY(m_start_animation[index].y_pos) - ((DrawButtonPart)m_start_animation[index]).icon_active.getWidth()/2;

									canvas.drawBitmap(((DrawButtonPart)m_start_animation[index]).icon_active,left,top,null);
								}
								else
									canvas.drawCircle(getCircleCenterX(m_start_animation[index].x_pos), getCircleCenterY(m_start_animation[index].y_pos), m_button_radius, ((DrawButtonPart)m_start_animation[index]).paint_active);
							} else {
								if(((DrawButtonPart)m_start_animation[index]).icon_normal!=null)
								{
									float left   = getCircleCenterX(m_start_animation[index].x_pos) - ((DrawButtonPart)m_start_animation[index]).icon_normal.getWidth()/2;
									float top    = getCircleCenterY(m_start_animation[index].y_pos) - ((DrawButtonPart)m_start_animation[index]).icon_normal.getWidth()/2;

									canvas.drawBitmap(((DrawButtonPart)m_start_animation[index]).icon_normal,left,top,null);
								}
								else
									canvas.drawCircle(getCircleCenterX(m_start_animation[index].x_pos), getCircleCenterY(m_start_animation[index].y_pos), m_button_radius, ((DrawButtonPart)m_start_animation[index]).paint);
							}
						}
						else {
							// Other kinds stop here once their window has passed.
							if(m_start_animation[index] instanceof ListenerAnimation)
								((ListenerAnimation)m_start_animation[index]).listener.complete();
							m_start_animation[index].is_playing=false;
						}
					}
				}
				// This is inside the loop, so every pass over a non-empty array schedules another
				// frame.
				invalidate();
			}
		}
		
		// Children draw after the canvas entries.
		super.dispatchDraw(canvas);
	}

	/**
	 * On regaining focus while the intro is still flagged, if the last entry has already started,
	 * the captions and buttons are shown at once with no fade. The flag can only still be set here
	 * if the closing showCaptions has not run.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		if (!hasWindowFocus || m_start_animation == null) return;

		if (SHOULD_PLAY_START_ANIMATION) {
			long now = SystemClock.uptimeMillis();
			// Outside instant apps, the last entry is the tutorials icon part from showButtons,
			// which starts 1370 ms after playStartAnimation.
			if (now >= (m_start_animation[m_start_animation.length - 1].start_time + m_start_animation[m_start_animation.length - 1].offset_time)) {
				showCaptions(0);
				showButtons();
			}
		}
	}
	
	/**
	 * Reveals the button views without touching the captions; import and tutorials stay hidden in
	 * instant apps.
	 */
	final void showButtons()
	{
		if(!AppConfig.isInstantApp()) {
			m_btn_import.setVisibility(View.VISIBLE);
			m_btn_tutorials.setVisibility(View.VISIBLE);
		}
			
		if (m_show_btn_continue == true)
			m_dropdown.setVisibility(VISIBLE);

	}

	final void showCaptions() {
		showCaptions(FADE_IN_CAPTIONS_DURATION);
	}

}
