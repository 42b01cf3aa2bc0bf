/*
 * Defines a fixed set of named action constants that act like an enum but are single shared
 * objects of one ordinary class, each holding an integer id. The constructor reads and bumps a
 * static counter, so the constants get ids 0, 1, 2 and onward in the exact order they are
 * declared, from KNoAction at 0 to KCheckPointSaved at 170. fromInt turns an id back into its
 * constant and stringName turns an id into the constant's field name. Both use switch tables
 * written by hand, and these must list cases in the same order as the declarations. getId exposes
 * the id, and toString joins the name from stringName with the id, so a constant can travel as a
 * plain int and be restored or printed later. Because this is not a Java enum, there is no
 * values(), ordinal() or valueOf(); the id and the two switch tables do that lookup instead.
 */
package com.sydetro.photoeditor.enums;

//typical enum class
public class UAction {
    /**
     * Class initialization runs these field initializers top to bottom, and each constructor call
     * takes the current counter value as its id. KNoAction therefore gets 0, the next constant
     * gets 1, and each later one gets the previous id plus one. The position in this list is the
     * id. Moving, deleting or inserting a constant anywhere except after the last one shifts the
     * id of every constant that follows it. Until both switches are renumbered, fromInt and
     * stringName then map those ids to the wrong objects and names.
     */
    public static final UAction KNoAction = new UAction();
    public static final UAction KChooseActiveMenu = new UAction();
    public static final UAction KChooseOpenMenu = new UAction();
    public static final UAction KChooseSaveMenu = new UAction();
    public static final UAction KChooseSettingsMenu = new UAction();
    public static final UAction KChooseAboutMenu = new UAction();
    public static final UAction KGetInterfaceParameter = new UAction();
    public static final UAction KSetMainMenuVisible = new UAction();
    public static final UAction KGetMainMenuRadius = new UAction();
    /**
     * Worked example of the numbering: this is the tenth constructor call, so it gets id 9.
     * fromInt(9) returns this same object, stringName(9) returns "KApplyChanges", and toString
     * gives "KApplyChanges (9)".
     */
    public static final UAction KApplyChanges = new UAction();
    public static final UAction KShowApplyButton = new UAction();
    public static final UAction KHideApplyButton = new UAction();
    public static final UAction KShowResetButton = new UAction();
    public static final UAction KHideResetButton = new UAction();
    public static final UAction KShowBrushModePannel = new UAction();
    public static final UAction KHideBrushModePannel = new UAction();
    public static final UAction KShowGoButton = new UAction();
    public static final UAction KHideGoButton = new UAction();
    public static final UAction KShowFindFenceButton = new UAction();
    public static final UAction KShowHideFenceButton = new UAction();
    public static final UAction KGetFenceThickness = new UAction();
    public static final UAction KShowMeshNotFoundMessage = new UAction();
    public static final UAction KShowMeshFoundMessage = new UAction();
    public static final UAction KStartLookingForMeshesAnimation = new UAction();
    public static final UAction KHideMeshAnimation = new UAction();
    public static final UAction KAllowToOfferMeshesSearchOn360Pano = new UAction();
    public static final UAction KShowBackgroundColorSelector = new UAction();
    public static final UAction KHideBackgroundColorSelector = new UAction();
    public static final UAction KShowSelectionBrush = new UAction();
    public static final UAction KHideSelectionBrush = new UAction();
    public static final UAction KEnableSelectionEraser = new UAction();
    public static final UAction KDisableSelectionEraser = new UAction();
    public static final UAction KEnableRevertoBrush = new UAction();
    public static final UAction KDisableRevertoBrush = new UAction();
    public static final UAction KShowReapplyBrush = new UAction();
    public static final UAction KHideReapplyBrush = new UAction();
    public static final UAction KCloneOverlayModeChanged = new UAction();
    public static final UAction KFreezedAreaActiveStateChanged = new UAction();
    public static final UAction KEditToolChanged = new UAction();
    public static final UAction KProcessRetouchNeeded = new UAction();
    public static final UAction KSetRenderMessageVisible = new UAction();
    public static final UAction KSetBlockScreenTouchesActive = new UAction();
    public static final UAction KNotifyProgress = new UAction();
    public static final UAction KCroppingInAction = new UAction();
    public static final UAction KRotatingInAction = new UAction();
    public static final UAction KCropRatioChanged = new UAction();
    public static final UAction KNewImageNeeded = new UAction();
    public static final UAction KSaveImageCutout = new UAction();
    public static final UAction KCurrentImageChanged = new UAction();
    public static final UAction KEffectsPreprocessNeeded = new UAction();
    public static final UAction KFacebookPressed = new UAction();
    public static final UAction KTwitterPressed = new UAction();
    public static final UAction KEMailPressed = new UAction();
    public static final UAction KResetVisible = new UAction();
    public static final UAction KSetDefaultParameters = new UAction();
    public static final UAction KNeedsBigMenu = new UAction();
    public static final UAction KNeedsSmallMenu = new UAction();
    public static final UAction KGetScreenWidth = new UAction();
    public static final UAction KGetScreenHeight = new UAction();
    public static final UAction KHideToolMenu = new UAction();
    public static final UAction KShowToolMenu = new UAction();
    public static final UAction KTexturePanelCreate = new UAction();
    public static final UAction KTexturePanelShow = new UAction();
    public static final UAction KTexturePanelHide = new UAction();
    public static final UAction KTexturePanelRemove = new UAction();
    public static final UAction KTextureSelected = new UAction();
    public static final UAction KTexturePanelChangeTex = new UAction();
    public static final UAction KTexturePanelLock = new UAction();
    public static final UAction KTexturePanelUnlock = new UAction();
    public static final UAction KGetSettingsParam = new UAction();
    public static final UAction KUseTwitter = new UAction();
    public static final UAction KSetHintOffset = new UAction();
    public static final UAction KGetMaxUncropSize = new UAction();
    public static final UAction KLoupePositionChanged = new UAction();
    public static final UAction KGetDrawShadowBackground = new UAction();
    public static final UAction KGetMaxOriginalSize = new UAction();
    public static final UAction KGetMaxLiquifyTextureSize = new UAction();
    public static final UAction KGetMaxTapSize = new UAction();
    public static final UAction KShouldReleaseOriginalImage = new UAction();
    public static final UAction KCloseAllComboboxes = new UAction();
    public static final UAction KCloseHistory = new UAction();
    public static final UAction KHideTooltip = new UAction();
    public static final UAction KIsHistoryExpanded = new UAction();
    public static final UAction KGetHistoryImageMaxSideSize = new UAction();
    public static final UAction KUsePreviewInHistory = new UAction();
    public static final UAction KGetLocale = new UAction();
    public static final UAction KOnSingleTap = new UAction();
    public static final UAction KGetSelectedCategory = new UAction();
    public static final UAction KGetGLElementPosition = new UAction();
    public static final UAction KGetGLElementSize = new UAction();
    public static final UAction KGetGLElementVisible = new UAction();
    public static final UAction KGetGLMenuPosition = new UAction();
    public static final UAction KGetGLMenuSize = new UAction();
    public static final UAction KGetGLMenuVisible = new UAction();
    /**
     * Midway through the list the rule still holds: this is the ninety-fifth declaration, so its
     * id is 94, and both fromInt(94) and stringName(94) resolve to it.
     */
    public static final UAction KStartMenuVisibilityChanging = new UAction();
    public static final UAction KGLMenuVisibilityChanged = new UAction();
    public static final UAction KGLElementClicked = new UAction();
    public static final UAction KLeftMenuVisible = new UAction();
    public static final UAction KRightMenuVisible = new UAction();
    public static final UAction KStartPartialApplySwitching = new UAction();
    public static final UAction KEndPartialApplySwitching = new UAction();
    public static final UAction KSetAnimationEnabled = new UAction();
    public static final UAction KUpdateMenu = new UAction();
    public static final UAction KGetMonitorWidth = new UAction();
    public static final UAction KGetMonitorHeight = new UAction();
    public static final UAction KPerspectiveAngleChanged = new UAction();
    public static final UAction KCropSnapOccurred = new UAction();
    public static final UAction KCropRotateStickOccurred = new UAction();
    public static final UAction KGlobalApplyChanges = new UAction();
    public static final UAction KSingleTapDemo = new UAction();
    public static final UAction KSetAppropriateWireThickness = new UAction();
    public static final UAction KSetCloneStampScale = new UAction();
    public static final UAction KSetCloneStampAngle = new UAction();
    public static final UAction KUndoProcessed = new UAction();
    public static final UAction KRedoProcessed = new UAction();
    public static final UAction KIsAppGoingToTerminate = new UAction();
    public static final UAction KImageWasClosed = new UAction();
    public static final UAction KSolidColorPicked = new UAction();
    public static final UAction KColorPickerDone = new UAction();
    public static final UAction KSetAppropriateExposure = new UAction();
    public static final UAction KSetAppropriateWarmth = new UAction();
    public static final UAction KSetAppropriateTint = new UAction();
    public static final UAction KSetAppropriateContrast = new UAction();
    public static final UAction KSetAppropriateSaturation = new UAction();
    public static final UAction KSetAppropriateClarity = new UAction();
    public static final UAction KSetAppropriateBlur = new UAction();
    public static final UAction KSetAppropriateDetails = new UAction();
    public static final UAction KSetAppropriateVibrance = new UAction();
    public static final UAction KSetAppropriateShadows = new UAction();
    public static final UAction KSetAppropriateHighlights = new UAction();
    public static final UAction KLayerWasCreated = new UAction();
    public static final UAction KLayerWasDeleted = new UAction();
    public static final UAction KOtherSourceLoaded = new UAction();
    public static final UAction KSetCurrentLayerIndex = new UAction();
    public static final UAction KGestureUndo = new UAction();
    public static final UAction KGestureRedo = new UAction();
    public static final UAction KNewWireIsSelected = new UAction();
    public static final UAction KNewFenceIsSelected = new UAction();
    public static final UAction KFirstTimeRetouchSelectionAtPos = new UAction();
    public static final UAction KCloneSourceWasSelectedAtPos = new UAction();
    public static final UAction KShowCloneSourceOptions = new UAction();
    public static final UAction KHideCloneSourceOptions = new UAction();
    public static final UAction KShowRetouchSelectionOptions = new UAction();
    public static final UAction KShowRetouchSourceOptions = new UAction();
    public static final UAction KShowColorFillPicker = new UAction();
    public static final UAction KHideColorFillPicker = new UAction();
    public static final UAction KSetHistoryReplayMode = new UAction();
    public static final UAction KGetHistoryReplayMode = new UAction();
    public static final UAction KIsMergeAllLayers = new UAction();
    public static final UAction KShowLinePopover = new UAction();
    public static final UAction KHideLinePopover = new UAction();
    public static final UAction KSetLineThicknessValue = new UAction();
    public static final UAction KTestManagerCloseCurrentSession = new UAction();
    public static final UAction KTestManagerRestoreLastSession = new UAction();
    public static final UAction KCanCurrentImageBePano = new UAction();
    public static final UAction KSetSwitchToPanoDialogVisible = new UAction();
    public static final UAction KAvailableMemoryMB = new UAction();
    public static final UAction KSetPanoSettingsForCurImage = new UAction();
    public static final UAction KGetPanoSettingsForCurImage = new UAction();
    public static final UAction KGetDisplayLayoutEstimate = new UAction();
    public static final UAction KTestManagerOnGoButtonPressed = new UAction();
    public static final UAction KHasNeuralEngineForML = new UAction();
    public static final UAction KGetMaxWidthToHeightRatio = new UAction();
    public static final UAction KAutoRetouchWillRun = new UAction();
    public static final UAction KPrepareSegmentationModel = new UAction();
    public static final UAction KPanoRotationStarted = new UAction();
    public static final UAction KPanoRotationEnded = new UAction();
    public static final UAction KFixAutoSelection = new UAction();
    public static final UAction KGetDisplayScaleRatio = new UAction();
    public static final UAction KOutOfSpaceCrashIsOccured = new UAction();
    /**
     * This is the last constant and the highest id, 170, which gives 171 constants in all with ids
     * 0 to 170 and no gaps. A constant appended after this one would get 171 from the counter, but
     * fromInt and stringName would throw for 171 until a case for it is added to each switch.
     */
    public static final UAction KCheckPointSaved = new UAction();

