/*
 * Maps integer codes from native values to synced-action constants through one static switch,
 * returning the shared constant for each listed code and throwing for any other. None of the
 * accepted codes is also accepted by PEPostAction.fromInt, so a given code resolves through at
 * most one of the two methods.
 */
package com.sydetro.photoeditor.enums;

/**
 * PEAction values which can be created from their native integer values as synced actions.
 */
public class PESyncedAction extends PEAction {

    /**
     * Creates PESyncedAction object from its integer value.
     * @param value int value of PESyncedAction object.
     * @return Resulting PESyncedAction object.
     */
    public static PESyncedAction fromInt(final int value) {
        // Codes 1 to 4 are contiguous, then the table jumps through sparse values such as 40, 168
        // and 196. Code 5 is absent here, though PEPostAction.fromInt accepts it, so fromInt(5)
        // throws.
        switch (value) {
            case 1: return KApplyChanges;
            case 2: return KCancelChanges;
            case 3: return KShowOriginalImage;
            case 4: return KShowLocalOriginal;

            case 40: return KFindFenceMask;
            case 41: return KFindFenceFinished;

            case 44: return KVerifyFenceFinished;

            case 46: return KForcedFindFenceMask;
            case 47: return KProcessRetouch;

            case 51: return KFinishTapRetouch;
            case 52: return KFinishQuickRetouch;
            case 62: return KOptimizeSelection;

            case 78: return KStartEffectsPreprocess;
            case 82: return KEffectsPreprocessDone;
            case 85: return KCancelAllTouches;

            case 91: return KBeforeSave;
            case 92: return KAfterSave;

            case 168: return KAutoSelectBackground;

            case 196: return KReinitCurrentLayer;

            case 176: return KGoButtonPressed;
            case 177: return KStartPreDelayedMeshesSearch;

            case 180: return KPrepareFrequencySeparationLayers;

            // Events
            case 197: return KEventUndo;
            // Event codes 197 to 200 are consecutive, then 201 and 202 are skipped. 201 is
            // accepted by PEPostAction.fromInt, and 202 by neither method.
            case 198: return KEventRedo;
            case 199: return KEventSwitchToMenu;
            case 200: return KEventOnNewImageLoaded;
            case 203: return KEventCleanHistory;

            case 193: return KPrepareForExport;

            case 219: return KFinishWireSearch;

            case 220: return KEdgeAwareRetouchMode;
            case 221: return KZoomImage;
            case 222: return KZoomImageToFitScreen;

            case 217: return KEventRecreateShaders;
            case 210: return KEventRecreateGLResources;
            case 212: return KEventCloseActiveSession;

            case 206: return KEventSetPanoramaSettings;
            case 208: return KEventSetPanoramaMode;

            case 214: return KEventRestoreLastSession;

            case 215: return KFillTransparencyWithColor;
            case 216: return KForceAutoRetouch;

            // Any unlisted code, such as 0 or 5, ends here with an IllegalArgumentException whose
            // message names the value, rather than returning null.
            default:
                throw new IllegalArgumentException("Cannot create enum object from given int value " + String.valueOf(value));
        }
    }
}
