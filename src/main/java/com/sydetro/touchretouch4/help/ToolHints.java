/*
 * Shows, positions and removes tutorial hint bubbles in a full-screen overlay that is added to a
 * caller-supplied root view, and remembers in SharedPreferences which hints the user has already
 * seen. The flow for showing a hint is showHint, then createHintView, which first runs
 * handleGeneralHints to set layout fields on the Hint, then builds the bubble and arrow views,
 * then attachHint, which registers the view in two maps keyed by hint hash and by view. Those two
 * maps are the shared state that detachHint, hideAllHints, recreateHints and removeView keep in
 * step. The overlay is attached lazily with the first hint and detached when its last child is
 * removed.
 */
package com.sydetro.touchretouch4.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.MainActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * Subclasses supply hasPartialApply and needToUpdateOnOrientationChange; the constructor calls
 * hasPartialApply, so an implementation runs before any subclass field initializers and must not
 * depend on them.
 */
public abstract class ToolHints
{
	public enum BubbleColor { Red, Blue }
	public enum BubbleSize  { Big, Medium, Small }

	/**
	 * Mutable description of one hint: text ids, optional image, and layout fields that
	 * handleGeneralHints fills in before each view is built.
	 */
	public static class Hint
	{
		/**
		 * Delegates with image id -1, which createBubble treats as no image because it only adds
		 * an image when the id is above zero.
		 */
		public Hint(int string_id)
		{
			this(string_id, -1);
		}

		public Hint(int string_id, int image_id)
		{
			this.string_id = new int[1];
			this.string_id[0] = string_id;
			this.image_id = image_id;
			this.handled = false;
		}

		/**
		 * The array is stored as given, so its order sets the paragraph order in getText and its
		 * sum sets the hash.
		 */
		public Hint(int[] string_id)
		{
			this.string_id = string_id;
			this.image_id = -1;
			this.handled = false;
		}

		/**
		 * A single id is its own hash; several ids are summed, so ids {3, 5} give 8, and an empty
		 * array gives 0.
		 */
		public Integer getHash()
		{
			Integer hash = null;
			final int count = string_id.length;

			if ( count == 1 )
				hash = string_id[0];
			else
			{
				hash = 0;
				for ( int i = 0; i < count; i++ )
					hash += string_id[i];
			}

			return hash;
		}

		/**
		 * Joins the strings of all ids with a blank line between them, so three ids give
		 * "A\n\nB\n\nC"; an empty id array throws on the first lookup.
		 */
		public String getText(Resources resources)
		{

			final int count = string_id.length;
			String string = (String)resources.getText(string_id[0]);
			for (int i = 1; i < count; i++)
			{
				if ( string != null )
					string = string + "\n\n" + (String)resources.getText(string_id[i]);
			}
			return string;
		}

		public boolean isHandled() { return handled; }

		/**
		 * Compares the hash and, on the first successful match only, sets handled to true; once
		 * true it stays true and later calls just report equality. createHintView relies on this
		 * side effect to decide whether a view can be built.
		 */
		public boolean match(int hash)
		{
			if ( handled == false )
			{
				boolean res;
				res = (getHash() == hash);
				handled = res;
			}
			else
				return (getHash() == hash);

			return handled;
		}

		/**
		 * text_vertical_offset and the bubble size and color are left as they are.
		 */
		protected void resetPosition()
		{
			margin_left = margin_right = margin_top = margin_bottom = 0;
			gravity = 0;
			arrow_direction = ArrowDirection.None;
		}

		/**
		 * Defaults used when handleGeneralHints does not override them.
		 */
		public BubbleColor bubble_color = BubbleColor.Red;
		public BubbleSize bubble_size = BubbleSize.Big;

		public final int image_id;

		/**
		 * Margins are in pixels and are copied into the hint view's layout params by
		 * createHintViewLayoutParams.
		 */
		int margin_left;
		int margin_top;
		int margin_right;
		int margin_bottom;
		int gravity;
		/**
		 * In dp; positive values become a bottom margin on the text, negative values a top margin,
		 * see createBubbleText.
		 */
		int text_vertical_offset;

