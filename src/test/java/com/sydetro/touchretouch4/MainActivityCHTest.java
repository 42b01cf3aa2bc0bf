/*
 * Robolectric tests of MainActivityCH after the free saves are used up. trialUsedUp writes the
 * flags, sets the saved count to 3, commits and initialises PreferenceHelper; the @After method
 * undoes the flags and the count. Without a token, opening the library shows the trial-over dialog
 * and starts no picker. With a token and a local ChinaServer, the first test walks login, then the
 * no-licence dialog, Buy, PaymentActivity and PayResultActivity, and returns the payment result to
 * the gate. It expects the went-wrong dialog, whose cancel button finishes the gate.
 */
package com.sydetro.touchretouch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sydetro.touchretouch.Api;
import com.sydetro.touchretouch.PayResultActivity;
import com.sydetro.touchretouch.PaymentActivity;
import com.sydetro.touchretouch.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import chinaserver.ChinaServer;

/** The older generation's China gate: after the free saves an open waits for a login that passes the payment check; an unpaid payment is answered. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCHTest {
	/**
	 * Shared by trialUsedUp, which sets these to false, and the cleanup, which removes them.
	 */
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
		trialUsedUp();
		// With no stored token the user counts as not logged in.
		PreferenceHelper.remove("TOKEN");

		MainActivityCH activity = Robolectric.buildActivity(MainActivityCH.class).setup().get();
		while (shadowOf(activity).getNextStartedActivity() != null) ;
		activity.openPictureFromLibrary();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.ch_your_free_trial_is_over), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertNull("no picker is opened", shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anUnpaidPaymentReachesThisGateWhichShowsItsDialog() throws Exception {
		ChinaServer server = ChinaServer.start();
		// The server's URL is placed in the system property named by Api.BASE_URL_PROPERTY, and
		// the finally block clears it again.
		System.setProperty(Api.BASE_URL_PROPERTY, server.url());
		try {
			trialUsedUp();
			// A JSON token with a customer id and a token value that is not a licence.
			PreferenceHelper.setValue("TOKEN", "{\"customerId\":\"C4\",\"token\":\"not-a-licence\"}");
			MainActivityCH gate = Robolectric.buildActivity(MainActivityCH.class).setup().get();
			// Reports a successful login result for REQUEST_TOKEN, as a returning login screen
			// would.
			gate.onActivityResult(MainActivityCH.REQUEST_TOKEN, Activity.RESULT_OK, null); // logged in
			Dialog noLicence = waitForDialog(null);
			noLicence.findViewById(R.id.btnApply).performClick(); // Buy

			IntentForResult payment = shadowOf(gate).getNextStartedActivityForResult();
			assertEquals(MainActivityCH.REQUEST_PAYMENT, payment.requestCode);
			PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
			pay.findViewById(R.id.btnAlipay).performClick();
			Robolectric.buildActivity(PayResultActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
			// The gate receives the payment request's intent together with whatever result code
			// PaymentActivity set.
			shadowOf(gate).receiveResult(payment.intent, shadowOf(pay).getResultCode(), null);

			// Passing the no-licence dialog makes the wait skip it and return only a newer dialog.
			Dialog unpaid = waitForDialog(noLicence);
			assertEquals(gate.getString(R.string.ch_sorry_something_went_wrong), ((TextView) unpaid.findViewById(R.id.message)).getText().toString());
			unpaid.findViewById(R.id.btnCancel).performClick(); // leave the app
			assertTrue(gate.isFinishing());
		} finally {
			server.stop();
			System.clearProperty(Api.BASE_URL_PROPERTY);
		}
	}

	/** A launch after the first, with the free saves used. */
	private static void trialUsedUp() {
		Application app = RuntimeEnvironment.getApplication();
		for (String flag : FLAGS)
			Settings.setBooleanPreference(app, flag, false);
		// Three saved images, the count this test treats as using up the free saves.
		Settings.setSavedImagesCount(app, 3);
		Settings.commit();
		// Initialised after the commit, so the helper starts from the preferences just written.
		PreferenceHelper.init(app);
	}

	/** Runs the main looper until a dialog other than the one given shows. */
	private static Dialog waitForDialog(Dialog before) {
		// Loops for up to 20 s of wall-clock time, idling the main looper and yielding each time
		// so that other threads, such as server calls, can progress.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.yield()) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog latest = ShadowDialog.getLatestDialog();
			// A dialog counts only if it is new and still showing, so an already dismissed one is
			// passed over.
			if (latest != null && latest != before && latest.isShowing())
				return latest;
		}
		throw new AssertionError("no dialog");
	}
}
