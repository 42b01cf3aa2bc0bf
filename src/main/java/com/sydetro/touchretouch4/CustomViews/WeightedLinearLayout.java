/*
 * A LinearLayout kept horizontal that gives each visible child other than the separator the same
 * fixed width: the offered width divided by the smaller of the weight sum and the child count.
 * setWeightSum(sum, animated) tweens the sum and requests a layout on each frame. While animating,
 * onMeasure hides the children beyond the current sum and onLayout shows them again. Width is
 * forced to WRAP_CONTENT while the caller's height is kept.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.touchretouch4.R;

import java.util.Stack;

public class WeightedLinearLayout extends LinearLayout {
    /**
     * Copy of the params last passed to setLayoutParams; fixLayoutParams takes its height from
     * here.
     */
    private ViewGroup.LayoutParams m_user_params;
    //дочерние элементы, временно скрытые во время анимации weight; снова показываются в onLayout
    private Stack<View> m_temp_hidden = new Stack<View>();
    private boolean m_animated = false;


    public WeightedLinearLayout(Context context) {
        super(context);
    }

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WeightedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void fixLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) return;
        if (this.getOrientation() != HORIZONTAL)
            throw new RuntimeException("Only horizontal orientation supported!");

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = m_user_params.height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (m_animated && m_temp_hidden.size() > 0) {
            while (!m_temp_hidden.isEmpty()) {
                View v = m_temp_hidden.pop();
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int child_count = 0;
        for (int i = 0; i < this.getChildCount(); ++i) {
            final View v = this.getChildAt(i);
            if (skipView(v)) continue;
            ++child_count;
        }
        // A non-positive weight sum defaults to the number of counted children, e.g. 4 visible
        // children give a sum of 4.
        if (this.getWeightSum() <= 0) this.setWeightSum(child_count);
        // The width the parent offers in this pass; its own measured width is set only after it
        // has measured its children.
        final int parent_width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: 900 px offered, weight sum 3 and four children gives min(3, 4) = 3, so every
        // child, the fourth included, gets 300 px.
        final int child_width = Math.round(parent_width / Math.min(this.getWeightSum(), child_count));

        int cc = 0;
        for (int i = 0; i < this.getChildCount(); ++i) {
            final View v = this.getChildAt(i);
            if (skipView(v)) continue;
            ++cc;
            LayoutParams cp = (LayoutParams) v.getLayoutParams();
            // Weight is zeroed so LinearLayout uses the fixed width instead of sharing out
            // leftover space.
            cp.weight = 0;
            cp.width = child_width;
            // During animation the cc-th counted child is hidden when cc >= sum + 1. For example,
            // a sum of 2.5 keeps children 1 to 3 and hides the 4th.
            if (m_animated && cc >= this.getWeightSum() + 1) {
                v.setVisibility(View.GONE);
                m_temp_hidden.add(v);
            }
        }
        SystemOperations.d("WeightedLinearLayout", "onMeasure child_width = "+ child_width + " parent_width = "+parent_width + " child_count = "+child_count);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The copy is taken before fixLayoutParams rewrites the width to WRAP_CONTENT.
        m_user_params = new ViewGroup.LayoutParams(params);
        fixLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    public final void setOrientation(int orientation) {
        // The argument is ignored; the layout is always set horizontal.
        super.setOrientation(HORIZONTAL);
        fixLayoutParams(getLayoutParams());
    }

    public void setWeightSum(float sum, boolean animated) {
        final float sum_0 = getWeightSum();

        final float delta = sum - sum_0;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear interpolation from the starting sum, e.g. 2 to 4 gives 3 at half time.
                // The layout request makes onMeasure recompute the child widths for each frame.
                final float h = sum_0 + delta * interpolatedTime;
                WeightedLinearLayout.this.setWeightSum(h);
                WeightedLinearLayout.this.requestLayout();
            }
        };

        m_animated = animated;
        a.setDuration(animated ? 300 : 0);
        startAnimation(a);
    }

    protected boolean skipView(View v) {
        // Separator children never get a width and never count toward the weight sum.
        if (v.getId() == R.id.separator) return true;
        return (v.getVisibility() != View.VISIBLE);
    }
}