		private final int[] string_id;
		private boolean handled;

		/**
		 * Defaults to LeftTop, so a hint gets an arrow unless a branch in handleGeneralHints sets
		 * None.
		 */
		ArrowDirection arrow_direction = ArrowDirection.LeftTop;
	}

	public enum ArrowDirection { LeftTop, LeftBottom, RightTop, RightBottom, None }

	public ToolHints(Context context, ViewGroup root, boolean createAppliesHints)
	{
		this(context, root, null, null, createAppliesHints);
	}

	@SuppressLint("UseSparseArrays")
	public ToolHints(Context context, ViewGroup root, Animation hint_show_animation, Animation hint_hide_animation,
					 boolean createAppliesHints)
	{
		// Keyed by the runtime subclass name, so each concrete subclass keeps its own seen flags,
		// while m_general_prefs is one file shared by every subclass.
		m_prefs = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		m_general_prefs = context.getSharedPreferences(KGeneralPrefs, Context.MODE_PRIVATE);

		// m_root must be set before the calls below, because dpToPx and isTablet read its
		// resources and context.
		m_root = root;
		m_hint_layout = createHintLayout(context, createAppliesHints);

		m_visible_hash_view_map = new HashMap<>();
		m_visible_view_hash_map = new HashMap<>();

		m_animation_in = hint_show_animation;
		m_animation_out = hint_hide_animation;


		// Sets the anchor offsets used by left-anchored hints; for example a phone without partial
		// apply gets 110dp for both.
		if ( isTablet() )
		{
			if ( hasPartialApply() )
				KLeftMenuHintX = KLeftMenuHintY = dpToPx(190);
			else
			{
				KLeftMenuHintX = dpToPx(190);
				KLeftMenuHintY = dpToPx(170);
			}
		}
		else
		{
			if ( hasPartialApply() )
				KLeftMenuHintX = KLeftMenuHintY = dpToPx(120);
			else
				KLeftMenuHintX = KLeftMenuHintY = dpToPx(110);
		}
	}

	/**
	 * Non-empty map means at least one hint view is currently attached.
	 */
	public final synchronized boolean areHintsVisible() { return m_visible_hash_view_map.isEmpty() == false; }

	public abstract boolean hasPartialApply();
	public abstract boolean needToUpdateOnOrientationChange();
	protected final ViewGroup getRoot() { return m_root; }
	protected final SharedPreferences getPreferences() { return m_prefs; }
	protected final int getOrientation()
	{
		final Context context = m_root.getContext();
		final DisplayMetrics display_metrics = context.getResources().getDisplayMetrics();

		// A square display counts as portrait, since only a strictly wider width gives landscape.
		return ( display_metrics.widthPixels > display_metrics.heightPixels ? KOrientationLandscape
																			: KOrientationPortrait);
	}

	/**
	 * Returns null when no branch in handleGeneralHints matched the hint, because only match sets
	 * handled; showHint then reports failure.
	 */
	protected View createHintView(Hint hint)
	{
		handleGeneralHints(hint);

		FrameLayout root = null;
		if ( hint.isHandled() )
		{
			final Context context = m_root.getContext();

			root = new FrameLayout(context);
			Point bubble_size = new Point();
			Point arrow_size = new Point();

			// createBubble and createArrow fill these Points with the scaled pixel sizes, which
			// createHintViewLayoutParams then uses to size the container.
			View bubble_view = createBubble(hint, bubble_size);
			root.addView(bubble_view);

			if ( hint.arrow_direction != ArrowDirection.None )
			{
				View arrow_view = createArrow(hint, arrow_size);
				root.addView(arrow_view);
			}

			root.setLayoutParams( createHintViewLayoutParams(hint, bubble_size, arrow_size) );
			// The tag lets recreateHints get the Hint back from the view.
			root.setTag(hint);
		}
		return root;
	}

