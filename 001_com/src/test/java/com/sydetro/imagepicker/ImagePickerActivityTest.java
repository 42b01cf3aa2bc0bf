package com.sydetro.imagepicker;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app picker: albums, images, the tapped image returned; its cache. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
	@Test
	public void freeingMemoryEndsWhenEveryCachedBitmapIsShown() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(1);
		CacheManager cache = new CacheManager(activity);
		Bitmap shown = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		cache.setImageDrawable(new ImageView(activity), new BitmapDrawable(activity.getResources(), shown));
		Thread thread = new Thread(() -> cache.createBitmap(new int[4], 2, 2));
		thread.start();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertFalse(shown.isRecycled());
	}
}
