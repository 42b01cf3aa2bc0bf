package com.sydetro.photoeditor.enums;

/**
 * Kind of finger move hint the native editor draws; the id is what PhotoEditor.setFingerHintType
 * passes on.
 */
public enum FingerMoveHint {
    KOffHint,
    KAutoHint;

    public int getId() {
        return ordinal();
    }
}
