/*
 * Robolectric tests of screens opened from the editor's start screen and of settings made on the
 * info screen taking effect. startScreen builds a MainActivity and consumes the welcome intent it
 * starts first; open presses a start screen button, builds the activity from the intent it
 * started, and settles it. The tests check that analytics events reach the installed logger only
 * while statistics are on, that a launcher icon chosen on the appearance page switches the enabled
 * launcher component and is kept, and that a recreated editor leaves exactly one receiver
 * registered for UI mode changes.
 */
package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.IFirebaseLogger;
import com.sydetro.photoeditor.SystemOperations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The screens opened from the editor's start screen; settings made on the info screen reach the running editor (communication.Broadcast). */
@RunWith(RobolectricTestRunner.class)
public class SettingsReachEditorTest
{
	private static View mainPage(AboutUsActivity info)
	{
		// Page 0 of the info pager is its main page, where the recommend, analytics and appearance
		// controls sit.
		return ((InfoAdapter) ((ViewPager) info.findViewById(R.id.infoViewPager)).getAdapter()).getPage(0);
	}

	/** The editor with its start screen; the welcome pages it opens first are left behind. */
	static MainActivity startScreen()
	{
		MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The welcome screen must be the first started activity, and reading it removes it so
		// later intents can be read in order.
		Intent welcome = shadowOf(editor).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertTrue(welcome.getBooleanExtra(WelcomeActivity.FIRST_LAUNCH, false));
		return editor;
	}

	/** Taps a start screen button and opens the screen it starts. */
	static <T extends android.app.Activity> T open(MainActivity editor, int button, Class<T> screen)
	{
		editor.findViewById(button).performClick();
		// The next started intent must open the expected screen, and that same intent is used to
		// build it.
		Intent intent = shadowOf(editor).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		InfoScreenTest.settle(activity);
		return activity;
	}

	@Test
	public void analyticsEventsReachTheManagerOnlyWithStatisticsOn()
	{
		MainActivity editor = startScreen();
		final List<String> logged = new ArrayList<>();
		// Installs a logger that collects every logged message in logged and ignores reports.
		SystemOperations.setApplication("TouchRetouch", 1, 0, new IFirebaseLogger() {
			public void report(String message) {}
			public void log(String message) { logged.add(message); }
		});
		AboutUsActivity info = open(editor, R.id.btnInfo, AboutUsActivity.class);

		mainPage(info).findViewById(R.id.btnRecommend).performClick();
		// One press of Recommend produces exactly one logged event, and that event carries the
		// SettingsRecommendAppPressed name.
		assertEquals(1, logged.size());
		assertTrue(logged.get(0).contains("SettingsRecommendAppPressed"));

		((Switch) mainPage(info).findViewById(R.id.switchAnalytics)).setChecked(false);
		// Lets the switch's change be handled before the stored setting is read.
		ShadowLooper.idleMainLooper();
		assertFalse(Settings.getAnalyticsEnabled(info, true));
		mainPage(info).findViewById(R.id.btnRecommend).performClick();
		// With statistics off, the second press logs nothing, so the count stays 1.
		assertEquals(1, logged.size());
	}

	@Test
	public void launcherIconChosenOnInfoScreenSwitchesTheLauncherEntryAndIsKept()
	{
		MainActivity editor = startScreen();
		AboutUsActivity info = open(editor, R.id.btnInfo, AboutUsActivity.class);
		mainPage(info).findViewById(R.id.btnAppearance).performClick();
		InfoScreenTest.settle(info);
		ViewPager pager = info.findViewById(R.id.infoViewPager);
		((InfoAdapter) pager.getAdapter()).getPage(1).findViewById(R.id.launchIcon3).performClick();
		// Choosing an icon asks for confirmation in a dialog, and Apply confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnApply).performClick();
		ShadowLooper.idleMainLooper();

		// Applying the icon closes the info screen.
		assertTrue(info.isFinishing());
		assertEquals(3, Settings.getAppLaunchIconID(editor));
		PackageManager pm = editor.getPackageManager();
		// The choice is applied by disabling the MainActivityCH component and enabling
		// MainActivityCHAlias3, so the launcher shows the third icon's entry.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				pm.getComponentEnabledSetting(new ComponentName(editor, editor.getPackageName() + ".MainActivityCH")));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				pm.getComponentEnabledSetting(new ComponentName(editor, editor.getPackageName() + ".MainActivityCHAlias3")));

		AboutUsActivity again = open(editor, R.id.btnInfo, AboutUsActivity.class);
		mainPage(again).findViewById(R.id.btnAppearance).performClick();
		InfoScreenTest.settle(again);
		pager = again.findViewById(R.id.infoViewPager);
		// A new info screen marks icon 3 as selected, read back from the stored choice.
		assertTrue(((InfoAdapter) pager.getAdapter()).getPage(1).findViewById(R.id.launchIcon3).isSelected());
	}

	@Test
	public void aRecreatedEditorHearsTheSettingsThroughItsOwnReceiverOnly()
	{
		ActivityController<MainActivity> editor = Robolectric.buildActivity(MainActivity.class).setup();
		// recreate destroys the first instance and builds a new one.
		editor.recreate();
		// Exactly one receiver must match UI_MODE_CHANGED, so the destroyed instance's receiver
		// was removed and only the new instance's remains.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("UI_MODE_CHANGED")).size());
	}
}
