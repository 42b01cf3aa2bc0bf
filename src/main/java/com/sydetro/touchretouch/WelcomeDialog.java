/*
 * Static helpers that show a non-cancelable confirm dialog built from a layout. The dialog is
 * sized to a share of the screen, and its title, message and button labels are filled in. Every
 * button click goes to one shared listener before the dialog closes. The listener must tell
 * buttons apart by v.getId(). Optional fonts are layered from regular to medium and light.
 */
package com.sydetro.touchretouch;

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

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;

public class WelcomeDialog {

    /**
     * Short form with no title and fonts applied.
     */
    public static void show(Context _ctx, String _message, String _label_ok, String _label_cancel, String _label_confirm,
                            final View.OnClickListener _apply) {
        show(_ctx, null, _message, _label_ok, _label_cancel, _label_confirm, true, _apply);
    }

    public static void show(Context _ctx, String _title, String _message, String _label_ok, String _label_cancel, String _label_confirm,
                            final boolean _apply_fonts, final View.OnClickListener _apply) {
        final LayoutInflater inflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view_alert_dialog = inflater.inflate(R.layout.view_custom_dialog_confirm, null);

        final Dialog dialog = new Dialog(_ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view_alert_dialog);

        // Only changes layout params, so it must run before show().
        setDialogWidth(_ctx, dialog.findViewById(R.id.retouchDialog));

        // A null title hides the title view instead of leaving it empty.
        if (_title != null) {
            final TextView tv = (TextView) dialog.findViewById(R.id.title);
            tv.setText(_title);
        } else {
            dialog.findViewById(R.id.title).setVisibility(View.GONE);
        }

        final TextView tv_message = (TextView) dialog.findViewById(R.id.message);
        tv_message.setText(_message);

        final View btn_apply = dialog.findViewById(R.id.btnApply);
        // Each button is a ViewGroup whose first child is the TextView holding its label.
        final TextView tv_apply_btn = (TextView) ((ViewGroup) btn_apply).getChildAt(0);
        tv_apply_btn.setText(_label_ok);

        // A null label leaves the layout's own text in place; the button is still wired below.
        if (_label_cancel != null) {
            final View btn_cancel = dialog.findViewById(R.id.btnCancel);
            final TextView tv_cancel_btn = (TextView) ((ViewGroup) btn_cancel).getChildAt(0);
            tv_cancel_btn.setText(_label_cancel);
        }

        if (_label_confirm != null) {
            final View btn_confirm = dialog.findViewById(R.id.btnConfirm);
            final TextView tv_confirm_btn = (TextView) ((ViewGroup) btn_confirm).getChildAt(0);
            tv_confirm_btn.setText(_label_confirm);
        }

        // The listener runs before dismiss, so it still sees the dialog open.
        dialog.findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View.OnClickListener listener = _apply;
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View.OnClickListener listener = _apply;
                if (listener != null) {
                    listener.onClick(v);
                }
                // Cancel also dismisses, and it additionally notifies any cancel listener.
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View.OnClickListener listener = _apply;
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        // Order matters: regular goes on the whole tree first, then medium on the title and light
        // on the message and confirmation text override it.
        if (_apply_fonts) {
            Fonts.applyFontToViewHierarchy(dialog.findViewById(R.id.retouchDialog), Fonts.get(_ctx, "fonts/Roboto-Regular.ttf"));
            Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.title), new int[]{R.id.title}, Fonts.get(_ctx, "fonts/Roboto-Medium.ttf"));
            Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.retouchDialog), new int []{R.id.message, R.id.confirmation}, Fonts.get(_ctx, "fonts/Roboto-Light.ttf"));
        }

        // Back and outside taps cannot close it; only the buttons do.
        dialog.setCancelable(false);
        dialog.show();
        // Clears the window's default background behind the custom layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Width is the shorter screen side times 0.6 when Device.getType returns TABLET, otherwise times
     * 0.8. For example, 1080x1920 gives 1080 * 0.8 = 864 px. It only changes layout params, so it
     * must run before show() to take effect on first layout.
     */
    private static void setDialogWidth(final Context _ctx, final View _view) {
        // _ctx must be an Activity because of the cast below.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) _ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int _width = Math.min(metrics.widthPixels, metrics.heightPixels);
        final int new_width = (int)(_width * (Device.getType(_view.getContext()) == Device.TABLET ? 0.60 : 0.8));

        _view.getLayoutParams().width = new_width;
    }

    /**
     * Same flow as show, but with a different layout, no confirm button, and light font applied
     * only to the message.
     */
    public static void showExplanation(Context _ctx, String _title, String _message, String _label_ok, String _label_cancel,
                            final boolean _apply_fonts, final View.OnClickListener _apply) {
        final LayoutInflater inflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view_alert_dialog = inflater.inflate(R.layout.view_custom_dialog_confirm_expl, null);

        final Dialog dialog = new Dialog(_ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view_alert_dialog);

        setDialogWidth(_ctx, dialog.findViewById(R.id.retouchDialog));

        if (_title != null) {
            final TextView tv = (TextView) dialog.findViewById(R.id.title);
            tv.setText(_title);
        } else {
            dialog.findViewById(R.id.title).setVisibility(View.GONE);
        }

        final TextView tv_message = (TextView) dialog.findViewById(R.id.message);
        tv_message.setText(_message);

        final View btn_apply = dialog.findViewById(R.id.btnApply);
        final TextView tv_apply_btn = (TextView) ((ViewGroup) btn_apply).getChildAt(0);
        tv_apply_btn.setText(_label_ok);

        if (_label_cancel != null) {
            final View btn_cancel = dialog.findViewById(R.id.btnCancel);
            final TextView tv_cancel_btn = (TextView) ((ViewGroup) btn_cancel).getChildAt(0);
            tv_cancel_btn.setText(_label_cancel);
        }

        dialog.findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View.OnClickListener listener = _apply;
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View.OnClickListener listener = _apply;
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.cancel();
            }
        });

        if (_apply_fonts) {
            Fonts.applyFontToViewHierarchy(dialog.findViewById(R.id.retouchDialog), Fonts.get(_ctx, "fonts/Roboto-Regular.ttf"));
            Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.title), new int[]{R.id.title}, Fonts.get(_ctx, "fonts/Roboto-Medium.ttf"));
            Fonts.applyFontToViewsWithIds(dialog.findViewById(R.id.retouchDialog), new int []{R.id.message}, Fonts.get(_ctx, "fonts/Roboto-Light.ttf"));
        }

        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
