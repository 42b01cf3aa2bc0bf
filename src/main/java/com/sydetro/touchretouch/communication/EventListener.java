/*
 * Callback interface that EventBus calls with each notified event.
 */
package com.sydetro.touchretouch.communication;

public interface EventListener {

    public void onEvent(final Event event);

}
