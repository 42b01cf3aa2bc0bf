/*
 * Robolectric unit tests of the shared library. They cover native id lookup of the action enums,
 * colour conversion for the engine, the export options round trip and format mapping, persistence
 * of tool settings, tiling of a bitmap, session clean-up, unique file naming and the navigation
 * bar colour. Each test builds its own objects. The last test resets a static field itself,
 * because static state can outlive a single test.
 */
package com.sydetro.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sydetro.photoeditor.ToolSettings.ToolSettings;
import com.sydetro.photoeditor.ToolSettings.ToolSettingsValue;
import com.sydetro.photoeditor.enums.EExportOption;
import com.sydetro.photoeditor.enums.EIFileType;
import com.sydetro.photoeditor.enums.EIOptionsKey;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.PENoGLAction;
import com.sydetro.photoeditor.enums.UTapAction;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules the shared library holds for both app generations. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    /**
     * Each listed action's id must map back through fromInt to the very same constant, and
     * UTapAction id 3 must give KAutoLineSearch. Unknown ids must throw IllegalArgumentException.
     */
    @Test
    public void nativeIdsMapBackToTheirConstants() {
        for (PENoGLAction action : Arrays.asList(PEAction.KProcessTapRetouch, PEAction.KRotateScene,
                PEAction.KNotifyProgress, PEAction.KFindWireMask)) {
            assertSame(action, PENoGLAction.fromInt(action.getId()));
        }
        assertEquals(191, PEAction.KNotifyProgress.getId());
        assertSame(UTapAction.KAutoLineSearch, UTapAction.fromInt(3));
        // Both lookups are wrapped as Runnables so that they can share one try block. fail()
        // throws AssertionError, which the catch does not take, so a lookup that returns instead
        // of throwing fails the test.
        for (Runnable unknown : new Runnable[]{() -> PENoGLAction.fromInt(1), () -> UTapAction.fromInt(6)}) {
            try {
                unknown.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void javaColourReachesTheEngineWhole() {
        // ARGB 0xFF00A0E0 goes over byte-reversed, as 0xE0A000FF
        assertEquals(0xE0A000FFL, PEAValue.fromJavaColor(0xFF00A0E0).getLong());
        // The expected value is the positive long 0xFFFFFFFF, not -1. getLong must therefore carry
        // the colour as an unsigned 32-bit value, not sign-extend it.
        assertEquals(0xFFFFFFFFL, PEAValue.fromJavaColor(Color.WHITE).getLong());
    }

    @Test
    public void exportOptionsRoundTrip() {
        ExportImageOptions options = new ExportImageOptions();
        options.setInt(EIOptionsKey.KImageWidth, 640);
        options.setFileType(EIOptionsKey.KImageFormat, EIFileType.KFileTypePNG);
        options.setBoolean(EIOptionsKey.KAddAlphaChannel, true);
        options.setString(EIOptionsKey.KExportPath, "/tmp/a.png");
        ExportPanelOptions request = new ExportPanelOptions(options, "CustomSize", EExportOption.KSaveAsCopy);

        ExportImageOptions read = request.getExportImageOptions();
        assertEquals(640, read.getInt(EIOptionsKey.KImageWidth));
        assertTrue(read.getBoolean(EIOptionsKey.KAddAlphaChannel));
        assertEquals("/tmp/a.png", read.getString(EIOptionsKey.KExportPath));
        assertFalse(read.containsValue(EIOptionsKey.KImageHeight));
        int format = ImageOptions.getFormatFromEIFileType(read.getFileType(EIOptionsKey.KImageFormat));
        assertEquals(".png", ImageOptions.getExtensionByFormat(format));
        assertEquals("image/png", ImageOptions.getMimeTypeByFormat(format));
        assertEquals("image/tiff", ImageOptions.getMimeTypeByFormat(ImageOptions.getFormatFromEIFileType(EIFileType.KFileTypeTIFF)));
        assertEquals("image/jpeg", ImageOptions.getMimeTypeByFormat(ImageOptions.getFormatFromEIFileType(EIFileType.KFileTypeJPEG)));
    }

    /**
     * Two size entries for tool 3, items 64 and 65, built with ToolSettingsValue(5, 80, 30). A new
     * list is built on each call, so two ToolSettings instances never share entry objects. The
     * test reads 80 back as the maximum and 30 as the value of an entry that was never kept.
     */
    private static ArrayList<ToolSettings.SettingEntry> brushSizes() {
        return new ArrayList<>(Arrays.asList(
                new ToolSettings.SettingEntry(3, 64, ToolSettings.Type.Size, new ToolSettingsValue(5, 80, 30)),
                new ToolSettings.SettingEntry(3, 65, ToolSettings.Type.Size, new ToolSettingsValue(5, 80, 30))));
    }

    @Test
    public void toolValuesAreKeptPerToolAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        ToolSettings settings = new ToolSettings(context, brushSizes());
        // The value set with true must reach a new ToolSettings (50 for item 64). The one set with
        // false is read back only by the same instance: a new one sees 30 again for item 65.
        settings.setValue(3, 64, ToolSettings.Type.Size, 50, true);
        settings.setValue(3, 65, ToolSettings.Type.Size, 70, false);
        assertEquals(70, settings.getCurrentValue(3, 65, ToolSettings.Type.Size), 0);

        ToolSettings next = new ToolSettings(context, brushSizes());
        assertEquals(50, next.getCurrentValue(3, 64, ToolSettings.Type.Size), 0);
        assertEquals(30, next.getCurrentValue(3, 65, ToolSettings.Type.Size), 0);
        assertEquals(80, next.getValue(3, 64, ToolSettings.Type.Size).getMax(), 0);
    }

    @Test
    public void bitmapIsCutIntoOverlappingSlices() {
        List<String> slices = new ArrayList<>();
        BitmapSplitRoutines.splitImage(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888), new ImageOptions(),
                (pixels, left, top, width, height, count) -> slices.add(left + "," + top + " " + width + "x" + height + " of " + count));
        // Tiles are 512 px with a 1 px overlap. The second column starts at 511 and is 1000 - 511
        // = 489 px wide, the second row starts at 511 and is 600 - 511 = 89 px high, and every
        // call reports the total of 4 tiles.
        assertEquals(Arrays.asList("0,0 512x512 of 4", "511,0 489x512 of 4", "0,511 512x89 of 4", "511,511 489x89 of 4"), slices);
    }

    @Test
    public void onlyTheLastSessionItselfIsSparedFromCleanup() {
        Context context = RuntimeEnvironment.getApplication();
        SystemOperations.setApplication("Test", 1);
        // Session 2 is recorded as the last session and committed before the clean-up reads it.
        Settings.setLastSessionId(context, 2);
        Settings.commit();
        File sessions = new File(UndoDataManager.getSessionsDirectory(context));
        File last = new File(sessions, "session2");
        // The name "session12" also ends in the digit 2. Only an exact match with "session2" may
        // spare a directory, so this empty directory must be removed.
        File other = new File(sessions, "session12");
        // Both directories are empty. If the first mkdirs fails, && skips the second and the
        // assertion fails.
        assertTrue(last.mkdirs() && other.mkdirs());

        UndoDataManager.removeEmptySessions(context);
        assertTrue(last.exists());
        assertFalse(other.exists());
    }

    @Test
    public void uniqueNameOfAFileWithoutExtensionHasNoTrailingDot() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        assertTrue(new File(dir, "photo").createNewFile());
        // An existing file without an extension must give "photo(2)", with no dot added before or
        // after the counter.
        assertEquals(new File(dir, "photo(2)").getAbsolutePath(), FileUtil.getUniqueFilePath(dir.getAbsolutePath(), "photo"));
    }

    @Test
    public void navigationBarColourCanBeSetBeforeAnyWasChosen() {
        // Setting the static field directly makes the result independent of whatever earlier tests
        // in the same JVM left there. With no colour chosen, the window is expected to end up with
        // black.
        Device.m_navigation_bar_color = 0; // none chosen yet in this process
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Device.setNavigationBarColor(activity, Device.getNavigationBarColor());
        assertEquals(Color.BLACK, activity.getWindow().getNavigationBarColor());
    }
}
