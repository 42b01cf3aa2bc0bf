/*
 * Builds the support dialogs and routes the user from one to the next. showDialog opens a
 * two-button report dialog whose clicks pass through showReportDialog's wrapper, which runs the
 * caller's listener and then dismisses. An email tap goes to TouchRetouchSocial.reportProblem. A
 * chat tap asks checkForWeChat for a share intent, then opens either the chat dialog (launch or
 * copy) or the not-installed dialog (email or cancel). Each dialog is inflated without a title,
 * sized by setDialogWidth, given fonts on fixed view ids and cancelled by an outside touch, and
 * the Context passed in must be an Activity because of the casts; a separate entry point sends an
 * account-deletion mail intent through a chooser.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;

import java.util.List;

/**
 * Holds only static methods and keeps no state between calls, so each dialog is built from scratch
 * on every call.
 */
public class ReportDialog {
    /**
     * The listener given here runs before the wrapper's dismiss, so the follow-up dialog is shown
     * while the report dialog is still closing; the follow-up dialogs get a null listener, so
     * their buttons do only their built-in actions.
     */
    public static void showDialog(final Context context) {
        showReportDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Email.
                    case R.id.btnEmail:
                        // Throws ClassCastException if the Context is not an Activity.
                        TouchRetouchSocial.reportProblem((Activity) context);
                        break;

                    // Chat.
                    case R.id.btnWechat:
                        // A null result covers both the case where no matching activity exists and
                        // the case where the lookup threw.
                        Intent intent = checkForWeChat(context);
                        if(intent != null) {
                            showChatDialog(context, null, intent);
                        }
                        else {
                            showNotInstalled(context, null);
                        }
                        break;
                }
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    static public Intent checkForWeChat(final Context context) {
        // Lists every activity that accepts a plain-text ACTION_SEND and returns a new explicit
        // intent for the first one whose package name and class name both contain the tested
        // substrings, or null if none do.
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            final PackageManager pm = context.getPackageManager();
            // GET_RESOLVED_FILTER makes each ResolveInfo carry the filter that matched; only
            // activityInfo is read below.
            final List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

            if (!list.isEmpty()) {
                for (ResolveInfo resInfo : list) {
                    // A new intent is built for each candidate, so the query intent is never
                    // turned into an explicit one.
                    Intent intent2 = new Intent(android.content.Intent.ACTION_SEND);
                    intent2.setType("text/plain");

                    final ActivityInfo activity = resInfo.activityInfo;
                    if (activity.packageName.contains("tencent.mm") && activity.name.contains("ShareImgUI")) {
                        // Setting both the class and the package makes the intent explicit, so
                        // startActivity skips the chooser and opens that exact activity.
                        intent2.setClassName(activity.packageName, activity.name);
                        intent2.setPackage(activity.packageName);
                        intent2.putExtra(Intent.EXTRA_TEXT, "Text");
                        // FLAG_ACTIVITY_NEW_TASK is needed because showChatDialog starts this
                        // intent through a plain Context.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent2;
                    }
                }
            }
        } catch (final Exception e) {
            // Nothing to do.
        }
        // Reached when nothing matched and when any step above threw, because the catch swallows
        // every exception.
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void showReportDialog(final Context context, final View.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so the dialog window supplies the root's layout
        // params once setContentView runs.
        View aboutLayout = inflater.inflate(R.layout.view_report_dialog, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(aboutLayout);
        // Must follow setContentView, because before that findViewById on the dialog finds no view
        // whose params could be changed.
        setDialogWidth(context, dialog.findViewById(R.id.retouchDialog));

        // Chat.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            // A single instance serves both buttons, so the caller tells them apart by view id, as
            // showDialog does. The caller's listener runs first and the dismiss comes after.
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btnWechat).setOnClickListener(clickListener);

        // Email.
        dialog.findViewById(R.id.btnEmail).setOnClickListener(clickListener);

        // The title pass uses the title view as both the search root and the only id. The other
        // passes search from the dialog root.
        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.retouchDialog),
                new int[]{R.id.txtCancel, R.id.txtApply},
                Fonts.get(context, "fonts/Roboto-Regular.ttf"));
        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.title),
                new int[]{R.id.title},
                Fonts.get(context, "fonts/Roboto-Medium.ttf"));
        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.retouchDialog),
                new int[]{R.id.message},
                Fonts.get(context, "fonts/Roboto-Light.ttf"));
        // A touch outside closes the dialog without calling the listener or any button action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void showNotInstalled(final Context context, final View.OnClickListener listener) {
        // Built the same way as showReportDialog but with the not-installed layout. Each button
        // runs the optional listener, then its own action, then dismisses.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View aboutLayout = inflater.inflate(R.layout.view_report_dialog_not_installed, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(aboutLayout);
        setDialogWidth(context, dialog.findViewById(R.id.retouchDialog));

        // Email.
        dialog.findViewById(R.id.btnEmail).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                // The same Activity cast as in showDialog applies here.
                TouchRetouchSocial.reportProblem((Activity) context);
                dialog.dismiss();
            }
        });
        // Cancel.
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });

        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.retouchDialog),
                new int[]{R.id.txtCancel, R.id.txtEmail},
                Fonts.get(context, "fonts/Roboto-Medium.ttf"));
        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.title),
                new int[]{R.id.title},
                Fonts.get(context, "fonts/Roboto-Medium.ttf"));
        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.retouchDialog),
                new int[]{R.id.message, R.id.message2, R.id.message3},
                Fonts.get(context, "fonts/Roboto-Light.ttf"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void showChatDialog(final Context context, final View.OnClickListener listener, final Intent intent) {
        // Offers three actions: launch the given share intent, copy the support text, or cancel.
        // Every action except copy dismisses the dialog.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View aboutLayout = inflater.inflate(R.layout.view_report_dialog_copy, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(aboutLayout);
        setDialogWidth(context, dialog.findViewById(R.id.retouchDialog));

        // Cancel.
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        // WeChat.
        dialog.findViewById(R.id.btnWechat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                // The intent is started before the dismiss, so the dialog closes only after the
                // launch request has been made.
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // Copy.
        dialog.findViewById(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
            // Copy does not dismiss, because the tooltip animation below plays on this
            // still-visible dialog.
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label comes from the copied-to-clipboard string and the copied text is the
                // support string resource.
                ClipData clip = ClipData.newPlainText( context.getResources().getText(R.string.ch_copied_to_clipboard),
                        context.getResources().getText(R.string.ch_aicsupport)  );
                clipboard.setPrimaryClip(clip);

                // The tooltip fades in over 0–300 ms, stays fully visible until 600 ms, then fades
                // out and is gone at 900 ms.
                AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(300);
                AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
                outAnimation.setDuration(300);
                outAnimation.setStartOffset(600);
                // Passing true makes both alpha animations share the set's interpolator.
                AnimationSet animation = new AnimationSet(true);
                animation.addAnimation(inAnimation);
                animation.addAnimation(outAnimation);
                dialog.findViewById(R.id.tooltip).startAnimation(animation);
            }
        });

        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.retouchDialog),
                new int[]{R.id.txtCancel, R.id.txtWechat, R.id.txtCopy},
                Fonts.get(context, "fonts/Roboto-Medium.ttf"));
        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.title),
                new int[]{R.id.title},
                Fonts.get(context, "fonts/Roboto-Medium.ttf"));
        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.retouchDialog),
                new int[]{R.id.message, R.id.message2, R.id.message3, R.id.message4},
                Fonts.get(context, "fonts/Roboto-Regular.ttf"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private static void setDialogWidth(Context context, View dialog){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Takes the shorter screen side, so the width does not change with orientation.
        int screenWidth = Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels);
        int dialogWidth;
        // Tablets get 60% of that side and other devices get 80%. For example, 1080 px gives
        // (int)(1080*0.8) = 864 on a phone, and 1600 px gives 960 on a tablet.
        if (Device.getType(dialog.getContext()) == Device.TABLET)
            dialogWidth = (int) (screenWidth * 0.6);
        else
            dialogWidth = (int) (screenWidth * 0.8);
        ViewGroup.LayoutParams params = dialog.getLayoutParams();
        // The params object is changed in place. This works because each caller then shows the
        // dialog, and the first layout pass reads the new width.
        params.width = dialogWidth;
    }

    /**
     * The mailto selector limits which apps can take the send, while the SEND extras carry
     * recipient and subject for apps that read extras instead of the URI.
     */
    private static Intent getAccountDeletionMailIntent(final Context context) {
        final String emailAddress = "support@company.example";
        String[] recipients = {emailAddress};
        // The subject is the localized account-deletion string, used both in the mailto query and
        // as EXTRA_SUBJECT.
        String title = context.getResources().getString(R.string.ch_account_deletion_request);

        Intent emailIntentTemp = new Intent(Intent.ACTION_SENDTO);
        // Each part is passed through Uri.encode, so spaces, '&' or '?' in the subject cannot
        // break the mailto query.
        emailIntentTemp.setData(Uri.parse("mailto:" + Uri.encode(emailAddress) +
                "?subject=" + Uri.encode(title) +
                "&body=" + Uri.encode("")));

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        emailIntent.setSelector(emailIntentTemp);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return emailIntent;
    }

    /**
     * Wraps the intent in a chooser with a null title, so the system shows its default title.
     */
    public static void AccountDeletionRequest(final Activity activity) {
        Intent appToPossibleChooseFrom = getAccountDeletionMailIntent(activity);
        activity.startActivity(Intent.createChooser(appToPossibleChooseFrom, null));
    }
}
