/*
 * Runs queued Runnables one after another. run() starts the first one, and each onComplete
 * callback starts the next. When onComplete finds the queue empty, the chain stops. run() needs at
 * least one queued action, since poll returns null on an empty queue.
 */
package com.sydetro.touchretouch.UIMenus;

import com.sydetro.photoeditor.ui.OnCompleteListener;

import java.util.LinkedList;
import java.util.Queue;

public class ChainAnimationManager implements Runnable, OnCompleteListener
{
    private Queue<Runnable> m_actions;

    public ChainAnimationManager()
    {
        m_actions = new LinkedList<>();
    }

    public void addAction(Runnable action) { m_actions.add(action); }

    @Override
    public void run()
    {
        m_actions.poll().run();
    }

    @Override
    public void onComplete()
    {
        if(m_actions.isEmpty()) {
            return ;
        }
        m_actions.poll().run();
    }
}
