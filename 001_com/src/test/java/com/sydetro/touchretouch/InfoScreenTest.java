package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The info / settings screen: its pages open from their buttons, and a setting made there is kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoScreenTest
{
	/** Writes a PNG of the activity's window under target/. */
	static void png(Activity activity, String name) throws Exception
	{
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static View click(AboutUsActivity activity, int id)
	{
		ViewPager pager = activity.findViewById(R.id.infoViewPager);
		View page = ((InfoAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
		page.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		pager = activity.findViewById(R.id.infoViewPager);
		return ((InfoAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
	}

	@After
	public void followSystemAgain()
	{
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}

	@Test
	public void appearanceChosenOnInfoScreenTakesEffectAndIsKept() throws Exception
	{
		ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class).setup();
		AboutUsActivity activity = controller.get();
		ShadowLooper.idleMainLooper();
		png(activity, "info-main");

		View appearance = click(activity, R.id.btnAppearance);
		assertNotNull(appearance.findViewById(R.id.btnDark));
		png(activity, "info-appearance");
		click(activity, R.id.btnDark);

		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, Settings.getUIThemeLook(activity, -1));
		assertEquals(1f, appearance.findViewById(R.id.btnDark).findViewById(R.id.btnIcon).getAlpha(), 0);
		controller.pause().stop().destroy();

		AboutUsActivity again = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		View page = click(again, R.id.btnAppearance);
		assertEquals(1f, page.findViewById(R.id.btnDark).findViewById(R.id.btnIcon).getAlpha(), 0);
		assertEquals(0f, page.findViewById(R.id.btnSystem).findViewById(R.id.btnIcon).getAlpha(), 0);
	}
}
