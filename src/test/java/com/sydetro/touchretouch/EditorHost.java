package com.sydetro.touchretouch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.vulkan.VulkanSurfaceView;

import engine.ShadowJNIWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Runs the editor (MainActivity) on the engine stand-in as a device would, playing the host's
 * part: the window system's surface callbacks, the picker's answer, and the user's taps and strokes.
 */
public class EditorHost {
    public static final int GREY = 0xFF808080, RED = 0xFFFF0000;
    public static final int WIDTH = 320, HEIGHT = 470;

    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    /** Starts the editor and announces its drawing surface, as the window system does. */
    /** A new process: a fresh engine, and the preferences that Settings keeps in statics read anew. */
    public EditorHost() throws ReflectiveOperationException {
        ShadowJNIWrapper.reset();
        for (String name : new String[] {"mSettings", "mEditor"}) {
            Field field = com.sydetro.photoeditor.Settings.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public EditorHost start() throws InterruptedException {
        return start(null);
    }

    /** Starts the editor with this intent (as the launcher does for a shortcut). */
    public EditorHost start(Intent intent) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        VulkanSurfaceView surface = activity.findViewById(R.id.glViewEditor);
        surface.surfaceCreated(surface.getHolder());
        surface.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        waitFor(() -> activity.findViewById(R.id.btnObjects) != null);
        return this;
    }

    /** A grey photo with a small red spot in its middle, opened through the start screen. */
    public EditorHost openPhoto(File dir, int width, int height) throws Exception {
        return open(Uri.fromFile(photo(dir, width, height)));
    }

    /** A grey photo with a small red spot in its middle, written to dir as photo.png. */
    public static File photo(File dir, int width, int height) throws IOException {
        File in = new File(dir, "photo.png");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, Math.abs(x - width / 2 + 0.5) < 2 && Math.abs(y - height / 2 + 0.5) < 1 ? RED : GREY);
        ImageIO.write(image, "png", in);
        return in;
    }

    /** Opens the image the picker answers with, through the start screen. */
    public EditorHost open(Uri picked) throws InterruptedException {
        click(R.id.btnImport);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(activity::isImageLoaded);
        return this;
    }

    /** A tap, a moment after the one before (the editor drops taps that follow within 250 ms). */
    public void click(int id) throws InterruptedException {
        pause();
        assertTrue(activity.findViewById(id).performClick());
        pause();
    }

    /** A one-finger stroke across the middle of the drawing surface. */
    public void stroke() {
        stroke(WIDTH / 2f - 20, HEIGHT / 2f, WIDTH / 2f + 20, HEIGHT / 2f, 100);
    }

    /** A one-finger stroke on the drawing surface from (x0, y0) to (x1, y1), lasting ms (the same point: a touch held still). */
    public void stroke(float x0, float y0, float x1, float y1, long ms) {
        View surface = activity.findViewById(R.id.glViewEditor);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++)
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 5, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A single tap at x on a view. */
    public static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    /** The colour in the middle of the photo, as the editor holds it now. */
    public static int middle() {
        Bitmap b = PhotoEditor.getCurrentImageThumbnail(40, 30, false);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Whether the window shows a text with this resource. */
    public boolean shows(int text) {
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean shows(View v, String text) {
        if (!v.isShown())
            return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    public void stop() {
        if (controller != null)
            controller.pause().stop().destroy();
        controller = null;
    }

    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Lets the main looper run what the editor's threads post to it, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
