/*
 * A horizontal scroll view that shows one of two side-by-side panels, each sized to the switcher
 * itself. init builds a horizontal container holding the left and right LinearLayouts.
 * onSizeChanged gives each panel the switcher's width and height and keeps the view on the right
 * panel when that is the active one. switchPanels smooth-scrolls to the other panel and flips
 * m_active_left_panel. It never intercepts touches meant for its children.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class TwoPanelSwitcher extends HorizontalScrollView
{
	public TwoPanelSwitcher(Context context)
	{
		super(context);
		m_active_left_panel = true;
		init();
	}

	public TwoPanelSwitcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_active_left_panel = true;
		init();
	}

	public TwoPanelSwitcher(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_active_left_panel = true;
		init();
	}

	public boolean getActivePanel() { return m_active_left_panel; }

	public View getLeftPanel() { return m_left_panel; }

	public View getRightPanel() { return m_right_panel; }

	void init()
	{
		if (Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		setHorizontalScrollBarEnabled(false);

		m_container = m_container = new LinearLayout(getContext());
		m_container.setOrientation(LinearLayout.HORIZONTAL);
		m_container.setVisibility(VISIBLE);

		addView(m_container);

		m_left_panel = m_left_panel = new LinearLayout(getContext());
		m_left_panel.setBackgroundColor(Color.WHITE);
		m_left_panel.setOrientation(LinearLayout.HORIZONTAL);

		m_container.addView(m_left_panel);

		m_right_panel = m_right_panel = new LinearLayout(getContext());
		m_right_panel.setBackgroundColor(Color.WHITE);
		m_right_panel.setOrientation(LinearLayout.HORIZONTAL);

		m_container.addView(m_right_panel);
	}

	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// With a width of 720, each panel is 720 wide and the container 1440, so the right panel's
		// left edge is 720.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		m_left_panel.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(w, h);
		m_right_panel.setLayoutParams(params);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(2 * w, 2 * h);
		m_container.setLayoutParams(flp);

		measureChildren(0, 0);
		if (!m_active_left_panel)
		{
			// Posted so the scroll runs after layout has applied the new panel sizes and the right
			// panel's left is current.
			post(new Runnable()
			{
				@Override
				public void run()
				{
					scrollTo(m_right_panel.getLeft(), 0);
				}
			});
		}
	}

	/**
	 * Only records the flag; the view scrolls to match it on the next onSizeChanged.
	 */
	public void setActivePanel(boolean _left)
	{
		m_active_left_panel = m_active_left_panel = _left;
	}

	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		m_listener = m_listener = listener;
	}

	/**
	 * Scrolls to whichever panel is not active and flips the flag at once, before the scroll
	 * finishes.
	 */
	public void switchPanels()
	{
		if (m_active_left_panel)
		{
			smoothScrollTo(m_right_panel.getLeft(), 0);
			m_active_left_panel = false;
		}
		else
		{
			smoothScrollTo(0, 0);
			m_active_left_panel = true;
		}
	}

	/**
	 * True while the left panel is the one shown.
	 */
	private boolean m_active_left_panel = true;

	private LinearLayout m_container;

	private OnClickListener m_listener;

	private LinearLayout m_left_panel;

	LinearLayout m_right_panel;
}
