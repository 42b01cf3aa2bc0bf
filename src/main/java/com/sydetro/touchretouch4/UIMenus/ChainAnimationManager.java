/*
 * Runs queued runnables in insertion order, one per call: each complete() or run() takes the next
 * one. complete() does nothing on an empty queue, while run() needs an action to be queued.
 */
package com.sydetro.touchretouch4.UIMenus;

import com.sydetro.photoeditor.ui.AnimationEndListener;

import java.util.LinkedList;
import java.util.Queue;

public class ChainAnimationManager extends AnimationEndListener implements Runnable
{
	private Queue<Runnable> m_actions;

	public ChainAnimationManager()
	{
		m_actions = new LinkedList<Runnable>();
	}

	public void addAction(Runnable action)
	{
		m_actions.add(action);
	}

	@Override
	public void complete()
	{
		if (!m_actions.isEmpty()) m_actions.poll().run();
	}

	@Override
	public void run()
	{
		m_actions.poll().run();
	}
}
