package com.sydetro.touchretouch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.sydetro.photoeditor.utils.Device;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** "Edit with": an image shared to EditActivity is handed on to the older generation's editor and opens there. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The editor's start screen, hidden for the image, chose the navigation bar colour; this JVM's next screens choose afresh. */
	@After
	public void forgetTheNavigationBarColour() {
		Device.m_navigation_bar_color = 0;
	}

	@Test
	public void anImageSharedToEditActivityOpensInTheEditor() throws Exception {
		File file = folder.newFile("photo.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		Uri image = Uri.fromFile(file);
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image);
		List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
		assertTrue("the manifest offers it as a share target", targets.stream().anyMatch(t -> t.activityInfo.name.equals(EditActivity.class.getName())));

		EditActivity edit = Robolectric.buildActivity(EditActivity.class, share).setup().get();
		assertTrue(edit.isFinishing());
		Intent handedOn = shadowOf(edit).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), handedOn.getComponent().getClassName());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity editor = Robolectric.buildActivity(MainActivity.class, handedOn).setup().get();
		runOnGLThread(editor, () -> {
			// the host's part: the GL thread reports its surface and its size
			editor.onSurfaceCreated(null, null);
			editor.onSurfaceChanged(null, 320, 470);
		});
		for (int i = 0; i < 500 && !editor.isImageLoaded(); i++) {
			runOnGLThread(editor, () -> editor.onDrawFrame(null));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(editor.isImageLoaded());
		assertEquals(image, editor.getCurrentImageInfo().getInputImageUri());
	}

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
