/*
 * Plays a short demo of a hand marking a line over the selection view, inside a panel that fades
 * in and out rather than sliding. show fades the panel in, then after layout puts the hand near
 * the selection's lower-left corner. The hand presses by shrinking, slides to the selection's
 * centre while the selection view plays its own animation, then releases and fades out. The
 * selection view then finishes, and the panel hides itself. Every position is recomputed from the
 * selection view's on-screen location, so it tracks the current layout; the run button replays the
 * demo and tapping the root hides the panel.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.CustomViews.MarkLineAnimationView;
import com.sydetro.touchretouch4.R;

public class MarkLineHints extends MenuPanel implements View.OnClickListener {

    /**
     * Length passed with the whole-panel fade in show and hide; the hand's own steps use their own
     * shorter timings.
     */
    public static final int DURATION = 300;

    /**
     * Hand view that is moved by margins and animated; its parent must be a FrameLayout, because
     * initHand casts its layout params.
     */
    private View m_hand;
    /**
     * Selection view, cast to MarkLineAnimationView for its animation; its on-screen bounds drive
     * all four coordinate getters.
     */
    private View m_line;
    private View m_root;

    public MarkLineHints(UIMenu menu) {
        super(menu);
    }

    /**
     * Wraps the fade-in or fade-out from getAnimation with a start delay and fill-after, so the
     * hand keeps its final opacity; the listener may be null, which the opening fade-in relies on.
     */
    private Animation alphaAnim(boolean fadeIn, int offset, int duration, final AnimationEndListener listener) {
        Animation alpha = fadeIn ? getAnimation(R.anim.fade_in, duration) : getAnimation(R.anim.fade_out, duration);
        alpha.setStartOffset(offset);
        alpha.setFillAfter(true);
        alpha.setAnimationListener(new AnimationEndListener() {

            @Override
            public void complete() {
                if (listener != null)
                    listener.complete();
            }
        });
        return alpha;
    }

    /**
     * Horizontal centre of the selection on screen, nudged 2dp left; it is both the slide target
     * and the hand's final left margin. Example: left 100, width 200, density 2 gives 100 + 100 -
     * 4 = 196.
     */
    private int getCenterX() {
        int[] loc = new int[2];
        m_line.getLocationOnScreen(loc);
        return (int)(loc[0] + m_line.getWidth() / 2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, m_line.getResources().getDisplayMetrics()));
    }

    /**
     * Vertical centre of the selection; the 0dp offset leaves it unchanged, and width and height
     * halves use integer division.
     */
    private int getCenterY() {
        int[] loc = new int[2];
        m_line.getLocationOnScreen(loc);
        return (int)(loc[1] + m_line.getHeight() / 2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, m_line.getResources().getDisplayMetrics()));
    }

    /**
     * Start x for the hand: 14dp in from the selection's left edge, e.g. 100 + 28 = 128 at density
     * 2.
     */
    private int getPositionX() {
        int[] loc = new int[2];
        m_line.getLocationOnScreen(loc);
        return (int)(loc[0] + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, m_line.getResources().getDisplayMetrics()));
    }

    /**
     * Start y for the hand: 14dp above the selection's bottom edge.
     */
    private int getPositionY() {
        int[] loc = new int[2];
        m_line.getLocationOnScreen(loc);
        return (int)(loc[1] + m_line.getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, m_line.getResources().getDisplayMetrics()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_mark_line_hints;
    }

    @Override
    public void hide() {
        // Overrides the base slide-out with a fade. It is posted so it runs after pending view
        // work, and onStartHiding is called only once the fade ends, just before remove.
        m_view.post(new Runnable() {

            @Override
            public void run() {
                hideView(m_view, getAnimation(R.anim.fade_out, DURATION, new AnimationEndListener() {

                    @Override
                    public void complete() {
                        onStartHiding();
                        remove();
                    }
                }));
            }
        });
    }

    private void initHand() {
        // Puts the hand at the start point through its margins; the new position takes effect on
        // the next layout pass.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)m_hand.getLayoutParams();
        lp.leftMargin = getPositionX();
        lp.topMargin = getPositionY();
        m_hand.setLayoutParams(lp);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        m_hand = findViewById(R.id.hand);
        m_line = findViewById(R.id.selection);
        m_root = findViewById(R.id.groupParamsRoot);

        findViewById(R.id.run).setOnClickListener(this);
        m_root.setOnClickListener(this);
    }

    private Animation moveTo(float pixFromX, float pixToX, float pixFromY, float pixToY, int offset, int duration, final AnimationEndListener listener) {
        TranslateAnimation trans = new TranslateAnimation(pixFromX, pixToX, pixFromY, pixToY);
        trans.setDuration(duration);
        trans.setStartOffset(offset);
        trans.setFillAfter(true);
        trans.setAnimationListener(new AnimationEndListener() {

            @Override
            public void complete() {
                if (listener != null)
                    listener.complete();
            }
        });
        return trans;
    }

    private void runAnimation() {
        initHand();
        // Posted so the margins from initHand are laid out before getLeft and getTop are read for
        // the slide's start offset.
        m_hand.post(new Runnable() {
            @Override
            public void run() {
                // One timeline with a shared interpolator: fade in over 0–100ms, shrink to 0.7
                // over 100–250ms to look like a press, then slide over 250–750ms. The scale pivots
                // at the hand's top-left corner.
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(alphaAnim(true, 0, 100, null));
                set.addAnimation(scaleAnim(1f, 0.7f, 1f, 0.7f, 100, 150, new AnimationEndListener() {
                    @Override
                    public void complete() {
                        ((MarkLineAnimationView)m_line).playAnimation(500);
                    }
                }));
                // Translation is relative to the hand's layout position. The start offset is 0
                // when the layout matches initHand's margins, and the end offset is centre minus
                // start. Example: start 128, centre 196 gives a slide of 0 to 68 px.
                set.addAnimation(moveTo(m_hand.getLeft() - getPositionX(), getCenterX() - getPositionX(), m_hand.getTop() - getPositionY(), getCenterY() - getPositionY(), 250, 500, new AnimationEndListener() {
                    @Override
                    public void complete() {
                        // Moves the hand's real position to the centre so the next set, which has
                        // no translation, draws it where the slide ended.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)m_hand.getLayoutParams();
                        lp.leftMargin = getCenterX();
                        lp.topMargin = getCenterY();
                        m_hand.setLayoutParams(lp);

                        // Release step: grow back to full size over 0–150ms, then fade out over
                        // 350–550ms. After the fade, the selection view finishes its animation,
                        // and only then is the panel hidden.
                        AnimationSet set = new AnimationSet(true);
                        set.addAnimation(scaleAnim(0.7f, 1f, 0.7f, 1f, 0, 150, null));
                        set.addAnimation(alphaAnim(false, 350, 200, new AnimationEndListener() {
                            @Override
                            public void complete() {
                                ((MarkLineAnimationView)m_line).continueAnimation(new AnimationEndListener() {
                                    @Override
                                    public void complete() {
                                        MarkLineHints.this.hide();
                                    }
                                });
                            }
                        }));
                        // Keeps the hand faded out once the set ends, instead of snapping back to
                        // visible.
                        set.setFillAfter(true);
                        m_hand.startAnimation(set);
                    }
                }));
                set.setFillAfter(true);
                m_hand.startAnimation(set);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The run button restarts the demo from the start point; a tap anywhere on the root
        // dismisses the panel.
        if (id == R.id.run) {
            runAnimation();
        } else if (id == R.id.groupParamsRoot) {
            hide();
        }
    }

    @Override
    protected void onInitComplete(boolean successful) {
        super.onInitComplete(successful);

        // Picks a font per script: Baron-Neue in lowercase for non-Cyrillic text, Roboto-Regular
        // in uppercase for Cyrillic, applied to every view under the root.
        if (!Fonts.isCyrillic()) {
            Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot), Fonts.get(getContext(), "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);
        } else {
            Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot), Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);
        }
    }

    /**
     * Despite their names, the four floats are scale factors for ScaleAnimation, pivoted at the
     * top-left; the delay, fill-after and optional listener work as in alphaAnim.
     */
    private Animation scaleAnim(float pixFromX, float pixToX, float pixFromY, float pixToY, int offset, int duration, final AnimationEndListener listener) {
        ScaleAnimation trans = new ScaleAnimation(pixFromX, pixToX, pixFromY, pixToY);
        trans.setDuration(duration);
        trans.setStartOffset(offset);
        trans.setFillAfter(true);
        trans.setAnimationListener(new AnimationEndListener() {

            @Override
            public void complete() {
                if (listener != null)
                    listener.complete();
            }
        });
        return trans;
    }

    @Override
    public void show() {
        // Uses a fade rather than the base default slide. runAnimation is posted so the selection
        // has a real size and screen location before any positions are computed.
        showView(m_view, getAnimation(R.anim.fade_in, DURATION));
        m_hand.post(new Runnable() {

            @Override
            public void run() {
                runAnimation();
            }
        });
    }
}
