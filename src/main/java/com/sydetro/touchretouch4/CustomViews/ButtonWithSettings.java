/*
 * A floating button group with a main button, a narrow settings button at its right, a caption
 * under them, a full-size dimming overlay, and a panel of two icon rows with text labels that
 * slides down under the main button. Callers set the main button's size and position, and the next
 * layout pass places the children from those numbers, once until updatePosition unlocks it. A
 * settings tap toggles the panel. Any other routed tap collapses an open panel and is passed to
 * the listener given to setOnClickListener. Expanding and collapsing chain several short
 * animations, and m_expanded is the shared flag their end callbacks check.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.R;

@SuppressWarnings({ "ResourceType", "deprecation" })
public class ButtonWithSettings extends FrameLayout implements View.OnClickListener {

	// Main button geometry in pixels, set through setMainButtonPos and setMainButtonSize and read
	// by setChildsPos.
	private int m_left, m_top, m_width, m_height;
	// Derived values: the panel width is three main-button widths, and the settings button is half
	// a width by a full height.
	private int m_container_width, m_s_width, m_s_height;
	// True from expand until the label fade in collapse ends; the end callback of the collapse
	// slide checks it.
	private boolean m_expanded;
	// Set once setChildsPos has run in onLayout, so later layout passes don't place children
	// again, including the passes that its own setLayoutParams calls trigger; updatePosition
	// clears it.
	private boolean m_lock;
	private int m_txt_padding;

	// Holder for the sliding panel. It is drawn beneath the main button because it is added to
	// this frame before it.
	private ViewGroup m_container;
	private View m_btn_continue;
	private View m_btn_clear;
	private View m_txt_continue;
	private View m_txt_clear;
	private View m_caption;
	private View m_btn_main;
	private RoundedImageView m_btn_main_rounded_bg;
	private View m_btn_settings;
	// Dimming overlay. It is added with no layout params, so the frame's defaults make it match
	// this view's size. Its taps reach onClick with id 0.
	private View m_background;
	private LinearLayout m_expandable;

	private OnClickListener m_click_listener;

	// Length of the panel slide in milliseconds; the fades and label slides use the shorter value
	// below.
	private static int ANIM_DURATION = 200;
	private static int SHORT_ANIM_DURATION = 100;

	public ButtonWithSettings(Context context) {
		super(context);
		init(context);
	}

	public ButtonWithSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ButtonWithSettings(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void captionAnimation(boolean dir, int start_offset) {
		int in_or_out = dir ? R.anim.fade_in : R.anim.fade_out;
		Animation fade_animation = AnimationUtils.loadAnimation(getContext(), in_or_out);
		fade_animation.setDuration(SHORT_ANIM_DURATION);
		fade_animation.setFillAfter(true);
		fade_animation.setStartOffset(start_offset);
		m_caption.startAnimation(fade_animation);
	}

	// Runs in two stages. The row labels slide out and the overlay fades, and only when the label
	// animation ends does the panel slide up by its own height and the caption fade back in,
	// delayed by SHORT_ANIM_DURATION. The main button is re-enabled at once, not after the
	// animations.
	private void collapse() {
		hideCaptions(new AnimationEndListener() {
			@Override
			public void complete() {
				Animation slide = new TranslateAnimation(0, 0, 0, -m_expandable.getHeight());
				slide.setDuration(ANIM_DURATION);
				slide.setFillAfter(true);
				slide.setAnimationListener(new AnimationEndListener() {
					@Override
					public void complete() {
						// Skips hiding if expand ran again while the slide played, since the panel
						// must then stay shown.
						if (!m_expanded) {
							m_expandable.clearAnimation();
							m_expandable.setVisibility(INVISIBLE);
						}
					}
				});

				// fillAfter keeps the panel translated off by its full height until the slide
				// ends. Then the panel is hidden so it no longer takes taps.
				m_expandable.startAnimation(slide);

				// The flag turns false only here, after the label fade. Until then a settings tap
				// still counts as expanded and calls collapse.
				m_expanded = false;
				captionAnimation(true, SHORT_ANIM_DURATION);
			}
		});
		m_btn_main.setSelected(false);
		m_btn_main.setClickable(true);
	}

	// Adds a thumbnail as a centre-cropped rounded image that fills the parent less a 5 dp margin;
	// at density 2.0 that is 10 px per side. In createButton it becomes child 1 after the icon,
	// the index that setThumbnail looks for.
	private void createRoundedImageView(Context context, ViewGroup parent, Bitmap bmp) {
		RoundedImageView imageView = new RoundedImageView(context);
		imageView.setImageBitmap(bmp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (isInEditMode()) {
			imageView.setLayoutParams(new LayoutParams(m_width, m_width, Gravity.CENTER));
		} else {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
			lp.setMargins(margin, margin, margin, margin);
			imageView.setLayoutParams(lp);
		}
		parent.addView(imageView);
	}

	// The panel is INVISIBLE, not GONE, between uses, so it keeps its laid-out height. With
	// m_height 100 that height is 250 px, and the slide runs from -250 to 0. The labels slide in
	// only when this slide ends, while the overlay and caption fades start together with it.
	private void expand() {
		m_expandable.setVisibility(VISIBLE);
		Animation slide = new TranslateAnimation(0, 0, -m_expandable.getHeight(), 0);
		slide.setDuration(ANIM_DURATION);
		slide.setFillAfter(true);
		slide.setAnimationListener(new AnimationEndListener() {
			@Override
			public void complete() {
				showCaptions();
			}
		});
		m_expandable.startAnimation(slide);
		m_expanded = true;

		updateBG(true);

		captionAnimation(false, 0);

		// The main button stays selected and unclickable while the panel is open; collapse undoes
		// both.
		m_btn_main.setSelected(true);
		m_btn_main.setClickable(false);
	}

	private void expandOrCollapse() {
		if (!m_expanded) {
			expand();
		} else {
			collapse();
		}
	}

	@SuppressWarnings("deprecation")
	private Animation getCaptionAnimation(boolean is_show) {
		return getCaptionAnimation(is_show, null);
	}

	@SuppressWarnings("deprecation")
	private Animation getCaptionAnimation(boolean is_show, AnimationEndListener listener) {
		int show_or_hide = is_show ? R.anim.show_right : R.anim.hide_right;
		Animation caption_animation = AnimationUtils.loadAnimation(getContext(), show_or_hide);
		caption_animation.setDuration(SHORT_ANIM_DURATION);
		caption_animation.setFillAfter(true);

		if (listener != null) {
			caption_animation.setAnimationListener(listener);
		}

		return caption_animation;
	}

	// Slides both labels out and fades the overlay. The end listener goes on exactly one of the
	// two label animations, so the caller's continuation runs once, not twice.
	private void hideCaptions(final AnimationEndListener listener) {
		// Uses laid-out widths; on a tie the clear label's animation gets the listener.
		boolean is_continue_longer = m_txt_continue.getWidth() > m_txt_clear.getWidth();
		Animation caption_continue = getCaptionAnimation(false, is_continue_longer ? listener : null);
		Animation caption_clear = getCaptionAnimation(false, is_continue_longer ? null : listener);
		m_txt_continue.startAnimation(caption_continue);
		m_txt_clear.startAnimation(caption_clear);

		updateBG(false);
	}

	// Builds every child once and leaves their sizes to setChildsPos. The order of the addView
	// calls sets the drawing order: overlay at the bottom, then the panel holder, the rounded
	// backdrop, the main button, the settings button, and the caption on top.
	private void init(Context context) {
		m_background = createButton(context, 0, 0, R.color.midnight_express_80pct);
		m_background.setVisibility(View.INVISIBLE);
		m_background.setOnClickListener(this);
		addView(m_background);

		m_btn_main_rounded_bg = new RoundedImageView(context);
		m_btn_main_rounded_bg.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.oxford_blue)));
		m_btn_main_rounded_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		m_btn_main_rounded_bg.setVisibility(View.INVISIBLE);

		// With a saved thumbnail, the main button gets no icon, the bitmap background and the
		// thumbnail image, and the blue rounded backdrop shows behind it. Without one it gets the
		// plain icon and background.
		Bitmap bmp = SystemOperations.getThumbnail(getContext());
		if (bmp != null) {
			m_btn_main = createButton(context, R.id.btnContinue, 0, R.drawable.button_first_screen_continue_quick_bmp, bmp);
			m_btn_main_rounded_bg.setVisibility(View.VISIBLE);
		} else {
			m_btn_main = createButton(context, R.id.btnContinue, R.drawable.button_fs_continue_quick, R.drawable.button_first_screen_continue_quick);
		}

		((FirstScreenButton) m_btn_main).setOnDrawableStateChangedListener(new FirstScreenButton.OnDrawableStateChangedListener() {
			@Override
			public void OnDrawableStateChanged(View sender, boolean newState) {
				// Mirrors the main button's pressed state onto the caption as its selected state.
				// setSelected on the wrapper reaches its TextView, so the text's colour state list
				// can follow the press.
				if (sender == m_btn_main) {
					m_caption.setSelected(newState);
				}
			}
		});

		// Its id is the only one onClick treats as a toggle.
		m_btn_settings = createButton(context, R.id.btnSettings, R.drawable.button_fs_settings_quick, 0);
		m_btn_settings.setOnClickListener(this);

		// A plain button frame with no icon and id 0, used only to hold the panel.
		m_container = (ViewGroup) createButton(context, 0);

		m_expandable = new LinearLayout(context);
		m_expandable.setOrientation(LinearLayout.VERTICAL);
		m_expandable.setId(R.id.btnCustomExp);

		// Shares R.id.btnContinue with the main button, so both reach the outer listener with the
		// same id.
		m_btn_continue = createButton(context, R.id.btnContinue, R.drawable.shortcut_ic_blue_continue, 0);
		m_btn_clear = createButton(context, R.id.btnClearCache, R.drawable.shortcut_ic_blue_remove, 0);
		m_caption = createTextViewWrapper(context, R.string.ios_latest_edits_a9bd930, 10f, !Fonts.isCyrillic() ?
				Fonts.get(context, "fonts/Baron-Neue.otf") : Fonts.get(context, "fonts/Roboto-Medium.ttf"));

		float swdp = Device.getSWDP(getContext());
		if (swdp < 360f) {
			m_txt_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources().getDisplayMetrics());
		} else if (swdp >= 360f && swdp < 500f) {
			m_txt_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.getResources().getDisplayMetrics());
		} else if (swdp >= 500f && swdp < 720f) {
			m_txt_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, context.getResources().getDisplayMetrics());
		} else if (swdp >= 720f) {
			m_txt_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, context.getResources().getDisplayMetrics());
		}

		addView(m_container);
		addView(m_btn_main_rounded_bg);
		addView(m_btn_main);
		addView(m_btn_settings);
		addView(m_caption);
		m_container.addView(m_expandable);

		// Each row has two cells: cell 0 takes the label and cell 1 the icon.
		View container_top = createContainer(context);
		View container_bottom = createContainer(context);

		m_txt_continue = createTextView(context, R.string.ios_continue_7ce7220, 10f, null, R.color.button_fs_text_color);
		m_txt_continue.setVisibility(View.INVISIBLE);
		((ViewGroup) ((ViewGroup) container_top).getChildAt(0)).addView(m_txt_continue);
		((ViewGroup) ((ViewGroup) container_top).getChildAt(1)).addView(m_btn_continue);

		m_txt_clear = createTextView(context, R.string.ios_clear_edits_6734afd, 10f, null, R.color.button_fs_text_color);
		m_txt_clear.setVisibility(View.INVISIBLE);
		((ViewGroup) ((ViewGroup) container_bottom).getChildAt(0)).addView(m_txt_clear);
		((ViewGroup) ((ViewGroup) container_bottom).getChildAt(1)).addView(m_btn_clear);

		((LayoutParams) m_btn_continue.getLayoutParams()).gravity = Gravity.CENTER;
		((LayoutParams) m_btn_clear.getLayoutParams()).gravity = Gravity.CENTER;

		m_expandable.addView(container_top);
		m_expandable.addView(container_bottom);
		// Hidden until expand. Being INVISIBLE keeps it measured, so expand can read its height.
		m_expandable.setVisibility(View.INVISIBLE);

		m_btn_main.setOnClickListener(this);
		m_btn_continue.setOnClickListener(this);
		m_btn_clear.setOnClickListener(this);
	}

	// Slides both labels in and is called when the expand slide ends. Their visibility is never
	// changed; only the animations show and hide them.
	private void showCaptions() {
		m_txt_continue.startAnimation(getCaptionAnimation(true));
		m_txt_clear.startAnimation(getCaptionAnimation(true));
	}

	@SuppressWarnings("deprecation")
	private void updateBG(boolean is_show) {
		int show_or_hide = is_show ? R.anim.fade_in : R.anim.fade_out;
		Animation bg_animation = AnimationUtils.loadAnimation(getContext(), show_or_hide);
		bg_animation.setDuration(SHORT_ANIM_DURATION);
		bg_animation.setFillAfter(true);

		if (!is_show) {
			bg_animation.setAnimationListener(new AnimationEndListener() {
				@Override
				public void complete() {
					m_background.setClickable(false);
				}
			});
		} else {
			m_background.setClickable(true);
		}

		m_background.startAnimation(bg_animation);
	}

	protected View createButton(Context context, int id) {
		return createButton(context, id, 0, 0);
	}

	protected View createButton(Context context, int id, int icon, int background) {
		return createButton(context, id, icon, background, null);
	}

	// Each overload returns a FirstScreenButton frame holding an ImageView icon as child 0 and,
	// when a thumbnail is given, a rounded thumbnail as child 1. An icon or background of 0 means
	// none. The cast of m_btn_main in init relies on this return type.
	protected View createButton(Context context, int id, int icon, int background, Bitmap thumbnail) {
		FirstScreenButton btn = new FirstScreenButton(context);

		ImageView imageView = new ImageView(context);
		imageView.setImageResource(icon);

		if (isInEditMode()) {
			imageView.setLayoutParams(new LayoutParams(m_width, m_width, Gravity.CENTER));
		} else {
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}

		btn.addView(imageView);

		if (thumbnail != null) {
			createRoundedImageView(context, btn, thumbnail);
		}

		if (background != 0) {
			btn.setBackgroundResource(background);
		}

		btn.setId(id);
		return btn;
	}

	@SuppressWarnings("deprecation")
	protected View createContainer(Context context) {
		LinearLayout container = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int padding_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics());
		container.setPadding(0, padding_top, 0, 0);
		container.setLayoutParams(lp);
		container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		container.setOrientation(LinearLayout.HORIZONTAL);

		container.addView(createFContainer(context));
		container.addView(createFContainer(context));
		return container;
	}

	public Drawable createDrawable(Bitmap bmp, int cover) {
		BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bmp);
		Drawable layer_icon = getResources().getDrawable(cover);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, layer_icon);
		drawable.addState(new int[] { android.R.attr.state_enabled }, bmpDrawable);

		return drawable;
	}

	protected View createFContainer(Context context) {
		FrameLayout container = new FrameLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return container;
	}

	// A row label that fills its cell, right-aligned, with its text size in sp. The typeface is
	// compared by reference with Fonts.get's Baron Neue result: a match is set lowercase, anything
	// else uppercase.
	protected View createTextView(Context context, int title_res, float text_size, Typeface font, int color) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setTypeface(font);
		tv.setText(title_res);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		tv.setTextColor(context.getResources().getColorStateList(color));
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		if (font == Fonts.get(context, "fonts/Baron-Neue.otf")) {
			Fonts.setLowercase(tv);
		} else {
			Fonts.setUppercase(tv);
		}
		// The empty listener makes the label clickable, so taps on it are consumed instead of
		// reaching the views below.
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Do nothing
			}
		});
		return tv;
	}

	protected View createTextViewWrapper(Context context, int title_res, float text_size, Typeface font) {
		return createTextViewWrapper(context, title_res, text_size, font, R.color.button_fs_text_color);
	}

	// The caption under the main button: a wrap-content frame with the text centred in it, whose
	// width setChildsPos sets later. It uses the same font rule as createTextView, and its empty
	// listener likewise makes the frame consume taps.
	protected View createTextViewWrapper(Context context, int title_res, float text_size, Typeface font, int color) {
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		tv.setTypeface(font);
		tv.setText(title_res);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		tv.setTextColor(context.getResources().getColorStateList(color));
		tv.setGravity(Gravity.CENTER);
		if (font == Fonts.get(context, "fonts/Baron-Neue.otf")) {
			Fonts.setLowercase(tv);
		} else {
			Fonts.setUppercase(tv);
		}

		wrapper.addView(tv);
		wrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Do nothing
			}
		});
		return wrapper;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSettings) {
			expandOrCollapse();
		} else {
			if (m_expanded) {
				collapse();
			}
			if (m_click_listener != null) {
				m_click_listener.onClick(v);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (isInEditMode()) {
			setMainButtonSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
			setMainButtonPos((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
		}

		// setChildsPos changes layout params, which requests another layout, and the lock stops
		// that pass from placing children again. Later calls to setMainButtonPos or
		// setMainButtonSize therefore take effect only after updatePosition.
		if (!m_lock) {
			setChildsPos();
			m_lock = true;
		}
	}

	// Sets the size and top-left margins of a child of a FrameLayout. The view must already hold
	// FrameLayout params, so it has to be added to its parent first.
	protected void setButtonPosFLP(View btn, int w, int h, int l, int t) {
		LayoutParams lp = (LayoutParams) btn.getLayoutParams();
		lp.width = w;
		lp.height = h;
		lp.leftMargin = l;
		lp.topMargin = t;
		btn.setLayoutParams(lp);
	}

	protected void setButtonPosLLP(View btn, int w, int h, int l, int t) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
		lp.width = w;
		lp.height = h;
		lp.leftMargin = l;
		lp.topMargin = t;
		btn.setLayoutParams(lp);
	}

	// With the default gravity these children have, the margins act as x and y from this frame's
	// top-left corner.
	protected void setButtonPosLP(View btn, int w, int h, int l, int t) {
		LayoutParams lp = (LayoutParams) btn.getLayoutParams();
		lp.width = w;
		lp.height = h;
		lp.leftMargin = l;
		lp.topMargin = t;
		btn.setLayoutParams(lp);
	}

	// Worked example with width and height 100, left 50 and top 400, so the container is 300 wide.
	// Main and its backdrop sit at x 150, y 400, 100×100. Settings is 50×100 at x 250, touching
	// main's right edge. The panel holder is at x -50, y 450, 300×250, so its right-aligned rows
	// end at x 250, under main. The caption is 150 wide at x 125, centred under main.
	public void setChildsPos() {
		m_s_width = m_width / 2;
		m_s_height = m_height;

		setButtonPosLP(m_btn_main, m_width, m_height, m_left + m_container_width / 3, m_top);
		setButtonPosLP(m_btn_settings, m_s_width, m_s_height, m_left + (int) (m_container_width / 1.5f), m_top);
		setButtonPosLP(m_btn_main_rounded_bg, m_width, m_height, m_left + m_container_width / 3, m_top);

		setButtonPosFLP(m_btn_continue, m_width, LayoutParams.WRAP_CONTENT, 0, 0);
		setButtonPosFLP(m_btn_clear, m_width, LayoutParams.WRAP_CONTENT, 0, 0);

		// The panel is 2.5 main heights tall and starts half a height down inside its holder,
		// whose top is itself half a height below main's top, so the panel's top lines up with
		// main's bottom.
		setButtonPosLP(m_expandable, m_container_width, m_height * 2 + m_height / 2, 0, m_height / 2);
		setButtonPosLP(m_container, m_container_width, m_height * 2 + m_height / 2, m_left - m_width, m_top + m_height / 2);

		// The caption sits below the main button by 80 % of its own measured height. That height
		// comes from the last measure pass, so it is 0 if no measure has run yet.
		int y_offset = (int) (m_caption.getMeasuredHeight() * 0.8f);
		setButtonPosLP(m_caption, m_s_width + m_width, LayoutParams.WRAP_CONTENT, m_left + m_container_width / 3 - m_s_width / 2, m_top + m_height + y_offset);
	}

	/**
	 * Bottom edge of the caption under the main button, where setChildsPos placed it.
	 */
	public int getCaptionBottomPos() {
		return ((LayoutParams) m_caption.getLayoutParams()).topMargin + m_caption.getMeasuredHeight();
	}

	public void setMainButtonPos(int left, int top) {
		m_left = left;
		m_top = top;
	}

	// Only stores numbers; nothing moves until setChildsPos runs. The container width of three
	// main widths lets setChildsPos place main one width in from m_left and settings two widths
	// in.
	public void setMainButtonSize(int w, int h) {
		m_width = w;
		m_height = h;

		// Magic number ;)
		m_container_width = m_width * 3;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		m_click_listener = l;
	}

	// Reads the saved thumbnail and puts it in the main button, reusing child 1 when present and
	// otherwise adding a rounded image. The bitmap background and the backdrop are switched on
	// even when no thumbnail is found, and the children are re-placed at once, bypassing the lock.
	public void setThumbnail() {
		Bitmap bitmap = SystemOperations.getThumbnail(getContext());

		if (bitmap != null) {
			ViewGroup layout = (ViewGroup) m_btn_main;
			if (layout.getChildCount() > 1 && layout.getChildAt(1) != null) {
				((ImageView) layout.getChildAt(1)).setImageBitmap(bitmap);
			} else {
				createRoundedImageView(getContext(), layout, bitmap);
			}
		}

		m_btn_main.setBackgroundResource(R.drawable.button_first_screen_continue_quick_bmp);
		m_btn_main_rounded_bg.setVisibility(View.VISIBLE);

		setChildsPos();
	}

	public void updatePosition() {
		// Only clears the lock. The children move on the next layout pass, which this call does
		// not request.
		m_lock = false;
	}

	// The frame used for every button here. It reports each drawable state change together with
	// its current pressed state.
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
			if (m_listener != null) {
				m_listener.OnDrawableStateChanged(this, isPressed());
			}
		}

		public void setOnDrawableStateChangedListener(OnDrawableStateChangedListener listener) {
			m_listener = listener;
		}

		public interface OnDrawableStateChangedListener {
			void OnDrawableStateChanged(View sender, boolean newState);
		}
	}
}
