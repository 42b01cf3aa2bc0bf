/*
 * Declares string constants that serve as parameter names for analytics records, and
 * TRAnalyticsValuesForParameters holds the matching values. Those values are grouped under
 * constant names that repeat these keys, such as ImportSource. Only the string values carry
 * meaning at run time, so a constant can be renamed freely, while changing a value changes what is
 * recorded.
 */
package com.sydetro.touchretouch.analytics;

public class TRAnalyticsParameters {

    // Analytics data

    public static final String TRAnalyticsParameterToolkit                      = "Toolkit";
    /**
     * The key string differs from the constant's suffix: the name says Tool but the recorded key
     * is ToolName.
     */
    public static final String TRAnalyticsParameterTool                         = "ToolName";
    public static final String TRAnalyticsParameterUserPressed                  = "UserPressed";
    public static final String TRAnalyticsParameterUserSelectedOpenAsPano360    = "UserSelectedOpenAsPano360";
    public static final String TRAnalyticsParameterShowExportViewController     = "ShowExportViewController";
    public static final String TRAnalyticsParameterLongSide                     = "LongSide";
    public static final String TRAnalyticsParameterRetouchMode                  = "RetouchMode";
    public static final String TRAnalyticsParameterImageIsPano360               = "ImageIsPano360";
    public static final String TRAnalyticsParameterImagePickerType              = "ImagePickerType";

    /**
     * Recorded under OutputSize, not OutputSizeType; the values class has an Output Size group of
     * Medium, Small, Original and Scaled.
     */
    public static final String TRAnalyticsParameterOutputSizeType               = "OutputSize";
    public static final String TRAnalyticsParameterTargetMode                   = "TargetMode";
    public static final String TRAnalyticsParameterTargetValue                  = "TargetValue";
    public static final String TRAnalyticsParameterOriginalSize                 = "OriginalSize";
    public static final String TRAnalyticsParameterOpenedSizeType               = "OpenedSizeType";
    public static final String TRAnalyticsParameterOriginalFormat               = "OriginalFormat";
    public static final String TRAnalyticsParameterOutputFormat                 = "OutputFormat";

    public static final String TRAnalyticsParameterObjectAwareAlgorithmStatus   = "ObjectAwareAlgorithmStatus";
    public static final String TRAnalyticsParameterIsMeshFound                  = "IsMeshFound";

    public static final String TRAnalyticsParameterActionType                   = "ActionType";
    public static final String TRAnalyticsParameterSession                      = "Session";

    // Import and Export

    public static final String TRAnalyticsParameterImportSource                 = "ImportSource";
    public static final String TRAnalyticsParameterImportStatus                 = "ImportStatus";
    public static final String TRAnalyticsParameterExportSource                 = "ExportSource";
    public static final String TRAnalyticsParameterExportStatus                 = "ExportStatus";
    public static final String TRAnalyticsParameterExportDestination            = "ExportDestination";
    public static final String TRAnalyticsParameterContinueEditingSource        = "ContinueEditingSource";
    public static final String TRAnalyticsParameterLeaveReviewSource            = "LeaveReviewSource";

}
