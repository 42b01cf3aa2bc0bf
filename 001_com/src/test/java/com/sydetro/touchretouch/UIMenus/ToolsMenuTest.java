package com.sydetro.touchretouch.UIMenus;

import static com.sydetro.touchretouch.EditorHost.RED;
import static com.sydetro.touchretouch.EditorHost.middle;
import static com.sydetro.touchretouch.EditorHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.ToolSettings.ToolSettings;
import com.sydetro.touchretouch.CustomViews.SeekBarDoubleTap;
import com.sydetro.touchretouch.EditorHost;
import com.sydetro.touchretouch.MainActivity;
import com.sydetro.touchretouch.R;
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

/** The editor's tools, chosen by their buttons and used by touch on the engine stand-in (jobs 5-9, 13, 14). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsMenuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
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
        host.click(R.id.btnObjects);
        host.click(R.id.btnClose);
        // MAN: a stroke only marks, the eraser unmarks, and Go removes what is marked
        host.click(R.id.modeSelector);
        View go = host.activity.findViewById(R.id.btnGo);
        host.stroke();
        waitFor(() -> go.isShown() && go.getAlpha() == 1);
        host.click(R.id.btnEraser);
        host.stroke();
        waitFor(() -> go.getAlpha() == 0);
        host.click(R.id.btnBrush);
        host.stroke();
        waitFor(() -> go.isShown() && go.getAlpha() == 1);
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
        // a tap at three quarters of the slider: 5 + 0.75 * (80 - 5) px
        EditorHost.tap(size, size.getWidth() * 3 / 4f);
        waitFor(() -> host.activity.getToolSettings().getCurrentValue(3, 64, ToolSettings.Type.Size) != 30);
        host.controller.recreate();
        assertEquals(61, host.controller.get().getToolSettings().getCurrentValue(3, 64, ToolSettings.Type.Size), 1);
    }

    @Test
    public void removesLineAtChosenThickness() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        host.click(R.id.btnLines);
        host.click(R.id.btnClose);
        host.click(R.id.btnSettings);
        host.click(R.id.btnThicknessThick);
        waitFor(() -> host.activity.getToolSettings().getCurrentValue(23, 20, ToolSettings.Type.Thickness) == 4);
        // AUTO (the first run's mode): the marked line goes as the stroke ends
        host.stroke();
        waitFor(() -> middle() != RED);
    }

    @Test
    public void showsMeshesPanelAfterItsVideoHint() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        host.click(R.id.btnFence);
        assertEquals(host.activity.getString(R.string.ios_mesh_removal_0baedf9), hintTitle());
        host.click(R.id.btnClose);
        waitFor(() -> host.activity.findViewById(R.id.meshesPanel) != null && host.activity.findViewById(R.id.meshesPanel).isShown());
    }

    @Test
    public void stampsWithChosenMirroring() throws Exception {
        host.openPhoto(folder.getRoot(), 40, 30);
        host.click(R.id.btnCloneStamp);
        host.click(R.id.btnClose);
        host.click(R.id.btnMirroring);
        host.click(R.id.btnHorizMirroring);
        ImageView icon = host.activity.findViewById(R.id.btnMirroring).findViewById(R.id.icon);
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.button_stamp_horiz_mirror);
        host.stroke();
        waitFor(() -> middle() != RED);
    }

    @Test
    public void offersToShowTwoToOnePhotoAs360() throws Exception {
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
        assertEquals(2, pages.getAdapter().getCount());
        host.click(R.id.btnTutorials);
        ShadowActivity.IntentForResult tutorial = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(TutorialsActivity.class.getName(), tutorial.intent.getComponent().getClassName());
        assertEquals(MainActivity.TUTORIALS_RESULT, tutorial.requestCode);
        assertEquals(VideoHintMenu.Category.OBJECTS, tutorial.intent.getSerializableExtra(VideoHintMenu.CATEGORY_KEY));
    }

    private String hintTitle() {
        View hint = (View) host.activity.findViewById(R.id.hintViewPager).getParent();
        return ((TextView) hint.findViewById(R.id.txtTitle)).getText().toString();
    }
}
