/*
 * Robolectric tests of AboutUsActivity, whose pages live in a ViewPager filled by an InfoAdapter.
 * Every page change goes through click, which presses a button on the current page, runs settle so
 * the pager's scroll finishes, and returns the page that is current afterwards; currentLayout
 * tells which layout that page is. The tests check that a dark appearance is applied in place and
 * kept for a new activity, that each info button opens its page and the header returns to the main
 * page, and that the policy, report, log and rating actions start the expected intents. The night
 * mode set by AppCompatDelegate is process-wide, so it is put back to follow the system after each
 * test.
 */
package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.webkit.WebView;
import android.widget.TextView;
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
		// The snapshot has the decor view's laid-out size and is written to target/<name>.png
		// relative to the working directory, which must exist.
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Lets animations end, and draws a frame as the window system would, so the pager's scroll ends (two frames: the last step, then the end). */
	static void settle(Activity activity)
	{
		// Advances the main looper's clock by one second, running every task and animation frame
		// due in that time.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		View decor = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 2; i++) {
			// Drawing the tree calls computeScroll on the views, which is where ViewPager advances
			// its scroll; the looper is then idled so work posted by the frame runs.
			decor.draw(new Canvas(frame));
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	private static View click(AboutUsActivity activity, int id)
	{
		ViewPager pager = activity.findViewById(R.id.infoViewPager);
		// The page is looked up by the pager's current item, so id must belong to the page now
		// shown.
		View page = ((InfoAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
		page.findViewById(id).performClick();
		settle(activity);
		// The pager is read again after settling because the click may have moved it to another
		// page; the returned page is the one now shown.
		pager = activity.findViewById(R.id.infoViewPager);
		return ((InfoAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
	}

	@After
	public void followSystemAgain()
	{
		// AppCompatDelegate keeps the night mode in a static field, so without this reset the dark
		// mode chosen here would apply to later tests.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}

	@Test
	public void appearanceChosenOnInfoScreenTakesEffectAndIsKept() throws Exception
	{
		ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class).setup();
		AboutUsActivity activity = controller.get();
		settle(activity);
		png(activity, "info-main");

		View appearance = click(activity, R.id.btnAppearance);
		assertNotNull(appearance.findViewById(R.id.btnDark));
		png(activity, "info-appearance");
		// The appearance page's background colour before Dark is chosen, compared below against
		// the dark page's colour.
		int light = ((android.graphics.drawable.ColorDrawable) appearance.getBackground()).getColor();
		View dark = click(activity, R.id.btnDark);

		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
		// -1 is the fallback passed to getUIThemeLook, so this reads the value Settings actually
		// stored.
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, Settings.getUIThemeLook(activity, -1));
		// An icon alpha of 1 marks the chosen option on the appearance page.
		assertEquals(1f, appearance.findViewById(R.id.btnDark).findViewById(R.id.btnIcon).getAlpha(), 0);
		// The window turns dark in place, still on the appearance page.
		assertEquals(android.content.res.Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK);
		assertEquals(R.layout.view_info_appearance, currentLayout(activity));
		assertTrue("the page is dark now", ((android.graphics.drawable.ColorDrawable) dark.getBackground()).getColor() != light);
		// The first activity is torn down completely, so the second one below can only learn the
		// choice from what was kept.
		controller.pause().stop().destroy();

		AboutUsActivity again = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		settle(activity);
		View page = click(again, R.id.btnAppearance);
		assertEquals(1f, page.findViewById(R.id.btnDark).findViewById(R.id.btnIcon).getAlpha(), 0);
		// On the new activity Dark is chosen and System is not, with alpha 0 marking an unchosen
		// option.
		assertEquals(0f, page.findViewById(R.id.btnSystem).findViewById(R.id.btnIcon).getAlpha(), 0);
	}

	private static int currentLayout(AboutUsActivity activity)
	{
		ViewPager pager = activity.findViewById(R.id.infoViewPager);
		// mLayouts holds the layout resource of each page by its pager position.
		return ((InfoAdapter) pager.getAdapter()).mLayouts.get(pager.getCurrentItem());
	}

	@Test
	public void eachInfoButtonOpensItsPageAndBackReturns()
	{
		AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		settle(activity);
		// Each pair is a main-page button and the layout of the page it should open; feedback
		// comes last on purpose.
		int[][] pages = {
			{R.id.btnAboutApp, R.layout.view_about}, {R.id.btnWhatsNew, R.layout.view_welcome_info_page},
			{R.id.btnAppTools, R.layout.view_info_app_tools}, {R.id.btnAboutRetouching, R.layout.view_info_about_retouching},
			{R.id.btnTips, R.layout.view_info_useful_tips}, {R.id.btnAppearance, R.layout.view_info_appearance},
			{R.id.btnFeedback, R.layout.view_info_feedback}};
		for (int[] page : pages) {
			View shown = click(activity, page[0]);
			assertEquals(page[1], currentLayout(activity));
			// Only the about page carries the version text, and it must contain the version name
			// and code.
			if (page[1] == R.layout.view_about)
				assertTrue(((TextView) shown.findViewById(R.id.aboutVersion)).getText().toString().contains("5.0.10 (182)"));
			// The pager is left on the feedback page, because the policy and suggest buttons
			// pressed after the loop are looked up on the current page.
			if (page[1] != R.layout.view_info_feedback) {
				activity.findViewById(R.id.viewHeader).performClick();
				settle(activity);
				assertEquals(R.layout.view_info_main, currentLayout(activity));
			}
		}
		// Feedback: the policy page shows the raw html, Suggest a feature opens a mail to support.
		View policy = click(activity, R.id.btnPrivacyPolicy);
		// The policy page loads its HTML straight from the raw resources through the android_res
		// URL.
		assertEquals("file:///android_res/raw/privacy_policy.html", shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
		// The header returns to the feedback page, where the Suggest button is pressed next.
		activity.findViewById(R.id.viewHeader).performClick();
		settle(activity);
		click(activity, R.id.btnSuggest);
		// The started intent carries the mail intent as its EXTRA_INTENT extra, and that mail
		// intent's selector holds a mailto URI.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", mail.getSelector().getData().getScheme());
	}

	@Test
	public void policyActivityShowsTheChosenPage()
	{
		// The text_to_display extra picks the page; 1 is expected to show the user agreement.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PPEULAActivity.class).putExtra("text_to_display", 1);
		PPEULAActivity activity = Robolectric.buildActivity(PPEULAActivity.class, intent).setup().get();
		assertEquals("file:///android_res/raw/user_agreement.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		activity.findViewById(R.id.viewHeader).performClick();
		// The header acts as a back button and finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reportGoesByChatOrElseByMail()
	{
		// As MainActivityCH sets it.
		InfoAdapter.setReportRedirectListener(ReportDialog::showDialog);
		AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		settle(activity);
		click(activity, R.id.btnFeedback);
		click(activity, R.id.btnReport);
		android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		report.findViewById(R.id.btnWechat).performClick();
		// No chat app here: the not-installed notice offers mail instead.
		android.app.Dialog notInstalled = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// A different dialog must be showing after the chat button is pressed, which is the
		// not-installed notice.
		assertTrue(notInstalled != report && notInstalled.isShowing());
		notInstalled.findViewById(R.id.btnEmail).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail body includes a device description line naming the platform as Android.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device platform: Android"));
		InfoAdapter.setReportRedirectListener(null);
	}

	@Test
	public void sendLogsAttachesTheLogThroughTheFileProvider() throws Exception
	{
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Creates an empty log file at the path SystemOperations reports, so there is a file to
		// attach.
		new FileOutputStream(com.sydetro.photoeditor.SystemOperations.getLogFilePath(app)).close();
		// sendLogsToDevelopers returns an intent wrapping the send intent in its EXTRA_INTENT
		// extra.
		Intent send = TouchRetouchSocial.sendLogsToDevelopers(app).getParcelableExtra(Intent.EXTRA_INTENT);
		// The send intent starts in a new task and grants read access to the attached URI.
		assertTrue((send.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		android.net.Uri log = (android.net.Uri) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		// The log is shared as a content URI of the app's file provider authority, not as a file
		// path.
		assertEquals("com.sydetro.touchretouch.fileprovider", log.getAuthority());
	}

	@Test
	public void rateUsOpensTheAppsStorePage()
	{
		com.sydetro.photoeditor.commerce.Market.set(com.sydetro.photoeditor.commerce.EMarkets.GOOGLE);
		AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		TouchRetouchSocial.rateUs(activity);
		assertEquals("market://details?id=com.sydetro.touchretouch", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
