/*
 * Launches the app's outward actions from an Activity: ACTION_VIEW intents for fixed web and store
 * pages, share text for telling a friend, and email intents for support requests, feature
 * suggestions and log delivery. The mail builders follow one pattern. A mailto ACTION_SENDTO
 * intent is set as the selector of an ACTION_SEND or ACTION_SEND_MULTIPLE intent that carries the
 * recipient, subject, text and any attachments. That limits resolution to email apps while the
 * content travels as extras. getDeviceInfo supplies a shared footer with OS, device and app
 * details for the support and log mails.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.commerce.Market;

import java.io.File;
import java.util.ArrayList;

public class TouchRetouchSocial {

    /**
     * The single recipient used by every mail intent, both in the mailto URI and in EXTRA_EMAIL.
     */
    private static String email = "support@example-company.example";
    private static final String URL_TOUCHRETOUCH_FACEBOOK = "https://fb.me/exampleapp";
    private static final String URL_TOUCHRETOUCH_TWITTER = "https://twitter.com/exampleapp";
    private static final String URL_TOUCHRETOUCH_INSTAGRAM = "https://www.instagram.com/example_app/";
    private static final String URL_TOUCHRETOUCH_MEDIUM = "https://medium.com/@example_company";
    private static final String URL_COMPANY_WEBSITE = "https://www.example-company.example";
    private static final String URL_TOUCHRETOUCH_YOUTUBE = "https://www.youtube.com/user/ExampleCompany";
    private static final String URL_TOUCHRETOUCH_PRIVACY_POLICY = "https://example-company.example/privacy-policy-android.html";
    private static final String URL_TOUCHRETOUCH_EULA = "https://example-company.example/eula.html";


    /**
     * Each of these page openers hands a fixed URL to whatever app handles ACTION_VIEW; if none
     * does, startActivity throws ActivityNotFoundException, which is not caught here.
     */
    public static void likeUsOnFacebook(Activity activity) {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_FACEBOOK));
        activity.startActivity(browser);
    }

    public static void followUsOnTwitter(Activity activity) {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_TWITTER));
        activity.startActivity(browser);
    }

    public static void followUsOnInstagram(Activity activity) {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_INSTAGRAM));
        activity.startActivity(browser);
    }

    public static void followUsOnYouTube(Activity activity) {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_YOUTUBE));
        activity.startActivity(browser);
    }

    public static void followUsOnMedium(Activity activity) {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_MEDIUM));
        activity.startActivity(browser);
    }

    public static void visitWebsite(Activity activity) {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_COMPANY_WEBSITE));
        activity.startActivity(browser);
    }

    public static void privacyPolicy(Activity activity) {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_PRIVACY_POLICY));
        activity.startActivity(browser);
    }

    public static void eula(Activity activity) {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_EULA));
        activity.startActivity(browser);
    }

    /**
     * Wraps the mail intent in a chooser with no title, so the user picks the mail app each time.
     */
    public static void reportProblemWithError(Activity activity, String error) {
        Intent mailReportProblemIntent = getMailReportProblemIntent(activity, error);
        activity.startActivity(Intent.createChooser(mailReportProblemIntent, null));
    }

    public static void reportProblem(Activity activity) {
        Intent mailReportProblemIntent = getMailReportProblemIntent(activity);
        activity.startActivity(Intent.createChooser(mailReportProblemIntent, null));
    }

    public static void suggestFeature(Activity activity) {
        Intent mailSuggestIntent = getMailSuggestIntent(activity);
        activity.startActivity(Intent.createChooser(mailSuggestIntent, null));
    }

    public static void rateUs(Activity activity) {
        // The app's page in the store that Market names, as the older generation opens it.
        com.sydetro.touchretouch4.TouchRetouch4Social.rateUs(activity);
    }

    /**
     * Starts the share intent directly rather than through createChooser.
     */
    public static void tellAFriend(Activity activity) {
        Intent TellAFriendIntent = getTellAFriendIntent(activity);
        activity.startActivity(TellAFriendIntent);
    }

    /**
     * Opens a store search by publisher through the market: scheme, which resolves only if a store
     * app is installed.
     */
    public static void moreApps(Activity activity) {
        String link = "market://search?q=pub:Example+Publisher";
        Market.getTarget();
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        activity.startActivity(browser);
    }

    /**
     * The same support mail, without an error prefix.
     */
    private static Intent getMailReportProblemIntent(Activity activity) {
        return getMailReportProblemIntent(activity, null);
    }

    /**
     * Builds the support mail, whose body is the device footer, with the error text placed
     * directly before it when one is given. For error "Crash", the body begins "Crash", then three
     * newlines and the separator line.
     */
    private static Intent getMailReportProblemIntent(Activity activity, String error) {
        String subject = "TouchRetouch Android support";
        String[] recipients = new String[1];
        recipients[0] = email;
        String device_info = error != null ? error + getDeviceInfo(activity) : getDeviceInfo(activity);

        // Used only as the selector below: ACTION_SENDTO with a mailto URI matches email apps, and
        // Uri.encode keeps spaces and newlines in the subject and body from breaking the URI.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        String uriText = "mailto:" + Uri.encode(email) + "?subject=" +
                Uri.encode(subject) + "&body=" + Uri.encode(device_info);
        Uri emailUri = Uri.parse(uriText);
        emailIntent.setData(emailUri);

        // The intent that is actually launched; setSelector makes the system resolve against
        // emailIntent while starting this one, so its extras reach the chosen mail app.
        final Intent actualIntent = new Intent(Intent.ACTION_SEND);
        actualIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        actualIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        actualIntent.putExtra(Intent.EXTRA_TEXT, device_info);
        actualIntent.setSelector(emailIntent);
        // setFlags replaces any flags set earlier rather than adding to them.
        actualIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return actualIntent;
    }

    /**
     * The subject comes from a string resource and the body is empty; unlike the support mail, no
     * EXTRA_TEXT or device footer is attached.
     */
    private static Intent getMailSuggestIntent(Activity activity) {
        String subject = activity.getResources().getString(R.string.ios_suggest_a_feature_for_08bfcca);
        String body = "";
        String[] recipients = new String[1];
        recipients[0] = email;

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        String uriText = "mailto:" + Uri.encode(email) + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
        Uri emailUri = Uri.parse(uriText);
        emailIntent.setData(emailUri);

        final Intent actualIntent = new Intent(Intent.ACTION_SEND);
        actualIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        actualIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        actualIntent.setSelector(emailIntent);
        actualIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return actualIntent;
    }

    /**
     * Fills the resource's %@ placeholders in order: the first with a platform suffix, the second
     * with the app link, the third with nothing. replaceFirst treats %@ as a regex, which matches
     * it literally; if the string has fewer placeholders, the later calls have no effect.
     */
    public static Intent getTellAFriendIntent(Activity activity) {
        Intent result = new Intent(Intent.ACTION_SEND);
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        result.setType("text/plain");
        String text = activity.getString(R.string.ios_touchretouch_check_it_out_8959ddb);
        text = text.replaceFirst("%@", " for Android");
        text = text.replaceFirst("%@", "http://example-company.example/app");
        text = text.replaceFirst("%@", "");
        SystemOperations.d("text to friend = " + text);
        result.putExtra(android.content.Intent.EXTRA_TEXT, text);
        return result;
    }

    private static void showAlertDialog(Activity activity, String title, String body) {
        android.app.Dialog dialog = TRDialog.showDialog(activity, title, body, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * A line of 25 equals signs, placed above and below the device footer.
     */
    public static String getSeparator() {
        return "=========================";
    }

    /**
     * Builds the footer: three newlines and a separator, then one line each for platform, OS
     * release, device model, app name and app version, then a closing separator. The version line
     * adds a fixed suffix after the version string.
     */
    private static String getDeviceInfo(Context ctx) {
        final String separator = getSeparator();
        String result = "\n\n\n" + separator;
        result += "\nDevice platform: Android";
        result += "\nSystem version: " + "" + android.os.Build.VERSION.RELEASE;
        result += "\nDevice model: " + SystemOperations.getDeviceName();
        result += "\nApplication: " + SystemOperations.getAppName(ctx);
        result += "\nApplication version: " + SystemOperations.getAppVersion(ctx) + " (182)";
        result += "\n" + separator;
        return result;
    }

    /**
     * Returns a chooser intent for the caller to start rather than starting it, and returns null
     * when SystemOperations gives no log file, so callers must check. The logcat dump is optional
     * and is attached only if it exists.
     */
    public static Intent sendLogsToDevelopers(Context context) {
        final File logFile = SystemOperations.getLogFile(context);
        if (logFile == null) {
            return null;
        }
        final File logFromLogCat = SystemOperations.getLogFromLogcat(context);
        String subject = "TouchRetouch Android support";
        String body = "TouchRetouch logs..." + getDeviceInfo(context);

        String[] recipients = new String[1];
        recipients[0] = email;

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        String uriText = "mailto:" + Uri.encode(email) + "?subject=" +
                Uri.encode(subject) + "&body=" + Uri.encode(body);
        Uri emailUri = Uri.parse(uriText);
        emailIntent.setData(emailUri);

        final Intent actualIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        actualIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        actualIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        actualIntent.putExtra(Intent.EXTRA_TEXT, body);
        actualIntent.setSelector(emailIntent);
        actualIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Uri> attach_files = new ArrayList<>(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            actualIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            attach_files.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", logFile));
            if (logFromLogCat != null && logFromLogCat.exists()) {
                attach_files.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", logFromLogCat));
            }
        } else {
            // Older releases accept plain file URIs.
            attach_files.add(Uri.fromFile(logFile));
            if (logFromLogCat != null && logFromLogCat.exists()) {
                attach_files.add(Uri.fromFile(logFromLogCat));
            }
        }

        actualIntent.putExtra(Intent.EXTRA_STREAM, attach_files);
        final Intent chooser = Intent.createChooser(actualIntent, context.getString(R.string.send_logs));
        return chooser;
    }

}
