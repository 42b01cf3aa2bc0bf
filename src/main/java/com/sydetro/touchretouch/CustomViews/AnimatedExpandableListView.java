/*
 * A bottom-anchored stack of expandable groups built from an ExpandableListAdapter. Each group
 * gets a vertical wrapper that holds the group view and a hidden items holder. Clicking a group
 * toggles it. Expanding fills the holder with fresh child views, grows it from 0 to its measured
 * height, and collapses every other group. Collapsing shrinks the holder to 0, then clears and
 * hides it. Per-group single selection lives in m_selected_items. setExpandDirection and
 * m_group_clickable take effect only if set before setAdapter, because groups are built there.
 */
package com.sydetro.touchretouch.CustomViews;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sydetro.photoeditor.ui.AnimationEndListener;

public class AnimatedExpandableListView extends FrameLayout {

    /**
     * Finds the group by identity against m_group_views and toggles it. The click listener is told
     * after the toggle, so it can read the new state through isGroupExpanded.
     */
    private class GroupClickListener implements View.OnClickListener {
        public void onClick(View V) {
            int group_pos = getGroupIndex(V);

            if (group_pos < 0)
                return;

            if (m_group_expanded[group_pos])
                collapseGroup(group_pos);
            else
                expandGroup(group_pos);

            if (m_click_listener != null)
                m_click_listener.onGroupClick(AnimatedExpandableListView.this, m_group_views[group_pos], group_pos);
        }
    }

    /**
     * Direction values also serve as the holder's child index in the wrapper. They are read only
     * while groups are built in setAdapter.
     */
    public static final int EXPAND_DIRECTION_UP = 0;
    public static final int EXPAND_DIRECTION_DOWN = 1;

    protected boolean[] m_group_expanded;
    protected View [] m_group_views;
    protected ViewGroup [] m_items_holders;
    protected int m_expand_direction;
    protected boolean m_select_by_default;
    /**
     * One row per group, null until the group is first expanded or selected, then sized to that
     * group's child count at that moment.
     */
    protected boolean [][] m_selected_items;
    /**
     * Read only when a holder is created, so changing it after setAdapter leaves existing holders
     * unchanged.
     */
    public int defaultColor = Color.BLACK;

    /**
     * Checked only in addGroups; it must be cleared before setAdapter to leave group views
     * unwired.
     */
    public boolean m_group_clickable = true;

    protected ExpandableListAdapter m_adapter;
    protected OnListItemClickListener m_click_listener;
    protected OnExpandCollapseGroupListener m_expand_collapse_listener;

    public AnimatedExpandableListView (Context ctx) {
        super (ctx);
        init ();
    }

    public AnimatedExpandableListView (Context ctx, AttributeSet attrs) {
        super (ctx, attrs);
        init ();
    }

    private void init () {

        m_expand_direction = EXPAND_DIRECTION_DOWN;
        m_select_by_default = false;
    }

    /**
     * Nulling m_group_views makes addGroups reallocate all four per-group arrays. That includes
     * m_selected_items, so any selection from initSelectedViews made before this call is
     * discarded.
     */
    public void setAdapter (ExpandableListAdapter adapter) {

        m_adapter = adapter;

        removeAllViews ();
        m_group_views = null;
        m_group_expanded = null;

        addGroups ();
    }

    public void setExpandDirection (int dir) {

        m_expand_direction = dir;
    }

    public ExpandableListAdapter getAdapter () {

        return m_adapter;
    }

    public interface OnListItemClickListener {
        void onGroupClick (AnimatedExpandableListView parent, View view_group, int group_pos);
        void onGroupItemClick (AnimatedExpandableListView parent, View view_group, View view_item, int group_pos, int item_pos);
    }

    public interface OnExpandCollapseGroupListener {
        void onGroupExpanded (View view_group, int group_pos);
        void onGroupCollapsed (View view_group, int group_pos);
    }

    public void setOnListItemClickListener (OnListItemClickListener listener) {

        m_click_listener = listener;
    }

    public void setOnExpandCollapseListener (OnExpandCollapseGroupListener listener) {

        m_expand_collapse_listener = listener;
    }

