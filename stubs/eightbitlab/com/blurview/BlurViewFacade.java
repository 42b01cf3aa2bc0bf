/*
 * Stand-in for BlurView (eightbitlab.com.blurview), which is not served: a small working
 * replacement with the members the app calls. A BlurView draws, behind its children, a blurred
 * picture of the part of the root view it covers.
 */
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

/** How a BlurView blurs, set in a chain after setupWith. */
public interface BlurViewFacade {
    /** Drawn first, under the root's content (the window background). */
    BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable);

    BlurViewFacade setBlurAlgorithm(RenderScriptBlur algorithm);

    BlurViewFacade setBlurRadius(float radius);

    /** True when the view does not move against the root: its place is measured once. */
    BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix);
}
