/*
 * Adds a free-trial and payment gate and a one-time consent screen on top of MainActivity. Once
 * the saved-images count reaches SAVED_IMAGES_THRESHOLD, requestLogin runs CheckToken and then
 * CheckPayment. Opening a picture, restoring a session, saving an image and receiving an image
 * from another app then either go on (status 0, which marks the app paid) or lead to LoginActivity
 * or PaymentActivity. Results from those activities and from the consent activity come back
 * through onActivityResult, told apart by the REQUEST_ constants. The payment outcome arrives
 * separately through the static setPaymentResult, which a worker thread polls before it is handled
 * on the UI thread.
 */
package com.sydetro.touchretouch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.sydetro.photoeditor.ExportedImageInfo;
import com.sydetro.photoeditor.OnPermissionGranted;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.PermissionManager;
import com.sydetro.touchretouch.CheckPayment.ICheckPaymentStatusListener;
import com.sydetro.touchretouch.Enums.ERestoreSessionSource;
import com.sydetro.touchretouch.UIMenus.ExportPanel;
import com.alibaba.fastjson.JSONObject;

public class MainActivityCH extends MainActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult picks its branch by them, so the
     * three values must stay distinct from each other.
     */
    public static final int REQUEST_PAYMENT = 7735;
    public static final int REQUEST_TOKEN = 7733;
    public static final int REQUEST_POLICY = 7755;

    /**
     * Preference key read with a default of true, so on a fresh install the consent screen is
     * shown until its activity returns RESULT_OK.
     */
    private static final String KEY_NEED_SHOW_POLICY_DIALOG = "need_show_china_policy_dialog";

    /**
     * Saved-images count at which the trial ends: with 3, the counts 0, 1 and 2 are free, and from
     * 3 on every gated action goes through requestLogin.
     */
    private static final int SAVED_IMAGES_THRESHOLD = 3;

    /**
     * Filled in by setPaymentResult, cleared by doPayment before each payment and again after a
     * result is handled; static so that code without a reference to this activity can set it.
     */
    private static JSONObject PAYMENT_RESULT; // = null
    /**
     * Set only by setAppPaidStatus and never cleared in this class; while true, showToastMessage
     * shows nothing.
     */
    private static boolean IS_PAID_APP; // = false

    /**
     * Holds the most recent explanation dialog so onRequestPermissionsResult can cancel it when
     * storage access is granted.
     */
    private AlertDialog mStoragePermissionExplainingDialogCH;

    /**
     * Created in onCreate on the UI thread, so runnables posted by showLoginDialog from callback
     * threads run on that thread.
     */
    private Handler m_handler;

    // onSurfaceChanged runs again on every rotation or resize: the consent screen is asked for once.
    private boolean mPolicyRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialised before super.onCreate so that preference reads made during the base setup
        // find it ready.
        PreferenceHelper.init(this);
        m_handler = new Handler();
        super.onCreate(savedInstanceState);
        // Prepares the tries-left text that ExportPanel shows, based on the current saved-images
        // count.
        initToastMessage();

        // Static hooks on InfoAdapter: the report entry opens ReportDialog, and the remove-account
        // entry opens the deletion dialog below.
        InfoAdapter.setReportRedirectListener(new InfoAdapter.IReportRedirectListener() {
            @Override
            public void onRedirect(Context context) {
                ReportDialog.showDialog(context);
            }
        });
        InfoAdapter.setRemoveAccountListener(new InfoAdapter.IRemoveAccountListener() {
            @Override
            public void onRemoveAccount(Context context) {
                showAccountDeletionDialog(context);
            }
        });
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        // show dialog if needed
        if (!mPolicyRequested && com.sydetro.photoeditor.Settings.getBooleanPreference(this, KEY_NEED_SHOW_POLICY_DIALOG, true)) {
            mPolicyRequested = true;
            Intent i = new Intent(this, PPEULADialogActivity.class);
            startActivityForResult(i, REQUEST_POLICY);
        }
    }

    @Override
    public void checkPermission(final OnPermissionGranted listener) {
        // The explanation dialog is shown next to the system prompt only while write access is
        // missing; the base class still makes the actual request.
        if (!PermissionManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            showStoragePermissionExplainingDialogCH();

        super.checkPermission(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionManager.READ_WRITE_EXTERNAL_STORAGE_REQUEST) {
            // Only a grant closes the dialog; if access is denied or the result array is empty, it
            // stays on screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                if (mStoragePermissionExplainingDialogCH != null)
                    mStoragePermissionExplainingDialogCH.cancel();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showAccountDeletionDialog(Context context) {
        TRDialog.showDialog(context, getResources().getString(R.string.ch_account_deletion_request),
                getResources().getString(R.string.ch_if_you_want_to_delete_your_account),
                getResources().getString(R.string.ch_email_us),
                getResources().getString(R.string.ios_cancel_6ab7d18),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        // Only the apply button sends the deletion request; the cancel button just
                        // closes the dialog.
                        if (viewId == R.id.btnApply) {
                            ReportDialog.AccountDeletionRequest(MainActivityCH.this);
                        }
                    }
                });
    }

    @Override
    protected void notifyImageSaved(ExportedImageInfo exportedImageInfo) {
        super.notifyImageSaved(exportedImageInfo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestLogin(new ICheckPaymentStatusListener() {
                    @Override
                    public void onResponse(int statusCode) {
                        // Status 0 marks the app as paid; 1 and 2 open the payment screen; any
                        // other status does nothing here.
                        switch (statusCode) {
                            case 0:
                                setAppPaidStatus();
                                break;
                            case 1:
                            case 2:
                                doPayment();
                                break;
                        }
                    }
                });
                // The message is rebuilt before it is shown, so a save that uses up the last try
                // shows 0.
                initToastMessage();
                showToastMessage();
            }
        });

    }

    /**
     * Returns true only when the trial has expired and the asynchronous check has started, so
     * callers treat false as "go ahead now". The listener is called only after CheckToken reports
     * 0 and CheckPayment answers; token statuses 1 to 3 show the login dialog, and the listener is
     * never called in that case.
     */
    private boolean requestLogin(ICheckPaymentStatusListener listener) {
        boolean res = false;
        if (isTrialExpired()) {
            res = true;
            // Request Token and after that check payment
            final ICheckPaymentStatusListener finalListener = listener;
            CheckToken.doCheck(this, new CheckToken.IOnResponseListener() {
                @Override
                public void onResponse(int statusCode) {
                    switch (statusCode) {
                        case 0:
                            checkPayment(finalListener);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            showLoginDialog();
                            break;
                    }

                }
            });
        }
        return res;
    }

    private boolean isTrialExpired() {
        // Example: with a stored count of 3, 3 >= 3 makes this true; with 2 it is false. If no
        // count is stored yet, it reads as 0.
        return com.sydetro.photoeditor.Settings.getSavedImagesCount(this, 0) >= SAVED_IMAGES_THRESHOLD;
    }

    private void goToLogin() {
        // Its result comes back to the REQUEST_TOKEN branch of onActivityResult.
        Intent i = new Intent(this, LoginActivity.class);
        startActivityForResult(i, REQUEST_TOKEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from LoginActivity means the token is got
        if (requestCode == REQUEST_TOKEN) {
            // The payment callback may come on a background thread, so every UI change below is
            // wrapped in runOnUiThread.
            if (resultCode == Activity.RESULT_OK) {
                // Token is got so check payment
                checkPayment(new ICheckPaymentStatusListener() {
                    @Override
                    public void onResponse(final int statusCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (statusCode) {
                                    case 0:
                                        hideProgressView();
                                        Toast.makeText(MainActivityCH.this,
                                                getResources().getString(R.string.ch_verification_ssuccessful),
                                                Toast.LENGTH_LONG).show();
                                        setAppPaidStatus();
                                        //should update welcome screen after payment check
                                        ((FirstScreenMenuCH) mFirstScreenMenu).showWelcome();
                                        break;

                                    case 1:
                                    case 2:
                                        // The buy button starts payment; any other button closes
                                        // the activity, so an unlicensed user cannot go on past
                                        // the trial.
                                        TRDialog.showDialog(MainActivityCH.this, getResources().getString(R.string.ch_oops_you_dont_have_a_license),
                                                getResources().getString(R.string.ch_buy),
                                                getResources().getString(R.string.ch_leave_the_app),
                                                new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        if (v.getId() == R.id.btnApply)
                                                            doPayment();
                                                        else
                                                            finish();
                                                    }
                                                });
                                        break;
                                }
                            }
                        });
                    }
                });
            } else {
                // If login was cancelled after the trial ran out, the login dialog comes back, so
                // the only ways forward are logging in or leaving.
                if (isTrialExpired()) {
                    showLoginDialog();
                }
            }
        } else if (requestCode == REQUEST_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // wait until the payment result is set
                new Thread() {
                    public void run() {
                        while (PAYMENT_RESULT == null) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        MainActivityCH.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the field is static and may have changed
                                // between the loop ending and this runnable running.
                                if (PAYMENT_RESULT != null) {

                                    String strCode = PAYMENT_RESULT.getString("code");
                                    String strStatus = PAYMENT_RESULT.getJSONObject("data").getString("paymentStatus");
                                    SystemOperations.d("onActivityResult REQUEST_PAYMENT PAYMENT_RESULT: " + PAYMENT_RESULT.toString());
                                    // Only code "0" together with paymentStatus "PAID" counts as
                                    // paid. A code of "0" with any other status offers payment
                                    // again. Any other code shows nothing, and the result is still
                                    // cleared.
                                    if ("0".equals(strCode)) {
                                        if (strStatus.equals("PAID")) {
                                            hideProgressView();
                                            setAppPaidStatus();
                                            //should update welcome screen after payment success
                                            ((FirstScreenMenuCH) mFirstScreenMenu).showWelcome();
                                        } else {
                                            //if unpaid then guide the user to re-pay
                                            TRDialog.showDialog(MainActivityCH.this, getResources().getString(R.string.ch_sorry_something_went_wrong),
                                                    getResources().getString(R.string.ch_buy),
                                                    getResources().getString(R.string.ch_leave_the_app),
                                                    new OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            if (v.getId() == R.id.btnApply)
                                                                doPayment();
                                                            else
                                                                finish();
                                                        }
                                                    });
                                        }
                                    }
                                    // Cleared after handling so the next payment waits for a fresh
                                    // result.
                                    PAYMENT_RESULT = null;
                                }
                            }
                        });
                    }
                }.start();

            } else {
                // Payment was cancelled or failed: the user must buy or leave.
                TRDialog.showDialog(this, getResources().getString(R.string.ch_your_free_trial_is_over),
                        getResources().getString(R.string.ch_buy),
                        getResources().getString(R.string.ch_leave_the_app),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.btnApply)
                                    doPayment();
                                else
                                    finish();

                            }
                        });
            }

        } else if (requestCode == REQUEST_POLICY) {
            if (resultCode == Activity.RESULT_OK) {
                // Stored as false so neither onSurfaceChanged nor showWelcomeDialog shows the
                // consent step again; declining closes the activity instead.
                PaySettings.setBooleanPreference(this, KEY_NEED_SHOW_POLICY_DIALOG, false);
                PaySettings.commit();
                showWelcomeDialog();
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openPictureFromLibrary() {
        // The progress view stays up while the token and payment checks run; the paid paths below
        // lead on to opening the picture.
        showProgressView();
        if (!requestLogin(new ICheckPaymentStatusListener() {
            @Override
            public void onResponse(int statusCode) {
                switch (statusCode) {
                    case 0:
                        // Calls the helper, not this override, so the picture opens without going
                        // back through the gate.
                        openPicture();
                        setAppPaidStatus();
                        break;

                    case 1:
                    case 2:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TRDialog.showDialog(MainActivityCH.this, getResources().getString(R.string.ch_your_free_trial_is_over),
                                        getResources().getString(R.string.ch_buy),
                                        getResources().getString(R.string.ch_leave_the_app),
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.btnApply)
                                                    doPayment();
                                                else
                                                    finish();
                                            }
                                        });
                            }
                        });
                        break;

                }
            }
        })) {
            // Trial not expired: open the picture straight away, with no network check.
            super.openPictureFromLibrary();
        }
    }

    @Override
    void restoreLastSession(final Bundle restoreSessionParams, final ERestoreSessionSource restoreSessionSource) {
        showProgressView();
        // Same gate as openPictureFromLibrary: during the trial the session is restored at once,
        // otherwise only after a status of 0.
        if (!requestLogin(new ICheckPaymentStatusListener() {
            @Override
            public void onResponse(int statusCode) {
                switch (statusCode) {
                    case 0:
                        restoreSession(restoreSessionParams, restoreSessionSource);
                        hideProgressView();
                        setAppPaidStatus();
                        break;

                    case 1:
                    case 2:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TRDialog.showDialog(MainActivityCH.this, getResources().getString(R.string.ch_your_free_trial_is_over),
                                        getResources().getString(R.string.ch_buy),
                                        getResources().getString(R.string.ch_leave_the_app),
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.btnApply)
                                                    doPayment();
                                                else
                                                    finish();
                                            }
                                        });
                            }
                        });
                        break;

                }
            }
        })) {
            super.restoreLastSession(restoreSessionParams, restoreSessionSource);
            hideProgressView();
        }
    }

    /**
     * Lets the callbacks reach the base implementation; calling openPictureFromLibrary there would
     * run this class's override and start the gate again.
     */
    private void openPicture() {
        super.openPictureFromLibrary();
    }

    /**
     * Same purpose as openPicture, for restoring the last session.
     */
    private void restoreSession(Bundle restoreSessionParams, ERestoreSessionSource restoreSessionSource) {
        super.restoreLastSession(restoreSessionParams, restoreSessionSource);
    }

    private void doPayment() {
        // Reset before launching so the polling thread in onActivityResult waits for the result of
        // this payment only.
        PAYMENT_RESULT = null;
        Intent i = new Intent(this, PaymentActivity.class);
        startActivityForResult(i, REQUEST_PAYMENT);
    }

    private void checkPayment(ICheckPaymentStatusListener listener) {
        // The listener receives CheckPayment's status code: 0 leads to the paid paths in this
        // class, 1 and 2 to a buy dialog.
        CheckPayment.docheck(this, listener);
    }

    private void showLoginDialog() {
        // Called from network callbacks that may run on a thread without a Looper, so one is
        // prepared there; the dialog itself is posted to m_handler to run on the UI thread.
        if(Looper.myLooper() == null){
            Looper.prepare();
        }
        m_handler.post(new Runnable() {
            public void run() {
                WelcomeDialog.show(MainActivityCH.this, getResources().getString(R.string.ch_your_free_trial_is_over),
                        getResources().getString(R.string.ch_buy),
                        getResources().getString(R.string.ch_leave_the_app),
                        getResources().getString(R.string.ios_restore_ed6e953),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Both the apply and the confirm buttons lead to login; every
                                // other button closes the activity.
                                if(v.getId() == R.id.btnApply || v.getId() == R.id.btnConfirm)
                                    goToLogin();
                                else
                                    finish();

                            }
                        });
            }
        });
    }


    /**
     * Static entry point for the payment outcome, picked up by the polling thread started in
     * onActivityResult; passing null leaves that thread waiting.
     */
    public static void setPaymentResult(JSONObject jsonObject) {
        PAYMENT_RESULT = jsonObject;
        SystemOperations.d("setPaymentResult JSONObject: " + jsonObject);
    }

    private void showWelcomeDialog() {
        //show the privacy policy and user agreement dialog first, and then show the welcome dialog
        boolean showPPEULA = com.sydetro.photoeditor.Settings.getBooleanPreference(this, KEY_NEED_SHOW_POLICY_DIALOG, true);
        // Nothing is shown while consent is still pending; once it is accepted, this method is
        // called again from onActivityResult.
        if (showPPEULA)
            return;

        // The first branch is taken while the base welcome flag is still set: the trial and buy
        // dialog is shown unless CH_WELCOME has already been cleared. Otherwise the update
        // explanation is shown once, controlled by CH_WELCOME_UPDATE.
        boolean showWelcome = com.sydetro.photoeditor.Settings.getBooleanPreference(this, "NeedToShowWelcome_5.0", true);
        if (showWelcome) {
            boolean needWelcome = PaySettings.getBooleanPreference(this, "CH_WELCOME", true);
            if (needWelcome) {
                WelcomeDialog.show(this, getResources().getString(R.string.ch_welcome_t),
                        getResources().getString(R.string.ch_welcome_m),
                        getResources().getString(R.string.ch_buy),
                        getResources().getString(R.string.ch_try),
                        getResources().getString(R.string.ch_confirm),
                        true,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int viewId = v.getId();
                                // Any button clears both flags, so neither welcome dialog appears
                                // again, whichever way it was closed.
                                PaySettings.setBooleanPreference(MainActivityCH.this, "CH_WELCOME", false);
                                PaySettings.setBooleanPreference(MainActivityCH.this, "CH_WELCOME_UPDATE", false);

                                PaySettings.commit();
                                // Buy and confirm go to login; cancel goes on to the regular
                                // first-screen welcome.
                                if (viewId == R.id.btnApply || viewId == R.id.btnConfirm)
                                    goToLogin();
                                else if (viewId == R.id.btnCancel)
                                    ((FirstScreenMenuCH)mFirstScreenMenu).showWelcome();
                            }
                        });
            } else ((FirstScreenMenuCH) mFirstScreenMenu).showWelcome();
        } else {
            boolean needShowUpdated = PaySettings.getBooleanPreference(this, "CH_WELCOME_UPDATE", true);
            if (needShowUpdated) {
                WelcomeDialog.showExplanation(this, getResources().getString(R.string.ch_welcome_t),
                        getResources().getString(R.string.ch_welcome_m_update),
                        getResources().getString(R.string.ch_buy),
                        getResources().getString(R.string.ch_try),
                        true,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int viewId = v.getId();
                                PaySettings.setBooleanPreference(MainActivityCH.this, "CH_WELCOME", false);
                                PaySettings.setBooleanPreference(MainActivityCH.this, "CH_WELCOME_UPDATE", false);

                                PaySettings.commit();
                                // Only the buy button leads on to login; the other button just
                                // closes the explanation.
                                if (viewId == R.id.btnApply)
                                    goToLogin();
                            }
                        });
            }
        }
    }

    private void initToastMessage() {
        int savedImages = com.sydetro.photoeditor.Settings.getSavedImagesCount(this, 0);
        // Clamped at zero: with 1 saved image the text ends in 2, and with 5 saved images 3 - 5 =
        // -2 becomes 0.
        int numberOfTriesLeft = SAVED_IMAGES_THRESHOLD - savedImages;
        if (numberOfTriesLeft < 0) {
            numberOfTriesLeft = 0;
        }
        String message = getResources().getString(R.string.ch_number_of_tries_left) + " " + numberOfTriesLeft;

        ExportPanel.setTriesLeftMessage(message);
    }

    private void showToastMessage() {
        if (IS_PAID_APP)
            return;

        float offset = getResources().getDimension(R.dimen.menu_top_panel_height_quick);
        // The vertical offset is 1.5 or 2.1 panel heights, the larger factor being used when
        // getRealType returns 2. Example: a 48-pixel height gives 72, or 100.8, which the cast
        // below truncates to 100.
        float Y = offset * ((Device.getRealType(this) != 2) ? 1.5F : 2.1F);
        Toast toast = Toast.makeText(this, ExportPanel.getTriesLeftMessage(), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (Y));
        toast.show();
    }

    @Override
    protected boolean processImageFromExtras(Intent intent) {
        boolean res = super.processImageFromExtras(intent);
        // The gate runs only when the base class accepted an image from the intent; the result is
        // returned unchanged whatever the check later decides.
        if (res) {
            requestLogin(createSharePaymentStatusListener());
        }
        return res;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The launcher and the app shortcuts (ACTION_MAIN) go on to the editor, whose own paths
        // to a picture pass the gate; other intents pass it first.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) ||
                !requestLogin(createSharePaymentStatusListener())) {
            super.onNewIntent(intent);
        }
        ControlActivity.launchActivity(this);
    }

    private ICheckPaymentStatusListener createSharePaymentStatusListener() {
        // Shown as soon as the listener is built; only status 0 hides it again, while 1 and 2
        // leave it up behind the buy dialog.
        showProgressView();
        return new ICheckPaymentStatusListener() {
            @Override
            public void onResponse(final int statusCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (statusCode) {
                            case 0:
                                hideProgressView();
                                setAppPaidStatus();
                                break;

                            case 1:
                            case 2:
                                TRDialog.showDialog(MainActivityCH.this, getResources().getString(R.string.ch_your_free_trial_is_over),
                                        getResources().getString(R.string.ch_buy),
                                        getResources().getString(R.string.ch_leave_the_app),
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.btnApply)
                                                    doPayment();
                                                else
                                                    finish();
                                            }
                                        });
                                break;
                        }
                    }
                });
            }
        };
    }

    private void setAppPaidStatus() {
        // Both flags are needed: ExportPanel's status and the static flag that stops the
        // tries-left toast.
        ExportPanel.setPaidStatus(true);
        IS_PAID_APP = true;
    }

    private void showStoragePermissionExplainingDialogCH() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Fixed explanatory text telling the user why storage access is needed; it sits at the top
        // of the screen so the system permission prompt stays visible.
        builder.setMessage("实现用户从相册中上传图片至应用程序以及修完的图片能保存到相册中");
        mStoragePermissionExplainingDialogCH = builder.create();
        // Must be called before show, since a window feature cannot be requested once the dialog's
        // content exists.
        mStoragePermissionExplainingDialogCH.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = mStoragePermissionExplainingDialogCH.getWindow();
        window.getAttributes().gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mStoragePermissionExplainingDialogCH.show();
    }

    @Override
    protected FirstScreenMenu createFirstScreenMenu() {
        ViewGroup groupFirstScreenMenu = (ViewGroup) findViewById(R.id.view_first_screen_menu);
        // Every cast to FirstScreenMenuCH in this class relies on this factory being the one in
        // use.
        return new FirstScreenMenuCH(this, groupFirstScreenMenu);
    }
}
