package com.sydetro.photoeditor.ui;

/**
 * Called once an animation or a chain of them has finished.
 */
public interface OnCompleteListener {
    void onComplete();
}
