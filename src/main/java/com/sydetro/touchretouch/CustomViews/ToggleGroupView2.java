/*
 * Draws a selection arrow under the selected child of the group and animates it with a
 * TranslateAnimation whenever the selection changes. toggleView walks the children of the two
 * panels of a CustomPanelSwitcher held as the group's first child, marks the matching child
 * selected and hands it to setSelectedView. setSelectedView builds an animation from the previous
 * selection to the new one, and drawArrow plays it frame by frame from the draw pass. The arrow
 * stays still under m_selected_view once the animation has ended.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class ToggleGroupView2 extends ToggleGroupView {

    public ToggleGroupView2(Context context) {
        super(context);
        init();
    }

    public ToggleGroupView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToggleGroupView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A null argument slides the arrow down, a first selection slides it up into place, and a
     * change of selection slides it sideways. The x offset centres the arrow under a view,
     * relative to this group. For example, a view at screen x 300 and 80 px wide, in a group at x
     * 100, with a 20 px arrow, gives 200 + 30 = 230.
     */
    @Override
    protected void setSelectedView(final View selectedView) {
        //de-selecting
        if (selectedView == null && m_selected_view != null) {
            int[] loc1 = new int[2];
            int[] loc2 = new int[2];
            m_selected_view.getLocationOnScreen(loc1);
            getLocationOnScreen(loc2);
            float rel1 = loc1[0] - loc2[0] + (m_selected_view.getWidth() - m_arrow_rect.width()) / 2f;
            float y1 = m_arrow_rect.height();
            m_arrow_animation = new TranslateAnimation(rel1, rel1, 0, y1);
        }

        //selecting first view
        else if (selectedView != null && m_selected_view == null) {
            int[] loc1 = new int[2];
            int[] loc2 = new int[2];
            selectedView.getLocationOnScreen(loc1);
            getLocationOnScreen(loc2);
            float rel1 = loc1[0] - loc2[0] + (selectedView.getWidth() - m_arrow_rect.width()) / 2f;
            float y1 = m_arrow_rect.height();
            m_arrow_animation = new TranslateAnimation(rel1, rel1, y1, 0);
        }

        //switching views
        else if (selectedView != null && m_selected_view != null) {
            int[] loc1 = new int[2];
            int[] loc2 = new int[2];
            int[] loc3 = new int[2];
            m_selected_view.getLocationOnScreen(loc1);
            getLocationOnScreen(loc2);
            selectedView.getLocationOnScreen(loc3);
            float rel1 = loc1[0] - loc2[0] + (m_selected_view.getWidth() - m_arrow_rect.width()) / 2f;
            float rel2 = loc3[0] - loc2[0] + (selectedView.getWidth() - m_arrow_rect.width()) / 2f;
            m_arrow_animation = new TranslateAnimation(rel1, rel2, 0, 0);
        }

        // No animation is built when both the old and the new selection are null, so this guard is
        // needed.
        if (m_arrow_animation != null) {
            m_arrow_animation.setDuration(300);
            // Sizes the animation to the arrow and to this view before getTransformation is
            // called. start() makes the start time the first frame that is drawn.
            m_arrow_animation.initialize(((int) m_arrow_rect.width()), ((int) m_arrow_rect.height()), getMeasuredWidth(), getMeasuredHeight());
            m_arrow_animation.start();
        }
        // Stored only after the animation is built, because each branch reads the previous
        // selection as the starting point.
        m_selected_view = selectedView;
        invalidate();
    }

    /**
     * Only a first child that is a CustomPanelSwitcher is searched. If v is in neither panel, the
     * child states are cleared but the arrow keeps its last position.
     */
    @Override
    public void toggleView(View v) {
        if (getChildCount() > 0) {
            View mainView = getChildAt(0);
            if (mainView instanceof CustomPanelSwitcher) {
                CustomPanelSwitcher panelSwitcher = (CustomPanelSwitcher) mainView;
                ViewGroup leftPanel = (ViewGroup) panelSwitcher.getLeftPanel();
                ViewGroup rightPanel = (ViewGroup) panelSwitcher.getRightPanel();
                setSelected(leftPanel, v);
                setSelected(rightPanel, v);
            }
        }
        invalidate();
    }

    /**
     * Calls setSelectedView only for the child that equals selectedView. Every other child of this
     * panel is deselected.
     */
    private void setSelected(ViewGroup parent, View selectedView){
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++){
            View v = parent.getChildAt(i);
            boolean select = v == selectedView;
            v.setSelected(select);
            if (select)
                setSelectedView(selectedView);
        }
    }

    /**
     * While an animation runs, each frame draws the arrow at the transformed position and
     * invalidates the view, which schedules the next frame.
     */
    @Override
    protected  void drawArrow(Canvas canvas){
        if (m_arrow_animation != null) {
            Transformation t = new Transformation();
            m_arrow_animation.getTransformation(SystemClock.uptimeMillis(), t);
            m_matrix.set(t.getMatrix());
            canvas.drawBitmap(m_arrow, m_matrix, null);
            invalidate();
            // Once the animation is over it is dropped and the matrix is reset to identity, so the
            // next draw falls through to the static branch below. After a deselect,
            // m_selected_view is null, so nothing more is drawn.
            if (m_arrow_animation.hasEnded()) {
                m_arrow_animation = null;
                m_matrix.reset();
            }
        } else if (m_selected_view != null) {
            int[] loc = new int[2];
            int[] loc2 = new int[2];
            m_selected_view.getLocationOnScreen(loc);
            getLocationOnScreen(loc2);
            int viewRightX = loc[0] - loc2[0] + m_selected_view.getWidth();
            int viewLeftX = loc[0] - loc2[0];
            // Midpoint of the selected view in this group's coordinates. The arrow's left edge
            // sits half its width left of that point.
            int viewMiddleX = (viewRightX + viewLeftX) / 2;
            int left = (int) (viewMiddleX - m_arrow_rect.width() / 2f);
            // Translates the canvas around the draw and then undoes it, so later drawing is not
            // shifted.
            canvas.translate(left, 0);
            canvas.drawBitmap(m_arrow, m_matrix, null);
            canvas.translate(-left, 0);
        }
    }

    public void deselectView(){
        setSelectedView(null);
    }

}
