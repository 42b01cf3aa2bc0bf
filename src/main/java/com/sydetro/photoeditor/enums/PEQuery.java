package com.sydetro.photoeditor.enums;

/**
 * Class for all the queries which can be made to the engine.
 *
 * Each query gets a sequential ID in order of declaration.
 */
public class PEQuery {

    /**
     * Default query value.
     */
    public static final PEQuery KNoQuery = new PEQuery();

    /**
     * Get information about current Edit tool.
     */
    public static final PEQuery KGetEditTool = new PEQuery();

    /**
     * Get information about current Brush size.
     */
    public static final PEQuery KGetBrushSize = new PEQuery();

    /**
     * Get information about maximum number of Image Textures.
     */
    public static final PEQuery KGetMaxImageTextures = new PEQuery();

    /**
     * Get information about maximum Megapixels count.
     */
    public static final PEQuery KGetMaxMegapixels = new PEQuery();

    /**
     * Get information about current number of utilized Image Textures.
     */
    public static final PEQuery KGetCurrentPoolImageTextures = new PEQuery();

    /**
     * Check if picture has a changed area.
     */
    public static final PEQuery KHasChangedArea = new PEQuery();

    /**
     * Check if undo action is possible.
     */
    public static final PEQuery KIsUndoPossible = new PEQuery();

    /**
     * Check if redo action is possible.
     */
    public static final PEQuery KIsRedoPossible = new PEQuery();

    /**
     * Get number of undo steps.
     */
    public static final PEQuery KGetNumUndoSteps = new PEQuery();

    /**
     * Get number of redo steps.
     */
    public static final PEQuery KGetNumRedoSteps = new PEQuery();

    /**
     * Check if Global History is non-empty.
     */
    public static final PEQuery KIsGlobalHistoryNonEmpty = new PEQuery();

    /**
     * Check if current picture is identical to it's original.
     */
    public static final PEQuery KIsIdenticalToOriginal = new PEQuery();

    /**
     * Get information about Tap size.
     */
    public static final PEQuery KGetTapSize = new PEQuery();

    /**
     * Get information about Brush opacity.
     */
    public static final PEQuery KGetBrushOpacity = new PEQuery();

    /**
     * Get information about Brush smoothness.
     */
    public static final PEQuery KGetBrushSmoothness = new PEQuery();

    /**
     * Get information about current Cloning Stamp mirror.
     */
    public static final PEQuery KGetCloneStampMirror = new PEQuery();

    /**
     * Get information about mask of current Cloning Stamp mode.
     */
    public static final PEQuery KGetCloneStampMask = new PEQuery();

    /**
     * Get information about current Cloning mode.
     */
    public static final PEQuery KGetCloningMode = new PEQuery();

    /**
     * Get information about current Selection.
     */
    public static final PEQuery KGetHasSelection = new PEQuery();

    /**
     * Get information about current Freezed area status.
     */
    public static final PEQuery KGetHasFreezedArea = new PEQuery();

    /**
     * Check if Freezed area is active.
     */
    public static final PEQuery KGetIsFreezedAreaActive = new PEQuery();

    /**
     * Get maximum Brush size limit.
     */
    public static final PEQuery KGetMaxBrushSize = new PEQuery();

    /**
     * Get current Retouch mode.
     */
    public static final PEQuery KGetRetouchMode = new PEQuery();

    /**
     * Get information about current mode of image segment extraction.
     */
    public static final PEQuery KGetExtractionMode = new PEQuery();

    /**
     * Get width of the moved object.
     */
    public static final PEQuery KGetMovedObjectWidth = new PEQuery();

    /**
     * Get height of the moved object.
     */
    public static final PEQuery KGetMovedObjectHeight = new PEQuery();

    /**
     * Get array of image levels.
     */
    public static final PEQuery KGetImageLevelsArray = new PEQuery();

    /**
     * Get information about the last used Retouch Filter.
     */
    public static final PEQuery KGetOldRetouchFilter = new PEQuery();