	protected final void attachHint(Hint hint, final View view)
	{
		// A hint whose hash is already visible is ignored, so showing the same hint twice does not
		// add a second view.
		if ( m_visible_hash_view_map.containsKey(hint.getHash()) == false )
		{
			m_visible_hash_view_map.put(hint.getHash(), view);
			m_visible_view_hash_map.put(view, hint.getHash());
			// The overlay is added to the root only when it is not already attached, which happens
			// for the first hint or after removeView detached it.
			if ( m_hint_layout.getParent() != m_root )
				m_root.addView(m_hint_layout);

			m_hint_layout.addView(view);
			view.requestLayout();
			view.invalidate();

			if ( m_animation_in != null )
				view.startAnimation(m_animation_in);

			// A hint is marked seen as soon as it is attached, not when it is dismissed.
			markHintAsSeen(hint);
		}
	}

	/**
	 * Unknown hashes are ignored; with an out animation the view stays in both maps until the
	 * animation ends.
	 */
	protected final void detachHint(Integer hash)
	{
		final View view = m_visible_hash_view_map.get(hash);

		if ( view != null )
		{
			if ( m_animation_out != null )
			{
				Animation.AnimationListener CL = new Animation.AnimationListener()
				{
					@Override public void onAnimationStart(Animation animation) { }
					@Override public void onAnimationRepeat(Animation animation) { }
					@Override public void onAnimationEnd(Animation animation) { removeView(view); }
				};

				m_animation_out.setAnimationListener(CL);
				view.startAnimation(m_animation_out);
			}
			else
				removeView(view);
		}
	}

	protected final int dpToPx(float dp)
	{
		final Resources resources = m_root.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		// The result is truncated, so 6.5dp at density 1.5 gives 9.75 and then 9 pixels.
		final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		return (int)px;
	}

