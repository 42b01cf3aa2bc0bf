/*
 * Consumes a two-finger touch whose second finger lands within 500 ms of the last unconsumed one,
 * as a two-finger double tap; every other event returns false.
 */
package com.sydetro.touchretouch.Utils;

import android.view.MotionEvent;
import android.view.View;

public class TwoFingersDoubleTouchListener implements View.OnTouchListener
{
	long lastTapTimeMs = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		if ((action == MotionEvent.ACTION_POINTER_DOWN) && (event.getPointerCount() == 2))
		{
				if (System.currentTimeMillis() - lastTapTimeMs < 500)
					return true;
				lastTapTimeMs = System.currentTimeMillis();
		}

		return false;
	}
}
