/*
 * Plays the same press-slide-release hand demo as the line hint, but over a segment selection
 * view, with its own layout and offsets. The hand starts below and left of the selection's centre
 * and ends above and right of it, so it travels diagonally up-right. As before, the panel fades in
 * and out, the selection's own animation runs in two halves around the slide, and the panel hides
 * itself once the selection view reports it has finished.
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
import com.sydetro.touchretouch4.CustomViews.MarkSegmentAnimationView;
import com.sydetro.touchretouch4.R;

public class MarkSegmentHints extends MenuPanel implements View.OnClickListener {

	/**
	 * Length of the panel-wide fade used by show and hide.
	 */
	public static final int DURATION = 300;

	private View m_hand;
	/**
	 * Segment selection view, cast to MarkSegmentAnimationView; all four position getters read its
	 * screen bounds.
	 */
	private View m_line;
	private View m_root;

	public MarkSegmentHints(UIMenu menu) {
		super(menu);
	}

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
	 * End x: 16dp right of the selection's horizontal centre. Example: left 100, width 200,
	 * density 2 gives 100 + 100 + 32 = 232.
	 */
	private int getCenterX() {
		int[] loc = new int[2];
		m_line.getLocationOnScreen(loc);
		return (int)(loc[0] + m_line.getWidth() / 2 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, m_line.getResources().getDisplayMetrics()));
	}

	/**
	 * End y: 24dp above the vertical centre, so the slide finishes above the segment.
	 */
	private int getCenterY() {
		int[] loc = new int[2];
		m_line.getLocationOnScreen(loc);
		return (int)(loc[1] + m_line.getHeight() / 2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, m_line.getResources().getDisplayMetrics()));
	}

	/**
	 * Start x: 24dp left of centre, e.g. 200 - 48 = 152 at density 2; the slide thus covers 232 -
	 * 152 = 80 px horizontally.
	 */
	private int getPositionX() {
		int[] loc = new int[2];
		m_line.getLocationOnScreen(loc);
		return (int)(loc[0] + m_line.getWidth() / 2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, m_line.getResources().getDisplayMetrics()));
	}

	/**
	 * Start y: 20dp below centre, so together with the end y the hand rises 44dp.
	 */
	private int getPositionY() {
		int[] loc = new int[2];
		m_line.getLocationOnScreen(loc);
		return (int)(loc[1] + m_line.getHeight() / 2 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, m_line.getResources().getDisplayMetrics()));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_mark_segment_hints;
	}

	@Override
	public void hide() {
		// Fades the panel out after pending view work; onStartHiding and remove run only when the
		// fade completes, unlike the base hide.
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
		// Places the hand at the start point via margins, which requires a FrameLayout parent.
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

		m_root.setOnClickListener(this);
		findViewById(R.id.run).setOnClickListener(this);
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
		// Deferred so the start margins are laid out before the hand's left and top feed the
		// slide's start offset.
		m_hand.post(new Runnable() {
			@Override
			public void run() {
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(alphaAnim(true, 0, 100, null));
				// At the end of the press (250ms), the segment view begins its first half over
				// 500ms while the hand slides.
				set.addAnimation(scaleAnim(1f, 0.7f, 1f, 0.7f, 100, 150, new AnimationEndListener() {
					@Override
					public void complete() {
						((MarkSegmentAnimationView)m_line).playAnimation(500);
					}
				}));
				// Offsets are relative to the hand's laid-out position: from (left - startX, top -
				// startY) to (endX - startX, endY - startY).
				set.addAnimation(moveTo(m_hand.getLeft() - getPositionX(), getCenterX() - getPositionX(), m_hand.getTop() - getPositionY(), getCenterY() - getPositionY(), 250, 500, new AnimationEndListener() {
					@Override
					public void complete() {
						// Commits the end point as real margins so the release step draws the hand
						// at the centre without any translation.
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)m_hand.getLayoutParams();
						lp.leftMargin = getCenterX();
						lp.topMargin = getCenterY();
						m_hand.setLayoutParams(lp);

						AnimationSet set = new AnimationSet(true);
						set.addAnimation(scaleAnim(0.7f, 1f, 0.7f, 1f, 0, 150, null));
						// The fade-out starts 350ms in, after the 150ms regrow; its end hands over
						// to the segment view, whose completion hides the panel.
						set.addAnimation(alphaAnim(false, 350, 200, new AnimationEndListener() {
							@Override
							public void complete() {
								((MarkSegmentAnimationView)m_line).continueAnimation(new AnimationEndListener() {
									@Override
									public void complete() {
										MarkSegmentHints.this.hide();
									}
								});
							}
						}));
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
		// Run replays the demo; tapping the root closes the panel.
		if (id == R.id.run) {
			runAnimation();
		} else if (id == R.id.groupParamsRoot) {
			hide();
		}
	}

	@Override
	protected void onInitComplete(boolean successful) {
		super.onInitComplete(successful);

		if (!Fonts.isCyrillic()) {
			// Chooses the font by script: Baron-Neue lowercased unless the text is Cyrillic,
			// otherwise Roboto-Regular uppercased.
			Fonts.applyFontToViewHierarchy(m_root, Fonts.get(getContext(), "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);
		} else {
			Fonts.applyFontToViewHierarchy(m_root, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);
		}
	}

	/**
	 * The float arguments are scale factors, not pixels, and the pivot is the top-left corner.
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
		// Fades the panel in, then defers the demo until the selection view has been laid out.
		showView(m_view, getAnimation(R.anim.fade_in, DURATION));
		m_hand.post(new Runnable() {

			@Override
			public void run() {
				runAnimation();
			}
		});
	}
}