	protected final Point getDrawableResourceSize(int resource_id)
	{
		final Resources resources = m_root.getResources();
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, so the size is read without allocating a bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resource_id, options);
		return new Point(options.outWidth, options.outHeight);
	}

	protected final boolean isTablet()	{ return Device.getType(m_root.getContext()) == Device.TABLET; }

	/**
	 * Short-circuits to false on anything that is not a tablet.
	 */
	protected final boolean isSmallTablet() { return ( isTablet() == false ? false :
												MainActivity.isThisASmallTablet(m_root.getContext()) ); }

	public final boolean showHint(Hint hint)
	{
		return showHint(hint, false);
	}

	public final boolean showHint(Hint hint, boolean only_first_time)
	{
		return showHint(hint, only_first_time, true);
	}

	// Fails only when the hint view could not be created.
	public final boolean showHint(Hint hint, boolean only_first_time, boolean show_hints)
	{
		// When show_hints is false, or the hint is only for first time and already seen, nothing
		// is shown and the result is still true.
		if ( show_hints )
		{
			if ( only_first_time == false ||
				 hasBeenSeen(hint) == false )
			{
				View hint_view = createHintView(hint);

				if ( hint_view != null )
					attachHint(hint, hint_view);
				else
					return false;
			}
		}

		return true;
	}

	public final synchronized void hideAllHints()
	{
		// The flag makes repeated calls, such as several touch events on the overlay, start only
		// one removal until that removal has run and cleared it.
		if ( m_hide_hints_called == false )
		{
			m_hide_hints_called = true;

			if ( m_animation_out != null )
			{
				Animation.AnimationListener CL = new Animation.AnimationListener()
				{
					@Override public void onAnimationStart(Animation animation) { }
					@Override public void onAnimationRepeat(Animation animation) { }
					@Override public void onAnimationEnd(Animation animation)
					{
						removeAllHints();
						m_hide_hints_called = false;
					}
				};

				m_animation_out.setAnimationListener(CL);

				// The animation runs on the whole overlay, and every hint is removed at once when
				// it ends.
				m_hint_layout.startAnimation(m_animation_out);
			}
			else
			{
				// Without an animation, removal is posted to run later on the UI thread rather
				// than inside the current call.
				m_hint_layout.post
				(
					new Runnable()
					{
						@Override
						public void run()
						{
							removeAllHints();
							m_hide_hints_called = false;
						}
					}
				);
			}
		}
	}

	public final void hideHint(Hint hint)
	{
		detachHint(hint.getHash());
	}

	/**
	 * Rebuilds every visible hint from its tagged Hint so that handleGeneralHints recomputes
	 * positions with the current device state.
	 */
	public void recreateHints()
	{
		final Object[] list = m_visible_hash_view_map.values().toArray();
		final int count = list.length;

		Hint[] visible_hints = new Hint[count];
		int index = 0;

		for ( Object object : list )
		{
			if ( object instanceof View )
				visible_hints[index++] = (Hint)((View)object).getTag();
		}

		// The animations are set aside so removal and re-showing happen at once, then restored at
		// the end.
		Animation hint_show_animation = m_animation_in;
		Animation hint_hide_animation = m_animation_out;
		m_animation_in = null;
		m_animation_out = null;

		removeAllHints();

		// showHint is called without the first-time check, so already-seen hints are shown again.
		for ( int i = 0; i < count; i++ )
			showHint(visible_hints[i]);

		m_hint_layout.requestLayout();
		m_hint_layout.invalidate();

		m_animation_in = hint_show_animation;
		m_animation_out = hint_hide_animation;
	}

	/**
	 * Left and bottom offsets in pixels set by the constructor for hints anchored near a left-side
	 * menu.
	 */
	protected final int KLeftMenuHintX;
	protected final int KLeftMenuHintY;

	public static final int KAdjustTextureWithThisMenu = 0;
	public static final int KAdjustFilterWithThisMenu  = 0;
	public static final int KAdjustFrameWithThisMenu   = 0;

	public static final int KWithoutTexture = 0;
	public static final int KWithoutFilter  = 0;
	public static final int KWithoutFrame   = 0;

	public static final int KAdjustTexture = 0;
	public static final int KAdjustFilter  = 0;
	public static final int KAdjustFrame   = 0;

	public static final int KAdjustTheGradientWidth = 0;
	public static final int KUseMaskOrGradient = 0;

	public static final int KZoomByDoubleTap = 0;
	public static final int KSelectMode = 0;
	public static final int KSmartApplicationMode = 0;
	public static final int KMarkColorsToApply = 0;

	/**
	 * Hashes that isGeneralHint checks; a match routes the seen flag to the shared general
	 * preferences.
	 */
	private static final int[] GeneralHints =
	{
		KAdjustTextureWithThisMenu, KAdjustFilterWithThisMenu, KAdjustFrameWithThisMenu,
		KWithoutTexture, KWithoutFilter, KWithoutFrame,
		KAdjustTexture, KAdjustFilter, KAdjustFrame,
		KAdjustTheGradientWidth, KUseMaskOrGradient, KZoomByDoubleTap, KSelectMode,
		KSmartApplicationMode, KMarkColorsToApply
	};

	private FrameLayout.LayoutParams createHintViewLayoutParams(Hint hint, Point bubble_size, Point arrow_size)
	{
		FrameLayout.LayoutParams params = null;

		switch (hint.arrow_direction)
		{
			case LeftTop:
			case LeftBottom:
			case RightTop:
			case RightBottom:
			{
				// With an arrow, the container is half the bubble width plus the arrow width minus
				// 6.5dp, and the bubble height plus the arrow height minus 20dp. For example, at
				// density 2 with a 400x200 bubble and a 60x80 arrow this gives 247x240, or 227
				// high on a tablet.
				final int arrow_y_offset = dpToPx(20);
				int width = bubble_size.x / 2 + arrow_size.x - dpToPx(6.5f); // 6,5dp it's a size correction for arrow picture
				int height = bubble_size.y + arrow_size.y - arrow_y_offset;

				if ( isTablet() )
					height -= dpToPx(10);

				params = new FrameLayout.LayoutParams(width, height);

				break;
			}

			case None:
				params = new FrameLayout.LayoutParams(bubble_size.x, bubble_size.y);
				break;
		};

		// Margins and gravity place the hint inside the full-size overlay.
		params.leftMargin = hint.margin_left;
		params.rightMargin = hint.margin_right;
		params.topMargin = hint.margin_top;
		params.bottomMargin = hint.margin_bottom;
		params.gravity = hint.gravity;

		return params;
	}

	private View createArrow(Hint hint, Point size)
	{
		final Context context = m_root.getContext();
		ImageView arrow = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The arrow sits in the corner named by the direction, and createBubble puts the bubble in
		// the opposite corner.
		if ( hint.arrow_direction == ArrowDirection.LeftTop )
			params.gravity = Gravity.LEFT|Gravity.TOP;
		else if ( hint.arrow_direction == ArrowDirection.LeftBottom )
			params.gravity = Gravity.LEFT|Gravity.BOTTOM;
		else if ( hint.arrow_direction == ArrowDirection.RightTop )
			params.gravity = Gravity.RIGHT|Gravity.TOP;
		else if ( hint.arrow_direction == ArrowDirection.RightBottom )
			params.gravity = Gravity.RIGHT|Gravity.BOTTOM;

		final int drawable_resource = 0;
		arrow.setImageResource(drawable_resource);

		Point new_size = getDrawableResourceSize(drawable_resource);
		float scale_factor = context.getResources().getDisplayMetrics().density;
		// The integer halving happens before scaling, so a 121-pixel width at density 1.5 gives 60
		// * 1.5 = 90.
		size.x = (int)(new_size.x/2*scale_factor);
		size.y = (int)(new_size.y/2*scale_factor);

		arrow.setLayoutParams(params);
		return arrow;
	}

	private View createBubble(Hint hint, Point size)
	{
		final Context context = m_root.getContext();
		FrameLayout bubble = new FrameLayout(context);
		// The out parameter size is computed the same way as the arrow size and also sets the text
		// width below.
		final int bubble_resource = getBubbleBgResource(hint);
		final Point old_size = getDrawableResourceSize(bubble_resource);
		float scale_factor = context.getResources().getDisplayMetrics().density;
		size.x = (int)(old_size.x/2*scale_factor);
		size.y = (int)(old_size.y/2*scale_factor);

		bubble.setBackgroundResource(bubble_resource);
		FrameLayout.LayoutParams bubble_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The bubble is placed in the corner opposite the arrow, for example RightBottom for a
		// LeftTop arrow, so the two overlap diagonally.
		if ( hint.arrow_direction == ArrowDirection.LeftTop )
			bubble_params.gravity = Gravity.RIGHT|Gravity.BOTTOM;
		else if ( hint.arrow_direction == ArrowDirection.LeftBottom )
			bubble_params.gravity = Gravity.RIGHT|Gravity.TOP;
		else if ( hint.arrow_direction == ArrowDirection.RightTop )
			bubble_params.gravity = Gravity.LEFT|Gravity.BOTTOM;
		else if ( hint.arrow_direction == ArrowDirection.RightBottom )
			bubble_params.gravity = Gravity.LEFT|Gravity.TOP;

		// With an image, the image and text are stacked vertically in a column as wide as the
		// bubble, with the image first.
		if ( hint.image_id > 0 )
		{
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(size.x, ViewGroup.LayoutParams.WRAP_CONTENT);
			layout_params.gravity = Gravity.CENTER;
			layout_params.bottomMargin = dpToPx(10);
			layout.setLayoutParams(layout_params);
			layout.addView(createBubbleImage(hint));
			layout.addView(createBubbleText(hint, layout, size));
			bubble.addView(layout);
		}
		else
			bubble.addView(createBubbleText(hint, bubble, size));

		// The view id is the hint hash.
		bubble.setId(hint.getHash() );

		bubble.setLayoutParams(bubble_params);

		return bubble;
	}

	private View createBubbleImage(Hint hint)
	{
		final Context context = m_root.getContext();
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.bottomMargin = dpToPx(10);
		imageView.setLayoutParams(params);

		imageView.setImageResource(hint.image_id);

		return imageView;
	}

	private View createBubbleText(Hint hint, View hintView, Point size)
	{
		final Context context = m_root.getContext();
		TextView hintText = new TextView(context);

		// The text is the bubble width minus 10dp on each side, so a 300-pixel bubble at density 2
		// gives 260 pixels of text width.
		int offset = dpToPx(10);
		ViewGroup.MarginLayoutParams params = null;
		// The params type must match the parent, because createBubble passes either the bubble
		// FrameLayout or the image column LinearLayout.
		if ( hintView instanceof FrameLayout )
		{
			params = new FrameLayout.LayoutParams(size.x - 2*offset, ViewGroup.LayoutParams.WRAP_CONTENT);
			((FrameLayout.LayoutParams)params).gravity = Gravity.CENTER;
			((FrameLayout.LayoutParams)params).leftMargin = offset;
			((FrameLayout.LayoutParams)params).rightMargin = offset;
		}
		else if ( hintView instanceof LinearLayout )
		{
			params = new LinearLayout.LayoutParams(size.x - 2*offset, ViewGroup.LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams)params).gravity = Gravity.CENTER;
			((LinearLayout.LayoutParams)params).leftMargin = offset;
			((LinearLayout.LayoutParams)params).rightMargin = offset;
		}

		// A positive offset adds bottom margin and raises the text; a negative offset becomes a
		// negative top margin of the same size.
		if ( hint.text_vertical_offset > 0 )
			params.bottomMargin = dpToPx(hint.text_vertical_offset);
		else
		if ( hint.text_vertical_offset < 0 )
			params.topMargin = dpToPx(hint.text_vertical_offset);

		hintText.setLayoutParams(params);

		hintText.setGravity(Gravity.CENTER);
		Typeface tf = Fonts.get(context, "fonts/Roboto-Medium.ttf");
		hintText.setTypeface(tf);
		// Text size is in dp, not sp, at 14 on tablets and 12 elsewhere.
		final float text_size = isTablet() ? 14.0f : 12.0f;
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  text_size);
		hintText.setText( hint.getText( getRoot().getResources() ) );

		return hintText;
	}

	private ViewGroup createHintLayout(Context context, boolean createAppliesHints)
	{
		FrameLayout hint_layout = new FrameLayout(context);

		hint_layout.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
																  FrameLayout.LayoutParams.MATCH_PARENT) );

		// The overlay returns true for every touch, so touches never reach views under it, and any
		// touch hides all hints.
		View.OnTouchListener CL = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideAllHints();
				return true;
			}
		};

		hint_layout.setOnTouchListener(CL);

		return hint_layout;
	}

	private int getBubbleBgResource(Hint hint)
	{
		return 0;
	}

	/**
	 * The branches are tried in order and the first match wins; each match call may also set
	 * handled, which createHintView needs. KMarkColorsToApply appears twice: with an image it is
	 * centered here, without one it falls through to the last branch.
	 */
	private void handleGeneralHints(Hint hint)
	{
		if ( hint.match(KZoomByDoubleTap) )
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Blue;
			hint.arrow_direction = ArrowDirection.None;
			hint.gravity = Gravity.CENTER;
		}
		else if ( hint.match(KMarkColorsToApply) && hint.image_id > 0 )
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Blue;
			hint.arrow_direction = ArrowDirection.None;
			hint.gravity = Gravity.CENTER;
		}
		else if ( hint.match(KAdjustTextureWithThisMenu) ||
				  hint.match(KAdjustFilterWithThisMenu) ||
				  hint.match(KAdjustFrameWithThisMenu) )
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Red;
			hint.arrow_direction = ArrowDirection.RightTop;
			hint.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;

			// On a small tablet the top margin becomes 25 + 25 = 50dp.
			if ( isTablet() )
			{
				hint.margin_right = dpToPx(90);
				hint.margin_top = dpToPx(25);
				if (isSmallTablet()) hint.margin_top += dpToPx(25);
			}
			else
			{
				hint.margin_right = dpToPx(60);
				hint.margin_top = dpToPx(35);
			}

			// With a German locale the text is raised by a 10dp bottom margin.
			if ( m_root.getContext().getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(Locale.GERMAN.getLanguage()) )
				hint.text_vertical_offset = 10;
		}
		else if ( hint.match(KUseMaskOrGradient) )
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Red;
			// Tablets anchor the hint at the left menu offsets; phones center it without an arrow.
			if (isTablet())
			{
				hint.arrow_direction = ArrowDirection.LeftBottom;
				hint.margin_left = KLeftMenuHintX ;
				hint.margin_bottom = KLeftMenuHintY;
				hint.gravity = Gravity.BOTTOM|Gravity.LEFT;
			}
			else
			{
				hint.arrow_direction = ArrowDirection.None;
				hint.gravity = Gravity.CENTER;
			}

		}
		else if ( hint.match(KWithoutTexture) ||
				  hint.match(KWithoutFilter) ||
				  hint.match(KWithoutFrame) )
		{
			// This branch sets only the right and bottom margins, so the reset clears left and top
			// values left from an earlier pass over the same Hint object.
			hint.resetPosition();
			hint.bubble_size = BubbleSize.Medium;
			hint.bubble_color = BubbleColor.Blue;
			hint.gravity = Gravity.BOTTOM|Gravity.RIGHT;

			// A small tablet in portrait gets a LeftBottom arrow at 20dp right and 220dp bottom;
			// any other device gets RightBottom at 240dp on both.
			if ( isSmallTablet() && getOrientation() == KOrientationPortrait )
			{
				hint.arrow_direction = ArrowDirection.LeftBottom;

				hint.margin_right = dpToPx(20);
				hint.margin_bottom = dpToPx(220);
			}
			else
			{
				hint.arrow_direction = ArrowDirection.RightBottom;
				hint.margin_right = dpToPx(240);
				hint.margin_bottom = dpToPx(240);
			}
		}
		else if ( hint.match(KAdjustTexture) ||
				  hint.match(KAdjustFilter) ||
				  hint.match(KAdjustFrame) )
		{
			hint.bubble_size = BubbleSize.Medium;
			hint.bubble_color = BubbleColor.Red;

			hint.arrow_direction = ArrowDirection.LeftBottom;
 			hint.gravity = Gravity.BOTTOM|Gravity.LEFT;

			if (isTablet())
			{
				hint.margin_left = dpToPx(80);
				hint.margin_bottom = dpToPx(60);
			}
			else
			{
				hint.margin_left = dpToPx(50);
				hint.margin_bottom = dpToPx(30);
			}

		}
		else if ( hint.match(KAdjustTheGradientWidth) ||
				  hint.match(KSelectMode) ||
				  hint.match(KMarkColorsToApply) )
		{
			hint.bubble_size = isTablet() ? BubbleSize.Big : BubbleSize.Small;
			hint.bubble_color = BubbleColor.Red;
			hint.arrow_direction = ArrowDirection.LeftBottom;
			hint.gravity = Gravity.BOTTOM|Gravity.LEFT;

			// The offsets are relative to the menu anchor; for example a phone without partial
			// apply gets 110 + 15 = 125dp left and 110 - 40 = 70dp bottom.
			if (isTablet())
			{
				hint.margin_left = KLeftMenuHintX + dpToPx(25);
				hint.margin_bottom = KLeftMenuHintY - dpToPx(20);
			}
			else
			{
				hint.margin_left = KLeftMenuHintX + dpToPx(15);
				hint.margin_bottom = KLeftMenuHintY - dpToPx(40);
			}
		}
	}

	/**
	 * It calls match, so a hint whose hash is listed is also marked handled as a side effect.
	 */
	private static boolean isGeneralHint(Hint hint)
	{
		for ( int hash : GeneralHints )
			if ( hint.match(hash) )
				return true;

		return false;
	}

	private boolean hasBeenSeen(Hint hint)
	{
		boolean result = false;
		// Keys are the hash in hex, so a hash of 255 is stored under "ff".
		final int hash = hint.getHash();

		if ( isGeneralHint(hint) )
		{
			// related hints share their seen state
			if ( hash == KAdjustTextureWithThisMenu || hash == KWithoutTexture || hash == KAdjustTexture )
			{
				// The three texture hints share one seen state, so any of their three keys being
				// true counts as seen for all of them; filter and frame are grouped the same way
				// below.
				if ( m_general_prefs.getBoolean( Integer.toHexString(KAdjustTextureWithThisMenu), false ) == true ||
					 m_general_prefs.getBoolean( Integer.toHexString(KWithoutTexture), false ) == true ||
					 m_general_prefs.getBoolean( Integer.toHexString(KAdjustTexture), false ) == true )
					return true;
			}
			else if ( hash == KAdjustFilterWithThisMenu || hash == KWithoutFilter || hash == KAdjustFilter )
			{
				if ( m_general_prefs.getBoolean( Integer.toHexString(KAdjustFilterWithThisMenu), false ) == true ||
					 m_general_prefs.getBoolean( Integer.toHexString(KWithoutFilter), false ) == true ||
					 m_general_prefs.getBoolean( Integer.toHexString(KAdjustFilter), false ) == true )
					return true;
			}
			else if ( hash == KAdjustFrameWithThisMenu || hash == KWithoutFrame || hash == KAdjustFrame )
			{
				if ( m_general_prefs.getBoolean( Integer.toHexString(KAdjustFrameWithThisMenu), false ) == true ||
					 m_general_prefs.getBoolean( Integer.toHexString(KWithoutFrame), false ) == true ||
					 m_general_prefs.getBoolean( Integer.toHexString(KAdjustFrame), false ) == true )
					return true;
			}
			else
				result = m_general_prefs.getBoolean( Integer.toHexString(hash), false );
		}

		else

			result = m_prefs.getBoolean( Integer.toHexString(hash), false );

		return result;
	}

	private void markHintAsSeen(Hint hint)
	{
		SharedPreferences.Editor preferences;

		if ( isGeneralHint(hint) )
			preferences = m_general_prefs.edit();
		else
			preferences = m_prefs.edit();

		// Only this hint's own key is written, and grouped hints share their seen state only when
		// read back in hasBeenSeen; commit writes synchronously on the calling thread and its
		// result is not checked.
		preferences.putBoolean( Integer.toHexString(hint.getHash()), true);
		preferences.commit();
	}

	private final void removeView(View view)
	{
		m_hint_layout.removeView(view);
		// Both maps are updated together so that each hash maps to one view and each view back to
		// its hash.
		final Integer hash = m_visible_view_hash_map.get(view);
		m_visible_view_hash_map.remove(view);
		m_visible_hash_view_map.remove(hash);

		// The empty overlay is removed from the root, so it no longer blocks touches once no hints
		// remain.
		if ( m_hint_layout.getChildCount() < 1 )
			m_root.removeView(m_hint_layout);
	}

	private void removeAllHints()
	{
		// The values are copied to an array first because removeView changes the map while the
		// loop runs.
		Object[] list = m_visible_hash_view_map.values().toArray();

		for ( Object object : list )
		{
			if ( object instanceof View )
				removeView((View)object);
		}
	}

	/**
	 * Volatile because it is read and reset from animation and posted callbacks as well as from
	 * the synchronized hideAllHints.
	 */
	private volatile boolean m_hide_hints_called;
	private final String KGeneralPrefs = "ToolHintsPrefs";

	/**
	 * Hash to view, used for duplicate checks and hiding by hint; the map below holds the reverse
	 * lookup for removeView.
	 */
	private HashMap<Integer, View> m_visible_hash_view_map;
	private HashMap<View, Integer> m_visible_view_hash_map;
	private ViewGroup m_root;
	private ViewGroup m_hint_layout;
	private SharedPreferences m_prefs;
	private SharedPreferences m_general_prefs;
	private Animation m_animation_in;
	private Animation m_animation_out;

	/**
	 * Returned by getOrientation.
	 */
	protected final int KOrientationLandscape = 1;
	protected final int KOrientationPortrait = 0;
}
