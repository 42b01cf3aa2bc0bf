/*
 * Shows a panel whose width follows the screen's shorter side, cut to 60% on tablets, with its
 * text in Roboto Regular. init sizes the container and onInitComplete applies the font to the same
 * view subtree. show fades the panel in over 200 ms, while hide runs a zero-length fade-out whose
 * end callback starts hiding and removes the panel.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.R;

public class ConvertTo360Panel extends MenuPanel
{
	/**
	 * A zero duration makes the fade-out end at once, so removal is not visibly delayed.
	 */
	public static final int DURATION_HIDE = 0;
	public static final int DURATION_SHOW = 200;

	public ConvertTo360Panel(UIMenu menu)
	{

		super(menu);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.view_convert_to_360_panel;
	}

	@Override
	public void hide()
	{
		hideView(m_view, getAnimation(R.anim.fade_out, DURATION_HIDE,
				new AnimationEndListener()
				{
					@Override
					public void complete()
					{
						// These run only from the animation's end callback, after the fade-out has
						// finished.
						onStartHiding();
						remove();
					}
				}));

	}

	@Override
	protected void init(Bundle data)
	{
		View parent = findViewById(R.id.convertTo360);
		setTabletWidth(parent);

	}

	@Override
	protected void onInitComplete(boolean was_attached)
	{
		super.onInitComplete(was_attached);
		Fonts.applyFontToViewHierarchy(findViewById(R.id.convertTo360), Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));

	}

	protected void setTabletWidth(View parent)
	{

		DisplayMetrics metrics = new DisplayMetrics();
		m_context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mWidth;
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Using the shorter side gives the same width in portrait and landscape, e.g. 1080x1920
		// and 1920x1080 both give 1080.
		if (width < height)
		{
			mWidth = width;
		} else
		{
			mWidth = height;
		}
		// device type 2: tablet
		if (Device.getType(getContext()) == Device.TABLET)
		{
			// The compound assignment truncates the double back to int, e.g. 1600 becomes 960 and
			// 1081 becomes 648.
			mWidth *= 0.60;
		}
		ViewGroup.LayoutParams lp = parent.getLayoutParams();
		// The params object from getLayoutParams is changed in place; setLayoutParams is not
		// called.
		lp.width = mWidth;

	}

	@Override
	public void show()
	{
		showView(m_view, getAnimation(R.anim.fade_in, DURATION_SHOW));
	}
}
