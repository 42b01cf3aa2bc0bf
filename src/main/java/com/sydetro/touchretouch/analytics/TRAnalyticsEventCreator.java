/*
 * Builds the app's analytics events as a name from TRAnalyticsEvents plus a Bundle of string and
 * integer parameters. The two overridden builders fill import and export events. Every other event
 * has a public static entry that returns null while analytics is disabled or no shared creator
 * exists, and otherwise forwards to a protected builder on that creator. Most builders tag the
 * event with the last session id and turn numeric toolkit, tool and tap-action codes into readable
 * labels through the private helpers at the end.
 */
package com.sydetro.touchretouch.analytics;

import android.os.Bundle;

import com.sydetro.photoeditor.ExportImageOptions;
import com.sydetro.photoeditor.ExportPanelOptions;
import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.PhotoEditorActivity;
import com.sydetro.photoeditor.analytics.AnalyticsEvent;
import com.sydetro.photoeditor.analytics.AnalyticsEventCreator;
import com.sydetro.photoeditor.analytics.AnalyticsManager;
import com.sydetro.photoeditor.enums.EExportOption;
import com.sydetro.photoeditor.enums.EIOptionsKey;
import com.sydetro.photoeditor.enums.EPickerOption;
import com.sydetro.photoeditor.enums.UTapAction;
import com.sydetro.touchretouch.Enums.ERestoreSessionSource;
import com.sydetro.touchretouch.Settings;

public class TRAnalyticsEventCreator extends AnalyticsEventCreator
{
    @Override
    protected AnalyticsEvent createImportEventImpl(PhotoEditorActivity activity, boolean importStatus)
    {
        // Info may be null; then the size, format and import-source parameters are left out, but
        // Session and ImportStatus are still written.
        ImageFileInfo info = activity.getCurrentImageInfo();
        ImageOptions options = null;
        if (info != null)
        {
            options = info.getOptions();
        }

        Bundle params = new Bundle();
        // Session comes from Settings.getLastSessionId with -1 as its second argument; the same
        // call recurs in most builders below.
        params.putInt("Session", Settings.getLastSessionId(activity, -1));
        if (options != null)
        {
            String originalSize = options.outWidth + "x" + options.outHeight;
            // Original only when the opened width and height both equal the file's outWidth and
            // outHeight, e.g. 4000x3000 opened at 4000x3000; any difference, such as 2000x1500,
            // gives Scaled.
            String imageSizeType = (activity.getImageWidth() == options.outWidth) && (activity.getImageHeight() == options.outHeight) ? "Original" : "Scaled";
            // replaceAll takes a regex, so the dot is escaped; every dot is stripped, turning an
            // extension such as ".png" into "png".
            String originalFormat = ImageOptions.getExtensionByFormat(options.getImageType()).replaceAll("\\.", "");

            params.putString("OriginalSize", originalSize);
            params.putString("OpenedSizeType", imageSizeType);
            params.putString("OriginalFormat", originalFormat);
        }

        String imageIsPano360 = PhotoEditor.isPanoramaImage() ? "YES" : "NO";
        String importStatusParam = importStatus ? "Success" : "Failed";

        // ImportSource is written only for the image picker and import options; any other option,
        // or null info, omits the key.
        if (info != null && info.getPickerOption() == EPickerOption.KImagePicker)
        {
            params.putString("ImportSource", "DefaultImagePicker");
        } else if (info != null && info.getPickerOption() == EPickerOption.KImageImport)
        {
            params.putString("ImportSource", "AnotherApplication");
        }
        // ImageIsPano360 is added only on a successful import, though it is computed either way.
        if (importStatus)
        {
            params.putString("ImageIsPano360", imageIsPano360);
        }

        params.putString("ImportStatus", importStatusParam);

        return new AnalyticsEvent(TRAnalyticsEvents.TRAnalyticsEventImport, params);
    }

