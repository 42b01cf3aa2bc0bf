/*
 * Consumes a second finger that lands within 500 ms of the last accepted one and passes every
 * other event on.
 */
package com.sydetro.touchretouch4.Utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ClickableViewAccessibility")
public class TwoFingersDoubleTouchListener implements View.OnTouchListener {

	long lastTapTimeMs = 0;
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_POINTER_DOWN:
			int pointer_count = event.getPointerCount();
			if(pointer_count == 2){
				// A consumed tap leaves the stored time unchanged, so taps at 0, 300 and 700 ms
				// give pass, consume, pass.
				if(System.currentTimeMillis() - lastTapTimeMs < 500){
					return true;
				}
				lastTapTimeMs = System.currentTimeMillis();
			}
			break;
		}
		return false;
	}

}
