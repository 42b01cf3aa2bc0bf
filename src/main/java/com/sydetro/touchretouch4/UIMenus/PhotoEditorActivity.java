/*
 * Abstract activity base that routes the editor engine's callbacks to two menus: the main tool
 * menu and at most one attached tool menu. attachMenu and detachMenu keep these two references,
 * and getCurrentMenu prefers the tool menu and falls back to the main one, so progress, zoom,
 * undo/redo and drawing events reach whichever menu is in front. Showing and hiding progress are
 * posted to the UI thread and paired with lockScreen and unlockScreen, which subclasses implement.
 * A flag suppresses effects preprocessing from the moment an apply finishes with a tool menu open
 * until the next active-menu change. A restoreMenuState request made while no tool menu is
 * attached is held until the next one attaches.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.sydetro.photoeditor.ExportedImageOptions;
import com.sydetro.photoeditor.Settings;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.ProgressType;
import com.sydetro.photoeditor.ui.UIMenu;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch.UIMenus.ICreateMainToolMenu;
import com.sydetro.touchretouch4.MainActivity;
import com.sydetro.touchretouch4.Utils.TwoFingersSingleTouchListener;

public abstract class PhotoEditorActivity extends com.sydetro.photoeditor.ui.PhotoEditorActivity implements ICreateMainToolMenu {
    /**
     * Static, so every instance shares the value written by setBuildVesrion and read by
     * getBuildVesrion.
     */
    private static int m_retouch_version;
    protected MainToolMenu m_main_tool_menu;
    private UIMenu m_tool_menu;
    private TwoFingersSingleTouchListener m_two_fingers_single_touch_listener;
    /**
     * Volatile and also read and written only through synchronized accessors; it is set in
     * onPhotoEditorApplyChangesFinished, cleared in onPhotoEditorActiveMenuChanged and checked by
     * startEffectsPreprocess.
     */
    private volatile boolean m_suppress_preprocess;

    /**
     * Set by restoreMenuState when no tool menu is attached, then consumed once by the next
     * non-main attachMenu.
     */
    private boolean m_restore_menu_state;

    private long m_last_clicked_time;
    /**
     * Cached in onCreate from Device.getRealType and handed to the engine; it holds 0 before
     * onCreate runs.
     */
    private int m_device;

    public static int getBuildVesrion () {
        return m_retouch_version;
    }

    /**
     * Tool menu first, main tool menu as fallback; the result is still null when neither is
     * attached.
     */
    final UIMenu getCurrentMenu() {
        UIMenu menu = getCurrentToolMenu();
        if(menu == null)
            menu = getMainToolMenu();
        return menu;
    }

    public static void setBuildVesrion (int retouch_version) {
        m_retouch_version = retouch_version;
    }

    @Override
    protected void attachMenu( final UIMenu menu ) {
        // A main tool menu only replaces the main reference; any other menu becomes the current
        // tool menu and is announced to the main menu.
        if( menu instanceof MainToolMenu ) {
            m_main_tool_menu = (MainToolMenu) menu;
        } else {
            m_tool_menu = menu;

            if (m_main_tool_menu != null) {
                m_main_tool_menu.onToolMenuAttached(menu);
            }

            // Applies the restore that was requested while no tool menu existed, then clears the
            // flag so it runs only once.
            if (m_restore_menu_state) {
                menu.restoreMenuState();
                m_restore_menu_state = false;
            }
        }
    }

    @Override
    public void createMainToolMenu() {
        // Repeated calls keep the first main tool menu. The cast requires this activity to be a
        // MainActivity. A device type other than tablet, phablet or phone leaves the menu null.
        if( m_main_tool_menu == null ) {
            if(Device.getRealType(this) == Device.TABLET){
                m_main_tool_menu = com.sydetro.touchretouch4.UIMenus.Tablets.ToolsMenu.getToolsMenu(this, ((MainActivity)this).getMainToolMenuRoot());
            }else if(Device.getRealType(this) == Device.PHABLET){
                m_main_tool_menu = com.sydetro.touchretouch4.UIMenus.Phablets.ToolsMenu.getToolsMenu(this, ((MainActivity)this).getMainToolMenuRoot());
            }else if(Device.getRealType(this) == Device.PHONE){
                m_main_tool_menu = ToolsMenu.getToolsMenu(this, ((MainActivity)this).getMainToolMenuRoot());
            }
        }
    }

    @Override
    protected void detachMenu (final UIMenu menu) {
        if (menu == null) {
            return;
        }

        if (menu instanceof MainToolMenu) {
            // A reference is cleared only when it is the same instance, so detaching an older menu
            // after a newer one attached leaves the newer one in place.
            if (m_main_tool_menu == menu) {
                m_main_tool_menu = null;
            }
        } else if (m_tool_menu == menu) {
            m_tool_menu = null;
        }
    }

    public final UIMenu getCurrentToolMenu() {
        return m_tool_menu;
    }

    @Override
    public int onPhotoEditorDeviceTypeRequested()
    {
        return m_device;
    }

    /**
     * The main tool menu takes the engine's tool-menu calls for every menu, as it holds every
     * tool's buttons.
     */
    @Override
    public PhotoEditor.ToolMenu onPhotoEditorToolMenuNeeded(final int menu_id)
    {
        return m_main_tool_menu;
    }

    public final MainToolMenu getMainToolMenu() {
        return m_main_tool_menu;
    }

    /**
     * The lock only covers posting the runnable; the menu update and unlockScreen run later on the
     * UI thread.
     */
    public synchronized void hideToolProgress () {

        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                final UIMenu menu = getCurrentMenu();
                if (menu != null) {
                    menu.hideToolProgress();
                }
                // Pairs with the lockScreen call in showToolProgress.
                unlockScreen();
            }
        });
    }

    protected synchronized boolean isPreprocessSuppressed() {
        return m_suppress_preprocess;
    }

    public abstract void lockScreen();

    @Override
    protected void notifyImageSaved (final ExportedImageOptions image_options)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                {
                    // Counts saved images but stops storing at 5: with 4 stored the new 5 is
                    // written, with 5 stored the new 6 fails the check and the stored value stays
                    // 5; an unset count reads as 0.
                    int img_saved_count = Settings.getSavedImagesCount(PhotoEditorActivity.this, 0);
                    img_saved_count++;
                    if (img_saved_count <= 5) {
                        Settings.setSavedImagesCount(PhotoEditorActivity.this, img_saved_count);
                        Settings.commit();
                    }
                }
                if(m_main_tool_menu != null)
                    m_main_tool_menu.notifyImageSaved(image_options);
            }});
    }

    public void notifyToolProgress( final float percent ) {
        // Unlike show and hide, this runs on the caller's thread without posting to the UI thread.
        final UIMenu menu = getCurrentMenu();
        if (menu != null) {
            menu.notifyToolProgress( percent );
        }
    }

    @Override
    public void onPhotoEditorActiveMenuChanged( final int menu_kind ) {
        // Both menus hear the change, the tool menu first.
        if (m_tool_menu != null) {
            m_tool_menu.onActiveMenuChanged(menu_kind);
        }

        if (m_main_tool_menu != null) {
            m_main_tool_menu.onActiveMenuChanged(menu_kind);
        }

        // Ends the suppression set when an apply finished, so later startEffectsPreprocess calls
        // run again.
        if( isPreprocessSuppressed() == true )
            setSuppressPreprocess( false );
    }

    @Override
    public void onPhotoEditorActiveMenuChanging( final int old_menu_kind, final int new_menu_kind ) {
        if (m_tool_menu != null) {
            m_tool_menu.onActiveMenuChanging(old_menu_kind, new_menu_kind);
        }

        if ( m_main_tool_menu != null ) {
            m_main_tool_menu.onActiveMenuChanging(old_menu_kind, new_menu_kind);
        }
    }

    @Override
    public void onPhotoEditorApplyChangesFinished() {

        if(m_tool_menu != null) {
            // The flag goes up before switchMenu, so startEffectsPreprocess calls made during the
            // switch return at once until the menu change clears it.
            setSuppressPreprocess( true );
            switchMenu(1, false);
        }
    }

    public abstract void unlockScreen();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

