/*
 * Scrolls a view's content linearly from (0,0) to the target offset, or, with hide set, from the
 * target back to (0,0), calling scrollTo on every frame.
 */
package com.sydetro.touchretouch4.Utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScrollToAnimation extends Animation {
	private View m_view;
	private int m_to_x; private int m_to_y;
	private boolean m_hide;

	public ScrollToAnimation(View view, int x, int y, boolean hide){
		m_view = view;
		m_to_x = x;
		m_to_y = y;
		
		m_hide = hide;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float k;

		// Example: target x of 300 at time 0.25 scrolls to 75 when showing and 225 when hiding;
		// the products are truncated to int.
		if (m_hide)
			k = 1.f - interpolatedTime;
		else
			k = interpolatedTime;

		int x = (int) (k * m_to_x);
		int y = (int) (k * m_to_y);

		m_view.scrollTo(x, y);
	}
}
