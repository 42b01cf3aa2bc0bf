/*
 * Hosts the photo editor: a GL surface renders the image while a main menu, tool menus and a
 * touch-blocking lock overlay sit above it. Launch and re-delivered intents are routed through
 * shortcut extras (open gallery, continue, clear cache) or through image extras from share/view
 * intents. On first launch the storage permission is checked before anything intent-related runs;
 * otherwise that work waits for onRequestPermissionsResult. GL callbacks load shader data before
 * surface setup, set margins and build the main tool menu on size changes, and draw blurred
 * backgrounds behind every menu rect each frame. The flags m_on_new_intent, m_started_via_share
 * and m_is_new_image_loaded are shared across these paths and decide which animations and
 * notifications fire.
 */
package com.sydetro.touchretouch4;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Process;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.ImagePicker;
import com.sydetro.photoeditor.OnPickImageListener;
import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.UndoDataManager;
import com.sydetro.photoeditor.commerce.EMarkets;
import com.sydetro.photoeditor.commerce.Market;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.utils.ActivityResolver;
import com.sydetro.photoeditor.utils.PermissionManager;
import com.sydetro.touchretouch4.UIMenus.MainToolMenu;
import com.sydetro.touchretouch4.UIMenus.PhotoEditorActivity;
import com.sydetro.touchretouch4.UIMenus.UIMenu;
import com.sydetro.touchretouch4.help.ToolHintsManager;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import junit.framework.Assert;

/**
 * Acts as its own image-pick listener, GL renderer and touch listener, so picker callbacks, frame
 * drawing and touches on the lock overlay and GL view all arrive here.
 */