    @Override
    protected AnalyticsEvent createExportEventImpl(PhotoEditorActivity activity, ExportPanelOptions options)
    {
        ExportImageOptions exportOptions = options.getExportImageOptions();

        Bundle params = new Bundle();

        // A missing size option and a missing format both become empty strings, so OutputSize and
        // OutputFormat are always present.
        String outputSize = options.getOutputSizeOption() != null ? options.getOutputSizeOption() : "";
        // The format goes from export file type to image format to extension, with dots removed as
        // in the import event.
        String outputFormat = exportOptions.containsValue(EIOptionsKey.KImageFormat) ?
                ImageOptions.getExtensionByFormat(ImageOptions.getFormatFromEIFileType(exportOptions.getFileType(EIOptionsKey.KImageFormat))).replaceAll("\\.", "")
                : "";
        String destinationOption = "";

        // A null option, or one outside the four handled cases, leaves ExportDestination empty.
        EExportOption exportOption = options.getExportOption();
        if (exportOption != null)
        {
            switch (exportOption)
            {
                case KSaveAsCopy:
                    destinationOption = "SaveAsCopy";
                    break;

                case KModifyOriginal:
                    destinationOption = "ModifyOriginal";
                    break;

                case KOpenIn:
                    destinationOption = "OpenIn";
                    break;

                case KCopyToClipboard:
                    destinationOption = "CopyToClipboard";
                    break;

                default:
                    break;
            }
        }

        params.putInt("Session", Settings.getLastSessionId(activity, -1));
        params.putString("ExportSource", "ExportPanel");
        params.putString("OutputSize", outputSize);
        params.putString("OutputFormat", outputFormat);
        params.putString("ExportDestination", destinationOption);
        // This builder writes only Success as the export status.
        params.putString("ExportStatus", "Success");

        // LongSide is added only for CustomSize. Explicit width and height are used only when both
        // are set, otherwise the activity's image size; e.g. 1200x1800 gives 1800.
        if (outputSize.equals("CustomSize"))
        {
            int outputWidth = 0;
            int outputHeight = 0;
            if (exportOptions.containsValue(EIOptionsKey.KImageWidth) && exportOptions.containsValue(EIOptionsKey.KImageHeight))
            {
                outputWidth = exportOptions.getInt(EIOptionsKey.KImageWidth);
                outputHeight = exportOptions.getInt(EIOptionsKey.KImageHeight);
            }
            else
            {
                outputWidth = activity.getImageWidth();
                outputHeight = activity.getImageHeight();
            }
            int longSide = Math.max(outputWidth, outputHeight);
            params.putInt("LongSide", longSide);
        }

        return new AnalyticsEvent(TRAnalyticsEvents.TRAnalyticsEventExport, params);
    }

    /**
     * Each public static create method has this shape. It returns null while analytics is disabled
     * or the inherited instance is null, so callers must handle null. Otherwise it casts that
     * instance to this class, which throws ClassCastException if it is another creator type, and
     * calls the matching protected builder.
     */
    public static AnalyticsEvent createContinueEvent(int sessionId, ERestoreSessionSource source)
    {
        if (AnalyticsManager.isAnalyticsEnabled() && (instance != null))
        {
            return ((TRAnalyticsEventCreator) instance).createContinueEventImpl(sessionId, source);
        }

        return null;
    }

    protected AnalyticsEvent createContinueEventImpl(int sessionId, ERestoreSessionSource source)
    {
        // Only KContinueButton maps to ContinueButton; every other source, null included, is
        // reported as ContextMenu.
        String continueSource = source == ERestoreSessionSource.KContinueButton ? "ContinueButton" : "ContextMenu";
        Bundle params = new Bundle();
        params.putInt("Session", sessionId);
        params.putString("ContinueEditingSource", continueSource);
        return new AnalyticsEvent(TRAnalyticsEvents.TRAnalyticsEventContinueEditing, params);
    }

    /**
     * Same as the six-argument form with goButtonWasPressed false.
     */
    public static AnalyticsEvent createEditEvent(PhotoEditorActivity activity, int toolType, int subToolId, int processingMode, UTapAction tapAction)
    {
        return createEditEvent(activity, toolType, subToolId, processingMode, tapAction, false);
    }

    public static AnalyticsEvent createEditEvent(PhotoEditorActivity activity, int toolType, int subToolId, int processingMode, UTapAction tapAction, boolean goButtonWasPressed)
    {
        if (AnalyticsManager.isAnalyticsEnabled() && (instance != null))
        {
            return ((TRAnalyticsEventCreator) instance).createEditEventImpl(activity, toolType, subToolId, processingMode, tapAction, goButtonWasPressed);
        }

        return null;
    }

