/*
 * Builds a stack of collapsible groups from an ExpandableListAdapter and animates each group's
 * child list open and shut. setAdapter must run first: it calls addGroups, which wraps each group
 * header in a vertical LinearLayout together with a hidden items holder. The arrays m_group_views,
 * m_group_expanded, m_items_holders and m_selected_items are indexed by group position and shared
 * by every method. Header clicks go to GroupClickListener, which toggles between expandGroup and
 * collapseGroup. Child clicks go to GroupItemClickListener, which records the selection. Expanding
 * a group collapses every other group, and listeners are told of each change when its animation
 * ends.
 */
package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sydetro.photoeditor.ui.AnimationEndListener;

// This view group manage items in group with animations
public class AnimatedExpandableListView extends FrameLayout {
    
    // expand directions
    public static final int EXPAND_DIRECTION_UP = 0;
    /**
     * These values are also the index at which addGroups inserts the items holder into a group
     * wrapper: 0 puts it above the header, and 1 puts it below.
     */
    public static final int EXPAND_DIRECTION_DOWN = 1;
    
    /**
     * Background of the items holders, read when each holder is created, so a change only affects
     * groups built by a later setAdapter.
     */
    public int   defaultColor = Color.BLACK;
    
    // internal variables
    private static final int GROUP_ITEMS_HOLDER_HEIGHT_SPEC  = MeasureSpec.UNSPECIFIED;
    protected int                       m_expand_direction;
    /**
     * Read only while headers are built; when false, headers get no click listener and groups open
     * only through expandGroup.
     */
    public boolean                      m_group_clickable = true;
    protected ExpandableListAdapter     m_adapter;
    protected OnListItemClickListener   m_click_listener;
    protected OnExpandCollapseGroupListener m_expand_collapse_listener;
    /**
     * The per-group arrays stay null until setAdapter runs with a non-null adapter.
     */
    protected View                      m_group_views[];
    protected boolean                   m_group_expanded[];
    protected ViewGroup                 m_items_holders[];
    /**
     * One row per group, created lazily by checkNeedInit, with one flag per child; setSelectedView
     * leaves exactly one entry true.
     */
    protected boolean                   m_selected_items[][];
    /**
     * When true, child views show their stored selection through setSelected.
     */
    protected boolean                   m_select_by_default;
    
	public AnimatedExpandableListView(Context a_context) {
		super(a_context);
		init();
	}
    
	public AnimatedExpandableListView(Context a_context, AttributeSet attrs) {
		super(a_context, attrs);
		init();
	}
    
	/**
	 * Holders start GONE and empty; expandGroup fills them with child views each time the group
	 * opens.
	 */
	protected LinearLayout createGroupItemsHolder() {
        
		LinearLayout holder = new LinearLayout(getContext());
        holder.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        holder.setOrientation(LinearLayout.VERTICAL);
        
        holder.setBackgroundColor(defaultColor);
        holder.setVisibility(GONE);
        
        return holder;
    }
    
    /**
     * Builds headers only for slots that are still null, so views already in surviving arrays are
     * kept.
     */
    private void addGroups() {
        
		if (m_adapter == null)
			return;
        
		int group_count = m_adapter.getGroupCount();
        
		if (m_group_views == null) {
			m_group_views = new View[group_count];
			m_group_expanded = new boolean[group_count];
			m_items_holders = new ViewGroup[group_count];
            m_selected_items = new boolean[group_count][];
		}
        
		GroupClickListener group_click_listener = new GroupClickListener();
        int bottomMargin = 0;
		for (int group_index = 0; group_index < group_count; group_index++) {
            
			if (m_group_views[group_index] != null)
				continue;
            
			// Null is passed as convertView, so no view is offered to the adapter for reuse.
			View v = m_adapter.getGroupView(group_index, false, null, this);
            
			if (m_group_clickable)
				v.setOnClickListener(group_click_listener);
            
            // Each wrapper is bottom-aligned and offset by the sum of the measured heights of the
            // earlier groups' headers.
            ViewGroup group_wrapper = createGroupWrapper(bottomMargin);
            // Index 0 puts each new wrapper first in child order, so later groups are drawn
            // beneath earlier ones. With 48 px headers, group 0 gets margin 0, group 1 gets 48 and
            // group 2 gets 96.
            addView(group_wrapper, 0);
            group_wrapper.addView(v);
            // Both specs are 0, which is UNSPECIFIED, so the header reports its natural height;
            // the holder is not added yet and does not count.
            group_wrapper.measure(0, 0);
            bottomMargin += v.getMeasuredHeight();
            
            ViewGroup group_items_holder = createGroupItemsHolder();
			// Using m_expand_direction as the index places the holder before or after the header.
			group_wrapper.addView(group_items_holder, m_expand_direction);
            
			m_group_views[group_index] = v;
			m_items_holders[group_index] = group_items_holder;
            
		}
	}
    
