/*
 * Progress listener that does nothing on start. On finish it hands the captured remove Runnable to
 * performUIAction, which runs the progress teardown.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.touchretouch4.CustomViews.ProgressView;

class ToolsMenu$38 implements ProgressView.OnProgressListener
{
	final ToolsMenu this$0;
	final Runnable val$remove;

	ToolsMenu$38(final ToolsMenu menu, final Runnable remove)
	{
		this.this$0 = menu;
		this.val$remove = remove;
	}

	@Override
	public void onFinish()
	{
		this.this$0.performUIAction(this.val$remove);
	}

	@Override
	public void onStart()
	{
	}
}