    /**
     * Get width of the anticrop image.
     */
    public static final PEQuery KGetAnticropImageWidth = new PEQuery();

    /**
     * Get height of the anticrop image.
     */
    public static final PEQuery KGetAnticropImageHeight = new PEQuery();

    /**
     * Get angle of the anticrop image.
     */
    public static final PEQuery KGetAnticropImageAngle = new PEQuery();

    /**
     * Get uncrop state.
     */
    public static final PEQuery KGetUncropState = new PEQuery();

    /**
     * Get state of Move Object.
     */
    public static final PEQuery KGetMoveObjectState = new PEQuery();

    /**
     * Get value for previously set editing instrument (action).
     */
    public static final PEQuery KGetToolValue = new PEQuery();

    /**
     * Get default values for previously set editing instrument (action).
     */
    public static final PEQuery KGetDefaultToolValue = new PEQuery();

    /**
     * Get current Cloning Stamp mode.
     */
    public static final PEQuery KGetCloneStampMode = new PEQuery();

    /**
     * Check if the source of Cloning Stamp was already selected.
     */
    public static final PEQuery KGetCloneStampSourceSelected = new PEQuery();

    /**
     * Check if there is a changed area on image.
     */
    public static final PEQuery KCheckChangedAreaPresence = new PEQuery();

    /**
     * Get information about horizontal centering point which is utilised by Main Menu.
     */
    public static final PEQuery KGetMainMenuHidedCenterX = new PEQuery();

    /**
     * Get Left Top frame's position.
     */
    public static final PEQuery KGetFrameLeftTop = new PEQuery();

    /**
     * Get history size.
     */
    public static final PEQuery KGetHistorySize = new PEQuery();

    /**
     * Check if expansion files exist.
     */
    public static final PEQuery KIsExpansionFilesExist = new PEQuery();

    /**
     * Get type of position in a point on viewport.
     **/
    public static final PEQuery KGetPositionType = new PEQuery();

    /**
     * Check if point is on vertical or horizontal scrollbar.
     */
    public static final PEQuery KIsPointOnScrollbars = new PEQuery();

    /**
     * Get zoom value needed to fit image on screen.
     */
    public static final PEQuery KGetFitImageScale = new PEQuery();

    /**
     * Check whether it is possible to operate with crop frame.
     */
    public static final PEQuery KCanOperateWithCrop = new PEQuery();

    /**
     * Get current angle of perspective grid.
     */
    public static final PEQuery KGetPerspectiveAngle = new PEQuery();

    /**
     * Get crop grid index.
     */
    public static final PEQuery KGetCropGridIndex = new PEQuery();

    /**
     * Check if crop frame should be drawn.
     */
    public static final PEQuery KIsCropFrameVisible = new PEQuery();

    /**
     * Check if drawing outside crop frame is enabled.
     */
    public static final PEQuery KIsDrawOutsideCropFrameEnabled = new PEQuery() ;

    /**
     * Check if move/brush switcher is required.
     */
    public static final PEQuery KIsMoveBrushSwitcherRequired = new PEQuery() ;

    /**
     * Check if ruler tool is enabled.
     */
    public static final PEQuery KIsRulerToolEnabled = new PEQuery();

    /**
     * Check if free ratio is activated.
     */
    public static final PEQuery KIsCropRatioFree = new PEQuery();

    /**
     * Check if original image ratio is activated.
     */
    public static final PEQuery KIsCropRatioOriginal = new PEQuery();

    /**
     * Check if crop area is selected.
     */
    public static final PEQuery KIsCropAreaSelected = new PEQuery();

    /**
     * Get rectangle area which represents actual size of crop frame.
     */
    public static final PEQuery KGetCropArea = new PEQuery();

    /**
     * Check if crop frame has max possible available size.
     */
    public static final PEQuery KIsMaxCropArea = new PEQuery();

    /**
     * Get current aspect ratio value of Axis X.
     */
    public static final PEQuery KGetCropRatioX = new PEQuery();

    /**
     * Get current aspect ratio value of Axis Y.
     */
    public static final PEQuery KGetCropRatioY = new PEQuery();

