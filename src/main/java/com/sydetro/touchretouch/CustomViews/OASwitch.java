/*
 * Two-state switch showing off and on labels from string resources, built as a vertical slider. A
 * container twice the view's height holds both rows, and its translationY selects the visible one.
 * A filled rounded rectangle sits under the container and a stroked rounded rectangle above it, so
 * the labels slide between background and border. onMeasure sizes the view from the two label
 * texts and onSizeChanged passes that size to every child. A click animates the container by one
 * view height, and the listener gets the resulting index when the slide finishes.
 */
package com.sydetro.touchretouch.CustomViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;

public class OASwitch extends RoundedFrameLayout implements View.OnClickListener {

	private static final int TEXT_SIZE = 13; // sp
	private static final int ANIM_DURATION = 200; // ms

	private LinearLayout mContainer;
	private OnViewChangedListener mListener;
	private FrameLayout mButton1;
	private FrameLayout mButton2;
	private BorderView mBorderView;
	private SolidView mSolidView;
	private ValueAnimator mAnimator;
	/**
	 * Translation the current animation heads to, 0 or minus the view height; a click during a
	 * running slide toggles from this value instead of the partway position.
	 */
	private float mTargetTranslation;

	public OASwitch(Context context) {
		super(context);
		init(context);
	}

	public OASwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OASwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {

		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);

		mButton1 = new FrameLayout(context);
		mButton2 = new FrameLayout(context);

		String text1 = context.getResources().getString(R.string.ios_off_5ed2d95);
		String text2 = context.getResources().getString(R.string.ios_on_e3a0694);
		mButton1.addView(createTextView(context, text1, TEXT_SIZE, Fonts.get(context, "fonts/Roboto-Regular.ttf"), R.color.white));
		mButton2.addView(createTextView(context, text2, TEXT_SIZE, Fonts.get(context, "fonts/Roboto-Regular.ttf"), R.color.white));

		mContainer.addView(mButton1);
		mContainer.addView(mButton2);

		mSolidView = new SolidView(context);
		mBorderView = new BorderView(context);

		// Add order is drawing order: fill first, then the sliding labels, then the border on top.
		addView(mSolidView);
		addView(mContainer);
		addView(mBorderView);

