package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

import chinaserver.ChinaServer;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/** The China gate's checks against the sign-in and payment-check server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ChinaGateCheckTest
{
	private static final String PHONE = "13800000000";
	private ChinaServer server;

	@Before
	public void startServer() throws Exception
	{
		server = ChinaServer.start();
		System.setProperty(Api.BASE_URL_PROPERTY, server.url());
		PreferenceHelper.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer()
	{
		server.stop();
		System.clearProperty(Api.BASE_URL_PROPERTY);
	}

	@Test
	public void theCodeSentByTheServerGivesATokenThatPassesAndTheCustomerIsUnpaid() throws Exception
	{
		// the requests LoginActivity makes: a code for the number, then the code for a token
		HttpUrl sms = HttpUrl.parse(Api.buildUrl("/sms.json")).newBuilder().addQueryParameter("mobileNo", PHONE).build();
		Api.getClient().newCall(new Request.Builder().url(sms).headers(PayToolInfo.headers).build()).execute().close();
		assertNotEquals("a wrong code is refused", "0", auth(server.codeFor(PHONE) + "0").getString("code"));

		JSONObject login = auth(server.codeFor(PHONE));
		assertEquals("0", login.getString("code"));
		PreferenceHelper.setValue("TOKEN", login.getJSONObject("data").toJSONString());

		assertEquals(CheckToken.KTokenValid, answer(l -> CheckToken.doCheck(RuntimeEnvironment.getApplication(), l::accept)));
		assertEquals(CheckPayment.KNotPaid, answer(l -> CheckPayment.docheck(RuntimeEnvironment.getApplication(), l::accept)));
	}

	@Test
	public void withoutAValidTokenTheGateAsksForLoginAndShowsNoLicence()
	{
		PreferenceHelper.remove("TOKEN");
		assertEquals(CheckToken.KNoToken, answer(l -> CheckToken.doCheck(RuntimeEnvironment.getApplication(), l::accept)));
		assertEquals(CheckPayment.KNoLicence, answer(l -> CheckPayment.docheck(RuntimeEnvironment.getApplication(), l::accept)));

		PreferenceHelper.setValue("TOKEN", "{\"customerId\":\"C1\",\"token\":\"made-up\"}");
		assertEquals(CheckToken.KTokenRefused, answer(l -> CheckToken.doCheck(RuntimeEnvironment.getApplication(), l::accept)));
		assertEquals(CheckPayment.KNoLicence, answer(l -> CheckPayment.docheck(RuntimeEnvironment.getApplication(), l::accept)));

		server.stop();
		assertEquals(CheckToken.KNoAnswer, answer(l -> CheckToken.doCheck(RuntimeEnvironment.getApplication(), l::accept)));
	}

	private JSONObject auth(String code) throws Exception
	{
		FormBody form = new FormBody.Builder().add("mobileNo", PHONE).add("authCode", code).build();
		Request req = new Request.Builder().url(Api.buildUrl("/auth.json")).post(form).headers(PayToolInfo.headers).build();
		return JSON.parseObject(Api.getClient().newCall(req).execute().body().string());
	}

	/** Runs the main looper until the check has answered there. */
	private static int answer(Consumer<IntConsumer> check)
	{
		int[] got = {-1};
		check.accept(code -> got[0] = code);
		long end = System.currentTimeMillis() + 20000;
		while (got[0] == -1 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		return got[0];
	}
}
