/*
 * Frame layout that passes every touch event seen during interception to an optional
 * GestureDetector, then returns the default interception result so children still get the events.
 * The detector is built from the listener given to setOnGestureListener and dropped when that
 * listener is null.
 */
package com.sydetro.photoeditor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GestureView extends FrameLayout
{
	private final static String TAG = "GestureView";
	private final static boolean DEBUG = false;
	final void log(String message)
	{
		if(DEBUG) Log.d(TAG, message);
	}

	private GestureDetector m_detector;
	
	public GestureView(Context context) {
		super(context);
		init();
	}

	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GestureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		log("dispatchTouchEvent = " + ev.getActionMasked());
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Runs from every constructor, so a subclass override runs before that subclass's own field
	 * initializers. The added full-size child consumes every touch that reaches it, so each
	 * gesture's down event finds a target and later events keep passing through
	 * onInterceptTouchEvent.
	 */
	protected void init() 
	{
		View view = new View(getContext());
		view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		addView(view);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		log("onInterceptTouchEvent = " + ev.getActionMasked());
		if(m_detector != null) m_detector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	public void setOnGestureListener(GestureDetector.OnGestureListener listener)
	{
		if(listener == null) m_detector = null;
		else			     m_detector = new GestureDetector(getContext(), listener);
	}
}
