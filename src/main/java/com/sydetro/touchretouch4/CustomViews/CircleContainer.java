/*
 * Draws a screen laid out on a grid of stroked circles, five columns by four drawn rows, sized
 * from the view width. Four image buttons, their caption labels and a three-line title block are
 * placed on grid cells by hand in onLayout. When the static SHOULD_PLAY_START_ANIMATION flag is
 * set, playStartAnimation builds a table of 21 timed intro parts. dispatchDraw advances that table
 * frame by frame from SystemClock.uptimeMillis, and each part either grows a coloured disc or
 * shows an icon on a cell. When the last part finishes, the buttons appear, the flag clears and
 * the circles under the buttons are hidden through the m_invisible_circle index list. A separate
 * ring pulse on the continue cell runs after playAnimation is called, and only once
 * m_start_animation_end is true.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.R;

import java.util.ArrayList;

/**
 * Children are built in code by init, not inflated. onLayout does not call the superclass and
 * gives bounds only to the children it passes to callLayout, so any child added later needs its
 * own callLayout call.
 */
public class CircleContainer extends FrameLayout {

	/**
	 * One timed intro part. It runs from start_time + offset_time for anim_duration ms and draws
	 * either a disc of radius m_circle_radius * progress in paint (is_circle) or a frame of icon,
	 * centred on grid cell (x_pos, y_pos). Only is_playing changes after construction;
	 * dispatchDraw and stopStartAnimationPart clear it.
	 */
	private static final class CustomAnimaton {
		public final long start_time;
		public final int offset_time;

		public boolean is_playing;

		public final int anim_duration;
		public final boolean is_circle;
		public final int x_pos;
		public final int y_pos;
		public final Bitmap[] icon;
		public final Paint paint;

		public CustomAnimaton(long start_time, int offset_time, int anim_duration,
							  boolean is_playing, boolean is_circle, int x_pos, int y_pos,
							  Bitmap[] icon, Paint paint) {
			this.start_time = start_time;
			this.offset_time = offset_time;

			this.is_playing = is_playing;

			this.anim_duration = anim_duration;
			this.is_circle = is_circle;
			this.x_pos = x_pos;
			this.y_pos = y_pos;
			this.icon = icon;
			this.paint = paint;
		}
	}

	/**
	 * Reports each drawable-state change with its pressed flag, so the listener from createButton
	 * can mirror a press onto the matching caption label.
	 */
	private static final class FirstScreenButton extends FrameLayout {

		private OnDrawableStateChangedListener m_listener;

		public FirstScreenButton(Context context) {
			super(context);
		}

		public FirstScreenButton(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public FirstScreenButton(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		@Override
		protected void drawableStateChanged() {
			super.drawableStateChanged();

			// The listener is optional. State changes that happen before
			// setOnDrawableStateChangedListener, such as those during construction, are dropped.
			if (m_listener != null) {
				m_listener.OnDrawableStateChanged(this, isPressed());
			}
		}

		public void setOnDrawableStateChangedListener(OnDrawableStateChangedListener listener) {
			m_listener = listener;
		}

		public interface OnDrawableStateChangedListener {
			void OnDrawableStateChanged(View view, boolean isPressed);
		}

	}

	/**
	 * A grid index in m_invisible_circle is row * CIRCLE_COLUMNS + column, with the row counted
	 * from 0 for the first drawn row.
	 */
	private static final int CIRCLE_COLUMNS = 5;
	private static final int CIRCLE_ROWS = 4;
	/**
	 * Length in ms of each grow or shrink phase of the continue ring pulse.
	 */
	private static final int CONTINUE_ANIM_DURATION = 500;
	/**
	 * Base duration in ms for label slides, title animations and most intro parts. Parts 0 to 3
	 * scale it, e.g. 500 * 3 / 2 = 750 ms for part 0.
	 */
	private static final int DEFAULT_ANIM_DURATION = 500;
	/**
	 * Static, so one flag is shared by every instance in the process. init reads it to pick the
	 * initial visibility, playStartAnimation runs only while it is true, and the last intro part
	 * resets it to false.
	 */
	private static boolean SHOULD_PLAY_START_ANIMATION = false;

	/**
	 * Ring radius of the current pulse frame. It is kept between frames so the ring can be redrawn
	 * at its last size when a phase ends.
	 */
	private float m_anim_circle_radius;
	private Paint m_aquamarine;
	private Paint m_circle;
	private Paint m_circle_anim;
	/**
	 * Stroke in the background colour, drawn over a finished disc to erase its outline.
	 */
	private Paint m_circle_clear;
	private float m_circle_padding;
	private float m_circle_radius;
	private int m_color;
	/**
	 * Count of completed pulse phases, 0 to 3. Odd phases run the pulse in reverse.
	 */
	private int m_continue_anim_parts;
	private long m_continue_curr_time;
	private float m_continue_interpolate;
	/**
	 * Delay in ms added to m_continue_start_time before a pulse phase starts moving. It is 300 for
	 * the phase armed when the continue label finishes sliding in, and 0 for later phases.
	 */
	private long m_continue_offset_time;
	private long m_continue_start_time;
	private Paint m_downy;
	private Paint m_filled_circle;
	/**
	 * Grid indices whose stroked circle dispatchDraw skips, e.g. 16, 17 and 18 for the three cells
	 * under the bottom buttons. Duplicates are allowed because only membership is tested, and null
	 * means every circle is drawn.
	 */
	private ArrayList<Integer> m_invisible_circle;
	private Paint m_light_green;
	private Paint m_medium_aquamarine;
	/**
	 * Set by playAnimation and cleared after the fourth pulse phase. The pulse also needs
	 * m_start_animation_end before it draws.
	 */
	private boolean m_play_continue_animation;
	private Paint m_shamrock;
	/**
	 * Extra margin in px around each button beyond the circle diameter. It is 0 dp here, so each
	 * button matches its circle.
	 */
	private int m_button_padding;
	private View m_btn_about;
	private View m_btn_continue;
	private View m_btn_import;
	private View m_btn_tutorials;
	private Bitmap[] m_about_icon;
	/**
	 * The 21 intro parts, null until playStartAnimation first runs. Once this is set, dispatchDraw
	 * keeps requesting frames.
	 */
	private CustomAnimaton[] m_start_animation;
	private View m_txt_about;
	private View m_txt_company;
	private Animation m_txt_company_anim;
	private View m_txt_continue;
	private View m_txt_import;
	private View m_txt_product_name1;
	private View m_txt_product_name2;
	private Animation m_txt_product1_anim;
	private Animation m_txt_product2_anim;
	private View m_txt_tutorials;
	/**
	 * Set by showContinueButton. It decides how intro part 14 leaves its cell and whether
	 * showButtons brings in the continue label.
	 */
	private boolean m_show_btn_continue;
	/**
	 * True once the continue control is live, either set directly by showContinueButton or when
	 * the continue label's slide-in ends. It gates the ring pulse.
	 */
	private boolean m_start_animation_end;

	/**
	 * All three constructors build the same children through init; attributes are passed only to
	 * FrameLayout.
	 */
	public CircleContainer(Context context) {
		super(context);

		init(context);
	}

	public CircleContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public CircleContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	/**
	 * Turns the margins written by setChildsPos or setTextBlockPos into bounds. A TextView gets
	 * its measured size, while button and label FrameLayouts get the width and height stored in
	 * their layout params. Views of any other type are not laid out.
	 */
	private void callLayout(View view) {
		FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams) view.getLayoutParams();

		if (view instanceof TextView) {
			view.layout(layout_params.leftMargin, layout_params.topMargin, layout_params.leftMargin + view.getMeasuredWidth(), layout_params.topMargin + view.getMeasuredHeight());
		} else if (view instanceof FrameLayout) {
			view.layout(layout_params.leftMargin, layout_params.topMargin, layout_params.leftMargin + layout_params.width, layout_params.topMargin + layout_params.height);
		}
	}

