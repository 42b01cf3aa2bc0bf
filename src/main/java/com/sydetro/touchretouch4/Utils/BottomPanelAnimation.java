/*
 * Animates two views by rewriting their FrameLayout bottom margins on each frame. The first view's
 * margin moves linearly from panel_from_Y to panel_to_Y, and the second view's margin is kept
 * panel_height below it. Both views must already carry FrameLayout.LayoutParams, because the
 * constructor casts them.
 */
package com.sydetro.touchretouch4.Utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class BottomPanelAnimation extends Animation {
	private View m_panel_1;
	private View m_panel_2;
	private float m_p1_from_Y; private float m_p1_to_Y;
	private float m_dy1; private float m_dy2;
	private float m_panel_height;

	private FrameLayout.LayoutParams m_top_panel_params;
	private FrameLayout.LayoutParams m_bottom_panel_params;

	public BottomPanelAnimation(View panel_1_, float panel_from_Y, float panel_to_Y, View panel_2_, float panel_height_){
		m_panel_1 = panel_1_;
		m_panel_2 = panel_2_;
		
		m_top_panel_params = (FrameLayout.LayoutParams) m_panel_1.getLayoutParams();
		m_bottom_panel_params = (FrameLayout.LayoutParams) m_panel_2.getLayoutParams();

		m_p1_from_Y = panel_from_Y; m_p1_to_Y = panel_to_Y;
		m_dy1 = m_p1_from_Y; m_dy2 = m_dy1 - m_panel_height;

		m_panel_height = panel_height_;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Equal start and end positions leave both views untouched. Example: from 0 to 200 with
		// height 120 at time 0.5 gives margins 100 and -20.
		if (m_p1_from_Y != m_p1_to_Y){
			m_dy1 = m_p1_from_Y + (m_p1_to_Y - m_p1_from_Y) * interpolatedTime;

			m_top_panel_params.bottomMargin = (int) m_dy1;
			m_panel_1.setLayoutParams(m_top_panel_params);

			m_dy2 = m_dy1 - m_panel_height;

			m_bottom_panel_params.bottomMargin = (int)m_dy2;
			m_panel_2.setLayoutParams(m_bottom_panel_params);
		}
	}

}