    /**
     * Lazily creates the group's selection row and marks child 0, so the group must have at least
     * one child.
     */
    private final void checkNeedInit(int group_index) {
        
		if (m_selected_items[group_index] == null) {
            
			m_selected_items[group_index] = new boolean[m_adapter.getChildrenCount(group_index)];
			m_selected_items[group_index][0] = true;
		}
    }
    
    private ViewGroup createGroupWrapper(int a_bottomMargin) {
        
        Context context = getContext();
        LinearLayout group_wrapper = new LinearLayout(context);
        group_wrapper.setOrientation(LinearLayout.VERTICAL);
        
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = a_bottomMargin;
        
        group_wrapper.setLayoutParams(params);
        
        return group_wrapper;
    }
    
	/**
	 * Matches header views by identity and returns -1 for a view that is not a header.
	 */
	private int getGroupIndex(View group) {
        
		int group_count = m_adapter.getGroupCount();
        
		for (int n = 0; n < group_count; n++)
			if (m_group_views[n] == group)
				return n;
        
		return -1;
	}
    
    /**
     * Same identity lookup as getGroupIndex, over the items holders.
     */
    private int getItemsHolderIndex(View a_holder) {
        
        int group_count = m_adapter.getGroupCount();
        
        for (int n = 0; n < group_count; n++)
            if (m_items_holders[n] == a_holder)
                return n;
        
        return -1;
    }
    
    private void init() {
        
        m_expand_direction = EXPAND_DIRECTION_DOWN;
        m_select_by_default = false;
    }
    