		setOnClickListener(this);
	}

	/**
	 * The incoming measure specs are not consulted; the size depends only on the two label strings
	 * measured in Roboto-Light at size 14.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		String text1 = getContext().getResources().getString(R.string.ios_on_e3a0694);
		String text2 = getContext().getResources().getString(R.string.ios_off_5ed2d95);

		Rect r1 = Fonts.getTextWidth(getContext(), text1, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"), 14);
		Rect r2 = Fonts.getTextWidth(getContext(), text2, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"), 14);

		int xPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getContext().getResources().getDisplayMetrics());
		int yPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getContext().getResources().getDisplayMetrics());

		// Width is the larger label width plus 18dp on each side and height the larger label
		// height plus 9dp above and below. For example, labels 40 and 30 pixels wide on a
		// density-1 screen give 40 + 36 = 76.
		int width = Math.max(r1.width(), r2.width()) + xPadding * 2;
		int height = Math.max(r1.height(), r2.height()) + yPadding * 2;
		// super.onMeasure is not called, so the children are measured in onSizeChanged instead.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mButton1.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		mButton2.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		// The container is twice the view's height so each row fills the view exactly; a
		// translation of minus the height brings the second row into place.
		mContainer.setLayoutParams(new FrameLayout.LayoutParams(w, h * 2));
		mSolidView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		mBorderView.setLayoutParams(new FrameLayout.LayoutParams(w, h));

		// The exact pixel layout params become exact child specs, so the zero parent specs do not
		// shrink the children.
		measureChildren(0, 0);
	}

	@Override
	public void onClick(View v) {
		animateTransition();
	}

	public void setSelectedIndex(final int index) {
		// Posted so getHeight() is valid; index 0 shows the first row.
		mContainer.post(() -> {
            if (index == 1) {
                mContainer.setTranslationY(-getHeight());
            } else {
                mContainer.setTranslationY(0);
            }
        });
	}

	public int getSelectedIndex() {
		// Any non-zero translation, including a mid-slide one, counts as index 1.
		return mContainer.getTranslationY() == 0 ? 0 : 1;
	}

	private void animateTransition() {
		float curTranslation = mContainer.getTranslationY();
		// Only a running animator is cancelled; its listeners are removed first because cancel
		// ends it and would otherwise fire onViewChanged for the abandoned slide.
		if (mAnimator != null && mAnimator.isRunning()) {
			curTranslation = mTargetTranslation;
			mAnimator.removeAllListeners();
			mAnimator.cancel();
		}
		// With height 36, a switch at rest at 0 targets -36; a click during a slide toward -36
		// uses that stored -36 and targets 0.
		mTargetTranslation = curTranslation < 0 ? 0 : -getHeight();
		// The animation starts from the live position, so a reversal continues smoothly from
		// wherever the container is.
		ValueAnimator anim = ObjectAnimator.ofFloat(mContainer, View.TRANSLATION_Y, mContainer.getTranslationY(),
				mTargetTranslation);
		mAnimator = anim;
		anim.setDuration(ANIM_DURATION);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mListener != null) {
					// The reported index is read from where the slide stopped, by the same rule as
					// getSelectedIndex.
					mListener.onViewChanged(mContainer.getTranslationY() == 0 ? 0 : 1);
				}
			}
		});
		anim.start();
	}

	private View createTextView(Context context, String text) {
		return createTextView(context, text, TEXT_SIZE, null, R.color.white);
	}

	private View createTextView(Context context, String text, float textSize, Typeface tf, int textColorID) {
		TextView tv = new TextView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(params);
		if (tf != null) {
			// Bold is applied on top of the given typeface, and only when a typeface is passed.
			tv.setTypeface(tf, Typeface.BOLD);
		}
		tv.setAllCaps(true);
		tv.setText(text);

		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// -1 keeps the TextView's default colour.
		if (textColorID != -1) {
			tv.setTextColor(context.getResources().getColor(textColorID, context.getTheme()));
		}

		return tv;
	}

	public void setOnViewChangedListener(OnViewChangedListener l) {
		this.mListener = l;
	}

	public interface OnViewChangedListener {
		void onViewChanged(int index);
	}

	/**
	 * White rounded outline, 2dp thick with 6dp corners, filling its parent's size.
	 */
	private class BorderView extends View {
		private float mPadding;
		private float mStrokeWidth;
		private float mRoundedCorners;
		private RectF mRect;
		protected Paint mPaint;

		public BorderView(Context context) {
			super(context);
			// The 1dp inset is half the 2dp stroke; a stroke is centred on the rectangle edge, so
			// its outer side lands exactly on the view's bounds.
			mPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
			mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
			mRoundedCorners = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mStrokeWidth);
			mPaint.setColor(getResources().getColor(R.color.white, context.getTheme()));
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			mRect = new RectF(mPadding, mPadding, w - mPadding, h - mPadding);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			// Covers a draw that happens before onSizeChanged has built the rectangle.
			if (mRect == null) {
				mRect = new RectF(mPadding, mPadding, getWidth() - mPadding, getHeight() - mPadding);
			}
			// View.draw runs dispatchDraw after onDraw; this view has no children, so the
			// rectangle is all that appears.
			canvas.drawRoundRect(mRect, mRoundedCorners, mRoundedCorners, mPaint);
			super.dispatchDraw(canvas);
		}
	}

	/**
	 * Uses BorderView's inset rounded rectangle but fills it with the dark background colour by
	 * replacing the inherited paint, which is why mPaint is protected.
	 */
	private class SolidView extends BorderView {
		public SolidView(Context context) {
			super(context);
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(getResources().getColor(R.color.dark_greenish_gray, context.getTheme()));
		}
	}
}
