/*
 * Runs the app's start-screen menu inside a root ViewGroup supplied by MainActivity. It inflates
 * the menu layout, registers itself as click listener, and sends each button press to the
 * activity: import, continue, tutorials, about, logs or cache clearing. show and hide switch
 * between menu and editor on the UI thread by toggling root visibility, suspending or running the
 * GL thread, and changing orientation and navigation bar colour. A progress overlay is built
 * lazily in the sibling view_holder by showProgress, updated by notifyProgress and removed by
 * hideProgress. Across a configuration change, onConfigurationGoingToChange must run before
 * onConfigurationChanged, because it creates the state the latter restores.
 */
package com.sydetro.touchretouch4;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.CustomViews.ButtonWithSettings;
import com.sydetro.touchretouch4.CustomViews.FirstScreenView;
import com.sydetro.touchretouch4.CustomViews.ProgressView;

public class MainMenu implements View.OnClickListener
{
    public MainMenu(MainActivity context, ViewGroup root) {
        m_context = context;
        m_root = root;

        inflate();
    }

    /**
     * Clears the root first so re-inflating never stacks a second menu on the old one. init must
     * come after inflation because it looks up views in the new layout.
     */
    private final void inflate() {
        m_root.removeAllViews();

        LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_menu_quick, m_root);

        // Portrait is locked only when the menu is visible and the device is not a tablet. Otherwise
        // the saved requested orientation is restored.
        if (Device.getType(m_context) == Device.TABLET || !isVisible())
            Device.setRequestedOrientation(m_context, Device.m_requested_orientation);
        else
            Device.setRequestedOrientation(m_context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        init();
    }

    /**
     * A popup panel counts as open whenever centerPanel has at least one child.
     */
    private boolean isPopupPanelsAreVisible() {
        return ((ViewGroup)findViewById(R.id.centerPanel)).getChildCount() > 0;
    }

    private void showAboutUs() {
        Intent intent = new Intent(m_context, AboutUsActivity.class);
        m_context.startActivity(intent);
    }

    private void showTutorials() {
        Intent intent = new Intent(m_context, TutorialsActivity.class);
        m_context.startActivity(intent);
    }

    /**
     * Inflates with attachToRoot false, so the caller gets a detached view that still carries
     * layout params generated from m_root.
     */
    public View createView(int resource) {
        LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(resource, m_root, false);
    }

    protected View findViewById(int id) {
        return m_root.findViewById(id);
    }

    public void hide() {
        hide(null);
    }

    public void hide(final int animation_resource) {
        Animation a = AnimationUtils.loadAnimation(m_context, animation_resource);
        hide(a);
    }

    /**
     * Posted to the UI thread. When the menu is already not visible it returns at once, so
     * repeated hides neither restart the GL thread nor replay the animation. The animation starts
     * before visibility goes to INVISIBLE, which lets the exit animation be seen.
     */
    public void hide(final Animation a) {
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_root.getVisibility() != View.VISIBLE){
                    return;
                }
                Device.setRequestedOrientation(m_context, ActivityInfo.SCREEN_ORIENTATION_USER);
                Device.setNavigationBarColor(m_context, R.color.onyx);

                m_context.runGLThread();

                if (a != null)
                    m_root.startAnimation(a);

                m_root.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void hideContinueButton() {
        m_fs_view.hideContinueAndCacheButtons();
    }

    /**
     * Returns true only when a viewHeader exists in the menu and a click was simulated on it;
     * otherwise nothing happens and false is returned.
     */
    public boolean hideInfo() {
        View v = m_root.findViewById(R.id.viewHeader);

        if(v != null) {
            v.performClick();
            return true;
        }

        return false;
    }

    /**
     * Empties the whole view_holder, not just the progress view, and nulls both fields so the next
     * showProgress rebuilds the overlay from scratch.
     */
    public void hideProgress() {
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_progress_container != null)
                    m_progress_container.setVisibility(View.INVISIBLE);

                if (m_view_holder != null)
                    m_view_holder.removeAllViews();

