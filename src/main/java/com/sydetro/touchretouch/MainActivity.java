/*
 * Runs the app's main screen: it sets up settings, theme and views, handles storage permission,
 * and turns launch intents, shortcuts and shared images into image loads or session restores on
 * the photo editor. Work is split across three kinds of thread: the UI thread for views, the GL
 * thread reached through runOnGLThread for PhotoEditor calls, and plain background threads for
 * loading, restoring and waiting on the GL surface. The first screen menu, the lock screen overlay
 * and the tools menu are shared by these paths, and they are shown, hidden or told about new
 * images as each step finishes. The class also answers the editor's callbacks with margins, memory
 * limits, error strings and interface values, and reacts to in-app broadcasts that change
 * preferences.
 */
package com.sydetro.touchretouch;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.ImagePicker;
import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.OnPermissionGranted;
import com.sydetro.photoeditor.OnPickImageListener;
import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ToolSettings.ToolSettings;
import com.sydetro.photoeditor.UndoDataManager;
import com.sydetro.photoeditor.analytics.AnalyticsManager;
import com.sydetro.photoeditor.commerce.EMarkets;
import com.sydetro.photoeditor.commerce.Market;
import com.sydetro.photoeditor.enums.EPickerOption;
import com.sydetro.photoeditor.enums.FingerMoveHint;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.ProgressType;
import com.sydetro.photoeditor.enums.UAction;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.PermissionManager;
import com.sydetro.touchretouch.Enums.ERestoreSessionSource;
import com.sydetro.touchretouch.UIMenus.PhotoEditorActivity;
import com.sydetro.touchretouch.UIMenus.ToolsMenu;
import com.sydetro.touchretouch.Utils.LaunchIcon;
import com.sydetro.touchretouch.analytics.TRAnalyticsEventCreator;
import com.sydetro.vulkan.VulkanSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Activity that hosts the photo editor and its menus, and receives image picker results, surface
 * events, view clicks and touches, and permission results.
 */
