/*
 * Base class for the app's menus, extending the editor's menu class. Its constructors install a
 * view-state factory that maps the app's widgets to their state classes, and every view it
 * inflates or adds gets a light Roboto typeface. A tool-progress view is run to its maximum and
 * faded out when the tool ends. A zoom readout is hidden by a background thread once no action has
 * touched it for a given delay, and the zoom view plus its timestamp tag are shared under the
 * object's lock. The static getAllMenusRects collects the bounds stored as tags on the visible or
 * animating views of all menus, and the nested RectF keeps such bounds in step with a running
 * animation.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.IViewStateFactory;
import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.enums.ProgressType;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.ui.PhotoEditorActivity;
import com.sydetro.photoeditor.ui.ViewState;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.CustomViews.CustomPanelSwitcher;
import com.sydetro.touchretouch4.CustomViews.HiddenButtonView;
import com.sydetro.touchretouch4.CustomViews.HideableHeaderView;
import com.sydetro.touchretouch.CustomViews.NonSwipableViewPager;
import com.sydetro.touchretouch4.CustomViews.ProgressView;
import com.sydetro.touchretouch4.CustomViews.States.CustomPanelSwitcherState;
import com.sydetro.touchretouch4.CustomViews.States.HiddenButtonViewState;
import com.sydetro.touchretouch4.CustomViews.States.HideableHeaderViewState;
import com.sydetro.touchretouch4.CustomViews.States.NonSwipableViewPagerState;
import com.sydetro.touchretouch4.CustomViews.States.SeekBarState;
import com.sydetro.touchretouch4.CustomViews.States.TextViewState;
import com.sydetro.touchretouch4.CustomViews.States.ToggleGroupViewState;
import com.sydetro.touchretouch4.CustomViews.States.ToggleGroupViewState2;
import com.sydetro.touchretouch4.CustomViews.States.TwoWaySeekBarState;
import com.sydetro.touchretouch4.CustomViews.States.ViewPagerState;
import com.sydetro.touchretouch4.CustomViews.ToggleGroupView;
import com.sydetro.touchretouch4.CustomViews.ToggleGroupView2;
import com.sydetro.touchretouch4.CustomViews.TwoWaySeekBar;
import com.sydetro.touchretouch4.R;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public abstract class UIMenu extends com.sydetro.photoeditor.ui.UIMenu
		implements ViewTreeObserver.OnPreDrawListener {

	/**
	 * Makes two passes over the menus. The first sums view counts to size the array, and the
	 * second fills it under each menu's lock. Views with no rect leave their slots null at the
	 * end, so callers must skip nulls. For example, 5 views of which 2 are hidden give 3 rects
	 * followed by 2 nulls. The cast assumes every registered menu is of this class.
	 */
	public static UIMenu.RectF[] getAllMenusRects() {
		int count = 0;
		for (com.sydetro.photoeditor.ui.UIMenu menu : getUIMenus())
			count += menu.getMenuViewsCount();
		final UIMenu.RectF rects[] = new UIMenu.RectF[count];
		int cnt = 0;
		for (com.sydetro.photoeditor.ui.UIMenu menu : getUIMenus())
			synchronized (menu) {
				for (int i = 0, c = menu.getMenuViewsCount(); i < c; ++i) {
					final UIMenu.RectF r = ((UIMenu) menu).getMenuViewRect(i);
					if (r != null)
						rects[cnt++] = r;
				}
			}
		return rects;
	}

	/**
	 * Always false, so onPreDraw never calls measureMenuRects.
	 */
	public static final boolean drawBlurredBackground() {
		return false;
	}

	public UIMenu(PhotoEditorActivity context, ViewGroup menuViewsContainer,
	              int menuLayout) {
		super(context, menuViewsContainer, menuLayout);

		// Checks run in order and the first match wins. Any view matching none of them gets a
		// plain ViewState.
		setViewStateFactory(new IViewStateFactory() {
			@Override
			public ViewState createViewState(View view) {
				if (view instanceof TwoWaySeekBar)
					return new TwoWaySeekBarState((TwoWaySeekBar) view);
				if (view instanceof SeekBar)
					return new SeekBarState((SeekBar) view);
				if (view instanceof TextView)
					return new TextViewState((TextView) view);
				if (view instanceof NonSwipableViewPager)
					return new NonSwipableViewPagerState((NonSwipableViewPager) view);
				if (view instanceof ViewPager)
					return new ViewPagerState((ViewPager) view);
				if (view instanceof ToggleGroupView)
					return new ToggleGroupViewState((ToggleGroupView) view);
				if (view instanceof ToggleGroupView2)
					return new ToggleGroupViewState2((ToggleGroupView2) view);
				if (view instanceof HiddenButtonView)
					return new HiddenButtonViewState((HiddenButtonView) view);
				if (view instanceof HideableHeaderView)
					return new HideableHeaderViewState((HideableHeaderView) view);
				if (view instanceof CustomPanelSwitcher)
					return new CustomPanelSwitcherState((CustomPanelSwitcher) view);
				return new ViewState(view);
			}
		});

	}

	public UIMenu(PhotoEditorActivity context,
	              ViewGroup menuViewsContainer, Bundle savedInstanceState) {
		super(context, menuViewsContainer, savedInstanceState);
		// Same mapping as the layout constructor. It is set only after the superclass constructor
		// returns, so it is not in effect during that constructor.
		setViewStateFactory(new IViewStateFactory() {
			@Override
			public ViewState createViewState(View view) {
				if (view instanceof TwoWaySeekBar)
					return new TwoWaySeekBarState((TwoWaySeekBar) view);
				if (view instanceof SeekBar)
					return new SeekBarState((SeekBar) view);
				if (view instanceof TextView)
					return new TextViewState((TextView) view);
				if (view instanceof NonSwipableViewPager)
					return new NonSwipableViewPagerState((NonSwipableViewPager) view);
				if (view instanceof ViewPager)
					return new ViewPagerState((ViewPager) view);
				if (view instanceof ToggleGroupView)
					return new ToggleGroupViewState((ToggleGroupView) view);
				if (view instanceof ToggleGroupView2)
					return new ToggleGroupViewState2((ToggleGroupView2) view);
				if (view instanceof HiddenButtonView)
					return new HiddenButtonViewState((HiddenButtonView) view);
				if (view instanceof HideableHeaderView)
					return new HideableHeaderViewState((HideableHeaderView) view);
				if (view instanceof CustomPanelSwitcher)
					return new CustomPanelSwitcherState((CustomPanelSwitcher) view);
				return new ViewState(view);
			}
		});

	}

	@Override
	synchronized protected void addMenuView(final View view) {
		// The font is applied before the superclass adds the view, so the view is already styled
		// when it appears.
		applyFontToViewHierarchy(view);
		super.addMenuView(view);
	}

	public final void applyFontToViewHierarchy(final View view) {
		final Typeface typeface = Fonts.get(getContext(), "fonts/Roboto-Light.ttf");
		Fonts.applyFontToViewHierarchy(view, typeface);
	}

	@Override
	public PhotoEditorActivity getContext() {
		return (PhotoEditorActivity) super.getContext();
	}

	synchronized protected void hideZoomValue(final AnimationEndListener listener) {
		if (m_zoom_info != null) {

			// Captured in a local because the field is cleared below before the fade ends. The
			// callback removes this captured view and then notifies the listener.
			final View zoom = m_zoom_info;
			hideView(m_zoom_info.findViewById(R.id.viewZoom),
					getAnimation(KAnimFadeOut, 200, new AnimationEndListener() {
						@Override
						public void complete() {
							postRemoveMenuView(zoom);
							if (listener != null)
								listener.complete();
						}
					})
			);
			// Cleared at once, so later calls see no zoom view while the fade is still running.
			m_zoom_info = null;
		} else if (listener != null)
			listener.complete();
	}

	/**
	 * Falls back to zero if the tag is missing or there is no zoom view. An elapsed-time check
	 * then sees the delay as passed and stops waiting.
	 */
	final synchronized long getZoomLastActionTime() {
		try {
			return (Long) m_zoom_info.getTag(R.id.lastModifiedTimeTag);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public void				hideToolProgress() {
		// Removal is deferred: the bar is sped to its maximum, and only when it reports finish is
		// the wrapper faded out on the UI thread.
		if (m_progress_view == null) return;
		final Runnable remove = new Runnable() {
			@Override
			public void run() {
				removeMenuView(m_progress_view_wrapper, getAnimation(KAnimFadeOut, 200));
				// The field is cleared only once removal runs, so notifyToolProgress keeps
				// updating the bar until then.
				m_progress_view = null;
			}
		};

		m_progress_view.setOnProgressListener(new ProgressView.OnProgressListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				performUIAction(remove);
			}
		});
		m_progress_view.accelerateToMaxProgressValue();
	}

	@Override
	protected void			hideZoomValue() {
		hideZoomValue(null);
	}

	/**
	 * Each call starts its own thread, which wakes every tenth of the delay and hides once the
	 * time since the last action exceeds the delay. With 900 ms, checks fall at 90, 180, … 900
	 * (not yet over) and 990 ms, where it hides. After hiding clears the zoom view, the timestamp
	 * reads as zero, so any other waiting thread also stops at its next check.
	 */
	protected void			hideZoomValueAfterDelay(final long timeMS) {
		if (m_zoom_info == null) return;
		(new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						// A delay under 10 ms makes every sleep zero. An interruption is logged
						// and the loop goes on.
						Thread.sleep(timeMS / 10);
					} catch (InterruptedException e) {
						e.printStackTrace();
						SystemOperations.e("hideZoomValueAfterDelay " + e);
					}
					long delta = System.currentTimeMillis() - getZoomLastActionTime();
					if (delta > timeMS) {
						// The hide is posted to the UI thread, since this loop runs on a
						// background thread.
						performUIAction(new Runnable() {
							@Override
							public void run() {
								hideZoomValue();
							}
						});
						break;
					}
				}
			}
		}).start();
	}

	@Override
	protected ArrayList<View> inflateMenu(final Context context, final LayoutInflater inflater,
	                                      final ViewGroup menuViewsContainer,
	                                      final int menuLayout) {
		// Each top-level inflated view is styled together with all its descendants.
		final ArrayList<View> viewsList = super.inflateMenu(context, inflater,
				menuViewsContainer, menuLayout);
		for (View view : viewsList)
			applyFontToViewHierarchy(view);
		return viewsList;
	}

	@Override
	protected boolean isStateSavingEnabled() {
		// Returning false turns off state saving for these menus.
		return false;
	}

	@Override
	public void notifyToolProgress(final float progress) {
		// Read into a local because the removal runnable in hideToolProgress may null the field
		// between the check and the call.
		final ProgressView progress_view = m_progress_view;
		if (progress_view == null) return;
		progress_view.setProgress(progress);
	}

	synchronized protected void setZoomLastActionTime() {
		if (m_zoom_info == null) return;
		// The timestamp lives as a tag on the zoom view and is read back by getZoomLastActionTime,
		// which drives the auto-hide loop.
		m_zoom_info.setTag(R.id.lastModifiedTimeTag, System.currentTimeMillis());
	}

	@Override
	public void				showToolProgress(final ProgressType type) {
		// The progress type is ignored. The no-argument overload does nothing here, so subclasses
		// override it to show their progress.
		showToolProgress();
	}

	public void				showToolProgress() {
	}

	/**
	 * The engine's requests to the menu. One that the menu does not handle is answered with an
	 * empty value.
	 */
	public PEAValue doAction(final int action, final PEAValue value1, final PEAValue value2) {
		return new PEAValue();
	}

	/**
	 * Lets go of every menu view that is still held down, once the image has taken the touch.
	 */
	protected void releaseAllGLButtons() {
		for (View view : getMenuViews())
			view.setPressed(false);
	}

	@Override
	public void showZoomValue(int zoom) {
	}

	protected void			measureMenuRects() {
	}

	/**
	 * Returns null when there is no view at the index or the view has no rect to report.
	 */
	private synchronized RectF getMenuViewRect(final int view_index) {
		final View view = getMenuView(view_index);
		if (view == null)
			return null;
		return getMenuViewRect(view);
	}

	synchronized protected RectF getMenuViewRect(final View view) {
		// A view that is still animating counts even when not visible, so a menu fading out keeps
		// its bounds until its animation is cleared. The result is whatever rect was stored under
		// the tag, or null.
		if (view.getVisibility() == View.VISIBLE || view.getAnimation() != null)
			return (RectF) view.getTag(R.id.menuViewRectTag);
		return null;
	}

	protected void			setViewEnabled(final View view, final boolean enabled) {
		setViewEnabled(view, enabled, DRAWABLE_LEFT);
	}

	/**
	 * drawable_pos indexes the compound drawables in left, top, right, bottom order, as the
	 * DRAWABLE_ constants do. The view must be a ViewGroup whose first child is a TextView with a
	 * drawable at that position. Disabling multiplies that drawable by a fixed colour, and
	 * enabling clears the filter; all of this runs via performUIAction.
	 */
	protected void setViewEnabled(final View view, final boolean enabled,
	                              final int drawable_pos) {
		performUIAction(new Runnable() {

			@Override
			public void run() {
				// The null check sits inside the runnable, so a null view is skipped only once the
				// action runs.
				if (view == null) return;
				view.setEnabled(enabled);
				Drawable[] drawables = ((TextView) ((ViewGroup) view).getChildAt(0)).getCompoundDrawables();
				PorterDuffColorFilter cf = enabled ? null :
						new PorterDuffColorFilter(0xFFB7B2B0, PorterDuff.Mode.MULTIPLY);
				drawables[drawable_pos].setColorFilter(cf);
			}
		});
	}

	protected void			updateViewEnabled(final View view) {
		// Reapplies the tint so the drawable matches the view's current enabled state.
		setViewEnabled(view, view.isEnabled(), DRAWABLE_LEFT);
	}

	protected void			updateViewEnabled(final View view, final int drawable_pos) {
		setViewEnabled(view, view.isEnabled(), drawable_pos);
	}

	@Override
	public final boolean onPreDraw() {
		if (drawBlurredBackground())
			measureMenuRects();
		// Returning true lets the pending draw go ahead.
		return true;
	}

	@SuppressWarnings("ConstantConditions")
	public static class RectF extends android.graphics.RectF {
		private Animation m_animation;
		private int m_view_visibility;
		private Transformation m_transforamtion = new Transformation();

		public void setAnimation(Animation animation, int visibility) {
			m_animation = animation;
			m_view_visibility = visibility;
		}

		public void updateBounds(long now) {
			if (m_animation == null)
				return;
			// A start time of -1 means the animation has not started yet.
			if (m_animation.getStartTime() != -1) {
				m_animation.getTransformation(now, m_transforamtion);
				m_transforamtion.getMatrix().mapRect(this);
			} else if (m_view_visibility == View.VISIBLE)
				left = right = top = bottom = 0.0f;
		}
	}

	/**
	 * Indices into the four-element array from getCompoundDrawables.
	 */
	protected static final int DRAWABLE_LEFT = 0;
	protected static final int DRAWABLE_TOP = 1;
	protected static final int DRAWABLE_RIGHT = 2;
	protected static final int DRAWABLE_BOTTOM = 3;

	protected static final float KMinProgressValue = 0.5f;
	protected ProgressView m_progress_view;
	protected View m_progress_view_wrapper;
	protected View m_zoom_info;

	private final int[] m_location = new int[2];

	public static final int			KAutoHideTimeMs = 900;
	public static final String KLayoutIdKey = "layout_id";

	public static final int	KAnimFadeIn = R.anim.fade_in;
	public static final int	KAnimFadeOut = R.anim.fade_out;
	public static final int	KAnimHideTop = R.anim.hide_top;
	public static final int	KAnimShowTop = R.anim.show_top;
	public static final int	KAnimHideBottom = R.anim.hide_bottom;
	public static final int	KAnimShowBottom = R.anim.show_bottom;
	public static final int	KAnimHideRight = R.anim.hide_right;
	public static final int	KAnimShowRight = R.anim.show_right;
	public static final int	KAnimHideLeft = R.anim.hide_left;
	public static final int	KAnimShowLeft = R.anim.show_left;
}
