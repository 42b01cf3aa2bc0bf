package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The info / settings screen: its pages open from their buttons, and a setting made there is kept. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest
{
	private static View click(AboutUsActivity activity, int id)
	{
		ViewPager pager = activity.findViewById(R.id.infoViewPager);
		View page = ((InfoAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
		page.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		pager = activity.findViewById(R.id.infoViewPager);
		return ((InfoAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
	}

	@Test
	public void appearanceChosenOnInfoScreenTakesEffectAndIsKept()
	{
		ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class).setup();
		AboutUsActivity activity = controller.get();
		ShadowLooper.idleMainLooper();

		View appearance = click(activity, R.id.btnAppearance);
		assertNotNull(appearance.findViewById(R.id.btnDark));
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
