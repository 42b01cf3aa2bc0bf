/*
 * Holds one shared list of weakly referenced listeners in the enum's single instance and hands
 * each event to them in insertion order on the caller's thread. A listener stays registered only
 * while something else keeps it reachable.
 */
package com.sydetro.touchretouch.communication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public enum EventBus {

    INSTANCE;

    private List<WeakReference<EventListener>> mListeners;

    EventBus() {
        mListeners = new ArrayList<WeakReference<EventListener>>();
    }

    public void addListener(final EventListener l) {
        // There is no duplicate check, so adding one listener twice delivers each event to it
        // twice.
        mListeners.add(new WeakReference<EventListener>(l));
    }

    public void removeListener(final EventListener l) {

        for (final WeakReference<EventListener> listener : mListeners) {
            if (listener.get() != null && listener.get().equals(l)) {
                mListeners.remove(listener);
                // Stopping after the first removal avoids continuing the for-each over a list that
                // was just changed.
                break;
            }
        }

    }

    public void notify(final Event event) {

        int countNull = 0;
        for (final WeakReference<EventListener> listenerRef : mListeners) {

            final EventListener listener = listenerRef.get();
            if (listener != null) {
                listener.onEvent(event);
            } else {
                ++countNull;
            }

        }

        // Drop references whose listeners were garbage-collected
        if (countNull > 0) {
            int i = 0;
            while (i < mListeners.size()) {
                if (mListeners.get(i).get() == null) {
                    mListeners.remove(i);
                } else {
                    ++i;
                }
            }
        }

    }

}
