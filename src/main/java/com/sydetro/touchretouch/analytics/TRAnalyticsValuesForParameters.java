/*
 * Declares the string values that go with the keys in TRAnalyticsParameters, grouped by key,
 * mostly through a constant name that embeds the key. Generic values such as YES, NO, Success or
 * Failed are not tied to one key and can be reused under several. Only the strings reach the
 * records, so two constants with equal strings cannot be told apart unless the key around them
 * differs.
 */
package com.sydetro.touchretouch.analytics;

public class TRAnalyticsValuesForParameters {

    // Toolkit
    public static final String TRAnalyticsParameterToolkitValueLines               = "Lines";
    public static final String TRAnalyticsParameterToolkitValueMeshes              = "Meshes";
    public static final String TRAnalyticsParameterToolkitValueObjects             = "Objects";
    public static final String TRAnalyticsParameterToolkitValueCloneStamp          = "CloneStamp";

    // RetouchMode
    public static final String TRAnalyticsParameterValueCustomSize                  = "CustomSize";

    // Output Size
    public static final String TRAnalyticsParameterValueMedium                      = "Medium";
    public static final String TRAnalyticsParameterValueSmall                       = "Small";
    public static final String TRAnalyticsParameterValueOriginal                    = "Original";
    public static final String TRAnalyticsParameterValueScaled                      = "Scaled";

    // Analytics values
    public static final String TRAnalyticsParameterValueUndefined                   = "Undefined";
    /**
     * AUTO, MANUAL, YES and NO are upper case, unlike the mixed-case values around them; retyping
     * them in a different case would record a different value.
     */
    public static final String TRAnalyticsParameterValueAuto                        = "AUTO";
    public static final String TRAnalyticsParameterValueManual                      = "MANUAL";
    public static final String TRAnalyticsParameterValueYES                         = "YES";
    public static final String TRAnalyticsParameterValueNO                          = "NO";
    public static final String TRAnalyticsParameterValueUndescribed                 = "Undescribed";

    public static final String TRAnalyticsParameterValueSuccess                     = "Success";
    /**
     * Canceled is spelled with one l; writing the word another way elsewhere produces a different
     * string from this constant.
     */
    public static final String TRAnalyticsParameterValueCanceled                    = "Canceled";
    public static final String TRAnalyticsParameterValueFailed                      = "Failed";

    public static final String TRAnalyticsParameterValueEnabled                     = "Enabled";
    public static final String TRAnalyticsParameterValueDisabled                    = "Disabled";

    // Tools
    public static final String TRAnalyticsParameterToolValueLasso                   = "Lasso";
    /**
     * GoButtonPressed sits among the tool values although it names a press rather than a tool; its
     * constant still carries the ToolValue prefix.
     */
    public static final String TRAnalyticsParameterToolValueGoButtonPressed         = "GoButtonPressed";
    public static final String TRAnalyticsParameterToolValueEraser                  = "Eraser";
    public static final String TRAnalyticsParameterToolValueRestore                 = "Restore";
    public static final String TRAnalyticsParameterToolValueBrush                   = "Brush";
    public static final String TRAnalyticsParameterToolValueLine                    = "Line";
    public static final String TRAnalyticsParameterToolValueReapply                 = "Reapply";
    public static final String TRAnalyticsParameterToolValueSearch                  = "Search";
    public static final String TRAnalyticsParameterToolValueSegment                 = "Segment";

    // Action Type
    public static final String TRAnalyticsParameterActionTypeValueSpotRemoval       = "SpotRemoval";
    public static final String TRAnalyticsParameterActionTypeValueLineRemoval       = "LineRemoval";
    public static final String TRAnalyticsParameterActionTypeValueBrushRemoval      = "BrushRemoval";
    public static final String TRAnalyticsParameterActionTypeValueBlurRemoval       = "BlurRemoval";

    // Import and Export

    public static final String TRAnalyticsParameterImportSourceValueAnotherApplication      = "AnotherApplication";
    public static final String TRAnalyticsParameterImportSourceValueExternal                = "External";
    public static final String TRAnalyticsParameterImportSourceValueDrop                    = "Drop";
    public static final String TRAnalyticsParameterImportSourceValuePasteboard              = "Pasteboard";
    public static final String TRAnalyticsParameterImportSourceValueRecrop                  = "Recrop";
    public static final String TRAnalyticsParameterImportSourceValueDefaultImagePicker      = "DefaultImagePicker";
    public static final String TRAnalyticsParameterImportSourceValueCustomImagePicker       = "CustomImagePicker";
    public static final String TRAnalyticsParameterImportSourceValuePhotosExtension         = "PhotosExtension";
    public static final String TRAnalyticsParameterImportSourceValueActionExtension         = "ActionExtension";
    public static final String TRAnalyticsParameterImportSourceValueHandoff                 = "Handoff";

    /**
     * Same string as the import value PhotosExtension, and Handoff below likewise repeats an
     * import value; the two are told apart only by whether they appear under ImportSource or
     * ExportSource.
     */
    public static final String TRAnalyticsParameterExportSourceValuePhotosExtension         = "PhotosExtension";
    public static final String TRAnalyticsParameterExportSourceValueExportViewController    = "ExportViewController";
    public static final String TRAnalyticsParameterExportSourceValueHotKeys                 = "HotKeys";
    public static final String TRAnalyticsParameterExportSourceValueDrag                    = "Drag";
    public static final String TRAnalyticsParameterExportSourceValueHandoff                 = "Handoff";

    public static final String TRAnalyticsParameterExportDestinationValueSaveAsCopy     = "SaveAsCopy";
    public static final String TRAnalyticsParameterExportDestinationValueModifyOriginal = "ModifyOriginal";
    public static final String TRAnalyticsParameterExportDestinationValueCopyToClipboard = "CopyToClipboard";
    public static final String TRAnalyticsParameterExportDestinationValueOpenIn         = "OpenIn";

    /**
     * Values for ContinueEditingSource; the two entry points listed are a context menu and a
     * continue button.
     */
    public static final String TRAnalyticsParameterContinueEditingSourceValueContextMenu    = "ContextMenu";
    public static final String TRAnalyticsParameterContinueEditingSourceValueContinueButton = "ContinueButton";

    /**
     * Values for LeaveReviewSource, one for each place named in the constant.
     */
    public static final String TRAnalyticsParameterLeaveReviewSourceValueFeedback           = "Feedback";
    public static final String TRAnalyticsParameterLeaveReviewSourceValueSettings           = "Settings";
    public static final String TRAnalyticsParameterLeaveReviewSourceValueWhatsNew           = "WhatsNew";

}
