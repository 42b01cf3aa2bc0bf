/*
 * Shows, on creation, a non-cancelable consent dialog whose message carries two tappable phrases,
 * as long as the flag stored under KEY_NEED_SHOW_POLICY_DIALOG reads true, which is also the
 * default when it is unset. showDialog supplies the button listener and the two link spans, show
 * builds and styles the dialog, setDialogWidth sizes it and createClickableString attaches the
 * spans. Agree or Disagree sets RESULT_OK or RESULT_CANCELED and finishes the activity. Each
 * phrase instead opens PPEULAActivity with PP_TEXT or EULA_TEXT under TEXT_TO_DISPLAY and leaves
 * the dialog up.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;

public class PPEULADialogActivity extends TRActivityBase {

    /**
     * Values sent under TEXT_TO_DISPLAY to pick which document PPEULAActivity shows.
     */
    public static final int PP_TEXT = 0;
    public static final int EULA_TEXT = 1;
    public static final String TEXT_TO_DISPLAY = "text_to_display";

    private static final String KEY_NEED_SHOW_POLICY_DIALOG = "need_show_china_policy_dialog";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
    }

    private void showDialog() {
        // The flag is only read in this class; when it is false nothing is shown and no result is
        // set.
        if (com.sydetro.photoeditor.Settings.getBooleanPreference(this, KEY_NEED_SHOW_POLICY_DIALOG, true)) {

            // Span order must follow the linksText order in show: index 0 goes to the
            // privacy-policy phrase and index 1 to the EULA phrase.
            show(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the clicked button container passed through by the wrappers in show, so
                    // its id is btnApply or btnCancel. Those wrappers close the dialog after this
                    // returns.
                    switch (v.getId()) {
                        case R.id.btnApply:
                            setResult(RESULT_OK);
                            break;
                        case R.id.btnCancel:
                            setResult(RESULT_CANCELED);
                            break;
                    }
                    // Both branches reach finish, so the caller gets a result right after either
                    // button.
                    finish();
                }
            }, new ClickableSpan[] {
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The dialog stays open under the new activity, so the user comes back
                            // to it after reading.
                            Intent intent = new Intent(PPEULADialogActivity.this, PPEULAActivity.class);
                            intent.putExtra(TEXT_TO_DISPLAY, PP_TEXT);
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Keeps the default link colouring from super and only turns the
                            // underline off.
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    },
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(PPEULADialogActivity.this, PPEULAActivity.class);
                            intent.putExtra(TEXT_TO_DISPLAY, EULA_TEXT);
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }
            });

        }
    }


    private void show(final Context context, final View.OnClickListener listener, final ClickableSpan[] arrayOfSpans) {
        View inflatedDialogView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_custom_dialog, null);

        final Dialog dialog = new Dialog(context);

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflatedDialogView);

        // The lookup works only after setContentView, since findViewById on the dialog searches
        // its content view.
        setDialogWidth(context, dialog.findViewById(R.id.retouchDialog));
        ((TextView) dialog.findViewById(R.id.title)).setText(context.getResources().getString(R.string.ch_policy_touchretouch));
        TextView textView = (TextView) dialog.findViewById(R.id.message);
        // The two link phrases are later found by text search in this combined string, so each one
        // must appear in it.
        String fullMessage = context.getResources().getString(R.string.ch_policy_message_full)
                + "\n\n"
                + context.getResources().getString(R.string.ch_policy_by_tapping);
        String[] linksText = {
                context.getResources().getString(R.string.ch_policy_message_pp),
                context.getResources().getString(R.string.ch_policy_message_eula)};
        createClickableString(fullMessage, textView, linksText,arrayOfSpans);
        // Each button id marks a container whose first child is the label TextView.
        ViewGroup btnApplyContainer = dialog.findViewById(R.id.btnApply);
        TextView btnApplyButton = (TextView) btnApplyContainer.getChildAt(0);
        btnApplyButton.setText(context.getResources().getString(R.string.ch_agree));

        ViewGroup btnCancelContainer = dialog.findViewById(R.id.btnCancel);
        TextView btnCancelButton = (TextView) btnCancelContainer.getChildAt(0);
        btnCancelButton.setText(context.getResources().getString(R.string.ch_disagree));

        dialog.findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's listener runs before the dialog closes; dismiss here and cancel
                // below both end the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.cancel();
            }
        });

        // Regular is applied to the whole tree first, and then the title and message are
        // overridden with Medium and Light. Reversing the calls would let Regular overwrite them.
        Fonts.applyFontToViewHierarchy(dialog.findViewById(R.id.retouchDialog),
                Fonts.get(context,"fonts/Roboto-Regular.ttf"));
        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.title),new int[]{R.id.title},
                Fonts.get(context,"fonts/Roboto-Medium.ttf"));
        Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.retouchDialog),new int[]{R.id.message},
                Fonts.get(context,"fonts/Roboto-Light.ttf"));

        // Back presses and outside taps are ignored, so only the two buttons close the dialog.
        dialog.setCancelable(false);

        dialog.show();
        // Clears the window's default background so only what the custom layout draws is visible
        // around the panel.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void setDialogWidth(Context context, View retouchDialog) {
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The shorter screen side keeps the width the same in either orientation. For example,
        // 1080 × 1920 gives 1080, and the 0.8 branch then gives 864 px.
        int minDM = Math.min(dm.widthPixels, dm.heightPixels);
        int dialogWidth;
        // The fraction is 0.6 when Device.getType returns 2 and 0.8 for any other value.
        if ((Device.getType(retouchDialog.getContext()) == 2)) {
            dialogWidth = (int) (minDM * 0.6);
        } else {
            dialogWidth = (int) (minDM * 0.8);
        }
        // The params object is changed in place, and this takes effect because the dialog has not
        // been shown or laid out yet.
        retouchDialog.getLayoutParams().width = dialogWidth;
    }

    /**
     * Each phrase is linked at its first occurrence in fullText and paired with the span at the
     * same index, so arrayOfSpans needs at least as many entries as phrasesToBeLinkfied.
     */
    private void createClickableString(String fullText, TextView textView, String[] phrasesToBeLinkfied, ClickableSpan[] arrayOfSpans) {
        SpannableString spannableString = new SpannableString(fullText);
        for (int i = 0; i < phrasesToBeLinkfied.length; i++) {
            ClickableSpan span = arrayOfSpans[i];
            String phrase = phrasesToBeLinkfied[i];
            int spanStartIndex = fullText.indexOf(phrase);
            int spanCurrentLength = phrase.length();
            spannableString.setSpan(span, spanStartIndex, spanStartIndex + spanCurrentLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight stops a pressed link from flashing a background colour.
        textView.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }


    private void startMainActivityCH() {
        Intent mainChIntent = new Intent(PPEULADialogActivity.this, MainActivityCH.class);
        startActivity(mainChIntent);
    }

}
