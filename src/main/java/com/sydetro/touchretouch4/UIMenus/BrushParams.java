/*
 * Base for brush panels: it converts between a bar fraction and a pixel radius, scales the size
 * constants to screen density, and runs auto-hide timers for the panel and its preview. Callers
 * stamp a view with the current time and start a polling thread. Each change restamps the view, so
 * hiding waits until the view has been idle for the full delay.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.SeekBar;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.touchretouch4.CustomViews.SeekBarCustomThumb;
import com.sydetro.touchretouch4.R;

public abstract class BrushParams extends MenuPanel implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener {

	// brush radii
	public static final int KMinBrushSize = 4;
	/**
	 * Not final, because initBrushValues multiplies these by the screen density; it must run only
	 * once, since a second call would scale them again.
	 */
	public static int KMaxBrushSize = 50;
	public static int KDefaultBrushSize = 18;
	public static int KDefaultCSBrushSize = 30;
	public static int KMaxCSBrushSize = 50;
	public static float KDefaultFeather = 0.2f;
	public static float KDefaultFlow = 0.8f;
	public static final int KAnimDurMs = 200;
	
	// timers
	public static final int KAutoHidePanelTimeMs = 3000;
	public static final int KAutoHideCircleTimeMs = 1000;

	public BrushParams(UIMenu ui_menu, Bundle params) {
		super(ui_menu, params);
	}

	/**
	 * For example, with sizes 4 to 50, 0.5 gives 4 + 46 × 0.5 = 27; after scaling for density 2
	 * (maximum 100) it gives 52.
	 */
	static public int getBrushSizePx(float size_proc) {
		// map  [0;1] --> [KMinBrushSize;KMaxBrushSize]
		return Math.round(KMinBrushSize + (KMaxBrushSize - KMinBrushSize)
				* size_proc);
	}

	static public float getNormalizedBrushSize(float brush_radius) {
		// Inverse of getBrushSizePx, clamped to [0, 1]: 27 with sizes 4 to 50 gives 0.5, and 2
		// gives 0.
		float brush_size_normalized = (brush_radius - KMinBrushSize)
				/ (KMaxBrushSize - KMinBrushSize);

		return Math.max(0, Math.min(1, brush_size_normalized));
	}

	private synchronized long getViewLastActionTime(View view) {
		// Unboxing fails if no time was stored, so the tag must be set first, as showBrushInfo and
		// updatePanel do.
		return (Long) view.getTag(R.id.lastModifiedTimeTag);
	}

	static public void initBrushValues(Context context) {
		// compute the real brush size
		// get display metrics
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// KMinBrushSize stays unscaled; for example, density 2 turns the maximum 50 into 100 while
		// the minimum stays 4.
		KMaxBrushSize = (int) (KMaxBrushSize * dm.density);
		KDefaultBrushSize = (int) (KDefaultBrushSize * dm.density);
		KDefaultCSBrushSize = (int) (KDefaultCSBrushSize * dm.density);
		KMaxCSBrushSize = (int) (KMaxCSBrushSize * dm.density);
	}

	protected abstract void applyBrushParams();

	@Override
	protected abstract int getLayoutId();

	@Override
	public abstract void hide();

	protected synchronized void hideBrushInfo(View view) {
		hideView(view, getAnimation(R.anim.fade_out, KAnimDurMs));
	}

	protected void hideViewAfterDelay(final long delay_ms, final View view) {
		(new Thread() {
			public void run() {

				long last_action_ms;

				do {
					try {
						// Polls ten times per delay period; each new action moves the stored time
						// forward and keeps the loop going. An interrupt is only logged.
						Thread.sleep(delay_ms / 10);
					} catch (InterruptedException e) {
						e.printStackTrace();
                        SystemOperations.e( "hideViewAfterDelay " + e );
					}

					last_action_ms = System.currentTimeMillis()
							- getViewLastActionTime(view);
				} while (last_action_ms <= delay_ms);

				// Hiding runs on the UI thread: the panel itself goes through hide(), and any
				// other view fades out.
				m_context.runOnUiThread(new Runnable() {
					public void run() {
						if (view == m_view)
							hide();
						else
							hideBrushInfo(view);
					}
				});
			}
		}).start();
	}

	protected void iconAnimation(final View view, final AnimationEndListener listener) {
		// Second phase: shrinks from 115 % back to normal size about the centre and carries the
		// caller's listener, which therefore fires about 200 ms after the start.
		final Animation zoomOut = new ScaleAnimation(1.15f, 1, 1.15f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		zoomOut.setDuration(100);
		zoomOut.setAnimationListener(listener);

		Animation zoomIn = new ScaleAnimation(1, 1.15f, 1, 1.15f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		zoomIn.setDuration(100);
		zoomIn.setAnimationListener(new AnimationEndListener() {

			@Override
			public void complete() {
				view.startAnimation(zoomOut);
			}
		});

		view.startAnimation(zoomIn);

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.btnBack || id == R.id.btnCancel) {
			hide();
		}
	}

	@Override
	public abstract void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser);

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Only custom-thumb bars grow their thumb while dragged; onStopTrackingTouch shrinks it
		// again.
		if (seekBar instanceof SeekBarCustomThumb) {
			((SeekBarCustomThumb) seekBar).increaseThumbSize();
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar instanceof SeekBarCustomThumb) {
			((SeekBarCustomThumb) seekBar).decreaseThumbSize();
		}
	}

	public boolean onTouch(View v, MotionEvent ev) {
		// consume the event so it is not passed to the views below
		return true;
	}

	protected synchronized void setViewLastActionTime(View view) {
		// Tag access is synchronized on this panel because the polling thread reads the tag.
		view.setTag(R.id.lastModifiedTimeTag, System.currentTimeMillis());
	}

	@Override
	public abstract void show();

	protected void showBrushInfo(View view) {
		showView(view, getAnimation(R.anim.fade_in, KAnimDurMs));
		setViewLastActionTime(view);
		hideViewAfterDelay(KAutoHideCircleTimeMs, view);
	}

	protected void updatePanel(View view) {
		setViewLastActionTime(view);
		hideViewAfterDelay(KAutoHidePanelTimeMs, view);
	}

}
