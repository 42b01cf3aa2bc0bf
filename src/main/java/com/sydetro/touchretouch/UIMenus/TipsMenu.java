/*
 * A tip toast panel that shows a message and hides itself after about a second without updates.
 * The message text and last action time are static, so a new instance built in init shows the last
 * tip again and restarts the auto-hide timer.
 */
package com.sydetro.touchretouch.UIMenus;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;

public class TipsMenu extends MenuPanel implements View.OnClickListener, View.OnTouchListener
{
	public static final int DURATION = 300;
	public static final int KAutoHidePanelTimeMs = 1000;
	private View tipContainer;
	private TextView text;
	/**
	 * Static, so it is shared across all instances; it blocks a second show animation while one is
	 * still running.
	 */
	private static boolean mAnimationInProgress;
	private static String message = "";
	/**
	 * Zero means no tip has been shown yet, so init skips the restore.
	 */
	private static long last_action_time = 0;

	public TipsMenu(UIMenu _menu)
	{
		super(_menu);
	}

	@Override
	protected void init(Bundle _state)
	{
		tipContainer = findViewById(R.id.viewTip);
		text = (TextView) findViewById(R.id.txtTip);
		if(last_action_time != 0)
		{
			text.setText(message);
			mView.setTag(R.id.lastModifiedTimeTag, last_action_time);
			hideViewAfterDelay(KAutoHidePanelTimeMs, mView);
		}
	}

	@Override
	protected void showMenu(OnCompleteListener _listener)
	{
		AnimationWrapper.showMenuWithAlpha(mView, _listener);
	}

	@Override
	protected void hideMenu(OnCompleteListener _listener)
	{
		AnimationWrapper.hideMenuWithAlpha(mView, _listener);
	}

	public void show(final String _tipText, int _translationY)
	{
		text.setText(message = _tipText);

		text.setTypeface(Fonts.get(this.getContext(), "fonts/Roboto-Regular.ttf"));

		// A negative translation keeps the container where it is.
		if (_translationY >= 0)
			tipContainer.setTranslationY(_translationY);

		// The text and timer still update during a running show animation; only the animation
		// itself is not started again.
		if (!mAnimationInProgress)
		{
			mAnimationInProgress = true;
			show(() -> mAnimationInProgress = false);
		}

		// Each call restamps the view, which pushes back the auto-hide, so rapid tips keep the
		// panel visible.
		last_action_time = setViewLastActionTime(mView);
		hideViewAfterDelay(KAutoHidePanelTimeMs, mView);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.btnBack:
			case R.id.btnCancel:
				hide();
				break;
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.view_tip_panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning true consumes every touch event delivered to this listener.
		return true;
	}
}