public class MainActivity extends PhotoEditorActivity
        implements OnPickImageListener,
        VulkanSurfaceView.Renderer,
        View.OnClickListener,
        View.OnTouchListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code for the tutorials screen; onActivityResult watches for it to restore
     * user-controlled orientation on non-tablet devices.
     */
    public static final int TUTORIALS_RESULT = 700;
    //Preferences
    private ToolSettings mToolSettings;
    //UI
    protected FirstScreenMenu mFirstScreenMenu;
    /**
     * Full-screen overlay whose visibility is the lock state; while visible, onTouch consumes
     * every touch that reaches it.
     */
    private View mLockScreen;
    /**
     * Render surface view; onCriticalErrorOccurred removes it from its parent before showing the
     * error dialog.
     */
    private VulkanSurfaceView mGlView;
    /**
     * Locale seen at the last init or change; onConfigurationChanged compares against it to detect
     * a language switch.
     */
    private Locale mCurrentLocale;
    /**
     * Set when an image is picked before the main tool menu exists, so that later code can read it
     * through checkIsNewImageLoaded.
     */
    protected boolean mIsNewImageLoaded;
    /**
     * Callback waiting for storage permission; it is stored only when permission is missing and is
     * cleared once it has been called.
     */
    private OnPermissionGranted mPermissionListener;
    /**
     * Smallest screen side in dp; a change to it makes onConfigurationChanged rebuild the views
     * through init.
     */
    private int mSmallestScreenWidth;
    /**
     * False for the launching intent and true once onNewIntent has received an intent with an
     * action, so shortcut handling can tell a cold start from a relaunch.
     */
    private boolean mOnNewIntent;
    private ViewGroup mToolsMainMenuRoot;
    private ViewGroup mToolMenuRoot;
    /**
     * Last storage warning dialog, kept so that a second warning is not shown while one is still
     * open.
     */
    private android.app.Dialog mDialog;
    /**
     * Receiver for in-app preference broadcasts, registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;

    static {
        // Runs once when the class is loaded, before any instance exists, so the app identity is
        // set and the native library is loaded before onCreate touches the editor.
        SystemOperations.setApplication("TouchRetouch", 1);
        SystemOperations.loadLibrary();
        Market.set(EMarkets.GOOGLE);
        // Registers itself as the AnalyticsEventCreator instance.
        new TRAnalyticsEventCreator();
    }

    /**
     * Returns the settings built in onCreate; before onCreate it is null.
     */
    @Override
    public ToolSettings getToolSettings() {
        return mToolSettings;
    }

    /**
     * Order matters here: tool settings and analytics come first, the night mode is chosen before
     * setContentView inflates the layout, and views must exist before init, the
     * permission-dependent intent handling and the receiver registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolSettings = new ToolSettings(this, ToolSettingsInitializer.getToolSettingsEntries());
        AnalyticsManager.setAnalyticsEnabled(Settings.getAnalyticsEnabled(this, true));
        // No stored choice follows the system. Stored values other than MODE_NIGHT_NO and
        // MODE_NIGHT_YES leave the night mode unchanged.
        int mUIThemeLook = Settings.getUIThemeLook(this, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        if (mUIThemeLook != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            switch (mUIThemeLook) {
                case AppCompatDelegate.MODE_NIGHT_NO: //Day
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    SystemOperations.d("getUIThemeLook MODE_NIGHT_NO");
                    break;
                case AppCompatDelegate.MODE_NIGHT_YES: //Night
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    SystemOperations.d("getUIThemeLook MODE_NIGHT_YES");
                    break;
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            SystemOperations.d("getUIThemeLook MODE_NIGHT_FOLLOW_SYSTEM");
        }
        setContentView(R.layout.activity_main);
        Settings.increaseAppLaunchCounter(this);

        // Binds views and the GL surface; everything after this relies on mFirstScreenMenu and
        // mLockScreen being set.
        init();
        if (Build.VERSION.SDK_INT >= 24)
            manageStatusBarVisibility(isInMultiWindowMode());

        // Handles the launch intent, either a shortcut action or a shared image, once the views
        // are ready.
        performPermissionDependentInitActions();

        TRShortcutManager.addOpenShortcut(this, getClass());

        if (Build.VERSION.SDK_INT >= 28) {
            Device.setStatusBarColor(this, R.color.main_color);
            Device.setNavigationBarColor(this, R.color.main_color);
        }
        registerBroadcastReceiver();
    }

    /**
     * Caps the font scale at 1.3 before the base context is attached, so larger system text does
     * not break layouts. For example, a system scale of 1.5 is replaced by 1.3, while 1.2 is left
     * as it is.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (newBase.getResources().getConfiguration().fontScale > 1.3f) {
            android.content.res.Configuration config = new android.content.res.Configuration(newBase.getResources().getConfiguration());
            config.fontScale = 1.3f;
            applyOverrideConfiguration(config);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Device.setCutoutMode(this);
    }

    /**
     * If write permission is already granted, the listener runs at once. Otherwise a non-null
     * listener is kept and a prompt is shown; the listener later runs from
     * onRequestPermissionsResult or onResume.
     */
    @Override
    public void checkPermission(@Nullable OnPermissionGranted listener) {
        if (!PermissionManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (listener != null)
                mPermissionListener = listener;
            showDialogsOrRequestPermission();
        } else
            if (listener != null)
                listener.onPermissionGranted();
    }

    /**
     * Asks for read and write storage, plus media location on API 29 and later, under one request
     * code that onRequestPermissionsResult checks.
     */
    private void requestPermissions() {
        List<String> permissions = new ArrayList<>(2);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= 29)
            permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
        PermissionManager.requestPermissions(this,permissions.toArray(new String[0]),PermissionManager.READ_WRITE_EXTERNAL_STORAGE_REQUEST);
    }

    /**
     * Picks the prompt from two flags. With no rationale and no stored denial it asks the system
     * directly. With no rationale but a stored denial it sends the user to the settings dialog.
     * When a rationale is wanted it explains first. Below API 23 it does nothing.
     */
    private void showDialogsOrRequestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean mWaitForPermissionDialog = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean mDeniedWriteToExternalStorage = Settings.getDeniedWriteToExternalStorage(this, false);
            if (!mWaitForPermissionDialog && !mDeniedWriteToExternalStorage)
                requestPermissions();
            else if (!mWaitForPermissionDialog && mDeniedWriteToExternalStorage)
                showSettingsDialog();
            else if (mWaitForPermissionDialog)
                showExplanationDialog();
        }
    }

    /**
     * setIntent must run first, because onNewShortCutIntent reads getIntent rather than the
     * argument. An intent with no action is ignored before mOnNewIntent is set.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        String action = intent.getAction();
        if(action == null) {
            return;
        }
        mOnNewIntent = true;
        if (onNewShortCutIntent()) {
            return;
        }
        // Deep links return early, so they never reach the shared-image path or its error toast.
        // ACTION_VIEW intents that are not deep links fall through without loading anything here.
        if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_VIEW)) {
            if (isDeepLinkIntent(intent))
                return;
            // The image should be passed as an extra from another application
            if (action.equals(Intent.ACTION_SEND)) {
                boolean res = processImageFromExtras(intent);
                // A shared image that cannot be read closes the activity with RESULT_CANCELED, so
                // the sending app sees a cancel.
                if(!res) {
                    Toast.makeText(this, getString(R.string.ios_error_637c840), Toast.LENGTH_SHORT).show();
                    MainActivity.this.setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }
    }

    /**
     * Handles the extras that launcher shortcuts put on an ACTION_MAIN intent and returns true
     * when one of them was acted on. Below API 25 it always returns false.
     */
    private boolean onNewShortCutIntent() {
        if (Build.VERSION.SDK_INT < 25)
            return false;
        boolean resOfIntent = false;
        final Intent intent = getIntent();
        String action = intent.getAction();

        if (action != null && action.equals(Intent.ACTION_MAIN)) {
            // Opens the system picker and then refreshes the continue button on the first screen.
            if (intent.getBooleanExtra("OPEN_GALLERY", false)) {
                openPictureFromLibrary();
                updateMainMenu();
                resOfIntent = true;
            } else if (intent.getBooleanExtra("CONTINUE", false)){//The thread waits until the GL surface is created
                // A restore happens only on a cold start with no image loaded; on a relaunch, or
                // with an image already open, it just hides the first screen to reveal the current
                // work.
                if (!mOnNewIntent && !isImageLoaded()) {
                    new Thread(() -> {
                        // Polls every 50 ms until the GL surface exists, then queues the restore
                        // on the GL thread. An interrupt is logged and the loop keeps waiting.
                        while (!isGLSurfaceCreated()) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                SystemOperations.e("onNewShortCutIntent " + e);
                                e.printStackTrace();
                            }
                        }
                        MainActivity.this.runOnGLThread(() -> restoreLastSession(ERestoreSessionSource.KShortcutsMenu));
                    }).start();
                } else
                    mFirstScreenMenu.hide();
                resOfIntent = true;
            } else if(intent.getBooleanExtra("CLEAR_CACHE", false)) {
                // On a relaunch the first screen is brought back so that the cleared state is
                // visible; on a cold start it is left as it is.
                if (mOnNewIntent && !mFirstScreenMenu.isVisible())//show first screen menu if clear cache
                    mFirstScreenMenu.show();
                mFirstScreenMenu.hideContinueButton();
                // Waits for the GL surface in the same way, then removes the last work on the UI
                // thread, which also disables the extra shortcuts.
                new Thread(() -> {
                    while (!isGLSurfaceCreated()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    runOnUiThread(this::removeLastWork);
                }).start();
                resOfIntent = true;
            }
        }
        SystemOperations.d("TST onNewShortCutIntent = " + resOfIntent);
        return resOfIntent;
    }

    /**
     * When the launch intent is not a handled shortcut, it refreshes the continue button and tries
     * to load an image passed by another app.
     */
    protected void performPermissionDependentInitActions() {
        if (!onNewShortCutIntent()) {
            updateMainMenu();
            processImageFromExtras(getIntent());
        }
    }

    /**
     * Deep link intents are refused with false before the parent tries to read an image from their
     * extras.
     */
    @Override
    protected boolean processImageFromExtras(Intent intent) {
        if (isDeepLinkIntent(intent))
            return false;
        return super.processImageFromExtras(intent);
    }

    /**
     * An intent with the BROWSABLE category counts as a deep link; a null category set counts as
     * not one.
     */
    private boolean isDeepLinkIntent(Intent intent) {
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            for (String category : categories) {
                if (category.equals(Intent.CATEGORY_BROWSABLE)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Empty result arrays mean the request ended without an answer, so the same request is posted
     * again on the main looper instead of being treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length == 0 || grantResults.length == 0) {
            if (requestCode == PermissionManager.READ_WRITE_EXTERNAL_STORAGE_REQUEST) {
                new Handler(getMainLooper()).post(this::requestPermissions);
            }
            return;
        }
        if (requestCode == PermissionManager.READ_WRITE_EXTERNAL_STORAGE_REQUEST) {
            // Only the first entry of grantResults decides. On grant the pending listener runs
            // once and is cleared.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mPermissionListener != null) {
                    mPermissionListener.onPermissionGranted();
                    mPermissionListener = null;
                }
            } else {
                // A denial is saved and committed, so the next call to
                // showDialogsOrRequestPermission can route to the settings dialog when no
                // rationale is shown.
                Settings.setDeniedWriteToExternalStorage(this, true);
                Settings.commit();
                showDialogsOrRequestPermission();
            }
        }
    }

    /**
     * Also called again on smallest-width changes and on the UI_MODE_CHANGED broadcast; each call
     * builds a new first screen menu and binds the views again.
     */
    protected void init() {
        mFirstScreenMenu = createFirstScreenMenu();

        mToolsMainMenuRoot = findViewById(R.id.toolsMainMenuLayout);
        mToolMenuRoot = findViewById(R.id.toolMenuLayout);

        mLockScreen = findViewById(R.id.lockScreen);
        mLockScreen.setOnTouchListener(this);
        mGlView = findViewById(R.id.glViewEditor);
        initGLView(mGlView);
        if (Build.VERSION.SDK_INT >= 24) {
            mCurrentLocale = getResources().getConfiguration().getLocales().get(0);
        } else {
            mCurrentLocale = getResources().getConfiguration().locale;
        }
        android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The smallest width comes from Device.getSWDP; onConfigurationChanged later compares it
        // with min(screenWidthDp, screenHeightDp).
        mSmallestScreenWidth = (int) Device.getSWDP(this);
    }

    protected FirstScreenMenu createFirstScreenMenu() {
        ViewGroup root = findViewById(R.id.view_first_screen_menu);
        return new FirstScreenMenu(this, root);
    }

    /**
     * The continue button is shown when an image is loaded or an earlier session can be continued;
     * this method never hides it.
     */
    protected void updateMainMenu() {
        if (isImageLoaded() || shouldShowContinueButton())//show button only when image loaded or previous image exists
            mFirstScreenMenu.showContinueButton();
    }

    @Nullable
    public ViewGroup getMainToolMenuRoot() {
        return mToolsMainMenuRoot;
    }

    @Nullable
    @Override
    public ViewGroup getToolMenuRoot() { return mToolMenuRoot; }

    /**
     * The first screen menu is told before and after super, so it can record its state before the
     * configuration applies and update after.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        mFirstScreenMenu.onConfigurationGoingToChange(newConfig);
        super.onConfigurationChanged(newConfig);
        mFirstScreenMenu.onConfigurationChanged(newConfig);

        // Editor colors are updated only when PhotoEditor is initialized.
        if (PhotoEditor.isInitialized())
            updatePhotoEditorColors();

        // Checking the locale
        Locale userLocale;
        if (Build.VERSION.SDK_INT >= 24) {
            userLocale = newConfig.getLocales().get(0);
        } else {
            userLocale = newConfig.locale;
        }

        // On a locale change the activity calls recreate and then kills its own process, so the
        // app restarts under the new locale.
        if (!mCurrentLocale.equals(userLocale)) {
            SystemOperations.d("onConfigurationChanged User changed locale to = "
                    + userLocale + " previous = " + mCurrentLocale);
            mCurrentLocale = userLocale;
            recreate();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // The smallest side is compared with the stored one. For example, a 411 x 731 dp window
        // gives 411; rotating to 731 x 411 gives 411 again, so init does not run, while resizing
        // to 320 x 731 in split screen does run it.
        int currentSmallestScreenWidthDp = Math.min(newConfig.screenWidthDp, newConfig.screenHeightDp);
        if (currentSmallestScreenWidthDp != mSmallestScreenWidth) {
            init();
            // Let's update the main menu if it's active.
            updateMainMenu();

            mSmallestScreenWidth = Math.min(newConfig.screenWidthDp, newConfig.screenHeightDp);
            SystemOperations.d("MW smallestScreenWidthDp = " + mSmallestScreenWidth);
        }
        Device.applyCutoutOnConfigurationChanged(this, newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        manageStatusBarVisibility(isInMultiWindowMode);
        SystemOperations.d("MW onMultiWindowModeChanged isInMultiWindowMode = " + isInMultiWindowMode);
    }

    /**
     * In multi-window mode the status bar is shown and tinted. Outside it, the bar is hidden only
     * below API 28; on API 28 and later it is left unchanged.
     */
    private void manageStatusBarVisibility(boolean isInMultiWindowMode) {
        if (isInMultiWindowMode) {
            Device.showStatusBar(this);
            Device.setStatusBarColor(this, R.color.main_color);
        } else {
            if (Build.VERSION.SDK_INT < 28)
                Device.hideStatusBar(this);
        }
    }

    public int getTotalRAM() {
        return SystemOperations.getTotalRAM();
    }

    /**
     * When the multiple pickers setting is on, it uses ACTION_GET_CONTENT. Otherwise it uses
     * ACTION_OPEN_DOCUMENT with read, write and persistable grant flags, so the chosen document
     * can be reopened later.
     */
    public void openPictureFromLibrary() {
        SystemOperations.d("openPictureFromLibrary");
        Intent intent;
        if(Settings.getPhotoImportMultiplePickersAllowed(this)) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        // PICK_IMAGE_REQUEST is the code that onActivityResult checks, so a cancelled pick hides
        // the progress view.
        startActivityForResult(intent, ImagePicker.PICK_IMAGE_REQUEST);
    }

    /**
     * Restores with no extra bundle, the form used by the shortcut path.
     */
    void restoreLastSession(ERestoreSessionSource source) {
        restoreLastSession(null, source);
    }

    /**
     * Locks the UI, hides the first screen and starts the GL thread, then restores on a background
     * thread. It reads the last session id (default -1), looks up that session's image info, sets
     * margins, calls onImageRestored with the bundle and logs the source. exportImage passes a
     * bundle with ShowExportPanelRequest.
     */
    void restoreLastSession(final Bundle bundle, ERestoreSessionSource source) {
        lockScreen();
        mFirstScreenMenu.hide();
        runGLThread();
        new Thread(() -> {
            showProgress(ProgressType.Loading);
            TouchRetouchLib.restoreLastSession();
            hideProgress();
            final int id = Settings.getLastSessionId(MainActivity.this, -1);
            final ImageFileInfo info = Settings.getSessionImageItem(MainActivity.this, id);
            updatePhotoEditorMargins();
            onImageRestored(info, bundle);
            AnalyticsManager.logEvent(MainActivity.this, TRAnalyticsEventCreator.createContinueEvent(id, source));
        }).start();
    }

    /**
     * Posted through the first screen view, so it runs on the UI thread from any caller. It shows
     * the progress layout, locks touches and applies the darkened bar colors with factor 1.0.
     */
    protected void showProgressView() {
        findViewById(R.id.view_first_screen_menu).post(() -> {
            findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
            lockScreen();
            Device.updateNavigationAndStatusBarColor(this, getResources().getColor(R.color.main_color, getTheme()),
                    getResources().getColor(R.color.black_80pct, getTheme()), true, 1.0f);
        });
    }

    /**
     * Undoes showProgressView: it hides the progress layout, unlocks the screen and sets the bar
     * color factor back to 0.0.
     */
    protected void hideProgressView() {
        findViewById(R.id.view_first_screen_menu).post(() -> {
            findViewById(R.id.progressLayout).setVisibility(View.INVISIBLE);
            unlockScreen();
            Device.updateNavigationAndStatusBarColor(this, getResources().getColor(R.color.main_color, getTheme()),
                    getResources().getColor(R.color.black_80pct, getTheme()), true, 0.0f);
        });
    }

    /**
     * Reads the overlay's visibility. Because lockScreen and unlockScreen only queue their change
     * on the UI thread, a call from another thread can still see the old state.
     */
    public boolean isScreenLocked() {
        return mLockScreen.getVisibility() == View.VISIBLE;
    }

    @Override
    public void lockScreen() {
        runOnUiThread(() -> mLockScreen.setVisibility(View.VISIBLE));
    }

    @Override
    public void unlockScreen() {
        runOnUiThread(() -> mLockScreen.setVisibility(View.GONE));
    }

    /**
     * A cancelled pick hides the progress view shown for the picker. A return from the tutorials
     * lets the user rotate again on phones, while tablets keep their orientation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImagePicker.PICK_IMAGE_REQUEST && resultCode == RESULT_CANCELED) {
            hideProgressView();
        } else if (requestCode == TUTORIALS_RESULT) {
            if (Device.getType(this) != Device.TABLET) {
                Device.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    //-----------------------------------------------------------------------
    //TouchRetouchLib callbacks
    //-----------------------------------------------------------------------

    @Override
    public void onImagePicked(final Uri uri, final ImageOptions options, final EPickerOption opt) {
        SystemOperations.d("MainActivity onImagePicked start");
        // Starts the GL thread, then notifies the editor there that a new image is opening before
        // any UI changes.
        runGLThread();;
        runOnGLThread(() -> {
            if (PhotoEditor.isInitialized())
                PhotoEditor.onStartOpeningNewImage();
            runOnUiThread(() -> {
                hideProgressView();
                mFirstScreenMenu.hide(false, null);
                // If the tools menu is not created yet, the flag records the pick; the image is
                // then read from the URI on a new thread so the UI thread is not blocked.
                if (getMainToolMenu() != null) {
                    getMainToolMenu().onImagePicked();
                } else {
                    mIsNewImageLoaded = true;
                }
                new Thread(() -> processImagePath(uri, options, opt)).start();
            });
        });
    }

    @Override
    public void onImageLoaded(final ImageFileInfo info, final Bundle data) {
        super.onImageLoaded(info, data);
        doActionsWithImage(info, data, true);
    }

    @Override
    public void onImageRestored(final ImageFileInfo info, final Bundle bundle) {
        super.onImageRestored(info, bundle);
        doActionsWithImage(info, bundle, false);
    }

    /**
     * Shared end of load and restore: it hides the first screen, refreshes its thumbnail and
     * progress, and sends the matching callback to the tools menu on the UI thread, if that menu
     * exists. It then enables the extra launcher shortcuts that need an image.
     */
    private void doActionsWithImage(final ImageFileInfo info, final Bundle data, boolean isLoaded) {
        mFirstScreenMenu.hide();
        mFirstScreenMenu.updateThumbnail();
        hideProgress();
        if(isLoaded) {
            runOnUiThread(() -> {
                if (getMainToolMenu() != null) {
                    getMainToolMenu().onImageLoaded(info, data);
                }
            });
        } else {
            runOnUiThread(() -> {
                if (getMainToolMenu() != null) {
                    getMainToolMenu().onImageRestored(info, data);
                }
            });
        }
        //enable additional shortcut buttons when image loaded
        TRShortcutManager.addShortcuts(TRShortcutManager.getAdditionalButtonsIDs(), this, getClass());
    }

    /**
     * Returns to the first screen and shows the exception message as a toast and in the log.
     */
    @Override
    public void onError(final Exception error) {
        super.onError(error);
        runOnUiThread(() -> {
            hideProgressView();
            String message = "";
            if (!mFirstScreenMenu.isVisible())
                mFirstScreenMenu.show();
            message += error.getMessage();
            Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            SystemOperations.d(message);
        });
    }

    /**
     * Starts the activity under request code 302 when the caller gives no code.
     */
    @Override
    public void onNeedToStartActivity(Activity activity, Intent intent) {
        startActivityForResult(intent, 302);
    }

    @Override
    public void onNeedToStartActivity(Activity activity, Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * On the first screen, back first closes its info view; otherwise it saves the session if an
     * image is loaded and then leaves. In the editor, back does nothing while locked. The tools
     * menu may consume it; if not, the first screen is shown again, with the continue button
     * refreshed when an image is loaded.
     */
    @Override
    public void onBackPressed() {
        if(mFirstScreenMenu.isVisible()) {
            if (mFirstScreenMenu.hideInfo()) {
                return;
            } else {
                saveStateToSessionIfImageLoaded();
            }
            super.onBackPressed();
        } else if (!isScreenLocked()) { //Back is ignored while the screen is locked
            if (isImageLoaded()) {
                if (getMainToolMenu() != null && getMainToolMenu().onBackPressedProcessed())
                    return;
                else {
                    updateMainMenu();
                    mFirstScreenMenu.show();
                }
            } else {
                mFirstScreenMenu.show();
            }
        }
    }

    /**
     * Returning true for the lock overlay consumes every touch on it, so nothing below receives
     * input while the screen is locked.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mLockScreen) {
            return true;
        }
        return false;
    }

    //-----------------------------------------------------------------------
    //VulkanSurfaceView callbacks
    //-----------------------------------------------------------------------

    @Override
    public void onSurfaceCreated() {
        super.onSurfaceCreated();
    }

    /**
     * Margins depend on the tools menu panels, so they are set before the menu is created; later
     * calls read the menu state.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        updatePhotoEditorMargins();
        createMainToolMenu();
    }

    /**
     * Pushes the stored retouch and finger hint preferences once the editor exists; the broadcast
     * receiver calls the same two methods when the preferences change.
     */
    @Override
    protected void initPhotoEditor() {
        super.initPhotoEditor();
        updateRetouchAlgorithmSettings();
        updateFingerHintVisibility();
    }

    /**
     * The preference is read and posted on the GL thread with postActionSynchronized.
     */
    public void updateRetouchAlgorithmSettings() {
        runOnGLThread(() -> {
            final boolean edgeAwareRetouch = Settings.getOARetouchEnabled(MainActivity.this);
            PhotoEditor.postActionSynchronized(PEAction.KEdgeAwareRetouchMode, new PEAValue(edgeAwareRetouch));
        });
    }

    /**
     * A hidden hint maps to KOffHint and a visible one to KAutoHint; the default is visible.
     */
    public void updateFingerHintVisibility() {
        runOnGLThread(() -> {
            boolean needShowHint = Settings.getFingerHintVisibility(MainActivity.this, true);
            PhotoEditor.setFingerHintType(needShowHint ? FingerMoveHint.KAutoHint : FingerMoveHint.KOffHint);
        });
    }

    /**
     * Sets view margins from the panel state, fixed 50-unit image margins on every side, asks for
     * a redraw and moves the compare point.
     */
    public void updatePhotoEditorMargins() {
        PhotoEditor.setMargins(getLeftMargin(), getTopMargin(), getRightMargin(), getBottomMargin());
        PhotoEditor.setImageMargins(50, 50, 50, 50);
        PhotoEditor.setNeedsRedraw();
        updateShowOriginalPos();
    }

    /**
     * The image center update is queued on the GL thread and sent only if the surface exists. On
     * API 25 and later, all shortcuts are added when an image is loaded, or when write permission
     * is granted and a previous session can be continued.
     */
    @Override
    protected void onPause() {
        runOnGLThread(() -> {
            if (isGLSurfaceCreated()) {
                PhotoEditor.postAction(PEAction.KUpdateImageCenter);
            }
        });
        super.onPause();
        if (Build.VERSION.SDK_INT >= 25) {
            if (isImageLoaded() || (PermissionManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && shouldShowContinueButton()))
                TRShortcutManager.addAllShortcuts(this, getClass());
        }
    }

    /**
     * Covers permission granted from the system settings screen: on return, a pending listener
     * runs once and is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPermissionListener != null) {
            if (PermissionManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mPermissionListener.onPermissionGranted();
                mPermissionListener = null;
            }
        }
    }

    @Override
    public int getBackColor() {
        return getResources().getColor(R.color.main_color, getTheme());
    }

    @Override
    public int getLeftMargin() {
        return 0;
    }

    /**
     * Top and bottom margins equal the panel height only while the tools menu shows its panels;
     * otherwise they are 0.
     */
    @Override
    public int getTopMargin() {
        return getMainToolMenu() != null && getMainToolMenu().isPanelsVisible() ? getPanelMargin() : 0;
    }

    @Override
    public int getRightMargin() {
        return 0;
    }

    @Override
    public int getBottomMargin() {
        return getMainToolMenu() != null && getMainToolMenu().isPanelsVisible() ? getPanelMargin() : 0;
    }

    /**
     * Maps total device memory in MB to the largest image, in megapixels, that may be opened.
     * Working one case: 3500 MB is under 4096 but not under 3072, so it gets 100 MP; 4096 MB and
     * above gets 200 MP.
     */
    @Override
    protected int getMaxOpenImageSize() { //maxLoadedImageSize in megapixels
        int maxLoadedImageSize;
        int deviceMemory = Device.getTotalMemorySizeInMB(this);
        if (deviceMemory < 1792)  {
            if (deviceMemory < 800) {
                maxLoadedImageSize = 54;
            } else {
                maxLoadedImageSize = 16;
            }
        } else if (deviceMemory < 2560) {
            maxLoadedImageSize = 24;
        } else if (deviceMemory < 3072) {
            maxLoadedImageSize = 54;
        } else if (deviceMemory < 4096) {
            maxLoadedImageSize = 100;
        } else {
            maxLoadedImageSize = 200;
        }
        SystemOperations.d("getMaxLoadedImageSize max MP = " + maxLoadedImageSize + " Device memory = " + deviceMemory);
        return maxLoadedImageSize;
    }

    /**
     * Same memory bands as getMaxOpenImageSize, with panorama limits. For example, 3000 MB falls
     * in the 2560 to 3071 band and gets 100 MP here instead of 54.
     */
    @Override
    protected int getMaxOpenPanoImageSize() { //maxLoadedImageSize in megapixels
        int maxLoadedImageSize;
        int deviceMemory = Device.getTotalMemorySizeInMB(this);
        if (deviceMemory < 1792)  {
            if (deviceMemory < 800) {
                maxLoadedImageSize = 100;
            } else {
                maxLoadedImageSize = 32;
            }
        } else if (deviceMemory < 2560) {
            maxLoadedImageSize = 50;
        } else if (deviceMemory < 3072) {
            maxLoadedImageSize = 100;
        } else if (deviceMemory < 4096) {
            maxLoadedImageSize = 200;
        } else {
            maxLoadedImageSize = 400;
        }
        SystemOperations.d("getMaxLoadedPanoImageSize max MP = " + maxLoadedImageSize + " Device memory = " + deviceMemory);
        return maxLoadedImageSize;
    }

    public boolean checkIsNewImageLoaded() {
        return mIsNewImageLoaded;
    }

    /**
     * Runs only with storage permission. With an image loaded, it hides the first screen with an
     * animation and opens the export panel when the animation ends; otherwise it restores the last
     * session with a bundle asking for the export panel.
     */
    public void exportImage() {
        checkPermission(() -> {
            if(isImageLoaded()){
            mFirstScreenMenu.hide(true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ToolsMenu)getMainToolMenu()).showExportPanel();
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("ShowExportPanelRequest", true);
            restoreLastSession(bundle, ERestoreSessionSource.KContinueButton);
        }
        });
    }

    /**
     * Also disables the extra shortcuts that doActionsWithImage enabled, since no work is left to
     * continue.
     */
    @Override
    public void removeLastWork() {
        super.removeLastWork();
        TRShortcutManager.disableShortcuts(TRShortcutManager.getAdditionalButtonsIDs(), this, getClass());
    }

    /**
     * A new warning dialog is created only when none exists or the last one is closed, so repeated
     * calls do not stack dialogs.
     */
    @Override
    protected void showStorageMemoryWarning() {
        runOnUiThread(() -> {
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = TRDialog.showDialog(this,
                        getResources().getString(R.string.ios_there_is_not_enough_5c51bd5),
                        getResources().getString(R.string.ios_ok_185aca5),
                        true, null);
            }
        });
    }

    /**
     * On the UI thread it removes the render view, then builds a report from the message and stack
     * trace. The dialog cannot be cancelled; Contact sends the report and finishes, and Cancel
     * just finishes.
     */
    @Override
    public void onCriticalErrorOccurred(RuntimeException e){
        runOnUiThread(() -> {
            ViewGroup vg = (ViewGroup)mGlView.getParent();
            vg.removeView(mGlView);
            String error = e.getMessage();
            final String stackTrace = Log.getStackTraceString(e);
            final String errorTitle = "\n\n\n" + TouchRetouchSocial.getSeparator() + "\n\nError description:\n\n";
            final String errorMessage = errorTitle + error + "\n\n" + stackTrace;
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("A critical error occurred during application initialization.\n\nPlease contact support team.");
            builder.setCancelable(false);
            builder.setPositiveButton("Contact", (dialog, which) -> {
                TouchRetouchSocial.reportProblemWithError(this, errorMessage);
                finish();
            });
            builder.setNegativeButton(getResources().getString(R.string.ios_cancel_6ab7d18), (dialog, which) -> finish());
            builder.setOnCancelListener(dialog -> finish());
            builder.create().show();
        });
    }

    /**
     * Converts the panel height from pixels to editor units by dividing by the GL display scale
     * and rounding; for example, 112 px at scale 2.0 gives 56.
     */
    public int getPanelMargin() {
        return Math.round(getResources().getDimension(R.dimen.menu_top_panel_height_quick) / Device.getGLDisplayScale(this));
    }

    /**
     * Shared text returned for mime type, missing file and generic load errors.
     */
    public String getDefaultImageLoadingError() {
        return getResources().getString(R.string.ios_an_error_occurred_while_0b0fade);
    }

    @Override
    public String getMimeTypeErrorString() {
        return getDefaultImageLoadingError();
    }

    @Override
    public String getStorageFileLoadExceptionString() {
        return getResources().getString(R.string.ios_the_photo_cannot_be_80592fb);
    }

    @Override
    public String getFileNotFoundException() {
        return getDefaultImageLoadingError();
    }

    @Override
    public String getDefaultLoadingException() {
        return getDefaultImageLoadingError();
    }

    @Override
    public void onResetParameters() {}

    @Override
    public void onClick(View view) { }

    /**
     * Rationale dialog: Allow asks the system again, while Don't allow or cancelling closes the
     * activity.
     */
    private void showExplanationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.ios_access_is_required_to_b8b1c67));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ios_allow_1ed25fc),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermissions();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.ios_dont_allow_5f52816),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shown after a stored denial: Settings opens the app's system settings page, Cancel only
     * dismisses, and a cancel closes the activity.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.ios_you_wont_be_able_accbace));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ios_settings_d741053),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToSettings();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.ios_cancel_6ab7d18),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens the system app details page for this package, where storage access can be granted;
     * onResume then picks up a grant.
     */
    private void goToSettings() {
        Intent intent = new android.content.Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = android.net.Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public String getOpenInText() {
        return getResources().getString(R.string.ios_open_in_ec6ee91);
    }

    /**
     * Gives the editor the compare button's center. x is taken in window coordinates and y
     * relative to the main layout. For example, a 80 x 80 button at (100, 900) with the layout at
     * y 60 gives (140, 880). Measuring is posted so that it runs after layout, and without the
     * button the point is (0, 0).
     */
    public void updateShowOriginalPos() {
        View button = findViewById(R.id.btnCompare);
        if (button != null) {
            button.post(() -> {
                int[] pos_button = new int[2];
                button.getLocationInWindow(pos_button);
                int[] pos_layout = new int[2];
                findViewById(R.id.mainActivityLayout).getLocationInWindow(pos_layout);

                float x = (pos_button[0] + button.getWidth() / 2.0f);
                float y = (pos_button[1] - pos_layout[1] + button.getHeight() / 2.0f);

                PhotoEditor.setShowOriginalPos(x, y);
            });
        } else {
            PhotoEditor.setShowOriginalPos(0.0f, 0.0f);
        }
    }

    /**
     * Receives preference change broadcasts that must reach this activity. RECEIVER_NOT_EXPORTED
     * keeps broadcasts from other apps from being delivered.
     */
    private void registerBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                switch (action) {
                    // Rebuilds the views and bar colors for a new day or night look without
                    // recreating the activity.
                    case "UI_MODE_CHANGED":
                        MainActivity.this.init();
                        MainActivity.this.updateMainMenu();
                        Device.setStatusBarColor(MainActivity.this, R.color.main_color);
                        Device.setNavigationBarColor(MainActivity.this, R.color.main_color);
                        break;
                    case "LAUNCH_ICON_CHANGED":
                        // Switches the launcher icon using the int extra (default -1); below API
                        // 29 the activity is then finished.
                        LaunchIcon.setNewIcon(MainActivity.this, intent.getIntExtra("LAUNCH_ICON_CHANGED", -1));
                        if (Build.VERSION.SDK_INT < 29)
                            MainActivity.this.finish();
                        break;
                    case "SHOW_SPECIFIC_TUTORIAL":
                        mFirstScreenMenu.showTutorials(intent.getExtras());
                        break;
                    // One boolean extra, true by default, sets both menu names and tool names.
                    case "ShowToolNames":
                        ((ToolsMenu)getMainToolMenu()).setMenuNamesVisibility(intent.getBooleanExtra("ShowToolNames", true));
                        ((ToolsMenu)getMainToolMenu()).setToolNamesVisibility(intent.getBooleanExtra("ShowToolNames", true));
                        break;
                    case "RESET_ONBOARDING":
                        ((ToolsMenu)getMainToolMenu()).resetOnboarding();
                        break;
                    case "UPDATE_OA_RETOUCH_ALGORITHM":
                        updateRetouchAlgorithmSettings();
                        getMainToolMenu().updateRetouchAlgorithmSettings();
                        break;
                    case "UPDATE_FINGER_HINT_VISIBILITY":
                        updateFingerHintVisibility();
                        break;
                    case "PREF_ANALYTICS_MODE_CHANGED":
                        AnalyticsManager.setAnalyticsEnabled(intent.getBooleanExtra("PREF_ANALYTICS_MODE_CHANGED", true));
                        break;

                }
            }
        };
        // The filter lists the same eight actions as the switch, so every delivered action has a
        // matching case.
        IntentFilter filter = new IntentFilter();
        filter.addAction("UI_MODE_CHANGED");
        filter.addAction("LAUNCH_ICON_CHANGED");
        filter.addAction("SHOW_SPECIFIC_TUTORIAL");
        filter.addAction("ShowToolNames");
        filter.addAction("RESET_ONBOARDING");
        filter.addAction("UPDATE_OA_RETOUCH_ALGORITHM");
        filter.addAction("UPDATE_FINGER_HINT_VISIBILITY");
        filter.addAction("PREF_ANALYTICS_MODE_CHANGED");
        ContextCompat.registerReceiver(this, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate, so a recreated activity listens through its own receiver only.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * After the parent handles the surface touch, it is forwarded to the tools menu.
     */
    @Override
    public void onTouch(VulkanSurfaceView.TouchEvent event) {
        super.onTouch(event);
        ((ToolsMenu)getMainToolMenu()).onTouch(event);
    }

    // This callback is used and called by the PhotoEditor.
    @Override
    public PEAValue onPhotoEditorAction(UAction action, PEAValue value1, PEAValue value2) {
        // A few queries are answered here and returned at once. Everything else, including
        // KNotifyProgress, which has no return, goes on to the tools menu; an empty result from
        // the menu falls back to the parent.
        if (action == UAction.KGetInterfaceParameter) {
            //This callback is used by the PhotoEditor to set some parameters used for
            //rendering different interface elements.
            final int id = value1.getInt();
            // Calling the function from the parent class, which returns the value associated
            // with the passed ID.
            return new PEAValue(getInterfaceParameter(id));
        } else if (action == UAction.KGetMaxTapSize) {
            return new PEAValue(400);
        } else if (action == UAction.KNotifyProgress) {
            // Progress is reported to the UI, then passed back to the editor on the GL thread as a
            // non-GL action.
            notifyProgress(value1.getFloat());
            runOnGLThread(() ->  PhotoEditor.doActionNonGL(PEAction.KNotifyProgress, value1));
        } else if (action == UAction.KPrepareSegmentationModel) {
            // Segmentation is requested only when the edge-aware retouch preference is on.
            boolean edgeAwareRetouch = Settings.getOARetouchEnabled(this);
            return new PEAValue(edgeAwareRetouch);
        } else if (action == UAction.KAvailableMemoryMB) {
            return new PEAValue(Device.getAvailableMemorySizeInMB(this));
        } else if (action == UAction.KFixAutoSelection) {
            return new PEAValue(Settings.getSelectionEnabled(this, true));
        } else if (action == UAction.KGetDisplayScaleRatio){
            float scale = com.sydetro.touchretouch.Utils.Drawable.getScaleRatio(this);
            return new PEAValue(scale);
        }

        //Self actions processing
        ToolsMenu mainMenu = (ToolsMenu) getMainToolMenu();
        if (mainMenu != null) {
            PEAValue res = mainMenu.onPhotoEditorUserInterfaceAction(action, value1, value2);
            if (!res.isEmpty())
                return res;
        }

        // Calling the function from the parent class.
        return super.onPhotoEditorAction(action, value1, value2);
    }

    // This callback is used by the PhotoEditor to search for the tool menu corresponding to the
    // currently active tool.
    @Override
    public PhotoEditor.ToolMenu onPhotoEditorToolMenuNeeded(final int tool) {
        // Return the main tool menu, where all tool menus are implemented.
        return (ToolsMenu) getMainToolMenu();
    }

    /**
     * Asks for a thumbnail of at most 300 x 300; a null thumbnail leaves the stored one and the
     * first screen unchanged.
     */
    @Override
    public void updateCurrentSessionThumbnail() {
        int maxThumbnailSize = 300;
        Bitmap thumbnail = PhotoEditor.tryToGetCurrentImageThumbnail(maxThumbnailSize, maxThumbnailSize, true);
        if (thumbnail != null) {
            UndoDataManager.setActiveSessionThumbnail(this, thumbnail);
            mFirstScreenMenu.updateThumbnail();
        }
    }

    @Override
    public int getBrushColor() {
        return 0x738CC700;
    }
}
