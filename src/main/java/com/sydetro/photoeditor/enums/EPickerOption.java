package com.sydetro.photoeditor.enums;

/**
 * Where an opened image came from: shared to the app by another one, or chosen in the picker.
 */
public enum EPickerOption {
    KImageImport,
    KImagePicker
}
