/*
 * Robolectric tests with native graphics for the in-app image picker, its bitmap cache and its
 * pinch handler. The picker tests write real images with java.awt and ImageIO onto the emulated
 * external storage, start ImagePickerActivity, and poll with waitFor, which both sleeps and idles
 * the main looper so that the picker's worker threads and the UI work they post can both progress.
 * The cache tests build CacheManager under a reported memory class of 1 and call createBitmap
 * directly. The pinch test feeds ThumbnailTransformator hand-built multi-finger events from the
 * fingers helper.
 */
package com.sydetro.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.sydetro.touchretouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The in-app picker: albums, images, the tapped image returned; its cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest {
	/**
	 * Two albums are set up: Holiday with a JPEG and Scans with a TIFF. A non-thumbnail file and a
	 * thumbnail without an image sit in the app's files directory. The test expects both albums to
	 * be listed, the TIFF's thumbnail to be created, only the stale file to be deleted, and a tap
	 * on Holiday's single image to return that file's Uri.
	 */
	@Test
	public void listsTheAlbumsAndReturnsTheTappedImage() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		File beach = image(new File(storage, "DCIM/Holiday"), "beach.jpg", "jpg", 0xE0A040);
		image(new File(storage, "Pictures/Scans"), "page.tif", "tiff", 0x4080E0);
		File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
		File notes = new File(filesDir, "notes.txt");
		assertTrue(notes.createNewFile());
		// This thumbnail file names no existing image, so the scan is expected to delete it, while
		// notes.txt outside thumbnails/ must stay.
		File stale = new File(filesDir, "thumbnails/S_gone.jpg");
		stale.getParentFile().mkdirs();
		assertTrue(stale.createNewFile());

		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
		GridView albums = picker.findViewById(R.id.gridviewAlbums);
		// The albums load off the UI thread, so the grid is polled until it holds two cells.
		waitFor(() -> albums.getChildCount() == 2);
		AlbumsAdapter adapter = (AlbumsAdapter) albums.getAdapter();
		assertEquals(new HashSet<>(Arrays.asList("Holiday", "Scans")),
				new HashSet<>(Arrays.asList(adapter.getAlbum(0).getName(), adapter.getAlbum(1).getName())));
		// the TIFF's thumbnail is made by the engine, as BitmapFactory cannot read it
		int scans = adapter.getAlbum(0).getName().equals("Scans") ? 0 : 1;
		// The album order is not asserted, so scans holds the index Scans actually got. The test
		// then polls until the thumbnail file of that album's first image exists on disk.
		waitFor(() -> new File(adapter.getAlbum(scans).getImage(0).getThumbPath(0)).exists());
		// the scan's clean-up takes stale thumbnails only
		waitFor(() -> !stale.exists());
		assertTrue(notes.exists());
		// The whole decor view is drawn into a bitmap and saved as target/image-picker.png,
		// relative to the working directory. Nothing asserts on it; it only keeps a picture of the
		// screen.
		View window = picker.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/image-picker.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// 1 - scans selects the other album. If Scans is at 0, Holiday is at 1, and the reverse.
		albums.performItemClick(albums.getChildAt(1 - scans), 1 - scans, 0);
		GridView images = picker.findViewById(R.id.gridviewImages);
		// Holiday holds only beach.jpg, so one cell is expected.
		waitFor(() -> images.getChildCount() == 1);
		ImageView cell = (ImageView) images.getChildAt(0);
		// The cell shows nothing or CommonAdapter.NO_IMAGE until its thumbnail arrives, so the
		// test waits for a real drawable before tapping.
		waitFor(() -> cell.getDrawable() != null && cell.getDrawable() != CommonAdapter.NO_IMAGE);
		long now = SystemClock.uptimeMillis();
		// A down and an up at (5, 5) within the cell, 50 ms apart, make a single tap.
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// the image is returned on the UI thread as soon as the tap is confirmed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
		// The picker is expected to have finished with RESULT_OK and the Uri of beach.jpg's file
		// as the result data.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(Uri.fromFile(beach), shadowOf(picker).getResultIntent().getData());
	}

	/**
	 * The saved LAST_ALBUM path is a plain file, not a folder. The test expects the picker to fall
	 * back to the album grid, showing Holiday as its only album.
	 */
	@Test
	public void aSavedAlbumThatIsNoLongerAFolderOpensTheAlbumList() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		image(new File(storage, "DCIM/Holiday"), "beach.jpg", "jpg", 0xE0A040);
		File replaced = new File(storage, "Pictures/Scans");
		replaced.getParentFile().mkdirs();
		assertTrue(replaced.createNewFile());
		// Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the value is stored before the
		// activity is built and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("ImagePickerPrefs", 0).edit()
				.putString("LAST_ALBUM", replaced.getPath()).commit();

		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
		GridView albums = picker.findViewById(R.id.gridviewAlbums);
		waitFor(() -> albums.getChildCount() == 1);
		assertTrue(albums.isShown());
	}

	/**
	 * Creates the folder, fills a 60×40 RGB image with the packed rgb colour, and writes it in the
	 * ImageIO format named by type ("jpg", "tiff"). The file is returned so the caller can build
	 * its expected Uri.
	 */
	private static File image(File folder, String name, String type, int rgb) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(rgb));
		graphics.fillRect(0, 0, 60, 40);
		ImageIO.write(image, type, file);
		return file;
	}

	/** Lets the picker's threads and the main looper run until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds. Each sleeps 10 ms of real time for the worker threads and advances
		// the main looper by 20 ms. If the condition still fails after that, the final assertTrue
		// fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * The only cached bitmap is one a view is showing. createBitmap must therefore stop trying to
	 * free memory and return, and it must not recycle that bitmap.
	 */
	@Test
	public void freeingMemoryEndsWhenEveryCachedBitmapIsShown() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// The reported memory class is set to 1 before CacheManager is constructed, so the cache
		// is built against it.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(1);
		CacheManager cache = new CacheManager(activity);
		Bitmap shown = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		cache.setImageDrawable(new ImageView(activity), new BitmapDrawable(activity.getResources(), shown));
		// createBitmap runs on its own thread. A call that never returns then shows up as a live
		// thread after join(5000), instead of hanging the whole run.
		Thread thread = new Thread(() -> cache.createBitmap(new int[4], 2, 2));
		thread.start();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertFalse(shown.isRecycled());
	}

	/**
	 * thumb is first shown by second, then also by first. second then moves to another bitmap, but
	 * first still shows thumb, so createBitmap must leave thumb's bitmap unrecycled.
	 */
	@Test
	public void aThumbStaysWhileOneOfItsTwoViewsStillShowsIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(1);
		CacheManager cache = new CacheManager(activity);
		ImageView first = new ImageView(activity);
		ImageView second = new ImageView(activity);
		BitmapDrawable thumb = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		cache.setImageDrawable(first, new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		cache.setImageDrawable(second, thumb);
		cache.setImageDrawable(first, thumb);
		cache.setImageDrawable(second, new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		cache.createBitmap(new int[4], 2, 2);
		assertFalse(thumb.getBitmap().isRecycled());
	}

	/**
	 * Fingers 0, 1 and 2 go down, then finger 0 lifts, and 1 and 2 move from 100 px apart to 140
	 * px apart. The test expects ThumbnailTransformator to consume every event.
	 */
	@Test
	public void pinchesWithTheTwoFingersLeftOfThree() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		ImageView view = new ImageView(activity);
		ThumbnailTransformator pinch = new ThumbnailTransformator();
		assertTrue(pinch.onTouch(view, fingers(MotionEvent.ACTION_DOWN, 0, 0)));
		// The pointer index is shifted into the action bits. Here index 1 is the finger going
		// down; on the next line it is index 2.
		assertTrue(pinch.onTouch(view, fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 1)));
		assertTrue(pinch.onTouch(view, fingers(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 1, 2)));
		// With no index bits, ACTION_POINTER_UP names pointer index 0, which is finger id 0.
		assertTrue(pinch.onTouch(view, fingers(MotionEvent.ACTION_POINTER_UP, 0, 0, 1, 2)));
		assertTrue(pinch.onTouch(view, fingers(MotionEvent.ACTION_MOVE, 0, 1, 2)));
		// With spread 20, the remaining fingers sit at x 80 and 220, so their distance grows from
		// 100 to 140 px.
		assertTrue(pinch.onTouch(view, fingers(MotionEvent.ACTION_MOVE, 20, 1, 2)));
	}

	/** One event of fingers with the given ids, 100 px apart and spread by spread px each. */
	private static MotionEvent fingers(int action, int spread, int... ids) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// With spread 0 and three fingers the x values are 100, 200 and 300. With spread 20
			// and two fingers they are 80 and 220, because only the first finger moves left.
			coords[i].x = 100 + 100 * i + (i == 0 ? -spread : spread);
			coords[i].y = 200;
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. The remaining arguments give meta state 0, button
		// state 0, precision 1 on both axes, device 0, edge flags 0, source 0 and flags 0.
		return MotionEvent.obtain(now, now, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
