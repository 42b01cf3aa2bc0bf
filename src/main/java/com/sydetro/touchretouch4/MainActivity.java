/*
 * Runs the photo editor's one screen: a GL surface for editing, a start menu, a tool menu area and
 * a touch-blocking lock overlay, all looked up and wired in init. A launch goes from onCreate
 * through ensureStorageAccess, then either to the shortcut extras (OPEN_GALLERY, CONTINUE,
 * CLEAR_CACHE) or to loading an image carried by the intent. A storage permission refusal leads to
 * a rationale dialog, a settings dialog or a new request. A picked image moves from the UI thread
 * to the GL thread and then to a worker thread, and onImageLoaded hides the start menu and adds
 * shortcuts. Restoring or clearing the last session waits until the GL surface exists, and
 * m_started_via_share, set by several of these paths, decides whether the start animation plays.
 */
package com.sydetro.touchretouch4;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.ImagePicker;
import com.sydetro.photoeditor.OnPermissionGranted;
import com.sydetro.photoeditor.OnPickImageListener;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.UndoDataManager;
import com.sydetro.photoeditor.commerce.EMarkets;
import com.sydetro.photoeditor.commerce.Market;
import com.sydetro.photoeditor.enums.EPickerOption;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.ProgressType;
import com.sydetro.photoeditor.enums.UAction;
import com.sydetro.photoeditor.utils.ActivityResolver;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.PermissionManager;
import com.sydetro.touchretouch4.UIMenus.MainToolMenu;
import com.sydetro.touchretouch4.UIMenus.PhotoEditorActivity;
import com.sydetro.touchretouch4.UIMenus.UIMenu;
import com.sydetro.touchretouch4.help.ToolHintsManager;

