package com.sydetro.touchretouch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sydetro.touchretouch.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older generation's China gate: after the free saves an open waits for a login that passes the payment check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCHTest {
	private static final String[] FLAGS = {"need_show_china_policy_dialog", "CH_WELCOME", "CH_WELCOME_UPDATE"};

	/** The preferences outlive the test in this JVM: the next launch is a first one again. */
	@After
	public void forgetTheFlags() {
		for (String flag : FLAGS)
			Settings.remove(RuntimeEnvironment.getApplication(), flag);
		Settings.setSavedImagesCount(RuntimeEnvironment.getApplication(), 0);
		Settings.commit();
	}

	@Test
	public void afterTheFreeSavesAnOpenIsStoppedWithTheTrialOverDialog() {
		Application app = RuntimeEnvironment.getApplication();
		for (String flag : FLAGS)
			Settings.setBooleanPreference(app, flag, false);
		Settings.setSavedImagesCount(app, 3);
		Settings.commit();
		PreferenceHelper.init(app);
		PreferenceHelper.remove("TOKEN");

		MainActivityCH activity = Robolectric.buildActivity(MainActivityCH.class).setup().get();
		while (shadowOf(activity).getNextStartedActivity() != null) ;
		activity.openPictureFromLibrary();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.ch_your_free_trial_is_over), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertNull("no picker is opened", shadowOf(activity).getNextStartedActivity());
	}
}
