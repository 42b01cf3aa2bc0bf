/*
 * Static helpers that stamp a view with its last action time in a tag, run an action once a delay
 * has passed with no newer stamp, and find a view's Activity by unwrapping its context.
 */
package com.sydetro.touchretouch.UIMenus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.View;

import com.sydetro.touchretouch.R;

public class UIHelper
{
	synchronized static public long setViewLastActionTime(View view)
	{
		long time = System.currentTimeMillis();
		view.setTag(R.id.lastModifiedTimeTag, time);
		return time;
	}

	static public void runViewActionAfterDelay(View view, long delayTime, Runnable action)
	{
		// The Handler binds to the calling thread's Looper. A newer stamp reschedules for another
		// full delay, e.g. stamp at 0, restamp at 600, delay 1000: at 1000 only 400 ms have
		// passed, so the check repeats at 2000 and runs.
		new Handler().postDelayed(() ->
		{
			if (System.currentTimeMillis() - getViewLastActionTime(view) >= delayTime)
			{
				Activity attachedActivity = getActivity(view);
				attachedActivity.runOnUiThread(action);
			}
			else
			{
				UIHelper.runViewActionAfterDelay(view, delayTime, action);
			}

		}, delayTime);

	}

	synchronized private static long getViewLastActionTime(View view)
	{
		// The view must already carry a stamp, because the tag is cast to Long and unboxed.
		return (Long) view.getTag(R.id.lastModifiedTimeTag);
	}

	private static Activity getActivity(View viewInActivity)
	{

		Context context = viewInActivity.getContext();
		// Walks the chain of base contexts until it finds an Activity, and returns null if none is
		// found.
		while (context instanceof ContextWrapper)
		{
			if (context instanceof Activity)
			{
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