    /**
     * This counter is the shared source of ids for the constructor. Static initializers run in
     * textual order, so the constants above are created before this line runs. They therefore
     * count up from the field's default value of 0, not from this initializer. Once the last
     * constant has taken 170, this initializer runs and stores 0 in the field again. The increment
     * has no locking; the constants are created during static initialization, which the JVM
     * performs once per class.
     */
    private static int s_counter = 0;

    /**
     * Each instance keeps the id it was given at construction. The field is final, so the id never
     * changes, and fromInt, stringName and toString all depend on it. Instances are told apart by
     * this value or by reference, because equals and hashCode are the identity versions inherited
     * from Object.
     */
    private final int m_id;

    /**
     * Maps an id back to an existing shared constant rather than creating a new object, so the
     * result can be compared with == against the static fields. Calling this static method
     * triggers class initialization first, so the returned fields are already set. Valid input is
     * 0 to 170; for example, fromInt(46) returns KNewImageNeeded and fromInt(0) returns KNoAction.
     * The mapping is written out by hand rather than computed, so it matches getId only while the
     * cases follow declaration order.
     */
    public static UAction fromInt(int aId) {
        switch (aId) {
            // Case labels run from 0 upward in the same order as the field declarations, so the
            // case for n returns the (n+1)th declared constant. Keeping the two lists aligned is
            // what makes fromInt(c.getId()) return c for every constant c.
            case 0:
                return KNoAction;
            case 1:
                return KChooseActiveMenu;
            case 2:
                return KChooseOpenMenu;
            case 3:
                return KChooseSaveMenu;
            case 4:
                return KChooseSettingsMenu;
            case 5:
                return KChooseAboutMenu;
            case 6:
                return KGetInterfaceParameter;
            case 7:
                return KSetMainMenuVisible;
            case 8:
                return KGetMainMenuRadius;
            case 9:
                return KApplyChanges;
            // Checkpoint for alignment: id 10 is the eleventh declaration, KShowApplyButton, which
            // comes right after KApplyChanges at 9.
            case 10:
                return KShowApplyButton;
            case 11:
                return KHideApplyButton;
            case 12:
                return KShowResetButton;
            case 13:
                return KHideResetButton;
            case 14:
                return KShowBrushModePannel;
            case 15:
                return KHideBrushModePannel;
            case 16:
                return KShowGoButton;
            case 17:
                return KHideGoButton;
            case 18:
                return KShowFindFenceButton;
            case 19:
                return KShowHideFenceButton;
            case 20:
                return KGetFenceThickness;
            case 21:
                return KShowMeshNotFoundMessage;
            case 22:
                return KShowMeshFoundMessage;
            case 23:
                return KStartLookingForMeshesAnimation;
            case 24:
                return KHideMeshAnimation;
            case 25:
                return KAllowToOfferMeshesSearchOn360Pano;
            case 26:
                return KShowBackgroundColorSelector;
            case 27:
                return KHideBackgroundColorSelector;
            case 28:
                return KShowSelectionBrush;
            case 29:
                return KHideSelectionBrush;
            case 30:
                return KEnableSelectionEraser;
            case 31:
                return KDisableSelectionEraser;
            case 32:
                return KEnableRevertoBrush;
            case 33:
                return KDisableRevertoBrush;
            case 34:
                return KShowReapplyBrush;
            case 35:
                return KHideReapplyBrush;
            case 36:
                return KCloneOverlayModeChanged;
            case 37:
                return KFreezedAreaActiveStateChanged;
            case 38:
                return KEditToolChanged;
            case 39:
                return KProcessRetouchNeeded;
            case 40:
                return KSetRenderMessageVisible;
            case 41:
                return KSetBlockScreenTouchesActive;
            case 42:
                return KNotifyProgress;
            case 43:
                return KCroppingInAction;
            case 44:
                return KRotatingInAction;
            case 45:
                return KCropRatioChanged;
            case 46:
                return KNewImageNeeded;
            case 47:
                return KSaveImageCutout;
            case 48:
                return KCurrentImageChanged;
            case 49:
                return KEffectsPreprocessNeeded;
            case 50:
                return KFacebookPressed;
            case 51:
                return KTwitterPressed;
            case 52:
                return KEMailPressed;
            case 53:
                return KResetVisible;
            case 54:
                return KSetDefaultParameters;
            case 55:
                return KNeedsBigMenu;
            case 56:
                return KNeedsSmallMenu;
            case 57:
                return KGetScreenWidth;
            case 58:
                return KGetScreenHeight;
            case 59:
                return KHideToolMenu;
            case 60:
                return KShowToolMenu;
            case 61:
                return KTexturePanelCreate;
            case 62:
                return KTexturePanelShow;
            case 63:
                return KTexturePanelHide;
            case 64:
                return KTexturePanelRemove;
            case 65:
                return KTextureSelected;
            case 66:
                return KTexturePanelChangeTex;
            case 67:
                return KTexturePanelLock;
            case 68:
                return KTexturePanelUnlock;
            case 69:
                return KGetSettingsParam;
            case 70:
                return KUseTwitter;
            case 71:
                return KSetHintOffset;
            case 72:
                return KGetMaxUncropSize;
            case 73:
                return KLoupePositionChanged;
            case 74:
                return KGetDrawShadowBackground;
            case 75:
                return KGetMaxOriginalSize;
            case 76:
                return KGetMaxLiquifyTextureSize;
            case 77:
                return KGetMaxTapSize;
            case 78:
                return KShouldReleaseOriginalImage;
            case 79:
                return KCloseAllComboboxes;
            case 80:
                return KCloseHistory;
            case 81:
                return KHideTooltip;
            case 82:
                return KIsHistoryExpanded;
            case 83:
                return KGetHistoryImageMaxSideSize;
            case 84:
                return KUsePreviewInHistory;
            case 85:
                return KGetLocale;
            case 86:
                return KOnSingleTap;
            case 87:
                return KGetSelectedCategory;
            case 88:
                return KGetGLElementPosition;
            case 89:
                return KGetGLElementSize;
            case 90:
                return KGetGLElementVisible;
            case 91:
                return KGetGLMenuPosition;
            case 92:
                return KGetGLMenuSize;
            case 93:
                return KGetGLMenuVisible;
            case 94:
                return KStartMenuVisibilityChanging;
            case 95:
                return KGLMenuVisibilityChanged;
            case 96:
                return KGLElementClicked;
            case 97:
                return KLeftMenuVisible;
            case 98:
                return KRightMenuVisible;
            case 99:
                return KStartPartialApplySwitching;
            // Id 100 is KEndPartialApplySwitching, declared directly after
            // KStartPartialApplySwitching at 99. Pairs like this are adjacent in both the
            // declarations and the cases.
            case 100:
                return KEndPartialApplySwitching;
            case 101:
                return KSetAnimationEnabled;
            case 102:
                return KUpdateMenu;
            case 103:
                return KGetMonitorWidth;
            case 104:
                return KGetMonitorHeight;
            case 105:
                return KPerspectiveAngleChanged;
            case 106:
                return KCropSnapOccurred;
            case 107:
                return KCropRotateStickOccurred;
            case 108:
                return KGlobalApplyChanges;
            case 109:
                return KSingleTapDemo;
            case 110:
                return KSetAppropriateWireThickness;
            case 111:
                return KSetCloneStampScale;
            case 112:
                return KSetCloneStampAngle;
            case 113:
                return KUndoProcessed;
            case 114:
                return KRedoProcessed;
            case 115:
                return KIsAppGoingToTerminate;
            case 116:
                return KImageWasClosed;
            case 117:
                return KSolidColorPicked;
            case 118:
                return KColorPickerDone;
            case 119:
                return KSetAppropriateExposure;
            case 120:
                return KSetAppropriateWarmth;
            case 121:
                return KSetAppropriateTint;
            case 122:
                return KSetAppropriateContrast;
            case 123:
                return KSetAppropriateSaturation;
            case 124:
                return KSetAppropriateClarity;
            case 125:
                return KSetAppropriateBlur;
            case 126:
                return KSetAppropriateDetails;
            case 127:
                return KSetAppropriateVibrance;
            case 128:
                return KSetAppropriateShadows;
            case 129:
                return KSetAppropriateHighlights;
            case 130:
                return KLayerWasCreated;
            case 131:
                return KLayerWasDeleted;
            case 132:
                return KOtherSourceLoaded;
            case 133:
               return KSetCurrentLayerIndex;
            case 134:
                return KGestureUndo;
            case 135:
                return KGestureRedo;
            case 136:
                return KNewWireIsSelected;
            case 137:
                return KNewFenceIsSelected;
            case 138:
                return KFirstTimeRetouchSelectionAtPos;
            case 139:
                return KCloneSourceWasSelectedAtPos;
            case 140:
                return KShowCloneSourceOptions;
            case 141:
                return KHideCloneSourceOptions;
            case 142:
                return KShowRetouchSelectionOptions;
            case 143:
                return KShowRetouchSourceOptions;
            case 144:
                return KShowColorFillPicker;
            case 145:
                return KHideColorFillPicker;
            case 146:
                return KSetHistoryReplayMode;
            case 147:
                return KGetHistoryReplayMode;
            case 148:
                return KIsMergeAllLayers;
            case 149:
                return KShowLinePopover;
            case 150:
                return KHideLinePopover;
            case 151:
                return KSetLineThicknessValue;
            case 152:
                return KTestManagerCloseCurrentSession;
            case 153:
                return KTestManagerRestoreLastSession;
            case 154:
                return KCanCurrentImageBePano;
            case 155:
                return KSetSwitchToPanoDialogVisible;
            case 156:
                return KAvailableMemoryMB;
            case 157:
                return KSetPanoSettingsForCurImage;
            case 158:
                return KGetPanoSettingsForCurImage;
            case 159:
                return KGetDisplayLayoutEstimate;
            case 160:
                return KTestManagerOnGoButtonPressed;
            case 161:
                return KHasNeuralEngineForML;
            case 162:
                return KGetMaxWidthToHeightRatio;
            case 163:
                return KAutoRetouchWillRun;
            case 164:
                return KPrepareSegmentationModel;
            case 165:
                return KPanoRotationStarted;
            case 166:
                return KPanoRotationEnded;
            case 167:
                return KFixAutoSelection;
            case 168:
                return KGetDisplayScaleRatio;
            case 169:
                return KOutOfSpaceCrashIsOccured;
            // Highest accepted id, matching the last declared constant. Any id above 170 falls
            // through to the default branch.
            case 170:
                return KCheckPointSaved;
            // Ids outside 0 to 170, including every negative value, throw instead of returning
            // null or KNoAction. A caller holding an int from elsewhere gets an
            // IllegalArgumentException that carries the bad value, for example "Cannot create enum
            // object from given int value 171".
            default:
                throw new IllegalArgumentException("Cannot create enum object from given int value " + aId);
        }
    }

