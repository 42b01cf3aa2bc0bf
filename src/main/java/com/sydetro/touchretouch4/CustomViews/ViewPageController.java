/*
 * Shows a horizontal row of equally wide page-indicator buttons, each a frame holding a centred
 * icon, and marks one of them as selected. setUpButtons rebuilds every button whenever the page
 * count changes. A click handler is attached only if a listener is already set when the buttons
 * are built; on a click it reports the button's index and selects that button. The size, drawable
 * and margin setters change the templates used for buttons built after the call.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydetro.touchretouch4.R;

public class ViewPageController extends LinearLayout 
{
	private int m_drawable;
	private int m_size;
	private LayoutParams m_button_params;
	private FrameLayout.LayoutParams m_icon_params;

	/**
	 * Four buttons are built in the constructor; they have no click handler because no listener
	 * exists yet.
	 */
	private int m_pages_count = 4;
	OnClickPageItemListener m_listener;
	
	public ViewPageController(Context context) 
	{
		super(context);
		m_pages_count = 4;
		init();
	}
	
	public ViewPageController(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		m_pages_count = 4;
		init();
	}
	
	private FrameLayout createBubbleButton()
	{
		FrameLayout button = new FrameLayout(getContext());
		button.setLayoutParams(m_button_params);
		{
			ImageView icon = new ImageView(getContext());
			icon.setLayoutParams(m_icon_params);
			icon.setBackgroundResource(m_drawable);
			button.addView(icon);
		}
		// The listener is checked when the button is built, so buttons made before setPagesCount
		// supplies a listener never respond to clicks.
		if(m_listener != null)
		{
			button.setOnClickListener( new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					FrameLayout button = null;
					// Finds the clicked button's index by scanning the children, so the reported
					// page stays correct after the buttons are rebuilt.
					for(int i = 0; i < getChildCount(); i++)
					{
						button = (FrameLayout) getChildAt(i);
						if(button == v)
						{
							m_listener.onClickPageItem(v, i);
							selectPage(i);
						}
					}
				}
			});
		}
		return button;
	}
	
	private void init()
	{
		m_drawable = R.drawable.circle_welcome_selector;
		m_size     = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
		// A width of 0 with weight 1 makes all buttons share the row width equally.
		m_button_params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		m_icon_params   = new FrameLayout.LayoutParams(m_size, m_size, Gravity.CENTER);
		
		setOrientation(HORIZONTAL);
		
		setUpButtons();
		
		selectPage(0);
	}
	
	private void setUpButtons()
	{
		this.removeAllViews();
		for( int i = 0; i < m_pages_count; i++ )
		{
			FrameLayout page_item_button = createBubbleButton();
			addView(page_item_button);
		}
	}
	
	public void selectPage(int page) 
	{
		View button = null;
		for(int i = 0; i < getChildCount(); i++)
		{
			button = getChildAt(i);
			// A page outside 0 to count−1 leaves every button unselected.
			if( i == page )
				button.setSelected(true);
			else
				button.setSelected(false);
		}
	}
	
	public void setBubbleMargins(int margin) 
	{
		// The margin is given in dp and converted to pixels; for example, 4 at density 2 becomes 8
		// px, applied on both sides of the one params object every button is given.
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
		m_button_params.rightMargin = margin;
		m_button_params.leftMargin = margin;
	}

	public void setBubbleSize(int dp) 
	{
		m_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
		// A new params object is created, so only icons built later, on the next setPagesCount,
		// get the new size.
		m_icon_params = new FrameLayout.LayoutParams(m_size, m_size, Gravity.CENTER);
	}
	
	public void setDrawable(int res_id)
	{
		m_drawable = res_id;
	}
	
	public void setPagesCount( int pages_count, OnClickPageItemListener listener )
	{
		m_pages_count = pages_count;
		m_listener    = listener;
		// The buttons are rebuilt here so they pick up the new count, the listener and any size or
		// drawable set earlier, and the first page is selected again.
		setUpButtons();
		selectPage( 0 );
	}
	
	public interface OnClickPageItemListener
	{
		public void onClickPageItem(View button, int page); 
	}
}
