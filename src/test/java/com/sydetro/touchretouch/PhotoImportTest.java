package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.OpenPhotoTest;
import com.sydetro.photoeditor.enums.EPickerOption;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Open a photo in the editor: one missing from the media store, one shared by another app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoImportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final EditorHost host;

    public PhotoImportTest() throws ReflectiveOperationException {
        host = new EditorHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void missingPickedImageShowsItsMessageAndASharedOneOpens() throws Exception {
        // Registers OpenPhotoTest's provider under the media authority, so the media store URIs
        // below resolve through it.
        Robolectric.setupContentProvider(OpenPhotoTest.MediaStoreProvider.class, "media");
        host.start();
        File gone = OpenPhotoTest.image(folder.newFile(), 10, 10, "png");
        Uri missing = OpenPhotoTest.addToMediaStore(host.activity, "gone.png", gone);
        // The row stays in the media store while its file is gone, so the picked URI points to a
        // missing image.
        assertTrue(gone.delete());
        host.click(R.id.btnImport);
        ShadowActivity.IntentForResult pick = shadowOf(host.activity).getNextStartedActivityForResult();
        // Delivers the picker's result by hand: RESULT_OK with the missing URI as its data.
        shadowOf(host.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(missing));
        EditorHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.activity.getInvalidImagePathExceptionString(), ShadowToast.getTextOfLatestToast());
        // The failed import leaves the editor on its start screen.
        assertTrue(host.activity.findViewById(R.id.view_first_screen_menu).isShown());

        // a type BitmapFactory decodes for the editor (the others go to the engine whole)
        Uri shared = OpenPhotoTest.addToMediaStore(host.activity, "tower.gif", OpenPhotoTest.image(folder.newFile(), 20, 50, "gif"));
        // newIntent hands an ACTION_SEND intent carrying the shared image as EXTRA_STREAM to the
        // activity already running.
        host.controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, shared));
        EditorHost.waitFor(host.activity::isImageLoaded);
        assertEquals(shared, host.activity.getCurrentImageInfo().getInputImageUri());
        assertSame(EPickerOption.KImageImport, host.activity.getCurrentImageInfo().getPickerOption());
        // The GIF is recorded with the others image type.
        assertEquals(ImageOptions.KPixTypeOthers, host.activity.getCurrentImageInfo().getOptions().getImageType());
        // The loaded height is the 50 the image was made with.
        assertEquals(50, host.activity.getImageHeight());
        EditorHost.waitFor(() -> !host.activity.findViewById(R.id.view_first_screen_menu).isShown());
    }
}
