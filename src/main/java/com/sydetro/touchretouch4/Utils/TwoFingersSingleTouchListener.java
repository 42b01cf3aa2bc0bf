package com.sydetro.touchretouch4.Utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes the pointer-up that ends a two-finger tap with no move event since the touch began or
 * the last pointer-up.
 * Everything else is passed on.
 */
@SuppressLint("ClickableViewAccessibility")
public class TwoFingersSingleTouchListener implements View.OnTouchListener {

	int max_clicks=0;
	boolean is_move = false;
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			is_move = false;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			if(max_clicks < event.getPointerCount())
				max_clicks = event.getPointerCount();
			if(!is_move){
				int pointer_count = event.getPointerCount();
				// max_clicks holds the most pointers seen in the gesture, so a gesture that ever
				// had three fingers is not taken as a two-finger tap.
				if(pointer_count == 2 && max_clicks==2){
					max_clicks = 0;
					return true;
				}
								
			}
			if(event.getPointerCount()==2)
				max_clicks = 0;
			// Every pointer-up clears the move flag, so the next tap starts fresh.
			is_move = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			is_move = true;
			break;

		}
		return false;
	}

}