    /**
     * Calculate height of the crop frame.
     */
    public static final PEQuery KCalcCropHeight = new PEQuery() ;

    /**
     * Calculate width of the crop frame.
     */
    public static final PEQuery KCalcCropWidth = new PEQuery() ;

    /**
     * Check if uncrop is enabled.
     */
    public static final PEQuery KIsUncropEnabled = new PEQuery();

    /**
     * Get segment which represents 'horizon' line drawn by ruler tool.
     */
    public static final PEQuery KGetHorizonSegment = new PEQuery();

    /**
     * Get current crop Snap Mode.
     */
    public static final PEQuery KGetCropSnapMode = new PEQuery();

    /**
     * Get width of wires line.
     */
    public static final PEQuery KGetWireThickness = new PEQuery();

    /**
     * Get current set wire ID.
     */
    public static final PEQuery KGetCurrentWireId = new PEQuery();

    /**
     * Get current projection expand value.
     */
    public static final PEQuery KGetProjExpandValue = new PEQuery();

    /**
     * Get value of time for scale animation
     */
    public static final PEQuery KGetScaleAnimationDuration = new PEQuery();

    /**
     * These constants have no doc comments, but they still take their IDs from declaration
     * position: KGetActiveSessionId is 69, KGetLastSessionId 70 and KGetRestoredLastUndoIndex 71.
     * A new constant must be appended after KHasChanges. Inserting one earlier shifts every later
     * ID by one and breaks the numbering that fromInt and stringName rely on.
     */
    public static final PEQuery KGetActiveSessionId = new PEQuery();
    public static final PEQuery KGetLastSessionId = new PEQuery();
    public static final PEQuery KGetRestoredLastUndoIndex = new PEQuery();

    /**
     * Declared 73rd, so its ID is 72.
     */
    public static final PEQuery KAnyTouchInAction = new PEQuery();

    /**
     * Declared last, so its ID is 73, the upper bound of both lookup tables below.
     */
    public static final PEQuery KHasChanges = new PEQuery();


    /**
     * Object' unique sequence ID.
     * Incremented for every creating object.
     */
    @SuppressWarnings("NonFinalStaticVariableUsedInClassInitialization")
    private final int mId;

    /**
     * Simple counter for objects' IDs.
     */
    private static int sCounter = 0;


