/*
 * Tests the token check, the payment check and LoginActivity against a ChinaServer started on this
 * machine for each test and reached through the Api.BASE_URL_PROPERTY system property. Tests drive
 * the login screen through its views. They read check results through answer, which hands a
 * listener to a check and pumps the main looper with runUntil until it reports. The last test
 * points the base URL at a local HttpServer that answers every path with an HTML page.
 */
package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import chinaserver.ChinaServer;

/** The China gate's checks against the sign-in and payment-check server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ChinaGateCheckTest
{
	/**
	 * Used both to request an SMS code and to look up that code on the server.
	 */
	private static final String PHONE = "13800000000";
	private ChinaServer server;

	@Before
	public void startServer() throws Exception
	{
		server = ChinaServer.start();
		// Set before any activity or check is built, so their requests reach this server.
		System.setProperty(Api.BASE_URL_PROPERTY, server.url());
		// Preferences hold the stored token under "TOKEN", which the second test removes and
		// overwrites.
		PreferenceHelper.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer()
	{
		server.stop();
		// Cleared so a later test does not inherit a stopped server's URL.
		System.clearProperty(Api.BASE_URL_PROPERTY);
	}

	@Test
	public void theLoginScreenTradesTheServersCodeForATokenThatPassesAndTheCustomerIsUnpaid()
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		// With no login answered yet, launching the control screen opens LoginActivity again for a
		// result, with request code 7733.
		ControlActivity.launchActivity(main);
		ShadowActivity.IntentForResult reopened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("the unanswered login screen is opened again", LoginActivity.class.getName(), reopened.intent.getComponent().getClassName());
		assertEquals("MainActivityCH.REQUEST_TOKEN", 7733, reopened.requestCode);

		((EditText) login.findViewById(R.id.mobileNumber)).setText(PHONE);
		// Asking for an SMS code; the submit button becomes visible only after the server has
		// answered.
		login.findViewById(R.id.btnSmsCode).performClick();
		runUntil(() -> login.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE);
		((EditText) login.findViewById(R.id.smsCode)).setText(server.codeFor(PHONE));
		login.findViewById(R.id.btnSubmit).performClick();
		// The login screen finishes once the server accepts the code and hands out a token.
		runUntil(login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		ControlActivity.launchActivity(main);
		// With a token now stored, launching the control screen starts nothing.
		assertNull("an answered login screen stays closed", shadowOf(main).getNextStartedActivityForResult());
		assertEquals(CheckToken.KTokenValid, answer(l -> CheckToken.doCheck(RuntimeEnvironment.getApplication(), l::accept)));
		// The newly signed-in customer has a valid token but has not paid.
		assertEquals(CheckPayment.KNotPaid, answer(l -> CheckPayment.docheck(RuntimeEnvironment.getApplication(), l::accept)));
	}

	@Test
	public void withoutAValidTokenTheGateAsksForLoginAndShowsNoLicence()
	{
		// Without a stored token the token check answers KNoToken, and the payment check reports
		// no licence.
		PreferenceHelper.remove("TOKEN");
		assertEquals(CheckToken.KNoToken, answer(l -> CheckToken.doCheck(RuntimeEnvironment.getApplication(), l::accept)));
		assertEquals(CheckPayment.KNoLicence, answer(l -> CheckPayment.docheck(RuntimeEnvironment.getApplication(), l::accept)));

		// A token of the right JSON shape that the server never issued is refused, and the payment
		// check still gives no licence.
		PreferenceHelper.setValue("TOKEN", "{\"customerId\":\"C1\",\"token\":\"made-up\"}");
		assertEquals(CheckToken.KTokenRefused, answer(l -> CheckToken.doCheck(RuntimeEnvironment.getApplication(), l::accept)));
		assertEquals(CheckPayment.KNoLicence, answer(l -> CheckPayment.docheck(RuntimeEnvironment.getApplication(), l::accept)));

		// With the server down the request cannot connect, so the token check answers KNoAnswer.
		server.stop();
		assertEquals(CheckToken.KNoAnswer, answer(l -> CheckToken.doCheck(RuntimeEnvironment.getApplication(), l::accept)));
	}

	/** Runs the main looper until the check has answered there. */
	private static int answer(Consumer<IntConsumer> check)
	{
		// -1 marks "no answer yet". If the check never answers, runUntil gives up after 20 s and
		// -1 reaches the caller's assertEquals.
		int[] got = {-1};
		check.accept(code -> got[0] = code);
		runUntil(() -> got[0] != -1);
		return got[0];
	}

	/** Runs the main looper while the server answers on OkHttp's threads. */
	private static void runUntil(BooleanSupplier done)
	{
		// A 20 s wall-clock deadline. Each pass runs the main looper's pending tasks, then yields
		// to the network threads. On timeout it returns silently and leaves the failure to the
		// caller's assertions.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	@Test
	public void aLoginAnswerThatIsNoJsonShowsTheConnectionDialog() throws Exception
	{
		// A Wi-Fi login page that answers every address in place of the server.
		HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path returns status 200 with an HTML body, so the login response cannot be parsed
		// as JSON.
		portal.createContext("/", ex -> {
			byte[] page = "<html>Wi-Fi login</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, page.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(page);
			}
		});
		portal.start();
		// This test only redirects the base URL. The ChinaServer from startServer keeps running
		// until stopServer, which also clears the property.
		System.setProperty(Api.BASE_URL_PROPERTY, "http://127.0.0.1:" + portal.getAddress().getPort());
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.mobileNumber)).setText(PHONE);
			((EditText) login.findViewById(R.id.smsCode)).setText("123456");
			// Submits a code directly, without requesting one first.
			login.findViewById(R.id.btnSubmit).performClick();
			runUntil(() -> ShadowDialog.getLatestDialog() != null);
			assertNotNull("the no-connection dialog is shown", ShadowDialog.getLatestDialog());
			// The login screen must stay open behind the dialog.
			assertFalse(login.isFinishing());
		} finally {
			// stop(0) closes at once without waiting for open exchanges; it sits in finally so the
			// port is released even if an assertion fails.
			portal.stop(0);
		}
	}
}
