/*
 * Runs a Google Play license check on top of the main screen. onCreate builds a LicenseChecker
 * with a ServerManagedPolicy and starts a check, and the answer comes back through
 * MyLicenseCheckerCallback. An allowed answer shows the welcome content through the MainMenuNBO
 * that createMainMenu supplies. A denial or an error opens a TR4Dialog whose buttons retry, open
 * the licensing page or exit. The static COUNTER counts issued checks across all instances, and a
 * denial ends the activity once that count reaches MAX_ATTEMPTS.
 */
package com.sydetro.touchretouch4;

import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class LicenseActivity extends MainActivity
{
    /**
     * Set in onCreate and released in onDestroy; every check, including retries, goes through this
     * one checker.
     */
    private LicenseChecker m_checker;
    /**
     * One callback instance answers every check, so retries reuse it.
     */
    private LicenseCheckerCallback m_license_checker_callback;
    private static final int MAX_ATTEMPTS = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The policy keeps its stored responses encoded with a key derived from SALT, the package
        // name and this ANDROID_ID.
        String m_android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        m_license_checker_callback = new MyLicenseCheckerCallback();

        m_checker = new LicenseChecker(this,
                new ServerManagedPolicy(this,
                        new AESObfuscator(SALT, getPackageName(), m_android_id)),
                BASE64_PUBLIC_KEY);

        // The check runs asynchronously, and its outcome arrives later in
        // m_license_checker_callback.
        doCheck();
    }

    @Override
    protected void onDestroy()
    {
        // Lets the checker release its connection to the licensing service before the activity is
        // torn down.
        m_checker.onDestroy();
        super.onDestroy();
    }

    /**
     * Static, so the count outlives a recreated activity within the process and is shared by all
     * instances; no code in this class resets it.
     */
    private static int COUNTER = 0;

    private void doCheck()
    {
        m_checker.checkAccess(m_license_checker_callback);
        // The count rises when a request is issued, not when it is answered. After the fifth
        // request COUNTER is 5, which equals MAX_ATTEMPTS.
        COUNTER++;
    }

    /**
     * Turns the checker's three outcomes into UI, and each method first returns if the activity is
     * already finishing.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        /**
         * Shows the welcome content through MainMenuNBO.showWelcome, which still consults
         * shouldWeShowWelcome. The cast relies on m_main_menu being the MainMenuNBO that
         * createMainMenu builds.
         */
        @Override
        public void allow(int policyReason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            // Should allow user access.
            ((MainMenuNBO) m_main_menu).showWelcome();
        }

        @Override
        public void dontAllow(int policyReason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            // When a denial arrives and exactly MAX_ATTEMPTS requests have been issued, the
            // activity is finished.
            if (COUNTER == MAX_ATTEMPTS)
                finish();

            // Policy.RETRY means the server gave no definite answer, for example because of a
            // network problem, so the user is offered another check instead of an unlicensed
            // message.
            if (policyReason == Policy.RETRY) {
                // If the policy server is sending retry request

                showDialog(getResources().getString(R.string.unlicensed_dialog_retry_title),
                        getResources().getString(R.string.unlicensed_dialog_retry_body),
                        getResources().getString(R.string.dialog_retry),
                        getResources().getString(R.string.dialog_exit),
                        true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // btnApply is the dialog's confirm button, and any other button
                                // exits.
                                if (v.getId() == R.id.btnApply) {
                                    // A retry issues a fresh request through the same callback and
                                    // increments COUNTER again.
                                    doCheck();
                                } else {
                                    finish();
                                }
                            }
                        });

            } else {
                // Otherwise, the user is not licensed to use this app.
                showDialog(getResources().getString(R.string.unlicensed_dialog_title),
                        getResources().getString(R.string.unlicensed_dialog_body),
                        getResources().getString(R.string.restore_access_button),
                        getResources().getString(R.string.dialog_exit),
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.btnApply) {
                                    // Opens the URL that came with the last license response, then
                                    // closes the activity.
                                    m_checker.followLastLicensingUrl(LicenseActivity.this);
                                    finish();
                                } else {
                                    finish();
                                }
                            }
                        });
            }
        }

        /**
         * Covers failures in making the check itself rather than a license verdict; the message is
         * just the numeric errorCode, and either button exits.
         */
        @Override
        public void applicationError(int errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            showDialog(getResources().getString(R.string.application_error),
                    String.valueOf(errorCode),
                    getResources().getString(R.string.ios_ok_185aca5),
                    getResources().getString(R.string.dialog_exit),
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Wraps TR4Dialog so that cancelling any license dialog, such as by pressing Back, finishes
     * the activity just as the exit button does. The listener receives both button clicks.
     */
    private void showDialog(String title, String msg, String apply, String cancel, boolean isCancel, View.OnClickListener listener) {
        TR4Dialog.showDialog(this, title, msg, apply, cancel, true, listener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                       finish();
                    }
                });
    }

    /**
     * The setting that names the address checkInternetConnection reaches (a public DNS server on
     * a device); runs and tests point it at 127.0.0.1.
     */
    public static final String CONNECTION_CHECK_HOST_PROPERTY = "touchretouch.connection.check.host";

    /**
     * Reports reachability by opening a TCP connection to port 53 of the address the setting names,
     * with a 1500 ms timeout. Any I/O failure counts as offline.
     */
    public boolean checkInternetConnection() {
        try {
            int timeoutMs = 1500;
            Socket sock = new Socket();
            SocketAddress sockaddr = new InetSocketAddress(System.getProperty(CONNECTION_CHECK_HOST_PROPERTY, "8.8.8.8"), 53);
            sock.connect(sockaddr, timeoutMs);
            sock.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Supplies the MainMenuNBO that the license callback needs for showWelcome. It wraps the
     * R.id.view_main_menu container, so the layout must include that view as a ViewGroup.
     */
    @Override
    protected MainMenu createMainMenu() {
        ViewGroup view = (ViewGroup) findViewById(R.id.view_main_menu);
        return new MainMenuNBO(this, view);
    }

    // Replace with your own salt
    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
}
