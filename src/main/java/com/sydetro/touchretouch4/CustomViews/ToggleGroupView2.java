/*
 * Same arrow-over-toggle group, but its toggles sit in the left and right panels of a
 * CustomPanelSwitcher that must be its first child. They are not its direct children, so arrow
 * positions come from getLocationOnScreen of the toggle minus that of this group, not from getLeft
 * and getRight. toggleView applies the selection to both panels, and deselectView hides the arrow
 * while leaving the children's selected flags unchanged.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class ToggleGroupView2 extends ToggleGroupView {

    public ToggleGroupView2(Context context) {
                super(context);
                init();
        }

        public ToggleGroupView2(Context context, AttributeSet attrs) {
                super(context, attrs);
                init();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public ToggleGroupView2(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                init();
        }

/**
 * Selects only the child of this panel equal to v and clears the rest, calling setSelectedView
 * once per match.
 */
private void setSelected(ViewGroup Group, View v){
	int count = Group.getChildCount();
    for (int i = 0; i < count; ++i)
    {
        View child = Group.getChildAt(i);
        boolean sel = child == v;
        child.setSelected(sel);
        if (sel) {
				setSelectedView(v);
		} 
    }
}

/**
 * Slides the arrow down out of view, since the stored selection is still set when setSelectedView
 * runs.
 */
public void deselectView()
{
	setSelectedView(null);
}	



    @Override
    protected void drawArrow(Canvas canvas)
    {	
    	int x = 0;
    	if (m_arrow_animation != null)
        {
            Transformation t = new Transformation();
            m_arrow_animation.getTransformation(SystemClock.uptimeMillis(), t);
            Matrix m = t.getMatrix();
            m_matrix.set(m);
            canvas.drawBitmap(m_arrow, m_matrix, null);
            invalidate();
            if (m_arrow_animation.hasEnded())
            {
                m_arrow_animation = null;
                m_arrow_animation = null;
                m_matrix.reset();
            }
        }
        else if (m_selected_view != null)
        {
        	int l[] = new int [2];
		    int r[] = new int [2];

		    // positions are taken on screen, since the selected view may sit in a nested panel
		    this.m_selected_view.getLocationOnScreen(l);
		    this.getLocationOnScreen(r);
		    // With d as the toggle's left offset from this group, (d + d + width) / 2 is its
		    // centre. Screen lefts 300 and 100, width 80 and arrow 20 give d = 200, centre 240 and
		    // x = 230.
		    x = (int) ( (l[0] - r[0] + (l[0] - r[0] + this.m_selected_view.getWidth())) / 2  - m_arrow_rect.width()/2);

        	canvas.translate(x, 0.0f);
            canvas.drawBitmap(m_arrow, m_matrix, null);
            canvas.translate(-x, 0.0f);
        }
    }


    @Override
    protected void setSelectedView(View view)
    {	
    	float x0; 
    	float x1; 
		float y0; 
		float y1;
    	int l[];
	    int r[];


        if (view == null && m_selected_view != null)
        {      
        	 l = new int [2];
    	     r = new int [2];

 	     this.m_selected_view.getLocationOnScreen(l);
 	     this.getLocationOnScreen(r);
 	     // Same centring in float: offset plus half of the width left over beside the arrow.
 	     x0 = l[0] - r[0] + (this.m_selected_view.getWidth() - m_arrow_rect.width()) / 2;    
 	     x1 = x0;
             
            y0 = 0;
            y1 = m_arrow_rect.height();
            m_arrow_animation = m_arrow_animation = new TranslateAnimation(x0, x1, y0, y1);
        }
        else if (view != null && m_selected_view == null)
        {
            l = new int [2];
            r = new int [2];

    	     view.getLocationOnScreen(l);
    	     this.getLocationOnScreen(r);
    	     x0 = l[0] - r[0] + (view.getWidth() - m_arrow_rect.width()) / 2;    
    	     x1 = x0;
            
            y0 = m_arrow_rect.height();
            y1 = 0;
            m_arrow_animation = m_arrow_animation = new TranslateAnimation(x0, x1, y0, y1);
        }
        else if (view != null && m_selected_view != null)
        {
        	l = new int [2];
    	     r = new int [2];

    	     // A separate array is used for the old view because l later receives the new view's
    	     // location; r is read once and serves both.
    	     int l1[] = new int[2];
    	     this.m_selected_view.getLocationOnScreen(l1);
    	     this.getLocationOnScreen(r);
    	     x0 = l1[0] - r[0] + (this.m_selected_view.getWidth() - m_arrow_rect.width()) / 2;    
    	     
    	     
	     view.getLocationOnScreen(l);
	     x1 = l[0] - r[0] + (view.getWidth() - m_arrow_rect.width()) / 2;  
	       
            float y = 0;
            m_arrow_animation = m_arrow_animation = new TranslateAnimation(x0, x1, y, y); 
        }
        if (m_arrow_animation != null)
        {
            m_arrow_animation.setDuration(300);
            m_arrow_animation.initialize(
                    (int)m_arrow_rect.width(), (int)m_arrow_rect.height(),
                    getMeasuredWidth(), getMeasuredHeight());
            m_arrow_animation.start();
        }
        m_selected_view = m_selected_view = view;
        invalidate();
    }
    
    /**
     * Does nothing to selection unless child 0 is a CustomPanelSwitcher. Both panels are passed
     * through setSelected, so the match in either panel is selected and every other toggle in both
     * is cleared.
     */
    public void toggleView(View view)
    {
        if ( 0 < getChildCount() )
       { 
            View frame = getChildAt(0);
            if ( frame instanceof  CustomPanelSwitcher )
            {
                CustomPanelSwitcher switcher = (CustomPanelSwitcher) frame;
                ViewGroup tools_panel = (ViewGroup) switcher.getLeftPanel();
                ViewGroup adj_panel = (ViewGroup) switcher.getRightPanel();
   
		        setSelected(tools_panel, view);
                setSelected(adj_panel, view);   
             }
       }
    invalidate();    
 }
    
}
