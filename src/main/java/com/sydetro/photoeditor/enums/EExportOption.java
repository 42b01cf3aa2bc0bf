package com.sydetro.photoeditor.enums;

/**
 * Where an export goes.
 */
public enum EExportOption {
    KSaveAsCopy,
    KModifyOriginal,
    KOpenIn,
    KCopyToClipboard
}
