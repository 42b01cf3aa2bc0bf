/*
 * Builds and shows a modal message dialog from a layout whose title, message, buttons and sizing
 * views are looked up by id. showDialog fills the texts, hides the title or the cancel button when
 * their text is null, sends both button clicks to one listener before closing, and sizes the
 * dialog to a fraction of the display's shorter side. When the dialog calls its UI update
 * listener, measureScrollView shrinks the body so the fixed parts and buttons fit within the
 * background view. showBetaDialog does the same with a fixed layout and the font replacement
 * turned on.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.FlexibleDialog;
import com.sydetro.touchretouch4.R;

public class TR5BetaDialog {
    public static FlexibleDialog showDialog(
            Context context,
            int layoutId,
            String title,
            String message,
            String apply,
            String cancel,
            boolean updateFonts,
            final View.OnClickListener listener) {

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(layoutId, null);

        final FlexibleDialog dialog = new FlexibleDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptsView);

        // The context must be an Activity, because setDialogWidth casts it.
        setDialogWidth(context, dialog.findViewById(R.id.retouchDialog));

        // Update texts
        if (title != null) {
            ((TextView) (dialog.findViewById(R.id.title))).setText(title);
        } else {
            // A null title removes the title view from layout.
            dialog.findViewById(R.id.title).setVisibility(View.GONE);
        }
        ((TextView) (dialog.findViewById(R.id.message))).setText(message);
        ((TextView) (((ViewGroup) dialog.findViewById(R.id.btnApply)).getChildAt(0))).setText(apply);
        // A null cancel text hides the cancel button; its click handler is still attached below.
        if (cancel != null) {
            ((TextView) (((ViewGroup) dialog.findViewById(R.id.btnCancel)).getChildAt(0))).setText(cancel);
        } else {
            dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        }

        // The listener runs before dismiss and receives the button view, so callers tell apply
        // from cancel by its id.
        dialog.findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });

        // Uses cancel() rather than dismiss(), which also triggers any cancel listener set on the
        // dialog.
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.cancel();
            }
        });

        if (updateFonts) {
            // Order matters: the whole hierarchy gets the regular face first, then the title and
            // apply button are overridden with bold and light.
            Fonts.applyFontToViewHierarchy(dialog.findViewById(R.id.retouchDialog), Fonts.get(context, "fonts/Roboto-Regular.ttf"));
            Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.title), new int[]{R.id.title}, Fonts.get(context, "fonts/Roboto-Bold.ttf"));
            Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.btnApply), new int[]{R.id.btnApply}, Fonts.get(context, "fonts/Roboto-Light.ttf"));
        }

        // Errors while resizing are printed and ignored so that a layout mismatch does not crash
        // the dialog.
        dialog.setOnUIUpdateListener(new FlexibleDialog.OnUIUpdateListener() {
            @Override
            public void onUpdate() {
                try {
                    measureScrollView(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //show it
        dialog.setCancelable(false);
        // Because it is not cancelable, back presses and outside taps do not close the dialog;
        // only the buttons do.
        dialog.show();
        // The transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    private static void measureScrollView(final Dialog dialog) {
        View titleView = dialog.findViewById(R.id.title);
        // Posting to the title view defers the reads until after the pending layout, when
        // getHeight() returns measured values.
        titleView.post(new Runnable() {
            public void run() {
                try {
                    int heightTop = getViewHeightWithMargins(dialog.findViewById(R.id.background));
                    int heightImage = getViewHeightWithMargins(dialog.findViewById(R.id.image));
                    int heightTitle = getViewHeightWithMargins(dialog.findViewById(R.id.title));
                    int heightDialog = getViewHeightWithMargins(dialog.findViewById(R.id.retouchDialog));
                    int heightButtons = getViewHeightWithMargins(dialog.findViewById(R.id.buttonsContainer));

                    int topFixedSize = heightImage + heightTitle;
                    int screenSizeWithFixedParts = topFixedSize + heightDialog + heightButtons;

                    // Example: a background of 1000px with image 200, title 60, body 800 and
                    // buttons 100 totals 1160, which exceeds 1000, so the body is set to 1000 -
                    // 360 = 640px.
                    if (heightTop < screenSizeWithFixedParts) {
                        View dialogView = dialog.findViewById(R.id.retouchDialog);
                        ConstraintLayout.LayoutParams params =
                                (ConstraintLayout.LayoutParams) dialogView.getLayoutParams();
                        params.height = heightTop - (topFixedSize + heightButtons);
                        dialogView.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each view passed here must use ConstraintLayout.LayoutParams, or the cast throws, which the
     * callers catch.
     */
    private static int getViewHeightWithMargins(View v) {
        return v.getHeight() + ((ConstraintLayout.LayoutParams) v.getLayoutParams()).topMargin + ((ConstraintLayout.LayoutParams) v.getLayoutParams()).bottomMargin;
    }

    public static FlexibleDialog showBetaDialog(
            Context context,
            String title,
            String message,
            String apply,
            String cancel,
            final View.OnClickListener listener) {
        // Uses the beta layout and always applies the Roboto fonts.
        return showDialog(context, R.layout.view_beta_5_dialog, title, message, apply, cancel, true, listener);
    }


    protected static void setDialogWidth(Context context, View dialog) {
        // Get screen resolution
        DisplayMetrics metrics = new DisplayMetrics();
        // Throws ClassCastException if the context is not an Activity.
        android.view.WindowManager winManager = ((Activity)context).getWindowManager();
        winManager.getDefaultDisplay().getMetrics(metrics);
        // Using the shorter display side keeps the width the same in portrait and landscape.
        int minLength = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;

        // Update dialog width (tablets get a narrower dialog)
        int width = (int)(minLength * ((Device.getType(dialog.getContext()) == Device.TABLET) ? 0.5 : 0.8));
        // Example: a 1080x1920 phone gives 1080 * 0.8 = 864px, and a tablet gets half the shorter
        // side. The params object is changed in place, without calling setLayoutParams.
        dialog.getLayoutParams().width = width;
    }
}
