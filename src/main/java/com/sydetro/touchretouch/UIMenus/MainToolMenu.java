/*
 * An abstract base for the main tool menu. It records whether its panels are shown, leaving most
 * editor events to subclasses as abstract hooks. It reorders the root's children by comparing each
 * one's content description with this menu's mContentDescr. A lock-guarded slot hands a clicked
 * menu button from deliverClickEvent to getClickedView, and each read empties the slot. View
 * states are kept in memory by view id and can be read back only once. Each state is also written
 * once to a SharedPreferences file named after the menu class, the state class and the id.
 */
package com.sydetro.touchretouch.UIMenus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.ExportedImageInfo;
import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.enums.UAction;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.ui.ViewState;

public abstract class MainToolMenu extends UIMenu implements PhotoEditor.ToolMenu {

    private final ViewGroup mRoot;
    private View mClickedMenuBtn;
    /**
     * This is the lock for every read and write of mClickedMenuBtn.
     */
    private final Object mSyncAction = new Object();
    private boolean mPanelsShown;
    /**
     * Entries are keyed by view id. getViewState removes an entry when it reads it.
     */
    private SparseArray<ViewState> mViewsStates = new SparseArray<>();

    public boolean isPanelsVisible() {
        return mPanelsShown;
    }
    public abstract void showBottomPanel();
    public abstract void showTopPanel();
    public abstract boolean onBackPressedProcessed();

    @Override
    public void showMenu() {
        mPanelsShown = true;
    }

    @Override
    public void hideMenu() {
        mPanelsShown = false;
    }

    public MainToolMenu(com.sydetro.photoeditor.ui.PhotoEditorActivity context, ViewGroup root, int contentView) {
        super(context, root, contentView);
        mRoot = root;
        // Panels start out as shown. showMenu and hideMenu only flip this flag.
        mPanelsShown = true;
    }

    public abstract void onToolMenuAttached(com.sydetro.photoeditor.ui.UIMenu mainToolMenu);
    public abstract void hideBottomPanel();
    public abstract void hideTopPanel();

    public abstract void onImageLoaded(ImageFileInfo info, Bundle state);
    public abstract void onImagePicked();
    public abstract void onImageRestored(ImageFileInfo info, Bundle state);
    public abstract void notifyImageSaved(ExportedImageInfo info);
    public abstract void updateRetouchAlgorithmSettings();
    public abstract void onWriteToSDCardPermissionAllowed();

    @Override
    public void createMenu(int menuEnum) {
    }

    @Override
    public int getMenuEnum() {
        return 0;
    }

    @Override
    public void refreshButtonsValue(int properties) {
    }

    public void sendToBackground() {
        // Only children whose content description equals mContentDescr are sent back. Children
        // with no description are skipped.
        for (int i = mRoot.getChildCount() - 1; i > -1; --i) {
            View view = mRoot.getChildAt(i);
            CharSequence description = view.getContentDescription();

            if ((description != null) && description.equals(mContentDescr))
                sendToBackground(view);
        }
    }

    /**
     * Every child that does not carry mContentDescr is sent to the background, including children
     * with no description, which leaves this menu's own views in front.
     */
    public void bringToFront() {
        for (int i = mRoot.getChildCount() - 1; i > -1; --i) {
            View view = mRoot.getChildAt(i);
            CharSequence description = view.getContentDescription();

            if (description == null)
                sendToBackground(view);
            else if (!description.equals(mContentDescr))
                sendToBackground(view);
        }
    }

    /**
     * The button is returned and the slot cleared in one step, so each click is handed out at most
     * once. A second call returns null.
     */
    protected View getClickedView() {
        synchronized (mSyncAction) {
            View menu = mClickedMenuBtn;
            mClickedMenuBtn = null;
            return menu;
        }
    }

    /**
     * Only an empty slot accepts a view, so the first recorded click stays until getClickedView
     * takes it.
     */
    private boolean setClickedView(View menu) {
        synchronized (mSyncAction) {
            if (mClickedMenuBtn == null) {
                mClickedMenuBtn = menu;
                return true;
            }
            return false;
        }
    }

    @Override
    protected void init(Context context, ViewGroup root) {

    }

    public Runnable deliverClickEvent(int idRes, View view) {
        return () -> {
            // The result of setClickedView is ignored, so switchMenu runs even when an earlier
            // click is still waiting in the slot.
            setClickedView(view);
            switchMenu(idRes, true);
        };
    }

    /**
     * The bundle travels to the click handler as the view's tag. Nothing happens if no view with
     * that id is found.
     */
    protected void clickViewWithId(int id, Bundle data) {
        View view = getContext().findViewById(id);
        if (view != null) {
            view.setTag(data);
            getContext().getMainToolMenu().onClick(view);
        }
    }

    @Override
    protected void hideExtraPanels(AnimationEndListener listener, View... views) {

    }

    /**
     * A state saved for the same id replaces the old one in memory, with a debug log, and is then
     * written to preferences.
     */
    public void saveViewState(View view) {

        ViewState state = new ViewState(view);
        int viewId = state.getId();
        if (mViewsStates.get(viewId) != null)
            SystemOperations.d("Override view state with id " + viewId);
        mViewsStates.put(viewId, state);
        commitViewState(state);
    }

    public void restoreViewState(View view) {
        ViewState state = getViewState(view);
        if (state == null) {
            SystemOperations.d("No state was saved for view with id " + view.getId());
            return;
        }
        state.applyState(view);
    }

    /**
     * The entry is removed on read, so each saved state can be restored only once.
     */
    public ViewState getViewState(View view) {
        int viewId = view.getId();
        ViewState state = mViewsStates.get(viewId);
        mViewsStates.remove(viewId);
        return state;
    }


    /**
     * A state that is already committed is skipped. Otherwise it is written with a synchronous
     * commit. The committed flag keeps the outcome, so after a failed commit the next call writes
     * it again.
     */
    private boolean commitViewState(ViewState state) {
        String name = getViewStatePrefName(state);

        if (state.isCommitted())
            return true;

        SharedPreferences preferences = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        state.save(editor);
        state.setCommitted(editor.commit());
        return state.isCommitted();
    }


    private String getViewStatePrefName(ViewState state) {
        // Example: for a state with id 42 the name is the menu's class name, a semicolon, the
        // state's class name, another semicolon, then 42.
        return String.format("%s;%s;%d", this.getClass().getName(), state.getClass().getName(), state.getId());
    }

    @Override
    public PEAValue onMenuAction(int menuEnum, UAction uAction, PEAValue lpValue, PEAValue lpCaptionValue) {
        // Every action gets a new, default PEAValue.
        return new PEAValue();
    }
}