public class MainActivity extends PhotoEditorActivity implements OnPickImageListener, GLSurfaceView.Renderer,
        View.OnClickListener, View.OnTouchListener {
    private GLSurfaceView m_gl_view;
    private ViewGroup m_tools_main_menu_root;
    private ViewGroup m_tool_menu_root;
    /**
     * While this overlay is VISIBLE, isScreenLocked returns true, onTouch swallows its touches and
     * onBackPressed does nothing unless the main menu is showing.
     */
    private View m_lock_screen;
    private Dialog m_dialog;
    protected MainMenu m_main_menu;
    private Locale m_current_locale;
    /**
     * Set in onImagePicked when no main tool menu exists yet or the launch came from a share, so
     * the pick can be noticed later through checkIsNewImageLoaded.
     */
    protected boolean m_is_new_image_loaded;
    /**
     * Written by onNewShortCutIntent (API 25+) and by processImageFromExtras; when true,
     * playStartAnimation skips the start and logo animations and onImagePicked does not notify the
     * tool menu.
     */
    private boolean m_started_via_share;
    /**
     * Set only in onNewIntent; lets onNewShortCutIntent tell a re-delivered intent from the launch
     * intent.
     */
    private boolean m_on_new_intent;
    /**
     * Smaller screen side in dp, computed in init and compared with the new configuration in
     * onConfigurationChanged to detect a layout-size change.
     */
    private int m_smallest_screen_width;

    /**
     * Runs once at class load, before any activity method, so the application setup, library
     * loading and market selection are done before onCreate calls into SystemOperations.
     */
    static
    {
        SystemOperations.setApplication("TouchRetouch", 2);

        SystemOperations.loadLibrary();
        Market.set(EMarkets.GOOGLE);
    }

    public static boolean isThisASmallTablet(final Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width=dm.widthPixels;
        int height=dm.heightPixels;
        // diagonal in pixels converted to inches using the logical density (160 dpi baseline)
        int diagonalPixels = (int) Math.ceil(Math.sqrt(width * width + height * height));
        // Example: 1080x1920 px at density 2.625 gives a diagonal of ceil(2202.9) = 2203 px, and
        // 2203 / 420 is about 5.2 inches, below 7.5, so the result is true.
        float screenInches = diagonalPixels / (dm.density * 160.0f);
        return screenInches < 7.5f;
    }

    @SuppressLint("NewApi")
    private void manageStatusBarVisibility(boolean isInMultiWindowMode){
        if (isInMultiWindowMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Handles launcher-shortcut intents on API 25+ only. The extras are checked in the order
     * OPEN_GALLERY, CONTINUE, CLEAR_CACHE, and the first one present wins. Returns true when one
     * was handled, and that result also becomes m_started_via_share.
     */
    private boolean onNewShortCutIntent(){
        boolean res = false;
        if (Build.VERSION.SDK_INT >= 25) {
            final Intent intent = getIntent();
            if (intent != null && intent.getAction() == Intent.ACTION_MAIN
                    || intent.getAction() == Intent.ACTION_MAIN && m_on_new_intent) {
                if (intent.getBooleanExtra("OPEN_GALLERY", false)) {
                    openPictureFromLibrary();

                    // Shows the continue button when earlier work exists, while the gallery picker
                    // opens above the activity.
                    updateMainMenu();
                    if (!m_on_new_intent)
                        m_main_menu.playStartAnimation();
                    res = true;
                } else if (intent.getBooleanExtra("CONTINUE", false)) {
                    // On a fresh launch with no image, the session can be restored only once the
                    // GL surface exists, so a background thread polls every 50 ms and then hops
                    // back to the UI thread. Otherwise the editor is already usable and only the
                    // menus are swapped.
                    if (!m_on_new_intent && !isImageLoaded()) {
                        new Thread() {
                            @Override
                            public void run() {
                                while (!isGLSurfaceCreated()) {
                                    try {
                                        sleep(50);
                                    } catch (InterruptedException e) {
                                        SystemOperations.e("onNewShortCutIntent " + e);
                                        e.printStackTrace();
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        createMainToolMenu();
                                        restoreLastSession();
                                    }
                                });
                            }
                        }.start();
                    } else {
                        m_main_menu.hide(R.anim.hide_main_menu);
                        showEditor(R.anim.show_editor);
                    }
                    res = true;
                } else if (intent.getBooleanExtra("CLEAR_CACHE", false)) {
                    // A re-delivered clear-cache shortcut may arrive while the editor is in front,
                    // so the main menu is brought back before its continue button is hidden.
                    if (m_on_new_intent && !m_main_menu.isVisible())
                        m_main_menu.show(R.anim.show_main_menu);
                    m_main_menu.hideContinueButton();
                    // Uses the same wait-for-surface loop as the continue path before removing the
                    // last work and replaying the start animations on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            while (!isGLSurfaceCreated()) {
                                try {
                                    sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    removeLastWork();
                                    m_main_menu.playStartAnimation();
                                    m_main_menu.playProductLogoAnimation();
                                }
                            }) ;
                        }
                    }.start();
                    res = true;
                }
            }
            // On API 25+ this overwrites the flag even when nothing was handled; below 25 it is
            // left as it was.
            m_started_via_share = res;
            SystemOperations.d("TST onNewShortCutIntent = " + res);
        }

        return res;
    }

    public void changeHelpButtonStateIfNeeded(){}

    public boolean checkIsNewImageLoaded(){
        return m_is_new_image_loaded;
    }

    /**
     * Clamps each edge into [0, width] or [0, height] without reordering them. For example, left
     * -20 becomes 0 and right 1200 on a 1080 px screen becomes 1080.
     */
    protected void clipToFitScreen(UIMenu.RectF dest, int screenWidth, int screenHeight) {
        dest.left = Math.max(0.0f, Math.min(dest.left, screenWidth));
        dest.right = Math.max(0.0f, Math.min(dest.right, screenWidth));
        dest.top = Math.max(0.0f, Math.min(dest.top, screenHeight));
        dest.bottom = Math.max(0.0f, Math.min(dest.bottom, screenHeight));
    }

    protected synchronized void downloadExpansionFile(String fileName){
        SystemOperations.d("TODO: downloadExpansionFile");
    }

    protected synchronized void downloadExpansionFileWithDialog(String fileName){
        SystemOperations.d("TODO: downloadExpansionFileWithDialog");
    }

    /**
     * Called from onDrawFrame on the GL thread. It fetches the blurred screen texture once per
     * frame, draws it into each menu rect and frees it after the loop.
     */
    protected void drawBlurredBg (GL10 gl) {
        if (UIMenu.drawBlurredBackground ()) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int blurredBgTex = TouchRetouch4Lib.getBlurredScreenTexture();

            for (UIMenu.RectF dest : UIMenu.getAllMenusRects()) {
                if (dest == null)
                    continue;

                // Each rect is locked while its animated bounds are advanced to the current
                // uptime, clipped and drawn, so another thread holding the same rect cannot change
                // it mid-draw.
                synchronized (dest) {
                    dest.updateBounds(SystemClock.uptimeMillis());
                    clipToFitScreen(dest, dm.widthPixels, dm.heightPixels);
                    TouchRetouch4Lib.drawBlurredBg(blurredBgTex, dest.left, dest.top, dest.right, dest.bottom);
                }
            }

            TouchRetouch4Lib.freeBlurredScreenTexture();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // After super.finish the calling thread blocks, polling every 50 ms, until
        // UndoDataManager.isWorking(false) reports false.
        while (UndoDataManager.isWorking(false)) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                SystemOperations.e("finish " + e);
                e.printStackTrace();
            }
        }
    }

    protected GLSurfaceView getGLView(){
        return m_gl_view;
    }

    public ViewGroup getMainToolMenuRoot() {
        return m_tools_main_menu_root;
    }

    public int getSmallestScreenWidth() {
        return m_smallest_screen_width;
    }

    @Override
    protected ViewGroup getToolMenuRoot() {
        return m_tool_menu_root;
    }

    public int getTotalRAM(){
        return SystemOperations.getTotalRAM();
    }

    @Override
    public void goHome(){}

    /**
     * Posted to the UI thread so GL or worker threads can call it. The editor container is the GL
     * view's parent; the hide animation starts, then the view becomes GONE.
     */
    public void hideEditor(final int animID) {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                final View editor = (View) m_gl_view.getParent();
                Animation anim = AnimationUtils.loadAnimation(MainActivity.this, animID);
                editor.startAnimation(anim);
                editor.setVisibility(View.GONE);
            }
        });
    }

    public void hideGLView(){
        m_gl_view.setVisibility(View.INVISIBLE);
    }

    @Override
    public synchronized void hideProgress() {
        hideToolProgress();
    }

    /**
     * Called from onCreate and again from onConfigurationChanged when the smallest width changes.
     * Each call builds a new MainMenu, re-binds the touch listeners, re-initializes the GL view
     * and records the current locale and smallest width.
     */
    protected void init() {
        initLooper();

        final ViewGroup mainMenuLayout = (ViewGroup)findViewById(R.id.view_main_menu);
        m_main_menu = new MainMenu(this, mainMenuLayout);
        m_tools_main_menu_root = (ViewGroup)findViewById(R.id.toolsMainMenuLayout);
        m_tool_menu_root = (ViewGroup)findViewById(R.id.toolMenuLayout);
        m_lock_screen = findViewById(R.id.lockScreen);
        m_lock_screen.setOnTouchListener(this);

        m_gl_view = (GLSurfaceView)findViewById(R.id.glViewEditor);
        m_gl_view.setOnTouchListener(this);
        initGLView(m_gl_view);
        // API 24+ exposes a locale list, and its first entry is used; older versions have the
        // single configuration locale.
        if (Build.VERSION.SDK_INT >= 24) {
            final Configuration configuration = getResources().getConfiguration();
            LocaleList locales = configuration.getLocales();
            m_current_locale = locales.get(0);
        } else {
            m_current_locale = getResources().getConfiguration().locale;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pixels converted to dp. For example, 1080x2340 px at density 2.75 gives 1080 / 2.75 =
        // 392.
        m_smallest_screen_width = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
    }

    public boolean isScreenLocked(){
        return m_lock_screen.getVisibility() == View.VISIBLE;
    }

    public boolean isThisASmallTablet() {
        return isThisASmallTablet(this);
    }

    /**
     * For each of the two raw resources, passes its entry name and bytes to setShaderBinData. It
     * is called from onSurfaceCreated before the superclass handler runs.
     */
    public void loadShadersFromResources(){
        Resources resources = getResources();
        Context context = getApplicationContext();

        int[] shader_files = { R.raw.programs_data, R.raw.programs_inf };
        for (int i = 0; i < shader_files.length; ++i) {
            int resource_id = shader_files[i];
            String resource_name = resources.getResourceEntryName(resource_id);
            byte[] data = SystemOperations.getByteArayForResource(resource_id, context);
            setShaderBinData(resource_name, data, data.length);
        }
    }

    @Override
    public void lockScreen(){
        // Posted to the UI thread because callers may be off it; unlockScreen reverses this by
        // setting the overlay to GONE.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_lock_screen.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public synchronized void notifyProgress(float progress) {
        notifyToolProgress(progress);
        SystemOperations.d("Progress " + progress + " %");
        m_main_menu.notifyProgress(progress);
    }

    @Override
    public PEAValue onAction(int action, PEAValue value, final PEAValue pointerValue) {
        PEAValue result = null;
        if (action == PEAction.KGetInterfaceParameter.getId())
        {
            int paramId = value.getInt();
            int i = getInterfaceParameter(paramId);
            result = new PEAValue(i);
        }
        else
            if (action == PEAction.KGetMaxTapSize.getId())
            {
                result = new PEAValue(50);
            }
            else
            {
                result = super.onAction(action, value, pointerValue);
            }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from a started activity ends whatever long operation the main menu is
        // showing.
        if(resultCode == RESULT_CANCELED)
            m_main_menu.finishLongOperation();
    }

    @Override
    public void onBackPressed() {
        if (ToolHintsManager.areHintsVisible()) {
            // hide hints
            ToolHintsManager.hideAllHints();
            return;
        }

        // call finish directly if main menu is visible
        if (m_main_menu.isVisible()) {
            if(!m_main_menu.hideInfo()){
                saveStateToSessionIfImageLoaded();
                super.onBackPressed();
            }
        } else if (!isScreenLocked()) {
            // call onBackPressed in MainToolsMenu if there is one
            if (isImageLoaded()) {
                if (getMainToolMenu() != null && getMainToolMenu().onBackPressedProcessed())
                    return;
                updateMainMenu();
                m_main_menu.show(R.anim.show_main_menu);
            } else
                m_main_menu.show(R.anim.show_main_menu);
        }
    }

    @Override
    public void onClick(View v) {
        //disabled
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The main menu is told before and after the superclass applies the configuration, so it
        // can capture state from the old layout and rebuild for the new one.
        m_main_menu.onConfigurationGoingToChange(newConfig);
        super.onConfigurationChanged(newConfig);
        m_main_menu.onConfigurationChanged(newConfig);

        Locale new_locale;
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = newConfig.getLocales();
            new_locale = locales.get(0);
            //Are we in multi-window mode now? (If it changed, the answer is yes)
            m_main_menu.updateUIInMultiWindow(isInMultiWindowMode());
        } else {
            new_locale = newConfig.locale;
        }

        // A locale change recreates the activity and then kills the process, so the new language
        // is loaded from scratch.
        if (!m_current_locale.equals(new_locale)) {
            SystemOperations.d("onConfigurationChanged User changed locale to = " + new_locale + " previous = " + m_current_locale);
            m_current_locale = new_locale;
            //Reproduce it, in order to restart the activity to update the language
            recreate();
            // kill process by myself to remove resources
            Process.killProcess(Process.myPid());
        }
        // Uses configuration dp values. When they differ from the stored width, init rebuilds the
        // views and the stored width is set from the configuration, replacing the metrics-based
        // value init just wrote.
        int smallest = Math.min(newConfig.screenWidthDp, newConfig.screenHeightDp);
        if (smallest != m_smallest_screen_width) {
            init();
            updateMainMenu();
            m_main_menu.showProductLogo();
            m_smallest_screen_width = Math.min(newConfig.screenWidthDp, newConfig.screenHeightDp);
            SystemOperations.d("MW smallestScreenWidthDp = " + m_smallest_screen_width);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemOperations.d("onCreate 1");
        super.onCreate(savedInstanceState);
        SystemOperations.d("onCreate 2");

        // Picks one of two layouts depending on whether navigation-bar auto-hide is enabled.
        setContentView(SystemOperations.isNavigationBarAutoHideEnabled() ? R.layout.activity_main_navigation_hider : R.layout.activity_main);
        SystemOperations.d("onCreate 3");

        // Views are built before the permission check, so m_main_menu exists for every later
        // callback, including onRequestPermissionsResult.
        init();
        //First Thing To check is the permission for WRITE_EXTERNAL STORAGE
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Without storage permission the request is sent and intent handling waits for
        // onRequestPermissionsResult; the multi-window setup and the open shortcut below run only
        // when the permission was already granted.
        if (!PermissionManager.checkPermission(this, permission))
            PermissionManager.requestPermission(this, permission, PermissionManager.WRITE_EXTERNAL_STORAGE_REQUEST);
        else {
            if (Build.VERSION.SDK_INT >= 24) {
                manageStatusBarVisibility(isInMultiWindowMode());
                m_main_menu.updateUIInMultiWindow(isInMultiWindowMode());
            }

            performPermissionDependentInitActions();

            TR4ShortcutManager.addOpenShortcut(this, this.getClass());
        }
    }

    /**
     * A handled shortcut intent takes precedence; otherwise the continue button is updated and the
     * launch intent's extras are tried as an image, with the result recorded in
     * m_started_via_share.
     */
    protected void performPermissionDependentInitActions() {
        if (!onNewShortCutIntent()) {
            updateMainMenu();

            m_started_via_share = processImageFromExtras(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        Process.killProcess(Process.myPid());
        super.onDestroy();
    }

    @Override
    public void onDrawFrame (GL10 gl) {
        super.onDrawFrame(gl);
        drawBlurredBg(gl);
    }

    @Override
    public void onError(final Exception e) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_main_menu.finishLongOperation();
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT ).show();
                SystemOperations.d(e.getMessage());
            }
        });
    }

    @Override
    public void onFileSaved(){
    }

    protected void onHintPosChanged(int idx, int left, int top, int right) {
        SystemOperations.d("onHintPosChanged");
    }

    @Override
    public void onImageLoaded(ImageFileInfo info) {
        super.onImageLoaded(info);

        m_main_menu.hide(R.anim.hide_main_menu);
        m_main_menu.setThumbnail();

        hideProgress();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getMainToolMenu() != null)
                    getMainToolMenu().onImageLoaded();
            }
        });

        TR4ShortcutManager.addShortcuts(TR4ShortcutManager.getAdditionalButtonsIDs(), this, this.getClass());
    }

    @Override
    public void onImagePicked(final String path, final ImageOptions options) {
        SystemOperations.d("MainActivity onImagePicked start");
        m_main_menu.finishLongOperation();
        SystemOperations.d("MainActivity onImagePicked 1");

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemOperations.d("MainActivity onImagePicked 2");
                MainActivity.this.runGLThread();
                SystemOperations.d("MainActivity onImagePicked 3");
                switchMenu(1, false);
                SystemOperations.d("MainActivity onImagePicked 4");
                m_main_menu.hide();
                SystemOperations.d("MainActivity onImagePicked 5");
                showEditor(R.anim.fade_in);
                SystemOperations.d("MainActivity onImagePicked 6");

                // When there is no main tool menu or the launch came from a share, the pick is
                // only flagged in m_is_new_image_loaded instead of being forwarded.
                if (getMainToolMenu() != null && !m_started_via_share)
                    getMainToolMenu().onImagePicked();
                else
                    m_is_new_image_loaded = true;

                new Thread() {
                    @Override
                    public void run() {
                        SystemOperations.d("MainActivity onImagePicked 7");
                        MainActivity.this.processImagePath(path, options);
                        SystemOperations.d("MainActivity onImagePicked 8");
                    }
                }.start();
                SystemOperations.d("MainActivity onImagePicked 9");
            }
        });
        SystemOperations.d("MainActivity onImagePicked end");
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        manageStatusBarVisibility(isInMultiWindowMode);

        SystemOperations.d("MW onMultiWindowModeChanged isInMultiWindowMode = " + isInMultiWindowMode);
    }

    @Override
    public void onNeedToStartActivity(final Activity activity, final Intent intent) {
        // Uses request code 302 when the caller gives none; openPictureFromLibrary uses 301.
        startActivityForResult(intent, 302);
    }

    @Override
    public void onNeedToStartActivity(final Activity activity, final Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // setIntent is needed because onNewShortCutIntent reads getIntent(); without it the old
        // launch intent would be examined.
        setIntent(intent);
        m_on_new_intent = true;
        // Share and view intents are processed only when the intent was not a shortcut. If no
        // image can be taken from the extras, a toast is shown and the activity finishes with
        // RESULT_CANCELED.
        if (!onNewShortCutIntent() && (intent.getAction() == Intent.ACTION_SEND || intent.getAction() == Intent.ACTION_VIEW))
        {
            if (!processImageFromExtras(intent))
            {
                // finish current activity and show warning message
                Toast.makeText(MainActivity.this, getString(R.string.ios_error_637c840), Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // Clears the ActivityResolver cache before the superclass pause handling.
        ActivityResolver.clearCache();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Did we cancel this permission flow?
        if ((permissions.length == 0) || (grantResults.length == 0)) {
            //Maybe we requested writing permission? Then we cannot go further
            if(requestCode==PermissionManager.WRITE_EXTERNAL_STORAGE_REQUEST) {
                final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                PermissionManager.requestPermission(this, permission, PermissionManager.WRITE_EXTERNAL_STORAGE_REQUEST);
            }
        }
        else {
            if (requestCode == PermissionManager.WRITE_EXTERNAL_STORAGE_REQUEST) {
                Assert.assertEquals(permissions[0], android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    performPermissionDependentInitActions();
                else {
                    finish();
                }
            } else if (requestCode == PermissionManager.CAMERA_REQUEST) {
                Assert.assertEquals(permissions[0], android.Manifest.permission.CAMERA);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openPictureFromCamera();
            }
        }
    }

    @Override
    public void onResetParameters(){
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);

        int topMargin = 0;
        int bottomMargin = 0;
        MainToolMenu mainToolMenu = getMainToolMenu();
        if (mainToolMenu != null && mainToolMenu.isPanelsVisible())
        {
            // The panel height in pixels is divided by the rounded density. For example, 56 dp at
            // density 2.625 is 147 px, and 147 / 3 gives 49 for both top and bottom margins.
            bottomMargin = Math.round(getResources().getDimension(R.dimen.menu_top_panel_height_quick)) / Math.round(getDisplayMetrics().density);
            topMargin = bottomMargin;
        }

        setMargins(0, topMargin, 0, bottomMargin);
        setImageMargins(50, 50, 50, 50);

        SystemOperations.d("Test onSurfaceChanged setMargins = 0 " + topMargin + " 0 " + bottomMargin);

        playStartAnimation();
        createMainToolMenu();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        loadShadersFromResources();
        super.onSurfaceCreated(gl, config);
    }

    @Override
    // Use on Touch here instead of OnClick to be sure that GLView will not catch event
    // No need to use performClick because it works for togle and buttons only
    @SuppressLint("ClickableViewAccessibility")
    synchronized public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        if (v == m_lock_screen)
            return result;

        return super.onTouch(v, event);
    }

    /**
     * Without camera permission only the request is made; onRequestPermissionsResult calls this
     * method again once it is granted.
     */
    public void openPictureFromCamera() {
        final String permission = Manifest.permission.CAMERA;
        if (!PermissionManager.checkPermission(this, permission))
            PermissionManager.requestPermission(this, permission, PermissionManager.CAMERA_REQUEST);
        else {
            m_main_menu.startLongOperation();
            ImagePicker.startPickFromCamera(this, this);
            m_main_menu.finishLongOperation();
        }
    }

    public void openPictureFromLibrary() {
        SystemOperations.d("openPictureFromLibrary");
        // Opens the system content picker filtered to images, under request code 301.
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 301);
    }

    protected void playStartAnimation() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A share launch skips the start and logo animations, but the product logo is
                // shown in both cases.
                if(!m_started_via_share) {
                    m_main_menu.playStartAnimation();
                    m_main_menu.playProductLogoAnimation();
                }
                m_main_menu.showProductLogo();
            }
        });
    }

    @Override
    public void removeLastWork(){
        super.removeLastWork();
        // Disables the same additional shortcuts that onImageLoaded adds.
        TR4ShortcutManager.disableShortcuts(TR4ShortcutManager.getAdditionalButtonsIDs(), MainActivity.this, MainActivity.this.getClass());
    }

    /**
     * Locks the screen, hides the main menu and starts the GL thread, then queues the restore onto
     * the GL thread. There the session is restored natively under progress, the menu state is
     * restored, and the image info of the last session id (default -1) is looked up. If info is
     * found, onImageLoaded runs; otherwise progress is hidden.
     */
    void restoreLastSession(){
        lockScreen();
        m_main_menu.hide(R.anim.hide_main_menu);
        runGLThread();
        m_gl_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                m_main_menu.showProgress();
                TouchRetouch4Lib.restoreLastSession();
                m_main_menu.hideProgress();
                MainActivity.this.restoreMenuState();
                int id = Settings.getLastSessionId(MainActivity.this, -1);
                ImageFileInfo info = Settings.getSessionImageItem(MainActivity.this, id);
                if (info != null)
                    onImageLoaded(info);
                else
                    hideProgress();
            }
        });
    }

    synchronized protected void showCaptionOnTheUIThread(final String caption){
        SystemOperations.d("TODO: showCaptionOnTheUIThread");
    }

    /**
     * The animation runs only when the editor is not already visible, so repeated calls do not
     * replay it.
     */
    public void showEditor(final int animID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View editor = (View) m_gl_view.getParent();
                if (editor.getVisibility() != View.VISIBLE) {
                    editor.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(MainActivity.this, animID);
                    editor.startAnimation(anim);
                }
            }
        });
    }

    public void showGLView(){
        m_gl_view.setVisibility(View.VISIBLE);
    }

    public void showHelpForTheFirstTime(){
    }

    protected void showNeedToApplyChangesDialog(){
        SystemOperations.d("TODO: showNeedToApplyChangesDialog");
    }

    @Override
    synchronized public void showProgress() {
        showToolProgress();
    }

    @Override
    protected void showStorageMemoryWarning() {
    }

    synchronized protected void showZoomInfo(int zoom)
    {
        SystemOperations.d("TODO: showZoomInfo");
    }

    @Override
    public void unlockScreen(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_lock_screen.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the continue button when an image is loaded or the superclass says one should appear;
     * it never hides it. Hiding happens in the clear-cache shortcut path.
     */
    protected void updateMainMenu() {
        if (isImageLoaded() || shouldShowContinueButton())
            m_main_menu.showContinueButton();
    }
}
