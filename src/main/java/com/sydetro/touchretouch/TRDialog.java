/*
 * Static helpers that build and show a modal dialog with a title, a message, an apply button and a
 * cancel button. Every overload ends in the full showDialog, which inflates the layout, sets its
 * width, fills or hides the optional title and cancel button, wires both buttons, optionally
 * applies fonts, and shows the dialog as non-cancelable. showLaunchIconDialog reuses it with a
 * different layout and then sets an icon chosen by number.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;

public class TRDialog {

    /**
     * The shorter overloads pass null for any title or cancel label they lack, which hides that
     * view, and false for applyFonts unless they take it.
     */
    public static Dialog showDialog(Context context, String text, String btnApply, View.OnClickListener listener) {
        return showDialog(context, null, text, btnApply, null, false, listener);
    }

    public static Dialog showDialog(Context context, String text, String btnApply, boolean applyFonts, View.OnClickListener listener) {
        return showDialog(context, null, text, btnApply, null, applyFonts, listener);
    }

    public static Dialog showDialog(Context context, String title, String text, String btnApply, boolean applyFonts, View.OnClickListener listener) {
        return showDialog(context, title, text, btnApply, null, applyFonts, listener);
    }

    public static Dialog showDialog(Context context, String text, String btnApply, String btnCancel, View.OnClickListener listener) {
        return showDialog(context, null, text, btnApply, btnCancel, false, listener);
    }

    public static Dialog showDialog(Context context, String title, String text, String btnApply, String btnCancel, View.OnClickListener listener) {
        return showDialog(context, title, text, btnApply, btnCancel, false, listener);
    }

    public static Dialog showDialog(Context context, String title, String text, String btnApply, String btnCancel, boolean applyFonts, View.OnClickListener listener) {
        // Every overload without a layout id uses the standard custom dialog layout.
        return showDialog(context, R.layout.view_custom_dialog, title, text, btnApply, btnCancel, applyFonts, listener);
    }

    /**
     * The layout must contain views with the ids retouchDialog, title, message, btnApply and
     * btnCancel. Each button must be a ViewGroup whose first child is a TextView, because its
     * label is set on getChildAt(0).
     */
    public static Dialog showDialog(Context context, int dialogId, String title, String text, String btnApply, String btnCancel, boolean applyFonts, View.OnClickListener listener) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = li.inflate(dialogId, null);
        Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);

        View root = dialog.findViewById(R.id.retouchDialog);
        // context must be an Activity, because setDialogWidth casts it to read the display
        // metrics.
        setDialogWidth(context, root);

        // A null title hides the title view rather than leaving it empty.
        if (title != null) {
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
        } else {
            dialog.findViewById(R.id.title).setVisibility(View.GONE);
        }
        ((TextView) dialog.findViewById(R.id.message)).setText(text);
        ((TextView) ((ViewGroup) dialog.findViewById(R.id.btnApply)).getChildAt(0)).setText(btnApply);

        // A null cancel label hides the cancel button; its click listener is still attached below.
        if (btnCancel != null) {
            ((TextView) ((ViewGroup) dialog.findViewById(R.id.btnCancel)).getChildAt(0)).setText(btnCancel);
        } else {
            dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        }

        // One listener serves both buttons, so it has to tell them apart by v.getId(); it runs
        // before the dialog closes. Apply dismisses the dialog and cancel cancels it, so only
        // cancel triggers an OnCancelListener.
        dialog.findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The whole tree gets Roboto Regular first, then the title is given Medium and the message
        // Light.
        if (applyFonts) {
            Fonts.applyFontToViewHierarchy(dialog.findViewById(R.id.retouchDialog), Fonts.get(context, "fonts/Roboto-Regular.ttf"));
            Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.title), new int[]{R.id.title}, Fonts.get(context, "fonts/Roboto-Medium.ttf"));
            Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.message), new int[]{R.id.message}, Fonts.get(context, "fonts/Roboto-Light.ttf"));
        }

        // Back presses and outside taps do not close the dialog, so it closes only through the two
        // buttons or when the caller dismisses the returned dialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showLaunchIconDialog(Context context, int icon, String message, String btnApply, String btnCancel, View.OnClickListener listener) {
        return showLaunchIconDialog(context, icon, null, message, btnApply, btnCancel, false, listener);
    }

    public static Dialog showLaunchIconDialog(Context context, int icon, String title, String message, String btnApply, String btnCancel, boolean applyFonts, View.OnClickListener listener) {
        // Uses the launch-icon layout, which must have an ImageView with id icon in addition to
        // the views showDialog needs.
        Dialog dialog = showDialog(context, R.layout.view_launch_icon_dialog, title, message, btnApply, btnCancel, applyFonts, listener);
        // Numbers 1 to 6 each pick a drawable; any other number leaves the layout's own image as
        // it is.
        switch (icon) {
            case 1:
                ((ImageView) dialog.findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_1, context.getTheme()));
                break;
            case 2:
                ((ImageView) dialog.findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_2, context.getTheme()));
                break;
            case 3:
                ((ImageView) dialog.findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_3, context.getTheme()));
                break;
            case 4:
                ((ImageView) dialog.findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_4, context.getTheme()));
                break;
            case 5:
                ((ImageView) dialog.findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5, context.getTheme()));
                break;
            case 6:
                ((ImageView) dialog.findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_6, context.getTheme()));
                break;
        }
        return dialog;
    }

    /**
     * Sets only the width, as a fraction of the shorter screen side. Example: 1080px gives 648
     * when Device.getType returns TABLET, otherwise 864. The height stays as in the layout.
     */
    private static void setDialogWidth(Context context, View root) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int displaySize = Math.min(screenWidth, screenHeight);
        double scaleX;
        if (Device.getType(root.getContext()) == Device.TABLET) {
            scaleX = 0.6;
        } else {
            scaleX = 0.8;
        }
        // The cast truncates toward zero: for example, 1079 * 0.6 = 647.4 becomes 647.
        int width = (int) (displaySize * scaleX);
        root.getLayoutParams().width = width;
    }
}
