/*
 * Panel with the view_360_panel layout that fades in and out with alpha animations and needs no
 * setup in init.
 */
package com.sydetro.touchretouch.UIMenus;

import android.os.Bundle;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.touchretouch.R;

public class View360Panel extends MenuPanel {

	public View360Panel(UIMenu aParent) {
		super(aParent);
	}

	@Override
	protected void showMenu(OnCompleteListener aOnComplete) {
		AnimationWrapper.showMenuWithAlpha(mView, aOnComplete);
	}

	@Override
	protected void hideMenu(OnCompleteListener aOnComplete) {
		AnimationWrapper.hideMenuWithAlpha(mView, aOnComplete);
	}

	public int getHeight() {
		// Returns 0 until the view has been laid out.
		return mView.getHeight();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_360_panel;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}
}
