/*
 * Tests the PhotoEditorActivity base through TestEditorActivity, with a fresh activity built in
 * setUp for each test. It covers ImagePicker reading a PNG's type and size, the fallback when a
 * queued image fails to load, the flags on a share intent, FilePathUtil on a downloads document
 * URI, and the scale factor for very large images. Native graphics mode lets Bitmap actually
 * encode the PNG that the picker then inspects.
 */
package com.sydetro.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.sydetro.photoeditor.enums.EPickerOption;
import com.sydetro.photoeditor.ui.TestEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The editor activity base: picking, loading and sharing an image. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sydetro.photoeditor")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    private TestEditorActivity activity;

    @Before
    public void setUp() {
        // Only create() runs, so the activity is never started or resumed.
        activity = Robolectric.buildActivity(TestEditorActivity.class).create().get();
    }

    @Test
    public void pickedImageIsReportedWithItsUriAndOptions() throws Exception {
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 30x20 PNG in the cache dir, so the picker reads an actual file rather than a
            // URI alone.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        // Slots for the listener's three arguments. The assertions right after pickImage pass only
        // if the listener has already run by the time the call returns.
        final Object[] picked = new Object[3];
        ImagePicker.pickImage(activity, uri, EPickerOption.KImageImport, new OnPickImageListener.SimplePickImageListener() {
            @Override
            public void onImagePicked(Uri inImageUri, ImageOptions imageOptions, EPickerOption eOption) {
                picked[0] = inImageUri;
                picked[1] = imageOptions;
                picked[2] = eOption;
            }
        });
        ImageOptions options = (ImageOptions) picked[1];
        // assertSame requires the very Uri object passed in, not an equal one.
        assertSame(uri, picked[0]);
        assertSame(EPickerOption.KImageImport, picked[2]);
        // The type and size must come from the file's contents, since nothing in the call states
        // them.
        assertEquals(ImageOptions.KPixTypePNG, options.getImageType());
        assertEquals(30, options.outWidth);
        assertEquals(20, options.outHeight);
    }

    @Test
    public void failedImageLoadUnlocksTheOrientation() {
        // Describes a non-PNG image at sample size 1 whose URI points to a file that is never
        // created, so loading must fail.
        ImageOptions options = new ImageOptions();
        options.setImageType(ImageOptions.KPixTypeOthers);
        options.inSampleSize = 1;
        ImageFileInfo info = new ImageFileInfo("missing.jpg", -1, null, options);
        info.setInputImageUri(Uri.fromFile(new File(activity.getCacheDir(), "missing.jpg")));
        activity.addToImageQueue(info);
        try {
            // The frame first takes the queued image; the exception that follows comes from
            // drawing without an engine and does not affect the checks.
            activity.onDrawFrame(false, 0);
        } catch (RuntimeException editorNotInitialized) {
            // drawing itself needs the engine; the queued image is handled before that
        }
        // After the failed load the orientation is set back to SCREEN_ORIENTATION_USER, and no
        // image counts as loaded.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
        assertFalse(activity.isImageLoaded());
    }

    @Test
    public void sharedImageIntentKeepsItsOwnFlags() {
        Intent intent = new Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.sendImageFile(Uri.parse("content://images/1"), intent);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The exact flag value shows that the read-permission grant is added and the caller's
        // NEW_TASK flag is kept, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, started.getFlags());
    }

    @Test
    public void downloadsDocumentWithNonNumericIdGivesNoPath() {
        // Registers a provider answering PROVIDER_INTERFACE for the downloads authority, so the
        // package manager reports a documents provider for this URI as a device would.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.android.providers.downloads.documents";
        provider.packageName = "com.android.providers.downloads";
        provider.name = "DownloadStorageProvider";
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = provider;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        // newer systems give downloads document ids such as "msf:27"
        Uri uri = DocumentsContract.buildDocumentUri(provider.authority, "msf:27");
        // A non-numeric id must yield null rather than an exception.
        assertNull(FilePathUtil.getFilePath(activity, uri));
    }

    @Test
    public void hugePanoramaIsScaledDownToTheLimit() {
        // 100000x30000 is 3,000,000,000 pixels, past the int range
        assertEquals(Math.sqrt(104857600.0 / 3e9), activity.getScaleCoef(100000, 30000, 104857600), 1e-4);
    }
}
