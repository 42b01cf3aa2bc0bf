package com.sydetro.photoeditor.enums;

/**
 * Kind of tap the native editor processes. Native code passes it as an int, the declaration
 * index.
 */
public enum UTapAction {
    KNoAction,
    KRetouch,
    KLineRetouch,
    KAutoLineSearch,
    KManualLineSearch,
    KBlur;

    public static UTapAction fromInt(final int value) {
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Cannot create enum object from given int value " + String.valueOf(value));
        }
        return values()[value];
    }
}