	/**
	 * Builds a cell button: a FirstScreenButton holding a centred ImageView of button_layer1_res,
	 * with button_layer2_res as its background unless that is 0. The button is added to this
	 * container at once, and setChildsPos sets its size and position later.
	 */
	private View createButton(Context context, int id, int button_layer1_res, int button_layer2_res) {
		FrameLayout btn = new FirstScreenButton(context);
		ImageView layer1 = new ImageView(context);

		layer1.setImageResource(button_layer1_res);
		layer1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		btn.addView(layer1);

		btn.setId(id);

		if (button_layer2_res != 0) {
			btn.setBackgroundResource(button_layer2_res);
		}

		((FirstScreenButton) btn).setOnDrawableStateChangedListener(new FirstScreenButton.OnDrawableStateChangedListener() {
			@Override
			public void OnDrawableStateChanged(View view, boolean isPressed) {
				// Each id set in init toggles the selected state of only its own caption label, so
				// a press on one button leaves the other labels unchanged.
				if (view.getId() == R.id.btnImport) {
					m_txt_import.setSelected(isPressed);
				}
				if (view.getId() == R.id.btnTutorials) {
					m_txt_tutorials.setSelected(isPressed);
				}
				if (view.getId() == R.id.btnInfo) {
					m_txt_about.setSelected(isPressed);
				}
				if (view.getId() == R.id.btnContinue) {
					m_txt_continue.setSelected(isPressed);
				}
			}
		});

		addView(btn);

		return btn;
	}

	/**
	 * Creates a wrap-content TextView sized in sp with the shared label colour list and adds it
	 * directly. It is used for the three title lines, which setTextBlockPos positions.
	 */
	private View createTextView(Context context, int txt_resource, float txt_size, Typeface typeface) {
		TextView text = new TextView(context);

		text.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		text.setTypeface(typeface);
		text.setText(txt_resource);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, txt_size);
		text.setTextColor(context.getResources().getColorStateList(R.color.button_fs_text_color));
		addView(text);
		return text;
	}

