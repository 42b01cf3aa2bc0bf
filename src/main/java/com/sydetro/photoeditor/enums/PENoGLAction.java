package com.sydetro.photoeditor.enums;

/**
 * PEAction values which are performed off the GL thread (PhotoEditor.doActionNonGL) and can be
 * created from their native integer values.
 */
public class PENoGLAction extends PEAction {

    /**
     * Creates PENoGLAction object from its integer value.
     * @param value int value of PENoGLAction object.
     * @return Resulting PENoGLAction object.
     */
    public static PENoGLAction fromInt(final int value) {
        // Every constant returned here is declared as PENoGLAction in PEAction; the numbers are
        // their ids there.
        switch (value) {
            case 49: return KProcessTapRetouch;
            case 50: return KProcessQuickRetouch;
            case 53: return KTerminateProcessingAlgorithm;
            case 94: return KRotateScene;
            case 191: return KNotifyProgress;
            case 192: return KSimulateProgress;
            case 211: return KEventSetSessionSaveEnabled;
            case 213: return KEventRemoveInactiveSessions;
            case 218: return KFindWireMask;
            default:
                throw new IllegalArgumentException("Cannot create enum object from given int value " + String.valueOf(value));
        }
    }
}
