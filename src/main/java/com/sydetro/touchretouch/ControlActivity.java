package com.sydetro.touchretouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the screens of the China gate (login, payment). A gate screen is pending from its
 * creation until the user answers it (a login, a payment started, back). When the launcher brings
 * the main screen back to the front, the task above it is cleared, and with it a screen left
 * unanswered: launchActivity then opens it again, so the gate cannot be skipped that way.
 */
public abstract class ControlActivity extends Activity {
    // The request codes MainActivityCH starts these screens with (REQUEST_TOKEN, REQUEST_PAYMENT).
    private static final int REQUEST_LOGIN = 7733;
    private static final int REQUEST_PAYMENT = 7735;

    /** getClassName() of the gate screen left unanswered; null when none is. */
    private static String sPending;

    /** The simple name of the screen's class, the one launchActivity opens again. */
    public abstract String getClassName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sPending = getClassName();
    }

    public void setUserResponded() {
        sPending = null;
    }

    /** Every finish from the screen itself is the user's answer. */
    @Override
    public void finish() {
        setUserResponded();
        super.finish();
    }

    public static void launchActivity(Activity activity) {
        String pending = sPending;
        if (pending == null)
            return;
        try {
            Class<?> screen = Class.forName(ControlActivity.class.getPackage().getName() + "." + pending);
            int requestCode = pending.equals("LoginActivity") ? REQUEST_LOGIN : REQUEST_PAYMENT;
            activity.startActivityForResult(new Intent(activity, screen), requestCode);
        } catch (ClassNotFoundException e) {
            sPending = null;
        }
    }
}
