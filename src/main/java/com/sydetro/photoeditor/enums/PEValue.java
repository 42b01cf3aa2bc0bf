package com.sydetro.photoeditor.enums;

/**
 * Id of a UI value that PhotoEditor.setUIValue sets in the native editor.
 */
public class PEValue {
    private final int mId;

    protected PEValue(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
