/*
 * A vertical LinearLayout that animates its own height to a target size over a given duration,
 * optionally reporting the end to a listener.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sydetro.photoeditor.ui.AnimationEndListener;

public class AnimatedExpandableView extends LinearLayout {
	
	public AnimatedExpandableView(Context context) {
		super(context);
		init(context);
	}
	
	public AnimatedExpandableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	void init(Context context) {
		setOrientation(VERTICAL);
	}
	
	public void resizeTo(int size, int duration) {
		resizeTo(size, duration, null);
	}
	
	public void resizeTo(int size, int duration, AnimationEndListener listener) {
		// The animation starts from the last measured height, so the view must have been measured
		// first.
		int height = this.getMeasuredHeight();
		
		ResizeHeightAnimation animation = new ResizeHeightAnimation(this, height, size);
		animation.setDuration(duration);
		if (listener != null)
			animation.setAnimationListener(listener);
		
		startAnimation(animation);
	}
}