    /**
     * toolType picks the toolkit label and subToolId the tool label. TargetMode is written only
     * for toolType 3 and 23, ActionType also needs a non-null tapAction, and
     * ObjectAwareAlgorithmStatus is written only for toolType 3.
     */
    protected AnalyticsEvent createEditEventImpl(PhotoEditorActivity activity, int toolType, int subToolId, int processingMode, UTapAction tapAction, boolean goButtonWasPressed)
    {
        final int sessionId = Settings.getLastSessionId(activity, -1);
        final boolean enabled = Settings.getOARetouchEnabled(activity);

        final String tkType = getToolkit(toolType);
        final String tType = getTool(subToolId, goButtonWasPressed);
        // subToolId goes in as getTapAction's toolType argument, so the action label depends on
        // the sub-tool code, not the toolkit.
        final String aType = getTapAction(tapAction, subToolId);
        // Only processingMode 2 is AUTO; any other value is MANUAL.
        final String pMode = (processingMode == 2) ? "AUTO" : "MANUAL";
        final String aAlgorithmEnabled = enabled ? "Enabled" : "Disabled";

        Bundle params = new Bundle();
        params.putInt("Session", sessionId);
        params.putString("Toolkit", tkType);
        params.putString("ToolName", tType);
        if(toolType == 3 || toolType == 23)
        {
            params.putString("TargetMode", pMode);
            if (tapAction != null)
                params.putString("ActionType", aType);
        }
        if(toolType == 3)
        {
            params.putString("ObjectAwareAlgorithmStatus", aAlgorithmEnabled);
        }

        return new AnalyticsEvent(TRAnalyticsEvents.TRAnalyticsEventEdit, params);
    }

    public static AnalyticsEvent createHistoryEvent(PhotoEditorActivity activity, String eventName, int toolType, int subToolId)
    {
        if (AnalyticsManager.isAnalyticsEnabled() && (instance != null))
        {
            return ((TRAnalyticsEventCreator) instance).createHistoryEventImpl(activity, eventName, toolType, subToolId);
        }

        return null;
    }

    /**
     * Uses the caller's eventName unchanged, with the same label lookups as an edit event but no
     * go-button override.
     */
    protected AnalyticsEvent createHistoryEventImpl(PhotoEditorActivity activity, String eventName, int toolType, int subToolId)
    {
        final int sessionId = Settings.getLastSessionId(activity, -1);

        final String tkType = getToolkit(toolType);
        final String tType = getTool(subToolId, false);

        Bundle params = new Bundle();
        params.putInt("Session", sessionId);
        params.putString("Toolkit", tkType);
        params.putString("ToolName", tType);

        return new AnalyticsEvent(eventName, params);
    }

    public static AnalyticsEvent createEditModeChangedEvent(PhotoEditorActivity activity, int toolType, int subToolId, int processingMode)
    {
        if (AnalyticsManager.isAnalyticsEnabled() && (instance != null))
        {
            return ((TRAnalyticsEventCreator) instance).createEditModeChangedEventImpl(activity, toolType, subToolId, processingMode);
        }

        return null;
    }

    /**
     * Differs from the edit event in its name and in writing only TargetMode for toolkits 3 and
     * 23.
     */
    protected AnalyticsEvent createEditModeChangedEventImpl(PhotoEditorActivity activity, int toolType, int subToolId, int processingMode)
    {
        final int sessionId = Settings.getLastSessionId(activity, -1);

        final String tkType = getToolkit(toolType);
        final String tType = getTool(subToolId, false);
        final String pMode = (processingMode == 2) ? "AUTO" : "MANUAL";

        Bundle params = new Bundle();
        params.putInt("Session", sessionId);
        params.putString("Toolkit", tkType);
        params.putString("ToolName", tType);
        if(toolType == 3 || toolType == 23)
        {
            params.putString("TargetMode", pMode);
        }

        return new AnalyticsEvent(TRAnalyticsEvents.TRAnalyticsEventRetouchEditModeChanged, params);
    }

    public static AnalyticsEvent createObjectAwareAlgorithmModeChangedEvent(PhotoEditorActivity activity, int toolType, int subToolId, int processingMode)
    {
        if (AnalyticsManager.isAnalyticsEnabled() && (instance != null))
        {
            return ((TRAnalyticsEventCreator) instance).createObjectAwareAlgorithmModeChangedEventImpl(activity, toolType, subToolId, processingMode);
        }

        return null;
    }

    /**
     * Writes TargetMode and the current object-aware setting for toolkits 3 and 23, so unlike the
     * edit event, toolkit 23 also gets the setting here.
     */
    protected AnalyticsEvent createObjectAwareAlgorithmModeChangedEventImpl(PhotoEditorActivity activity, int toolType, int subToolId, int processingMode)
    {
        final int sessionId = Settings.getLastSessionId(activity, -1);

        final String tkType = getToolkit(toolType);
        final String tType = getTool(subToolId, false);
        final String pMode = (processingMode == 2) ? "AUTO" : "MANUAL";
        final boolean enabled = Settings.getOARetouchEnabled(activity);
        final String aAlgorithmEnabled = enabled ? "Enabled" : "Disabled";

        Bundle params = new Bundle();
        params.putInt("Session", sessionId);
        params.putString("Toolkit", tkType);
        params.putString("ToolName", tType);
        if(toolType == 3 || toolType == 23)
        {
            params.putString("TargetMode", pMode);
            params.putString("ObjectAwareAlgorithmStatus", aAlgorithmEnabled);
        }

        return new AnalyticsEvent(TRAnalyticsEvents.TRAnalyticsEventObjectAwareAlgorithmModeChanged, params);
    }

