/*
 * Opens the app's outside links and builds the share and email intents used for support and
 * feedback, all as static helpers that take the calling Activity or Context. Link helpers start an
 * ACTION_VIEW intent directly, and the tell-a-friend helper starts its ACTION_SEND intent
 * directly. The problem-report and feature-suggestion helpers first check that some email app can
 * take the intent, and show a one-button dialog with the support address otherwise. The
 * log-sharing helper only returns a chooser intent, and returns null when there is no log file, so
 * the caller decides whether and how to start it.
 */
package com.sydetro.touchretouch4;

import android.app.Activity;
import android.app.Dialog;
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

public class TouchRetouch4Social
{
    private final static String URL_COMPANY_WEBSITE = "http://www.vendor.example";
    private final static String URL_TOUCHRETOUCH_FACEBOOK = "https://fb.me/sampleapp";
    private final static String URL_TOUCHRETOUCH_TWITTER = "https://twitter.com/sampleapp";
    private final static String URL_TOUCHRETOUCH_INSTAGRAM = "https://www.instagram.com/sample_vendor";

    /**
     * Support address used both as the email recipient and in the fallback dialog text when no
     * email app is installed.
     */
    private static String email = "support@vendor.example";

    /**
     * Each follow/like/visit helper parses its constant into a URI and lets whatever app handles
     * that link open it.
     */
    public static void followUsOnInstagram(Activity source)
    {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_INSTAGRAM));
        source.startActivity(viewIntent);
    }

    public static void followUsOnTwitter(Activity source)
    {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_TWITTER));
        source.startActivity(viewIntent);
    }

    /**
     * Builds an email draft whose body carries a device/app info block, so support gets platform,
     * OS release, model, app name and version with every report.
     */
    private static Intent getMailReportProblemIntent(Activity source)
    {
        // ACTION_SENDTO with a bare "mailto:" URI lets only email apps handle the intent; the
        // recipient goes through EXTRA_EMAIL instead of the URI.
        Intent composeMessage = new Intent(Intent.ACTION_SENDTO);
        composeMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        composeMessage.setData(Uri.parse("mailto:"));

        composeMessage.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        String message = "=========================";
        message += "\nDevice platform: Android";
        message += "\nSystem version: " + Build.VERSION.RELEASE;
        message += "\nDevice model: " + SystemOperations.getDeviceName();
        message += "\nApplication: " + SystemOperations.getAppName(source);
        message += "\nApplication version: " + SystemOperations.getAppVersion(source);
        message += "\n=========================";
        // Three leading newlines leave blank lines above the info block, so the cursor starts in
        // empty space where the user writes.
        message = "\n\n\n" + message;

        composeMessage.putExtra(Intent.EXTRA_TEXT, message);
        composeMessage.putExtra(Intent.EXTRA_SUBJECT, "TouchRetouch Android support");

        return composeMessage;
    }

    /**
     * Same email draft as the problem report, but with only a recipient and subject and no
     * prefilled body.
     */
    private static Intent getMailSuggestIntent(Activity source)
    {
        Intent composeMessage = new Intent(Intent.ACTION_SENDTO);
        composeMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        composeMessage.setData(Uri.parse("mailto:"));

        composeMessage.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        composeMessage.putExtra(Intent.EXTRA_SUBJECT, "Suggest a feature for TouchRetouch");

        return composeMessage;
    }

    /**
     * Builds a plain-text share whose text comes from a string resource with "%@" placeholders.
     */
    public static Intent getTellAFriendIntent(Activity source)
    {
        Intent messageIntent = new Intent(android.content.Intent.ACTION_SEND);
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        messageIntent.setType("text/plain");
        // Each replaceFirst fills the next "%@" in order: the platform suffix first, then the
        // link, then an empty string. A template with only two placeholders leaves the third call
        // with nothing to match and no effect.
        String messageToFriend = source.getString(R.string.ios_touchretouchd_check_it_out_8959ddb)
                .replaceFirst("%@", " for Android")
                .replaceFirst("%@", "http://vendor.example/app")
                .replaceFirst("%@", "");
        SystemOperations.d("text to friend = " + messageToFriend);
        messageIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageToFriend);

        return messageIntent;
    }

    public static void likeUsOnFacebook(Activity source)
    {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_FACEBOOK));
        source.startActivity(viewIntent);
    }

    public static void moreApps(Activity source)
    {
        Market.getTarget();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Vendor"));
        source.startActivity(viewIntent);
    }

    /**
     * Opens the store page for this app, built from the store target's URL prefix plus this
     * package name.
     */
    public static void rateUs(Activity source)
    {
        try
        {
            Market market = Market.getTarget();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market.URL + source.getPackageName()));
            source.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            SystemOperations.e("rateUs " + e);
        }
    }

    public static void reportProblem(Activity source)
    {
        Intent composeMessage = TouchRetouch4Social.getMailReportProblemIntent(source);
        // resolveActivity returns null when no installed app accepts the intent; checking first
        // avoids startActivity failing and shows the address instead.
        if (composeMessage.resolveActivity(source.getPackageManager()) != null)
        {
            source.startActivity(composeMessage);
        }
        else
        {
            showAlertDialog(source, "No email program installed. You can reach us at " + email + ".", source.getResources().getString(R.string.ios_ok_185aca5));
        }
    }

    /**
     * Returns a chooser for sharing the log file as an attachment, or null when SystemOperations
     * has no log file, so callers must handle null.
     */
    public static Intent sendLogsToDevelopers(Context source)
    {
        File logFile = SystemOperations.getLogFile(source);
        if (logFile == null)
            return null;

        // Log mail uses its own recipient array, independent of the email field.
        final String[] recipients = {"support@vendor.example"};
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "TouchRetouch logs");
        String message = "=========================";
        message += "\nDevice platform: Android";
        message += "\nSystem version: " + Build.VERSION.RELEASE;
        message += "\nDevice model: " + SystemOperations.getDeviceName();
        message += "\nApplication: " + SystemOperations.getAppName(source);
        message += "\nApplication version: " + SystemOperations.getAppVersion(source);
        // Unlike the problem report, this info block also carries the build's version code.
        message += "\nApplication code: " + BuildConfig.VERSION_CODE;
        message += "\n=========================";
        message = "Hello to developers\n\n" + message;
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

        if (Build.VERSION.SDK_INT >= 24)
        {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(source, source.getPackageName() + ".fileprovider", logFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        else
        {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile));
        }
        // The chooser wraps the share intent, so the user always picks the receiving app, even if
        // a default is set.
        return Intent.createChooser(shareIntent, source.getString(R.string.send_logs));
    }

    /**
     * Shows the message with a single button labelled by ok; reportProblem and suggestFeature use
     * it as their fallback.
     */
    private static void showAlertDialog( Activity source, String message, String ok )
    {
        Dialog d = TR4Dialog.showDialog( source, message, ok , new View.OnClickListener()
        {
            @Override
            public void onClick( View _v )
            {
            }
        } );

        d.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        } );
    }

    public static void suggestFeature(Activity source)
    {
        Intent composeMessage = getMailSuggestIntent(source);
        if (composeMessage.resolveActivity(source.getPackageManager()) != null)
        {
            source.startActivity(composeMessage);
        }
        else
        {
            showAlertDialog(source, "No email program installed. You can reach us at " + email + ".", source.getResources().getString(R.string.ios_ok_185aca5));
        }
    }

    public static void tellAFriend(Activity source)
    {
        Intent messageIntent = getTellAFriendIntent(source);
        source.startActivity(messageIntent);
    }

    public static void visitWebsite(Activity source)
    {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_COMPANY_WEBSITE));
        source.startActivity(viewIntent);
    }

}
