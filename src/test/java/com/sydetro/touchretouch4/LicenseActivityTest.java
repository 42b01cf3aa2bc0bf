/*
 * Robolectric test of LicenseActivity's refused licence. The welcome flag is set and committed
 * first, then the activity is started and the main looper idled. The latest dialog must be the
 * unlicensed one. None of the activities started may be WelcomeActivity, and its cancel button
 * must finish the activity.
 */
package com.sydetro.touchretouch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sydetro.photoeditor.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The licence check of the licensed start screen: the licensing stand-in refuses, so the screen never opens up. */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {
	@Test
	public void aRefusedLicenceShowsItsDialogNotTheWelcomePagesAndExitCloses() {
		// the welcome pages would be due, were the licence allowed
		Settings.setBooleanPreference(RuntimeEnvironment.getApplication(), "need_show_welcome", true);
		// Committed before the activity is built, so the stored value is in place when the
		// activity starts.
		Settings.commit();
		LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.unlicensed_dialog_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// Drains every intent the activity started, so each launch is checked and not only the
		// first.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
			assertNotEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());

		// btnCancel is the dialog's exit; after it the activity must be finishing.
		dialog.findViewById(R.id.btnCancel).performClick();
		assertTrue(activity.isFinishing());
	}
}
