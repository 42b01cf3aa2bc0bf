/*
 * Builds a panel's view from the subclass layout, runs the subclass init(Bundle) and hands the
 * view to the owning UIMenu, which also receives the panel's events. The constructor creates the
 * view and calls init(), which runs init(Bundle) and then addMenuView, either inline or on a new
 * thread. addMenuView goes through performUIAction to add the view as GONE, attach the panel if
 * needed and call onInitComplete. Each show/hide overload wraps its effect in an AnimationStep and
 * funnels into a private show or hide; hide removes the panel when the step reports completion and
 * only then calls the caller's listener.
 */
package com.sydetro.photoeditor.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

/**
 * Base for panels inflated into a UIMenu. The menu is also the panel's event listener. The
 * fields and show/hide come in two forms: mView, mContext, mToolMenu, mParams with show()/hide()
 * and overridable showMenu/hideMenu, and the older m_* fields with show(anim)/hide(anim), which
 * take the same path with a view Animation.
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class MenuPanel {

    /**
     * Events go to m_listener, which the constructor sets to the owning UIMenu.
     */
    public static interface PanelEventListener {
        public void onRemoved(MenuPanel panel);

        public void onStartHiding(MenuPanel panel);

        public void onStartShowing(MenuPanel panel);
    }

    /**
     * One show or hide effect; start must call onEnd once the effect has finished, because for
     * hide that callback is what removes the panel.
     */
    private interface AnimationStep {
        void start(OnCompleteListener onEnd);
    }

    public final com.sydetro.photoeditor.PhotoEditorActivity m_context;
    public UIMenu m_tool_menu;
    public android.view.View m_view;

    protected PanelEventListener m_listener;
    protected Bundle m_params;

    // The same objects as the m_* fields above, under the names the current app uses.
    protected final PhotoEditorActivity mContext;
    protected UIMenu mToolMenu;
    protected View mView;
    protected Bundle mParams;

    public MenuPanel(UIMenu tool_menu) {
        this(tool_menu, null);
    }

    /**
     * Fields are assigned before createView and init so that getLayoutId and init(Bundle) can use
     * them; these run from the superclass constructor, so a subclass's own field initializers have
     * not run yet when they are called.
     */
    public MenuPanel(UIMenu tool_menu, Bundle params) {
        m_context = mContext = tool_menu.getContext();
        m_tool_menu = mToolMenu = tool_menu;
        m_listener = tool_menu;
        m_params = mParams = params;

        m_view = mView = createView(getLayoutId());

        init();
    }

    /**
     * The view is added as GONE, so nothing shows until onInitComplete makes it VISIBLE. A panel
     * that was not attached gets attached here and receives false; one already attached receives
     * true.
     */
    final void addMenuView() {
        m_tool_menu.performUIAction(new Runnable() {

            @Override
            public void run() {
                m_view.setVisibility(android.view.View.GONE);
                m_tool_menu.addMenuView(m_view);

                final boolean was_attached = isAttached();
                if (!was_attached) {
                    m_tool_menu.attachMenuPanel(MenuPanel.this);
                }

                MenuPanel.this.onInitComplete(was_attached);
            }

        });
    }

    /**
     * When background init is enabled, init(Bundle) and addMenuView run on a new thread, so the
     * constructor returns before the panel is initialized or added.
     */
    private void init() {
        if (isInitInBackgroundEnabled()) {
            new Thread() {

                @Override
                public void run() {
                    init(m_params);
                    addMenuView();
                }

            }.start();
        } else {
            init(m_params);
            addMenuView();
        }
    }

    private final void onRemoved() {
        if (m_listener != null) {
            m_listener.onRemoved(this);
        }
    }

    protected android.view.View createView(int layout_id) {
        return m_tool_menu.createView(layout_id);
    }

    public android.view.View findViewById(int view_id) {
        return m_view.findViewById(view_id);
    }

    protected final Animation getAnimation(int rid) {
        return m_tool_menu.getAnimation(rid);
    }

    protected final Animation getAnimation(int rid, long def_offset) {
        return m_tool_menu.getAnimation(rid, def_offset);
    }

    protected final Animation getAnimation(int rid, long def_offset, AnimationEndListener listener) {
        return m_tool_menu.getAnimation(rid, def_offset, listener);
    }

    protected final Animation getAnimation(int rid, AnimationEndListener listener) {
        return m_tool_menu.getAnimation(rid, listener);
    }

    public android.content.Context getContext() {
        return m_context;
    }

    protected abstract int getLayoutId();

    public void hide(int anim_rid) {
        hide(anim_rid, null);
    }

    /**
     * endListener adapts the completion callback to the view Animation, so the animation's end
     * triggers removal and then the listener.
     */
    public void hide(final int anim_rid, final AnimationEndListener listener) {
        hide(new AnimationStep() {
            @Override
            public void start(OnCompleteListener onEnd) {
                hideView(m_view, getAnimation(anim_rid, endListener(onEnd)));
            }
        }, listener);
    }

    public void hide() {
        hide((OnCompleteListener) null);
    }

    public void hide(OnCompleteListener listener) {
        hide(new AnimationStep() {
            @Override
            public void start(OnCompleteListener onEnd) {
                hideMenu(onEnd);
            }
        }, listener);
    }

    /**
     * The listener is told about hiding before the effect starts. On completion remove() is called
     * first and the caller's listener after it; remove itself goes through performUIAction.
     */
    private void hide(AnimationStep step, final OnCompleteListener listener) {
        onStartHiding();
        step.start(new OnCompleteListener() {

            @Override
            public void onComplete() {
                remove();
                if (listener != null) {
                    listener.onComplete();
                }
            }

        });
    }

    /**
     * Hides the view; listener runs when it has finished. Fades the alpha unless overridden.
     */
    protected void hideMenu(OnCompleteListener listener) {
        AnimationWrapper.hideMenuWithAlpha(mView, listener);
    }

    /**
     * onEnd may be null, as when show(anim_rid) passes null down through show(step, null).
     */
    private static AnimationEndListener endListener(final OnCompleteListener onEnd) {
        return new AnimationEndListener() {
            @Override
            public void complete() {
                if (onEnd != null) {
                    onEnd.onComplete();
                }
            }
        };
    }

    protected final void hideView(android.view.View view, Animation anim) {
        m_tool_menu.hideView(view, anim);
    }

    protected final void hideView(android.view.View view, Animator... animset) {
        m_tool_menu.hideView(view, animset);
    }

    protected abstract void init(Bundle params);

    protected boolean isAttached() {
        return m_tool_menu.isAttached(this);
    }

    /**
     * Subclasses return true to run init(Bundle) and addMenuView on a new thread.
     */
    protected boolean isInitInBackgroundEnabled() {
        return false;
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE give false.
     */
    public boolean isVisible() {
        return m_view.getVisibility() == android.view.View.VISIBLE;
    }

    /**
     * Unlike removeOnUIThread, this only removes the old view and does not detach the panel, then
     * rebuilds and re-initializes it for the new configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        m_tool_menu.removeMenuView(m_view);

        m_view = mView = createView(getLayoutId());

        init();
    }

    public void onConfigurationGoingToChange(Configuration newConfig) {

    }

    /**
     * success is the was_attached value from addMenuView, so a freshly attached panel keeps its
     * view GONE here.
     */
    protected void onInitComplete(boolean success) {
        if (success) {
            m_view.setVisibility(android.view.View.VISIBLE);
        }
    }

    public final void onStartHiding() {
        if (m_listener != null) {
            m_listener.onStartHiding(this);
        }
    }

    protected void onStartShowing() {
        if (m_listener != null) {
            m_listener.onStartShowing(this);
        }
    }

    /**
     * Removal is queued through performUIAction; removeOnUIThread performs the same steps
     * directly.
     */
    public final void remove() {
        m_tool_menu.performUIAction(new Runnable() {

            @Override
            public void run() {
                removeOnUIThread();
            }

        });
    }

    /**
     * The view is removed and the panel detached before listeners hear onRemoved.
     */
    public final void removeOnUIThread() {
        m_tool_menu.removeMenuView(m_view);
        m_tool_menu.detachMenuPanel(this);
        onRemoved();
    }

    /**
     * findViewById returns null for an id missing from m_view, so such an id throws
     * NullPointerException here.
     */
    public android.view.View setOnClickListener(int view_id, View.OnClickListener listener) {
        android.view.View view = m_view.findViewById(view_id);
        view.setOnClickListener(listener);
        return view;
    }

    public void show(final int anim_rid) {
        show(new AnimationStep() {
            @Override
            public void start(OnCompleteListener onEnd) {
                showView(m_view, getAnimation(anim_rid, endListener(onEnd)));
            }
        }, null);
    }

    public void show() {
        show((OnCompleteListener) null);
    }

    public void show(OnCompleteListener listener) {
        show(new AnimationStep() {
            @Override
            public void start(OnCompleteListener onEnd) {
                showMenu(onEnd);
            }
        }, listener);
    }

    /**
     * Unlike hide, no step of its own runs on completion; the caller's listener goes straight to
     * the effect.
     */
    private void show(AnimationStep step, OnCompleteListener listener) {
        onStartShowing();
        step.start(listener);
    }

    /**
     * Shows the view; listener runs when it has finished. Fades the alpha in unless overridden.
     */
    protected void showMenu(OnCompleteListener listener) {
        AnimationWrapper.showMenuWithAlpha(mView, listener);
    }

    protected final void showView(android.view.View view, Animation anim) {
        m_tool_menu.showView(view, anim);
    }
}
