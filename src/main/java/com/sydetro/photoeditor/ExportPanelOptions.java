/*
 * Holds one export request as three values fixed at construction: the image options, an output
 * size label and an export option, read back only through getters.
 */
package com.sydetro.photoeditor;

import com.sydetro.photoeditor.enums.EExportOption;

/**
 * An export request: the image options, where the image goes, and the size choice label.
 */
public class ExportPanelOptions {
    private final ExportImageOptions mExportImageOptions;
    private final String mOutputSizeOption;
    private final EExportOption mExportOption;

    public ExportPanelOptions(ExportImageOptions exportImageOptions) {
        // Both extras stay null here; saveImage treats a null export option like any option other
        // than KModifyOriginal, writing to a new file.
        this(exportImageOptions, null, null);
    }

    public ExportPanelOptions(ExportImageOptions exportImageOptions, String outputSizeOption, EExportOption exportOption) {
        mExportImageOptions = exportImageOptions;
        mOutputSizeOption = outputSizeOption;
        mExportOption = exportOption;
    }

    public ExportImageOptions getExportImageOptions() {
        return mExportImageOptions;
    }

    public String getOutputSizeOption() {
        return mOutputSizeOption;
    }

    public EExportOption getExportOption() {
        return mExportOption;
    }
}
