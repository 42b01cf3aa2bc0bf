/*
 * Switches between two white panels that sit side by side in a horizontal scroller, each sized to
 * the whole view. switchPanels smooth-scrolls to the other panel and flips a flag that is true
 * while the left panel is showing. onSizeChanged resizes both panels to the new size and scrolls
 * straight back to the right panel if it was active.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class TwoPanelSwitcher extends HorizontalScrollView {

	private boolean m_active_left_panel = true;
	private LinearLayout		m_left_panel;
	private LinearLayout		m_right_panel;
	private LinearLayout m_container;
	private View.OnClickListener m_listener;
	
	public TwoPanelSwitcher(Context context) {
		super(context);
		init();
	}
	public TwoPanelSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public TwoPanelSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning false means this scroller never takes a touch stream away from the panels'
        // children.
        return false;
    }
    @Override
    public void setOnClickListener(OnClickListener l)
    {
    	// The listener is stored in a field only and is not handed to View's own click handling.
    	m_listener = l;
    }
	void init()
	{
		if(Looper.myLooper() == null)
			Looper.prepare();
		
	    setHorizontalScrollBarEnabled(false);
	    
	    m_container = new LinearLayout(getContext());
	    m_container.setOrientation(LinearLayout.HORIZONTAL);
	    m_container.setVisibility(View.VISIBLE);
	    addView(m_container);
	    
	    m_left_panel = new LinearLayout(getContext());
	    m_left_panel.setBackgroundColor(Color.WHITE);
	    m_left_panel.setOrientation(LinearLayout.HORIZONTAL);
	    m_container.addView(m_left_panel);
	    
	    m_right_panel = new LinearLayout(getContext());
	    m_right_panel.setBackgroundColor(Color.WHITE);
	    m_right_panel.setOrientation(LinearLayout.HORIZONTAL);
	    m_container.addView(m_right_panel);
	}
	   
	public void switchPanels()
	{
		// After layout, the right panel's left edge is its x offset in the container, which is the
		// view width, so this scrolls exactly one panel over.
		if(m_active_left_panel)
			smoothScrollTo(m_right_panel.getLeft(), 0);
		else
		smoothScrollTo(0, 0);
		m_active_left_panel = !m_active_left_panel;
	}

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
      m_left_panel.setLayoutParams(layoutParams);
      
      layoutParams = new LinearLayout.LayoutParams(w, h); 
      m_right_panel.setLayoutParams(layoutParams);
      
      
      m_container.setLayoutParams(new FrameLayout.LayoutParams(w*2, h*2));
        measureChildren(0, 0);
        // The scroll is posted so it runs after the new panel widths are laid out. For example, if
        // the width changes from 1080 to 1920, the view scrolls to 1920 rather than the old 1080.
        if(!m_active_left_panel)
        {
        	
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
	public View getLeftPanel()
	{
		return m_left_panel;
	}
	public View getRightPanel()
	{
		return m_right_panel;
	}
	/**
	 * Returns true while the left panel is active.
	 */
	public boolean getActivePanel()
	{
		return m_active_left_panel;
	}
	public void setActivePanel(boolean active_left)
	{
		// Only the flag changes here with no scroll, so the view jumps to the right panel only on
		// a later onSizeChanged.
		m_active_left_panel = active_left;
	}
}
