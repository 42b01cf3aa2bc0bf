/*
 * Shows dismissible hint bubbles over a tool's screen and remembers which hints the user has
 * already seen. A subclass supplies a root view group. showHint asks createHintView to build a
 * view for a Hint, and handleGeneralHints picks that view's bubble size, color, arrow corner and
 * margins; attachHint then adds the view to a single full-screen frame that sits on the root only
 * while it holds hints. Two maps keep each visible hash paired with its view, so that detachHint,
 * hideAllHints and recreateHints can remove them. Seen flags are stored in SharedPreferences:
 * hints listed in GeneralHints go to one shared file, and all other hints go to a file for each
 * subclass.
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.MainActivity;

import java.util.HashMap;
import java.util.Locale;

@SuppressLint("UseSparseArrays")
public abstract class ToolHints
{
	/**
	 * Hint ids that handleGeneralHints and hasBeenSeen compare against Hint.getHash() through
	 * match, so a Hint built from one of these ids gets the layout and seen grouping defined for
	 * it here.
	 */
	public static final int KAdjustFilter = 0;
	public static final int KWithoutFilter = 0;
	public static final int KMarkColorsToApply = 0;
	public static final int KAdjustTexture = 0;
	public static final int KWithoutTexture = 0;
	public static final int KUseMaskOrGradient = 0;
	public static final int KAdjustTheGradientWidth = 0;
	public static final int KSmartApplicationMode = 0;
	public static final int KZoomByDoubleTap = 0;
	public static final int KAdjustFrame = 0;
	public static final int KWithoutFrame = 0;
	public static final int KSelectMode = 0;
	public static final int KAdjustFilterWithThisMenu = 0;
	public static final int KAdjustTextureWithThisMenu = 0;
	public static final int KAdjustFrameWithThisMenu = 0;
	/**
	 * Membership in this list decides, through isGeneralHint, whether a hint's seen flag goes to
	 * the shared general preferences file instead of the per-tool file.
	 */
	private static final int[] GeneralHints = 
	{
		KAdjustFilter,
		KAdjustFilterWithThisMenu,
		KWithoutFilter,
		KMarkColorsToApply,
		KAdjustTexture,
		KAdjustTextureWithThisMenu,
		KWithoutTexture,
		KUseMaskOrGradient,
		KAdjustTheGradientWidth,
		KSmartApplicationMode,
		KZoomByDoubleTap,
		KAdjustFrame,
		KAdjustFrameWithThisMenu,
		KWithoutFrame,
		KSelectMode
	};

	/**
	 * Describes one hint: the string resources for its text, an optional image, and layout fields
	 * that handleGeneralHints fills in before createHintView reads them.
	 */
	public static class Hint
	{
		/**
		 * One or more string resource ids; getText joins them and getHash combines them into the
		 * key used for maps, view ids and preferences.
		 */
		private final int[] string_id;
		public final int image_id;
		/**
		 * Becomes true on the first successful match and is never cleared, so later mismatches
		 * don't undo it.
		 */
		private boolean handled;
		
		/**
		 * Multi-string hint with no image; image_id -1 fails the image_id > 0 checks, so no image
		 * view is built.
		 */
		public Hint(int[] string_id)
		{
			this.string_id = string_id;
			image_id = -1;
			handled = false;
		}
		
		public Hint(int string_id)
		{
			this(string_id, -1);
		}
		
		/**
		 * Wraps the single id in a one-element array, so getText and getHash treat every hint the
		 * same way.
		 */
		public Hint(int string_id, int image_id)
		{
            this.string_id = new int[1];
            this.string_id[0] = string_id;
			this.image_id = image_id;
            handled = false;
        }

		/**
		 * Joins the strings in order, with a blank line between each pair; for ids {a, b} the
		 * result is text(a) + "\n\n" + text(b). If the running text is null, no further pieces are
		 * appended.
		 */
		public String getText(Resources r)
		{
			int count = this.string_id.length;
			String text = (String) r.getText(this.string_id[0]);
			for (int i = 1; i < count; i++)
			{
				if (text != null)
					text += "\n\n" + (String) r.getText(this.string_id[i]);
			}
			return text;
		}
		
		/**
		 * A single id is its own hash; several ids are summed, so {3, 5} gives 8. Different id
		 * sets can therefore give equal sums, and such hints would share a map slot and a seen
		 * flag.
		 */
		public Integer getHash()
		{
			int count = this.string_id.length;
			if (count == 1)
				return this.string_id[0];
			else
			{
				int sum_hash = 0;
				for (int i = 0; i < count; i++)
				{
					sum_hash += string_id[i];
				}
				return sum_hash;
			}
		}
		
		/**
		 * Compares the hash with the given id. As a side effect, the first true result marks the
		 * hint handled, which createHintView later requires; every match call, including those in
		 * isGeneralHint, can set it.
		 */
		public boolean match(int hash)
		{
            if (handled)
				return getHash().intValue() == hash;
			else
			{
				handled = (getHash().intValue() == hash);
				return handled;
			}
		}
		
		public boolean isHandled()
		{
			return handled;
		}
		
		/**
		 * Defaults used when no branch of handleGeneralHints overrides them; the package-private
		 * fields below are set per branch, and fields a branch doesn't set keep their earlier
		 * values.
		 */
		public BubbleSize bubble_size = BubbleSize.Big;
		public BubbleColor bubble_color = BubbleColor.Red;
		ArrowDirection arrow_direction = ArrowDirection.LeftTop;
		int margin_left;
		int margin_right;
		int margin_bottom;
		int margin_top;
		int gravity;
		/**
		 * Vertical nudge in dp for the text: positive becomes a bottom margin and negative a top
		 * margin in createBubbleText.
		 */
		int text_vertical_offset;
		/**
		 * Clears the margins, gravity and arrow so a branch starts from a known position. Bubble
		 * size, color and text_vertical_offset are left as they were.
		 */
		protected void resetPosition()
		{
			margin_left = margin_right = margin_bottom = margin_top = 0;
			arrow_direction = ArrowDirection.None;
			gravity = 0;
		}
	}

	/**
	 * Offsets in px for hints that point at the left menu; the constructor sets them from device
	 * type and hasPartialApply.
	 */
	protected final int KLeftMenuHintX;
	protected final int KLeftMenuHintY;
	public enum BubbleSize {Big, Medium, Small}
	public enum BubbleColor {Red, Blue}
	
	private final String KGeneralPrefs = "ToolHintsPrefs";
	/**
	 * Per-subclass preferences file, named after the runtime class, so each tool tracks its own
	 * non-general hints.
	 */
	private SharedPreferences m_prefs; // identification of tool
	private SharedPreferences m_general_prefs;
	
	private ViewGroup m_root; // Parent of all hints
	/**
	 * Full-screen frame that holds every visible hint view. It is added to m_root on the first
	 * attach and removed when its last child goes.
	 */
	private ViewGroup m_hint_layout; // hint_view_map hash values are mapped into this layout.
	/**
	 * Guards hideAllHints so that only one removal runs at a time. It is reset only after the
	 * removal has finished.
	 */
	private volatile boolean m_hide_hints_called;
	/**
	 * Both maps are kept in step: attachHint puts into both and removeView removes from both, so a
	 * hash and its view can be looked up from either side.
	 */
	private HashMap<Integer, View> m_visible_hash_view_map;
	private HashMap<View, Integer> m_visible_view_hash_map;
	private Animation m_animation_in;
	private Animation m_animation_out;
	
	public static enum ArrowDirection {LeftTop, LeftBottom, RightTop, RightBottom, None}

	/**
	 * Called from the base constructor, before any subclass field initializers have run, so
	 * implementations must not rely on subclass fields.
	 */
	public abstract boolean hasPartialApply();

	public abstract boolean needToUpdateOnOrientationChange();

	/**
	 * Depends on m_root, so it may be called only after the constructor has assigned the root.
	 */
	protected final boolean isTablet()
	{
		return Device.getType(m_root.getContext()) == 2;
	}

	protected final boolean isSmallTablet()
	{
		if (!isTablet())
		{
			return false;
		}
		return MainActivity.isThisASmallTablet(m_root.getContext());
	}

	protected final int KOrientationPortrait = 0;
	protected final int KOrientationLandscape = 1;
	/**
	 * Compares the current display size: wider than tall counts as landscape, and a square screen
	 * counts as portrait.
	 */
	protected final int getOrientation()
	{
		DisplayMetrics metrics = m_root.getContext().getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		return (width > height) ? KOrientationLandscape : KOrientationPortrait;
	}

	/** Constructor. Initializes hints layout on touch listener to dismiss all hints */
	public ToolHints(Context context, ViewGroup root, boolean usedOnTablets)
	{
		// Passes null animations, so hints appear without animation and are removed as soon as
		// they are hidden.
		this(context, root, null, null, usedOnTablets);
	}
	
	/** Constructor. Initializes hints layout on touch listener to dismiss all hints */
	@SuppressLint("ClickableViewAccessibility")
	public ToolHints(Context context, ViewGroup root,
					 Animation animation_in, Animation animation_out,
					 boolean usedOnTablets)
	{
		m_prefs = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		m_general_prefs = context.getSharedPreferences(KGeneralPrefs, Context.MODE_PRIVATE);

		m_root = root;
		// m_root must be assigned before this point, because isTablet, hasPartialApply-based
		// sizing and dpToPx all read it.
		m_hint_layout = createHintLayout(context, usedOnTablets);
		
		m_visible_hash_view_map = new HashMap<Integer, View>();
		m_visible_view_hash_map = new HashMap<View, Integer>();

		m_animation_in = animation_in;
		m_animation_out = animation_out;
		
		// Picks the left-menu anchor offsets. For example, a tablet without partial apply gets Y =
		// 170dp and X = 190dp; at density 2 these become 340px and 380px.
		if (isTablet())
		{
			if (hasPartialApply())
			{
				KLeftMenuHintY = KLeftMenuHintX = dpToPx(190);
			}
			else
			{
				KLeftMenuHintY = dpToPx(170);
				KLeftMenuHintX = dpToPx(190);
			}
		}
		else
		{
			if (hasPartialApply())
			{
				KLeftMenuHintY = KLeftMenuHintX = dpToPx(120);
			}
			else
			{
				KLeftMenuHintY = KLeftMenuHintX = dpToPx(110);
			}
		}
    }
	
	private ViewGroup createHintLayout(Context context, boolean usedOnTablets)
	{
		FrameLayout layout = new FrameLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		// Any touch on the full-screen layout hides all hints and consumes the event, so views
		// under the hints don't receive touches while hints are shown.
		layout.setOnTouchListener(new OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideAllHints(); return true;
			}
		});
		return layout;
	}
	
	protected final SharedPreferences getPreferences() { return m_prefs; }
	protected final ViewGroup getRoot() { return m_root; }
	
	/**
	 * Attaches views created by createHintView method to m_hintLayout.
	 */
	protected final void attachHint(Hint hint, View hint_view)
	{
		Integer hash = hint.getHash();
		// A view already shown under this hash stays in the map. Only the first view for a hash
		// is stored, added to the layout, animated and marked seen.
		View current_hint_view = m_visible_hash_view_map.get(hash);
		
		if (current_hint_view == null)
		{
			m_visible_hash_view_map.put(hash, hint_view);
			m_visible_view_hash_map.put(hint_view, hash);
			
			// The layout may have been taken off the root by removeView when its last hint left,
			// so it is added back before the new view goes in.
			ViewParent parent = m_hint_layout.getParent();
			if (parent != m_root)
				m_root.addView(m_hint_layout);
		
	        m_hint_layout.addView(hint_view);
	        
	        hint_view.requestLayout();
	        hint_view.invalidate();
	        
	        if (m_animation_in != null)
	        	hint_view.startAnimation(m_animation_in);

			// Only a newly attached view marks its hint as seen. A view skipped because its hash
			// is already shown does not write preferences again.
			markHintAsSeen(hint);
		}
	}
	
	/**
	 * Linear scan of GeneralHints that stops at the first hit. Because it calls match, it also
	 * marks the hint handled when a hit is found.
	 */
	private static boolean isGeneralHint(Hint hint)
	{
		boolean isGeneral = false;
		int general_hints_count = GeneralHints.length;
		for (int i = 0; i < general_hints_count; i++)
		{
			if (hint.match(GeneralHints[i]))
			{
				isGeneral = true;
				break;
			}
		}
		return isGeneral;
	}
	
	/**
	 * Key is the hash in hex, so hash 255 is stored as "ff". commit writes synchronously, so the
	 * flag is on disk before the method returns.
	 */
	private void markHintAsSeen(Hint hint)
	{
		boolean isGeneral = isGeneralHint(hint);
		SharedPreferences.Editor editor = isGeneral ? m_general_prefs.edit() : m_prefs.edit();

	    editor.putBoolean(Integer.toHexString(hint.getHash()), true);
	    editor.commit();
	}
	
	/**
	 * General hints are looked up in the shared file, in groups of three: if any one hint in a
	 * group has been seen, the whole group counts as seen. Any other hint is checked only under
	 * its own key.
	 */
	private boolean hasBeenSeen(Hint hint)
	{
	    Integer hash = hint.getHash();

	    boolean isGeneral = isGeneralHint(hint);
	    if (isGeneral)
	    {
			boolean result; 
			if (hash == KMarkColorsToApply || hash == KUseMaskOrGradient || hash == KAdjustTheGradientWidth)
			{
				result = m_general_prefs.getBoolean(Integer.toHexString(KMarkColorsToApply), false) ||
						 m_general_prefs.getBoolean(Integer.toHexString(KUseMaskOrGradient), false) ||
						 m_general_prefs.getBoolean(Integer.toHexString(KAdjustTheGradientWidth), false);
			}
			else if (hash == KAdjustFilter || hash == KAdjustFilterWithThisMenu || hash == KWithoutFilter)
			{
				result = m_general_prefs.getBoolean(Integer.toHexString(KAdjustFilter), false) ||
						 m_general_prefs.getBoolean(Integer.toHexString(KAdjustFilterWithThisMenu), false) ||
						 m_general_prefs.getBoolean(Integer.toHexString(KWithoutFilter), false);
			}
			else if (hash == KAdjustTexture || hash == KAdjustTextureWithThisMenu || hash == KWithoutTexture)
			{
				result = m_general_prefs.getBoolean(Integer.toHexString(KAdjustTexture), false) ||
						 m_general_prefs.getBoolean(Integer.toHexString(KAdjustTextureWithThisMenu), false) ||
						 m_general_prefs.getBoolean(Integer.toHexString(KWithoutTexture), false);
			}
			else
			{
				result = m_general_prefs.getBoolean(Integer.toHexString(hash), false);
			}
			return result;
	    }
	    else
	    {
	    	boolean result = m_prefs.getBoolean(Integer.toHexString(hash), false);
	    	return result;
	    }
	}

	/**
	 * Removes the view shown for a hash. If an out animation exists, removal waits for it to end;
	 * otherwise the view is removed immediately. Nothing happens if no view is shown for the hash.
	 */
	protected final void detachHint(Integer hint_hash)
	{
		View hint_view = m_visible_hash_view_map.get(hint_hash);
		if (hint_view != null)
		{
			if (m_animation_out != null)
			{
				// The listener is set on the shared out animation each time, so it replaces
				// whatever listener was there before.
				m_animation_out.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation arg0) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) { removeView(hint_view); }
				});
	        
				hint_view.startAnimation(m_animation_out);
			}
			else
			{
				removeView(hint_view);
			}
		}
	}
	
	/**
	 * Removing the view and both map entries together keeps the two maps in step. Dropping the
	 * empty layout from the root lets attachHint re-add it later.
	 */
	private final void removeView(View hint_view)
	{
		m_hint_layout.removeView(hint_view);
		
		Integer hash = m_visible_view_hash_map.get(hint_view);
		m_visible_view_hash_map.remove(hint_view);
		m_visible_hash_view_map.remove(hash);
		
    	if (m_hint_layout.getChildCount() < 1)
    	{
    		m_root.removeView(m_hint_layout);
    	}
	}
	
	/**
	 * Closes hint if it is visible.
	 * @param hint - the Hint to close.
	 */
	public final void hideHint(Hint hint)
	{
		detachHint(hint.getHash());
	}
	
	/** Plays the out animation if it is not null,
	 * then removes all hints from m_hintLayout in removeAllHints */
	public final synchronized void hideAllHints()
	{
		if (m_hide_hints_called)
			return; // Second call

		m_hide_hints_called = true;

		if (m_animation_out != null)
		{
			m_animation_out.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					removeAllHints();
					m_hide_hints_called = false;
				}

				@Override public void onAnimationRepeat(Animation animation) {}
				@Override public void onAnimationStart(Animation animation) {}
			});

			m_hint_layout.startAnimation(m_animation_out);
		}
		else
		{
			m_hint_layout.post(new Runnable()
	        {
				@Override public void run() { removeAllHints(); m_hide_hints_called = false; }
			});
		}
	}
	
	/** Removes all visible hints and shows them again without animations */
	public void recreateHints()
	{
		// Hints are read back from each view's tag, which createHintView sets, so each visible
		// view yields the Hint it was built from.
		Object[] hintViews = m_visible_hash_view_map.values().toArray();
		int count = hintViews.length;
		Hint[] hints = new Hint[count];

		int hintIndex = 0;
		for (Object hintView : hintViews)
		{
			if (hintView instanceof View)
			{
				hints[hintIndex] = (Hint)((View)hintView).getTag();
				hintIndex++;
			}
		}
		
		Animation a_in = m_animation_in;
		Animation a_out = m_animation_out;
		
		// Animations are cleared while hints are rebuilt so the views are re-added at once, and
		// then restored for later calls.
		m_animation_in = m_animation_out = null;
		
		removeAllHints();
		
		for (int i = 0; i < count; i++)
		{
			// showHint with default arguments skips the seen check. createHintView runs
			// handleGeneralHints again, so tablet and orientation-dependent positions are
			// recomputed for the current configuration.
			showHint(hints[i]);
		}
		
		m_hint_layout.requestLayout();
		m_hint_layout.invalidate();
		
		m_animation_in = a_in;
		m_animation_out = a_out;
	}
	
	private void removeAllHints()
	{
 		// Copies the values first, because removeView changes the map while this loop runs.
 		Object[] hint_views = m_visible_hash_view_map.values().toArray();
		
		for (Object hintView : hint_views)
		{
			if (hintView instanceof View)
			{
				removeView((View)hintView);
			}
		}
	}
	
	/** Shows a hint regardless of whether it was seen before */
	public final boolean showHint(Hint hint)
	{
		return showHint(hint, false);
	}
	
	/**
	 * With check_if_visible true, hints already marked as seen are skipped but still reported as
	 * true.
	 */
	public final boolean showHint(Hint hint, boolean check_if_visible)
	{
		return showHint(hint, check_if_visible, true);
	}
	
	/**
	 * Returns false only when createHintView yields no view, which happens when the hint was never
	 * handled by a match.
	 */
	public final boolean showHint(Hint hint, boolean check_if_visible, boolean force)
	{
		if (!force)
		{
			return true;
		}

		if (check_if_visible && hasBeenSeen(hint))
		{
			return true;
		}
		View hint_view = createHintView(hint);
		
		if (hint_view != null)
		{
			attachHint(hint, hint_view);
			return true;
		}
		return false;
	}

	public final synchronized boolean areHintsVisible()
	{
		return !m_visible_hash_view_map.isEmpty();
	}
	
	
	/**
	 * The first matching branch wins, so the order of branches matters. KSmartApplicationMode with
	 * an image is centered in blue; without an image it falls through to the medium red
	 * bottom-left branch. Each match call here can also mark the hint handled.
	 */
	private void handleGeneralHints(Hint hint)
	{
		if (hint.match(KZoomByDoubleTap) ||
			(hint.match(KSmartApplicationMode) && (hint.image_id > 0)))
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Blue;
			hint.arrow_direction = ArrowDirection.None;
			hint.gravity = Gravity.CENTER;
		}
		else if (hint.match(KWithoutFilter) ||
				 hint.match(KWithoutTexture) ||
				 hint.match(KWithoutFrame))
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Red;
			hint.arrow_direction = ArrowDirection.RightTop;
			hint.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			
			// On a small tablet, margin_top becomes 25dp + 25dp = 50dp, which is 100px at density
			// 2.
			if (isTablet())
			{
				hint.margin_right = dpToPx(90);
				hint.margin_top = dpToPx(25);
				if (isSmallTablet())
				{
					hint.margin_top += dpToPx(25);
				}
			}
			else
			{
				hint.margin_right = dpToPx(60);
				hint.margin_top = dpToPx(35);
			}
			
			Locale current_locale = m_root.getContext().getResources().getConfiguration().locale;
			// The German UI sets a 10dp bottom margin on the text.
			if (current_locale.getLanguage().equalsIgnoreCase(Locale.GERMAN.getLanguage()))
			{
				hint.text_vertical_offset = 10; // at bottom
			}
		}
		else if (hint.match(KSelectMode))
		{
			hint.bubble_size = BubbleSize.Big;
			hint.bubble_color = BubbleColor.Red;
			if (isTablet())
			{
				hint.arrow_direction = ArrowDirection.LeftBottom;
				hint.margin_left = KLeftMenuHintX;
				hint.margin_bottom = KLeftMenuHintY;
				hint.gravity = Gravity.BOTTOM|Gravity.LEFT;
			}
			else
			{
				hint.arrow_direction = ArrowDirection.None;
				hint.gravity = Gravity.CENTER;
			}
		}
		else if (hint.match(KMarkColorsToApply) ||
				 hint.match(KUseMaskOrGradient) ||
				 hint.match(KAdjustTheGradientWidth))
		{
			// Only this branch resets the position first, which clears margins and gravity left
			// over from earlier layouts of the same Hint.
			hint.resetPosition();
			hint.bubble_size = BubbleSize.Medium;
			hint.bubble_color = BubbleColor.Blue;
			hint.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			if (isSmallTablet() && (getOrientation() == KOrientationPortrait))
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
		else if (hint.match(KAdjustTexture) ||
				 hint.match(KAdjustFilter) ||
				 hint.match(KSmartApplicationMode))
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
		else if (hint.match(KAdjustTextureWithThisMenu) ||
				 hint.match(KAdjustFilterWithThisMenu) ||
				 hint.match(KAdjustFrameWithThisMenu))
		{
			if (isTablet())
			{
				hint.bubble_size = BubbleSize.Big;
			}
			else
			{
				hint.bubble_size = BubbleSize.Small;
			}
			hint.bubble_color = BubbleColor.Red;
			hint.arrow_direction = ArrowDirection.LeftBottom;
			hint.gravity = Gravity.BOTTOM|Gravity.LEFT;

			if (isTablet())
			{
				// Offsets from the left-menu anchor. For example, on a phone without partial
				// apply: margin_left = 110dp + 15dp = 125dp and margin_bottom = 110dp − 40dp =
				// 70dp.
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
	 * applyDimension multiplies dp by the display density, and the cast truncates: 6.5dp at
	 * density 1.5 is 9.75, which becomes 9px.
	 */
	protected final int dpToPx(float dp)
    {
    	Resources r = m_root.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
	}
	
	/** Creates hint view from hint */
	protected View createHintView(Hint hint)
	{
		// Layout is decided before any view is built. An unhandled hint yields null, which
		// showHint reports as false.
		handleGeneralHints(hint);

		if (!hint.isHandled())
		{
			return null;
		}

		Context context = m_root.getContext();
		FrameLayout hint_view = new FrameLayout(context);
		Point bubble_size = new Point();
        Point arrow_size = new Point();
        
        View bubble_view = createBubble(hint, bubble_size);
        hint_view.addView(bubble_view);
        // With no arrow, the hint view contains only the bubble, and createHintViewLayoutParams
        // sizes it to the bubble alone.
        if (hint.arrow_direction != ArrowDirection.None)
        {
        	View arrow_view = createArrow(hint, arrow_size);
	        hint_view.addView(arrow_view);
        }

        hint_view.setLayoutParams(createHintViewLayoutParams(hint, bubble_size, arrow_size));
        // The tag carries the Hint so that recreateHints can rebuild the view later.
        hint_view.setTag(hint);
        return hint_view;
	}
	
	/**
	 * With an arrow, the frame is wide enough for half the bubble plus the arrow, so the two
	 * overlap. For example, bubble 400x300, arrow 100x80 at density 2: width = 200 + 100 − 13 =
	 * 287, height = 300 + 80 − 40 = 340, and a tablet takes a further 20 off the height.
	 */
	private FrameLayout.LayoutParams createHintViewLayoutParams(Hint hint, Point bubbleSize, Point arrowSize)
	{
		FrameLayout.LayoutParams params = null;
		ArrowDirection d = hint.arrow_direction;
		if (d == ArrowDirection.LeftTop || d == ArrowDirection.LeftBottom ||
			d == ArrowDirection.RightTop || d == ArrowDirection.RightBottom)
		{
			int width = (int)(bubbleSize.x / 2 + arrowSize.x - dpToPx(6.5f));
			int height = bubbleSize.y + arrowSize.y - dpToPx(20);
			if(isTablet())
			{
				height -= dpToPx(10);
			}
			params = new FrameLayout.LayoutParams(width, height);
		}
		else if (d == ArrowDirection.None)
		{
			params = new FrameLayout.LayoutParams(bubbleSize.x, bubbleSize.y);
		}
		
		// Margins and gravity come from handleGeneralHints and place the hint inside the
		// full-screen layout.
		params.leftMargin = hint.margin_left;
		params.rightMargin = hint.margin_right;
		params.topMargin = hint.margin_top;
		params.bottomMargin = hint.margin_bottom;
		params.gravity = hint.gravity;
		return params;
	}
	
	private View createArrow(Hint hint, Point out_size)
	{
        Context context = m_root.getContext();
        ImageView arrow_view = new ImageView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The arrow sits in the corner named by the direction; createBubble puts the bubble in the
        // opposite corner.
        if (hint.arrow_direction == ArrowDirection.LeftTop)
        	params.gravity = Gravity.LEFT | Gravity.TOP;
        else if (hint.arrow_direction == ArrowDirection.LeftBottom)
        	params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        else if (hint.arrow_direction == ArrowDirection.RightTop)
        	params.gravity = Gravity.RIGHT | Gravity.TOP;
        else if (hint.arrow_direction == ArrowDirection.RightBottom)
        	params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        
        arrow_view.setImageResource(getBubbleBgResource(hint));
        
        Point drawable_size = getDrawableResourceSize(getBubbleBgResource(hint));
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        float density = dm.density;
        // The size is taken from the decoded bounds, halved with integer division, then scaled by
        // density: a width of 301 at density 2 gives 150 × 2 = 300.
        out_size.x = (int) (drawable_size.x / 2 * density);
        out_size.y = (int) (drawable_size.y / 2 * density);

        arrow_view.setLayoutParams(params);
        return arrow_view;
	}
	
	private View createBubble(Hint hint, Point out_bubbleSize)
	{
		Context context = m_root.getContext();
        FrameLayout bubble_view = new FrameLayout(context);
        
        int bubble_resid = getBubbleBgResource(hint);
        Point drawable_size = getDrawableResourceSize(bubble_resid);
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        float density = dm.density;
        out_bubbleSize.x = (int) (drawable_size.x / 2 * density);
        out_bubbleSize.y = (int) (drawable_size.y / 2 * density);
        
        bubble_view.setBackgroundResource(bubble_resid);

        FrameLayout.LayoutParams bubble_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        // The bubble is anchored opposite the arrow, so LeftTop puts the bubble at the bottom
        // right.
        if (hint.arrow_direction == ArrowDirection.LeftTop)
        	bubble_params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        else if (hint.arrow_direction == ArrowDirection.LeftBottom)
        	bubble_params.gravity = Gravity.RIGHT | Gravity.TOP;
        else if (hint.arrow_direction == ArrowDirection.RightTop)
        	bubble_params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        else if (hint.arrow_direction == ArrowDirection.RightBottom)
        	bubble_params.gravity = Gravity.LEFT | Gravity.TOP;

        // With an image, a vertical LinearLayout as wide as the bubble stacks the image above the
        // text; otherwise the text goes directly into the bubble frame.
        if (hint.image_id > 0)
        {
	        LinearLayout host_view = new LinearLayout(context);
	        host_view.setOrientation(LinearLayout.VERTICAL);
	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(out_bubbleSize.x, LayoutParams.WRAP_CONTENT);
	        params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
	        params.bottomMargin = dpToPx(10);
	        host_view.setLayoutParams(params);

            View image_view = createBubbleImage(hint);
	        host_view.addView(image_view);
	        
            View text_view = createBubbleText(hint, host_view, out_bubbleSize);
	        host_view.addView(text_view);

	        bubble_view.addView(host_view);
        }
        else
        {
	        View text_view = createBubbleText(hint, bubble_view, out_bubbleSize);
	        bubble_view.addView(text_view);
        }

        // The view id is set to the hint hash.
        bubble_view.setId(hint.getHash());
        bubble_view.setLayoutParams(bubble_params);
        
        return bubble_view;
	}
	
	private View createBubbleImage(Hint hint)
	{
        ImageView image_view = new ImageView(m_root.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		params.bottomMargin = dpToPx(10);
		image_view.setLayoutParams(params);
		image_view.setImageResource(hint.image_id);
		return image_view;
	}
	
	private View createBubbleText(Hint hint, View host_view, Point bubble_size)
    {
        Context context = m_root.getContext();
        TextView text_view = new TextView(context);

        int padding = dpToPx(10);
        ViewGroup.MarginLayoutParams params = null;
        // The text is 10dp narrower than the bubble on each side. Layout params must match the
        // host's type, so the host's class picks which params to build.
        int width = bubble_size.x - padding * 2;
        if (host_view instanceof FrameLayout)
        {
        	FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
	        p.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
	        p.leftMargin = p.rightMargin = padding;
	        params = p;
        }
        else if (host_view instanceof LinearLayout)
        {
        	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        	p.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        	p.leftMargin = p.rightMargin = padding;
        	params = p;
        }

        // A negative offset passes through dpToPx as a negative px value, so it pulls the text up
        // by that margin.
        if (hint.text_vertical_offset > 0)
        {
        	params.bottomMargin = dpToPx(hint.text_vertical_offset);
        }
        else if (hint.text_vertical_offset < 0)
        {
        	params.topMargin = dpToPx(hint.text_vertical_offset);
        }
        text_view.setLayoutParams(params);

        text_view.setGravity(Gravity.CENTER);

        Typeface typeface = Fonts.get(context, "fonts/Roboto-Medium.ttf");
        text_view.setTypeface(typeface);
        // The size is in dp, so it scales with density: 14 on tablets and 12 on other devices.
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isTablet()? 14 : 12);

		text_view.setText(hint.getText(getRoot().getResources()));
    	return text_view;
    }
    
    /**
     * inJustDecodeBounds reads only the bitmap's dimensions without allocating pixels, so outWidth
     * and outHeight are filled while no bitmap is returned.
     */
    protected final Point getDrawableResourceSize(int resid)
    {
        Resources r = m_root.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(r, resid, options);
        
        int width = options.outWidth;
        int height = options.outHeight;
        
        return new Point(width, height);
    }
    
	private int getBubbleBgResource(Hint hint)
    {
    	int bubble_resid = 0;
		return bubble_resid;
    }
}