    /**
     * Creates PEQuery object from its integer value.
     * @param value int value of PEQuery object.
     * @return Resulting PEQuery object.
     */
    public static PEQuery fromInt(final int value) {
        // Case n must return the constant declared n-th, counting from zero, because the
        // constructor assigns IDs in declaration order. Then fromInt(q.getId()) returns q for
        // every constant. For example, KGetCropArea is the 57th field declared, so its ID and its
        // case are both 56. Adding a constant means adding a case here and in stringName with the
        // next free number.
        switch (value) {
            // KNoQuery is declared first and so holds ID 0.
            case 0: return KNoQuery;
            case 1: return KGetEditTool;
            case 2: return KGetBrushSize;
            case 3: return KGetMaxImageTextures;
            case 4: return KGetMaxMegapixels;
            case 5: return KGetCurrentPoolImageTextures;
            case 6: return KHasChangedArea;
            case 7: return KIsUndoPossible;
            case 8: return KIsRedoPossible;
            case 9: return KGetNumUndoSteps;
            case 10: return KGetNumRedoSteps;
            case 11: return KIsGlobalHistoryNonEmpty;
            case 12: return KIsIdenticalToOriginal;
            case 13: return KGetTapSize;
            case 14: return KGetBrushOpacity;
            case 15: return KGetBrushSmoothness;
            case 16: return KGetCloneStampMirror;
            case 17: return KGetCloneStampMask;
            case 18: return KGetCloningMode;
            case 19: return KGetHasSelection;
            case 20: return KGetHasFreezedArea;
            case 21: return KGetIsFreezedAreaActive;
            case 22: return KGetMaxBrushSize;
            case 23: return KGetRetouchMode;
            case 24: return KGetExtractionMode;
            case 25: return KGetMovedObjectWidth;
            case 26: return KGetMovedObjectHeight;
            case 27: return KGetImageLevelsArray;
            case 28: return KGetOldRetouchFilter;
            case 29: return KGetAnticropImageWidth;
            case 30: return KGetAnticropImageHeight;
            case 31: return KGetAnticropImageAngle;
            case 32: return KGetUncropState;
            case 33: return KGetMoveObjectState;
            case 34: return KGetToolValue ;
            case 35: return KGetDefaultToolValue;
            case 36: return KGetCloneStampMode;
            case 37: return KGetCloneStampSourceSelected;
            case 38: return KCheckChangedAreaPresence;
            case 39: return KGetMainMenuHidedCenterX;
            case 40: return KGetFrameLeftTop ;
            case 41: return KGetHistorySize;
            case 42: return KIsExpansionFilesExist;
            case 43: return KGetPositionType;
            case 44: return KIsPointOnScrollbars;
            case 45: return KGetFitImageScale;
            case 46: return KCanOperateWithCrop;
            case 47: return KGetPerspectiveAngle;
            case 48: return KGetCropGridIndex;
            case 49: return KIsCropFrameVisible;
            case 50: return KIsDrawOutsideCropFrameEnabled;
            case 51: return KIsMoveBrushSwitcherRequired;
            case 52: return KIsRulerToolEnabled;
            case 53: return KIsCropRatioFree;
            case 54: return KIsCropRatioOriginal;
            case 55: return KIsCropAreaSelected;
            case 56: return KGetCropArea;
            case 57: return KIsMaxCropArea;
            case 58: return KGetCropRatioX;
            case 59: return KGetCropRatioY;
            case 60: return KCalcCropHeight;
            case 61: return KCalcCropWidth;
            case 62: return KIsUncropEnabled;
            case 63: return KGetHorizonSegment;
            case 64: return KGetCropSnapMode;
            case 65: return KGetWireThickness;
            case 66: return KGetCurrentWireId;
            case 67: return KGetProjExpandValue;
            case 68: return KGetScaleAnimationDuration;

            // The range continues with no gaps: every number from 0 to 73 has exactly one case.
            case 69: return KGetActiveSessionId;
            case 70: return KGetLastSessionId;
            case 71: return KGetRestoredLastUndoIndex;

            case 72: return KAnyTouchInAction;

            case 73: return KHasChanges;

            // Values below 0 or above 73 throw rather than returning null or KNoQuery. A caller
            // passing an unchecked integer must handle IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Cannot create enum object from given int value " + String.valueOf(value));
        }
    }

