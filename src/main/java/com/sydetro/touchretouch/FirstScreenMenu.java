package com.sydetro.touchretouch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.touchretouch.CustomViews.ContinueButton;
import com.sydetro.touchretouch.Enums.ERestoreSessionSource;

/**
 * The start screen, inflated into MainActivity's view_first_screen_menu: open a photo, continue the
 * last session (with its thumbnail; export or discard it from the Continue button's menu), info and
 * tutorials. On the first launch it opens the welcome pages. The editor's GL thread renders only
 * while the start screen is hidden.
 */
public class FirstScreenMenu implements View.OnClickListener {

    private static final int ANIM_DURATION = 200;

    protected final MainActivity mContext;
    protected final ViewGroup mRoot;
    private ContinueButton mContinueButton;
    private boolean mContinueShown;

    public FirstScreenMenu(MainActivity context, ViewGroup root) {
        mContext = context;
        mRoot = root;
        inflate();
        showWelcomeIfNeeded();
    }

    private void inflate() {
        // Cleared first, so that a new menu on the same root (MainActivity.init runs again on a
        // theme or size change) replaces the old views.
        mRoot.removeAllViews();
        LayoutInflater.from(mContext).inflate(R.layout.view_first_screen, mRoot);
        mRoot.findViewById(R.id.btnImport).setOnClickListener(this);
        mRoot.findViewById(R.id.btnTutorials).setOnClickListener(this);
        mRoot.findViewById(R.id.btnInfo).setOnClickListener(this);
        mContinueButton = mRoot.findViewById(R.id.continueButton);
        mContinueButton.setOnClickListener(this);
        // ToolsMenu turns the dot on when there is news in Info (the include-selection switch).
        mRoot.findViewById(R.id.infoDot).setVisibility(Settings.getInfoDotEnabled(mContext, false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnImport) {
            mContext.openPictureFromLibrary();
        } else if (id == R.id.btnContinue) {
            // With the image still open, Continue goes back to it; otherwise the last session is
            // restored.
            if (mContext.isImageLoaded())
                hide(true, null);
            else
                mContext.restoreLastSession(ERestoreSessionSource.KContinueButton);
        } else if (id == R.id.btnExport) {
            mContext.exportImage();
        } else if (id == R.id.btnClearCache) {
            mContext.removeLastWork();
            hideContinueButton();
        } else if (id == R.id.btnInfo) {
            Settings.setInfoDotEnabled(mContext, false);
            Settings.commit();
            mRoot.findViewById(R.id.infoDot).setVisibility(View.GONE);
            mContext.startActivity(new Intent(mContext, AboutUsActivity.class));
        } else if (id == R.id.btnTutorials) {
            showTutorials(null);
        }
    }

    /**
     * Opens the tutorials; a bundle with a "Category" (VideoHintMenu.Category) opens that
     * tutorial directly.
     */
    public void showTutorials(Bundle bundle) {
        Intent intent = new Intent(mContext, TutorialsActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        mContext.startActivityForResult(intent, MainActivity.TUTORIALS_RESULT);
    }

    /**
     * The welcome pages are due until their "Get started" is pressed (WelcomeQuick), and never
     * for an image shared to the app.
     */
    protected boolean shouldShowWelcome() {
        return Settings.getBooleanPreference(mContext, WelcomeQuick.KEY_NEED_SHOW_WELCOME, true)
                && !Intent.ACTION_SEND.equals(mContext.getIntent().getAction());
    }

    protected void showWelcomeIfNeeded() {
        if (shouldShowWelcome())
            showWelcome(true);
    }

    protected void showWelcome(boolean firstLaunch) {
        Intent intent = new Intent(mContext, WelcomeActivity.class);
        intent.putExtra(WelcomeActivity.FIRST_LAUNCH, firstLaunch);
        mContext.startActivity(intent);
    }

    public boolean isVisible() {
        return mRoot.getVisibility() == View.VISIBLE;
    }

    public void show() {
        mContext.runOnUiThread(() -> {
            if (isVisible())
                return;
            mContext.suspendGLThread();
            mRoot.setAlpha(0);
            mRoot.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(mRoot, View.ALPHA, 0, 1).setDuration(ANIM_DURATION).start();
        });
    }

    public void hide() {
        hide(true, null);
    }

    /**
     * Hides the start screen, faded or at once, and resumes the editor's rendering; onEnd is
     * called once it is hidden.
     */
    public void hide(final boolean animated, final AnimatorListenerAdapter onEnd) {
        mContext.runOnUiThread(() -> {
            if (!isVisible()) {
                if (onEnd != null)
                    onEnd.onAnimationEnd(null);
                return;
            }
            mContext.runGLThread();
            ObjectAnimator anim = ObjectAnimator.ofFloat(mRoot, View.ALPHA, mRoot.getAlpha(), 0);
            anim.setDuration(animated ? ANIM_DURATION : 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRoot.setVisibility(View.INVISIBLE);
                    mRoot.setAlpha(1);
                    if (onEnd != null)
                        onEnd.onAnimationEnd(animation);
                }
            });
            anim.start();
        });
    }

    /**
     * Info opens in its own window (AboutUsActivity), which handles Back itself: nothing of it is
     * on the start screen to close.
     */
    public boolean hideInfo() {
        return false;
    }

    public void showContinueButton() {
        mContinueShown = true;
        updateThumbnail();
        mContext.runOnUiThread(() -> mContinueButton.show());
    }

    public void hideContinueButton() {
        mContinueShown = false;
        mContext.runOnUiThread(() -> mContinueButton.hide());
    }

    /**
     * Shows the thumbnail of the active session (kept by UndoDataManager.setActiveSessionThumbnail)
     * on the Continue button.
     */
    public void updateThumbnail() {
        mContext.runOnUiThread(() -> mContinueButton.setThumbnail(SystemOperations.getThumbnail(mContext)));
    }

    public void onConfigurationGoingToChange(Configuration newConfig) {
    }

    /**
     * The views are inflated again for the new configuration (e.g. day / night colours), with the
     * Continue button as it was.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        inflate();
        if (mContinueShown)
            showContinueButton();
    }
}
