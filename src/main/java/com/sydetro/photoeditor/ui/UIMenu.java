package com.sydetro.photoeditor.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.sydetro.photoeditor.IViewStateFactory;
import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.PENoGLAction;
import com.sydetro.photoeditor.enums.PEPostAction;
import com.sydetro.photoeditor.enums.PESyncedAction;
import com.sydetro.photoeditor.enums.ProgressType;

import java.util.ArrayList;

/**
 * UIMenu instances are controlling menu appearance. Views states are saved and restored
 * on configuration changes when state saving is enabled.
 */
public abstract class UIMenu extends PhotoEditorToolMenuInterface implements ViewTreeObserver.OnPreDrawListener, MenuPanel.PanelEventListener {
    /**
     * Pass this key through the menu creation params bundle to specify layout file id that this menu will inflate.
     */
    public final static String KLayoutIdKey = "layout_id";
    /**
     * Owning activity; all view work is posted to its UI thread and all GL work to its GL thread.
     */
    private final PhotoEditorActivity mContext;
    private final int mLayoutId;
    private final Bundle mParams;
    protected final String mContentDescr;
    private final ViewGroup mRoot;
    private final ArrayList<MenuPanel> mMenuPanels;
    /**
     * Null until the constructor's UI-thread runnable calls registerViews, so showMenu,
     * getMenuViewsCount and addMenuView must not run before that.
     */
    private ArrayList<View> mMenuViews;
    /**
     * Cache of views looked up through findMenuViewById. Only these views are locked, saved and
     * restored as a group. registerViews replaces the cache, so lookups from a previous inflation
     * are dropped.
     */
    private SparseArray<View> mMenuIdViewMap;
    /**
     * Shared by every menu instance. An entry is added on the UI thread once init has run, and is
     * removed in destroy.
     */
    private static final ArrayList<UIMenu> mUiMenus = new ArrayList<>(4);
    private boolean mIsAttached;
    /**
     * Created lazily by ensureMenuState, and replaced as a whole by saveAllViewsStates.
     */
    private UIMenuState mState;
    private IViewStateFactory mViewStateFactory;

