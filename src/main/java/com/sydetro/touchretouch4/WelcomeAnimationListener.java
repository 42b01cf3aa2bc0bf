/*
 * Passes false to the stored main menu's showWelcome whenever complete() is called on this
 * listener.
 */
package com.sydetro.touchretouch4;

import com.sydetro.photoeditor.ui.AnimationEndListener;

class WelcomeAnimationListener extends AnimationEndListener
{
	WelcomeAnimationListener(MainMenu menu) {super(); this.menu = menu;}

	@Override
	public void complete()
	{
		menu.showWelcome(false);
	}

	final MainMenu menu;
}
