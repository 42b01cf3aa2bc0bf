/*
 * A confirm popup pointing at an anchor view that records whether the user chose to revert.
 * Tapping the background sets RESULT_CANCELED and tapping the revert button sets RESULT_OK; both
 * hide the popup, and the caller reads the choice through getResult. Showing and hiding fade over
 * 200 ms while the navigation and status bar colours are blended step by step.
 */
package com.sydetro.touchretouch.UIMenus;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;

public class RevertToOriginalDialog extends PointerDialog implements View.OnClickListener
{
	public final static int RESULT_CANCELED = 0;
	public final static int RESULT_OK = 1;
	public static final int DURATION = 200;

	private View mArrow;
	private View mPanel;

	/**
	 * Starts at 0, which equals RESULT_CANCELED, until a button is clicked.
	 */
	private int mResult;

	public RevertToOriginalDialog(UIMenu _menu)
	{
		super(_menu);
	}

	public RevertToOriginalDialog(UIMenu _menu, Bundle _state)
	{
		super(_menu, _state);
	}

	@Override
	protected void init(Bundle _state)
	{
		mArrow = findViewById(R.id.arrow);
		mPanel = findViewById(R.id.panel);

		setOnClickListener(R.id.groupParamsRoot, this);
		setOnClickListener(R.id.btnRevert, this);
	}

	@Override
	protected void onInitComplete(boolean _restored)
	{
		super.onInitComplete(_restored);
		Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
	}

	public void show(final View _anchor)
	{
		_anchor.post(() ->
		{
			int[] location = new int[2];
			_anchor.getLocationInWindow(location);
			int[] parentLocation = new int[2];
			((View) _anchor.getParent()).getLocationInWindow(parentLocation);
			// x is the anchor's horizontal centre in the window, and y is its bottom edge relative
			// to its parent's top, e.g. anchor at (100, 500), 60 by 40, parent top 450 gives (130,
			// 90).
			setCoordinates(mPanel, mArrow, location[0] + _anchor.getWidth() / 2f, location[1] - parentLocation[1] + _anchor.getHeight());
			show((OnCompleteListener)null);
		});
	}

	@Override
	protected void showMenu(OnCompleteListener _listener)
	{
		AnimationWrapper.showMenuWithAlpha(mView, (long) DURATION, _listener, new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator _animation)
			{
				int color1 = mContext.getResources().getColor(R.color.main_color, mContext.getTheme());
				int color2 = mContext.getResources().getColor(R.color.panels_background_color, mContext.getTheme());
				// Passes the animation fraction so the bars blend between the two colours as the
				// alpha changes; the flag is true when showing and false when hiding.
				Device.updateNavigationAndStatusBarColor(mContext, color1, color2, true, _animation.getAnimatedFraction());
			}
		});
	}

	@Override
	protected void hideMenu(OnCompleteListener _listener)
	{
		AnimationWrapper.hideMenuWithAlpha(mView, (long) DURATION, _listener, new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator _animation)
			{
				int color1 = mContext.getResources().getColor(R.color.main_color, mContext.getTheme());
				int color2 = mContext.getResources().getColor(R.color.panels_background_color, mContext.getTheme());
				Device.updateNavigationAndStatusBarColor(mContext, color1, color2, false, _animation.getAnimatedFraction());
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.groupParamsRoot:
				mResult = RESULT_CANCELED;
				hide();
				break;
			case R.id.btnRevert:
				mResult = RESULT_OK;
				hide();
				break;
		}
	}

	public int getResult()
	{
		return mResult;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.view_revert_to_original;
	}
}