import java.util.Locale;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends PhotoEditorActivity implements
        OnPickImageListener, GLSurfaceView.Renderer, View.OnClickListener, View.OnTouchListener {

    static {
        // Runs once when the class is loaded, before any instance exists, so the application
        // setting, library load and market choice are all in place before onCreate reaches the
        // base activity.
        SystemOperations.setApplication("TouchRetouch", 2);
        SystemOperations.loadLibrary();
        Market.set(EMarkets.GOOGLE);
    }

    /**
     * The editor surface. showEditor and hideEditor toggle its parent view, showGLView and
     * hideGLView toggle the surface itself, and its touches go through onTouch to the base
     * activity.
     */
    private GLSurfaceView m_gl_view;

    /**
     * Both roots are looked up again on every init call, which onConfigurationChanged repeats when
     * the smallest screen width changes, so each holds the view from the latest layout pass.
     */
    private ViewGroup m_tool_menu_root;
    private ViewGroup m_tools_main_menu_root;
    public ViewGroup getMainToolMenuRoot() { return m_tools_main_menu_root; }

    /**
     * While this overlay is VISIBLE, onTouch consumes every touch on it and isScreenLocked reports
     * true, and onBackPressed then ignores the back key.
     */
    private View m_lock_screen;
    protected MainMenu m_main_menu;

    /**
     * Smallest screen side in dp. init derives it from pixels and density, and
     * onConfigurationChanged compares it with the smaller of screenWidthDp and screenHeightDp.
     */
    private int m_smallest_screen_width;
    public int getSmallestScreenWidth() { return m_smallest_screen_width; }

    /**
     * Locale captured by init. onConfigurationChanged compares it against the new configuration
     * and recreates the activity when it differs.
     */
    private Locale m_current_locale;
    /**
     * True after a shortcut extra was handled or an intent image loaded. It stops the start
     * animations, sends onImagePicked down the m_is_new_image_loaded branch, and is cleared by
     * onError.
     */
    protected boolean m_started_via_share;
    /**
     * Set true by onNewIntent and not cleared in this class. onNewShortCutIntent reads it to tell
     * an already running activity from a fresh launch.
     */
    private boolean m_on_new_intent;
    /**
     * Set by onImagePicked when the main tool menu is missing or the launch came via a share, so
     * the image is not announced to the tool menu then. checkIsNewImageLoaded exposes it.
     */
    protected boolean m_is_new_image_loaded;
    /**
     * Last storage-warning dialog, kept so showStorageMemoryWarning opens a new one only when none
     * is showing.
     */
    private android.app.Dialog m_dialog;

    /**
     * The base onCreate runs first, then the layout is set and init looks up its views. The
     * multi-window block needs the m_main_menu that init creates, and ensureStorageAccess acts on
     * the launch intent only after all views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemOperations.d("onCreate 1");
        super.onCreate(savedInstanceState);
        SystemOperations.d("onCreate 2");
        // activity_main holds the current app's Vulkan surface, so this editor's GL surface comes
        // from its own layout whether or not the navigation bar auto-hides.
        setContentView(R.layout.activity_main_navigation_hider);
		SystemOperations.d("onCreate 3");
		init();
        if (Build.VERSION.SDK_INT >= 24) {
            manageStatusBarVisibility(isInMultiWindowMode());
            m_main_menu.updateUIInMultiWindow((isInMultiWindowMode()));
        }
        // For a share intent this may wait on a permission dialog; other launches run the intent
        // handling at once.
        ensureStorageAccess();

        // Registers the open shortcut on every creation, API level permitting inside
        // TR4ShortcutManager.
        TR4ShortcutManager.addOpenShortcut(this, getClass());
        // cut-out
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the display cutout and status bar colour are set here, which is why
            // manageStatusBarVisibility adds FLAG_FULLSCREEN only below that level.
            Device.setCutoutMode(this);
            Device.setStatusBarColor(this, R.color.black);
        }
	}

    // The base activity's OnPermissionGranted, under this activity's older name.
    public interface IPermissionListener extends OnPermissionGranted {
    }

    /**
     * Callback waiting for a storage grant; onRequestPermissionsResult calls it on success. It is
     * replaced only by a non-null listener, so a call with null keeps any earlier one pending.
     */
    private OnPermissionGranted m_permission_listener;

    /**
     * If write access is already granted, the listener runs synchronously inside this call.
     * Otherwise it is saved and the dialog choice below decides what the user sees.
     */
    @Override
    public void checkPermission(OnPermissionGranted listener) {
        if (PermissionManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (listener != null) listener.onPermissionGranted();
        } else {
            if (listener != null) m_permission_listener = listener;
            showDialogsOrRequestPermission();
        }
    }

    private void requestPermission() {
        PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                PermissionManager.WRITE_EXTERNAL_STORAGE_REQUEST);
    }

    /**
     * Picks one of three paths from the rationale flag and the saved denial flag. Neither set
     * gives a plain request, only the saved denial gives the settings dialog, and a rationale
     * gives the explanation dialog whatever the saved flag says. Below API 23 it does nothing, as
     * runtime permissions start at that level.
     */
    private void showDialogsOrRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean shouldProvideRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean permanently_denied = Settings.getDeniedWriteToExternalStorage(this, false);
            if (!shouldProvideRationale && !permanently_denied) {
                // First Request the permission or COnsent Revoked
                requestPermission();
            } else if (!shouldProvideRationale && permanently_denied) {
                // User selected permanently denied the permission
                showSettingsDialog();
            } else if (shouldProvideRationale) {
				// consent denied
                showExplanationDialog();
            }
        }
    }

    /**
     * setIntent must come first because onNewShortCutIntent reads getIntent rather than its
     * argument. Shortcut extras win, browsable deep links are left alone, and any other intent is
     * handed to the image loader.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        m_on_new_intent = true;
        if (onNewShortCutIntent()) {
            return;
        }
        String action = intent.getAction();
        if (action != Intent.ACTION_SEND && action != Intent.ACTION_VIEW) {
            return;
        }

        if (isDeepLinkIntent(intent)) {
            return;
        }
        if (!processImageFromExtras(intent)) {
            // An intent image that cannot be processed ends the activity with RESULT_CANCELED
            // after a short toast.
            Toast.makeText(this, getString(R.string.ios_error_637c840), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Handles launches from app shortcuts, which exist from API 25, so earlier levels return
     * false. The extras are tested in the order OPEN_GALLERY, CONTINUE, CLEAR_CACHE and the first
     * present one wins. The result is also stored in m_started_via_share.
     */
    private boolean onNewShortCutIntent() {
        if (Build.VERSION.SDK_INT < 25) {
            return false;
        }
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null && intent.getAction() == Intent.ACTION_MAIN || (Intent.ACTION_MAIN == intent.getAction() && m_on_new_intent)) {
            if (intent.getBooleanExtra("OPEN_GALLERY", false)) {
                openPictureFromLibrary();
                updateMainMenu();
                // The start animation plays only for a fresh launch, not when the activity was
                // already running.
                if (!m_on_new_intent) {
                    m_main_menu.playStartAnimation();
                }
                result = true;
            } else if (intent.getBooleanExtra("CONTINUE", false)) {
                // With an image already in the editor, or the activity already running, continuing
                // only swaps the start menu for the editor. A cold start must restore the saved
                // session first.
                if (m_on_new_intent || isImageLoaded()) {
                    m_main_menu.hide(R.anim.hide_main_menu);
                    showEditor(R.anim.show_editor);
                } else {
                    // On a cold start the GL surface does not exist yet. This thread polls every
                    // 50 ms until isGLSurfaceCreated is true, then continues on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            while (!isGLSurfaceCreated()) {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    SystemOperations.e("onNewShortCutIntent " + e);
                                    e.printStackTrace();
                                }
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The tool menu is created before the restore because the
                                    // restore task ends in onImageLoaded, which passes the image
                                    // to getMainToolMenu when one exists.
                                    createMainToolMenu();
                                    restoreLastSession();
                                }
                            });
                        }
                    }.start();
                }
                result = true;
            } else if (intent.getBooleanExtra("CLEAR_CACHE", false)) {
                // When the already running activity is showing the editor, the start menu is
                // brought back. The continue button goes away because the saved work is about to
                // be removed.
                if (m_on_new_intent && !m_main_menu.isVisible()) {
                    m_main_menu.show(R.anim.show_main_menu);
                }
                m_main_menu.hideContinueButton();
                // Same 50 ms polling as the CONTINUE path. removeLastWork and the start animations
                // run only once the GL surface exists.
                new Thread() {
                    @Override
                    public void run() {
                        while (!isGLSurfaceCreated()) {
                            try {
                                Thread.sleep(50);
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
                        });
                    }
                }.start();
                result = true;
            }
        }
        m_started_via_share = result;
        SystemOperations.d("TST onNewShortCutIntent = " + result);
        return result;
    }

    /**
     * Only a share intent needs write permission before its image is processed. If access is
     * missing, the init actions run later from onRequestPermissionsResult through the saved
     * listener.
     */
    protected void ensureStorageAccess() {
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            checkPermission(new IPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    performPermissionDependentInitActions();
                }
            });
        } else {
            performPermissionDependentInitActions();
        }
    }

    /**
     * Shortcut extras take priority. Without one, the continue button is offered when appropriate,
     * and the success of loading an image from the launch intent becomes m_started_via_share.
     */
    protected void performPermissionDependentInitActions() {
        if (!onNewShortCutIntent()) {
            updateMainMenu();
            m_started_via_share = processImageFromExtras(getIntent());
        }
    }

    /**
     * Browsable deep-link intents never reach the base image loader and count as not processed.
     */
    @Override
    protected boolean processImageFromExtras(Intent intent) {
        if (isDeepLinkIntent(intent)) {
            return false;
        } else {
            return super.processImageFromExtras(intent);
        }
    }

    /**
     * True when any category equals CATEGORY_BROWSABLE; an intent with no categories yields false.
     */
    private boolean isDeepLinkIntent(Intent intent) {
        Set<String> categories = intent.getCategories();
        if (null != categories) {
            for (String category : categories) {
                if (category.equals(Intent.CATEGORY_BROWSABLE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty result arrays mean the request was interrupted, and storage access is then requested
     * again at once. A storage grant runs the saved listener, and a camera grant retries
     * openPictureFromCamera. A camera refusal is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length == 0 || grantResults.length == 0) {
            if (requestCode == PermissionManager.WRITE_EXTERNAL_STORAGE_REQUEST) {
                // Handle consent Revoked
                PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        PermissionManager.WRITE_EXTERNAL_STORAGE_REQUEST);
            }
            return;
        }
        if (requestCode == PermissionManager.WRITE_EXTERNAL_STORAGE_REQUEST) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                OnPermissionGranted listener = m_permission_listener;
                if (listener != null) {
                    listener.onPermissionGranted();
                }
            } else {
                //Remember permission denial
                Settings.setDeniedWriteToExternalStorage(this, true);
                // The denial is committed before showDialogsOrRequestPermission reads the same
                // flag back just below.
                Settings.commit();
                // After a plain refusal the system usually reports a rationale, so the explanation
                // dialog shows. After a refusal with no rationale, the saved flag now leads to the
                // settings dialog.
                showDialogsOrRequestPermission();
            }
        } else if (requestCode == PermissionManager.CAMERA_REQUEST) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPictureFromCamera();
            }
        }
    }

	/**
	 * Reassigns every view field and builds a new MainMenu on each call, so a second call from
	 * onConfigurationChanged replaces the old menu object too. initLooper runs before anything
	 * else.
	 */
	protected void init() {
        initLooper();
		m_main_menu = createMainMenu();
        m_tools_main_menu_root = (ViewGroup) findViewById(R.id.toolsMainMenuLayout);
        m_tool_menu_root = (ViewGroup) findViewById(R.id.toolMenuLayout);
        m_lock_screen = findViewById(R.id.lockScreen);
        m_lock_screen.setOnTouchListener(this);
        m_gl_view = (GLSurfaceView) findViewById(R.id.glViewEditor);
        m_gl_view.setOnTouchListener(this);
        initGLView(m_gl_view);

        if (Build.VERSION.SDK_INT >= 24) {
            m_current_locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            m_current_locale = getResources().getConfiguration().locale;
        }
        // MultiWindow
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 by 2400 pixel display at density 2.625 gives min 1080, and 1080 / 2.625
        // = 411 dp, truncated by the int cast.
        m_smallest_screen_width = (int)((float)Math.min(dm.widthPixels, dm.heightPixels) / dm.density);
	}

    /**
     * Factory that init uses; its result becomes m_main_menu.
     */
    protected MainMenu createMainMenu() {
        ViewGroup view_main_menu = (ViewGroup) findViewById(R.id.view_main_menu);
        return new MainMenu(this, view_main_menu);
    }

    public void showHelpForTheFirstTime() {
    }

    /**
     * Only ever shows the continue button; nothing here hides it when neither condition holds.
     */
    protected void updateMainMenu() {
        if (isImageLoaded() || shouldShowContinueButton()) {
            m_main_menu.showContinueButton();
        }
    }

	protected @Override ViewGroup getToolMenuRoot() { return m_tool_menu_root; }

    protected GLSurfaceView getGLView() { return m_gl_view; }

    /**
     * The main menu is told before and after the base handling so it can compare the old and new
     * configuration. A locale change recreates the activity and ends the process. A change in the
     * smaller screen side rebuilds the views through init.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        m_main_menu.onConfigurationGoingToChange(newConfig);
        super.onConfigurationChanged(newConfig);
        m_main_menu.onConfigurationChanged(newConfig);
        Locale new_locale;
        if (Build.VERSION.SDK_INT >= 24) {
            new_locale = newConfig.getLocales().get(0);
            m_main_menu.updateUIInMultiWindow((isInMultiWindowMode()));
        } else {
            new_locale = newConfig.locale;
        }
        if (!m_current_locale.equals(new_locale)) {
            SystemOperations.d("onConfigurationChanged User changed locale to = " + new_locale + " previous = " + m_current_locale);
            m_current_locale = new_locale;
            recreate();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Example: entering split screen on a 411 dp wide phone may report a smaller side of 320
        // dp. 320 differs from 411, so init runs, the menu is refreshed, and 320 is stored after
        // init has computed its own value from the display metrics.
        if (Math.min(newConfig.screenWidthDp, newConfig.screenHeightDp) != m_smallest_screen_width) {
            init();
            updateMainMenu();
            m_main_menu.showProductLogo();
            m_smallest_screen_width = Math.min(newConfig.screenWidthDp, newConfig.screenHeightDp);
            SystemOperations.d("MW smallestScreenWidthDp = " + m_smallest_screen_width);
        }
        Device.applyCutoutOnConfigurationChanged(this, newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        manageStatusBarVisibility(isInMultiWindowMode);
        SystemOperations.d("MW onMultiWindowModeChanged isInMultiWindowMode = " + isInMultiWindowMode );
    }

    /**
     * In multi-window mode the status bar is shown in the app's colour. Otherwise the window goes
     * fullscreen only below API 28, where onCreate has not set the cutout mode.
     */
    @SuppressLint("NewApi")
    private void manageStatusBarVisibility(boolean isInMultiWindowMode) {
        if (isInMultiWindowMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public boolean isThisASmallTablet() {
        return isThisASmallTablet(this);
    }

    /**
     * Estimates the diagonal in inches as the pixel diagonal over density times 160. Example: 1200
     * by 1920 at density 1.5 gives ceil(sqrt(5126400)) = 2265, and 2265 / 240 = 9.4, so false. A
     * 1080 by 1920 phone at density 3 gives 2203 / 480 = 4.6, so phones also return true. The
     * context must be an Activity or the cast throws.
     */
    public static boolean isThisASmallTablet(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int nScreenWidth = dm.widthPixels;
        int nScreenHeight = dm.heightPixels;

        int nPixelNumber = (int) Math.ceil(Math.sqrt(nScreenWidth * nScreenWidth + nScreenHeight * nScreenHeight));
        float fDiagonal = nPixelNumber / (dm.density * 160);

        return fDiagonal < 7.5f;
    }

    public int getTotalRAM() {
        return SystemOperations.getTotalRAM();
    }

    /**
     * Without camera permission it only requests it, and onRequestPermissionsResult calls back
     * here on a grant. Both overlay helpers post to the main menu view, so their changes run later
     * on the UI thread in the order posted.
     */
    public void openPictureFromCamera() {
        if (!PermissionManager.checkPermission(this, Manifest.permission.CAMERA)) {
            // Request a permission
            PermissionManager.requestPermission(this, Manifest.permission.CAMERA,
                    PermissionManager.CAMERA_REQUEST);
            return;
        }
        startLongOperation();
        ImagePicker.startPickFromCamera(this, this);
        finishLongOperation();
    }

    /**
     * The picked image returns through onActivityResult, whose base handling receives
     * PICK_IMAGE_REQUEST.
     */
    public void openPictureFromLibrary() {
        SystemOperations.d("openPictureFromLibrary");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // PICK_IMAGE_REQUEST is for gallery picks. PICK_IMAGE_CAMERA is used for activities the
        // image picker starts.
        startActivityForResult(intent, ImagePicker.PICK_IMAGE_REQUEST);
    }

    /**
     * Locks touches and hides the start menu on the UI side, then queues the restore on the GL
     * thread so the library call and the session lookup run there. If a saved image item is found,
     * onImageLoaded runs from the GL thread; otherwise only the progress is hidden.
     */
    void restoreLastSession() {
        lockScreen();
        m_main_menu.hide(R.anim.hide_main_menu);
        // Load from cache
        runGLThread();
        m_gl_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                m_main_menu.showProgress();
                TouchRetouch4Lib.restoreLastSession();
                m_main_menu.hideProgress();
                restoreMenuState();
                // -1 is the fallback id when no session id was saved.
                int sessionId = Settings.getLastSessionId(MainActivity.this, -1);
                ImageFileInfo image_item = Settings.getSessionImageItem(MainActivity.this, sessionId);
                if (image_item != null) {
                    onImageLoaded(image_item, null);
                } else {
                    hideProgress();
                }
            }
        });
    }

    /**
     * Posting through the main menu view lets callers on any thread show the progress layout and
     * lock overlay; the change happens on the UI thread later.
     */
    protected void startLongOperation() {
        findViewById(R.id.view_main_menu).post(new Runnable() {
            public void run() {
                findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
                lockScreen();
            }
        });
    }

    protected void finishLongOperation() {
        findViewById(R.id.view_main_menu).post(new Runnable() {
            public void run() {
                findViewById(R.id.progressLayout).setVisibility(View.INVISIBLE);
                unlockScreen();
            }
        });
    }

    /**
     * Reads the overlay's current visibility. A lockScreen or unlockScreen called off the UI
     * thread takes effect only once its posted runnable runs.
     */
    public boolean isScreenLocked() {
        return m_lock_screen.getVisibility() == View.VISIBLE;
    }

    /**
     * VISIBLE makes onTouch consume every touch on the overlay; unlockScreen uses GONE, so both
     * are checked against VISIBLE only.
     */
    public void lockScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_lock_screen.setVisibility(View.VISIBLE);
            }
        });
    }

    public void unlockScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_lock_screen.setVisibility(View.GONE);
            }
        });
    }

    public synchronized void showProgress() {
		showToolProgress();
    }

    /**
     * The progress type is ignored and every type shows the same tool progress.
     */
    @Override
    public void showProgress(ProgressType type) {
        showProgress();
    }

    public synchronized void hideProgress() {
		hideToolProgress();
    }

    /**
     * One progress value feeds both the tool progress and the start menu's progress display.
     */
    public synchronized void notifyProgress(float progress) {
        notifyToolProgress(progress);
        SystemOperations.d("Progress " + progress + " %");
        m_main_menu.notifyProgress(progress);
    }

    /**
     * Visibility is toggled on the GL view's parent, not on the view. The early return keeps an
     * already visible editor from replaying the entrance animation.
     */
    public void showEditor(final int animation) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View parent = ((View) m_gl_view.getParent());
                if (parent.getVisibility() == View.VISIBLE) {
                    return;
                }
                parent.setVisibility(View.VISIBLE);
                parent.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, animation));
            }
        });
    }

    /**
     * No visibility check here: the animation starts and the parent is set GONE in the same step,
     * whatever its prior state.
     */
    public void hideEditor(final int animation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View parent = ((View) m_gl_view.getParent());
                parent.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, animation));
                parent.setVisibility(View.GONE);
            }
        });
    }

    public void goHome() {
    }

    /**
     * This and the next five methods only write a debug log line.
     */
    protected synchronized void showZoomInfo(int zoom) {
        SystemOperations.d ("TODO: showZoomInfo");
    }

    protected void onHintPosChanged(int x, int y, int width, int height) {
        SystemOperations.d ("onHintPosChanged");
    }

    protected synchronized void showCaptionOnTheUIThread(final String caption) {
        SystemOperations.d ("TODO: showCaptionOnTheUIThread");
    }

    protected synchronized void downloadExpansionFile(final String fileName) {
        SystemOperations.d ("TODO: downloadExpansionFile");
    }

    protected synchronized void downloadExpansionFileWithDialog(final String fileName) {
        SystemOperations.d ("TODO: downloadExpansionFileWithDialog");
    }

    protected void showNeedToApplyChangesDialog() {
        SystemOperations.d ("TODO: showNeedToApplyChangesDialog");
    }

    /**
     * After the base handling, a cancelled picker or camera result hides the progress layout and
     * lifts the lock overlay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            finishLongOperation();
        }
    }

    /**
     * Work hops across threads: the GL thread switches to menu 2, the UI thread hides the start
     * menu, fades in the editor and notifies the tool menu or sets m_is_new_image_loaded, and a
     * new thread runs processImagePath so it blocks neither the UI nor the GL thread.
     */
    @Override
    public void onImagePicked(final Uri path, ImageOptions options, final EPickerOption option) {
        SystemOperations.d("MainActivity onImagePicked start");
        runGLThread();
        // A final copy so the nested anonymous classes can capture the options.
        final ImageOptions fOpt = options;
        runOnGLThread(new Runnable() {

            @Override
            public void run() {
                switchToMenu(2, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishLongOperation();
                        m_main_menu.hide();
                        showEditor(R.anim.fade_in);
                        if (getMainToolMenu() != null && !m_started_via_share) {
                            getMainToolMenu().onImagePicked();
                        } else {
                            m_is_new_image_loaded = true;
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                processImagePath(path, fOpt, option);
                            }
                        }.start();
                    }
                });
            }
        });
    }

    /**
     * May be called from the GL thread by restoreLastSession, so the tool menu is notified through
     * runOnUiThread. Once an image is loaded, the additional shortcut buttons are registered.
     */
    @Override
    public void onImageLoaded(final ImageFileInfo image_info, Bundle extra_options) {
        super.onImageLoaded(image_info, extra_options);
        m_main_menu.hide(R.anim.hide_main_menu);
        m_main_menu.setThumbnail();
        hideProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getMainToolMenu() != null) {
                    getMainToolMenu().onImageLoaded(image_info);
                }
            }
        });
        TR4ShortcutManager.addShortcuts(TR4ShortcutManager.getAdditionalButtonsIDs(), this, getClass());
    }

    /**
     * Mirrors onImageLoaded: once the saved work is removed, the additional shortcuts are
     * disabled.
     */
    public void removeLastWork() {
        super.removeLastWork();
        TR4ShortcutManager.disableShortcuts(TR4ShortcutManager.getAdditionalButtonsIDs(), this, getClass());
    }

    /**
     * May be called from any thread. The overlay reset, toast and log all run on the UI thread,
     * and the exception's message is what the user sees.
     */
    @Override
    public void onError(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishLongOperation();
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                SystemOperations.d (e.getMessage());
                // A shared image that failed to load leaves the start screen, which plays its start animation.
                if (m_started_via_share) {
                    m_started_via_share = false;
                    playStartAnimation();
                }
            }
        });
    }

    /**
     * The two-argument form always uses PICK_IMAGE_CAMERA as the request code. Both forms start
     * from this activity, so the result comes back to its onActivityResult.
     */
    @Override
    public void onNeedToStartActivity(Activity activity, Intent intent) {
        startActivityForResult(intent, ImagePicker.PICK_IMAGE_CAMERA);
    }

    @Override
    public void onNeedToStartActivity(Activity activity, Intent intent, int request_code) {
        startActivityForResult(intent, request_code);
    }

    /**
     * Checked in order: visible hints are hidden first. With the start menu showing, an open info
     * panel closes, or else the state is saved and the activity goes back. In the editor, back is
     * ignored while the screen is locked; otherwise the tool menu may consume it, and if not, the
     * start menu returns.
     */
    @Override
    public void onBackPressed() {
        if (ToolHintsManager.areHintsVisible()) {
            ToolHintsManager.hideAllHints();
        }
        else {
            if (m_main_menu.isVisible()) {
                if (m_main_menu.hideInfo()) {
                    return;
                }
                saveStateToSessionIfImageLoaded();
                super.onBackPressed();
            } else if (!isScreenLocked()) {
                if (isImageLoaded()) {
                    if (getMainToolMenu() == null || !getMainToolMenu().onBackPressedProcessed()) {
                        updateMainMenu();
                        m_main_menu.show(R.anim.show_main_menu);
                    }
                } else {
                    m_main_menu.show(R.anim.show_main_menu);
                }
            }
        }
    }

    /**
     * The lock overlay returns true for every event so touches never reach views beneath it.
     * Touches on the GL view go to the base activity's handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    public synchronized boolean onTouch(View view, MotionEvent motion_event) {
        if (view == m_lock_screen) {
            return true;
        } else {
            return super.onTouch(view, motion_event);
        }
    }

	@Override
	public void onClick(View v) {
	}

    public void onResetParameters() {
    }

    /**
     * Answers two queries here: KGetInterfaceParameter looks up the id carried in param1, and
     * KGetMaxTapSize returns 50. Every other action goes to the base activity.
     */
    @Override
    public PEAValue onPhotoEditorAction(UAction action, PEAValue param1, PEAValue param2) {
        if (action == UAction.KGetInterfaceParameter) {
            int parameter_id = param1.getInt();
            return new PEAValue(getInterfaceParameter(parameter_id));
        }
        if (action == UAction.KGetMaxTapSize) {
            return new PEAValue(50);
        }
        return super.onPhotoEditorAction(action, param1, param2);
    }

    /**
     * Not cancelable, so the user must choose. Allow asks for the permission again, and Don't
     * allow closes the activity.
     */
    private void showExplanationDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(getResources().getString(R.string.ios_access_is_required_to_let));
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                getResources().getString(R.string.ios_allow),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        requestPermission();
                    }
                });

        builder1.setNegativeButton(
                getResources().getString(R.string.ios_dont_allow),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder1.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * Settings opens this app's system details page. Cancel only dismisses, leaving the activity
     * running without write access.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(getResources().getString(R.string.ios_you_wont_be_able_to_edit_photos));
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                getResources().getString(R.string.ios_settings_d741053),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        goToSettings();
                    }
                });

        builder1.setNegativeButton(
                getResources().getString(R.string.ios_cancel_6ab7d18),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder1.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * The package URI built from getPackageName selects this app's own details screen.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(myAppSettings);
    }
    /**
     * Each raw resource is passed with its entry name, for example programs_data, and its full
     * byte length. onSurfaceCreated calls it before the base handling, so the data is set first.
     */
    public void loadShadersFromResources() {
        Resources res = getResources();
        Context context = getApplicationContext();

        int[] binary_resources = {
                R.raw.programs_data,
                R.raw.programs_inf,
        };

        for(int i = 0 ; i < binary_resources.length; ++i) {
            int resource_id = binary_resources[i];
            String name = res.getResourceEntryName(resource_id);
            byte[] ba = SystemOperations.getByteArayForResource(resource_id, context);
            setShaderBinData(name, ba, ba.length);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        loadShadersFromResources();
        super.onSurfaceCreated(gl, config);
    }

    /**
     * Runs whenever the surface size changes. Example: with the panels visible and getPanelMargin
     * giving 44, the editor margins are 0, 44, 0, 44, and the image margins are 50 on every side.
     * The start animation and tool menu creation follow on each call.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);

        MainToolMenu main_tool_menu = getMainToolMenu();
        int margin_top = 0;
        int margin_bottom = 0;
        final int kQuickPanelHeight = 50;
        if (main_tool_menu != null && main_tool_menu.isPanelsVisible()) {
            margin_top = getPanelMargin();
            margin_bottom = margin_top;
        }
        PhotoEditor.setMargins(0, margin_top, 0, margin_bottom);
        PhotoEditor.setImageMargins(kQuickPanelHeight, kQuickPanelHeight, kQuickPanelHeight, kQuickPanelHeight);
        SystemOperations.d("Test onSurfaceChanged setMargins = 0 " + margin_top + " 0 " + margin_bottom);
        playStartAnimation();
        createMainToolMenu();
	}

    /**
     * Runs on the UI thread. A share launch skips both animations, but the product logo is always
     * shown.
     */
    protected void playStartAnimation() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!m_started_via_share) {
                    m_main_menu.playStartAnimation();
                    m_main_menu.playProductLogoAnimation();
                }
                m_main_menu.showProductLogo();
            }
        });
    }

    /**
     * Divides the pixel dimension by the rounded density. Example: 131.25 px at density 2.625
     * divides by 3 to give 43.75, which rounds to 44.
     */
    public int getPanelMargin() {
        return Math.round(getResources().getDimension(R.dimen.menu_top_panel_height_quick) /
                (float)Math.round(getDisplayMetrics().density));
    }

    public boolean checkIsNewImageLoaded() { return m_is_new_image_loaded;}

    // The editor margins the base activity asks for: the panel height at top and bottom while the
    // tool panels show, as onSurfaceChanged sets them.
    @Override
    public int getLeftMargin() { return 0; }

    @Override
    public int getTopMargin() {
        MainToolMenu main_tool_menu = getMainToolMenu();
        return main_tool_menu != null && main_tool_menu.isPanelsVisible() ? getPanelMargin() : 0;
    }

    @Override
    public int getRightMargin() { return 0; }

    @Override
    public int getBottomMargin() { return getTopMargin(); }

    // The mark is drawn in the colour of the brush previews and hint animations; the editor's
    // background is the colour of the navigation bar while it shows.
    @Override
    public int getBrushColor() { return getResources().getColor(R.color.caribbean_green_45pct); }

    @Override
    public int getBackColor() { return getResources().getColor(R.color.onyx); }

    // Nothing in this app asks for write access to an SD card, so no save waits for it.
    @Override
    public void onWriteToSDCardPermissionAllowed() {
    }

    @Override
    public void onDrawFrame(GL10 arg0) {
		super.onDrawFrame(arg0);
	}

    public void changeHelpButtonStateIfNeeded() {
    }

    /**
     * Clamps each edge into 0 to the screen width or height. Example: left -20 becomes 0, and
     * right 1200 on a 1080 wide screen becomes 1080. A rectangle wholly off one side collapses to
     * zero size.
     */
    protected void clipToFitScreen(UIMenu.RectF out_rect, int screen_width, int screen_height) {
        out_rect.left   = Math.max(0f, Math.min(out_rect.left  , screen_width));
        out_rect.right  = Math.max(0f, Math.min(out_rect.right , screen_width));
        out_rect.top    = Math.max(0f, Math.min(out_rect.top   , screen_height));
        out_rect.bottom = Math.max(0f, Math.min(out_rect.bottom, screen_height));
    }

    public void onFileSaved() {
    }

    /**
     * The image-center update is queued for the GL thread before the base onPause runs, and only
     * acts if the surface exists. From API 25, all shortcuts are re-added when there is work to
     * continue.
     */
    @Override
    protected void onPause() {
        ActivityResolver.clearCache();
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (isGLSurfaceCreated()) {
                    PhotoEditor.postAction(PEAction.KUpdateImageCenter);
                }
            }
        });

        super.onPause();
        if (Build.VERSION.SDK_INT >= 25) {
            if (isImageLoaded() || shouldShowContinueButton()) {
                TR4ShortcutManager.addAllShortcuts(this, getClass());
            }
        }
    }

    /**
     * The base finish runs first. The calling thread then blocks, polling every 50 ms while
     * UndoDataManager reports work, but only when a GL surface was created.
     */
    @Override
    public void finish() {
        super.finish();
        // Wait until pending undo data has been written
        if (isGLSurfaceCreated()) {
            while (UndoDataManager.isWorking(false)) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    SystemOperations.e("finish " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ends the whole process before the base onDestroy, so the next launch starts with fresh
     * static state.
     */
    @Override
    protected void onDestroy() {
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /**
     * On the UI thread, a new warning opens only when there is no earlier dialog or it is no
     * longer showing, so warnings never stack.
     */
    @Override
    protected void showStorageMemoryWarning() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_dialog == null || m_dialog != null && !m_dialog.isShowing()) {
                    m_dialog = TR4Dialog.showDialog(MainActivity.this, getResources().getString(R.string.ios_there_is_not_enough_5c51bd5), getResources().getString(R.string.ios_ok_185aca5), true, null);
                }
            }
        });
    }

    /**
     * Megapixel limit by memory in MB: 4096 or more gives 200, 3072 to 4095 gives 100, 2560 to
     * 3071 keeps 54, 1792 to 2559 gives 24, 800 to 1791 gives 16, and below 800 it falls back to
     * 54. Example: 3000 MB is under 3072 and at least 2560, so 54.
     */
    @Override
    protected int getMaxOpenImageSize() {
        int memory_size = Device.getMemorySizeInMB(this);
        int risky_config_mp = 54;
        int max_load_mp = risky_config_mp;
        if (memory_size >= 1 << 12) {
            max_load_mp = 200;
        } else if (memory_size >= 3 * (1 << 10)) {
            max_load_mp = 100;
        } else if (memory_size < 2560) {
            if (memory_size >= 1792) {
                max_load_mp = 24;
            } else if (memory_size >= 800) {
                max_load_mp = 16;
            }
        }
        SystemOperations.d("getMaxLoadedImageSize max MP = " + max_load_mp + " Device memory = " + memory_size);
        return max_load_mp;
    }

    /**
     * Both error strings used by the base activity resolve to the same message.
     */
    @Override
    public String getMimeTypeErrorString() {
        return getResources().getString(R.string.ios_an_error_occurred_while_0b0fade);
    }

    @Override
    public String getInvalidImagePathExceptionString() {
        return getResources().getString(R.string.ios_an_error_occurred_while_0b0fade);
    }

    /**
     * Unlike showEditor, these toggle the surface itself, and hiding uses INVISIBLE so the surface
     * keeps its place in the layout.
     */
    public void showGLView() {
        m_gl_view.setVisibility(View.VISIBLE);
    }

    public void hideGLView() {
        m_gl_view.setVisibility(View.INVISIBLE);
    }
}