    /**
     * Initialize UI menu. The Bundle should contain an int that defines layout id for this menu.
     * @param context PhotoEditorActivity class context.
     * @param root An instance of FrameLayout class to draw the controls on.
     * @param menuCreationParams The bundle that contains layout id with key == KLayoutIdKey value.
     * @throws RuntimeException If layout id isn't set using the bundle.
     */
    public UIMenu(PhotoEditorActivity context, final ViewGroup root, Bundle menuCreationParams) {
        // A missing key yields -1, which the check below rejects before any field is set.
        final int layoutId = menuCreationParams.getInt(KLayoutIdKey, -1);
        if (layoutId < 0) {
            throw new RuntimeException("Layout id parameter is required. Can not inflate menu without layout file been set.");
        }
        mContext = context;
        mRoot = root;
        mLayoutId = layoutId;
        // Entry name of the layout resource; for a layout file named menu_main this is
        // "menu_main". Throws if the id is not a resource.
        mContentDescr = context.getResources().getResourceEntryName(layoutId);
        mParams = menuCreationParams;
        mMenuPanels = new ArrayList<>(4);
        // Inflation runs on the calling thread into a detached container; only attaching the views
        // to mRoot is posted to the UI thread.
        final ArrayList<View> menuViews = inflateMenu(context, getLayoutInflater(context), root, mLayoutId);
        // When the constructor runs on the UI thread, runOnUiThread executes this at once. init()
        // then runs inside the super constructor, before the subclass's field initializers and
        // constructor body.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemOperations.d("UIMenu start init");
                // Views must be registered before init so that init can find them with
                // findMenuViewById.
                registerViews(menuViews);
                init(context, root);
                attachToPhotoEditor(context);
                // Listed only after init and attach have succeeded; an exception above leaves the
                // menu out of the shared list.
                mUiMenus.add(UIMenu.this);
                showMenu();
                SystemOperations.d("UIMenu end init");
            }
        });
    }

    /**
     * Initialize UI menu.
     * @param context PhotoEditorActivity class context.
     * @param root An instance of {@link android.widget.FrameLayout} class to draw the controls on.
     * @param menuLayoutId The layout id to inflate the menu from.
     */
    public UIMenu(PhotoEditorActivity context, final ViewGroup root, final int menuLayoutId) {
        mContext = context;
        mRoot = root;
        mLayoutId = menuLayoutId;
        mContentDescr = context.getResources().getResourceEntryName(menuLayoutId);
        // This constructor takes no bundle, so getParamsBundle returns null for menus built this
        // way.
        mParams = null;
        mMenuPanels = new ArrayList<>(4);
        final ArrayList<View> menuViews = inflateMenu(context, getLayoutInflater(context), root, mLayoutId);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemOperations.d("UIMenu start init");
                registerViews(menuViews);
                init(context, root);
                attachToPhotoEditor(context);
                mUiMenus.add(UIMenu.this);
                showMenu();
                SystemOperations.d("UIMenu end init");
            }
        });
    }

    protected void setViewStateFactory(IViewStateFactory factory) {
        mViewStateFactory = factory;
    }

    private void attachToPhotoEditor(PhotoEditorActivity context) {
        context.attachMenu(this);
        mIsAttached = true;
    }

    public final boolean isAttached() {
        return mIsAttached;
    }

    protected Bundle getParamsBundle() {
        return mParams;
    }

    protected static ArrayList<UIMenu> getUIMenus() {
        return mUiMenus;
    }

    public abstract int getMenuEnum();

    /**
     * Compares by identity, not by id; a null array matches nothing.
     */
    protected final boolean isIn(View target, View[] ids) {
        if (ids == null) return false;
        for (View id : ids) {
            if (target == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null postAction is allowed; the listener then just completes.
     */
    protected final void hideExtraPanels(final Runnable postAction, View... buttonsThatDoNotDismissMenuPanels) {
        hideExtraPanels(new AnimationEndListener() {
            @Override
            public void complete() {
                if (postAction != null) {
                    postAction.run();
                }
            }
        }, buttonsThatDoNotDismissMenuPanels);
    }

    protected abstract void hideExtraPanels(AnimationEndListener animationEndListener, View... buttonsThatDoNotDismissMenuPanels);

    /**
     * Get LayoutInflater instance to use with the current application's context
     * @param context Current application's context.
     * @return Current application's LayoutInflater
     */
    protected final LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected ArrayList<View> inflateMenu(Context context, LayoutInflater inflater, ViewGroup root, int layoutId) {
        // A FrameLayout root is required because views are first inflated into a FrameLayout, and
        // their layout params must suit the real root.
        if (!(root instanceof FrameLayout))
            throw new RuntimeException("Root view is not an instance of FrameLayout!");

        // Copying the root's layout params lets the inflater size children as they will be sized
        // in mRoot.
        final FrameLayout tempRoot = new FrameLayout(context);
        tempRoot.setLayoutParams(root.getLayoutParams());
        // A new FrameLayout has no children, so this is 0. Every child at or past this index came
        // from the layout, including several top-level views when the layout uses a merge root.
        final int childs = tempRoot.getChildCount();
        inflater.inflate(layoutId, tempRoot, true);
        final int childsCount = tempRoot.getChildCount();
        final ArrayList<View> views = new ArrayList<>(childsCount - childs);
        for (int i = childs; i < childsCount; i++) {
            final View view = tempRoot.getChildAt(i);
            view.setContentDescription(mContentDescr);
            views.add(view);
        }
        // Inflated views must lose their temporary parent; a view that still has a parent cannot
        // be added to mRoot.
        tempRoot.removeAllViews();
        return views;
    }

    /**
     * Creates a new menu view using the current PhotoEditorActivity context.
     * Does not register view within the menu. Use {@link #addMenuView(View)} to do this (not automatically).
     * @param resourceId The root view of layout with the given id will be used.
     * @return The root view of inflated layout with the given id.
     */
    public View createView(int resourceId) {
        // attachToRoot is false, so the view takes mRoot's layout params but is not added to it.
        return getLayoutInflater(mContext).inflate(resourceId, mRoot, false);
    }

    /**
     * Inflates the layout with the given resource id and attaches it to the given parent.
     * @param resourceId The layout resource id.
     * @param parent The view group to attach the inflated layout to.
     * @return The root view of the inflated hierarchy.
     */
    protected View inflateView(int resourceId, ViewGroup parent) {
        return getLayoutInflater(mContext).inflate(resourceId, parent, true);
    }

    /**
     * Starts a new, empty id cache so views from an earlier inflation are never returned.
     */
    private void registerViews(ArrayList<View> views) {
        for (View v : views) {
            mRoot.addView(v);
        }
        mMenuViews = views;
        mMenuIdViewMap = new SparseArray<>();
    }

    private View[] getCachedViews() {
        // Tolerates a cache that does not exist yet, yielding an empty array. Only views already
        // looked up by id appear here.
        final int cacheSize = mMenuIdViewMap != null ? mMenuIdViewMap.size() : 0;
        View[] cachedViews = new View[cacheSize];
        for (int i = 0; i < cacheSize; ++i) {
            cachedViews[i] = mMenuIdViewMap.valueAt(i);
        }
        return cachedViews;
    }

    /**
     * Makes all menu views non enabled and saves their states.
     */
    protected void lockCachedViews() {
        // The states must be saved before disabling the views, so that unlocking restores the
        // enabled flag each view had before the lock.
        saveAllViewsStates();
        View[] cachedViews = getCachedViews();
        for (int i = 0; i < cachedViews.length; ++i) {//make views not enabled. They may better check enabled state and disallow touches.
            cachedViews[i].setEnabled(false);
        }
    }

    /**
     * Restores states of the menu views.
     */
    protected void unlockCachedViews() {
        unlockCachedViews(null);
    }

    /**
     * Restores states of the menu views. Views listed in <code>exceptions</code> are enabled instead.
     *
     * @param exceptions list of views that are enabled rather than restored
     */
    protected void unlockCachedViews(View[] exceptions) {
        // Null means restore every cached view. Views in exceptions are enabled whatever their
        // saved state was.
        if (exceptions == null) {
            restoreAllViewsStates();
        } else {
            for (View view : getCachedViews()) {
                if (!existInList(view, exceptions)) {
                    // A view with no saved state is left unchanged.
                    restoreViewState(view);
                } else {
                    view.setEnabled(true);
                }
            }
        }
    }

    protected boolean existInList(View view, View[] exceptions) {
        for (View exception : exceptions) {
            if (exception == view)
                return true;
        }
        return false;
    }

    protected final int getIndexOf(ViewGroup parent, View view) {
        final int count = parent.getChildCount();
        for (int i = 0; i < count; ++i) {
            if (parent.getChildAt(i) == view) return i;
        }
        return -1;
    }

    /**
     * Brings a view to the front and updates the layout.
     * @param root The view is supposed to be already a child of this parent.
     *             Otherwise does nothing.
     * @param view An instance of {@link android.view.View} that should exist as a root's child.
     */
    protected final void bringToFront(ViewGroup root, View view) {
        // A negative index means the view is not a direct child of root; it is left alone.
        int i = getIndexOf(root, view);
        if (i < 0) return;
        view.bringToFront();
        root.requestLayout();
        root.invalidate();
    }

    /**
     * Sends a view to the back by bringing all its siblings to the front and updates the layout.
     * @param root The view is supposed to be already a child of this parent.
     *             Otherwise does nothing.
     * @param view An instance of {@link android.view.View} that should exist as a root's child.
     */
    protected final void sendToBackground(ViewGroup root, View view) {
        int indexOf = getIndexOf(root, view);
        // Index 0 is already at the back and -1 is not a child; both return without changes.
        if (indexOf <= 0) return;
        for (int i = 0, count = root.getChildCount(); i < count - 1; ++i) {
            View sibling = root.getChildAt(root.getChildAt(0) == view ? 1 : 0);
            sibling.bringToFront();
            root.requestLayout();
            root.invalidate();
        }
    }

    /**
     * Brings a view to the front and updates the layout.
     * @param view An instance of {@link android.view.View} that be already a root view's child.
     */
    public final void bringToFront(View view) {
        bringToFront(mRoot, view);
    }

    /**
     * Sends the view to the background.
     * @param view Interface view, that will be sent to the background.
     */
    public final void sendToBackground(View view) {
        sendToBackground(mRoot, view);
    }

    public void onActiveMenuChanged(int menuId) {
        // Every menu receives this; only the one whose enum matches shows itself. Showing is
        // posted because the caller may not be on the UI thread.
        if (menuId == getMenuEnum()) {
            performUIAction(new Runnable() {
                @Override
                public void run() {
                    showMenu();
                }
            });
        }
    }

    public void onActiveMenuChanging(int oldMenuId, int newMenuId) {
    }

    protected final void ensureMenuState() {
        if (mState == null)
            mState = new UIMenuState(this, mViewStateFactory);
    }

    protected final String getMenuPrefName() {
        // Prefix of the preference names used for view states; menu enum 3 gives "Menu3".
        return "Menu" + getMenuEnum();
    }

    /**
     * Restore views states
     */
    public boolean restoreMenuState() {
        ensureMenuState();
        // Loads persisted states only for views already in the id cache, and applies them
        // immediately.
        return mState.load(getCachedViews());
    }

    /**
     * Save views states.
     */
    protected void saveMenuState() {
        ensureMenuState();
        mState.save();
    }

    public void saveViewState(int viewId, boolean commit) {
        // The id must resolve to a menu view, since the state is built from the view itself.
        View view = findMenuViewById(viewId);
        saveViewState(view, commit);
    }

    private void saveViewState(View view, boolean commit) {
        ensureMenuState();
        mState.saveViewState(view, commit);
    }

    private void restoreViewState(View view) {
        ensureMenuState();
        mState.applyViewState(view);
    }

    /**
     * Saves all views states including new cached views (previous states of this views would be lost).
     */
    protected void saveAllViewsStates() {
        // Starting with a new state object drops states of views that are no longer cached. Commit
        // is false, so states stay in memory and are not written to preferences here.
        mState = new UIMenuState(this, mViewStateFactory);
        View[] cachedViews = getCachedViews();
        for (int i = 0; i < cachedViews.length; ++i) {
            saveViewState(cachedViews[i], false);
        }
    }

    /**
     * Restores all views states. Cached views number should be the same as the number of saved views states.
     */
    protected void restoreAllViewsStates() {
        View[] cachedViews = getCachedViews();
        for (int i = 0; i < cachedViews.length; ++i) {
            restoreViewState(cachedViews[i]);
        }
    }

    /**
     * Called before the configuration changes. Saves views states and removes menu views from the root.
     *
     * @param newConfig New configuration.
     */
    public synchronized void onConfigurationGoingToChange(Configuration newConfig) {
        // Does nothing unless a subclass turns state saving on; the default below is false.
        if (isStateSavingEnabled()) {
            // States are captured before the views leave the root, while they still hold their
            // current values.
            saveAllViewsStates();
            synchronized (mMenuPanels) {
                for (MenuPanel p : mMenuPanels) {
                    p.onConfigurationGoingToChange(newConfig);
                }
            }
            if (mMenuViews != null) {
                for (View v : mMenuViews) {
                    mRoot.removeView(v);
                }
            }
        }
    }

    /**
     * Configuration change handler. Layout changing is done here.
     *
     * @param newConfig New configuration.
     */
    public synchronized void onConfigurationChanged(Configuration newConfig) {
        if (isStateSavingEnabled()) {
            // Clears everything in mRoot, not only this menu's views.
            mRoot.removeAllViews();
            // Re-inflation picks up resources for the new configuration and resets the id cache.
            registerViews(inflateMenu(mContext, getLayoutInflater(mContext), mRoot, mLayoutId));
            init(mContext, mRoot);
            synchronized (mMenuPanels) {
                for (MenuPanel p : mMenuPanels) {
                    p.onConfigurationChanged(newConfig);
                }
            }
            // Must follow init: only views that init looked up by id are in the new cache and get
            // their saved states back, matched by view id.
            restoreAllViewsStates();
        }
    }

    /**
     * Switches menu.
     */
    protected void switchMenu(int newMenuEnum, boolean destroy) {
        mContext.switchMenu(newMenuEnum, destroy);
    }

    protected void switchMenu(int newMenuEnum, boolean destroy, Bundle params) {
        mContext.switchMenu(newMenuEnum, destroy, params);
    }

    /**
     * Performs an action on UI thread with the given {@code Runnable}
     * @param r Runnable that should be performed on UI thread
     */
    public final void performUIAction(Runnable r) {
        mContext.runOnUiThread(r);
    }

    /**
     * Performs an action on PhotoEditorGLView thread with the given {@code Runnable}
     * @param r Runnable that should be performed on GL thread
     */
    public final void performGLAction(Runnable r) {
        mContext.runOnGLThread(r);
    }

    /**
     * Performs PhotoEditor action on GLThread
     * @param action PhotoEditor action
     */
    public final void performGLAction(final PEAction action) {
        // Empty values fill both unused argument slots.
        performGLAction(action, new PEAValue(), new PEAValue());
    }

    /**
     * Performs PhotoEditor action on GLThread
     * @param action PhotoEditor action
     * @param value PhotoEditor values
     */
    public final void performGLAction(final PEAction action, final PEAValue value) {
        performGLAction(action, value, new PEAValue());
    }

    /**
     * Performs PhotoEditor action on GLThread
     * @param action PhotoEditor action
     * @param value1 PhotoEditor value #1
     * @param value2 PhotoEditor value #2
     */
    public final void performGLAction(final PEAction action, final PEAValue value1, final PEAValue value2) {
        // All three kinds run on the GL thread and differ only in the PhotoEditor call. Any other
        // action type throws at once on the calling thread, before anything is queued.
        if (action instanceof PEPostAction) {
            mContext.runOnGLThread(new Runnable() {
                public void run() {
                    PhotoEditor.postAction((PEPostAction) action, value1, value2);
                }
            });
        } else if (action instanceof PESyncedAction) {
            mContext.runOnGLThread(new Runnable() {
                public void run() {
                    PhotoEditor.postActionSynchronized((PESyncedAction) action, value1, value2);
                }
            });
        } else if (action instanceof PENoGLAction) {
            mContext.runOnGLThread(new Runnable() {
                public void run() {
                    PhotoEditor.doActionNonGL((PENoGLAction) action, value1, value2);
                }
            });
        } else {
            throw new IllegalArgumentException("Only PESyncedAction, PENoGLAction and PEPostAction are allowed in performGLAction.");
        }
    }

    /**
     * @return Activity object context.
     */
    public PhotoEditorActivity getContext() {
        return mContext;
    }

    protected final int getLayoutId() {
        return mLayoutId;
    }

    /**
     * Get a view by index
     *
     * @param index view index.
     * @return View that was cached before. If its index is not valid null would be returned.
     */
    protected final synchronized View getMenuView(int index) {
        // Out-of-range indexes, including negative ones, return null rather than throwing.
        if (index >= 0 && index <= mMenuViews.size() - 1) {
            return mMenuViews.get(index);
        }
        return null;
    }

    /**
     * Get menu views.
     *
     * @return ArrayList containing menu views that have been cached previously.
     */
    public final ArrayList<View> getMenuViews() {
        // Returns the live list; changes through it bypass mRoot and the id cache.
        return mMenuViews;
    }

    /**
     * Get the count of cached menu views.
     *
     * @return The count of cached menu views.
     * @see #getMenuView(int)
     */
    public final synchronized int getMenuViewsCount() {
        return mMenuViews.size();
    }

    /**
     * Add a menu view and assign the menu content description to it.
     * If the given view has been added before it will be firstly removed.
     *
     * @param menuView The view to add.
     */
    protected synchronized void addMenuView(View menuView) {
        // Keeps a view at most once in the list. Removing it also detaches it from mRoot, so the
        // addView below does not fail for an already attached view.
        for (int i = 0; i < mMenuViews.size(); ++i) {
            if (mMenuViews.get(i) == menuView)
                removeMenuView(mMenuViews.get(i));
        }
        menuView.setContentDescription(mContentDescr);
        mMenuViews.add(menuView);
        mRoot.addView(menuView);
    }

    public final synchronized void removeMenuView(View menuView) {
        removeMenuView(menuView, false);
    }

    /**
     * Removes a menu view from cache.
     * @param menuView The view to remove.
     * @param removeAllChildViews If {@code true} and the view is a {@link android.view.ViewGroup} then its children are removed recursively.
     */
    public final synchronized void removeMenuView(View menuView, boolean removeAllChildViews) {
        // The cache entry is cleared only when it holds this very view; another view that shares
        // the id stays cached.
        if (mMenuIdViewMap.get(menuView.getId()) == menuView) {
            mMenuIdViewMap.remove(menuView.getId());
        }
        mMenuViews.remove(menuView);
        mRoot.removeView(menuView);
        // With removeAllChildViews, every descendant's cache entry is cleared as well.
        if (removeAllChildViews && menuView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) menuView;
            int count = vg.getChildCount();
            for (int i = 0; i < count; ++i) {
                removeMenuView(vg.getChildAt(i), true);
            }
        }
    }

    boolean isAttached(MenuPanel panel) {
        synchronized (mMenuPanels) {
            return mMenuPanels.contains(panel);
        }
    }

    void attachMenuPanel(MenuPanel panel) {
        synchronized (mMenuPanels) {
            mMenuPanels.add(panel);
        }
    }

    void detachMenuPanel(MenuPanel panel) {
        synchronized (mMenuPanels) {
            mMenuPanels.remove(panel);
        }
    }

    protected final void postRemoveMenuView(final View view) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one. Removal then happens after the current callback returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeMenuView(view);
            }
        });
    }

    /**
     * Removes a menu view, or hides it if it is currently visible.
     *
     * @param view    View to be removed.
     * @param animset Animation set indicating the animation for leaving view.
     */
    protected final void removeMenuView(final View view, Animator... animset) {
        removeMenuView(view, null, animset);
    }

    /**
     * Removes a menu view, or hides it if it is currently visible.
     *
     * @param view    View to be removed.
     * @param listener Listener to be executed when the view is actually removed.
     * @param animset Animation set indicating the animation for leaving view.
     */
    protected final void removeMenuView(final View view, AnimationEndListener listener, Animator... animset) {
        // Visible, non-transparent views are hidden instead of removed. The listener only runs
        // when the view is actually removed.
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() != 0) {
            hideView(view, animset);
        } else {
            removeMenuView(view);
            if (listener != null) listener.complete();
        }
    }

    /**
     * The older panels' form: removes the view, or hides it with the view animation if it is
     * visible.
     */
    protected final void removeMenuView(final View view, Animation anim) {
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() != 0) {
            hideView(view, anim);
        } else {
            removeMenuView(view);
        }
    }

    /**
     * Eases calling {@code findViewById} for all views, currently added to the menu.
     * @param resourceId The view resource id.
     * @return The view corresponding to the given resource id.
     */
    public final synchronized View findMenuViewById(int resourceId) {
        // A cached hit skips the tree search. A miss searches each top-level menu view in list
        // order, and the first match is cached. Misses are not cached, so unknown ids are searched
        // every time.
        final View cached = mMenuIdViewMap.get(resourceId);
        if (cached != null)
            return cached;
        for (View v : mMenuViews) {
            final View byId = v.findViewById(resourceId);
            if (byId != null) {
                mMenuIdViewMap.put(resourceId, byId);
                return byId;
            }
        }
        return null;
    }

    /**
     * Sets an OnClickListener to a view
     * This method just makes a chain call {@code findMenuViewById(int).setOnClickListener(l)}
     * @param viewId The view id to use with {@link #findMenuViewById(int)} method.
     * @param l The listener to be set.
     * @return The menu view found.
     */
    protected View setOnClickListener(int viewId, View.OnClickListener l) {
        // An id that matches no menu view makes this throw NullPointerException.
        View v = findMenuViewById(viewId);
        v.setOnClickListener(l);
        return v;
    }

    /**
     * Sets an OnTouchListener to a view
     * This method just makes a chain call {@code findMenuViewById(int).setOnTouchListener(l)}
     * @param viewId The view id to use with {@link #findMenuViewById(int)} method.
     * @param l The listener to be set.
     * @return The menu view found.
     * @see #setOnClickListener(int, android.view.View.OnClickListener)
     */
    protected View setOnTouchListener(int viewId, View.OnTouchListener l) {
        View v = findMenuViewById(viewId);
        v.setOnTouchListener(l);
        return v;
    }

    public abstract void onClick(View view);

    /**
     * Default off, so onConfigurationGoingToChange and onConfigurationChanged do nothing unless a
     * subclass returns true.
     */
    protected boolean isStateSavingEnabled() {
        return false;
    }

    /**
     * Reflects the given progress for the given tool. For example, brush size may be
     * updated on ui to match the one that has been applied.
     * @param progress The current progress for the tool.
     */
    public abstract void notifyToolProgress(float progress);

    /**
     * Hides the progress that is being displayed.
     */
    public abstract void hideToolProgress();

    /**
     * Show the current tool slider/progress.
     * @param pt The enum value that specifies whether the tool progress should be displayed as slider or a text value.
     */
    public abstract void showToolProgress(ProgressType pt);

    /**
     * Show the menu by making all menu views visible.
     */
    public void showMenu() {
        for (View v : mMenuViews) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the menu by making all menu views gone.
     */
    public void hideMenu() {
        for (View v : mMenuViews) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Removes menu views, clears views cache and detaches the menu. After this method is called UIMenu instance should never be used.
     */
    protected void destroy() {
        // Teardown is posted, so the menu stays in mUiMenus and attached until the runnable runs.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideMenu();
                // Views are removed from the root before the list is cleared, because the list
                // drives the removal.
                for (View view : mMenuViews) {
                    mRoot.removeView(view);
                }
                mUiMenus.remove(UIMenu.this);
                mContext.detachMenu(UIMenu.this);
                mMenuViews.clear();
                mMenuIdViewMap.clear();
                mIsAttached = false;
            }
        });
    }

    public Animation getAnimation(int animId, long duration) {
        Animation a = getAnimation(animId);
        a.setDuration(duration);
        return a;
    }

    public Animation getAnimation(int animId) {
        return getAnimation(animId, false);
    }

    public Animation getAnimation(int animId, boolean enableHardwareLayer) {
        return AnimationUtils.loadAnimation(mContext, animId);
    }

    public Animation getAnimation(int animId, long duration, AnimationEndListener listener) {
        Animation a = getAnimation(animId, duration);
        a.setAnimationListener(listener);
        return a;
    }

    public Animation getAnimation(int animId, AnimationEndListener listener) {
        Animation a = getAnimation(animId);
        a.setAnimationListener(listener);
        return a;
    }

    /**
     * Makes the view visible and plays a view animation on it (the older panels' form).
     */
    public void showView(final View v, Animation anim) {
        onStartShowingView(this, v);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(anim);
    }

    /**
     * Plays a hiding view animation on the view (the older panels' form); the animation's listener
     * removes or hides it.
     */
    public void hideView(final View v, Animation anim) {
        onStartHidingView(this, v);
        getContext().onStartHidingView(this, v);
        v.startAnimation(anim);
    }

    public void showView(final View v) {
        showView(v, (Animator[]) null);
    }

    /**
     * Starts show view animation.
     *
     * @param v       View to be shown.
     * @param animset Animator set to run on view.
     */
    public void showView(final View v, Animator... animset) {
        onStartShowingView(this, v);
        if (animset != null) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet as = new AnimatorSet();
                    as.playTogether(animset);
                    as.start();
                }
            });
        } else {
            v.setAlpha(1);
        }
    }

    public void onStartShowingView(UIMenu menu, View v) {
    }

    public void hideView(final View v) {
        hideView(v, (Animator[]) null);
    }

    /**
     * Starts hide view animation.
     *
     * @param v       View to be hidden.
     * @param animset Animator set to run on the view.
     */
    public void hideView(final View v, Animator... animset) {
        // An already transparent view is skipped entirely, so the hiding hooks are not called
        // twice.
        if (v.getAlpha() == 0) return;
        // The menu hook runs before the activity hook, and both run before any animation starts.
        onStartHidingView(this, v);
        getContext().onStartHidingView(this, v);
        if (animset != null) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet as = new AnimatorSet();
                    as.playTogether(animset);
                    as.start();
                }
            });
        } else {
            v.setAlpha(0);
        }
    }

    public void onStartHidingView(UIMenu menu, View v) {
    }

    @Override
    public void onStartHiding(MenuPanel menuPanel) {

    }

    @Override
    public void onRemoved(MenuPanel menuPanel) {

    }

    protected void refreshButtonsValue() {
    }

    @Override
    public void onStartShowing(MenuPanel menuPanel) {
    }

    protected void hideZoomValue() {
    }

    public abstract void showZoomValue(final int progress);

    public void onStartDrawing() {
    }

    public void onFinishDrawing() {
    }

    public void setUndoRedoEnabled(boolean undoEnabled, boolean redoEnabled) {
    }

    protected abstract void init(Context context, ViewGroup forCanvas);
}
