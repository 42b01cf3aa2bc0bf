/*
 * A MainMenu whose welcome display can be triggered from outside, and it appears only when
 * shouldWeShowWelcome agrees.
 */
package com.sydetro.touchretouch4;

import android.view.ViewGroup;

public class MainMenuNBO extends MainMenu
{
    public MainMenuNBO(MainActivity _act, ViewGroup _view)
    {
        super(_act, _view);
    }

    public void showWelcome()
    {
        if (shouldWeShowWelcome())
            showWelcome(false);
    }

}
