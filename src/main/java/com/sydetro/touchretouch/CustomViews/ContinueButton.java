/*
 * Builds, entirely in code, a rounded main button with a thumbnail, a label and a settings toggle.
 * It also builds a stack of dropdown buttons hidden behind it, all inside a container placed by
 * margins and gravity over a full-size background layer. Layout attributes are read once in init,
 * including three parallel resource arrays of ids, labels and icons, and they drive the sizes used
 * by the create methods. Tapping the settings toggle runs expandOrCollapse, which slides each
 * dropdown out by its index while the background and settings icons fade; any other child tap
 * collapses the stack and is passed to the listener given to setOnClickListener. show and hide
 * fade the whole widget; a hide reports each fade frame to the BackgroundUpdateListener and ends
 * by collapsing instantly and turning invisible.
 */
package com.sydetro.touchretouch.CustomViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener of every interactive child it creates, so all taps pass through
 * onClick.
 */
public class ContinueButton extends FrameLayout implements View.OnClickListener {
    /**
     * The side toward which the dropdowns slide: TOP moves them up with negative translation,
     * BOTTOM moves them down. The attribute value picks the constant by ordinal, so 0 gives TOP
     * and 1 gives BOTTOM.
     */
    private enum Direction {
        TOP,
        BOTTOM
    }

    /**
     * Text size in sp when the attribute is absent; for auto-sized text it also sets the ceiling,
     * which is twice this, so 24.
     */
    private static final int DEFAULT_TEXT_SIZE = 12;
    /**
     * Full slide and fade time in milliseconds; the short value, 75, staggers label and icon
     * animations after or before the button movement.
     */
    private static final int ANIM_DURATION = 150;
    private static final int SHORT_ANIM_DURATION = ANIM_DURATION / 2;
    private static final int BUTTON_ROUNDED_COEFFICIENT = 8;
    /**
     * Zero stands for an absent attribute or resource, since 0 is never a valid resource id; the
     * create methods skip a color, text or background when they see it.
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * Holds the dropdowns and the main button; its height leaves room for every dropdown once
     * expanded.
     */
    private ViewGroup mContainer;
    /**
     * Full-size layer behind the container; it fades in while expanded and, only while clickable,
     * a tap on it collapses the stack.
     */
    private View mBackground;
    private int mBtnMainBackgroundColorId;
    private int mButtonsBackgroundColorId;
    private View mBtnMain;
    private View mBtnSettings;
    /**
     * Two settings icons stacked in the same cell; expanding crossfades from the normal to the
     * active one while turning both.
     */
    private View mSettingsIconNormal;
    private View mSettingsIconActive;
    private RoundedImageView mThumbnailView;

    private BackgroundUpdateListener mListener;
    private Direction mDirection;
    private OnClickListener mClickListener;

    /**
     * Parallel arrays: index i of each describes dropdown i, so init requires them to be the same
     * length.
     */
    private int[] mBtnIds;
    private int[] mBtnStringIds;
    private int[] mBtnDrawableIds;

    /**
     * Empty by default so the loops and the height math still work when no button arrays are
     * given.
     */
    private View[] mButtons = new View[0];
    /**
     * Last show or hide fade, kept so the next one can cancel it.
     */
    private ObjectAnimator mFadeAnim;

    /**
     * Pixel sizes: mWidth and mHeight size every button, mDistance is the gap between stacked
     * buttons and mPadding the inner padding.
     */
    private int mWidth;
    private int mHeight;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private int mGravity;
    private int mDistance;
    private int mPadding;

    private int mBackgroundColorId;
    private int mButtonsIconTintColorId;
    private int mSettingsIconTintColorId;

    private int mBtnMainThumbnailIconId;
    private int mBtnMainStringId;
    private int mBtnMainSettingsIconNormalId;
    private int mBtnMainSettingsIconActiveId;
    /**
     * Read as a plain integer, not a dimension, and passed to the thumbnail as its corner radius.
     */
    private int mBtnMainThumbnailRadius;

