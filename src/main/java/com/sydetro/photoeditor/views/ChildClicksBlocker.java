/*
 * Frame layout that, while blocking is on, intercepts every touch event, so no child receives
 * touches; a child in the middle of a gesture gets a cancel event instead.
 */
package com.sydetro.photoeditor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ChildClicksBlocker extends FrameLayout {

	private boolean m_block_child_clicks;

	public ChildClicksBlocker(Context context) {
		super(context);
	}
	
	public ChildClicksBlocker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ChildClicksBlocker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void blockAllChildClicks()
	{
		m_block_child_clicks = true;
	}
	
	public void unblockAllChildClicks()
	{
		m_block_child_clicks = false; 
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Intercepted events go to this layout's own onTouchEvent.
		return m_block_child_clicks ? true : false;
	}
}