    /**
     * Posts the removal to a Handler on the calling thread's looper, so the children are removed
     * after the current callback has returned.
     */
    private void removeChildViews(final ViewGroup group) {
        
        Handler handler = new Handler();
        
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                group.removeAllViews();
            }
        });
    }
    
	/**
	 * Measures the holder at the parent's exact width to get its content height, then animates
	 * from that height to 0. The state flips at once, while clearing children, hiding the holder
	 * and notifying the listener wait for the animation's end. A group that is already collapsed
	 * still runs the animation and still reports onGroupCollapsed.
	 */
	public final void collapseGroup(final int group_index) {
        
		final ViewGroup group_holder = m_items_holders[group_index];
        
		if (group_holder == null)
			return;
        
		group_holder.measure(MeasureSpec.makeMeasureSpec(((View) group_holder.getParent()).getWidth(), MeasureSpec.EXACTLY), GROUP_ITEMS_HOLDER_HEIGHT_SPEC);
		ResizeHeightAnimation animation = new ResizeHeightAnimation(group_holder, group_holder.getMeasuredHeight(), 0);
        
		animation.setAnimationListener(new AnimationEndListener() {
            
			@Override
			public void complete() {
                removeChildViews(group_holder);
				group_holder.setVisibility(View.GONE);
                
				if (m_expand_collapse_listener != null)
					m_expand_collapse_listener.onGroupCollapsed(m_group_views[group_index], group_index);
			}
		});
        
		group_holder.startAnimation(animation);
		m_group_views[group_index].setSelected(false);
		m_group_expanded[group_index] = false;
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    
    public final void enableSelection() {
    	m_select_by_default = true;
    }
    
	/**
	 * Rebuilds the child views from the adapter on every expand, so adapter changes appear the
	 * next time a group opens.
	 */
	public final void expandGroup(int a_group_index) {

		final ViewGroup group_holder = m_items_holders[a_group_index];
        
		if (group_holder == null)
			return;
        
		final int group_index = a_group_index;
        
		group_holder.removeAllViews();
        
		GroupItemClickListener listener = new GroupItemClickListener(group_holder);
		int items_count = m_adapter.getChildrenCount(group_index);
        
		// Must run before the loop so the selection row exists when the items read it.
		checkNeedInit(group_index);
        
		for (int item_index = 0; item_index < items_count; item_index++) {
            
			boolean is_last_item = item_index == items_count - 1;
			View item = m_adapter.getChildView(group_index, item_index, is_last_item, null, group_holder);
            
			item.setOnClickListener(listener);
            
			if (m_select_by_default)
				item.setSelected(m_selected_items[group_index][item_index]);
            
			group_holder.addView(item);
		}
        
		group_holder.measure(MeasureSpec.makeMeasureSpec(((View) group_holder.getParent()).getWidth(), MeasureSpec.EXACTLY), GROUP_ITEMS_HOLDER_HEIGHT_SPEC);
		ResizeHeightAnimation animation = new ResizeHeightAnimation(group_holder, 0, group_holder.getMeasuredHeight());
        
		animation.setAnimationListener(new AnimationEndListener() {
            
			@Override
			public void complete() {
                
				if (m_expand_collapse_listener != null)
					m_expand_collapse_listener.onGroupExpanded(m_group_views[group_index], group_index);
			}
		});
        
		group_holder.startAnimation(animation);
		// The holder becomes visible with a layout height of 0, which matches the 0 start height
		// given to the animation.
		group_holder.getLayoutParams().height = 0;
		group_holder.setVisibility(View.VISIBLE);
        
		m_group_views[group_index].setSelected(true);
		m_group_expanded[group_index] = true;
        
		// Collapses every other group, including closed ones, so the listener gets
		// onGroupCollapsed for each of them when their animations end.
		for (int index = 0; index < m_adapter.getGroupCount(); index++)
			if (index != group_index)
				collapseGroup(index);
	}
    
    public ExpandableListAdapter getAdapter() {
        return m_adapter;
    }
    
    /**
     * Returns the internal array itself, so changes made by the caller alter the stored selection.
     */
    public final boolean[][] getSelectedViews() {
        return m_selected_items;
    }
    
    /**
     * Replaces the selection state; the array needs one row per group, and null rows are filled
     * later by checkNeedInit.
     */
    public final void initSelectedViews(boolean[][] a_selected_views) {
    	m_selected_items = a_selected_views;
    }
    
	/**
	 * Valid only after setAdapter has built the arrays.
	 */
	public final boolean isGroupExpanded(int group_index) {
		return m_group_expanded[group_index];
	}
    
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
		super.onLayout(changed, l, t, r, b);
	}
    
	/**
	 * The old groups' wrappers are removed, and clearing m_group_views makes addGroups reallocate
	 * all per-group arrays and build every group again.
	 */
	public void setAdapter(ExpandableListAdapter a_adapter) {
        
		m_adapter = a_adapter;
        
		removeAllViews();
		m_group_views = null;
		m_group_expanded = null;
        
		addGroups();
	}
    
    public void setExpandDirection(int a_direction) {
        // Takes effect for groups built by the next setAdapter, because holders are placed when
        // they are created.
        m_expand_direction = a_direction;
    }
    
	public void setOnExpandCollapseListener(OnExpandCollapseGroupListener l) {
		m_expand_collapse_listener = l;
	}
    
	public void setOnListItemClickListener(OnListItemClickListener listener) {
		m_click_listener = listener;
	}
    
	/**
	 * Clears the group's row and marks one item: with three children and item_index 2, the row
	 * becomes false, false, true. No views are updated here.
	 */
	public final void setSelectedView(int group_index, int item_index) {
        
		checkNeedInit(group_index);
        
		for (int i = 0, size = m_selected_items[group_index].length; i < size; i++)
			m_selected_items[group_index][i] = false;
        
		m_selected_items[group_index][item_index] = true;
	}
    
	/**
	 * The group toggles first, and only then is the click listener told.
	 */
	private class GroupClickListener implements OnClickListener {
        
		@Override
		public void onClick(View a_view) {
            
			int group_index = getGroupIndex(a_view);
            
			if (group_index < 0)
				return;
            
			if (m_group_expanded[group_index])
				collapseGroup(group_index);
			else
				expandGroup(group_index);
            
			if (m_click_listener != null)
				m_click_listener.onGroupClick(AnimatedExpandableListView.this, m_group_views[group_index], group_index);
		}
	}
    
	/**
	 * One instance is made per expand and bound to that group's holder. The group index comes from
	 * the holder, and the item index comes from the clicked view's position among the holder's
	 * children.
	 */
	private class GroupItemClickListener implements OnClickListener {
        
		private ViewGroup holder;
        
		public GroupItemClickListener(ViewGroup holder) {
			this.holder = holder;
		}
        
		@Override
		public void onClick(View a_view) {
            
			int group_index = getItemsHolderIndex(holder);
            
			if (group_index < 0)
				return;
            
			View group_view = m_group_views[group_index];
            
			View item_view = null;
			int item_index = -1;
			int count = holder.getChildCount();
            
			for (int i = 0; i < count; i++) {
                
				if (a_view == holder.getChildAt(i)) {
					item_index = i;
					item_view = a_view;
                    
                    setSelectedView(group_index, i);
                    
                    // Child views are refreshed only when selection display is enabled; the stored
                    // selection changes either way.
                    if (m_select_by_default)
                        for (int j = 0; j < count; j++)
                            holder.getChildAt(j).setSelected(m_selected_items[group_index][j]);
                    
					break;
				}
			}
            
			// A click from a view no longer in the holder is dropped without a callback.
			if (item_index < 0 || m_click_listener == null)
				return;
            
			m_click_listener.onGroupItemClick(AnimatedExpandableListView.this, group_view, item_view, group_index, item_index);
		}
	}
    
	/**
	 * These callbacks run when the expand or collapse animation ends, not when the call is made.
	 */
	public static interface OnExpandCollapseGroupListener {
		
		public void onGroupCollapsed(View a_group, int a_group_index);
        
		public void onGroupExpanded(View a_group, int a_group_index);
	}
    
	public static interface OnListItemClickListener {
        
		public void onGroupClick(AnimatedExpandableListView a_list, View a_group, int a_group_index);
        
		public void onGroupItemClick(AnimatedExpandableListView a_list, View a_group, View a_group_item, int a_group_index, int a_group_item_index);
	}
}
