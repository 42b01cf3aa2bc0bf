package com.sydetro.touchretouch4.UIMenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.enums.PEQuery;
import com.sydetro.touchretouch4.MainActivity;
import com.sydetro.touchretouch4.MainActivityTest;
import com.sydetro.touchretouch4.R;

import engine.ShadowJNIWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The older generation's editor (touchretouch4.MainActivity) on the engine stand-in: a photo is
 * opened, a tool chosen by its button, a stroke marks, Go removes, undo and redo, and export.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsMenuTest {
    private static final int GREY = 0xFF808080, RED = 0xFFFF0000, WIDTH = 320, HEIGHT = 470;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // a new process: a fresh engine and no tool menu kept from an earlier editor
        ShadowJNIWrapper.reset();
        Field menu = ToolsMenu.class.getDeclaredField("m_main_menu");
        menu.setAccessible(true);
        menu.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // the host's part: the GL thread reports its surface and its size, then draws frames
        onGL(() -> {
            activity.onSurfaceCreated(null, null);
            activity.onSurfaceChanged(null, WIDTH, HEIGHT);
        });
        waitFor(() -> activity.findViewById(R.id.btnObjects) != null);
    }

    /** A grey photo with a small red spot in its middle, picked through the start screen's Import. */
    private void open(String format) throws Exception {
        File in = folder.newFile("photo." + format);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++)
            for (int x = 0; x < 40; x++)
                image.setRGB(x, y, Math.abs(x - 19.5) < 2 && Math.abs(y - 14.5) < 1 ? RED : GREY);
        ImageIO.write(image, format, in);
        click(R.id.btnImport);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(in)));
        waitFor(activity::isImageLoaded);
        // the tool menu takes the new image on the UI thread, by way of the GL thread
        idle(600);
        idle(600);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void marksWithTheObjectBrushRemovesWithGoUndoesRedoesAndRevertsToTheOriginal() throws Exception {
        open("png");
        click(R.id.btnObjects);
        assertEquals(3, PhotoEditor.getActiveMenu());
        View go = activity.findViewById(R.id.btnGo);
        stroke();
        waitFor(() -> go.getVisibility() == View.VISIBLE);
        assertEquals(RED, middle());
        click(R.id.btnGo);
        waitFor(() -> middle() != RED);
        click(R.id.btnUndo);
        waitFor(() -> middle() == RED);
        assertTrue(activity.findViewById(R.id.btnRedo).isEnabled());
        click(R.id.btnRedo);
        waitFor(() -> middle() != RED);
        assertFalse(activity.findViewById(R.id.btnRedo).isEnabled());
        // Compare shows the original while held, until the touch ends or is cancelled
        View compare = activity.findViewById(R.id.btnCompare);
        long t = SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(compare.isSelected());
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertFalse(compare.isSelected());

        // back in the main row, each other tool's button opens its engine menu with its first tool
        for (int[] tool : new int[][] {{R.id.btnQuickEraser, 3, 64}, {R.id.btnLines, 3, 20}, {R.id.btnCloneStamp, 4, 66}}) {
            click(R.id.btnBack);
            click(tool[0]);
            waitFor(() -> PhotoEditor.getActiveMenu() == tool[1] && PhotoEditor.getUIValue(PEQuery.KGetEditTool).getInt() == tool[2]);
        }
        // a long press on Undo asks to revert to the original; Apply brings back the opened image
        assertTrue(activity.findViewById(R.id.btnUndo).performLongClick());
        click(R.id.btnApply);
        waitFor(() -> middle() == RED);
        assertEquals(1, PhotoEditor.getActiveMenu());
    }

    @Test
    public void linesQuickRepairAndSpotsRemoveWhatIsMarkedWithoutGo() throws Exception {
        open("png");
        // a line marked with the lines tool (retouch mode still 0, as for objects)
        click(R.id.btnLines);
        stroke();
        waitFor(() -> middle() != RED);
        click(R.id.btnUndo);
        waitFor(() -> middle() == RED);
        // quick repair: a brush stroke (retouch mode 2) is removed when it ends
        click(R.id.btnBack);
        click(R.id.btnQuickEraser);
        stroke();
        waitFor(() -> middle() != RED);
        click(R.id.btnUndo);
        waitFor(() -> middle() == RED);
        // a blemish spot: a tap with the spots tool (18)
        click(R.id.btnSpots);
        View surface = activity.findViewById(R.id.glViewEditor);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, WIDTH / 2f, HEIGHT / 2f, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, WIDTH / 2f, HEIGHT / 2f, 0));
        waitFor(() -> middle() != RED);
    }

    @Test
    public void exportPanelSavesAJpegAtTheChosenQuality() throws Exception {
        open("jpg");
        click(R.id.btnExport);
        waitFor(() -> activity.findViewById(R.id.exportPanel) != null && activity.findViewById(R.id.exportPanel).isShown());
        // the quality segments are buttons with separators between them: Medium (70) is the first
        ViewGroup quality = activity.findViewById(R.id.segmentedQuality);
        assertTrue(quality.getChildAt(0).performClick());
        waitFor(() -> activity.findViewById(R.id.btnSaveToGallery) != null);
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream png = new FileOutputStream("target/tr4-export-panel.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        click(R.id.btnSaveToGallery);
        waitFor(() -> activity.getCurrentImageInfo().getSavedImageUri() != null
                && new File(activity.getCurrentImageInfo().getSavedImageUri().getPath()).length() > 0);

        File saved = new File(activity.getCurrentImageInfo().getSavedImageUri().getPath());
        assertTrue(saved.getName().endsWith(".jpg"));
        BufferedImage out = ImageIO.read(saved);
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        assertEquals(GREY & 0xF0F0F0, out.getRGB(2, 2) & 0xF0F0F0);
        // JPEG quality shows in the quantisation tables: those of a file written at 70
        File at70 = folder.newFile("at70.jpg");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(0.7f);
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(at70)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(out, null, null), param);
        }
        assertEquals(quantisation(at70), quantisation(saved));
    }

    @Test
    public void continueBringsBackTheEditAndClearCacheRemovesIt() throws Exception {
        open("png");
        click(R.id.btnObjects);
        stroke();
        waitFor(() -> activity.findViewById(R.id.btnGo).getVisibility() == View.VISIBLE);
        click(R.id.btnGo);
        waitFor(() -> middle() != RED);
        // the user leaves and the app starts anew: its main menu offers the last edit
        stop();
        start();
        MainActivityTest.playStartAnimation(activity);
        // the latest-edits button; its settings open Continue and Clear
        assertTrue(activity.findViewById(R.id.btnFSCustom).isShown());
        click(R.id.btnSettings);
        assertTrue(activity.findViewById(R.id.btnContinue).isShown());
        click(R.id.btnContinue);
        waitFor(() -> activity.isImageLoaded() && activity.findViewById(R.id.btnObjects).isShown());
        assertFalse(activity.findViewById(R.id.view_main_menu).isShown());
        assertFalse(activity.isScreenLocked());
        assertEquals(GREY, middle());

        // Clear removes the last edit: the button goes, and is not offered on the next start
        stop();
        start();
        MainActivityTest.playStartAnimation(activity);
        click(R.id.btnSettings);
        click(R.id.btnClearCache);
        assertFalse(activity.findViewById(R.id.btnFSCustom).isShown());
        stop();
        start();
        MainActivityTest.playStartAnimation(activity);
        assertFalse(activity.findViewById(R.id.btnFSCustom).isShown());
    }

    @Test
    public void anEditorOpenedAgainInTheSameProcessShowsItsOwnToolButtons() throws Exception {
        // the user leaves the editor and opens it again; the process (and the tool menu it kept) lives on
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        onGL(() -> {
            activity.onSurfaceCreated(null, null);
            activity.onSurfaceChanged(null, WIDTH, HEIGHT);
        });
        waitFor(() -> activity.findViewById(R.id.btnObjects) != null);
        open("png");
        click(R.id.btnObjects);
        assertEquals(3, PhotoEditor.getActiveMenu());
    }

    private static String quantisation(File jpeg) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(jpeg)) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            Node tree = reader.getImageMetadata(0).getAsTree("javax_imageio_jpeg_image_1.0");
            NodeList tables = ((Element) tree).getElementsByTagName("dqtable");
            StringBuilder values = new StringBuilder();
            for (int i = 0; i < tables.getLength(); i++)
                values.append(((IIOMetadataNode) tables.item(i)).getUserObject()).append(' ');
            return values.toString();
        }
    }

    private void stroke() {
        View surface = activity.findViewById(R.id.glViewEditor);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, WIDTH / 2f - 20, HEIGHT / 2f, 0));
        for (int i = 1; i <= 4; i++)
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, WIDTH / 2f - 20 + 10 * i, HEIGHT / 2f, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, WIDTH / 2f + 20, HEIGHT / 2f, 0));
    }

    /** The colour in the middle of the photo, as the engine holds it now. */
    private static int middle() {
        Bitmap b = PhotoEditor.getCurrentImageThumbnail(40, 30, false);
        return b.getPixel(20, 14);
    }

    /** A tap, more than the half second after the one before that the tool menu ignores. */
    private void click(int id) throws InterruptedException {
        idle(600);
        assertTrue(activity.findViewById(id).performClick());
        idle(600);
    }

    private void idle(long ms) throws InterruptedException {
        onGL(() -> activity.onDrawFrame(null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs on the editor's GL thread and waits for it. */
    private void onGL(Runnable action) throws InterruptedException {
        final boolean[] done = new boolean[1];
        activity.runOnGLThread(() -> {
            action.run();
            done[0] = true;
        });
        for (int i = 0; i < 500 && !done[0]; i++)
            Thread.sleep(10);
        assertTrue(done[0]);
    }

    /** Lets the main looper and the GL thread run what the editor's threads post, until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            activity.runOnGLThread(() -> activity.onDrawFrame(null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