    /**
     * Returns the Java field name for an id as a string; for example, stringName(9) is
     * "KApplyChanges" and stringName(170) is "KCheckPointSaved". It works only on the int and
     * reads no constant, so it needs no instance and accepts an id that arrived from anywhere. The
     * strings are written by hand, and renaming a field does not change them, so the names
     * reported here and by toString follow this table rather than the declaration. Its range and
     * failure behaviour are the same as fromInt: 0 to 170 succeed and anything else throws.
     */
    public static String stringName(int aId) {
        // The same ordering rule applies as in the switch in fromInt. Case n must hold the name of
        // the constant declared at position n, and a new constant needs a case here as well as
        // there.
        switch (aId) {
            // Id 0 names KNoAction, the first declared constant.
            case 0:
                return "KNoAction";
            case 1:
                return "KChooseActiveMenu";
            case 2:
                return "KChooseOpenMenu";
            case 3:
                return "KChooseSaveMenu";
            case 4:
                return "KChooseSettingsMenu";
            case 5:
                return "KChooseAboutMenu";
            case 6:
                return "KGetInterfaceParameter";
            case 7:
                return "KSetMainMenuVisible";
            case 8:
                return "KGetMainMenuRadius";
            case 9:
                return "KApplyChanges";
            case 10:
                return "KShowApplyButton";
            case 11:
                return "KHideApplyButton";
            case 12:
                return "KShowResetButton";
            case 13:
                return "KHideResetButton";
            case 14:
                return "KShowBrushModePannel";
            case 15:
                return "KHideBrushModePannel";
            case 16:
                return "KShowGoButton";
            case 17:
                return "KHideGoButton";
            case 18:
                return "KShowFindFenceButton";
            case 19:
                return "KShowHideFenceButton";
            case 20:
                return "KGetFenceThickness";
            case 21:
                return "KShowMeshNotFoundMessage";
            case 22:
                return "KShowMeshFoundMessage";
            case 23:
                return "KStartLookingForMeshesAnimation";
            case 24:
                return "KHideMeshAnimation";
            case 25:
                return "KAllowToOfferMeshesSearchOn360Pano";
            case 26:
                return "KShowBackgroundColorSelector";
            case 27:
                return "KHideBackgroundColorSelector";
            case 28:
                return "KShowSelectionBrush";
            case 29:
                return "KHideSelectionBrush";
            case 30:
                return "KEnableSelectionEraser";
            case 31:
                return "KDisableSelectionEraser";
            case 32:
                return "KEnableRevertoBrush";
            case 33:
                return "KDisableRevertoBrush";
            case 34:
                return "KShowReapplyBrush";
            case 35:
                return "KHideReapplyBrush";
            case 36:
                return "KCloneOverlayModeChanged";
            case 37:
                return "KFreezedAreaActiveStateChanged";
            case 38:
                return "KEditToolChanged";
            case 39:
                return "KProcessRetouchNeeded";
            case 40:
                return "KSetRenderMessageVisible";
            case 41:
                return "KSetBlockScreenTouchesActive";
            case 42:
                return "KNotifyProgress";
            case 43:
                return "KCroppingInAction";
            case 44:
                return "KRotatingInAction";
            case 45:
                return "KCropRatioChanged";
            case 46:
                return "KNewImageNeeded";
            case 47:
                return "KSaveImageCutout";
            case 48:
                return "KCurrentImageChanged";
            case 49:
                return "KEffectsPreprocessNeeded";
            case 50:
                return "KFacebookPressed";
            case 51:
                return "KTwitterPressed";
            case 52:
                return "KEMailPressed";
            case 53:
                return "KResetVisible";
            case 54:
                return "KSetDefaultParameters";
            case 55:
                return "KNeedsBigMenu";
            case 56:
                return "KNeedsSmallMenu";
            case 57:
                return "KGetScreenWidth";
            case 58:
                return "KGetScreenHeight";
            case 59:
                return "KHideToolMenu";
            case 60:
                return "KShowToolMenu";
            case 61:
                return "KTexturePanelCreate";
            case 62:
                return "KTexturePanelShow";
            case 63:
                return "KTexturePanelHide";
            case 64:
                return "KTexturePanelRemove";
            case 65:
                return "KTextureSelected";
            case 66:
                return "KTexturePanelChangeTex";
            case 67:
                return "KTexturePanelLock";
            case 68:
                return "KTexturePanelUnlock";
            case 69:
                return "KGetSettingsParam";
            case 70:
                return "KUseTwitter";
            case 71:
                return "KSetHintOffset";
            case 72:
                return "KGetMaxUncropSize";
            case 73:
                return "KLoupePositionChanged";
            case 74:
                return "KGetDrawShadowBackground";
            case 75:
                return "KGetMaxOriginalSize";
            case 76:
                return "KGetMaxLiquifyTextureSize";
            case 77:
                return "KGetMaxTapSize";
            case 78:
                return "KShouldReleaseOriginalImage";
            case 79:
                return "KCloseAllComboboxes";
            case 80:
                return "KCloseHistory";
            case 81:
                return "KHideTooltip";
            case 82:
                return "KIsHistoryExpanded";
            case 83:
                return "KGetHistoryImageMaxSideSize";
            case 84:
                return "KUsePreviewInHistory";
            case 85:
                return "KGetLocale";
            case 86:
                return "KOnSingleTap";
            case 87:
                return "KGetSelectedCategory";
            case 88:
                return "KGetGLElementPosition";
            case 89:
                return "KGetGLElementSize";
            case 90:
                return "KGetGLElementVisible";
            case 91:
                return "KGetGLMenuPosition";
            case 92:
                return "KGetGLMenuSize";
            case 93:
                return "KGetGLMenuVisible";
            case 94:
                return "KStartMenuVisibilityChanging";
            case 95:
                return "KGLMenuVisibilityChanged";
            case 96:
                return "KGLElementClicked";
            case 97:
                return "KLeftMenuVisible";
            case 98:
                return "KRightMenuVisible";
            case 99:
                return "KStartPartialApplySwitching";
            case 100:
                return "KEndPartialApplySwitching";
            case 101:
                return "KSetAnimationEnabled";
            case 102:
                return "KUpdateMenu";
            case 103:
                return "KGetMonitorWidth";
            case 104:
                return "KGetMonitorHeight";
            case 105:
                return "KPerspectiveAngleChanged";
            case 106:
                return "KCropSnapOccurred";
            case 107:
                return "KCropRotateStickOccurred";
            case 108:
                return "KGlobalApplyChanges";
            case 109:
                return "KSingleTapDemo";
            case 110:
                return "KSetAppropriateWireThickness";
            case 111:
                return "KSetCloneStampScale";
            case 112:
                return "KSetCloneStampAngle";
            case 113:
                return "KUndoProcessed";
            case 114:
                return "KRedoProcessed";
            case 115:
                return "KIsAppGoingToTerminate";
            case 116:
                return "KImageWasClosed";
            case 117:
                return "KSolidColorPicked";
            case 118:
                return "KColorPickerDone";
            case 119:
                return "KSetAppropriateExposure";
            case 120:
                return "KSetAppropriateWarmth";
            case 121:
                return "KSetAppropriateTint";
            case 122:
                return "KSetAppropriateContrast";
            case 123:
                return "KSetAppropriateSaturation";
            case 124:
                return "KSetAppropriateClarity";
            case 125:
                return "KSetAppropriateBlur";
            case 126:
                return "KSetAppropriateDetails";
            case 127:
                return "KSetAppropriateVibrance";
            case 128:
                return "KSetAppropriateShadows";
            case 129:
                return "KSetAppropriateHighlights";
            case 130:
                return "KLayerWasCreated";
            case 131:
                return "KLayerWasDeleted";
            case 132:
                return "KOtherSourceLoaded";
            case 133:
                return "KSetCurrentLayerIndex";
            case 134:
                return "KGestureUndo";
            case 135:
                return "KGestureRedo";
            case 136:
                return "KNewWireIsSelected";
            case 137:
                return "KNewFenceIsSelected";
            case 138:
                return "KFirstTimeRetouchSelectionAtPos";
            case 139:
                return "KCloneSourceWasSelectedAtPos";
            case 140:
                return "KShowCloneSourceOptions";
            case 141:
                return "KHideCloneSourceOptions";
            case 142:
                return "KShowRetouchSelectionOptions";
            case 143:
                return "KShowRetouchSourceOptions";
            case 144:
                return "KShowColorFillPicker";
            case 145:
                return "KHideColorFillPicker";
            case 146:
                return "KSetHistoryReplayMode";
            case 147:
                return "KGetHistoryReplayMode";
            case 148:
                return "KIsMergeAllLayers";
            case 149:
                return "KShowLinePopover";
            case 150:
                return "KHideLinePopover";
            case 151:
                return "KSetLineThicknessValue";
            case 152:
                return "KTestManagerCloseCurrentSession";
            case 153:
                return "KTestManagerRestoreLastSession";
            case 154:
                return "KCanCurrentImageBePano";
            case 155:
                return "KSetSwitchToPanoDialogVisible";
            case 156:
                return "KAvailableMemoryMB";
            case 157:
                return "KSetPanoSettingsForCurImage";
            case 158:
                return "KGetPanoSettingsForCurImage";
            case 159:
                return "KGetDisplayLayoutEstimate";
            case 160:
                return "KTestManagerOnGoButtonPressed";
            case 161:
                return "KHasNeuralEngineForML";
            case 162:
                return "KGetMaxWidthToHeightRatio";
            case 163:
                return "KAutoRetouchWillRun";
            case 164:
                return "KPrepareSegmentationModel";
            case 165:
                return "KPanoRotationStarted";
            case 166:
                return "KPanoRotationEnded";
            case 167:
                return "KFixAutoSelection";
            case 168:
                return "KGetDisplayScaleRatio";
            case 169:
                return "KOutOfSpaceCrashIsOccured";
            // Last accepted id, which must stay in step with the final case in fromInt and the
            // final declaration.
            case 170:
                return "KCheckPointSaved";
            // Ids outside 0 to 170 throw IllegalArgumentException with a message naming the id,
            // for example "Cannot get enum name from given id -1". Because toString calls this
            // method, an instance whose id has no case here also throws when it is printed or
            // concatenated into a string.
            default:
                throw new IllegalArgumentException("Cannot get enum name from given id " + aId);
        }
    }

    /**
     * Assigns the next id from the shared counter: it stores the counter's current value in m_id
     * and then increments the counter, so the first call gets 0. The constructor is protected, so
     * code in this package or in a subclass can also create instances. Each such instance takes
     * whatever value the counter holds at that moment.
     */
    protected UAction() {
        // The post-increment matters because the id is the value before the increment. With a
        // pre-increment the ids would start at 1, and every case in fromInt and stringName would
        // be off by one from its constant.
        m_id = s_counter++;
    }

    /**
     * Returns the id assigned at construction, which is the value fromInt and stringName accept.
     * For the declared constants it equals their position in the declaration list; for example,
     * KCheckPointSaved.getId() is 170 and KNoAction.getId() is 0.
     */
    public int getId() {
        return m_id;
    }

    /**
     * Overrides Object.toString so that logs and debuggers show the constant's name and number
     * instead of the class name and hash code.
     */
    @Override
    public String toString() {
        // Builds the text from stringName plus the id in parentheses. For example, KGetLocale, the
        // eighty-sixth declaration with id 85, gives "KGetLocale (85)".
        return stringName(m_id) + " (" + m_id + ")";
    }
}
