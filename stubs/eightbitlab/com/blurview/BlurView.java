/*
 * Stand-in for BlurView (eightbitlab.com.blurview), which is not served: a small working
 * replacement with the members the app calls. A BlurView draws, behind its children, a blurred
 * picture of the part of the root view it covers.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {
    /** The root is drawn at 1/SCALE of its size, blurred, and drawn back enlarged. */
    private static final float SCALE = 8f;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] mLocation = new int[2];
    private final int[] mRootLocation = new int[2];
    private ViewGroup mRoot;
    private Drawable mFrameClear;
    private RenderScriptBlur mAlgorithm;
    private float mRadius = 16f;
    private boolean mFixedMatrix;
    private boolean mMeasured;
    private float mLeft;
    private float mTop;
    private boolean mEnabled = true;
    private boolean mAutoUpdate = true;
    private int mOverlayColor;
    private Bitmap mBlurred;
    private boolean mCapturing;

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** root: the view whose content shows blurred through this one. */
    public BlurViewFacade setupWith(ViewGroup root) {
        mRoot = root;
        mBlurred = null;
        mMeasured = false;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
        mFrameClear = frameClearDrawable;
        return this;
    }

    @Override
    public BlurViewFacade setBlurAlgorithm(RenderScriptBlur algorithm) {
        mAlgorithm = algorithm;
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        mRadius = radius;
        return this;
    }

    @Override
    public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        mFixedMatrix = hasFixedTransformationMatrix;
        return this;
    }

    public void setBlurEnabled(boolean enabled) {
        mEnabled = enabled;
        invalidate();
    }

    /** Off: the picture taken last is kept and not taken again on each draw. */
    public void setBlurAutoUpdate(boolean autoUpdate) {
        mAutoUpdate = autoUpdate;
    }

    /** Drawn over the blurred picture. */
    public void setOverlayColor(int overlayColor) {
        mOverlayColor = overlayColor;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCapturing)
            return; // the root is being drawn for the picture: this view stays out of it
        if (mEnabled && mRoot != null && mAlgorithm != null && getWidth() > 0 && getHeight() > 0) {
            if (mBlurred == null || mAutoUpdate)
                capture();
            canvas.save();
            canvas.scale((float) getWidth() / mBlurred.getWidth(), (float) getHeight() / mBlurred.getHeight());
            canvas.drawBitmap(mBlurred, 0, 0, mPaint);
            canvas.restore();
            canvas.drawColor(mOverlayColor);
        }
        super.draw(canvas);
    }

    private void capture() {
        if (!mFixedMatrix || !mMeasured) {
            getLocationInWindow(mLocation);
            mRoot.getLocationInWindow(mRootLocation);
            mLeft = mLocation[0] - mRootLocation[0];
            mTop = mLocation[1] - mRootLocation[1];
            mMeasured = true;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(getWidth() / SCALE), (int) Math.ceil(getHeight() / SCALE),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / SCALE, 1 / SCALE);
        canvas.translate(-mLeft, -mTop);
        if (mFrameClear != null) {
            mFrameClear.setBounds(0, 0, mRoot.getWidth(), mRoot.getHeight());
            mFrameClear.draw(canvas);
        }
        mCapturing = true;
        try {
            mRoot.draw(canvas);
        } finally {
            mCapturing = false;
        }
        mBlurred = mAlgorithm.blur(bitmap, mRadius);
    }
}