    /**
     * Get a name of PEQuery element from its Integer value.
     * @param id value of needed PEQuery element.
     * @return String representation of given PEQuery name.
     */
    public static String stringName(final int id) {
        // This table is kept in step with fromInt by hand: each case returns the field name of the
        // constant with that ID. A mismatch would not fail at compile time or run time; toString
        // would just print the wrong name beside the right number.
        switch (id) {
            case 0: return "KNoQuery";
            case 1: return "KGetEditTool";
            case 2: return "KGetBrushSize";
            case 3: return "KGetMaxImageTextures";
            case 4: return "KGetMaxMegapixels";
            case 5: return "KGetCurrentPoolImageTextures";
            case 6: return "KHasChangedArea";
            case 7: return "KIsUndoPossible";
            case 8: return "KIsRedoPossible";
            case 9: return "KGetNumUndoSteps";
            case 10: return "KGetNumRedoSteps";
            case 11: return "KIsGlobalHistoryNonEmpty";
            case 12: return "KIsIdenticalToOriginal";
            case 13: return "KGetTapSize";
            case 14: return "KGetBrushOpacity";
            case 15: return "KGetBrushSmoothness";
            case 16: return "KGetCloneStampMirror";
            case 17: return "KGetCloneStampMask";
            case 18: return "KGetCloningMode";
            case 19: return "KGetHasSelection";
            case 20: return "KGetHasFreezedArea";
            case 21: return "KGetIsFreezedAreaActive";
            case 22: return "KGetMaxBrushSize";
            case 23: return "KGetRetouchMode";
            case 24: return "KGetExtractionMode";
            case 25: return "KGetMovedObjectWidth";
            case 26: return "KGetMovedObjectHeight";
            case 27: return "KGetImageLevelsArray";
            case 28: return "KGetOldRetouchFilter";
            case 29: return "KGetAnticropImageWidth";
            case 30: return "KGetAnticropImageHeight";
            case 31: return "KGetAnticropImageAngle";
            case 32: return "KGetUncropState";
            case 33: return "KGetMoveObjectState";
            case 34: return "KGetToolValue";
            case 35: return "KGetDefaultToolValue";
            case 36: return "KGetCloneStampMode";
            case 37: return "KGetCloneStampSourceSelected";
            case 38: return "KCheckChangedAreaPresence";
            case 39: return "KGetMainMenuHidedCenterX";
            case 40: return "KGetFrameLeftTop";
            case 41: return "KGetHistorySize";
            case 42: return "KIsExpansionFilesExist";
            case 43: return "KGetPositionType";
            case 44: return "KIsPointOnScrollbars";
            case 45: return "KGetFitImageScale";
            case 46: return "KCanOperateWithCrop";
            case 47: return "KGetPerspectiveAngle";
            case 48: return "KGetCropGridIndex";
            case 49: return "KIsCropFrameVisible";
            case 50: return "KIsDrawOutsideCropFrameEnabled";
            case 51: return "KIsMoveBrushSwitcherRequired";
            case 52: return "KIsRulerToolEnabled";
            case 53: return "KIsCropRatioFree";
            case 54: return "KIsCropRatioOriginal";
            case 55: return "KIsCropAreaSelected";
            case 56: return "KGetCropArea";
            case 57: return "KIsMaxCropArea";
            case 58: return "KGetCropRatioX";
            case 59: return "KGetCropRatioY";
            case 60: return "KCalcCropHeight";
            case 61: return "KCalcCropWidth";
            case 62: return "KIsUncropEnabled";
            case 63: return "KGetHorizonSegment";
            case 64: return "KGetCropSnapMode";
            case 65: return "KGetWireThickness";
            case 66: return "KGetCurrentWireId";
            case 67: return "KGetProjExpandValue";
            case 68: return "KGetScaleAnimationDuration";
            case 69: return "KGetActiveSessionId";
            case 70: return "KGetLastSessionId";
            case 71: return "KGetRestoredLastUndoIndex";
            case 72: return "KAnyTouchInAction";
            case 73: return "KHasChanges";
            // Unknown IDs throw here as well, and toString passes that exception on.
            default:
                throw new IllegalArgumentException("Cannot get enum name from given id " + String.valueOf(id));
        }
    }


    /**
     * Create new PEQuery instance.
     */
    protected PEQuery() {
        // Post-increment hands out the current count and then advances it, so KNoQuery gets 0,
        // KGetEditTool 1, and so on. Static fields initialise in textual order, so every constant
        // above is built while sCounter still holds its default of zero. The explicit zero
        // initializer on sCounter runs only after all of them. The constants are created during
        // class initialisation, which the JVM performs once, so no two of them can receive the
        // same ID.
        this.mId = sCounter++;
    }


    /**
     * Get unique object ID.
     * @return ID of this object.
     */
    public int getId() {
        // The ID is the same integer that fromInt and stringName accept, so it round-trips:
        // KHasChanges.getId() is 73, and fromInt(73) returns KHasChanges.
        return this.mId;
    }


    /**
     * Produces the name followed by the ID in parentheses, e.g. "KGetCropArea (56)". The name
     * comes from stringName, so this throws IllegalArgumentException for any ID that has no case
     * there.
     */
    @Override
    public String toString() {
        return stringName(this.mId) + " (" + String.valueOf(this.mId) + ")";
    }
}
