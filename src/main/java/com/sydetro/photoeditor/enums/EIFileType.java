package com.sydetro.photoeditor.enums;

/**
 * File type of an exported image; ImageOptions.getFormatFromEIFileType gives its pixel type code.
 */
public enum EIFileType {
    KFileTypeJPEG,
    KFileTypePNG,
    KFileTypeTIFF
}
