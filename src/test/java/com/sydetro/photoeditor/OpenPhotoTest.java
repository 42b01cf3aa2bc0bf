/*
 * Drives the photo editor's open path end to end. A fake media store provider is registered under
 * the "media" authority and the native library is loaded. An Opener activity is created and handed
 * its surface through the SurfaceHolder callbacks. Each test puts an image row into the store and
 * delivers its Uri through onActivityResult as the picker's result. It then polls until the image
 * has loaded or an error was recorded.
 */
package com.sydetro.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.sydetro.photoeditor.enums.EPickerOption;
import com.sydetro.photoeditor.exceptions.NullMimeTypeException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Open a photo: an image of the media store picked reaches the editor; an unreadable one gives its message. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPhotoTest {
	/**
	 * TemporaryFolder gives each test fresh files and deletes them after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Created anew in setUp for every test.
	 */
	private Opener editor;

	/** The device's media store: image rows (data path, name) and the files they name. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Inserted rows in order. A row's id is its index plus one.
		 */
		private final List<ContentValues> rows = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		/**
		 * Every Uri reports the same generic image type, whatever the file holds.
		 */
		@Override public String getType(Uri uri) { return "image/*"; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Ids start at 1: the first insert returns the content Uri ending in /1.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Selection and sort order are ignored. Requested columns that the row does not hold
			// come back as null.
			ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				values[i] = row.get(projection[i]);
			cursor.addRow(values);
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The file named by the row's DATA path is opened read-only, whatever mode is asked
			// for.
			String path = rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.Images.Media.DATA);
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	/** The editor as the app joins it: permission given, a picked image opened on a worker, errors kept. */
	public static class Opener extends PhotoEditorActivityEditTest.Editor {
		/**
		 * Written on the worker thread through onError and read by the test thread in waitFor,
		 * hence volatile.
		 */
		volatile Exception error;

		@Override
		public void checkPermission(OnPermissionGranted granted) {
			// Grants at once, so the open path never waits for a permission dialog.
			granted.onPermissionGranted();
		}

		@Override
		public void onImagePicked(Uri uri, ImageOptions options, EPickerOption option) {
			// runGLThread is called first. processImagePath then runs on a new thread, so
			// onActivityResult returns at once and the test polls for the outcome.
			runGLThread();
			new Thread(() -> processImagePath(uri, options, option)).start();
		}

		@Override
		public void onError(Exception e) {
			// The editor's own error handling still runs before the exception is kept for the
			// assertions.
			super.onError(e);
			error = e;
		}
	}

	@Before
	public void setUp() throws Exception {
		// "media" is the authority that MediaStore Uris use, so EXTERNAL_CONTENT_URI resolves to
		// MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// The native library is loaded before the activity is created.
		SystemOperations.loadLibrary();
		// Only create() runs; the activity is never started or resumed.
		editor = Robolectric.buildActivity(Opener.class).create().get();
		// the host's part: the window system announces the surface and its size
		editor.view.surfaceCreated(editor.view.getHolder());
		// The surface is announced and then sized to 40×30 px in RGBA_8888.
		editor.view.surfaceChanged(editor.view.getHolder(), PixelFormat.RGBA_8888, 40, 30);
	}

	@Test
	public void imageOfTheMediaStoreIsPickedAndLoadsInTheEditor() throws Exception {
		// A 40×30 PNG in a temporary file is registered in the store as beach.png.
		Uri picked = addToMediaStore(editor, "beach.png", image(folder.newFile(), 40, 30, "png"));
		editor.onActivityResult(ImagePicker.PICK_IMAGE_REQUEST, Activity.RESULT_OK, new Intent().setData(picked));
		waitFor(editor::isImageLoaded);
		// The loaded image must keep the picked Uri and KImagePicker as its picker option, and
		// report the file's width of 40.
		assertEquals(picked, editor.getCurrentImageInfo().getInputImageUri());
		assertSame(EPickerOption.KImagePicker, editor.getCurrentImageInfo().getPickerOption());
		assertEquals(40, editor.getImageWidth());
	}

	@Test
	public void unreadableImageGivesItsMessage() throws Exception {
		// Text under a .png name and a .png display name must fail as a NullMimeTypeException,
		// whose message is the editor's MIME type error string.
		File text = folder.newFile("notes.png");
		Files.write(text.toPath(), "not an image".getBytes());
		editor.onActivityResult(ImagePicker.PICK_IMAGE_REQUEST, Activity.RESULT_OK, new Intent().setData(addToMediaStore(editor, "notes.png", text)));
		waitFor(() -> editor.error != null);
		assertTrue(editor.error instanceof NullMimeTypeException);
		assertEquals(editor.getMimeTypeErrorString(), editor.error.getMessage());
	}

	/** Writes an image of the given size and type (as javax.imageio names it) to the file. */
	public static File image(File file, int width, int height, String type) throws Exception {
		// A new TYPE_INT_RGB image is all zero, so the file holds a black image of the given size.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), type, file);
		return file;
	}

	/** The image's row in the device's media store, as the camera or a download puts it there. */
	public static Uri addToMediaStore(Context context, String name, File file) {
		// Only the DATA path and the display name are stored. MediaStoreProvider.openFile reads
		// the file back through DATA.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 sleeps of 10 ms, about 10 s in all. The main looper is not idled here.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}
}
