/*
 * Detects a two-finger tap: returns true on an ACTION_POINTER_UP with two pointers when no
 * ACTION_MOVE came since the last down or pointer-up.
 */
package com.sydetro.touchretouch.Utils;

import android.view.MotionEvent;
import android.view.View;

public class TwoFingersSingleTouchListener implements View.OnTouchListener
{
	int max_clicks = 0;
	boolean is_move = false;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {

			case MotionEvent.ACTION_DOWN:
			{
				is_move = false;
				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				is_move = true;
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
			{
				// A three-finger gesture raises max_clicks to 3, so its two-pointer lift fails the
				// check and resets the counter.
				if(max_clicks < event.getPointerCount())
					max_clicks = event.getPointerCount();

				if(!is_move && event.getPointerCount() == 2 && max_clicks == 2)
				{
					max_clicks = 0;
					return true;
				}

				if(event.getPointerCount() == 2)
					max_clicks = 0;

				is_move = false;
				break;
			}
		}

		return false;
	}
}
