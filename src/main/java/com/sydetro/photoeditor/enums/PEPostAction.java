/*
 * Translates integer action codes received as native values into post-action constants through a
 * single static lookup. fromInt holds the whole table as one switch, and each listed code returns
 * a constant that is already held in a static field, so repeated calls with the same code give
 * back the same object rather than a new one. Any code outside the table is rejected with an
 * exception, so callers never receive null.
 */
package com.sydetro.photoeditor.enums;

/**
 * PEAction values which can be created from their native integer values as post actions.
 */
public class PEPostAction extends PEAction {

    /**
     * Creates PEPostAction object from its integer value.
     * @param value int value of PEPostAction object.
     * @return Resulting PEPostAction object.
     */
    public static PEPostAction fromInt(final int value) {
        // Cases are grouped by topic rather than by number, so the codes are not in ascending
        // order. A new code must not repeat one already listed, because Java rejects duplicate
        // case labels at compile time. For example, fromInt(89) returns KCenterImage, while
        // fromInt(6) matches no case and reaches the default.
        switch (value) {
            /* Set Actions */
            case 5: return KResetParams;
            // Each returned constant must be assignable to PEPostAction for this method to
            // compile, so a code can only map to a constant of that type or a subtype.
            case 7: return KSetEditTool;
            case 8: return KSetBrushSize;
            case 31: return KCenterSourceArea;
            case 37: return KSetEdgeAware;
            case 38: return KSetRetouchMode;

            case 89: return KCenterImage;
            case 93: return KUpdateImageCenter;

            case 100: return KBrushSettingsShowed;

            // Codes 9 to 14 form one contiguous run, unlike the scattered codes of the
            // neighbouring groups, such as 89, 93 and 100.
            case 9: return KSetTapSize ;
            case 10: return KSetBrushSmoothness ;
            case 11: return KSetBrushStrength ;
            case 12: return KSetBrushFlow ;
            case 13: return KSetBrushScale;
            case 14: return KSetBrushAngle;

            /* Set Actions */
            case 101: return KSetCloneStampMode;
            case 102: return KSetCloneStampSourceVisible;
            case 35: return KClearBrushSelection;
            case 36: return KSetFreezedAreaActive;

            case 116: return KRotateImage90CW ;
            case 117: return KRotateImage90CCW;
            case 118: return KFlipImageHorizontally ;
            case 119: return KFlipImageVertically ;

            case 15: return KEnableFaceAwareLiquify;
            case 16: return KDisableFaceAwareLiquify;
            case 17: return KSetFaceAwareLiquifyParam;

            case 18: return KSetPerspH ;
            case 19: return KSetPerspV ;
            case 20: return KSetSkewH ;
            case 21: return KSetSkewV ;

            /* Clone stamp*/
            case 22: return KSetCloneModeNormal;
            case 23: return KSetCloneModeLockSource;
            case 24: return KSetCloneModeTexture;

            case 25: return KSetCloneStampMask;
            case 26: return KSetCloneStampMirroring;

            case 27: return KSetCloningMode;
            case 28: return KSetCloneOverlayMode;
            case 29: return KSetCloneOverlayModeImagePosition;
            case 30: return KSetCloneOverlaySelfMode;

            case 161: return KEnableKineticScroll;

            case 189: return KButtonTouchUp;

            case 163: return KAdjustCloneAngleFinished;
            case 164: return KSetPartialApplyMode;
            case 165: return KLastBrushSliderValue;

            case 166: return KSetSolidColor;
            case 167: return KSetInvertMask;

            case 169: return KSetPano360View;

            // Layers
            case 209: return KEventSelectLayer;
            case 170: return KSetLayerVisibility;
            case 171: return KEditLayer;
            case 172: return KDuplicateLayers;
            case 173: return KDeleteLayers;
            case 174: return KMergeLayers;
            case 175: return KMoveLayer;

            case 178: return KSetLayerOpacity;
            case 179: return KSetOtherSourceOpacity;

            case 182: return KSetBlurRadiusSelectionMode;

            case 183: return KSetBackColor;
            case 184: return KSetBrushColor;
            case 185: return KSetColorFill;

            case 186: return KSetImageFadeAlpha;
            case 187: return KStartFadeAnimation;

            case 109 : return KSetColorMaskMode;

            case 223: return KUsePencilForce;

            case 201: return KEventOnAdditionalImageLoaded;

            case 224: return KProcessTapsWithSelections;

            case 205: return KEventSaveStateToSession;

            case 225: return KReleaseTempResources;

            case 181: return KAdjustSliderValue;
            case 226: return KMoveToPanoStartPos;

            case 142: return KSetWireThickness;
            case 143: return KSetWireThicknessMode;
            case 140: return KSetCropSnapMode;
            case 139: return KSetCropSnapEnabled;

            // Unlisted codes end here, including 0, 6 and any negative value. The message embeds
            // the value, so fromInt(6) fails with text ending in "int value 6".
            default:
                throw new IllegalArgumentException("Cannot create enum object from given int value " + String.valueOf(value));
        }
    }
}
