/*
 * Robolectric tests of the editor's start screen, each driving a MainActivity-based editor through
 * an EditorHost and reading its views, started intents and centre pixel. JUnit builds a fresh
 * instance per test, so every test gets its own host and temporary folder, and the host is stopped
 * after each test. The tests cover what the first launch shows and starts, opening a picked photo,
 * the info and tutorials buttons, and continuing an edited session in a second host started after
 * the first one stops. The last test checks that a continue button shown again during its fade-out
 * stays fully visible.
 */
package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The start screen of the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstScreenMenuTest {
    /**
     * A new directory per test, deleted afterwards; tests hand its root to openPhoto along with
     * the photo's width and height.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final EditorHost host;

    /**
     * Declares ReflectiveOperationException only because the EditorHost constructor does.
     */
    public FirstScreenMenuTest() throws ReflectiveOperationException {
        host = new EditorHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void showsStartScreenAndWelcomeOnFirstLaunch() throws Exception {
        host.start();
        View startScreen = host.activity.findViewById(R.id.view_first_screen_menu);
        assertTrue(startScreen.isShown());
        assertTrue(host.shows(R.string.first_screen_open_photo));
        assertTrue(host.shows(R.string.ios_tutorials_7ef0569));
        assertTrue(host.shows(R.string.ios_info_86cb660));
        // getNextStartedActivity returns and removes the oldest started intent, so the welcome
        // screen must be the first activity the editor starts.
        Intent welcome = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra(WelcomeActivity.FIRST_LAUNCH, false));

        View window = host.activity.getWindow().getDecorView();
        // The bitmap takes the laid-out window's size; in NATIVE graphics mode drawing into it
        // produces real pixels for the snapshot.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a missing target directory makes this
        // throw FileNotFoundException and fail the test.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void opensPickedPhotoInTheEditor() throws Exception {
        host.start().openPhoto(folder.getRoot(), 40, 30);
        // openPhoto does not hide the start screen synchronously, so the test polls until it is
        // gone before reading the image.
        EditorHost.waitFor(() -> !host.activity.findViewById(R.id.view_first_screen_menu).isShown());
        // The width reported by the editor is the 40 passed to openPhoto, so the photo reached the
        // editor at its own size.
        assertEquals(40, host.activity.getImageWidth());
        assertEquals(EditorHost.RED, EditorHost.middle());
    }

    @Test
    public void opensInfoAndTutorials() throws Exception {
        // The info dot flag is written and committed before start, so the activity already finds
        // it set when it builds the start screen.
        Settings.setInfoDotEnabled(org.robolectric.RuntimeEnvironment.getApplication(), true);
        Settings.commit();
        host.start();
        // Drops the welcome intent queued at launch, so the next started activity read is the one
        // the info button opens.
        shadowOf(host.activity).clearNextStartedActivities();
        assertTrue(host.activity.findViewById(R.id.infoDot).isShown());
        host.click(R.id.btnInfo);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
        // Pressing info hides the dot, so a single visit clears it.
        assertFalse(host.activity.findViewById(R.id.infoDot).isShown());
        host.click(R.id.btnTutorials);
        ShadowActivity.IntentForResult tutorials = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(TutorialsActivity.class.getName(), tutorials.intent.getComponent().getClassName());
        // Tutorials are started for a result, with MainActivity.TUTORIALS_RESULT as the request
        // code.
        assertEquals(MainActivity.TUTORIALS_RESULT, tutorials.requestCode);
    }

    @Test
    public void continuesLastSession() throws Exception {
        host.start().openPhoto(folder.getRoot(), 40, 30);
        // an edit: in the objects tool, the spot marked by hand and removed with Go
        host.click(R.id.btnObjects);
        host.click(R.id.btnClose);
        host.click(R.id.modeSelector);
        host.stroke();
        // Go is only pressed once it is fully opaque after the stroke, which is when the marked
        // spot is ready to be removed.
        EditorHost.waitFor(() -> host.activity.findViewById(R.id.btnGo).getAlpha() == 1);
        host.click(R.id.btnGo);
        // The centre pixel leaves RED once the removal has been applied to the image.
        EditorHost.waitFor(() -> EditorHost.middle() != EditorHost.RED);
        // Stopping the first host ends the session, so the second host starts as a new launch that
        // finds it saved.
        host.stop();
        // next is stopped in the finally block so that a failed wait or assertion does not leave a
        // second editor running.
        EditorHost next = new EditorHost().start();
        try {
            View button = next.activity.findViewById(R.id.btnContinue);
            EditorHost.waitFor(button::isShown);
            next.click(R.id.btnContinue);
            EditorHost.waitFor(() -> next.activity.isImageLoaded() && !next.activity.findViewById(R.id.view_first_screen_menu).isShown());
            // the edit comes back in its tool, and can be undone
            EditorHost.waitFor(() -> next.activity.findViewById(R.id.btnEraser) != null && next.activity.findViewById(R.id.btnEraser).isShown()
                    && next.activity.findViewById(R.id.btnUndo).isEnabled());
            // The restored image still shows the edit; Undo must then bring the centre back to
            // RED, proving the edit's history was restored too.
            assertNotEquals(EditorHost.RED, EditorHost.middle());
            next.click(R.id.btnUndo);
            EditorHost.waitFor(() -> EditorHost.middle() == EditorHost.RED);
        } finally {
            next.stop();
        }
    }

    @Test
    public void continueButtonShownAgainWhileFadingOutStays() throws Exception {
        host.start();
        View button = host.activity.findViewById(R.id.continueButton);
        // The button is first brought fully into view, so that the hide below begins a real fade
        // from alpha 1.
        host.activity.mFirstScreenMenu.showContinueButton();
        EditorHost.waitFor(() -> button.isShown() && button.getAlpha() == 1);
        host.activity.mFirstScreenMenu.hideContinueButton();
        // Show is called while the fade-out is still running; after pause the finished hide must
        // not have overridden it, leaving the button shown at alpha 1.
        host.activity.mFirstScreenMenu.showContinueButton();
        EditorHost.pause();
        assertTrue(button.isShown());
        assertEquals(1, button.getAlpha(), 0);
    }
}