    protected LinearLayout createGroupItemsHolder () {

        LinearLayout view = new LinearLayout (getContext ());
        view.setLayoutParams (new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOrientation (LinearLayout.VERTICAL);
        view.setBackgroundColor (defaultColor);
        view.setVisibility (GONE);

        return view;
    }

    private void addGroups () {

        // With no adapter the view stays empty and the arrays stay null, so expandGroup,
        // collapseGroup and isGroupExpanded need an adapter first.
        if (m_adapter == null) {
            return;
        }

        int count = m_adapter.getGroupCount ();
        if (m_group_views == null)  {
            m_group_views = new View [count];
            m_group_expanded = new boolean [count];

            m_items_holders = new ViewGroup [count];
            m_selected_items = new boolean [count][];
        }

        GroupClickListener click_listener = new GroupClickListener ();
        int margin = 0;

        for (int i = 0; i < count; ++i) {

            if (m_group_views[i] == null) {

                // A null convertView means the adapter must create a new group view.
                View v = m_adapter.getGroupView (i, false, null, this);

                if (m_group_clickable)
                    v.setOnClickListener (click_listener);

                ViewGroup wrap = createGroupWrapper (margin);

                // Each wrapper goes to index 0 with bottom gravity. Its bottom margin is the sum
                // of the measured heights of the group views added before it (0 for the first).
                addView (wrap, 0);
                wrap.addView (v);

                // A spec of 0 is UNSPECIFIED with size 0, so the wrapper reports the group view's
                // natural height.
                wrap.measure (0, 0);
                // For example, three 48 px group views get margins 0, 48 and 96. Group 0 sits on
                // the bottom edge and each later group stacks above it. Holders are added after
                // measuring, so their height never enters these offsets.
                margin += v.getMeasuredHeight ();

                LinearLayout holder = createGroupItemsHolder ();

                // the direction value doubles as the holder's index: above (0) or below (1) the group view
                wrap.addView (holder, m_expand_direction);

                m_group_views [i] = v;
                m_items_holders [i] = holder;
            }
        }
    }

    private ViewGroup createGroupWrapper (int margin) {

        Context ctx = getContext ();

        LinearLayout wrapper = new LinearLayout (ctx);
        wrapper.setOrientation (LinearLayout.VERTICAL);

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        p.bottomMargin = margin;

        wrapper.setLayoutParams (p);

        return wrapper;
    }

    /**
     * Compares by identity; returns -1 for any view that is not one of the stored group views.
     */
    private int getGroupIndex (View view) {

        int count = m_adapter.getGroupCount ();

        for (int i = 0; i < count; ++i)
            if (m_group_views [i] == view)
                return i;

        return -1;
    }

    private int getItemsHolderIndex (View view) {

        int count = m_adapter.getGroupCount ();

        for (int i = 0; i < count; ++i)
            if (m_items_holders [i] == view)
                return i;

        return -1;
    }

    /**
     * Created anew on each expand and bound to one holder. The item position is the clicked view's
     * index among the holder's current children.
     */
    private class GroupItemClickListener implements View.OnClickListener {

        private ViewGroup holder;

        public GroupItemClickListener (ViewGroup holder) {

            this.holder = holder;
        }

        public void onClick (View view) {

            int group_pos = getItemsHolderIndex (holder);
            if (group_pos < 0)
                return;

            View group_view = m_group_views [group_pos];

            View found_view = null;
            int pos = -1;

            int n = holder.getChildCount ();
            for (int i = 0; i < n; ++i) {
                View child = holder.getChildAt (i);
                if (view == child) {
                    pos = i;
                    found_view = view;
                    break;
                }
            }

            if (pos < 0)
                return;

            // setSelectedView updates only the array. When selection is enabled, the loop
            // re-applies it to every child so the previously selected item loses its selected
            // state.
            setSelectedView (group_pos, pos);

            if (m_select_by_default)
                for (int i = 0; i < n; ++i)
                    holder.getChildAt (i).setSelected (m_selected_items [group_pos][i]);

            if (m_click_listener != null)
                m_click_listener.onGroupItemClick (AnimatedExpandableListView.this, group_view, found_view, group_pos, pos);


        }
    }

    /**
     * A value of 0 is MeasureSpec UNSPECIFIED with size 0, so the holder measures to its full
     * content height.
     */
    private static final int GROUP_ITEMS_HOLDER_HEIGHT_SPEC = 0;

    /**
     * Rebuilds the holder's children on every expand. It then calls collapseGroup on every other
     * group, so the collapse listener fires for each of them whether or not it was expanded.
     */
    public final void expandGroup (final int group_pos) {
        final ViewGroup holder = m_items_holders [group_pos];

        if (holder == null)
            return;

        holder.removeAllViews ();

        GroupItemClickListener click_listener = new GroupItemClickListener (holder);

        int item_count = m_adapter.getChildrenCount (group_pos);

        // Must run before the loop, which reads this group's selection row when selection is
        // enabled.
        checkNeedInit(group_pos);

        for (int i = 0; i < item_count; ++i) {
            boolean last = i == item_count - 1;
            View v = m_adapter.getChildView (group_pos, i, last, null, holder);

            v.setOnClickListener (click_listener);

            if (m_select_by_default)
                v.setSelected (m_selected_items [group_pos][i]);

            holder.addView (v);
        }

        // Width is fixed exactly to the wrapper's laid-out width so children wrap as they will on
        // screen. The measured height becomes the animation's target, which requires the wrapper
        // to have been laid out already.
        holder.measure (View.MeasureSpec.makeMeasureSpec (((View) holder.getParent ()).getWidth (), View.MeasureSpec.EXACTLY), GROUP_ITEMS_HOLDER_HEIGHT_SPEC);


        Animation a = new ResizeHeightAnimation (holder, 0, holder.getMeasuredHeight());

        a.setAnimationListener (new AnimationEndListener () {

            public void complete () {
                if (m_expand_collapse_listener != null)
                    m_expand_collapse_listener.onGroupExpanded (m_group_views[group_pos], group_pos);
            }
        });

        holder.startAnimation (a);
        // The holder becomes visible at height 0, leaving the animation to grow it to the measured
        // height.
        holder.getLayoutParams ().height = 0;
        holder.setVisibility (View.VISIBLE);

        m_group_views [group_pos].setSelected (true);
        m_group_expanded [group_pos] = true;

        int count = m_adapter.getGroupCount();

        for (int i = 0; i < count; ++i) {

            if (i != group_pos)
                collapseGroup (i);
        }
    }

    /**
     * Expanded state and the group view's selection change at once. The children are removed only
     * after the shrink animation ends.
     */
    public final void collapseGroup (final int group_pos) {

        final ViewGroup holder = m_items_holders [group_pos];
        if (holder == null)
            return;

        // Measured the same way as in expandGroup, so the animation starts from the full content
        // height.
        holder.measure (View.MeasureSpec.makeMeasureSpec (((View) holder.getParent ()).getWidth (), View.MeasureSpec.EXACTLY), GROUP_ITEMS_HOLDER_HEIGHT_SPEC);

        Animation a = new ResizeHeightAnimation (holder, holder.getMeasuredHeight (), 0);

        a.setAnimationListener (new AnimationEndListener() {
            public void complete () {
                removeChildViews (holder);
                holder.setVisibility (View.GONE);

                if (m_expand_collapse_listener != null)
                    m_expand_collapse_listener.onGroupCollapsed (m_group_views[group_pos], group_pos);
            }
        });

        holder.startAnimation (a);

        m_group_views [group_pos].setSelected (false);
        m_group_expanded [group_pos] = false;
    }

    public final boolean isGroupExpanded (int i) {

        return m_group_expanded[i];
    }

    /**
     * new Handler() binds to the calling thread's looper. Removal therefore runs on a later pass
     * of that thread, outside the animation callback.
     */
    private void removeChildViews (final ViewGroup group) {

        Handler h = new Handler ();
        h.post (new Runnable () {
            public void run () {
                group.removeAllViews ();
            }
        });
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout (changed, left, top, right, bottom);
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        return super.dispatchTouchEvent (ev);
    }

    public final void enableSelection () {

        m_select_by_default = true;
    }

    /**
     * Allocates lazily with item 0 preselected. A row already supplied through initSelectedViews
     * is kept as is.
     */
    private final void checkNeedInit (int group_pos) {

        if (m_selected_items [group_pos] == null) {
            m_selected_items[group_pos] = new boolean[m_adapter.getChildrenCount (group_pos)];
            m_selected_items[group_pos][0] = true;
        }
    }

    /**
     * Keeps at most one selected item per group by clearing the whole row before marking item_pos.
     */
    public final void setSelectedView (int group_pos, int item_pos) {

        checkNeedInit (group_pos);

        for (int i = 0; i < m_selected_items [group_pos].length; ++i)
            m_selected_items [group_pos][i] = false;

        m_selected_items [group_pos][item_pos] = true;
    }

    /**
     * Returns the live array, so writes by the caller change this view's selection state.
     */
    public final boolean[][] getSelectedViews () {

        return m_selected_items;
    }

    /**
     * Call after setAdapter, since setAdapter reallocates this array. Each row needs at least as
     * many entries as its group has children.
     */
    public final void initSelectedViews (boolean[][] selected_views) {

        m_selected_items = selected_views;
    }
}
