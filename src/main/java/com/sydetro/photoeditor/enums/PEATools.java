package com.sydetro.photoeditor.enums;

/**
 * Edit tool ids of the older editor API.
 */
public class PEATools {
    public static final int KBS_NONE = 0;
}
