/*
 * Progress bar with a title, a percentage and a line along its bottom edge whose length eases
 * toward the real progress instead of jumping to it. Callers push the real value with setProgress,
 * which restarts timing at the minimum and estimates a speed in progress per second. Each later
 * getProgress call moves the displayed value by elapsed time times that speed, raising or lowering
 * the speed depending on whether the display lags or leads. onMeasure and onDraw both call
 * getProgress and keep requesting layout, so the view keeps redrawing until the displayed value
 * reaches the maximum and onFinish fires.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch.R;

public class ProgressView extends FrameLayout {

    // Bounds of the coefficients that speed up or slow down the displayed progress
    // while it follows the real progress.
    private static final float minAccelerationCoefficient = 1.001f;
    private static final float maxAccelerationCoefficient = 1.01f;
    private static final float minDecelerationCoefficient = 1.001f;
    private static final float maxDecelerationCoefficient = 1.5f;

    private TextView mTitle;
    private TextView mPercentage;
    private Paint mProgressFgPaint;

    private View mProgressHeight;

    private float mProgressLineHeight;
    private float mProgressShiftY;
    /**
     * Displayed value from the last measure pass, used only for the percentage text.
     */
    private float mDrawProgress;
    private float mProgressMinValue;
    private float mProgressMaxValue;
    /**
     * Displayed progress, advanced by getProgress; it can pass the maximum, which is why the
     * finish check uses >= and returned values are clamped.
     */
    private float mCurrentProgress;
    /**
     * Latest progress from setProgress, clamped to the minimum and maximum; the display chases
     * this value.
     */
    private float mRealProgress;
    private long mAnimStart;
    /**
     * Time of the previous getProgress call; each call advances the display by the time since then
     * and resets it.
     */
    private long mLastCall;
    private boolean mProgressAnimationFinished;
    /**
     * Display speed in progress units per second.
     */
    private float mAnimationSpeed;
    private boolean mAccelerateToMaxProgress;
    private OnProgressListener mProgressListener;

    private int mWidth;
    private int mHeight;


    public interface OnProgressListener {
        void onStart();

        void onFinish();
    }

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // A background, even a transparent one, lets the framework call onDraw for this layout,
        // which a ViewGroup otherwise skips.
        setBackgroundColor(Color.TRANSPARENT);

        View v = getLayout(context);
        mTitle = v.findViewById(R.id.txtTitle);
        mPercentage = v.findViewById(R.id.txtPercentage);
        mProgressHeight = v.findViewById(R.id.progressHeight);

        Resources res = context.getResources();
        mProgressLineHeight = Math.round(res.getDimension(R.dimen.progress_line_height));

        mProgressFgPaint = new Paint();
        mProgressFgPaint.setAntiAlias(true);
        mProgressFgPaint.setColor(res.getColor(R.color.caribbean_green, context.getTheme()));
        mProgressFgPaint.setStyle(Paint.Style.STROKE);
        // The stroke width equals the line height, so the drawn line is exactly that thick.
        mProgressFgPaint.setStrokeWidth(mProgressLineHeight);

        mRealProgress = 0;
        mCurrentProgress = mRealProgress;
        mProgressMinValue = 0;
        mProgressMaxValue = 100;
        mProgressListener = null;
        mProgressAnimationFinished = false;
        mAccelerateToMaxProgress = false;
    }

    public View getLayout(Context context) {
        return inflate(context, R.layout.view_progress_bar, this);
    }

    public synchronized void setOnProgressListener(OnProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    public synchronized OnProgressListener getOnProgressListener() {
        return this.mProgressListener;
    }

    private void onProgressAnimationStart() {
        mProgressAnimationFinished = false;
        mAccelerateToMaxProgress = false;
        if (mProgressListener != null) {
            mProgressListener.onStart();
        }
    }

    private void onProgressAnimationFinish() {
        if (mProgressListener != null) {
            // onFinish fires once per run; the flag is only set when a listener exists, so a
            // listener attached later can still be told.
            if (!mProgressAnimationFinished) {
                mProgressListener.onFinish();
            }
            mProgressAnimationFinished = true;
        }
    }

    public synchronized boolean isProgressAnimationFinished() {
        // Besides answering, this check fires the finish callback the first time it succeeds.
        boolean finished = mCurrentProgress >= mProgressMaxValue;
        if (finished) {
            onProgressAnimationFinish();
        }
        return finished;
    }

    private synchronized float getLineWidth(float progressValue) {
        // Treats progress as a percentage of the width, matching the 0 to 100 range set in init.
        return progressValue / 100f * mWidth;
    }

    public synchronized void reset() {
        mCurrentProgress = mProgressMinValue;
        // setProgress at the minimum restarts timing and calls onStart.
        setProgress(mProgressMinValue);
    }

    // progress percentage.
    public synchronized void setProgress(float progress) {
        long now = System.currentTimeMillis();
        mRealProgress = Math.max(Math.min(progress, mProgressMaxValue), mProgressMinValue);
        // Only an argument exactly equal to the minimum, checked before clamping, starts a new
        // run.
        if (progress == mProgressMinValue) {
            mAnimStart = now;
            mLastCall = mAnimStart;
            onProgressAnimationStart();
        } else if (progress == mProgressMaxValue) {
            mAnimationSpeed = 0;
        }
        float seconds = (now - mAnimStart) / 1000f;
        // For example, 30 reported 3 seconds after the run began gives 10 per second; within the
        // first 10ms the speed falls back to 0.01.
        mAnimationSpeed = (seconds > 0.01f) ? mRealProgress / seconds : 0.01f;
        // Invalidation is posted, so setProgress can be called off the UI thread.
        this.post(() -> {
            invalidate();
            requestLayout();
        });
    }

    public synchronized void accelerateToMaxProgressValue() {
        mAccelerateToMaxProgress = true;
        // At least 1 per second, because the speed is doubled every frame from here on and must
        // not stay near zero.
        mAnimationSpeed = java.lang.Math.max(mAnimationSpeed, 1.0f);
        mRealProgress = mProgressMaxValue;
        requestLayout();
    }

    public float getProgress() {
        return getProgress(System.currentTimeMillis());
    }

    private synchronized float getProgress(long currentTime) {
        if (isProgressAnimationFinished()) {
            return mProgressMaxValue;
        }

        // The 0.001-second floor keeps a call in the same millisecond moving the display.
        float seconds = java.lang.Math.max((currentTime - mLastCall) / 1000.0f, 0.001f);
        mLastCall = currentTime;
        // Requesting layout and a redraw here keeps the frame loop going until the maximum is
        // reached.
        requestLayout();
        postInvalidate();

        // the speed is slowed down or sped up depending on
        // how far the current progress is from the real progress.

        float bigRealProgress = 1.0f + mRealProgress;
        float nextProgress = seconds * mAnimationSpeed + mCurrentProgress;
        // While the next step lands between the real progress and one unit above it, the speed
        // stays as it is.
        if (nextProgress >= bigRealProgress) {
            // With real 50, current 60 and maximum 100, the divisor is 0.499/50*10 + 1.001 ≈ 1.10,
            // so the speed drops about 9 percent.
            mAnimationSpeed /= getDecelerationCoefficient(mCurrentProgress, mRealProgress); // deceleration
        } else if (nextProgress < mRealProgress) {
            // With real 50 and current 10, the factor is 0.009/50*40 + 1.001 ≈ 1.008; it reaches
            // 1.01 when the display is at 0.
            mAnimationSpeed *= getAccelerationCoefficient(mCurrentProgress, mRealProgress); // acceleration
        }
        if (mAccelerateToMaxProgress) {
            // After accelerateToMaxProgressValue the speed doubles on every call, so the display
            // rushes to the maximum.
            mAnimationSpeed *= 2;
        }
        mCurrentProgress += seconds * mAnimationSpeed;

        return java.lang.Math.max(Math.min(mCurrentProgress, mProgressMaxValue), mProgressMinValue);
    }

    private float getDecelerationCoefficient(float currentProgress, float realProgress) {
        // At the maximum the usual formula would divide by zero, so the smallest coefficient is
        // used.
        if (realProgress == mProgressMaxValue) {
            return minDecelerationCoefficient;
        }

        // Grows linearly from 1.001 to 1.5 as the display's overshoot above the real progress
        // approaches the remaining distance to the maximum.
        return ((maxDecelerationCoefficient - minDecelerationCoefficient) /
                (mProgressMaxValue - realProgress)) * java.lang.Math.max(currentProgress - realProgress, 0.0f) + minDecelerationCoefficient;
    }

    private float getAccelerationCoefficient(float currentProgress, float realProgress) {
        // Grows linearly from 1.001 to 1.01 as the display falls further behind the real progress.
        return ((maxAccelerationCoefficient - minAccelerationCoefficient) /
                realProgress) * (realProgress - currentProgress) + minAccelerationCoefficient;
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setHeight(int h) {
        mProgressHeight.getLayoutParams().height = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each getProgress call also advances the display, so every measure pass is an animation
        // step.
        if (!isProgressAnimationFinished()) {
            mDrawProgress = getProgress();
            mPercentage.setText(String.format("%d%%", (int) mDrawProgress));
        } else {
            mPercentage.setText(String.format("%d%%", (int) mProgressMaxValue));
        }
        // Requesting layout from inside onMeasure schedules another pass, which keeps the
        // percentage text updating.
        requestLayout();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mProgressShiftY = (float) mHeight - (mProgressLineHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isProgressAnimationFinished()) {
            canvas.translate(0, mProgressShiftY);
            canvas.drawLine(0, 0, mWidth, 0, mProgressFgPaint);
            canvas.translate(0, -mProgressShiftY);
        } else {
            canvas.translate(0, mProgressShiftY);
            // In right-to-left mode the line grows from the right edge toward the left.
            if (!Device.isInRightToLeftMode(getContext())) {
                canvas.drawLine(0, 0, getLineWidth(getProgress()), 0, mProgressFgPaint);
            } else {
                canvas.drawLine(mWidth, 0, mWidth - getLineWidth(getProgress()), 0, mProgressFgPaint);
            }
            canvas.translate(0, -mProgressShiftY);
        }
    }
}
