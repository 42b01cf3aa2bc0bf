package com.sydetro.touchretouch4.UIMenus.Tablets;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.R;
import com.sydetro.touchretouch4.UIMenus.MenuPanel;
import com.sydetro.touchretouch4.UIMenus.UIMenu;

/**
 * Base for quick settings panels that hide themselves after a period without user action.
 */
public abstract class SettingsPanel extends MenuPanel
{
	public static final int DURATION = 300;

	// constructors
	public SettingsPanel(UIMenu menu)
	{
		super(menu);
	}
    public SettingsPanel(UIMenu menu, Bundle state)
            {
                super(menu, state);
            }

	protected abstract int getLayoutId();

	public final static int KAutoHidePanelTimeMs =  3000; // auto-hide panel delay in ms

	protected void setPanelWidth (View view){
		// From N onward in multi-window, only device type 2 gets a computed width; other types
		// keep the layout's width.
		if(Device.getType(m_context) != Device.TABLET && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && m_context.isInMultiWindowMode())//multywin
			return;
		DisplayMetrics metrics = new DisplayMetrics();
		m_context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The shorter screen side keeps the width the same in both orientations; type 2 uses 70%,
		// e.g. 1600 x 2560 gives 1120 px.
		int screenWidth = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		int panelWidth = Device.getType(getContext()) == Device.TABLET ? (int)(screenWidth * 0.7) : screenWidth;
		view.getLayoutParams().width = panelWidth;
	}

	/**
	 * The listener is on stage 2, so it fires after both 100 ms stages, 200 ms in all.
	 */
	protected void iconAnimation(View v, AnimationEndListener listener){
		//create zoom out animation (stage 2)
		final Animation zoomOut = new ScaleAnimation(
				1.15f, 1f,
				1.15f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		zoomOut.setDuration(100);
		zoomOut.setAnimationListener(listener);

		//create zoom in animation (stage 1)
		final Animation zoomIn = new ScaleAnimation(
				1f, 1.15f,
				1f, 1.15f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		zoomIn.setDuration(100);
		zoomIn.setAnimationListener(new AnimationEndListener() {
			@Override
			public void complete() {
				v.startAnimation(zoomOut);
			}
		});

		//run stage 1, stage 2 starts when it ends
		v.startAnimation(zoomIn);
	}

	// create auto hide thread for this view
	protected void hideViewAfterDelay(final long delay_ms, final View v){
		// Polls every delay_ms/10 (300 ms for 3000), so the hide comes between delay_ms and one
		// step more after the last action. An interrupt does not end the loop; only the hide does.
		new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(delay_ms/10);
					} catch (InterruptedException e) {
						e.printStackTrace();
						SystemOperations.e("hideViewAfterDelay " + e);
					}
					// setViewLastActionTime must have run first; a missing tag is null and fails
					// when unboxed to long.
					if (System.currentTimeMillis() - getViewLastActionTime(v) > delay_ms) {
						//hide panel
						m_context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								//hide this panel if it is still the current view
								if (v == m_view) {
									hide();
								}
							}
						});
						break;
					}
				}
			}
		}.start();
	}

	//read lastModifiedTimeTag tag for this view (last user action time for this view)
	synchronized private long getViewLastActionTime(View view){
		return (Long) view.getTag(R.id.lastModifiedTimeTag);
	}

	//store time of last action performed by user for this view (to determine when to hide this view)
	synchronized protected void setViewLastActionTime(View view){
		//store action time to the view TAG
		view.setTag(R.id.lastModifiedTimeTag, System.currentTimeMillis());
	}
}
