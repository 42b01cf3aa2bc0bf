package com.sydetro.touchretouch.communication;

/**
 * What EventBus.notify hands to every registered EventListener.
 */
public class Event {
}
