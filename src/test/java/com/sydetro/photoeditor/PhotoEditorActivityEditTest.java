/*
 * Drives the editor end to end on a real 40x30 PNG. openImage writes the picture, announces a
 * 40x30 surface, queues the file and draws one frame so it loads. markAndRemove strokes across the
 * red square in menu 3 and runs the retouch. onGL runs each step on the editor's GL thread and
 * rethrows whatever it threw. One test follows the undo/redo flags through setUndoRedoEnabled and
 * checks the exported PNG pixel by pixel. The other saves a session, clears the image, restores it
 * and checks the menu and history.
 */
package com.sydetro.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;

import com.sydetro.photoeditor.enums.EExportOption;
import com.sydetro.photoeditor.enums.EIFileType;
import com.sydetro.photoeditor.enums.EIOptionsKey;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.ui.TestEditorActivity;
import com.sydetro.touchretouch.TouchRetouchLib;
import com.sydetro.vulkan.VulkanSurfaceView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The editor's own flows on the engine stand-in: open, mark, remove, undo, redo, export; keep, continue, discard. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityEditTest {
	/**
	 * Opaque ARGB values, so they compare directly with what BufferedImage.getRGB returns for the
	 * written and exported files.
	 */
	private static final int GREY = 0xFF808080, RED = 0xFFFF0000;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The test editor with a surface view, keeping what the engine reports. */
	public static class Editor extends TestEditorActivity {
		VulkanSurfaceView view;
		/**
		 * Written by setUndoRedoEnabled, which may run off the test thread, and read by the test
		 * right after each onGL step; volatile makes the latest pair visible there.
		 */
		volatile boolean undo, redo;
		/**
		 * A one-shot latch: the export test waits on it for up to 10 s, and once it reaches zero
		 * any later save goes unseen.
		 */
		final CountDownLatch saved = new CountDownLatch(1);

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			// Created in onCreate so openImage can call surfaceCreated and surfaceChanged on it
			// straight after the activity is built.
			view = new VulkanSurfaceView(this);
			initGLView(view);
		}

		@Override
		public void setUndoRedoEnabled(boolean undoEnabled, boolean redoEnabled) {
			undo = undoEnabled;
			redo = redoEnabled;
		}

		@Override
		protected void notifyImageSaved(ExportedImageInfo info) {
			// The base handling runs first, so the saved image info is in place before the latch
			// lets the test read getSavedImageUri.
			super.notifyImageSaved(info);
			saved.countDown();
		}

		@Override
		public void onCriticalErrorOccurred(RuntimeException e) {
			// Printed, not rethrown, so an engine error shows up only as a failed assertion later
			// in the test.
			e.printStackTrace();
		}
	}

	@Test
	public void marksRemovesUndoesRedoesAndExports() throws Throwable {
		Editor editor = openImage();
		onGL(editor, () -> markAndRemove(editor));
		onGL(editor, editor::undo);
		// After one undo both flags are on: an earlier step remains to undo and the undone removal
		// can be redone.
		assertTrue(editor.undo && editor.redo);
		onGL(editor, editor::redo);
		// Redoing returns to the newest step, so undo stays on and redo goes off.
		assertTrue(editor.undo);
		assertFalse(editor.redo);

		ExportImageOptions export = new ExportImageOptions();
		// Exporting at the source's own 40x30 size keeps exported pixel (x, y) on input pixel (x,
		// y), so the loop below can use the same coordinates.
		export.setInt(EIOptionsKey.KImageWidth, 40);
		export.setInt(EIOptionsKey.KImageHeight, 30);
		export.setFileType(EIOptionsKey.KImageFormat, EIFileType.KFileTypePNG);
		editor.saveImage(new ExportPanelOptions(export, "", EExportOption.KSaveAsCopy));
		// Export finishes asynchronously; waiting on the latch ensures the file exists before it
		// is read.
		assertTrue(editor.saved.await(10, TimeUnit.SECONDS));

		BufferedImage out = ImageIO.read(new File(editor.getCurrentImageInfo().getSavedImageUri().getPath()));
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++) {
				// Inside the old 6x6 square no pixel may still be RED. Grey is asserted only
				// outside rows 10..20 and columns 8..22, a margin around the radius-4 stroke. For
				// example, (5, 15) must be grey because x < 8, while (20, 15) is not checked.
				if (x >= 12 && x < 18 && y >= 12 && y < 18)
					assertNotEquals(RED, out.getRGB(x, y));
				else if (Math.abs(y - 15) > 5 || x < 8 || x > 22)
					assertEquals(GREY, out.getRGB(x, y));
			}
	}

	@Test
	public void sessionIsKeptRestoredAndRemoved() throws Throwable {
		Editor editor = openImage();
		onGL(editor, () -> markAndRemove(editor));
		// Saving the session is what makes the continue button appear.
		editor.saveStateToSession();
		assertTrue(editor.shouldShowContinueButton());

		// Starting a new image clears the current one, so the width reads 0 until the session is
		// restored.
		onGL(editor, PhotoEditor::onStartOpeningNewImage);
		assertEquals(0, editor.getImageWidth());
		// The restore brings back the 40x30 image, menu 3, and three history items with index 2,
		// the newest, current. It also re-enables undo through setUndoRedoEnabled.
		TouchRetouchLib.restoreLastSession();
		assertEquals(40, editor.getImageWidth());
		assertEquals(3, PhotoEditor.getActiveMenu());
		assertEquals(3, HistoryManager.getHistoryItemsCount());
		assertEquals(2, HistoryManager.getCurrentHistoryItemIndex());
		assertTrue(editor.undo);

		// Removing the session must hide the continue button again.
		onGL(editor, PhotoEditor::removeLastSession);
		assertFalse(editor.shouldShowContinueButton());
	}

	/** A 40x30 grey image with a red 6x6 square, opened as the editor opens a picked image. */
	private Editor openImage() throws Throwable {
		// The TemporaryFolder rule deletes this file after each test.
		File in = folder.newFile("in.png");
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++)
				image.setRGB(x, y, x >= 12 && x < 18 && y >= 12 && y < 18 ? RED : GREY);
		ImageIO.write(image, "png", in);

		SystemOperations.loadLibrary(); // as the app's activities do first
		Editor editor = Robolectric.buildActivity(Editor.class).create().get();
		// the host's part: the window system announces the surface and its size
		editor.view.surfaceCreated(editor.view.getHolder());
		// The surface is sized to match the image, which with the zero margins of
		// TestEditorActivity lets touch coordinates below address image pixels.
		editor.view.surfaceChanged(editor.view.getHolder(), PixelFormat.RGBA_8888, 40, 30);
		// Polls for at most 500 x 10 ms = 5 s with no assertion, so a surface that never comes up
		// surfaces only as the isImageLoaded failure below.
		for (int i = 0; i < 500 && !editor.isGLSurfaceCreated(); i++)
			Thread.sleep(10);
		// Filled in as a picker would report this file: its size, MIME type and PNG pixel type.
		ImageOptions options = new ImageOptions();
		options.outWidth = 40;
		options.outHeight = 30;
		options.outMimeType = "image/png";
		options.setImageType(ImageOptions.KPixTypePNG);
		editor.addToImageQueue(new ImageFileInfo("in.png", -1, in.getPath(), options));
		// The queued image is taken when a frame is drawn, and drawing must happen on the GL
		// thread.
		onGL(editor, () -> editor.onDrawFrame(false, 0));
		assertTrue(editor.isImageLoaded());
		return editor;
	}

	/** In the objects menu, a brush stroke of radius 4 across the square, then the removal. */
	private static void markAndRemove(Editor editor) {
		// Menu 3 is also what the session test expects back after restoring. The tool and brush
		// size are posted before any touch so the stroke uses them.
		PhotoEditor.switchToMenu(3, true);
		PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(64));
		PhotoEditor.postAction(PEAction.KSetBrushSize, new PEAValue(4f));
		// Down at (13, 15), a move to (17, 15), then up: a line through the square's middle row.
		// With radius 4 it spans roughly x 9..21 and y 11..19.
		editor.onTouch(new VulkanSurfaceView.TouchEvent(0, MotionEvent.ACTION_DOWN, 13, 15, 1, 0));
		editor.onTouch(new VulkanSurfaceView.TouchEvent(0, MotionEvent.ACTION_MOVE, 17, 15, 1, 0));
		editor.onTouch(new VulkanSurfaceView.TouchEvent(0, MotionEvent.ACTION_UP, 17, 15, 1, 0));
		// The synchronized form ensures the removal has finished before onGL returns to the test.
		PhotoEditor.postActionSynchronized(PEAction.KProcessRetouch);
	}

	/** Runs on the editor's GL thread and waits for it, as the app's GL events run. */
	private static void onGL(Editor editor, Runnable action) throws Throwable {
		CountDownLatch done = new CountDownLatch(1);
		// A one-element array carries the Throwable out of the lambda so it can be rethrown on the
		// test thread with its own type.
		Throwable[] error = new Throwable[1];
		editor.runOnGLThread(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				error[0] = t;
			}
			// Counted down whether or not the action threw, so the 10 s timeout means only that
			// the GL thread never ran the action.
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		if (error[0] != null)
			throw error[0];
	}
}
