/*
 * Two-state vertical toggle labelled MAN and AUTO. A LinearLayout twice the view's height holds
 * both rows, and the container's translationY decides which row sits inside the view's own height.
 * A click runs animateTransition, which slides the container by one view height, and the listener
 * gets the new index when the slide ends. setSelectedIndex jumps without animation and
 * getSelectedIndex reads the index back from the translation, so the translation is the only
 * selection state.
 */
package com.sydetro.touchretouch.CustomViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;

public class ModeSwitcher extends RoundedFrameLayout implements View.OnClickListener {
	private static final int TEXT_SIZE = 13; // sp
	private static final int ANIM_DURATION = 200; // ms
	
	private int padding;
	private LinearLayout container;
	private OnViewChangedListener listener;
	private FrameLayout button1;
	private FrameLayout button2;
	private ValueAnimator currentAnim;
	/**
	 * Translation the latest animation is heading to, either 0 or minus the view height;
	 * animateTransition reads it in place of the live translation while that animation is still
	 * running.
	 */
	private float currentTarget;
	
	public ModeSwitcher(Context context) {
	    super(context);
	    init(context);
    }

    public ModeSwitcher(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
    }

    public ModeSwitcher(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context);
    }
    
    public void init(Context context) {
    	// Horizontal label padding of 8dp in pixels; createTextView reads it, so it must be set
    	// before the labels are built.
    	padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
    	container = new LinearLayout(context);
    	container.setOrientation(LinearLayout.VERTICAL);
    	
    	button1 = new FrameLayout(context);
    	button2 = new FrameLayout(context);
    	button1.addView(createTextView(context, "MAN", TEXT_SIZE, Fonts.get(context, "fonts/Roboto-Medium.ttf"), R.color.white));
    	button2.addView(createTextView(context, "AUTO", TEXT_SIZE, Fonts.get(context, "fonts/Roboto-Medium.ttf"), R.color.caribbean_green));
    	
    	container.addView(button1);
    	container.addView(button2);
    	container.setBackgroundColor(getResources().getColor(R.color.dark_greenish_gray, context.getTheme()));
    	addView(container);
    	// The whole switcher takes clicks, so a tap anywhere on it toggles the row.
    	setOnClickListener(this);
    }

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    	// Each row gets exactly the view's size and the container gets twice its height. For
    	// example, a 120x40 view gives two 120x40 rows in a 120x80 container, and a translation of
    	// -40 shows the second row.
    	button1.setLayoutParams(new LinearLayout.LayoutParams(w, h));
    	button2.setLayoutParams(new LinearLayout.LayoutParams(w, h));
    	container.setLayoutParams(new FrameLayout.LayoutParams(w, h * 2));
    	
    	// The new layout params hold exact pixel sizes, which the framework turns into exact child
    	// specs, so the zero parent specs do not limit the re-measure.
    	measureChildren(0, 0);
    }
    
    @Override
	public void onClick(View v) {
		animateTransition();
	}
    
    public void setSelectedIndex(final int index) {
    	// Posted so it runs after layout, when getHeight() is no longer 0. Index 0 resets the
    	// translation to 0.
    	container.post(new Runnable() {
			
			@Override
			public void run() {
				container.setTranslationY(index == 1 ? -getHeight() : 0);
			}
		});
    }
    
    public int getSelectedIndex() {
    	// Any non-zero translation counts as index 1, including a position partway through a
    	// slide.
    	return container.getTranslationY() == 0 ? 0 : 1;
    }
    
    private void animateTransition() {
		float curTranslation = container.getTranslationY();
		if (currentAnim != null) {
			// A running animation leaves the live translation partway, so the toggle decision uses
			// the row that animation was heading to.
			if (currentAnim.isRunning())
				curTranslation = currentTarget;
			// Listeners go before cancel because cancelling also ends the animator, which would
			// otherwise report an index for the abandoned slide.
			currentAnim.removeAllListeners();
			currentAnim.cancel();
		}
		// With height 40 at rest at 0, the target is -40. A click during a slide toward -40 sees
		// the stored -40 and targets 0 instead.
		currentTarget = curTranslation < 0 ? 0 : -getHeight();
		// Starts from the current position, so a click during an animation reverses from wherever
		// the container is, back to the row the animation left.
		ValueAnimator anim = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, container.getTranslationY(), 
				currentTarget);   
		anim.setDuration(ANIM_DURATION);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					// The index comes from where the slide actually stopped, using the same rule
					// as getSelectedIndex.
					listener.onViewChanged(container.getTranslationY() == 0 ? 0 : 1);
				}
			}
		});
		currentAnim = anim;
		anim.start();
    }
    
    private View createTextView(Context context, String text) {
    	return createTextView(context, text, TEXT_SIZE, null, R.color.white);
    }
    
    private View createTextView(Context context, String text, float textSize, Typeface tf, int textColorID) {
		TextView tv = new TextView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		tv.setPadding(padding, 0, padding, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(params);
		if (tf != null) {
			tv.setTypeface(tf);
		}
		
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// -1 keeps the TextView's default text colour.
		if (textColorID != -1) {
			tv.setTextColor(context.getResources().getColor(textColorID, context.getTheme()));
		}
		
		return tv;
    }
    
    public void setOnViewChangedListener(OnViewChangedListener l) {
    	listener = l;
    }
    
	public interface OnViewChangedListener {
		public void onViewChanged(int index);
	}
}
