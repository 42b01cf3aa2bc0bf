/*
 * Builds and shows a non-cancelable dialog from the view_custom_dialog layout, with a message, an
 * apply button and an optional title and cancel button. Every overload delegates to the
 * seven-argument showDialog, which defaults to a null title, a null cancel text and customFonts
 * set to false. The dialog's width is a fraction of the screen's shorter side. Both buttons
 * forward the clicked button view to one listener, then apply dismisses the dialog and cancel
 * cancels it. The context must be an Activity, because setDialogWidth casts it to one.
 */
package com.sydetro.touchretouch4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;

public class TR4Dialog {

    /**
     * The width comes from the shorter screen side, so the dialog is the same size in portrait and
     * landscape. The cast throws a ClassCastException when the context is not an Activity.
     */
    private static void setDialogWidth(Context context, View dialog) {
        int width;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if(displayMetrics.widthPixels < displayMetrics.heightPixels)
            width = displayMetrics.widthPixels;
        else
            width = displayMetrics.heightPixels;
        // The int result is truncated: a 1080 px side gives 648 px for a tablet and 864 px
        // otherwise.
        if (Device.getType(dialog.getContext()) == Device.TABLET)
            width *= 0.6;
        else
            width *= 0.8;

        // The view's existing layout params are changed in place, so the view must already have
        // params when this runs.
        ViewGroup.LayoutParams params;
        params = dialog.getLayoutParams();
        params.width = width;
        params.width = width;
    }

    public static Dialog showDialog(final Context context, String message, String okText, final View.OnClickListener onAnswerListener) {
        return showDialog(context, null, message, okText, null, false, onAnswerListener);
    }

    public static Dialog showDialog(final Context context, String message, String okText, String cancelText, final View.OnClickListener onAnswerListener) {
        return showDialog(context, null, message, okText, cancelText, false, onAnswerListener);
    }

    public static Dialog showDialog(final Context context, String title, String message, String okText, String cancelText, final View.OnClickListener onAnswerListener) {
        return showDialog(context, title, message, okText, cancelText, false, onAnswerListener);
    }

    /**
     * The layout is inflated with no parent and then set as the dialog's content, so the lookups
     * that follow run on views inside the dialog.
     */
    public static Dialog showDialog(final Context context, String title, String message, String okText, String cancelText, boolean customFonts, final View.OnClickListener onAnswerListener) {
        View dialogLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_custom_dialog, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout);
        // This runs after setContentView, so findViewById on the dialog can find the layout's
        // views.
        setDialogWidth(context, dialog.findViewById(R.id.retouchDialog));
        if (title != null)
            ((TextView)dialog.findViewById(R.id.title)).setText(title);
        else
            dialog.findViewById(R.id.title).setVisibility(View.GONE);
        ((TextView)dialog.findViewById(R.id.message)).setText(message);
        ((TextView) ((ViewGroup) dialog.findViewById(R.id.btnApply)).getChildAt(0)).setText(okText);
        if (cancelText != null)
            ((TextView) ((ViewGroup) dialog.findViewById(R.id.btnCancel)).getChildAt(0)).setText(cancelText);
        else
            dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        // The listener runs before dismiss. With a null listener the button only closes the
        // dialog.
        dialog.findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onAnswerListener != null)
                    onAnswerListener.onClick(v);
                dialog.dismiss();
            }
        });
        // cancel() first fires any cancel listener and then dismisses the dialog; the answer
        // listener gets the btnCancel view and can tell it from btnApply by its id.
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onAnswerListener != null)
                    onAnswerListener.onClick(v);
                dialog.cancel();
            }
        });
        // Without Cyrillic, only the two button labels get Baron Neue in bold; with Cyrillic,
        // Roboto Regular goes on the whole dialog. In both cases the title and message are then
        // set to Roboto Medium and Light, which overrides the hierarchy font for those two views.
        if (customFonts) {
            if (!Fonts.isCyrillic()){
                Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.retouchDialog),
                        new int[]{R.id.txtCancel, R.id.txtApply},
                        Fonts.get(context, "fonts/Baron-Neue.otf"), Typeface.BOLD);
            } else {
                Fonts.applyFontToViewHierarchy(dialog.findViewById(R.id.retouchDialog),
                        Fonts.get(context, "fonts/Roboto-Regular.ttf"));
            }
            Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.title),
                    new int[]{R.id.title},
                    Fonts.get(context, "fonts/Roboto-Medium.ttf"));
            Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.message),
                    new int[]{R.id.message},
                    Fonts.get(context, "fonts/Roboto-Light.ttf"));
        }
        // Back presses and outside touches do not close the dialog, so only the two buttons end
        // it.
        dialog.setCancelable(false);
        dialog.show();
        // The window background is cleared after show(), so only the layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    public static Dialog showDialog(final Context context, String title, String message, String okText, boolean customFonts, final View.OnClickListener onAnswerListener) {
        return showDialog(context, title, message, okText, null, customFonts, onAnswerListener);
    }

    public static Dialog showDialog(final Context context, String message, String okText, boolean customFonts, final View.OnClickListener onAnswerListener) {
        return showDialog(context, null, message, okText, null, customFonts, onAnswerListener);
    }
}
