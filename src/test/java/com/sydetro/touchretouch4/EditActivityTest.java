/*
 * Robolectric tests of how images handed to the app are routed. A PNG sent by ACTION_SEND or
 * ACTION_VIEW must resolve only to the two gate activities. An image given to EditActivity makes
 * it finish and start MainActivity, which is then driven until the image loads. An unreadable
 * image must still leave the start screen with its Import button. The helper open plays the GL
 * host's part by posting surface callbacks and frames to the editor's GL thread and idling the
 * main looper in between.
 */
package com.sydetro.touchretouch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sydetro.photoeditor.utils.Device;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/** "Edit with": an image handed to EditActivity opens in the older generation's editor; shared images reach only the gates. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The editor's start screen, hidden for the image, chose the navigation bar colour; this JVM's next screens choose afresh. */
	@After
	public void forgetTheNavigationBarColour() {
		// Resets the static field to 0 after every test, whatever the test did.
		Device.m_navigation_bar_color = 0;
	}

	@Test
	public void sharedImagesReachOnlyTheGates() {
		// A TreeSet sorts the names and merges the same activity when it is found for both
		// actions, so the comparison ignores order and duplicates.
		Set<String> targets = new TreeSet<>();
		for (String action : new String[] {Intent.ACTION_SEND, Intent.ACTION_VIEW})
			for (ResolveInfo target : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(new Intent(action).setType("image/png"), 0))
				targets.add(target.activityInfo.name);
		assertEquals(new TreeSet<>(Arrays.asList(com.sydetro.touchretouch.MainActivityCH.class.getName(), EditActivityNBO.class.getName())), targets);
	}

	@Test
	public void anImageHandedToEditActivityOpensInTheEditor() throws Exception {
		File file = folder.newFile("photo.png");
		// A real 40×30 PNG is written so that the editor has something it can decode.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		Uri image = Uri.fromFile(file);
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image);
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, share).setup().get();
		// EditActivity does not stay open; it finishes once it has started the next activity.
		assertTrue(edit.isFinishing());
		Intent handedOn = shadowOf(edit).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), handedOn.getComponent().getClassName());

		MainActivity editor = open(handedOn);
		assertTrue(editor.isImageLoaded());
		assertEquals(image, editor.getCurrentImageInfo().getInputImageUri());
	}

	@Test
	public void aSharedImageThatCannotBeReadLeavesAUsableStartScreen() throws Exception {
		// gone.png is never created in the temporary folder, so the URI points at nothing.
		MainActivity editor = open(new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
				.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(folder.getRoot(), "gone.png"))));
		assertFalse(editor.isImageLoaded());
		MainActivityTest.playStartAnimation(editor);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.btnImport).getVisibility());
	}

	/** The editor started with the intent, its GL surface announced, drawn until the image is loaded or it gave up. */
	private static MainActivity open(Intent intent) throws InterruptedException {
		// The storage permission is granted before setup, because the activity is created during
		// setup.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		runOnGLThread(editor, () -> {
			// the host's part: the GL thread reports its surface and its size
			editor.onSurfaceCreated(null, null);
			editor.onSurfaceChanged(null, 320, 470);
		});
		// Draws at most 500 frames. The loop stops early once the image is loaded or once any
		// toast has appeared, which is taken as the editor giving up.
		for (int i = 0; i < 500 && !editor.isImageLoaded() && ShadowToast.getLatestToast() == null; i++) {
			runOnGLThread(editor, () -> editor.onDrawFrame(null));
			shadowOf(Looper.getMainLooper()).idle();
		}
		return editor;
	}

	/**
	 * Posts the action to the editor's GL thread and polls a one-element array, which the lambda
	 * can still write. The poll runs up to 500 × 10 ms = 5 s, and the test fails if the action has
	 * not run by then.
	 */
	private static void runOnGLThread(MainActivity editor, Runnable action) throws InterruptedException {
		boolean[] done = new boolean[1];
		editor.runOnGLThread(() -> {
			action.run();
			done[0] = true;
		});
		for (int i = 0; i < 500 && !done[0]; i++)
			Thread.sleep(10);
		assertTrue(done[0]);
	}
}
