package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.SystemOperations;

class ToolsMenu$40 extends Thread
{
	final ToolsMenu this$0;
	final long val$delayMs;

	ToolsMenu$40(final ToolsMenu menu, final long delayMs)
	{
		this.this$0 = menu;
		this.val$delayMs = delayMs;
	}

	@Override
	public void run()
	{
		// Wait until the tooltip has been idle for the whole delay, then hide it
		do
		{
			try
			{
				// Polls ten times per delay; for example, 3000 ms sleeps 300 ms each pass. Delays
				// under 10 ms sleep 0.
				Thread.sleep(this.val$delayMs / 10L);
			}
			catch (InterruptedException e)
			{
				// An interrupt is only logged, and the loop keeps waiting.
				e.printStackTrace();
				SystemOperations.e("hideTooltipAfterDelay " + e);
			}
		} while (System.currentTimeMillis() - this.this$0.getTooltipLastActionTime() <= this.val$delayMs);
		// This is reached only after more than delayMs has passed with no tooltip activity.
		this.this$0.performUIAction(new ToolsMenu$40$1(this));
	}
}