    public static AnalyticsEvent createOpenAsPano360Event(PhotoEditorActivity activity, boolean selected)
    {
        if (AnalyticsManager.isAnalyticsEnabled() && (instance != null))
        {
            return ((TRAnalyticsEventCreator) instance).createOpenAsPano360EventImpl(activity, selected);
        }

        return null;
    }

    protected AnalyticsEvent createOpenAsPano360EventImpl(PhotoEditorActivity activity, boolean selected)
    {
        final int sessionId = Settings.getLastSessionId(activity, -1);

        final String selectedStr = selected ? "YES" : "NO";

        Bundle params = new Bundle();
        params.putInt("Session", sessionId);
        params.putString("UserSelectedOpenAsPano360", selectedStr);

        return new AnalyticsEvent(TRAnalyticsEvents.TRAnalyticsEventOpenAsPano360, params);
    }

    public static AnalyticsEvent createReviewEvent(String source)
    {
        if (AnalyticsManager.isAnalyticsEnabled() && (instance != null))
        {
            return ((TRAnalyticsEventCreator) instance).createReviewEventImpl(source);
        }

        return null;
    }

    /**
     * Has no Session parameter; source is stored as given.
     */
    protected AnalyticsEvent createReviewEventImpl(String source)
    {
        Bundle params = new Bundle();
        params.putString("LeaveReviewSource", source);
        return new AnalyticsEvent(TRAnalyticsEvents.TRAnalyticsEventLeaveReview, params);
    }

    public static AnalyticsEvent createEvent(String eventName)
    {
        if (AnalyticsManager.isAnalyticsEnabled() && (instance != null))
        {
            return ((TRAnalyticsEventCreator) instance).createEventImpl(eventName);
        }

        return null;
    }

    /**
     * The event carries a null parameter bundle, not an empty one.
     */
    protected AnalyticsEvent createEventImpl(String eventName)
    {
        return new AnalyticsEvent(eventName, null);
    }


    /**
     * Gives a label only for sub-tools 64, 32 and 20, which getTool names Brush, Lasso and Line.
     * KNoAction gives BrushRemoval, KRetouch SpotRemoval, the three line actions LineRemoval and
     * KBlur BlurRemoval; a null action, another sub-tool or another action gives an empty string.
     */
    private String getTapAction(UTapAction tapAction, int toolType)
    {
        final String aType = "";
        if((tapAction == null) || ((toolType != 64) && (toolType != 32) && (toolType != 20)))
        {
            return aType;
        }

        if (tapAction == UTapAction.KNoAction)
            return "BrushRemoval";
        if (tapAction == UTapAction.KRetouch)
            return "SpotRemoval";
        else if ((tapAction == UTapAction.KLineRetouch) || (tapAction == UTapAction.KAutoLineSearch) || (tapAction == UTapAction.KManualLineSearch))
            return "LineRemoval";
        else if (tapAction == UTapAction.KBlur)
            return "BlurRemoval";

        return aType;
    }

    /**
     * The go-button flag overrides the sub-tool; otherwise 64 and 66 both give Brush, and an
     * unlisted id gives an empty string.
     */
    private String getTool(int subToolId, boolean goButtonWasPressed)
    {
        final String tType = "";
        if(goButtonWasPressed)
        {
            return "GoButtonPressed";
        }

        switch (subToolId)
        {
            case (64) :
            case (66) :
            {
                return "Brush";
            }
            case (65) : return "Eraser";
            case (71) : return "Search";
            case (32) : return "Lasso";
            case (22) : return "Segment";
            case (20) : return "Line";
            case (70) : return "Reapply";
            case (68) : return "Restore";
        }
        return tType;
    }

    /**
     * Unlisted toolkit codes give an empty Toolkit value.
     */
    private String getToolkit(int toolType)
    {
        final String tkType = "";
        switch(toolType)
        {
            case (3) : return "Objects";
            case (4) : return "Meshes";
            case (6) : return "CloneStamp";
            case (23) : return "Lines";
        }
        return tkType;
    }
}