                m_progress_container = null;
                m_progress_view = null;
            }
        });
    }

    protected void init(){
        View view;

        view = findViewById(R.id.btnImport);
        view.setOnClickListener(this);

        view = findViewById(R.id.btnFSCustom);
        view.setOnClickListener(this);

        view = findViewById(R.id.btnTutorials);
        view.setOnClickListener(this);

        view = findViewById(R.id.btnInfo);
        view.setOnClickListener(this);

        m_root.setOnClickListener(this);

        // btnSendLogs gets a listener only when log sending is enabled.
        if (SystemOperations.sendingLogsEnabled()) {
            view = findViewById(R.id.btnSendLogs);
            view.setOnClickListener(this);
        }

        m_fs_view = (FirstScreenView)findViewById(R.id.circleContainer);

        showWelcomeIfNeeded();

        // view_holder is looked up in the root's parent, not inside the menu layout, so the
        // progress overlay lives beside the menu.
        m_view_holder = (ViewGroup)((ViewGroup)m_root.getParent()).findViewById(R.id.view_holder);
        // Until showProgress runs, this points at the wrapper inside the menu layout, so an early
        // hideProgress hides that view.
        m_progress_container = findViewById(R.id.viewToolProgressWrapper);
    }

    public boolean isContinueButtonVisible() {
        return findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE;
    }

    public boolean isVisible() {
        return m_root.getVisibility() == View.VISIBLE;
    }

    public void notifyProgress(float progress) {
        if (m_progress_view != null)
            m_progress_view.setProgress(progress);
    }

    /**
     * Rejects a click arriving within 500 ms of the last accepted one. Example: accepted at 10,000
     * ms uptime, a click at 10,300 gives 300 < 500 and is dropped. A click at 10,600 passes and
     * becomes the new reference time.
     */
    @Override
    public void onClick(View v) {
        // ignore clicks that follow the previous one too quickly
        if (Math.abs(m_last_clicked_time - SystemClock.uptimeMillis()) < 500)
            return;

        // On a tablet, clicks are swallowed while a popup panel is open. They also do not
        // restart the debounce window.
        if (Device.getType(m_context) == Device.TABLET) {
            if (isPopupPanelsAreVisible())
                return;
        }

        // Only clicks that pass both checks move the debounce reference.
        m_last_clicked_time = SystemClock.uptimeMillis();

        int id = v.getId();
        if (id == R.id.btnContinue) {
            // With no image loaded, Continue restores the last session instead of leaving the
            // menu.
            if (!m_context.isImageLoaded()) {
                m_context.restoreLastSession();
            } else {
                hide(R.anim.hide_main_menu);
                m_context.showEditor(R.anim.show_editor);
            }
        } else if (id == R.id.btnImport) {
            // Import runs only after the permission callback fires. It then marks a long
            // operation, resumes the GL thread and opens the picture library.
            m_context.checkPermission(new MainActivity.IPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    m_context.startLongOperation();
                    m_context.runGLThread();
                    m_context.openPictureFromLibrary();
                }
            });
        } else if (id == R.id.btnTutorials) {
            showTutorials();
        } else if (id == R.id.btnInfo) {
            showAboutUs();
        } else if (id == R.id.btnSendLogs) {
            Intent intent = TouchRetouch4Social.sendLogsToDevelopers(m_context);
            // A null intent means nothing is launched.
            if (intent != null) {
                m_context.startActivity(intent);
            }
        } else if (id == R.id.btnClearCache) {
            // Clears the saved work, then hides the continue and cache buttons, since nothing is
            // left to continue.
            m_context.removeLastWork();
            hideContinueButton();
        }
    }

    /**
     * m_state is only created in onConfigurationGoingToChange, so that call must come first.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        restoreState(m_state);
    }

    protected void onConfigurationGoingToChange(Configuration newConfig) {
        // A fresh MenuState is needed each time because saveViewState throws on an id that is
        // already stored.
        m_state = new MenuState();
        saveState(m_state);
    }

    /**
     * Fades the logo from 0 to 1 over 200 ms only while it is not VISIBLE. startAnimation does not
     * change its visibility; showProductLogo does that.
     */
    public void playProductLogoAnimation() {
        if (findViewById(R.id.productLogo).getVisibility() != View.VISIBLE) {
            AlphaAnimation a = new AlphaAnimation(0F, 1F);
            a.setDuration(200);
            a.setInterpolator(new DecelerateInterpolator());
            findViewById(R.id.productLogo).startAnimation(a);
        }
    }

    public void playStartAnimation(){
        m_fs_view.playStartAnimation();
    }

    /**
     * Restores the same four buttons that saveState records, matched by view id.
     */
    protected void restoreState(MenuState state) {
        state.applyViewState(findViewById(R.id.btnInfo));
        state.applyViewState(findViewById(R.id.btnImport));
        state.applyViewState(findViewById(R.id.btnContinue));
        state.applyViewState(findViewById(R.id.btnTutorials));
    }

    protected void saveState(MenuState state) {
        state.saveViewState(findViewById(R.id.btnInfo));
        state.saveViewState(findViewById(R.id.btnImport));
        state.saveViewState(findViewById(R.id.btnContinue));
        state.saveViewState(findViewById(R.id.btnTutorials));
    }

    public void setThumbnail() {
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ButtonWithSettings btn = (ButtonWithSettings)m_fs_view.findViewById(R.id.btnFSCustom);
                btn.setThumbnail();
            }
        });
    }

    /**
     * Needs both the preference, which defaults to true, and a launch action other than
     * ACTION_SEND. A null action also counts, because equals(null) returns false.
     */
    protected boolean shouldWeShowWelcome(){
        return Settings.getBooleanPreference(m_context,PREF_NEED_SHOW_WELCOME,true) &&
                ! Intent.ACTION_SEND.equals(m_context.getIntent().getAction());
    }

    /**
     * The GL thread is suspended while the menu is shown. Portrait is forced only on non-tablets,
     * mirroring the check in inflate.
     */
    public void show(final int animation_resource) {
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Animation a = AnimationUtils.loadAnimation(m_context, animation_resource);

                m_context.suspendGLThread();

                if (Device.getType(m_context) != Device.TABLET)
                    Device.setRequestedOrientation(m_context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Device.setNavigationBarColor(m_context, R.color.dark_jungle_green);

                m_root.setVisibility(View.VISIBLE);
                m_root.startAnimation(a);
            }
        });
    }


    /**
     * When an image is already loaded, the first-screen start animation is disabled before the
     * continue button appears.
     */
    public void showContinueButton() {
        if (m_context.isImageLoaded()) {
            m_fs_view.disableStartAnimation();
        }
        m_fs_view.showContinueButton();
    }

    public void showProductLogo() {
        findViewById(R.id.productLogo).setVisibility(View.VISIBLE);
    }

    /**
     * The overlay is built only on the first call, while m_progress_view is null. Later calls just
     * reset the existing progress view.
     */
    public void showProgress() {
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_progress_view == null) {
                    m_view_holder = (ViewGroup)((ViewGroup)m_root.getParent()).findViewById(R.id.view_holder);
                    m_progress_container = createView(R.layout.view_tool_progress_quick);
                    m_progress_container.setBackgroundColor(m_context.getResources().getColor(R.color.dark_jungle_green));
                    m_view_holder.addView(m_progress_container);
                    // Non-Cyrillic locales use the bold display font; Cyrillic falls back to a
                    // regular typeface with italic style. Either is applied to the whole
                    // view_holder hierarchy.
                    if (!Fonts.isCyrillic()) {
                        Fonts.applyFontToViewHierarchy(m_view_holder, Fonts.get(m_view_holder.getContext(), "fonts/Baron-Neue.otf"), Typeface.BOLD);
                    } else {
                        Fonts.applyFontToViewHierarchy(m_view_holder, Fonts.get(m_view_holder.getContext(), "fonts/Roboto-Regular.ttf"), Typeface.ITALIC);
                    }
                    m_progress_view = (ProgressView)m_view_holder.findViewById(R.id.viewToolProgress);
                }

                m_progress_view.reset();
            }
        });
    }

    /**
     * When an animation ends, opens the welcome screen with the ShowTopPanel extra set to false.
     */
    static class ShowWelcomeOnAnimationEnd extends AnimationEndListener{
        ShowWelcomeOnAnimationEnd(MainMenu menu){
            this.menu = menu;
        }
        @Override
        public void complete(){
            menu.showWelcome(false);
        }
        final MainMenu menu;
    }

    /**
     * The anim flag travels to WelcomeActivity as the ShowTopPanel boolean extra.
     */
    protected void showWelcome(boolean anim){
        Intent welcome_intent = new Intent(m_context, WelcomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ShowTopPanel", anim);
        welcome_intent.putExtras(bundle);
        m_context.startActivity(welcome_intent);
    }

    /**
     * Empty here, so init shows no welcome screen on its own.
     */
    protected void showWelcomeIfNeeded(){}

    public void updateUIInMultiWindow(boolean flag){
        m_fs_view.updateUIInMultiWindow(flag);
    }

    MainActivity m_context;

    /**
     * Uptime in milliseconds of the last click that passed the debounce and tablet checks.
     */
    private long m_last_clicked_time;
    private MenuState m_state;
    ViewGroup m_root;
    ViewGroup m_view_holder;
    ProgressView m_progress_view;
    View m_progress_container;

    FirstScreenView m_fs_view;

    /**
     * Saved view snapshots keyed by view id; each id may be saved at most once per instance.
     */
    private static class MenuState {
        public MenuState() {
            state = new SparseArray<>();
        }

        /**
         * A missing entry is only logged, leaving the view unchanged.
         */
        public void applyViewState(View v) {
            int id = v.getId();
            ViewState s = state.get(id);

            if (s != null)
                s.applyState(v);
            else
                SystemOperations.d("No state was saved for view with id " + id);
        }
        /**
         * Also captures the view's bounds, which applyState reapplies through layout().
         */
        public void saveViewLayoutState(View v) {
            int id = v.getId();

            if (state.get(id) != null) {
                throw new RuntimeException("Id should be unique. You can not save several views with same id!");
            } else
                state.put(id, new ViewLayoutState(v));
        }
        public void saveViewState(View v) {
            int id = v.getId();

            if (state.get(id) != null) {
                throw new RuntimeException("Id should be unique. You can not save several views with same id!");
            } else
                state.put(id, new ViewState(v));
        }

        private SparseArray<ViewState> state;
    }

    private static class ViewLayoutState extends ViewState {
        private int l, t, r, b;

        public ViewLayoutState(View v) {
            super(v);

            l = v.getLeft();
            t = v.getTop();
            r = v.getRight();
            b = v.getBottom();
        }

        @Override
        public void applyState(View v) {
            super.applyState(v);
            v.layout(l, t, r, b);
        }
    }

    /**
     * Snapshot of a view's id and visibility, written back by applyState.
     */
    private static class ViewState {
        public ViewState(View v) {
            id = v.getId();
            visibility = v.getVisibility();
        }

        public void applyState(View v) {
            v.setId(id);
            v.setVisibility(visibility);
        }

        private int id;
        private int visibility;
    }

    private static final String PREF_NEED_SHOW_WELCOME= "need_show_welcome";
}
