/*
 * Robolectric tests of MainActivityCH: the consent screen on first launch and the trial gate once
 * the free saves are used. Each test runs against a ChinaServer started before it, whose URL is
 * set as the Api base URL property and cleared afterwards. launch starts the activity and invokes
 * its drawing surface callbacks directly, then waits until the GL thread has handled them;
 * answerConsent plays the consent screen and delivers its result back; logIn gets a token from the
 * server through the same Api client and stores it in preferences. The consent test launches three
 * times, and the gate test logs in before opening the library.
 */
package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydetro.vulkan.VulkanSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import chinaserver.ChinaServer;
import okhttp3.FormBody;
import okhttp3.Request;

/** The launcher: consent on the first launch, then the welcome; the trial gate after the free saves. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCHTest {
    private ChinaServer server;

    /**
     * A new server is started for each test, and Api builds its URLs from the base URL property
     * set here.
     */
    @Before
    public void startServer() throws Exception {
        server = ChinaServer.start();
        System.setProperty(Api.BASE_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // The property is cleared so later tests do not reach a server that has been stopped.
        System.clearProperty(Api.BASE_URL_PROPERTY);
    }

    @Test
    public void firstLaunchAsksConsentDisagreeClosesAgreeLeadsToTheWelcome() throws Exception {
        // Forces the consent screen to be requested on the next launch.
        com.sydetro.photoeditor.Settings.setBooleanPreference(RuntimeEnvironment.getApplication(), "need_show_china_policy_dialog", true);
        MainActivityCH refused = launch();
        answerConsent(refused, R.id.btnCancel);
        // Refusing consent closes the launcher.
        assertTrue(refused.isFinishing());

        MainActivityCH main = launch();
        answerConsent(main, R.id.btnApply);
        assertFalse(main.isFinishing());
        // After consent, the welcome dialog is the latest dialog shown.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.ch_welcome_t), text(welcome, R.id.title));
        welcome.findViewById(R.id.btnCancel).performClick(); // Try
        // The dialog's cancel button is the Try choice and starts WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities();
        // The third launch starts nothing for a result, because the agreed consent has been
        // stored.
        assertNull("a given consent is not asked again", shadowOf(launch()).getNextStartedActivityForResult());
    }

    @Test
    public void afterTheFreeSavesAnOpenWaitsForTheGateAndUnpaidShowsTheTrialOver() throws Exception {
        com.sydetro.photoeditor.Settings.setBooleanPreference(RuntimeEnvironment.getApplication(), "need_show_china_policy_dialog", false);
        // Three saved images are recorded and committed before the launch, so the free saves count
        // as used.
        com.sydetro.photoeditor.Settings.setSavedImagesCount(RuntimeEnvironment.getApplication(), 3);
        com.sydetro.photoeditor.Settings.commit();
        logIn("13800000000");
        MainActivityCH main = Robolectric.buildActivity(MainActivityCH.class).setup().get();

        main.openPictureFromLibrary();
        Dialog trialOver = null;
        // Polls for up to 20 seconds, idling the main looper each round and yielding so other
        // threads can progress; if no dialog shows in time, trialOver stays null and the test
        // fails when its text is read.
        for (long end = System.currentTimeMillis() + 20000; trialOver == null && System.currentTimeMillis() < end; Thread.yield()) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing())
                trialOver = latest;
        }
        // No picker was started, so the open waited for the gate and did not go ahead.
        assertNull("no picture is picked", shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.ch_your_free_trial_is_over), text(trialOver, R.id.message));
        trialOver.findViewById(R.id.btnApply).performClick(); // Buy
        IntentForResult payment = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        // Buying starts PaymentActivity for a result with REQUEST_PAYMENT.
        assertEquals(MainActivityCH.REQUEST_PAYMENT, payment.requestCode);
    }

    /** The launcher started, with the window system announcing its drawing surface. */
    private static MainActivityCH launch() throws InterruptedException {
        MainActivityCH main = Robolectric.buildActivity(MainActivityCH.class).setup().get();
        VulkanSurfaceView surface = main.findViewById(R.id.glViewEditor);
        // The surface callbacks are invoked by hand with a 320×470 size, in the order the window
        // system uses: created, then changed.
        surface.surfaceCreated(surface.getHolder());
        surface.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, 320, 470);
        // Polls every 10 ms, giving up after 500 tries (about 5 seconds), without failing, if the
        // surface is never reported created.
        for (int i = 0; i < 500 && !main.isGLSurfaceCreated(); i++)
            Thread.sleep(10);
        CountDownLatch changed = new CountDownLatch(1); // the GL thread is past onSurfaceChanged
        // A task queued on the GL thread runs after the work already queued there, so the latch
        // opening means the earlier callbacks have been handled.
        main.runOnGLThread(changed::countDown);
        assertTrue(changed.await(10, TimeUnit.SECONDS));
        // Runs anything the GL thread posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the consent screen the launcher asked for, presses the button and hands its answer back. */
    private static void answerConsent(MainActivityCH main, int button) {
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // The consent screen must have been started for a result with REQUEST_POLICY.
        assertEquals(MainActivityCH.REQUEST_POLICY, asked.requestCode);
        // The consent activity is built from the exact intent the launcher started, so it receives
        // the same extras.
        PPEULADialogActivity consent = Robolectric.buildActivity(PPEULADialogActivity.class, asked.intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        assertTrue(consent.isFinishing());
        // Hands the consent activity's result code to the launcher as its onActivityResult would
        // receive it, with no data.
        shadowOf(main).receiveResult(asked.intent, shadowOf(consent).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in at the server as the login screen does and keeps the token where it keeps it. */
    private void logIn(String phone) throws Exception {
        // First asks the server for an SMS code for the number; the response is only closed.
        Api.getClient().newCall(new Request.Builder().url(Api.buildUrl("/sms.json?mobileNo=" + phone))
                .headers(PayToolInfo.headers).build()).execute().close();
        String reply = Api.getClient().newCall(new Request.Builder().url(Api.buildUrl("/auth.json"))
                .post(new FormBody.Builder().add("mobileNo", phone).add("authCode", server.codeFor(phone)).build())
                .headers(PayToolInfo.headers).build()).execute().body().string();
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        // The data object of the auth reply is stored as JSON text under the TOKEN key.
        PreferenceHelper.setValue("TOKEN", JSON.parseObject(reply).getJSONObject("data").toJSONString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