    private int mMainTextMarginStart;
    private int mMainTextGravity;
    private int mMainTextColorId;
    private int mMainTextStyle;
    /**
     * Read with getInt and later applied in sp, so the attribute is a bare number rather than a
     * dimension.
     */
    private int mMainTextSize;
    private boolean mMainTextSingleLineAutoSize;

    private int mButtonsTextMarginStart;
    private int mButtonsTextGravity;
    private int mButtonsTextColorId;
    private int mButtonsTextStyle;
    private int mButtonsTextSize;
    private boolean mButtonsTextSingleLineAutoSize;

    /**
     * True when the default locale reads left to right; it picks which side gets margins and
     * padding and the sign of the label slide offset. It follows the locale, not the view's
     * resolved layout direction.
     */
    private boolean mLayoutDirectionTraditional;

    public ContinueButton(Context context) {
        super(context);
        init(context, null);
    }

    public ContinueButton(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public ContinueButton(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context, attr);
    }

    /**
     * Reads attributes, then builds the view tree. With no AttributeSet every size stays 0,
     * mDirection stays null and no dropdowns are built, so the non-TOP branches are taken.
     */
    private void init(Context context, AttributeSet attr) {
        if (attr != null) {
            // Attributes are fetched by index into this styled array, so each index must match the
            // attribute order of the ContinueButton styleable.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attr, R.styleable.ContinueButton, DEFAULT_VALUE, DEFAULT_VALUE);
            try {
                float fontScale = getResources().getConfiguration().fontScale;
                // Defaults of 200 dp wide and 50 dp high are converted to pixels for the current
                // display.
                mWidth = (int) typedArray.getDimension(22, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
                mHeight = (int) typedArray.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));

                // Width override for enlarged fonts. Each array item holds a threshold and a width
                // in dp separated by a bar, and every item whose threshold is at most the current
                // scale replaces mWidth, so the last match wins. At scale 1.3 with items 1.15|220
                // then 1.3|240, both match and the width ends at 240 dp, so items must be in
                // rising order.
                if (fontScale > 1) {
                    int id = typedArray.getResourceId(23, DEFAULT_VALUE);
                    if (id != DEFAULT_VALUE) {
                        String[] values = getResources().getStringArray(id);
                        for (String item : values) {
                            // A limit of 2 keeps everything after the first bar in the width part;
                            // an item with no bar yields one part and indexing the second throws.
                            String[] currentValue = item.split("\\|", 2);
                            if (fontScale >= Float.parseFloat(currentValue[0])) {
                                mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(currentValue[1]), getResources().getDisplayMetrics());
                            }
                        }
                    }
                }

                mLeft = (int) typedArray.getDimension(7, DEFAULT_VALUE);
                mTop = (int) typedArray.getDimension(9, DEFAULT_VALUE);
                mRight = (int) typedArray.getDimension(8, DEFAULT_VALUE);
                mBottom = (int) typedArray.getDimension(6, DEFAULT_VALUE);
                mGravity = typedArray.getInt(3, DEFAULT_VALUE);
                mPadding = (int) typedArray.getDimension(5, DEFAULT_VALUE);
                mDistance = (int) typedArray.getDimension(2, DEFAULT_VALUE);

                // Main button attrs
                mBtnMainThumbnailIconId = typedArray.getResourceId(20, DEFAULT_VALUE);
                mBtnMainThumbnailRadius = typedArray.getInt(21, DEFAULT_VALUE);
                mBtnMainStringId = typedArray.getResourceId(13, DEFAULT_VALUE);
                mBtnMainSettingsIconNormalId = typedArray.getResourceId(11, DEFAULT_VALUE);
                mBtnMainSettingsIconActiveId = typedArray.getResourceId(10, DEFAULT_VALUE);
                mSettingsIconTintColorId = typedArray.getResourceId(12, DEFAULT_VALUE);
                mButtonsIconTintColorId = typedArray.getResourceId(27, DEFAULT_VALUE);
                mBackgroundColorId = typedArray.getResourceId(0, DEFAULT_VALUE);
                mBtnMainBackgroundColorId = typedArray.getResourceId(1, DEFAULT_VALUE);
                mButtonsBackgroundColorId = typedArray.getResourceId(24, DEFAULT_VALUE);
                mMainTextSize = typedArray.getInt(18, DEFAULT_TEXT_SIZE);
                mMainTextSingleLineAutoSize = typedArray.getBoolean(17, false);
                mMainTextColorId = typedArray.getResourceId(14, DEFAULT_VALUE);
                mMainTextStyle = typedArray.getInt(19, DEFAULT_VALUE);
                mMainTextMarginStart = (int) typedArray.getDimension(16, DEFAULT_VALUE);
                mMainTextGravity = typedArray.getInt(15, Gravity.CENTER);

                // Dropdowns buttons attrs
                mButtonsTextSize = typedArray.getInt(34, DEFAULT_TEXT_SIZE);
                mButtonsTextSingleLineAutoSize = typedArray.getBoolean(33, false);
                mButtonsTextColorId = typedArray.getResourceId(30, DEFAULT_VALUE);
                mButtonsTextStyle = typedArray.getInt(35, DEFAULT_VALUE);
                mButtonsTextMarginStart = (int) typedArray.getDimension(32, DEFAULT_VALUE);
                mButtonsTextGravity = typedArray.getInt(31, Gravity.LEFT | Gravity.CENTER_VERTICAL);

                int btnIdsResId = typedArray.getResourceId(28, DEFAULT_VALUE);
                int btnStringIdsResId = typedArray.getResourceId(29, DEFAULT_VALUE);
                int btnDrawableIdsResId = typedArray.getResourceId(25, DEFAULT_VALUE);

                // Dropdowns are built only when all three arrays are given; otherwise mButtons
                // stays empty.
                if (btnIdsResId != DEFAULT_VALUE && btnStringIdsResId != DEFAULT_VALUE && btnDrawableIdsResId != DEFAULT_VALUE) {
                    TypedArray ids = getResources().obtainTypedArray(btnIdsResId);
                    TypedArray strings = getResources().obtainTypedArray(btnStringIdsResId);
                    TypedArray drawables = getResources().obtainTypedArray(btnDrawableIdsResId);

                    // A length mismatch would pair the wrong id, label and icon, so construction
                    // fails at once.
                    if (ids.length() != strings.length() || ids.length() != drawables.length())
                        throw new RuntimeException("ContinueButton: wrong initialization data!");

                    mBtnIds = new int[ids.length()];
                    mBtnStringIds = new int[ids.length()];
                    mBtnDrawableIds = new int[ids.length()];
                    mButtons = new View[ids.length()];

                    for (int i = 0; i < ids.length(); i++) {
                        mBtnIds[i] = ids.getResourceId(i, DEFAULT_VALUE);
                        mBtnStringIds[i] = strings.getResourceId(i, DEFAULT_VALUE);
                        mBtnDrawableIds[i] = drawables.getResourceId(i, DEFAULT_VALUE);
                    }

                    // The temporary arrays are recycled once their ids have been copied into the
                    // int arrays.
                    ids.recycle();
                    strings.recycle();
                    drawables.recycle();
                }

                // Any value other than 0 or 1 throws.
                mDirection = Direction.values()[typedArray.getInt(26, DEFAULT_VALUE)];
            } finally {
                // Runs even when parsing or the length check throws, so the styled array is always
                // recycled.
                typedArray.recycle();
            }
        }

        mLayoutDirectionTraditional = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.LTR;

        // Starts transparent and unclickable; expandOrCollapse fades it in and makes it clickable
        // only while expanded.
        mBackground = createFrameLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, mBackgroundColorId);
        mBackground.setAlpha(0);
        mBackground.setOnClickListener(this);
        mBackground.setClickable(false);

        mBtnMain = createContinueButton(context);

        // Container height is the dropdowns with their gaps plus the main button: with mHeight 50,
        // mDistance 10 and 3 dropdowns it is 3 times 60 plus 50, so 230 px.
        mContainer = (ViewGroup) createFrameLayout(context, mWidth, (int) (getCalculatedHeight() + mHeight), DEFAULT_VALUE);
        ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).setMargins(mLeft, mTop, mRight, mBottom);
        ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).gravity = mGravity;

        // Children are added in their on-screen order from top to bottom once expanded. Upward,
        // the last index ends highest; downward, index 0 sits right under the main button.
        if (mDirection == Direction.TOP) {
            for (int i = mButtons.length - 1; i >= 0; i--) {
                initDropdownButtons(context, i);
            }
        } else {
            for (int i = 0; i < mButtons.length; i++) {
                initDropdownButtons(context, i);
            }
        }

        // Added after the dropdowns so the main button draws above them and covers them while
        // collapsed.
        mContainer.addView(mBtnMain);
        // Background first so the container draws over it.
        addView(mBackground);
        addView(mContainer);

        // Starts hidden at full alpha; show then sees a view that is not visible and plays the
        // fade in from 0.
        setVisibility(INVISIBLE);
    }

    /**
     * Builds dropdown i in the collapsed state: the button, label and icon are transparent and the
     * label sits at the slide offset, which is what a collapse leaves.
     */
    private void initDropdownButtons(Context context, int i) {
        mButtons[i] = createDropdownButton(context, mBtnIds[i], mBtnStringIds[i], mBtnDrawableIds[i]);
        mButtons[i].setAlpha(0);
        getDropdownButtonTextView(mButtons[i]).setTranslationX(getTextAnimationStartPosition());
        getDropdownButtonTextView(mButtons[i]).setAlpha(0);
        getDropdownButtonImageView(mButtons[i]).setAlpha(0);
        // The icon holder gets the button color too, so it blends with the button.
        if (mButtonsBackgroundColorId != DEFAULT_VALUE)
            getDropdownButtonImageViewHolder(mButtons[i]).setBackgroundColor(getResources().getColor(mButtonsBackgroundColorId, context.getTheme()));
        mContainer.addView(mButtons[i]);
    }

    /**
     * Fills the main button with a square thumbnail cell, a label and the settings toggle. It is
     * pinned to the container's bottom when opening upward and to its top otherwise, the same edge
     * as the collapsed dropdowns.
     */
    private View createContinueButton(Context context) {
        RoundedLinearLayout button = new RoundedLinearLayout(context);
        button.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight, mDirection == Direction.TOP ? Gravity.BOTTOM : Gravity.TOP));
        button.setRoundedCoefficient(BUTTON_ROUNDED_COEFFICIENT);

        if (mBtnMainBackgroundColorId != DEFAULT_VALUE)
            button.setBackgroundColor(getResources().getColor(mBtnMainBackgroundColorId, context.getTheme()));

        FrameLayout mainLayout = new FrameLayout(context);
        // The thumbnail cell is a square of inner height; the padding becomes its margins on the
        // start side, top and bottom.
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(getInnerViewHeight(), getInnerViewHeight()));

        if (mLayoutDirectionTraditional) {
            ((LinearLayout.LayoutParams) mainLayout.getLayoutParams()).setMargins(mPadding, mPadding, 0, mPadding);
        } else {
            ((LinearLayout.LayoutParams) mainLayout.getLayoutParams()).setMargins(0, mPadding, mPadding, mPadding);
        }

        mThumbnailView = new RoundedImageView(context);
        mThumbnailView.setImageResource(mBtnMainThumbnailIconId);
        mThumbnailView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mThumbnailView.setShape(RoundedImageView.Shape.ROUNDED_RECT);
        mThumbnailView.setRoundedRectRadius(mBtnMainThumbnailRadius);

        mainLayout.addView(mThumbnailView);
        button.addView(mainLayout);

        // Label width is the inner width less two inner-height squares, one for the thumbnail cell
        // and one for the toggle. Width 200, height 50 and padding 5 give 190 minus 80, so 110 px;
        // with the 5 px start margin and the 45 px toggle the row adds up to 200.
        View horizontalTextLayout = createTextViewWrapper(context, (getInnerViewWidth() - (getInnerViewHeight() * 2)), LayoutParams.MATCH_PARENT, mMainTextGravity, mMainTextMarginStart, mBtnMainStringId, mMainTextSize, mMainTextSingleLineAutoSize, Fonts.get(context, "fonts/Roboto-Medium.ttf"), mMainTextColorId, mMainTextStyle);
        ((FrameLayout.LayoutParams) horizontalTextLayout.getLayoutParams()).setMargins(0, mPadding, 0, mPadding);
        button.addView(horizontalTextLayout);

        // The toggle's id is what onClick checks to tell it apart from every other child.
        mBtnSettings = createSettingsButton(context, R.id.btnSettings, mBtnMainSettingsIconNormalId, mBtnMainSettingsIconActiveId);
        button.addView(mBtnSettings);

        button.setId(R.id.btnContinue);
        // A tap on the main button reaches the listener through onClick, as the dropdown buttons do.
        button.setOnClickListener(this);

        return button;
    }

    /**
     * Centered icon; a tint id of 0 leaves it untinted.
     */
    private View createImageView(Context context, int drawableId, int tintColorId) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawableId);
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (tintColorId != DEFAULT_VALUE) {
            view.setColorFilter(getResources().getColor(tintColorId, context.getTheme()));
        }

        return view;
    }

    /**
     * Wraps an icon in a square cell of inner height, the same size as the thumbnail cell.
     */
    private View createImageViewWrapper(Context context, int drawableId, int tintColorId) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(getInnerViewHeight(), getInnerViewHeight()));
        layout.addView(createImageView(context, drawableId, tintColorId));
        return layout;
    }

    /**
     * The toggle cell is one padding wider than the inner height, with that padding on its end
     * side, and it spans the button's full height.
     */
    private View createSettingsButton(Context context, int id, int btnIcon, int btnActiveIcon) {
        FrameLayout button = new FrameLayout(context);
        button.setLayoutParams(new FrameLayout.LayoutParams(getInnerViewHeight() + mPadding, FrameLayout.LayoutParams.MATCH_PARENT));

        if (mLayoutDirectionTraditional) {
            button.setPadding(0, 0, mPadding, 0);
        } else {
            button.setPadding(mPadding, 0, 0, 0);
        }

        mSettingsIconActive = createImageView(context, btnActiveIcon, mSettingsIconTintColorId);
        mSettingsIconNormal = createImageView(context, btnIcon, mSettingsIconTintColorId);

        // The active icon is added first, below the normal one, and starts invisible until
        // expandOrCollapse crossfades the pair.
        mSettingsIconActive.setAlpha(0f);

        button.addView(mSettingsIconActive);
        button.addView(mSettingsIconNormal);

        button.setId(id);
        button.setOnClickListener(this);

        return button;
    }

    /**
     * Padding on all sides leaves the inner width for a label and a square icon: with the numbers
     * above the label gets 190 minus 40, so 150 px. Child 0 is the label wrapper and child 1 the
     * icon wrapper, the order the getDropdownButton helpers rely on.
     */
    private View createDropdownButton(Context context, int id, int stringId, int iconResId) {
        RoundedLinearLayout button = new RoundedLinearLayout(context);
        button.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight, mDirection == Direction.TOP ? Gravity.BOTTOM : Gravity.TOP));
        button.setPadding(mPadding, mPadding, mPadding, mPadding);
        button.setRoundedCoefficient(BUTTON_ROUNDED_COEFFICIENT);

        if (mButtonsBackgroundColorId != DEFAULT_VALUE)
            button.setBackgroundColor(getResources().getColor(mButtonsBackgroundColorId, context.getTheme()));

        View horizontalTextLayout = createTextViewWrapper(context, getInnerViewWidth() - getInnerViewHeight(), LayoutParams.MATCH_PARENT, mButtonsTextGravity, mButtonsTextMarginStart, stringId, mButtonsTextSize, mButtonsTextSingleLineAutoSize, Fonts.get(context, "fonts/Roboto-Medium.ttf"), mButtonsTextColorId, mButtonsTextStyle);

        button.addView(horizontalTextLayout);
        button.addView(createImageViewWrapper(context, iconResId, mButtonsIconTintColorId));
        button.setOnClickListener(this);
        // This id, taken from the ids array, is what the outer listener sees when the dropdown is
        // tapped.
        button.setId(id);

        return button;
    }

    /**
     * Takes its background as a resource id rather than a color.
     */
    private View createFrameLayout(Context context, int width, int height, int backgroundResId) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        if (backgroundResId != DEFAULT_VALUE) layout.setBackgroundResource(backgroundResId);
        return layout;
    }

    /**
     * Fixed-size wrapper holding a wrap-content TextView placed by gravity; marginStart is put on
     * the left in left-to-right locales and on the right otherwise.
     */
    private View createTextViewWrapper(Context context, int width, int height, int gravity, int marginStart, int textId, float textSize, boolean singleLineAutoSize, Typeface typeface, int textColorId, int textStyle) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        if (mLayoutDirectionTraditional) {
            ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMargins(marginStart, 0, 0, 0);
        } else {
            ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, 0, marginStart, 0);
        }

        textView.setTypeface(typeface, textStyle);
        if (textId != DEFAULT_VALUE) textView.setText(textId);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (textColorId != DEFAULT_VALUE)
            textView.setTextColor(context.getResources().getColor(textColorId, context.getTheme()));

        textView.setGravity(Gravity.CENTER);

        // Auto-sizing replaces the fixed size: the text shrinks to fit one line between 10 and
        // twice the given size in steps of 1 dp, so size 12 gives 10 to 24.
        if (singleLineAutoSize) {
            textView.setMaxLines(1);

            int minTextSize = 10;
            int maxTextSize = (int) (textSize * 2);
            int step = 1;
            textView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, step, TypedValue.COMPLEX_UNIT_DIP);
        }

        layout.addView(textView);
        return layout;
    }

    /**
     * Stores the listener instead of registering it, so taps on the root view itself do nothing;
     * the listener receives only children routed through onClick, such as the main button, a
     * dropdown or the background.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSettings) {
            // Expands when the first dropdown still sits at zero translation, the collapsed state,
            // and collapses otherwise.
            expandOrCollapse(mDirection == Direction.TOP ? mButtons[0].getTranslationY() == 0 : mButtons[0].getTranslationY() == 0);
        } else {
            // Any other child, the background included, collapses the stack before the outer
            // listener sees the tap.
            expandOrCollapse(false);
            if (mClickListener != null) mClickListener.onClick(view);
        }
    }

    private void expandOrCollapse(boolean expand) {
        expandOrCollapse(expand, ANIM_DURATION, SHORT_ANIM_DURATION);
    }

    /**
     * Builds one parallel set of animations, mostly from the views' current values. While it runs,
     * the main button, background and toggle ignore taps, so a second toggle cannot start
     * mid-animation.
     */
    private void expandOrCollapse(boolean expand, int animDuration, int shortAnimDuration) {
        mBtnMain.setClickable(false);
        mBackground.setClickable(false);
        mBtnSettings.setClickable(false);

        AnimatorSet set = new AnimatorSet();

        List<Animator> animators = new ArrayList<Animator>(2);

        for (int i = 0; i < mButtons.length; i++) {
            // On expand the buttons move and fade at once and their labels and icons follow after
            // the short delay; on collapse the labels and icons go first and the movement waits.
            // The label slide runs between fixed ends rather than from its current offset.
            animators.add(initAnimation(getDropdownButtonTextView(mButtons[i]), "translationX", expand ? getTextAnimationStartPosition() : 0, expand ? 0 : getTextAnimationStartPosition(), animDuration, expand ? shortAnimDuration : 0));
            // The target offset is mHeight plus mDistance times index plus one, negated upward:
            // with 50 and 10, button 0 moves 60 px and button 2 moves 180 px.
            animators.add(initAnimation(mButtons[i], "translationY", mButtons[i].getTranslationY(), expand ? (mDirection == Direction.TOP ? -getIndexedButtonPosition(i) : getIndexedButtonPosition(i)) : 0, animDuration, expand ? 0 : shortAnimDuration));
            animators.add(initAnimation(mButtons[i], "alpha", mButtons[i].getAlpha(), expand ? 1 : 0, animDuration, expand ? 0 : shortAnimDuration));
            animators.add(initAnimation(getDropdownButtonTextView(mButtons[i]), "alpha", getDropdownButtonTextView(mButtons[i]).getAlpha(), expand ? 1 : 0, animDuration, expand ? shortAnimDuration : 0));
            animators.add(initAnimation(getDropdownButtonImageView(mButtons[i]), "alpha", getDropdownButtonImageView(mButtons[i]).getAlpha(), expand ? 1 : 0, animDuration, expand ? shortAnimDuration : 0));
        }

        // Each frame of the background fade goes to the BackgroundUpdateListener with the
        // background color id and the direction, so outside code can follow it.
        ObjectAnimator bgAlphaAnim = initAnimation(mBackground, "alpha", mBackground.getAlpha(), expand ? 1 : 0, animDuration, expand ? 0 : shortAnimDuration);
        bgAlphaAnim.addUpdateListener(animation -> {
            if (mListener != null) mListener.onAnimationUpdate(animation, mBackgroundColorId, expand);
        });
        animators.add(bgAlphaAnim);

        // The settings icons take 225 ms. The normal one fades out while turning from its current
        // angle to 45 degrees, the active one fades in while turning from 45 to 90, and a collapse
        // reverses both.
        animators.add(initAnimation(mSettingsIconNormal, "alpha", mSettingsIconNormal.getAlpha(), expand ? 0 : 1, animDuration + shortAnimDuration, 0));
        animators.add(initAnimation(mSettingsIconActive, "alpha", mSettingsIconActive.getAlpha(), expand ? 1 : 0, animDuration + shortAnimDuration, 0));
        animators.add(initAnimation(mSettingsIconNormal, "rotation", mSettingsIconNormal.getRotation(), expand ? 45 : 0, animDuration + shortAnimDuration, 0));
        animators.add(initAnimation(mSettingsIconActive, "rotation", expand ? 45 : 90, expand ? 90 : 45, animDuration + shortAnimDuration, 0));

        // One interpolator on the set applies to every child animation.
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Clicks return only while the widget is showing, so the instant collapse at the
                // end of a hide leaves them off. Expanded, the background takes taps and the main
                // button does not; collapsed, the reverse.
                if (ContinueButton.this.getAlpha() != 0) {
                    mBtnMain.setClickable(!expand);
                    mBackground.setClickable(expand);
                    mBtnSettings.setClickable(true);
                }
            }
        });
        set.start();
    }

    /**
     * Float animator on a named View property, driven through that property's setter.
     */
    private ObjectAnimator initAnimation(View theObject, String propertyName, float start, float finish, int duration, int startDelay) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(theObject, propertyName, start, finish);
        animation.setDuration(duration);
        animation.setStartDelay(startDelay);
        return animation;
    }

    /**
     * Space the expanded dropdowns need: one button height plus one gap per dropdown.
     */
    private float getCalculatedHeight() {
        return mHeight * mButtons.length + mDistance * mButtons.length;
    }

    private float getIndexedButtonPosition(int index) {
        return (mHeight + mDistance) * (index + 1);
    }

    // Container width/height includes paddings/margins. It's inner view should not have paddings

    /**
     * Return width without paddings in pixels
     *
     * @return inner view width
     */
    private int getInnerViewWidth() {
        return mWidth - (mPadding * 2);
    }

    /**
     * Return height without paddings in pixels
     *
     * @return inner view height
     */
    private int getInnerViewHeight() {
        return mHeight - (mPadding * 2);
    }

    /**
     * Offset from which dropdown labels slide in: width minus padding minus half the height, 200
     * minus 5 minus 25, so 170 px, to the right in left-to-right locales and to the left
     * otherwise.
     */
    private float getTextAnimationStartPosition() {
        if (mLayoutDirectionTraditional) {
            return mWidth - mPadding - (mHeight / 2f);
        } else {
            return -(mWidth - mPadding - (mHeight / 2f));
        }
    }

    /**
     * Reaches the TextView inside the label wrapper; valid only for views built by
     * createDropdownButton.
     */
    private View getDropdownButtonTextView(View button) {
        return ((ViewGroup) ((ViewGroup) button).getChildAt(0)).getChildAt(0);
    }

    private View getDropdownButtonImageView(View button) {
        return ((ViewGroup) ((ViewGroup) button).getChildAt(1)).getChildAt(0);
    }

    /**
     * The icon cell itself, not the icon inside it.
     */
    private View getDropdownButtonImageViewHolder(View button) {
        return ((ViewGroup) button).getChildAt(1);
    }

    /**
     * Receives each frame of the background fade with the background color id and whether the fade
     * is toward expanded.
     */
    public interface BackgroundUpdateListener {
        void onAnimationUpdate(ValueAnimator animation, int startColorId, boolean expand);
    }

    public void setBackgroundUpdateListener(BackgroundUpdateListener listener) {
        mListener = listener;
    }


    /**
     * Null is ignored and the current image stays; a bitmap replaces the thumbnail icon and is
     * center-cropped to fill the cell.
     */
    public void setThumbnail(Bitmap mainItem) {
        if (mainItem != null) {
            mThumbnailView.setImageBitmap(mainItem);
            mThumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Skips only when fully shown with no fade running; otherwise the fade restarts from 0, even
     * from a partial alpha.
     */
    public void show() {
        if (getAlpha() == 1 && getVisibility() == VISIBLE && (mFadeAnim == null || !mFadeAnim.isRunning())) return;
        playAnimation(true);
    }

    /**
     * Returns only at alpha 0; otherwise the fade starts from 1 whatever the current alpha.
     */
    public void hide() {
        if (getAlpha() == 0) return;
        playAnimation(false);
    }

    private void playAnimation(final boolean isShown) {
        // Listeners are removed before cancel because cancel also ends the animator; a cancelled
        // hide would otherwise still collapse and turn the view invisible after a show.
        if (mFadeAnim != null) {
            mFadeAnim.removeAllListeners();
            mFadeAnim.cancel();
        }
        // Made visible before the fade so it shows from the first frame.
        if (isShown) setVisibility(View.VISIBLE);
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(this, "alpha", isShown ? 0 : 1, isShown ? 1 : 0);
        bgAlphaAnim.setDuration(150);
        bgAlphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // Clickability changes at once, not at the end: on show the main button, toggle and
        // dropdowns respond during the fade in, and on hide they stop at once; the background
        // stays off either way.
        mBtnMain.setClickable(isShown);
        mBackground.setClickable(false);
        mBtnSettings.setClickable(isShown);

        for (int i = 0; i < mButtons.length; i++) mButtons[i].setClickable(isShown);

        // Only a hide reports frames, with expand false. At its end it collapses with zero
        // durations and makes the view invisible, leaving it ready for the next show.
        if (!isShown) {
            bgAlphaAnim.addUpdateListener(animation -> {
                if (mListener != null)
                    mListener.onAnimationUpdate(animation, mBackgroundColorId, isShown);
            });

            bgAlphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    expandOrCollapse(false, 0, 0);
                    setVisibility(INVISIBLE);
                }
            });
        }

        mFadeAnim = bgAlphaAnim;
        bgAlphaAnim.start();
    }
}
