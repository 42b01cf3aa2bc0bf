/*
 * Makes PhotoEditorActivity concrete for tests. onCreate puts a bare FrameLayout in the window and
 * hands it out as the tool-menu root. Every other hook does nothing or returns 0, false or null.
 * Tests subclass it to record the callbacks they need, as the edit test does for undo/redo.
 */
package com.sydetro.photoeditor.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.OnPermissionGranted;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.enums.EPickerOption;
import com.sydetro.photoeditor.enums.ProgressType;

/** The smallest editor activity: a FrameLayout for menus, every app hook left empty. */
public class TestEditorActivity extends PhotoEditorActivity {
    /**
     * Public so tests can add views to it and use it as a menu root. It is set in onCreate only
     * after super.onCreate, so it is null before then.
     */
    public FrameLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        // Straight into the window: AppCompat's own content view needs androidx.core ids the
        // project's androidx.core.R lacks.
        getWindow().setContentView(root);
    }

    @Override protected ViewGroup getToolMenuRoot() { return root; }
    /**
     * No main menu and, below, no tool menu for any id, so callers get nothing to show.
     */
    @Override public UIMenu getMainToolMenu() { return null; }
    /**
     * Menus are never attached or detached here, so a UIMenu built in a test has to be driven
     * through its own methods.
     */
    @Override protected void attachMenu(UIMenu menu) { }
    @Override protected void detachMenu(UIMenu menu) { }
    @Override public void notifyProgress(float progress) { }
    @Override public int getLeftMargin() { return 0; }
    @Override public int getTopMargin() { return 0; }
    @Override public int getRightMargin() { return 0; }
    @Override public int getBottomMargin() { return 0; }
    @Override public void onWriteToSDCardPermissionAllowed() { }
    @Override public void onResetParameters() { }
    @Override public int getBackColor() { return 0; }
    @Override public int getBrushColor() { return 0; }
    /**
     * Empty here; subclasses override it to observe the editor's undo/redo state.
     */
    @Override public void setUndoRedoEnabled(boolean undo, boolean redo) { }
    @Override public void showZoomValue(int scale) { }
    @Override public void showProgress(ProgressType type) { }
    @Override public void hideProgress() { }
    @Override protected void showStorageMemoryWarning() { }
    @Override public void checkPermission(OnPermissionGranted granted) { }
    @Override public int onPhotoEditorDeviceTypeRequested() { return 0; }
    @Override public PhotoEditor.ToolMenu onPhotoEditorToolMenuNeeded(int menuId) { return null; }
    @Override public void onImagePicked(Uri uri, ImageOptions options, EPickerOption option) { }
    @Override public void onClick(View v) { }
    /**
     * Returning false leaves the touch unconsumed.
     */
    @Override public boolean onTouch(View v, MotionEvent event) { return false; }
}
