/*
 * Runs the editor's export panel end to end on an EditorHost. Each test opens a photo, taps
 * Export, picks options through the panel's switchers, and reads back the image written: a file,
 * the provider's photo, a share intent's stream or a clipboard Uri. save taps a button, waits for
 * the toast that ends the save and follows the activity's saved image Uri. choose clicks a
 * switcher button by its title, and read opens a Uri through the content resolver as another app
 * would. MediaProvider serves one file under both the media store and documents authorities, so
 * modify-original has a real file to overwrite.
 */
package com.sydetro.touchretouch.UIMenus;

import static com.sydetro.touchretouch.EditorHost.GREY;
import static com.sydetro.touchretouch.EditorHost.RED;
import static com.sydetro.touchretouch.EditorHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.touchretouch.EditorHost;
import com.sydetro.touchretouch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

/** The editor's export panel: save as copy, modify original, open in, copy to clipboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportPanelTest {
    /**
     * Registered for MediaProvider and resolved for PROVIDER_INTERFACE, so document Uris built
     * with this authority reach the test's file.
     */
    private static final String DOCUMENTS = "com.android.providers.media.documents";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Each test gets its own host; start and stop bracket every test.
     */
    private final EditorHost host;

    /** The device's media store and its documents provider, holding one photo that the app may write. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; a test sets the file before
         * registering the provider.
         */
        static File photo;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * insert returns null and update and delete report zero rows; only openFile lets the app
         * change the photo.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any Uri gets one row in the requested columns: DATA gets the file's path and every
            // other column its name, so a projection of {display name, data} yields {name, path}.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? photo.getPath() : photo.getName();
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the real file in the mode the caller asks for, so a write from the app changes
            // the photo on disk.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.parseMode(mode));
        }
    }

    public ExportPanelTest() throws ReflectiveOperationException {
        host = new EditorHost();
    }

    @Before
    public void start() throws Exception {
        // a spinner tells its listener of a selection once laid out, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // a new process: the app's folder as the editor names it, the FileProvider's roots read
        // anew (from this test's storage), no tries-left message (only the China build sets one)
        SystemOperations.setApplication("TouchRetouch", 1);
        // sCache is private and static, so reflection is the only way in; clearing it empties the
        // map of roots FileProvider has cached.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ExportPanel.setTriesLeftMessage(null);
        // The host starts only after these resets, so the editor is created with them in place.
        host.start();
    }

    @After
    public void stop() {
        host.stop();
        // Cleared so that the spinner setting does not carry into other tests run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void savesCopyAsPngThenAsHalfSizeJpeg() throws Exception {
        // A 40 by 30 photo: later checks expect RED at its centre (20, 15) and GREY at the corner.
        host.openPhoto(folder.getRoot(), 40, 30);
        openExportPanel();
        // a PNG photo is offered as PNG, at its own size
        BufferedImage png = ImageIO.read(save(R.id.btnSave));
        assertEquals(40, png.getWidth());
        assertEquals(30, png.getHeight());
        assertEquals(RED, png.getRGB(20, 15));
        assertEquals(GREY, png.getRGB(0, 0));
        assertEquals(host.activity.getString(R.string.ios_the_photo_has_been_5899edd), ShadowToast.getTextOfLatestToast());

        choose(R.id.switcherFormats, "JPEG");
        choose(R.id.switcherSize, host.activity.getString(R.string.ios_small_5e1f0db));
        // After JPEG and Small are chosen, the same 40 by 30 photo is expected at 20 by 15, half
        // on each side.
        File file = save(R.id.btnSave);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // JPEG files begin with the bytes FF D8, which shows the format really changed and not
        // just the name.
        assertTrue(bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
        BufferedImage jpeg = ImageIO.read(file);
        assertEquals(20, jpeg.getWidth());
        assertEquals(15, jpeg.getHeight());
        // JPEG is lossy, so the corner is compared per channel (blue, green and red at shifts 0, 8
        // and 16) within 8 of GREY.
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(GREY >> shift & 255, jpeg.getRGB(0, 0) >> shift & 255, 8);
    }

    @Test
    public void transparentPhotoSavedAsJpegTakesTheChosenBackground() throws Exception {
        File glass = folder.newFile("glass.png");
        // The left half, x 0 to 19, stays fully transparent and the right half is GREY, so the
        // photo has alpha that JPEG cannot keep.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        for (int x = 20; x < 40; x++)
            for (int y = 0; y < 30; y++)
                image.setRGB(x, y, GREY);
        ImageIO.write(image, "png", glass);
        host.open(Uri.fromFile(glass));
        openExportPanel();
        choose(R.id.switcherFormats, "JPEG");
        // Saving a transparent photo as JPEG first opens pickColorPanel; once white is picked, the
        // panel's own save button writes the file.
        host.click(R.id.btnSave);
        assertTrue(host.activity.findViewById(R.id.pickColorPanel).isShown());
        host.click(R.id.white);
        BufferedImage jpeg = ImageIO.read(save(R.id.saveAsCopyPC));
        // Pixel (2, 2) in the transparent half becomes opaque white, while (37, 2) keeps its GREY.
        assertEquals(0xFFFFFFFF, jpeg.getRGB(2, 2));
        assertEquals(GREY, jpeg.getRGB(37, 2));
    }

    @Test
    public void modifyOriginalOverwritesThePickedPhoto() throws Exception {
        MediaProvider.photo = EditorHost.photo(folder.getRoot(), 40, 30);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(MediaProvider.class, DOCUMENTS);
        // A ResolveInfo for PROVIDER_INTERFACE naming DOCUMENTS makes the package manager list
        // that authority as a documents provider.
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = DOCUMENTS;
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);

        // the system picker answers with the photo's document
        host.open(DocumentsContract.buildDocumentUri(DOCUMENTS, "image:1"));
        openExportPanel();
        choose(R.id.switcherSize, host.activity.getString(R.string.ios_small_5e1f0db));
        // The saved Uri is not a file Uri, so save returns MediaProvider.photo; reading it checks
        // that the original itself is now 20 by 15.
        save(R.id.btnModify);
        BufferedImage photo = ImageIO.read(MediaProvider.photo);
        assertEquals(20, photo.getWidth());
        assertEquals(15, photo.getHeight());
    }

    @Test
    public void opensInAnotherAppAndCopiesToClipboard() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        openExportPanel();
        // Earlier started activities are cleared, so the next one found is the one Open In starts.
        shadowOf(host.activity).clearNextStartedActivities();
        host.click(R.id.btnOpenIn);
        waitFor(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent; its stream is read through the content resolver and
        // must hold the full-width, 40 px image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(40, read(send.getParcelableExtra(Intent.EXTRA_STREAM)).getWidth());

        host.click(R.id.btnSaveCB);
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Both the clip and the toast are waited for before the clip's first item Uri is read
        // back, which must give height 30.
        waitFor(clipboard::hasPrimaryClip);
        waitFor(() -> host.activity.getString(R.string.ios_the_photo_has_been_1bf4a92).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, read(clipboard.getPrimaryClip().getItemAt(0).getUri()).getHeight());
    }

    @Test
    public void sizeChosenBeforeTheDeviceTurnsIsTheSizeSaved() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        openExportPanel();
        choose(R.id.switcherSize, host.activity.getString(R.string.ios_small_5e1f0db));
        // The qualifiers turn the device to landscape and the controller recreates the activity;
        // the panel must come back with Small still chosen, giving 20 by 15.
        RuntimeEnvironment.setQualifiers("+land");
        host.controller.configurationChange();
        waitFor(() -> host.activity.findViewById(R.id.btnSave) != null && host.activity.findViewById(R.id.btnSave).isShown());
        BufferedImage png = ImageIO.read(save(R.id.btnSave));
        host.click(R.id.btnCancel);
        assertEquals(20, png.getWidth());
        assertEquals(15, png.getHeight());
    }

    private void openExportPanel() throws InterruptedException {
        // Resetting toasts first lets the last check prove that opening the panel shows no toast.
        ShadowToast.reset();
        host.click(R.id.btnExport);
        waitFor(() -> host.activity.findViewById(R.id.btnSave) != null && host.activity.findViewById(R.id.btnSave).isShown());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Taps an export button and returns the file written. */
    private File save(int button) throws InterruptedException {
        // The reset plus the wait for the first toast mark the save as finished before the saved
        // Uri is read.
        ShadowToast.reset();
        host.click(button);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        Uri saved = host.activity.getCurrentImageInfo().getSavedImageUri();
        // A file Uri maps to its path; any other scheme maps to the provider's photo, the only
        // other place these tests save to.
        return "file".equals(saved.getScheme()) ? new File(saved.getPath()) : MediaProvider.photo;
    }

    /** The image another app reads through the Uri it is given. */
    private BufferedImage read(Uri uri) throws IOException {
        try (InputStream in = host.activity.getContentResolver().openInputStream(uri)) {
            return ImageIO.read(in);
        }
    }

    /** Taps the switcher's button with this title. */
    private void choose(int switcher, String title) {
        // The switcher's second child holds its buttons, and each button's first child is the
        // TextView whose text is the title; contentEquals also matches styled text, and an
        // unmatched title fails with that title.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) host.activity.findViewById(switcher)).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (title.contentEquals(((TextView) ((ViewGroup) button).getChildAt(0)).getText())) {
                assertTrue(button.performClick());
                return;
            }
        }
        throw new AssertionError(title);
    }
}
