/*
 * Sends app-wide Android broadcasts that announce preference changes and UI requests, each through
 * a new Intent whose action is one of the constants here. Most methods also put their single value
 * as an extra keyed by the same string as the action, so a receiver reads it back with that
 * constant. No component or package is set on the Intents, so delivery goes to whichever receivers
 * are registered for the action.
 */
package com.sydetro.touchretouch.communication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Broadcast {

    public static final String PREF_UI_MODE_CHANGED                         = "UI_MODE_CHANGED";
    public static final String PREF_LAUNCH_ICON_CHANGED                     = "LAUNCH_ICON_CHANGED";
    /**
     * Unlike the other constants, this value keeps the PREF_ prefix, so receivers must filter on
     * the full string.
     */
    public static final String PREF_ANALYTICS_MODE_CHANGED                  = "PREF_ANALYTICS_MODE_CHANGED";
    public static final String PREF_SHOW_SPECIFIC_TUTORIAL                  = "SHOW_SPECIFIC_TUTORIAL";
    public static final String PREF_RESET_ONBOARDING                        = "RESET_ONBOARDING";
    public static final String PREF_UPDATE_OA_RETOUCH_ALGORITHM             = "UPDATE_OA_RETOUCH_ALGORITHM";
    public static final String PREF_UPDATE_FINGER_HINT_VISIBILITY           = "UPDATE_FINGER_HINT_VISIBILITY";
    public static final String PREF_UPDATE_INCLUDE_SELECTION_IN_HISTORY     = "UPDATE_INCLUDE_SELECTION_IN_HISTORY";

    public static void notifyUiModeChanged( final Context context ) {

        final Intent intent = new Intent();
        intent.setAction( PREF_UI_MODE_CHANGED );
        context.sendBroadcast( intent );

    }

    public static void notifyLaunchIconChanged( final Context context, final int typeOfIcon ) {

        final Intent intent = new Intent();
        intent.setAction( PREF_LAUNCH_ICON_CHANGED );
        // The icon type travels as an int extra, so a receiver must read it with getIntExtra under
        // this same key.
        intent.putExtra(PREF_LAUNCH_ICON_CHANGED, typeOfIcon);
        context.sendBroadcast( intent );

    }

    public static void showSpecificTutorial(Context context, Bundle bundle) {

        final Intent intent = new Intent();
        intent.setAction(PREF_SHOW_SPECIFIC_TUTORIAL);
        // The caller's bundle is copied in whole, so the receiver gets whatever keys the caller
        // chose instead of one fixed extra.
        intent.putExtras(bundle);
        context.sendBroadcast(intent);

    }

    public static void showToolNames( final Context context, final boolean isShow ) {

        final Intent intent = new Intent();
        // Action and extra key are a literal rather than a constant, so a receiver must match the
        // exact string ShowToolNames.
        intent.setAction("ShowToolNames" );
        intent.putExtra("ShowToolNames", isShow);
        context.sendBroadcast( intent );

    }

    public static void notifyResetOnboarding(Context context) {

        final Intent intent = new Intent();
        // Carries no extras; the action alone is the signal.
        intent.setAction(PREF_RESET_ONBOARDING);
        context.sendBroadcast(intent);

    }

    public static void updateOARetouchAlgorithm(Context context, boolean isEnabled) {

        final Intent intent = new Intent();
        intent.setAction( PREF_UPDATE_OA_RETOUCH_ALGORITHM );
        intent.putExtra(PREF_UPDATE_OA_RETOUCH_ALGORITHM, isEnabled);
        context.sendBroadcast( intent );

    }

    public static void updateFingerHintVisibility(Context context, boolean isVisible) {

        final Intent intent = new Intent();
        intent.setAction( PREF_UPDATE_FINGER_HINT_VISIBILITY );
        intent.putExtra(PREF_UPDATE_FINGER_HINT_VISIBILITY, isVisible);
        context.sendBroadcast( intent );

    }

    public static void updateIncludeSelectionInHistory(Context context, boolean isEnabled) {

        final Intent intent = new Intent();
        intent.setAction( PREF_UPDATE_INCLUDE_SELECTION_IN_HISTORY );
        intent.putExtra(PREF_UPDATE_INCLUDE_SELECTION_IN_HISTORY, isEnabled);
        context.sendBroadcast( intent );

    }

    public static void notifyAnalyticsModeChanged(Context context, boolean isON) {

        final Intent intent = new Intent();
        intent.setAction(PREF_ANALYTICS_MODE_CHANGED);
        intent.putExtra(PREF_ANALYTICS_MODE_CHANGED, isON);
        context.sendBroadcast(intent);

    }

}
