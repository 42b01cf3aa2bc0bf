/*
 * Robolectric tests of the older generation's MainActivity. start grants storage access, sets up
 * the activity and records its controller for teardown. It then queues the surface-created and
 * surface-changed callbacks on the GL view's thread, waits for them and idles the main looper.
 * playStartAnimation and drawFrames advance the main looper clock in 100 ms steps and draw the
 * decor view after each step, so animations that advance per frame move on. The tests check the
 * start screen buttons, the shortcut that opens the picker, and the buttons after an intro stall.
 * They also check that a tap where the closed panel's Clear button was clears nothing.
 */
package com.sydetro.touchretouch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sydetro.touchretouch4.CustomViews.FirstScreenView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The older generation's editor started by explicit intent: its start screen and the windows it
 * opens, and a launcher shortcut reaching its action. The test plays the window system's part:
 * the GL surface's renderer callbacks, on the GL thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /** The editors end with their test, as the system ends them when the user leaves. */
    @After
    public void closeTheEditors() {
        for (ActivityController<MainActivity> controller : started)
            controller.pause().stop().destroy();
        started.clear();
    }

    private static MainActivity start(Intent intent) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        final MainActivity activity = controller.get();
        final CountDownLatch surface = new CountDownLatch(1);
        ((GLSurfaceView) activity.findViewById(R.id.glViewEditor)).queueEvent(() -> {
            activity.onSurfaceCreated(null, null);
            activity.onSurfaceChanged(null, 320, 470);
            surface.countDown();
        });
        // Fails if the GL thread has not run the two callbacks within 5 s.
        assertTrue(surface.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The start animation runs as its frames are drawn; the buttons show at its end. */
    public static void playStartAnimation(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            window.draw(frame);
        }
    }

    private static void assertPickerOpened(MainActivity activity) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The editor's request code for picking an image.
        assertEquals(301, pick.requestCode);
    }

    @Test
    public void showsItsStartScreenWhichOpensTutorialsAndInfo() throws Exception {
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_main_menu).getVisibility());
        playStartAnimation(activity);
        SecondaryScreensTest.png(activity, "tr4-main-menu");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnImport).getVisibility());

        activity.findViewById(R.id.btnTutorials).performClick();
        assertEquals(TutorialsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The 600 ms gap keeps the Info tap from falling within half a second of the Tutorials
        // tap.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // one tap in half a second
        activity.findViewById(R.id.btnInfo).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openGalleryShortcutOpensThePicker() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(TR4ShortcutManager.OPEN_GALLERY, true));
        assertPickerOpened(activity);
    }

    @Test
    public void aStallThroughTheStartAnimationStillShowsTheButtons() throws Exception {
        // Forces the intro to play, whatever the static field held before.
        ReflectionHelpers.setStaticField(FirstScreenView.class, "SHOULD_PLAY_START_ANIMATION", true);
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // no frame drawn while the intro runs
        View window = activity.getWindow().getDecorView();
        // One frame after the stall must be enough to show the buttons.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnImport).getVisibility());
    }

    @Test
    public void aTapWhereTheClosedLatestEditsPanelWasClearsNothing() throws Exception {
        ReflectionHelpers.setStaticField(FirstScreenView.class, "SHOULD_PLAY_START_ANIMATION", false); // no intro
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Makes the latest-edits button appear, so there is something a stray Clear tap could
        // hide.
        activity.m_main_menu.showContinueButton();
        ShadowLooper.idleMainLooper();
        View latestEdits = activity.findViewById(R.id.btnFSCustom);
        assertEquals(View.VISIBLE, latestEdits.getVisibility());
        View clear = activity.findViewById(R.id.btnClearCache);
        int[] at = new int[2];
        // Records where Clear sits in window coordinates while the panel is still closed.
        clear.getLocationInWindow(at);
        activity.findViewById(R.id.btnSettings).performClick(); // opens the panel
        drawFrames(activity, 5);
        activity.findViewById(R.id.btnSettings).performClick(); // closes it
        drawFrames(activity, 5);

        View window = activity.getWindow().getDecorView();
        // The tap is aimed at the centre of that recorded spot.
        float x = at[0] + clear.getWidth() / 2f, y = at[1] + clear.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, are dispatched through the decor view as one
        // tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("the hidden Clear edits button took the tap", View.VISIBLE, latestEdits.getVisibility());
    }

    /**
     * Like playStartAnimation with a chosen count: 5 frames take 500 ms of looper time.
     */
    private static void drawFrames(Activity activity, int frames) {
        View window = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            window.draw(frame);
        }
    }
}
