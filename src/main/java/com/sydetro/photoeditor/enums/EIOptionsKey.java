/*
 * Ten keys: output size, format, JPEG quality, alpha, background, destination, and XMP and EXIF
 * undo indexes.
 */
package com.sydetro.photoeditor.enums;

/**
 * Keys of ExportImageOptions.
 */
public enum EIOptionsKey {
    KImageWidth,
    KImageHeight,
    KImageFormat,
    KJPEGQuality,
    KAddAlphaChannel,
    KBackgroundColor,
    KExportPath,
    KExportFileDescriptor,
    KXmpUndoIndex,
    KExifUndoIndex
}
