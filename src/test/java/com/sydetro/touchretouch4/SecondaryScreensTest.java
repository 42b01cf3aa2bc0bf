/*
 * Robolectric tests of the older generation's TutorialsActivity, AboutUsActivity and
 * WelcomeActivity. Each test sets up the activity, idles the main looper and writes a PNG of its
 * window. It then acts through click, which taps a view on the info pager's current page and
 * returns the page shown afterwards. The last test uses turn, which fakes a rotation by calling
 * onConfigurationChanged and building a fresh AboutUsActivity. It checks that the inner welcome
 * pager's page is kept across each rotation.
 */
package com.sydetro.touchretouch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The older generation's tutorials, info and welcome windows open and do what their buttons say. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondaryScreensTest {
    /** Writes a PNG of the activity's window under target/. */
    static void png(Activity activity, String name) throws Exception {
        // The path is relative to the working directory, so a missing target folder makes the
        // FileOutputStream throw FileNotFoundException. PNG is lossless, so the quality of 100 has
        // no effect.
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Clicks a view of the window's current page and returns the page shown afterwards. */
    private static View click(Activity activity, int id) {
        // The page is found through the adapter's getPage for the pager's current item.
        ViewPager pager = activity.findViewById(R.id.infoViewPager);
        ((InformationWindowAdapter) pager.getAdapter()).getPage(pager.getCurrentItem()).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // The current item is read again because the click may have moved the pager to another
        // page.
        return ((InformationWindowAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
    }

    @Test
    public void tutorialPagePlaysItsVideoByTheNumericId() throws Exception {
        TutorialsActivity activity = Robolectric.buildActivity(TutorialsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        png(activity, "tr4-tutorials");

        View page = click(activity, R.id.btnRemoveObjects);
        String uri = (String) page.findViewById(R.id.videoView).getTag();
        // Takes the text after the last slash as a resource id, and throws NumberFormatException
        // if that text is not numeric.
        int id = Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
        assertEquals("android.resource://" + activity.getPackageName() + "/" + id, uri);
        // The numeric id must name the tutorial_objects resource.
        assertEquals("tutorial_objects", activity.getResources().getResourceEntryName(id));
    }

    @Test
    public void infoOpensTheAboutPageWithTheVersion() throws Exception {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        png(activity, "tr4-info");

        View about = click(activity, R.id.btnAboutApp);
        String version = ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString();
        // For example, version name 1.2 and code 12 must appear as "1.2 (12)". The full text is
        // passed as the failure message.
        assertTrue(version, version.contains(BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")"));
    }

    @Test
    public void welcomeStartedWithoutTopPanelGetsStartedOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra(WelcomeActivity.SHOW_TOP_PANEL, false);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        png(activity, "tr4-welcome");

        assertEquals(View.GONE, activity.findViewById(R.id.viewTop).getVisibility());
        View getStarted = activity.findViewById(R.id.btnGetStarted);
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        getStarted.performClick();
        // Tapping Get started stores false for the welcome flag; the default of true is what would
        // show if nothing were stored.
        assertFalse(Settings.getBooleanPreference(activity, WelcomeQuick.KEY_NEED_SHOW_WELCOME, true));
    }

    /** Turns the info window: the activity saves its page and is made anew, as recreate() does. */
    private static AboutUsActivity turn(AboutUsActivity activity) {
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        // Portrait becomes landscape and landscape becomes portrait; any other value, such as
        // undefined, also becomes landscape.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(turned);
        // The new instance is built without a saved Bundle.
        AboutUsActivity again = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return again;
    }

    @Test
    public void whatsNewTurnedBackOnItsFirstPageStaysThere() throws Exception {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        click(activity, R.id.btnWhatsNew);
        // Animations end, and frames are drawn as the window system would, so the pager's scroll ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View decor = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            decor.draw(new Canvas(frame));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ((ViewPager) activity.findViewById(R.id.pagerWelcomeInner)).setCurrentItem(2);

        activity = turn(activity);
        ViewPager inner = activity.findViewById(R.id.pagerWelcomeInner);
        assertEquals(2, inner.getCurrentItem());
        // Returning to page 0 before the second turn checks that the first page is kept too, not
        // only a later one.
        inner.setCurrentItem(0);
        activity = turn(activity);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pagerWelcomeInner)).getCurrentItem());
    }
}