// Tell menus this configuration is going to be changed.
        if( m_main_tool_menu != null ) {
            m_main_tool_menu.onConfigurationGoingToChange(newConfig);
        }

        if ( m_tool_menu != null ) {
            m_tool_menu.onConfigurationGoingToChange(newConfig);
        }

        // Menus are told before super so they can act on the old layout, and again after so they
        // can adapt to the new one.
        super.onConfigurationChanged(newConfig);

        if ( m_main_tool_menu != null ) {
            m_main_tool_menu.onConfigurationChanged(newConfig);
        }

        if ( m_tool_menu != null ) {
            m_tool_menu.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_device = Device.getRealType(this);

        m_two_fingers_single_touch_listener = new TwoFingersSingleTouchListener();

        // Brush defaults are prepared at creation, before any menu uses them.
        BrushParams.initBrushValues( this );
    }

    // The main tool menu takes the drawing events when no tool menu is attached, as the other
    // events do through getCurrentMenu.
    @Override
    public void onPhotoEditorEndsUserDrawing() {
        getCurrentMenu().onFinishDrawing();
    }

    @Override
    public void onPhotoEditorStartsUserDrawing() {
        getCurrentMenu().onStartDrawing();
    }

    @Override
    public void onStartHidingView( final UIMenu menu, final View view ) {

        super.onStartHidingView(menu, view);
        // When the shown or hidden menu is itself the current tool menu, its parent main menu is
        // told; otherwise the current tool menu, if any, is told.
        final UIMenu menu_to_inform = getCurrentToolMenu() == menu //are we hiding a tool menu which have been invoked from the main tool menu
                ? getMainToolMenu()  //inform the main tool menu
                : getCurrentToolMenu();  //inform the current tool menu
        if ( menu_to_inform != null ) {
            menu_to_inform.onStartHidingView(menu, view);
        }
    }

    @Override
    public final void onStartShowingView( final UIMenu menu, final View view ) {

        super.onStartShowingView(menu, view);
        final UIMenu menu_to_inform =  getCurrentToolMenu() == menu   //are we invoking a tool menu from the main tool menu
                ? getMainToolMenu()  //inform the main tool menu
                : getCurrentToolMenu();  //inform the current tool menu
        if ( menu_to_inform != null ) {
            menu_to_inform.onStartShowingView(menu, view);
        }
    }

    @Override
    public boolean onTouch (final View view, final MotionEvent motion_event )
    {
        super.onTouch(view, motion_event);
        // The event goes to super and is then always reported as consumed.
        return true;
    }

    protected void startEffectsPreprocess() {
        // Preprocessing is skipped while an apply-triggered menu switch is pending.
        if( isPreprocessSuppressed() == true )
            return ;

        // The engine action runs on its own thread so the caller does not wait for it; the two log
        // lines mark its start and end.
        new Thread() {
            @Override
            public void run() {
                SystemOperations.d("startEffectsPreprocess");
                PhotoEditor.postActionSynchronized(PEAction.KStartEffectsPreprocess);
                SystemOperations.d("preprocessComplete");
            }
        }.start();
    }

    public void restoreMenuState() {
        // With no tool menu yet, the request is remembered and applied by attachMenu.
        if ( getCurrentToolMenu() == null ) {
            m_restore_menu_state = true;
        } else {
            getCurrentToolMenu().restoreMenuState();
        }
    }

    protected synchronized void setSuppressPreprocess( final boolean suppress_preprocess ) {
        m_suppress_preprocess = suppress_preprocess;
    }

    @Override
    public void setUndoRedoEnabled(final boolean undo_enabled, final boolean redo_enabled ) {

        final UIMenu current_menu = getCurrentMenu();
        if ( current_menu != null ) {
            current_menu.setUndoRedoEnabled(undo_enabled, redo_enabled);
        }
        // The main menu is also updated when it is not the current menu, so both show the same
        // undo/redo state; when it is current it is updated only once.
        if ( current_menu != getMainToolMenu() && getMainToolMenu() != null ) {
            getMainToolMenu().setUndoRedoEnabled(undo_enabled, redo_enabled);
        }
    }

    public synchronized void showToolProgress () {

        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                final UIMenu menu = getCurrentMenu();
                if (menu != null) {
                    // Shows processing progress on the front menu, then lockScreen holds the
                    // screen until hideToolProgress unlocks it.
                    menu.showToolProgress(ProgressType.Processing);
                }

                lockScreen();
            }
        });
    }

    @Override
    public synchronized void showZoomValue( final int zoom_factor ) {
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                // Posted to the UI thread and shown on whichever menu is in front.
                final UIMenu menu = getCurrentMenu();
                if ( menu != null ) {
                    menu.showZoomValue(zoom_factor);
                }
            }
        });
    }
}
