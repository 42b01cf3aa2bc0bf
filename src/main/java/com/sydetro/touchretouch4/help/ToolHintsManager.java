/*
 * Keeps one shared hints object in a static field and routes hint requests to it, and can build a
 * hints object for a given tool code with matching fade animations. The public
 * showHintAccordingToState overloads all funnel into the three-argument form, and
 * checkIfHintsEnabled reaches the same form with the first-time check turned off. updateHints,
 * hideAllHints and the two query methods act on the shared field, and do nothing or report false
 * while it is null.
 */
package com.sydetro.touchretouch4.help;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sydetro.touchretouch4.R;

public class ToolHintsManager {

    /**
     * Tool codes accepted by createToolHints; they are not contiguous, so 2 and 9 have no constant
     * and fall to its default branch.
     */
    public final static int HINT_TYPE_RETOUCH = 3;
    public final static int HINT_TYPE_CLONE_STAMP = 4;
    public final static int HINT_TYPE_MAGIC_CROP = 5;
    public final static int HINT_TYPE_MAIN_MENU = 1;
    public final static int HINT_TYPE_FILTERS = 6;
    public final static int HINT_TYPE_MOVE_ME = 7;
    public final static int HINT_TYPE_TONEANDCOLOR = 8;
    public final static int HINT_TYPE_TEXTURES = 10;
    public final static int HINT_TYPE_FRAMES = 11;

    /**
     * The single hints object read by every static accessor below; null means no hints are held,
     * and each accessor checks for that before delegating.
     */
    private static ToolHints m_hints = null;

    /**
     * Each per-tool show helper takes the same three arguments and returns a fixed result without
     * reading them; of the ten, only showMagicCropHints returns true.
     */
    private static boolean showMainMenuHints(ToolHints toolHints, boolean isCheckFirstTimeMode, boolean isNeedShowWithoutCheck) {
        return false;
    }

    private static boolean showRetouchHints(ToolHints toolHints, boolean isCheckFirstTimeMode, boolean isNeedShowWithoutCheck) {
        return false;
    }

    private static boolean showCloneStampHints(ToolHints toolHints, boolean isCheckFirstTimeMode, boolean isNeedShowWithoutCheck) {
        return false;
    }

    private static boolean showMagicCropHints(ToolHints toolHints, boolean isCheckFirstTimeMode, boolean isNeedShowWithoutCheck) {
        return true;
    }

    private static boolean showMoveMeHints(ToolHints toolHints, boolean isCheckFirstTimeMode, boolean isNeedShowWithoutCheck) {
        return false;
    }

    private static boolean showToneAndColorHints(ToolHints toolHints, boolean isCheckFirstTimeMode, boolean isNeedShowWithoutCheck) {
        return false;
    }

    private static boolean showTexturesHints(ToolHints toolHints, boolean isCheckFirstTimeMode, boolean isNeedShowWithoutCheck) {
        return false;
    }

    private static boolean showFiltersHints(ToolHints toolHints, boolean isCheckFirstTimeMode, boolean isNeedShowWithoutCheck) {
        return false;
    }

    private static boolean showFramesHints(ToolHints toolHints, boolean isCheckFirstTimeMode, boolean isNeedShowWithoutCheck) {
        return false;
    }

    private static boolean showGeneralHints(ToolHints toolHints, boolean isCheckFirstTimeMode, boolean isNeedShowWithoutCheck) {
        return false;
    }

    /**
     * Builds the hints subclass for nHintsType inside container, taking the Context from it, so
     * container must not be null. An unknown code, for example 2 or 9, reaches the default branch
     * and yields null, so callers must check the result.
     */
    private static ToolHints createToolHints(int nHintsType, ViewGroup container, boolean bIsVisible) {
        ToolHints toolHints = null;
        final Context context = container.getContext();

        // Both animations are set to 300 ms here, which replaces any duration the fade_in and
        // fade_out resources declare; each call loads new Animation objects, so separate hints
        // objects do not share them.
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeInAnimation.setDuration(300);

        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeOutAnimation.setDuration(300);

        switch(nHintsType) {
            case HINT_TYPE_RETOUCH :
                toolHints = new RetouchHints(context, container, fadeInAnimation, fadeOutAnimation, bIsVisible);
                break;

            case HINT_TYPE_CLONE_STAMP :
                toolHints = new CloneStampHints(context, container, fadeInAnimation, fadeOutAnimation, bIsVisible);
                break;

            case HINT_TYPE_MAGIC_CROP :
                toolHints = new MagicCropHints(context, container, fadeInAnimation, fadeOutAnimation, bIsVisible);
                break;

            case HINT_TYPE_MAIN_MENU :
                toolHints = new MainMenuHints(context, container, fadeInAnimation, fadeOutAnimation, bIsVisible);
                break;

            case HINT_TYPE_FILTERS :
                toolHints = new FiltersHints(context, container, fadeInAnimation, fadeOutAnimation, bIsVisible);
                break;

            case HINT_TYPE_MOVE_ME :
                toolHints = new MoveMeHints(context, container, fadeInAnimation, fadeOutAnimation, bIsVisible);
                break;

            case HINT_TYPE_TONEANDCOLOR :
                toolHints = new ToneAndColorHints(context, container, fadeInAnimation, fadeOutAnimation, bIsVisible);
                break;

            case HINT_TYPE_TEXTURES :
                toolHints = new TexturesHints(context, container, fadeInAnimation, fadeOutAnimation, bIsVisible);
                break;

            case HINT_TYPE_FRAMES :
                toolHints = new FramesHints(context, container, fadeInAnimation, fadeOutAnimation, bIsVisible);
                break;

            default :
                break;
        }

        return toolHints;
    }

    /**
     * Calls the three-argument form with both flags false, meaning no forced display and no
     * first-time check.
     */
    public static boolean checkIfHintsEnabled(ViewGroup container) {
        return showHintAccordingToState(container, false, false);
    }

    /**
     * Defaults to not forcing display; the next overload then turns the first-time check on.
     */
    public static boolean showHintAccordingToState(ViewGroup container) {
        return showHintAccordingToState(container, false) ;
    }

    public static boolean showHintAccordingToState(ViewGroup container, boolean isNeedShowWithoutCheck) {
        return showHintAccordingToState(container, isNeedShowWithoutCheck, true) ;
    }

    /**
     * Returns false for any container and flags, so every overload above and checkIfHintsEnabled
     * also return false.
     */
    public static boolean showHintAccordingToState(ViewGroup container, boolean isNeedShowWithoutCheck, boolean isCheckFirstTimeMode) {
        return false;
    }

    /**
     * Asks the held hints object to rebuild its hints; with none held, nothing happens.
     */
    public static void updateHints() {
        if(m_hints != null) {
               m_hints.recreateHints();
        }
    }

    /**
     * Reports false when no hints object is held, otherwise defers to that object.
     */
    public static boolean needToUpdateOnOrientationChange() {
        return (m_hints == null) ? false : m_hints.needToUpdateOnOrientationChange();
    }

    /**
     * Locks on the ToolHintsManager class while reading the shared field, unlike the other
     * accessors here.
     */
    public static synchronized boolean areHintsVisible() {
        return (m_hints == null) ? false : m_hints.areHintsVisible();
    }

    /**
     * Does nothing when no hints object is held.
     */
    public static void hideAllHints() {
        if (m_hints != null) {
            m_hints.hideAllHints();
        }
    }
}
