/*
 * Drives the editor's tool buttons and touch strokes on an EditorHost and checks what they do to
 * the edited image. It reads results mostly through middle(), the photo's centre pixel, and
 * through thumbnails from PhotoEditor. Most tests open a 40 by 30 photo with a red spot on grey,
 * pick a tool, close its hint and then stroke or tap. Each effect is awaited with waitFor rather
 * than asserted at once. The tests share only the host, which start and stop create and release
 * around each test, and the temporary folder that holds the photos.
 */
package com.sydetro.touchretouch.UIMenus;

import static com.sydetro.touchretouch.EditorHost.GREY;
import static com.sydetro.touchretouch.EditorHost.RED;
import static com.sydetro.touchretouch.EditorHost.middle;
import static com.sydetro.touchretouch.EditorHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ToolSettings.ToolSettings;
import com.sydetro.touchretouch.CustomViews.ModeSwitcher;
import com.sydetro.touchretouch.CustomViews.OASwitch;
import com.sydetro.touchretouch.CustomViews.SeekBarDoubleTap;
import com.sydetro.touchretouch.EditorHost;
import com.sydetro.touchretouch.MainActivity;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.Settings;
import com.sydetro.touchretouch.TutorialsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The editor's tools, chosen by their buttons and used by touch on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsMenuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The fence colour, distinct from GREY, so kept and removed fence lines can be told apart.
     */
    private static final int DARK = 0xFF202020;
    private final EditorHost host;

    public ToolsMenuTest() throws ReflectiveOperationException {
        host = new EditorHost();
    }

    @Before
    public void start() throws Exception {
        host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void removesMarkedObjectWithGoThenUndoesRedoesRestoresAndReverts() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        // Choosing Objects shows its video hint first; Close dismisses it before any stroke.
        host.click(R.id.btnObjects);
        host.click(R.id.btnClose);
        // MAN: a stroke only marks, the eraser unmarks, and Go removes what is marked
        host.click(R.id.modeSelector);
        View go = host.activity.findViewById(R.id.btnGo);
        host.stroke();
        // Go at alpha 1 means something is marked and at alpha 0 that nothing is.
        waitFor(() -> go.isShown() && go.getAlpha() == 1);
        host.click(R.id.btnEraser);
        host.stroke();
        waitFor(() -> go.getAlpha() == 0);
        host.click(R.id.btnBrush);
        host.stroke();
        waitFor(() -> go.isShown() && go.getAlpha() == 1);
        // Still RED: in MAN a stroke marks but does not remove.
        assertEquals(RED, middle());
        host.click(R.id.btnGo);
        waitFor(() -> middle() != RED);
        host.click(R.id.btnUndo);
        waitFor(() -> middle() == RED);
        host.click(R.id.btnRedo);
        waitFor(() -> middle() != RED);
        // the restore brush paints the original back
        EditorHost.tap(host.activity.findViewById(R.id.btnRestore), 1);
        host.stroke();
        waitFor(() -> middle() == RED);
        host.click(R.id.btnUndo);
        waitFor(() -> middle() != RED);
        // a long press on Undo offers to revert to the original
        host.activity.findViewById(R.id.btnUndo).performLongClick();
        host.click(R.id.btnRevert);
        waitFor(() -> middle() == RED && PhotoEditor.getActiveMenu() == 1);
    }

    @Test
    public void keepsBrushSizeSetInItsPanel() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        host.click(R.id.btnObjects);
        host.click(R.id.btnClose);
        host.click(R.id.btnSettings);
        SeekBarDoubleTap size = host.activity.findViewById(R.id.skbSize);
        // a tap at three quarters of the track inside the slider's padding: 5 + 0.75 * (80 - 5) px,
        // wherever the panel places the slider in the window
        View track = size.getChildAt(0);
        // Progress is read before the tap so it can be compared after the sleep.
        int progress = size.getProgress();
        EditorHost.tap(size, track.getPaddingLeft() + (track.getWidth() - track.getPaddingLeft() - track.getPaddingRight()) * 3 / 4f);
        // the tap is applied on the UI thread: not before the main looper runs, however long the timer has waited
        Thread.sleep(ViewConfiguration.getDoubleTapTimeout() * 2);
        assertEquals(progress, size.getProgress());
        // waitFor lets the looper apply the tap; recreate then builds a new activity, whose
        // settings must still give 5 + 0.75 * 75 = 61.25, checked as 61 within 1.
        waitFor(() -> host.activity.getToolSettings().getCurrentValue(3, 64, ToolSettings.Type.Size) != 30);
        host.controller.recreate();
        assertEquals(61, host.controller.get().getToolSettings().getCurrentValue(3, 64, ToolSettings.Type.Size), 1);
    }

    @Test
    public void lineShowsItsSliderWhoseValueAndTheThicknessSetTheRemovedBand() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        // Lines tool, its hint closed, then the selector switched to MAN.
        host.click(R.id.btnLines);
        host.click(R.id.btnClose);
        host.click(R.id.modeSelector);
        // MAN; the spot spans x 18 to 21: a thin line through its middle leaves its edge, a thick one takes it
        assertEquals(RED, removeLine(R.id.btnThicknessThin, false));
        assertNotEquals(RED, removeLine(R.id.btnThicknessThick, false));
        // the slider at its right end widens the thin line's band
        assertNotEquals(RED, removeLine(R.id.btnThicknessThin, true));
    }

    /** A line of this thickness down through the middle, its slider to the right end if widened, Go; gives the spot's left edge, then undoes. */
    private int removeLine(int thickness, boolean widened) throws InterruptedException {
        // Each call draws a vertical 100 px stroke through the screen centre; the thickness slider
        // only shows once the stroke is down.
        host.click(R.id.btnSettings);
        host.click(thickness);
        host.stroke(EditorHost.WIDTH / 2f, EditorHost.HEIGHT / 2f - 50, EditorHost.WIDTH / 2f, EditorHost.HEIGHT / 2f + 50, 100);
        View slider = host.activity.findViewById(R.id.skbThickness);
        waitFor(slider::isShown);
        if (widened) {
            // A tap at twice the slider's width is past its right end, so the value goes to its
            // end, which the wait expects as 1.
            EditorHost.tap(slider, slider.getWidth() * 2);
            waitFor(() -> host.activity.getToolSettings().getCurrentValue(23, 64, ToolSettings.Type.Thickness) == 1);
        }
        host.click(R.id.btnGo);
        waitFor(() -> middle() != RED);
        // Pixel (18, 15) of a 40 by 30 thumbnail is the spot's left edge, RED only if the band
        // left it.
        int edge = PhotoEditor.getCurrentImageThumbnail(40, 30, false).getPixel(18, 15);
        // Undo runs twice and the wait needs Undo disabled, so all of this call's steps are undone
        // and the next call starts from the original.
        host.click(R.id.btnUndo);
        host.click(R.id.btnUndo);
        waitFor(() -> middle() == RED && !host.activity.findViewById(R.id.btnUndo).isEnabled());
        return edge;
    }

    @Test
    public void meshSearchEndsThenTheBrushedFenceGoesAndBackLeaves() throws Exception {
        BufferedImage fence = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Dark columns lie where x % 6 == 2 (2, 8, 14, 20 and so on) and dark rows where y % 6 ==
        // 3 (3, 9, 15 and so on), so the centre (20, 15) is a crossing, as is (20, 3) far above
        // the stroke.
        for (int y = 0; y < 30; y++)
            for (int x = 0; x < 40; x++)
                fence.setRGB(x, y, x % 6 == 2 || y % 6 == 3 ? DARK : GREY);
        File photo = folder.newFile("fence.png");
        ImageIO.write(fence, "png", photo);
        host.open(Uri.fromFile(photo));
        host.click(R.id.btnFence);
        // The fence tool's hint carries the mesh removal title.
        assertEquals(host.activity.getString(R.string.ios_mesh_removal_0baedf9), hintTitle());
        host.click(R.id.btnClose);
        // the search found the fence: the panel says so and goes, leaving the brush
        waitFor(() -> host.shows(R.string.ios_completed_156ccbc));
        View brush = host.activity.findViewById(R.id.btnBrush);
        // The search is over when the meshes panel is gone and the brush is both enabled and
        // selected.
        waitFor(() -> host.activity.findViewById(R.id.meshesPanel) == null && brush.isEnabled() && brush.isSelected());
        host.stroke();
        waitFor(() -> host.activity.findViewById(R.id.skbThickness).isShown() && host.activity.findViewById(R.id.btnGo).getAlpha() == 1);
        host.click(R.id.btnGo);
        // the fence crossing in the middle goes, the fence away from the stroke stays
        waitFor(() -> middle() == GREY);
        // Row 3 is away from the stroke through the middle, so its crossing at x 20 must keep
        // DARK.
        assertEquals(DARK, PhotoEditor.getCurrentImageThumbnail(40, 30, false).getPixel(20, 3));
        host.click(R.id.btnBack);
        waitFor(() -> PhotoEditor.getActiveMenu() == 1);
    }

    @Test
    public void stampCopiesFromTheSourceHeldStillMirroredAndOffersItsModes() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        host.click(R.id.btnCloneStamp);
        host.click(R.id.btnClose);
        // the photo shows at 5.5 screen px a pixel from x 50; held still 3 px right of the spot (x 18 to 21)
        float y = EditorHost.HEIGHT / 2f;
        // The stroke starts and ends at the same point, x 176.5, over 800 ms, and holding still
        // there sets the source; sideBack then appears.
        host.stroke(50 + 23 * 5.5f, y, 50 + 23 * 5.5f, y, 800);
        waitFor(() -> host.activity.findViewById(R.id.sideBack) != null && host.activity.findViewById(R.id.sideBack).isShown());
        host.click(R.id.sideBack);
        host.click(R.id.btnMirroring);
        host.click(R.id.btnHorizMirroring);
        ImageView icon = host.activity.findViewById(R.id.btnMirroring).findViewById(R.id.icon);
        // Robolectric records the resource a drawable came from, which shows the icon switched to
        // horizontal mirroring.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.button_stamp_horiz_mirror);
        // a stroke rightwards from x 5 copies leftwards from the source: x 8 gets the spot's x 20
        host.stroke(50 + 5 * 5.5f, y, 50 + 10 * 5.5f, y, 100);
        waitFor(() -> PhotoEditor.getCurrentImageThumbnail(40, 30, false).getPixel(8, 15) == RED);
    }

    @Test
    public void objectAwareSwitchShowsForBrushAndLassoAndKeepsItsValue() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        host.click(R.id.btnObjects);
        host.click(R.id.btnClose);
        host.click(R.id.btnSettings);
        // The object-aware switch shows in the brush's settings; clicking it stores the setting,
        // which is awaited through Settings.
        waitFor(() -> host.activity.findViewById(R.id.switchOA) != null && host.activity.findViewById(R.id.switchOA).isShown());
        host.click(R.id.switchOA);
        waitFor(() -> Settings.getOARetouchEnabled(host.activity));
        host.click(R.id.btnLasso);
        // After switching to the lasso, its settings are still enabled and show the same switch at
        // index 1.
        assertTrue(host.activity.findViewById(R.id.btnSettings).isEnabled());
        host.click(R.id.btnSettings);
        waitFor(() -> host.activity.findViewById(R.id.switchOA) != null && host.activity.findViewById(R.id.switchOA).isShown()
                && ((OASwitch) host.activity.findViewById(R.id.switchOA)).getSelectedIndex() == 1);
    }

    @Test
    public void continueShowsThePhotoAsEdited() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        host.click(R.id.btnObjects);
        host.click(R.id.btnClose);
        // AUTO: the marked spot goes as the stroke ends
        host.stroke();
        waitFor(() -> middle() != RED);
        host.click(R.id.btnHome);
        // After Home, the app's thumbnail must show the edit: its centre is no longer RED.
        Bitmap thumbnail = SystemOperations.getThumbnail(host.activity);
        assertNotEquals(RED, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
    }

    @Test
    public void offersToShowTwoToOnePhotoAs360() throws Exception {
        // A 40 by 20 photo is 2:1, for which the editor offers convertTo360; Apply turns it into a
        // panorama with its label.
        host.openPhoto(folder.getRoot(), 40, 20);
        waitFor(() -> host.activity.findViewById(R.id.convertTo360) != null && host.activity.findViewById(R.id.convertTo360).isShown());
        host.click(R.id.btnApply);
        waitFor(() -> PhotoEditor.isPanoramaImage() && host.shows(R.string.label_panorama_360));
    }

    @Test
    public void videoHintOfToolLeadsToItsTutorial() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        host.click(R.id.btnObjects);
        assertEquals(host.activity.getString(R.string.ios_objects_60febf2), hintTitle());
        ViewPager pages = host.activity.findViewById(R.id.hintViewPager);
        // The Objects hint has two pages.
        assertEquals(2, pages.getAdapter().getCount());
        host.click(R.id.btnTutorials);
        // The hint's Tutorials button starts TutorialsActivity for a result with TUTORIALS_RESULT
        // and the OBJECTS category, which is how the tutorials screen is asked for directly.
        ShadowActivity.IntentForResult tutorial = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(TutorialsActivity.class.getName(), tutorial.intent.getComponent().getClassName());
        assertEquals(MainActivity.TUTORIALS_RESULT, tutorial.requestCode);
        assertEquals(VideoHintMenu.Category.OBJECTS, tutorial.intent.getSerializableExtra(VideoHintMenu.CATEGORY_KEY));
    }

    private String hintTitle() {
        // The title TextView is found through the hint pager's parent, the hint's own layout.
        View hint = (View) host.activity.findViewById(R.id.hintViewPager).getParent();
        return ((TextView) hint.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void modeSwitcherSetBackToManShowsMan() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        host.click(R.id.btnObjects);
        host.click(R.id.btnClose);
        ModeSwitcher mode = host.activity.findViewById(R.id.modeSelector);
        assertEquals(1, mode.getSelectedIndex());
        // After index 0 is set and the editor is given time, the selector must still show 0
        // instead of being set back.
        mode.setSelectedIndex(0);
        EditorHost.pause();
        assertEquals(0, mode.getSelectedIndex());
    }
}
