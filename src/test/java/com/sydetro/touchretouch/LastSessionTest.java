/*
 * Tests of the saved last editing session, using a photo opened in an EditorHost that is then
 * stopped so its session stays on disk. After that stop, the app has three dynamic launcher
 * shortcuts, and each one, used to start a fresh host, reaches its own action: the albums picker,
 * the restored session, or the session's deletion. A session whose main.xml states an older
 * version is not offered on the start screen.
 */
package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.UndoDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The last session: offered only when valid; the launcher's shortcuts to it (Albums, Continue, Discard). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LastSessionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachShortcutOfTheLastSessionReachesItsAction() throws Exception {
        // Opening a 40×30 photo and stopping the host leaves a session on disk and registers the
        // shortcuts read below.
        EditorHost first = new EditorHost().start().openPhoto(folder.getRoot(), 40, 30);
        first.stop();
        Map<String, Intent> shortcuts = new HashMap<>();
        for (ShortcutInfo shortcut : RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts())
            shortcuts.put(shortcut.getId(), shortcut.getIntent());
        assertEquals(3, shortcuts.size());

        EditorHost albums = new EditorHost().start(shortcuts.get(TRShortcutManager.OPEN_ID));
        // The albums shortcut opens the picker for a result, with 301 as the request code.
        assertEquals(301, shadowOf(albums.activity).getNextStartedActivityForResult().requestCode);
        albums.stop();

        EditorHost resumed = new EditorHost().start(shortcuts.get(TRShortcutManager.CONTINUE_ID));
        EditorHost.waitFor(resumed.activity::isImageLoaded);
        // The continued session shows the image opened earlier, whose centre pixel is RED.
        assertEquals(EditorHost.RED, EditorHost.middle());
        resumed.stop();
        // Continuing a session keeps its thumbnail, which the start screen's Continue offer relies
        // on.
        assertNotNull("the restored session keeps a thumbnail for Continue", SystemOperations.getThumbnail(RuntimeEnvironment.getApplication()));

        File session = new File(UndoDataManager.getSessionsDirectory(RuntimeEnvironment.getApplication()), "session1");
        assertTrue(session.isDirectory());
        EditorHost discarded = new EditorHost().start(shortcuts.get(TRShortcutManager.CLEAR_ID));
        // The discard shortcut removes session1's directory; the test polls because the deletion
        // is not done synchronously with start.
        EditorHost.waitFor(() -> !session.exists());
        discarded.stop();
    }

    @Test
    public void sessionOfAnOlderVersionIsNotOffered() throws Exception {
        new EditorHost().start().openPhoto(folder.getRoot(), 40, 30).stop();
        File main = new File(UndoDataManager.getSessionsDirectory(RuntimeEnvironment.getApplication()), "session1/main.xml");
        // Rewrites the version attribute of the session's main.xml from 1.8 to 1.0, leaving the
        // rest of the file as it was.
        Files.write(main.toPath(), new String(Files.readAllBytes(main.toPath())).replace("version=\"1.8\"", "version=\"1.0\"").getBytes());
        EditorHost next = new EditorHost().start();
        // The pause gives the start screen time to check the session before the button is read.
        EditorHost.pause();
        assertFalse(next.activity.findViewById(R.id.btnContinue).isShown());
        next.stop();
    }
}
