/*
 * Robolectric test of the welcome pages of WelcomeActivity, started with its first-launch extra.
 * One test walks the screen in order, and each step depends on the one before. It checks that Get
 * started shows. A tile then opens the top scene with that tile's text, and close hides the scene
 * again. Finally Get started finishes the activity and stores false under
 * WelcomeQuick.KEY_NEED_SHOW_WELCOME.
 */
package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The welcome pages: a tile opens its page (video and texts), close goes back, Get started ends them for good. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeScreenTest
{
	@Test
	public void tilesOpenTheirPagesAndGetStartedCloses() throws Exception
	{
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, WelcomeActivity.class).putExtra(WelcomeActivity.FIRST_LAUNCH, true);
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		// Runs the work the activity posted while starting, so the window is laid out before it is
		// pictured and clicked.
		ShadowLooper.idleMainLooper();
		InfoScreenTest.png(activity, "welcome");

		View topScene = activity.findViewById(R.id.topScene);
		assertTrue(activity.findViewById(R.id.btnGetStarted).isShown());
		activity.findViewById(R.id.lineThickness).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, topScene.getVisibility());
		// The page's text view must hold exactly this string resource, which is the text that
		// belongs to the line-thickness tile.
		assertEquals(app.getString(R.string.ios_under_control_4b4d3ff), ((TextView) activity.findViewById(R.id.text)).getText().toString());
		InfoScreenTest.png(activity, "welcome-tile");

		activity.findViewById(R.id.btnClose).performClick();
		ShadowLooper.idleMainLooper();
		// The scene is made INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, topScene.getVisibility());

		activity.findViewById(R.id.btnGetStarted).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		// The default passed is true, so reading false proves that the click stored the flag.
		assertFalse(Settings.getBooleanPreference(activity, WelcomeQuick.KEY_NEED_SHOW_WELCOME, true));
	}
}
