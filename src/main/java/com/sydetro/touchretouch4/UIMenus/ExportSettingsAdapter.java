/*
 * Adapts a fixed array of groups for an expandable list. Each group has a name, items and a
 * selected index. Group rows show the name and the selected item's text, and child rows show the
 * item's text. A row view is inflated and given the Roboto Light font when there is no
 * convertView; otherwise the recycled view is only relabelled. Ids are positions, they are not
 * stable, and children are not selectable.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.R;

public class ExportSettingsAdapter extends BaseExpandableListAdapter
{
	public static class Item
	{
		public final String m_text;

		public Item(String text)
		{
			m_text = text;
		}

		/**
		 * Creates one Item per string in the same order; no strings give an empty array.
		 */
		public static Item[] createItems(String ... texts)
		{
			Item[] items = new Item[texts.length];
			int i = 0;
			for(String text : texts) items[i++] = new Item(text);
			return items;
		}

		public View getView(ViewGroup parent)
		{
			Context context = parent.getContext();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View item = inflater.inflate(R.layout.view_item, parent, false);
			Fonts.applyFontToViewHierarchy(item, Fonts.get(context, "fonts/Roboto-Light.ttf"));
			return initItemView(item);
		}

		public View initItemView(View view)
		{
			TextView caption = (TextView) view.findViewById(R.id.txtCaption);
			caption.setText(m_text);
			return view;
		}

	}

	public static class Group
	{
		public String m_name;
		public Item[] m_items;
		public int m_selected;

		public Group(String name, Item[] items)
		{
			// Defaults the selection to the first item, so the group needs at least one item for
			// initGroupView to index.
			this(name, items, 0);
		}

		public Group(String name, Item[] items, int selected)
		{
			m_name = name;
			m_items = items;
			m_selected = selected;
		}

		public View getView(ViewGroup parent)
		{
			Context context = parent.getContext();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View group = inflater.inflate(R.layout.view_group, parent, false);
			Fonts.applyFontToViewHierarchy(group, Fonts.get(context, "fonts/Roboto-Light.ttf"));
			return initGroupView(group);
		}

		public View initGroupView(View view)
		{
			TextView group_name = (TextView) view.findViewById(R.id.txtGroupName);
			TextView selected = (TextView) view.findViewById(R.id.txtSelectedItem);
			group_name.setText(m_name);
			// m_selected must be a valid index into m_items.
			selected.setText(m_items[m_selected].m_text);
			return view;
		}

		public String toString()
		{
			return m_name;
		}
	}

	private final Group[] m_groups;

	public ExportSettingsAdapter(Group[] groups)
    {
        m_groups = groups;
    }

	public Object getChild(int groupPosition, int childPosition)
	{
		return m_groups[groupPosition].m_items[childPosition];
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are positions within the group, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		final Item item = (Item)getChild(groupPosition, childPosition);
		View view = null;
		if(convertView == null){
			view = item.getView(parent);
			// Only a freshly inflated first child gets its top margin doubled, and only when it
			// has margin layout params; a recycled view keeps the margin it already had.
			if(childPosition == 0){
				ViewGroup.LayoutParams layout_params = view.getLayoutParams();
				if(layout_params instanceof ViewGroup.MarginLayoutParams)
					((ViewGroup.MarginLayoutParams)layout_params).topMargin *= 2;
			}
		}
		else{
			// A recycled view only has its caption reset.
			view = item.initItemView(convertView);
		}
		return view;
	}

	public int getChildrenCount(int groupPosition)
	{
		return m_groups[groupPosition].m_items.length;
	}

	public Object getGroup(int groupPosition)
	{
		return m_groups[groupPosition];
	}

	public int getGroupCount()
	{
		return m_groups.length;
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		final Group group = (Group)getGroup(groupPosition);
		View view;
		if(convertView == null){
			view = group.getView(parent);
		}
		else view = group.initGroupView(convertView);
		return view;
	}



	public boolean hasStableIds()
	{
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Rows in any group cannot be selected.
		return false;
	}
}
