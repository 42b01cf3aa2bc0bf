/*
 * Shows a countdown as whole seconds, centred in white 12sp text. It uses a CountDownTimer that
 * ticks once per second and tells an optional listener when the time runs out. Starting a new
 * countdown cancels the old one first.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydetro.touchretouch.R;

public class TimerTextView extends FrameLayout {

    private static final int COUNT_DOWN_INTERVAL = 1000;
    private static final int MILLIS_IN_SECOND = 1000;

    private TextView text;
    private CountDownTimer timer;
    private long millis;
    private OnFinishListener listener;

    public TimerTextView(Context context) {
        super(context);
        init(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.white, context.getTheme()));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        text.setLayoutParams(layoutParams);

        addView(text);
    }

    public void startTimer(long millis) {
        this.millis = millis;
        // Cancelling first stops an older timer from writing into the same TextView alongside the
        // new one.
        stopTimer();
        timer = new CountDownTimer(millis, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 2999 ms left shows "2". onFinish does not
                // change the text, so the last value shown stays on screen.
                text.setText(String.valueOf(millisUntilFinished / MILLIS_IN_SECOND));
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