	/**
	 * Works like createTextView but nests the TextView in a FrameLayout and returns the wrapper.
	 * setTextViewPosLP reads its size from child 0 and showButtonText animates that child, so both
	 * depend on this one-child shape.
	 */
	private View createTextViewWrapper(Context context, int txt_resource, float txt_size, Typeface typeface) {
		FrameLayout wrapper = new FrameLayout(context);
		FrameLayout.LayoutParams wrapper_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		wrapper.setLayoutParams(wrapper_params);

		TextView text = new TextView(context);

		text.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		text.setTypeface(typeface);
		text.setText(txt_resource);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, txt_size);
		text.setTextColor(context.getResources().getColorStateList(R.color.button_fs_text_color));
		wrapper.addView(text);
		addView(wrapper);
		return wrapper;
	}

	/**
	 * The centre of column index_x is index * (2r + padding), so column 0 sits on the left edge.
	 * In a 1000 px wide view, r = 112.5 and padding = 25, giving centres at 0, 250, 500, 750 and
	 * 1000 for columns 0 to 4, so the outer columns are half cut off.
	 */
	private float getCircleCenterX(int index_x) {
		return index_x * (m_circle_radius * 2) + (index_x > 0 ? m_circle_padding * index_x : 0);
	}

	/**
	 * Uses the same spacing as the columns on the vertical axis. dispatchDraw draws rows 1 to 4,
	 * so the top drawn row is centred at 2r + padding, not at 0.
	 */
	private float getCircleCenterY(int index_y) {
		return index_y * (m_circle_radius * 2) + (index_y > 0 ? m_circle_padding * index_y : 0);
	}

	/**
	 * Order matters here: paints first, then buttons before labels, and hideContinueButton only
	 * after m_btn_continue and m_txt_continue exist. m_invisible_circle is still null when
	 * hideContinueButton runs, so that method skips its list pass.
	 */
	private void init(Context context) {
		m_continue_offset_time = 0;

		m_circle = new Paint();
		m_circle.setAntiAlias(true);
		m_circle.setStyle(Paint.Style.STROKE);
		m_circle.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
		m_circle.setColor(getResources().getColor(R.color.fun_green));

		m_circle_clear = new Paint();
		m_circle_clear.setAntiAlias(true);
		m_circle_clear.setStyle(Paint.Style.STROKE);
		m_circle_clear.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
		m_circle_clear.setColor(getResources().getColor(R.color.oxford_blue));

		m_filled_circle = new Paint();
		m_filled_circle.setAntiAlias(true);
		m_filled_circle.setStyle(Paint.Style.FILL);
		m_filled_circle.setColor(getResources().getColor(R.color.oxford_blue));

		m_light_green = new Paint();
		m_light_green.setAntiAlias(true);
		m_light_green.setStyle(Paint.Style.FILL);
		m_light_green.setColor(getResources().getColor(R.color.light_green));

		m_aquamarine = new Paint();
		m_aquamarine.setAntiAlias(true);
		m_aquamarine.setStyle(Paint.Style.FILL);
		m_aquamarine.setColor(getResources().getColor(R.color.aquamarine));

		m_shamrock = new Paint();
		m_shamrock.setAntiAlias(true);
		m_shamrock.setStyle(Paint.Style.FILL);
		m_shamrock.setColor(getResources().getColor(R.color.shamrock));

		m_medium_aquamarine = new Paint();
		m_medium_aquamarine.setAntiAlias(true);
		m_medium_aquamarine.setStyle(Paint.Style.FILL);
		m_medium_aquamarine.setColor(getResources().getColor(R.color.medium_aquamarine));

		m_downy = new Paint();
		m_downy.setAntiAlias(true);
		m_downy.setStyle(Paint.Style.FILL);
		m_downy.setColor(getResources().getColor(R.color.downy));

		m_circle_anim = new Paint();
		m_circle_anim.setAntiAlias(true);
		m_circle_anim.setStyle(Paint.Style.STROKE);
		m_circle_anim.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
		m_circle_anim.setColor(getResources().getColor(R.color.fun_green));

		// Applying 0 dp always yields 0 px, but the field still feeds the button size and offset
		// math in setChildsPos.
		m_button_padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());

		m_btn_import = createButton(context, R.id.btnImport, R.drawable.button_fs_import_quick, R.drawable.button_first_screen_import_quick);
		m_btn_tutorials = createButton(context, R.id.btnTutorials, R.drawable.button_fs_tutorials_quick, R.drawable.button_first_screen_tutorials_quick);
		m_btn_about = createButton(context, R.id.btnInfo, R.drawable.button_fs_about_quick, R.drawable.button_first_screen_about_quick);
		m_btn_continue = createButton(context, R.id.btnContinue, R.drawable.button_fs_continue_quick, R.drawable.button_first_screen_continue_quick);

		// Labels are wrapped in FrameLayouts so that showButtonText can slide their text within
		// the wrapper.
		m_txt_import = createTextViewWrapper(context, R.string.ios_albums_06444f5, 12, Fonts.get(context, "fonts/Baron-Neue.otf"));
		m_txt_tutorials = createTextViewWrapper(context, R.string.ios_tutorials_7ef0569, 12, Fonts.get(context, "fonts/Baron-Neue.otf"));
		m_txt_about = createTextViewWrapper(context, R.string.ios_info_86cb660, 12, Fonts.get(context, "fonts/Baron-Neue.otf"));
		m_txt_continue = createTextViewWrapper(context, R.string.ios_continue_7ce7220, 12, Fonts.get(context, "fonts/Baron-Neue.otf"));

		m_txt_company = createTextView(context, R.string.first_screen_company, 12, Fonts.get(context, "fonts/NasalizationRg-Regular.ttf"));
		m_txt_product_name1 = createTextView(context, R.string.first_screen_product_name1, 36, Fonts.get(context, "fonts/Baron-Neue.otf"));
		m_txt_product_name2 = createTextView(context, R.string.first_screen_product_name2, 36, Fonts.get(context, "fonts/Baron-Neue.otf"));

		// Tapping the second title line forces the flag on and replays the intro on this instance.
		m_txt_product_name2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				CircleContainer.SHOULD_PLAY_START_ANIMATION = true;
				playStartAnimation();
			}
		});
		((TextView) m_txt_product_name2).setTextColor(context.getResources().getColor(R.color.caribbean_green));

		hideContinueButton();

		setBackgroundColor(getResources().getColor(R.color.oxford_blue));

		// onDraw paints m_color as the full background on each frame.
		m_color = getResources().getColor(R.color.oxford_blue);

		// A one-bitmap array shared by every icon part of the intro, so the frame index they draw
		// is always 0.
		m_about_icon = new Bitmap[1];
		m_about_icon[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.first_screen_about_normal_quick);

		// Fades the m_txt_company line in from transparent, starting 1000 ms after startAnimation,
		// and keeps the end state through setFillAfter.
		m_txt_company_anim = new AlphaAnimation(0.0f, 1.0f);
		m_txt_company_anim.setDuration(DEFAULT_ANIM_DURATION);
		m_txt_company_anim.setStartOffset(1000);
		m_txt_company_anim.setFillAfter(true);

		// Slides the first title line in from 1.4 of its own width to the left after 500 ms. The
		// second line starts 100 ms later from 1.3 widths.
		m_txt_product1_anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.4f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		m_txt_product1_anim.setDuration(DEFAULT_ANIM_DURATION);
		m_txt_product1_anim.setStartOffset(500);
		m_txt_product1_anim.setFillAfter(true);

		m_txt_product2_anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.3f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		m_txt_product2_anim.setDuration(DEFAULT_ANIM_DURATION);
		m_txt_product2_anim.setStartOffset(600);
		m_txt_product2_anim.setFillAfter(true);

		// With no intro pending, the buttons stay visible and the circles under them are hidden at
		// once: 15 + 1, 15 + 2 and 15 + 3 give indices 16, 17 and 18. With an intro pending, the
		// buttons and labels start hidden and m_invisible_circle stays null until
		// playStartAnimation creates it.
		if (!SHOULD_PLAY_START_ANIMATION) {
			m_invisible_circle = new ArrayList<Integer>();

			m_invisible_circle.add(CIRCLE_COLUMNS * (CIRCLE_ROWS - 1) + 1);
			m_invisible_circle.add(CIRCLE_COLUMNS * (CIRCLE_ROWS - 1) + 2);
			m_invisible_circle.add(CIRCLE_COLUMNS * (CIRCLE_ROWS - 1) + 3);
		} else {
			m_btn_import.setVisibility(View.GONE);
			m_btn_tutorials.setVisibility(View.GONE);
			m_btn_about.setVisibility(View.GONE);

			m_txt_about.setVisibility(View.INVISIBLE);
			m_txt_import.setVisibility(View.INVISIBLE);
			m_txt_continue.setVisibility(View.INVISIBLE);
			m_txt_tutorials.setVisibility(View.INVISIBLE);
			m_txt_company.setVisibility(View.INVISIBLE);
			m_txt_product_name1.setVisibility(View.INVISIBLE);
			m_txt_product_name2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Scans m_invisible_circle for row * 5 + column; e.g. column 3 of row 2 maps to 13. Each
	 * Integer entry is unboxed and compared by value against the int.
	 */
	private boolean isCircleVisible(int index_x, int index_y) {
		if (m_invisible_circle != null) {
			for (int i = 0; i < m_invisible_circle.size(); i++) {
				if (m_invisible_circle.get(i) == index_y * CIRCLE_COLUMNS + index_x) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Writes a square size and top-left margins into the view's existing FrameLayout params.
	 * callLayout later turns these into bounds.
	 */
	private void setButtonPosLP(View view, int btn_size, int leftMargin, int topMargin) {
		FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams) view.getLayoutParams();

		layout_params.width = btn_size;
		layout_params.height = btn_size;
		layout_params.leftMargin = leftMargin;
		layout_params.topMargin = topMargin;

		view.setLayoutParams(layout_params);
	}

	/**
	 * Puts the import, tutorials and about buttons on columns 1, 2 and 3 of row 4, and the
	 * continue button on column 3 of row 2, with each label below its cell centre. The cast in
	 * btn_size applies only to the radius: with r = 112.5 the size is 112 * 2 + 0 = 224 px, and
	 * the import button's left margin is (int)(250 - 112.5) = 137.
	 */
	private void setChildsPos() {
		final int import_index_x = 1;
		final int tutorials_index_x = 2;
		final int about_index_x = 3;
		final int continue_index_x = 3;
		final int index_y = 4;
		final int btn_size = (int) m_circle_radius * 2 + m_button_padding * 2;

		setButtonPosLP(m_btn_import, btn_size, (int) (getCircleCenterX(import_index_x) - m_circle_radius - m_button_padding), (int) (getCircleCenterY(index_y) - m_circle_radius - m_button_padding));
		setButtonPosLP(m_btn_tutorials, btn_size, (int) (getCircleCenterX(tutorials_index_x) - m_circle_radius - m_button_padding), (int) (getCircleCenterY(index_y) - m_circle_radius - m_button_padding));
		setButtonPosLP(m_btn_about, btn_size, (int) (getCircleCenterX(about_index_x) - m_circle_radius - m_button_padding), (int) (getCircleCenterY(index_y) - m_circle_radius - m_button_padding));
		setButtonPosLP(m_btn_continue, btn_size, (int) (getCircleCenterX(about_index_x) - m_circle_radius - m_button_padding), (int) (getCircleCenterY(index_y - 2) - m_circle_radius - m_button_padding));

		setTextViewPosLP(m_txt_import, (int) getCircleCenterX(import_index_x), (int) getCircleCenterY(index_y), true);
		setTextViewPosLP(m_txt_tutorials, (int) getCircleCenterX(tutorials_index_x), (int) getCircleCenterY(index_y), true);
		setTextViewPosLP(m_txt_about, (int) getCircleCenterX(about_index_x), (int) getCircleCenterY(index_y), true);
		// continue_index_x - 1 is 2, the same row that the continue button uses.
		setTextViewPosLP(m_txt_continue, (int) getCircleCenterX(continue_index_x), (int) getCircleCenterY(continue_index_x - 1), true);
	}

	/**
	 * Centres the m_txt_company line and the two title lines vertically in the space between the
	 * bottom of the import label and the bottom of this view. All three are left-aligned half a
	 * padding left of column 1's circle edge. This reads m_txt_import's topMargin, so it must run
	 * after setChildsPos. The -12 dp gap makes the two title lines overlap.
	 */
	private void setTextBlockPos() {
		final int product_name_index_x = 1;
		final int spacing_between_elements = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		final int spacing_between_product_name_elements = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -12, getResources().getDisplayMetrics());

		int posX = (int) (getCircleCenterX(product_name_index_x) - m_circle_radius - m_circle_padding / 2);
		int posY = ((FrameLayout.LayoutParams) m_txt_import.getLayoutParams()).topMargin + m_txt_import.getMeasuredHeight();
		int h = getMeasuredHeight() - posY;

		// posY becomes the midpoint of the free area; e.g. a label bottom of 1200 in a 1600 px
		// tall view gives h = 400 and posY = 1400.
		posY += h / 2;

		FrameLayout.LayoutParams layout_params1 = (FrameLayout.LayoutParams) m_txt_company.getLayoutParams();
		FrameLayout.LayoutParams layout_params2 = (FrameLayout.LayoutParams) m_txt_product_name1.getLayoutParams();
		FrameLayout.LayoutParams layout_params3 = (FrameLayout.LayoutParams) m_txt_product_name2.getLayoutParams();
		// Moves up by half the stack height, so the middle of the three-line stack lands on posY.
		int posY1 = posY - (m_txt_company.getMeasuredHeight() + spacing_between_elements + m_txt_product_name1.getMeasuredHeight() + spacing_between_product_name_elements + m_txt_product_name2.getMeasuredHeight()) / 2;
		int posY2 = posY1 + m_txt_company.getMeasuredHeight() + spacing_between_elements;
		int posY3 = posY1 + m_txt_company.getMeasuredHeight() + spacing_between_elements + m_txt_product_name1.getMeasuredHeight() + spacing_between_product_name_elements;

		layout_params1.leftMargin = posX;
		layout_params1.topMargin = posY1;
		m_txt_company.setLayoutParams(layout_params1);

		layout_params2.leftMargin = posX;
		layout_params2.topMargin = posY2;
		m_txt_product_name1.setLayoutParams(layout_params2);

		layout_params3.leftMargin = posX;
		layout_params3.topMargin = posY3;
		m_txt_product_name2.setLayoutParams(layout_params3);
	}

	/**
	 * Sizes a label wrapper to its text child's measured size and places it under the cell at top
	 * = centerY + r + 0.8 * h. For centerY = 1000, r = 112.5 and h = 40 this gives (int) 1144.5 =
	 * 1144. With onBottom the label is centred on centerX; otherwise its left edge starts there.
	 */
	private void setTextViewPosLP(View view, int centerX, int centerY, boolean onBottom) {
		FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams) view.getLayoutParams();
		int w = ((ViewGroup) view).getChildAt(0).getMeasuredWidth();
		int h = ((ViewGroup) view).getChildAt(0).getMeasuredHeight();

		layout_params.width = w;
		layout_params.height = h;
		layout_params.leftMargin = onBottom ? centerX - w / 2 : centerX;
		layout_params.topMargin = (int) (centerY + m_circle_radius + h * .8);

		view.setLayoutParams(layout_params);
	}

	/**
	 * Slides the label text up from 30 px below into place over 500 ms and makes the wrapper
	 * visible. It does nothing if the wrapper is already visible, so the repeated per-frame calls
	 * from dispatchDraw start the slide only once.
	 */
	private void showButtonText(View view, Animation.AnimationListener listener) {
		if (view.getVisibility() != View.VISIBLE) {
			TranslateAnimation small_to_normal = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 30, Animation.ABSOLUTE, 0);

			small_to_normal.setDuration(DEFAULT_ANIM_DURATION);
			small_to_normal.setFillAfter(true);
			small_to_normal.setAnimationListener(listener);
			((FrameLayout) view).getChildAt(0).startAnimation(small_to_normal);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the three bottom buttons and their labels without animation. The continue label slides
	 * in only if showContinueButton was called earlier, and the end of that slide arms the ring
	 * pulse with a 300 ms lead-in.
	 */
	private void showButtons() {
		m_btn_import.setVisibility(View.VISIBLE);
		m_btn_tutorials.setVisibility(View.VISIBLE);
		m_btn_about.setVisibility(View.VISIBLE);

		if (m_txt_import.getVisibility() != View.VISIBLE) {
			m_txt_import.setVisibility(View.VISIBLE);
		}
		if (m_txt_tutorials.getVisibility() != View.VISIBLE) {
			m_txt_tutorials.setVisibility(View.VISIBLE);
		}
		if (m_txt_about.getVisibility() != View.VISIBLE) {
			m_txt_about.setVisibility(View.VISIBLE);
		}
		if (m_show_btn_continue) {
			// Hides grid circle 13 while the continue control is live; hideContinueButton removes
			// it again.
			m_invisible_circle.add(13);
			m_btn_continue.setEnabled(true);

			showButtonText(m_txt_continue, new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Setting m_start_animation_end lets the pulse in dispatchDraw run once
					// playAnimation has also set m_play_continue_animation.
					m_continue_start_time = SystemClock.uptimeMillis();
					m_continue_offset_time = 300;
					m_start_animation_end = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			invalidate();
		}
	}

	/**
	 * Draws the grid circles, then the continue ring pulse, then the intro parts, and finally the
	 * children via super, so buttons and labels sit above everything painted here. Each animation
	 * step calls invalidate to schedule the next frame.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are drawn at Y(1) to Y(4) but looked up as row j - 1. So index 16 hides column 1 of
		// the bottom row, which is drawn at Y(4).
		for (int j = 1; j <= CIRCLE_ROWS; j++) {
			for (int i = 0; i < CIRCLE_COLUMNS; i++) {
				if (isCircleVisible(i, j - 1)) {
					canvas.drawCircle(getCircleCenterX(i), getCircleCenterY(j), m_circle_radius, m_circle);
				}
			}
		}

		if (m_play_continue_animation && m_start_animation_end) {
			m_continue_curr_time = SystemClock.uptimeMillis();

			// Phase progress is elapsed time / 500 ms, clamped to 0..1, so the lead-in offset
			// holds it at 0. Odd phases reverse it, so the ring grows and then shrinks. At 250 ms
			// into phase 0 the ring has radius 1.2 r and alpha 255 * 0.8 * 0.5 = 102.
			if (m_continue_curr_time - (m_continue_start_time + m_continue_offset_time) < CONTINUE_ANIM_DURATION) {
				m_continue_interpolate = (m_continue_curr_time - (m_continue_start_time + m_continue_offset_time)) / (float) CONTINUE_ANIM_DURATION;
				m_continue_interpolate = Math.max(Math.min(m_continue_interpolate, 1.0f), 0.0f);

				if (m_continue_anim_parts % 2 != 0) {
					m_continue_interpolate = 1.0f - m_continue_interpolate;
				}

				m_anim_circle_radius = (float) (m_circle_radius + m_circle_radius * 0.4 * m_continue_interpolate);
				m_circle_anim.setAlpha((int) (255 * 0.8f * m_continue_interpolate));
				canvas.drawCircle(getCircleCenterX(CIRCLE_COLUMNS - 2), getCircleCenterY(CIRCLE_ROWS - 2), m_anim_circle_radius, m_circle_anim);

				invalidate();
			} else if (m_continue_anim_parts < 3) {
				// Phases 0 to 2 end by counting the phase and restarting the clock through
				// playAnimation, so four phases run in all: grow, shrink, grow, shrink. After the
				// fourth, the pulse stops and the counter resets.
				m_continue_offset_time = 0;
				m_continue_anim_parts++;
				// Redraws the ring at its last radius so this frame does not drop it between
				// phases.
				canvas.drawCircle(getCircleCenterX(CIRCLE_COLUMNS - 2), getCircleCenterY(CIRCLE_ROWS - 2), m_anim_circle_radius, m_circle_anim);

				playAnimation();
			} else {
				m_play_continue_animation = false;
				m_continue_anim_parts = 0;
			}
		}

		// Each part's elapsed time is measured from its start_time + offset_time. Before the
		// offset it is negative and clamps to 0, so a circle part draws with radius 0 and an icon
		// part is skipped by the time check below.
		if (m_start_animation != null) {
			long curr_time = SystemClock.uptimeMillis();

			for (int i = 0; i < m_start_animation.length; i++) {
				if (m_start_animation[i].is_playing) {
					if (curr_time - (m_start_animation[i].start_time + m_start_animation[i].offset_time) < m_start_animation[i].anim_duration) {
						float interpolate = (curr_time - (m_start_animation[i].start_time + m_start_animation[i].offset_time)) / (float) m_start_animation[i].anim_duration;

						interpolate = Math.max(Math.min(interpolate, 1.0f), 0.0f);

						if (m_start_animation[i].is_circle) {
							float anim_circle_radius = m_circle_radius * interpolate;

							canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), anim_circle_radius, m_start_animation[i].paint);

							if (i == 10 || i == 11 || i == 12 || i == 13 || (i == 14 && !m_show_btn_continue)) {
								if (anim_circle_radius >= m_circle_radius) {
									canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), m_circle_radius, m_circle);
								}
							}
						} else {
							if (curr_time >= m_start_animation[i].start_time + m_start_animation[i].offset_time) {
								// The frame index is floor(length * progress), capped at the last
								// frame. With the one-bitmap m_about_icon it is always 0.
								int index = (int) (m_start_animation[i].icon.length * interpolate);

								if (index > m_start_animation[i].icon.length - 1) {
									index = m_start_animation[i].icon.length - 1;
								}

								// The icon is shifted by half its width on both axes to centre it
								// on the cell.
								canvas.drawBitmap(m_start_animation[i].icon[index], getCircleCenterX(m_start_animation[i].x_pos) - m_start_animation[i].icon[index].getWidth() / 2, getCircleCenterY(m_start_animation[i].y_pos) - m_start_animation[i].icon[index].getWidth() / 2, null);
							}
						}

						// Parts 18 to 20 bring in their button labels once they are 70% through.
						if (i == 18 && interpolate > 0.7) {
							showButtonText(m_txt_import, null);
						} else if (i == 19 && interpolate > 0.7) {
							showButtonText(m_txt_tutorials, null);
						} else if (i == 20 && interpolate > 0.7) {
							showButtonText(m_txt_about, null);
						}
					} else {
						// A finished part keeps drawing its end state on every frame until it
						// stops playing.
						if (m_start_animation[i].is_circle) {
							canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), m_circle_radius, m_start_animation[i].paint);

							// When the continue button is shown, part 14's cell is hidden from the
							// grid and its outline is painted over in the background colour. Index
							// 13 is added again on each such frame, and hideContinueButton removes
							// every copy.
							if (i == 14 && m_show_btn_continue) {
								m_invisible_circle.add(13);
								canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), m_circle_radius, m_circle_clear);
							}

							// Erasing discs 10 to 13, and disc 14 unless the continue button is
							// shown, redraw the grid outline over their fill.
							if (i == 10 || i == 11 || i == 12 || i == 13 || (i == 14 && !m_show_btn_continue)) {
								canvas.drawCircle(getCircleCenterX(m_start_animation[i].x_pos), getCircleCenterY(m_start_animation[i].y_pos), m_circle_radius, m_circle);
							}
						} else {
							int index = m_start_animation[i].icon.length - 1;

							canvas.drawBitmap(m_start_animation[i].icon[index], getCircleCenterX(m_start_animation[i].x_pos) - m_start_animation[i].icon[index].getWidth() / 2, getCircleCenterY(m_start_animation[i].y_pos) - m_start_animation[i].icon[index].getWidth() / 2, null);
						}

						// Each call stops a part and the part five slots before it once that part
						// has run past its delay. For example, part 7 (offset 750, delay 1750)
						// stops parts 7 and 2 about 2500 ms into the intro. The calls repeat on
						// every pass that draws a finished part.
						stopStartAnimationPart(curr_time, 5, 2125);
						stopStartAnimationPart(curr_time, 6, 1875);
						stopStartAnimationPart(curr_time, 7, 1750);
						stopStartAnimationPart(curr_time, 8, 2250);
						stopStartAnimationPart(curr_time, 9, 2000);

						stopStartAnimationPart(curr_time, 10, 2125);
						stopStartAnimationPart(curr_time, 11, 1875);
						stopStartAnimationPart(curr_time, 12, 1750);
						stopStartAnimationPart(curr_time, 13, 2250);
						stopStartAnimationPart(curr_time, 14, 2000);

						// Part 20 finishes last, at about 2250 + 500 = 2750 ms. At that point the
						// buttons appear, the flag clears so focus changes no longer replay the
						// intro, every part stops, and the three cells under the buttons are
						// hidden.
						if (i == 20) {
							showButtons();

							SHOULD_PLAY_START_ANIMATION = false;

							for (int j = 0; j < m_start_animation.length; j++) {
								m_start_animation[j].is_playing = false;
							}

							m_invisible_circle.add(16);
							m_invisible_circle.add(17);
							m_invisible_circle.add(18);
						}
					}
				}

				// invalidate runs for every part on every pass, so frames keep coming whenever
				// m_start_animation is set.
				invalidate();
			}
		}

		super.dispatchDraw(canvas);
	}

	/**
	 * Removes every copy of index 13 from m_invisible_circle, stepping i back after each removal
	 * so the entry shifted into that slot is still checked. remove(int) here takes a position, not
	 * a value. Then it disables the continue button and hides its label.
	 */
	public void hideContinueButton(){
		if (m_invisible_circle != null) {
			for (int i = 0; i < m_invisible_circle.size(); i++) {
				if (m_invisible_circle.get(i) == 13)
					m_invisible_circle.remove(i--);
			}
		}

		m_btn_continue.setEnabled(false);
		m_txt_continue.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fills the whole canvas with m_color at full opacity; dispatchDraw then paints the grid over
	 * it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawARGB(255, Color.red(m_color), Color.green(m_color), Color.blue(m_color));
	}

	/**
	 * Ignores the superclass and the passed bounds. It lays out the buttons and their labels
	 * first, then the title block, whose placement reads the import label margin set in the first
	 * step.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		setChildsPos();
		callLayout(m_btn_import);
		callLayout(m_btn_tutorials);
		callLayout(m_btn_about);
		callLayout(m_btn_continue);
		callLayout(m_txt_import);
		callLayout(m_txt_tutorials);
		callLayout(m_txt_about);
		callLayout(m_txt_continue);

		setTextBlockPos();
		callLayout(m_txt_company);
		callLayout(m_txt_product_name1);
		callLayout(m_txt_product_name2);
	}

	/**
	 * Derives the grid from the width: the radius is half of 22.5% of the width, and the padding
	 * is 2.5%. A 1000 px width gives r = 112.5 and padding = 25. requestLayout then makes onLayout
	 * recompute every margin from the new sizes.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		m_circle_radius = getMeasuredWidth() * 0.225f / 2.0f;
		m_circle_padding = getMeasuredWidth() * 0.025f;
		requestLayout();
	}

	/**
	 * Regaining window focus replays the intro, but only while SHOULD_PLAY_START_ANIMATION is
	 * true.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		if (hasWindowFocus) {
			playStartAnimation();
		}
	}

	/**
	 * Starts or restarts a pulse phase from the current time. dispatchDraw also calls this between
	 * phases, and the pulse draws only once m_start_animation_end is true.
	 */
	public void playAnimation() {
		m_play_continue_animation = true;
		m_continue_start_time = SystemClock.uptimeMillis();

		invalidate();
	}

	/**
	 * Does nothing while the flag is false. Otherwise it hides the buttons and labels, starts the
	 * title animations and builds a 21-part timeline timed from now. Parts 0 to 4 grow coloured
	 * discs on five cells, parts 5 to 9 show the icon there at 750 ms, and parts 10 to 14 cover
	 * those cells with background-coloured discs. Parts 15 to 20 grow discs and then icons on the
	 * bottom button row. A fresh, empty m_invisible_circle shows every grid circle while the intro
	 * runs.
	 */
	public void playStartAnimation() {
		if (SHOULD_PLAY_START_ANIMATION) {
			m_start_animation_end = false;

			m_btn_import.setVisibility(View.GONE);
			m_btn_tutorials.setVisibility(View.GONE);
			m_btn_about.setVisibility(View.GONE);

			m_txt_about.setVisibility(View.INVISIBLE);
			m_txt_import.setVisibility(View.INVISIBLE);
			m_txt_continue.setVisibility(View.INVISIBLE);
			m_txt_tutorials.setVisibility(View.INVISIBLE);
			m_txt_company.setVisibility(View.INVISIBLE);

			m_txt_company.startAnimation(m_txt_company_anim);
			m_txt_product_name1.startAnimation(m_txt_product1_anim);
			m_txt_product_name2.startAnimation(m_txt_product2_anim);

			m_invisible_circle = new ArrayList<Integer>();
			invalidate();

			m_start_animation = new CustomAnimaton[21];

			// Part 0 lasts 500 * 3 / 2 = 750 ms, parts 1 and 3 last 625 ms, part 2 lasts 375 ms,
			// and every other part lasts 500 ms.
			m_start_animation[0] = new CustomAnimaton(SystemClock.uptimeMillis(), 0,
					DEFAULT_ANIM_DURATION * 3 / 2, true, true,
					CIRCLE_COLUMNS - 4, CIRCLE_ROWS - 2, null, m_light_green);
			m_start_animation[1] = new CustomAnimaton(SystemClock.uptimeMillis(), 125,
					DEFAULT_ANIM_DURATION * 5 / 4, true, true,
					CIRCLE_COLUMNS - 4, CIRCLE_ROWS - 1, null, m_aquamarine);
			m_start_animation[2] = new CustomAnimaton(SystemClock.uptimeMillis(), 375,
					DEFAULT_ANIM_DURATION * 3 / 4, true, true,
					CIRCLE_COLUMNS - 3, CIRCLE_ROWS, null, m_shamrock);
			m_start_animation[3] = new CustomAnimaton(SystemClock.uptimeMillis(), 125,
					DEFAULT_ANIM_DURATION * 5 / 4, true, true,
					CIRCLE_COLUMNS - 2, CIRCLE_ROWS, null, m_medium_aquamarine);
			m_start_animation[4] = new CustomAnimaton(SystemClock.uptimeMillis(), 250,
					DEFAULT_ANIM_DURATION, true, true,
					CIRCLE_COLUMNS - 2, CIRCLE_ROWS - 1, null, m_downy);

			m_start_animation[5] = new CustomAnimaton(SystemClock.uptimeMillis(), 750,
					DEFAULT_ANIM_DURATION, true, false,
					CIRCLE_COLUMNS - 4, CIRCLE_ROWS - 2, m_about_icon, null);
			m_start_animation[6] = new CustomAnimaton(SystemClock.uptimeMillis(), 750,
					DEFAULT_ANIM_DURATION, true, false,
					CIRCLE_COLUMNS - 4, CIRCLE_ROWS - 1, m_about_icon, null);
			m_start_animation[7] = new CustomAnimaton(SystemClock.uptimeMillis(), 750,
					DEFAULT_ANIM_DURATION, true, false,
					CIRCLE_COLUMNS - 3, CIRCLE_ROWS, m_about_icon, null);
			m_start_animation[8] = new CustomAnimaton(SystemClock.uptimeMillis(), 750,
					DEFAULT_ANIM_DURATION, true, false,
					CIRCLE_COLUMNS - 2, CIRCLE_ROWS, m_about_icon, null);
			m_start_animation[9] = new CustomAnimaton(SystemClock.uptimeMillis(), 750,
					DEFAULT_ANIM_DURATION, true, false,
					CIRCLE_COLUMNS - 2, CIRCLE_ROWS - 1, m_about_icon, null);

			m_start_animation[10] = new CustomAnimaton(SystemClock.uptimeMillis(), 1625,
					DEFAULT_ANIM_DURATION, true, true,
					CIRCLE_COLUMNS - 4, CIRCLE_ROWS - 2, null, m_filled_circle);
			m_start_animation[11] = new CustomAnimaton(SystemClock.uptimeMillis(), 1375,
					DEFAULT_ANIM_DURATION, true, true,
					CIRCLE_COLUMNS - 4, CIRCLE_ROWS - 1, null, m_filled_circle);
			m_start_animation[12] = new CustomAnimaton(SystemClock.uptimeMillis(), 1250,
					DEFAULT_ANIM_DURATION, true, true,
					CIRCLE_COLUMNS - 3, CIRCLE_ROWS, null, m_filled_circle);
			m_start_animation[13] = new CustomAnimaton(SystemClock.uptimeMillis(), 1750,
					DEFAULT_ANIM_DURATION, true, true,
					CIRCLE_COLUMNS - 2, CIRCLE_ROWS, null, m_filled_circle);
			m_start_animation[14] = new CustomAnimaton(SystemClock.uptimeMillis(), 1500,
					DEFAULT_ANIM_DURATION, true, true,
					CIRCLE_COLUMNS - 2, CIRCLE_ROWS - 1, null, m_filled_circle);

			m_start_animation[15] = new CustomAnimaton(SystemClock.uptimeMillis(), 1875,
					DEFAULT_ANIM_DURATION, true, true,
					CIRCLE_COLUMNS - 4, CIRCLE_ROWS, null, m_downy);
			m_start_animation[16] = new CustomAnimaton(SystemClock.uptimeMillis(), 2000,
					DEFAULT_ANIM_DURATION, true, true,
					CIRCLE_COLUMNS - 3, CIRCLE_ROWS, null, m_aquamarine);
			m_start_animation[17] = new CustomAnimaton(SystemClock.uptimeMillis(), 2125,
					DEFAULT_ANIM_DURATION, true, true,
					CIRCLE_COLUMNS - 2, CIRCLE_ROWS, null, m_light_green);
			m_start_animation[18] = new CustomAnimaton(SystemClock.uptimeMillis(), 2000,
					DEFAULT_ANIM_DURATION, true, false,
					CIRCLE_COLUMNS - 4, CIRCLE_ROWS, m_about_icon, null);
			m_start_animation[19] = new CustomAnimaton(SystemClock.uptimeMillis(), 2125,
					DEFAULT_ANIM_DURATION, true, false,
					CIRCLE_COLUMNS - 3, CIRCLE_ROWS, m_about_icon, null);
			m_start_animation[20] = new CustomAnimaton(SystemClock.uptimeMillis(), 2250,
					DEFAULT_ANIM_DURATION, true, false,
					CIRCLE_COLUMNS - 2, CIRCLE_ROWS, m_about_icon, null);

			invalidate();
		}
	}

	/**
	 * Records that the continue control should show. Outside an intro the change takes effect at
	 * once; during an intro, showButtons and part 14 apply it.
	 */
	public void showContinueButton() {
		m_show_btn_continue = true;

		if (!SHOULD_PLAY_START_ANIMATION) {
			m_invisible_circle.add(13);
			m_btn_continue.setEnabled(true);
			m_txt_continue.setVisibility(View.VISIBLE);
			m_start_animation_end = true;
		}
	}

	// Stops the animation part at index together with the part five slots before it.
	public void stopStartAnimationPart(long curr_time, int index, int delay) {
		// The delay counts from this part's own start_time + offset_time, not from the start of
		// the intro. index must be between 5 and 20 so that index - 5 is a valid part.
		if (curr_time - (m_start_animation[index].start_time + m_start_animation[index].offset_time) >= delay) {
			if (m_start_animation[index].is_playing) {
				m_start_animation[index].is_playing = false;
				m_start_animation[index - 5].is_playing = false;
			}
		}
	}

}
