/*
 * A minimal UIMenu (Menu) and MenuPanel (Panel) on a visible TestEditorActivity, both inflating
 * the same framework layout. The tests check the alpha set by showView and hideView,
 * removeMenuView with an animator, hiding panels with a view-Animation resource or an end
 * callback, and reordering by sendToBackground. idle() advances the paused main looper so
 * animations and posted callbacks finish before the assertions.
 */
package com.sydetro.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Showing and hiding menu views and panels, in the Animator form and the older view-Animation
 * form. The layout is a framework one without views that AppCompat replaces. The instrumented
 * package makes loading the native library a no-op.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sydetro.photoeditor")
public class UIMenuTest {
    /**
     * Every abstract hook is empty and the menu enum is 1. init builds nothing, so the menu adds
     * no child views of its own.
     */
    static class Menu extends UIMenu {
        Menu(PhotoEditorActivity context, ViewGroup root) { super(context, root, android.R.layout.expandable_list_content); }
        @Override public int getMenuEnum() { return 1; }
        @Override protected void hideExtraPanels(AnimationEndListener l, View... keep) { }
        @Override public void onClick(View view) { }
        @Override public void notifyToolProgress(float progress) { }
        @Override public void hideToolProgress() { }
        @Override public void showToolProgress(com.sydetro.photoeditor.enums.ProgressType pt) { }
        @Override public void showZoomValue(int progress) { }
        @Override protected void init(Context context, ViewGroup forCanvas) { }
        /**
         * Returning true lets drawing proceed, as an OnPreDrawListener must.
         */
        @Override public boolean onPreDraw() { return true; }
    }

    static class Panel extends MenuPanel {
        Panel(UIMenu menu) { super(menu); }
        @Override protected int getLayoutId() { return android.R.layout.expandable_list_content; }
        @Override protected void init(Bundle params) { }
    }

    private TestEditorActivity activity;
    private Menu menu;

    @Before
    public void setUp() {
        // visible() attaches and shows the window, so views added to root take part in layout and
        // animation.
        activity = Robolectric.buildActivity(TestEditorActivity.class).create().visible().get();
        menu = new Menu(activity, activity.root);
    }

    private static void idle() {
        // Runs every main-looper task due within the next 2 s of the looper clock; this must cover
        // the longest animation a test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void viewsShowAndHideWithOrWithoutAnimator() {
        View view = new View(activity);
        activity.root.addView(view);
        view.setAlpha(0);
        // No looper runs between these calls and the assertions, so showView and hideView must set
        // alpha 1 and 0 at once.
        menu.showView(view);
        assertEquals(1, view.getAlpha(), 0);
        menu.hideView(view);
        assertEquals(0, view.getAlpha(), 0);

        view.setAlpha(1);
        // With the animator form, the fade to 0 is only complete after the looper has been run.
        menu.removeMenuView(view, ObjectAnimator.ofFloat(view, View.ALPHA, 0));
        idle();
        assertEquals(0, view.getAlpha(), 0);
    }

    @Test
    public void panelsHideAndGoAwayInBothForms() {
        // One flag per hide form, set from each completion callback.
        final boolean[] done = new boolean[2];
        Panel older = new Panel(menu);
        Panel current = new Panel(menu);
        // Only current is shown; older is hidden without ever being shown.
        current.show();
        assertEquals(View.VISIBLE, current.mView.getVisibility());

        // The older form: a view-Animation resource plus an AnimationEndListener.
        older.hide(android.R.anim.fade_out, new AnimationEndListener() {
            @Override public void complete() { done[0] = true; }
        });
        // The Animator form with only an end callback.
        current.hide(() -> done[1] = true);
        idle();

        // Both callbacks must have run, and each panel must be detached from the menu with its
        // view removed from any parent.
        assertTrue(done[0] && done[1]);
        for (Panel panel : new Panel[]{older, current}) {
            assertFalse(menu.isAttached(panel));
            assertNull(panel.m_view.getParent());
        }
    }

    @Test
    public void viewSentToTheBackgroundEndsBehindItsSiblings() {
        FrameLayout root = new FrameLayout(activity);
        View[] views = new View[4];
        for (int i = 0; i < views.length; i++) {
            views[i] = new View(activity);
            root.addView(views[i]);
        }
        // Of four children, index 2 sent to the background must end at index 0.
        menu.sendToBackground(root, views[2]);
        assertEquals(0, root.indexOfChild(views[2]));
    }
}
