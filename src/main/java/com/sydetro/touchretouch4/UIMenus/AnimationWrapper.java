/*
 * Wraps an existing Animation and forwards every overridden Animation call to it, so timing, fill,
 * repeat and transformation state live in the wrapped object and not in the wrapper.
 * setAnimationListener installs an adapter on the wrapped animation. The adapter first runs the
 * wrapper's own onAnimationStart, onAnimationRepeat or onAnimationEnd hook and then calls the
 * caller's listener. The constructor installs this adapter at once, so the hooks fire even when no
 * listener is ever set. Subclasses override those empty hooks to react to the animation's life
 * cycle.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.Context;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.sydetro.photoeditor.SystemOperations;

import java.lang.reflect.Method;

public class AnimationWrapper extends Animation{

    /**
     * Caller-supplied listener, called after the matching hook; when it is null, only the hooks
     * run.
     */
    private Animation.AnimationListener listener;
	/**
	 * The animation that does all the work; every delegating method reads or writes it.
	 */
	private Animation m_animation;
	
	public AnimationWrapper(Animation animation) {
		m_animation = animation;
        // When wrapping another wrapper, its listener is taken over, and the setAnimationListener
        // call below replaces it on the inner wrapper with this wrapper's adapter, so events run
        // the inner hooks, then these hooks, then that listener.
        if (animation instanceof AnimationWrapper) {
            listener = ((AnimationWrapper)animation).getAnimationListener();
        }

        // Runs even with a null listener, so the adapter that drives the hook methods is always in
        // place on the wrapped animation.
        setAnimationListener(listener);
	}

    /**
     * Lets an outer AnimationWrapper take over this listener in its constructor.
     */
    protected Animation.AnimationListener getAnimationListener() {
        return listener;
    }

	@Override
	public void cancel() {
		m_animation.cancel();
	}

	@Override
	public long computeDurationHint() {
		return m_animation.computeDurationHint();
	}

	@Override
	public int getBackgroundColor() {
		return m_animation.getBackgroundColor();
	}

	@Override
	public boolean getDetachWallpaper() {
		return m_animation.getDetachWallpaper();
	}

	@Override
	public long getDuration() {
		return m_animation.getDuration();
	}

	@Override
	public boolean getFillAfter() {
		return m_animation.getFillAfter();
	}

	@Override
	public boolean getFillBefore() {
		return m_animation.getFillBefore();
	}

	@Override
	public Interpolator getInterpolator() {
		return m_animation.getInterpolator();
	}

	@Override
	public void getInvalidateRegion(int left, int top, int right, int bottom, RectF invalidate, Transformation transformation) {
		try {
			// The method is looked up on Animation and invoked on the wrapped animation, so that
			// object's own region logic fills in invalidate.
			Method method = Class.forName("android.view.animation.Animation")
                    .getMethod("getInvalidateRegion",int.class,int.class,int.class,int.class,RectF.class,Transformation.class);

			method.invoke(m_animation,left,top,right,bottom,invalidate,transformation);

		} catch (Exception e) {
			// A failed lookup, or an exception thrown by the call, is logged and swallowed, and
			// the caller sees no error.
			e.printStackTrace();
            SystemOperations.e( "getInvalidateRegion " + e );
		}
	}

	@Override
	public int getRepeatCount() {
		return m_animation.getRepeatCount();
	}

	@Override
	public int getRepeatMode() {
		return m_animation.getRepeatMode();
	}

	@Override
	public long getStartOffset() {
		return m_animation.getStartOffset();
	}

	@Override
	public long getStartTime() {
		return m_animation.getStartTime();
	}

	@Override
	public boolean getTransformation(long currentTime,
			Transformation outTransformation) {
		// The wrapped animation advances here and, as it starts, repeats or ends, it calls the
		// adapter installed by setAnimationListener, which runs the hooks.
		return m_animation.getTransformation(currentTime, outTransformation);
	}

	@Override
	public boolean getTransformation(long currentTime,
			Transformation outTransformation, float scale) {
		return m_animation.getTransformation(currentTime, outTransformation, scale);
	}

	@Override
	public int getZAdjustment() {
		return m_animation.getZAdjustment();
	}

	@Override
	public boolean hasEnded() {
		return m_animation.hasEnded();
	}

	@Override
	public boolean hasStarted() {
		return m_animation.hasStarted();
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		m_animation.initialize( width,  height,  parentWidth, parentHeight);
	}

    @Override
    public void initializeInvalidateRegion (int left, int top, int right, int bottom) {
        try {
            // Same reflective forwarding as getInvalidateRegion; failures are only logged.
            Method method = Class.forName("android.view.animation.Animation")
                    .getMethod("initializeInvalidateRegion",int.class,int.class,int.class,int.class);

            method.invoke(m_animation,left,top,right,bottom);

        } catch (Exception e) {
            e.printStackTrace();
            SystemOperations.e("initializeInvalidateRegion " + e);
        }
    }
	

	@Override
	public boolean isFillEnabled() {
		return m_animation.isFillEnabled();
	}

	@Override
	public boolean isInitialized() {
		return m_animation.isInitialized();
	}

	@Override
	public void reset() {
		m_animation.reset();
	}

	@Override
	public void restrictDuration(long durationMillis) {
		m_animation.restrictDuration(durationMillis);
	}

	@Override
	public void scaleCurrentDuration(float scale) {
		m_animation.scaleCurrentDuration(scale);
	}

	@Override
	public void setAnimationListener(final AnimationListener listener) {
        this.listener = listener;
		// The adapter replaces any listener the wrapped animation already had; the Animation
		// passed to each callback is the wrapped one, not this wrapper.
		m_animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
                AnimationWrapper.this.onAnimationStart();
				if (listener != null)
					listener.onAnimationStart(animation);				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
                AnimationWrapper.this.onAnimationRepeat();
				if (listener != null)
					listener.onAnimationRepeat(animation);				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
                AnimationWrapper.this.onAnimationEnd();
				if (listener != null)
					listener.onAnimationEnd(animation);				
			}
		});
		
	}

	@Override
	public void setBackgroundColor(int bg) {
		m_animation.setBackgroundColor(bg);
	}

	@Override
	public void setDetachWallpaper(boolean detachWallpaper) {
		m_animation.setDetachWallpaper(detachWallpaper);
	}

	@Override
	public void setDuration(long durationMillis) {
		m_animation.setDuration(durationMillis);
	}

	@Override
	public void setFillAfter(boolean fillAfter) {
		m_animation.setFillAfter(fillAfter);
	}

	@Override
	public void setFillBefore(boolean fillBefore) {
		m_animation.setFillBefore(fillBefore);
	}

	@Override
	public void setFillEnabled(boolean fillEnabled) {
		m_animation.setFillEnabled(fillEnabled);
	}

	@Override
	public void setInterpolator(Context context, int resID) {
		m_animation.setInterpolator(context, resID);
	}

	@Override
	public void setInterpolator(Interpolator i) {
		m_animation.setInterpolator(i);
	}

	@Override
	public void setRepeatCount(int repeatCount) {
		m_animation.setRepeatCount(repeatCount);
	}

	@Override
	public void setRepeatMode(int repeatMode) {
		m_animation.setRepeatMode(repeatMode);
	}

	@Override
	public void setStartOffset(long startOffset) {
		m_animation.setStartOffset(startOffset);
	}

	@Override
	public void setStartTime(long startTimeMillis) {
		m_animation.setStartTime(startTimeMillis);
	}

	@Override
	public void setZAdjustment(int zAdjustment) {
		m_animation.setZAdjustment(zAdjustment);
	}

	@Override
	public void start() {
		m_animation.start();
	}

	@Override
	public void startNow() {
		m_animation.startNow();
	}

	@Override
	public boolean willChangeBounds() {
		return m_animation.willChangeBounds();
	}

	@Override
	public boolean willChangeTransformationMatrix() {
		return m_animation.willChangeTransformationMatrix();
	}

    /**
     * Empty hook for subclasses, called when the wrapped animation starts, before the listener and
     * whether or not one is set.
     */
    public void onAnimationStart() {

    }

    /**
     * Empty hook, called when the wrapped animation ends, before the listener's onAnimationEnd.
     */
    public void onAnimationEnd() {

    }

    /**
     * Empty hook, called on each repeat of the wrapped animation.
     */
    public void onAnimationRepeat() {

    }
}
