package com.sydetro.touchretouch;

import android.view.ViewGroup;

/**
 * The start screen of the China build. The welcome pages wait for the consent and the welcome
 * dialog of MainActivityCH, which calls showWelcome once the user has passed them.
 */
public class FirstScreenMenuCH extends FirstScreenMenu {

    public FirstScreenMenuCH(MainActivityCH context, ViewGroup root) {
        super(context, root);
    }

    @Override
    protected void showWelcomeIfNeeded() {
    }

    /** Opens the welcome pages if they are still due. */
    public void showWelcome() {
        if (shouldShowWelcome())
            showWelcome(true);
    }
}
