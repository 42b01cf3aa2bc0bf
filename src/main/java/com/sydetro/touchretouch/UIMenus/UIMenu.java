/*
 * Base class for this app's menus. Each constructor installs a view-state factory that maps a
 * widget to the state class for its type. Views from inflateMenu and addMenuView get the Roboto
 * Light face across their whole hierarchy. setViewEnabled hands the enabled and selected update to
 * performUIAction. State saving is switched off for every menu of this class unless a subclass
 * overrides it.
 */
package com.sydetro.touchretouch.UIMenus;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.ui.PhotoEditorActivity;
import com.sydetro.photoeditor.ui.ViewState;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.CustomViews.CustomPanelSwitcher;
import com.sydetro.touchretouch.CustomViews.ModeSwitcher;
import com.sydetro.touchretouch.CustomViews.NonSwipableViewPager;
import com.sydetro.touchretouch.CustomViews.ProgressView;
import com.sydetro.touchretouch.CustomViews.States.CustomPanelSwitcherState;
import com.sydetro.touchretouch.CustomViews.States.ModeSwitcherState;
import com.sydetro.touchretouch.CustomViews.States.NonSwipableViewPagerState;
import com.sydetro.touchretouch.CustomViews.States.SeekBarState;
import com.sydetro.touchretouch.CustomViews.States.TextViewState;
import com.sydetro.touchretouch.CustomViews.States.ViewPagerState;
import com.sydetro.touchretouch.R;

import java.util.ArrayList;

public abstract class UIMenu extends com.sydetro.photoeditor.ui.UIMenu implements ViewTreeObserver.OnPreDrawListener {

	public static final String KLayoutIdKey = "layout_id";

	public static final int KAutoHideTimeMs = 900;

	/**
	 * Animation resource ids: a fade in and out, plus one show and one hide animation for each
	 * screen edge.
	 */
	public static final int KAnimFadeIn = R.anim.fade_in;

	public static final int KAnimFadeOut = R.anim.fade_out;

	public static final int KAnimHideBottom = R.anim.hide_bottom;

	public static final int KAnimHideLeft = R.anim.hide_left;

	public static final int KAnimHideRight = R.anim.hide_right;

	public static final int KAnimHideTop = R.anim.hide_top;

	public static final int KAnimShowBottom = R.anim.show_bottom;

	public static final int KAnimShowLeft = R.anim.show_left;

	public static final int KAnimShowRight = R.anim.show_right;

	public static final int KAnimShowTop = R.anim.show_top;

	protected static final float KMinProgressValue = 0.5f;

	protected ProgressView mProgressView;

	protected FrameLayout mProgressViewWrapper;

	public UIMenu(PhotoEditorActivity aContext, ViewGroup aContainer, int aContainerId) {
		super(aContext, aContainer, aContainerId);
		// The tests run in order, and a view matching an earlier test never reaches a later one.
		// Buttons and other TextView subclasses get a TextViewState, and NonSwipableViewPager is
		// tested before ViewPager. A view matching none of the types falls back to a plain
		// ViewState.
		setViewStateFactory((v) -> {
			if (v instanceof SeekBar) {
				return new SeekBarState((SeekBar) v);
			} else if (v instanceof TextView) {
				return new TextViewState((TextView) v);
			} else if (v instanceof NonSwipableViewPager) {
				return new NonSwipableViewPagerState(v);
			} else if (v instanceof ViewPager) {
				return new ViewPagerState(v);
			} else if (v instanceof CustomPanelSwitcher) {
				return new CustomPanelSwitcherState((CustomPanelSwitcher) v);
			} else if (v instanceof ModeSwitcher) {
				return new ModeSwitcherState((ModeSwitcher) v);
			}
			return new ViewState(v);
		});
	}

	public UIMenu(PhotoEditorActivity aContext, ViewGroup i_container, Bundle savedInstanceState) {
		super(aContext, i_container, savedInstanceState);
		// Same factory as the other constructor, so menus restored from a Bundle map views to the
		// same state classes.
		setViewStateFactory((v) -> {
			if (v instanceof SeekBar) {
				return new SeekBarState((SeekBar) v);
			} else if (v instanceof TextView) {
				return new TextViewState((TextView) v);
			} else if (v instanceof NonSwipableViewPager) {
				return new NonSwipableViewPagerState(v);
			} else if (v instanceof ViewPager) {
				return new ViewPagerState(v);
			} else if (v instanceof CustomPanelSwitcher) {
				return new CustomPanelSwitcherState((CustomPanelSwitcher) v);
			} else if (v instanceof ModeSwitcher) {
				return new ModeSwitcherState((ModeSwitcher) v);
			}
			return new ViewState(v);
		});
	}

	@Override
	public PhotoEditorActivity getContext() {
		return super.getContext();
	}

	@Override
	protected ArrayList<View> inflateMenu(Context aContext, LayoutInflater aInflater, ViewGroup aContainer,
		int aContainerId) {
		// Only the root views returned by the superclass are walked here. applyFontToViewHierarchy
		// then descends into their children.
		ArrayList<View> views = super.inflateMenu(aContext, aInflater, aContainer, aContainerId);
		for (View view : views) {
			applyFontToViewHierarchy(view);
		}
		return views;
	}

	public final void applyFontToViewHierarchy(View view) {
		// The face is fetched from Fonts on every call rather than cached in this class.
		Typeface light = Fonts.get(getContext(), "fonts/Roboto-Light.ttf");
		Fonts.applyFontToViewHierarchy(view, light);
	}

	@Override
	protected synchronized void addMenuView(View view) {
		// The font is applied before the view is handed to the superclass, so views added after
		// inflation also get Roboto Light.
		applyFontToViewHierarchy(view);
		super.addMenuView(view);
	}

	protected void updateViewEnabled(final View view) {
		// Re-applies the view's current enabled flag, which also brings its selected flag into
		// line with it.
		setViewEnabled(view, view.isEnabled());
	}

	protected void setViewEnabled(final View view, final boolean enabled) {
		performUIAction(() -> {
			// The null check runs inside the deferred action, so a null view is ignored rather
			// than failing.
			if (view == null) return;
			view.setEnabled(enabled);
			// The selected flag mirrors the enabled flag, so drawables keyed on the selected state
			// follow the enabled state.
			view.setSelected(enabled);
		});
	}

	@Override
	protected boolean isStateSavingEnabled() {
		// Returns false, so state saving is disabled for every subclass that does not override
		// this.
		return false;
	}

	@Override public final boolean onPreDraw() {
		// Returning true lets every draw pass proceed. The method is final, so subclasses cannot
		// cancel drawing through this listener.
		return true;
	}

}
