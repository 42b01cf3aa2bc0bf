package com.sydetro.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import com.sydetro.photoeditor.enums.EExportOption;
import com.sydetro.photoeditor.enums.EIFileType;
import com.sydetro.photoeditor.enums.EIOptionsKey;
import com.sydetro.photoeditor.enums.EPickerOption;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.ProgressType;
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

/** The editor's own flow on the engine stand-in: open, mark, remove, undo, redo, export. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityEditTest {
	private static final int GREY = 0xFF808080, RED = 0xFFFF0000;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The smallest editor activity: a surface view and no UI. */
	public static class Editor extends PhotoEditorActivity {
		VulkanSurfaceView view;
		volatile boolean undo, redo;
		final CountDownLatch saved = new CountDownLatch(1);

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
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
			super.notifyImageSaved(info);
			saved.countDown();
		}

		@Override public void checkPermission(OnPermissionGranted granted) { granted.onPermissionGranted(); }
		@Override public void onImagePicked(Uri uri, ImageOptions options, EPickerOption option) {}
		@Override protected void showStorageMemoryWarning() {}
		@Override public void notifyProgress(float progress) {}
		@Override public int getLeftMargin() { return 0; }
		@Override public int getTopMargin() { return 0; }
		@Override public int getRightMargin() { return 0; }
		@Override public int getBottomMargin() { return 0; }
		@Override public void onWriteToSDCardPermissionAllowed() {}
		@Override public void onResetParameters() {}
		@Override public int getBackColor() { return 0; }
		@Override public int getBrushColor() { return 0; }
		@Override public void showZoomValue(int scale) {}
		@Override public void showProgress(ProgressType type) {}
		@Override public void hideProgress() {}
		@Override public int onPhotoEditorDeviceTypeRequested() { return 0; }
		@Override public PhotoEditor.ToolMenu onPhotoEditorToolMenuNeeded(int menuId) { return null; }
		@Override public void onClick(android.view.View v) {}
		@Override public boolean onTouch(android.view.View v, MotionEvent event) { return false; }
	}

	@Test
	public void marksRemovesUndoesRedoesAndExports() throws Throwable {
		File in = folder.newFile("in.png");
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++)
				image.setRGB(x, y, x >= 12 && x < 18 && y >= 12 && y < 18 ? RED : GREY);
		ImageIO.write(image, "png", in);

		Editor editor = Robolectric.buildActivity(Editor.class).create().resume().get();
		// the host's part: the window system announces the surface and its size
		editor.view.surfaceCreated(editor.view.getHolder());
		editor.view.surfaceChanged(editor.view.getHolder(), PixelFormat.RGBA_8888, 40, 30);
		editor.runGLThread();
		ImageOptions options = new ImageOptions();
		options.outWidth = 40;
		options.outHeight = 30;
		options.outMimeType = "image/png";
		options.setImageType(ImageOptions.KPixTypePNG);
		editor.addToImageQueue(new ImageFileInfo("in.png", -1, in.getPath(), options));
		for (int i = 0; i < 200 && !editor.isImageLoaded(); i++)
			Thread.sleep(20);
		assertTrue(editor.isImageLoaded());

		onGL(editor, () -> {
			PhotoEditor.switchToMenu(3, true);
			PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(64));
			PhotoEditor.postAction(PEAction.KSetBrushSize, new PEAValue(4f));
			editor.onTouch(new VulkanSurfaceView.TouchEvent(0, MotionEvent.ACTION_DOWN, 13, 15, 1, 0));
			editor.onTouch(new VulkanSurfaceView.TouchEvent(0, MotionEvent.ACTION_MOVE, 17, 15, 1, 0));
			editor.onTouch(new VulkanSurfaceView.TouchEvent(0, MotionEvent.ACTION_UP, 17, 15, 1, 0));
			PhotoEditor.postActionSynchronized(PEAction.KProcessRetouch);
		});
		onGL(editor, editor::undo);
		assertTrue(editor.undo && editor.redo);
		onGL(editor, editor::redo);
		assertTrue(editor.undo);
		assertFalse(editor.redo);

		ExportImageOptions export = new ExportImageOptions();
		export.setInt(EIOptionsKey.KImageWidth, 40);
		export.setInt(EIOptionsKey.KImageHeight, 30);
		export.setFileType(EIOptionsKey.KImageFormat, EIFileType.KFileTypePNG);
		editor.saveImage(new ExportPanelOptions(export, "", EExportOption.KSaveAsCopy));
		assertTrue(editor.saved.await(10, TimeUnit.SECONDS));

		BufferedImage out = ImageIO.read(new File(editor.getCurrentImageInfo().getSavedImageUri().getPath()));
		for (int y = 12; y < 18; y++)
			for (int x = 12; x < 18; x++)
				assertNotEquals(RED, out.getRGB(x, y));
		assertEquals(GREY, out.getRGB(2, 2));
		assertEquals(GREY, out.getRGB(30, 25));
	}

	/** Runs on the editor's GL thread and waits for it, as the app's GL events run. */
	private static void onGL(Editor editor, Runnable action) throws Throwable {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] error = new Throwable[1];
		editor.runOnGLThread(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				error[0] = t;
			}
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		if (error[0] != null)
			throw error[0];
	}
}
