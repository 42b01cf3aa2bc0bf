package com.sydetro.photoeditor.enums;

/**
 * Kind of progress shown: loading an image, or processing it.
 */
public enum ProgressType {
    Loading,
    Processing
}
