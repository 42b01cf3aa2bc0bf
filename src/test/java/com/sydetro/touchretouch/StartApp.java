package com.sydetro.touchretouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.sydetro.photoeditor.PhotoEditorActivity;
import com.sydetro.vulkan.VulkanSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import chinaserver.ChinaServer;

/**
 * The start command (README, "Start"); not a test, so CI does not run it. It does what a tap on
 * the launcher icon does: asks the package manager for the app's MAIN/LAUNCHER activity, starts
 * it in Robolectric with the stand-in China server behind Api, plays the window system's part
 * for the drawing surface, opens the screens the app starts on top, and saves the windows as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ChinaServer server = ChinaServer.start();
        System.setProperty(Api.BASE_URL_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // The window system announces the drawing surface and its size, as on a device.
        VulkanSurfaceView surface = find(activity.getWindow().getDecorView(), VulkanSurfaceView.class);
        if (surface != null) {
            View decor = activity.getWindow().getDecorView();
            surface.surfaceCreated(surface.getHolder());
            surface.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, decor.getWidth(), decor.getHeight());
            PhotoEditorActivity editor = (PhotoEditorActivity) activity;
            for (int i = 0; i < 500 && !editor.isGLSurfaceCreated(); i++)
                Thread.sleep(10);
            CountDownLatch changed = new CountDownLatch(1); // the GL thread is past onSurfaceChanged
            editor.runOnGLThread(changed::countDown);
            changed.await(10, TimeUnit.SECONDS);
        }
        idle();
        // Screens the app starts on top are started as the system would start them.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("Started on top: " + next.getComponent().getClassName());
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            idle();
        }
        save(activity.getWindow().getDecorView(), new File("target/start.png"));
        server.stop();
    }

    /** Runs the main looper a while, for what the GL and OkHttp threads post to it. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Draws every window, bottom to top, each centred as its window places it, with a dialog's dim. */
    private static void save(View main, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
                canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved: " + file.getAbsolutePath());
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
