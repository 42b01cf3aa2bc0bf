/*
 * Supplies an expandable list with group header rows and icon-plus-caption child rows built from
 * plain arrays. Each Group holds an array of Item_img, and the adapter looks rows up by position,
 * then asks the group or item to inflate a new view or rebind a recycled one. The layout and
 * background resource ids for group rows are static fields shared by every adapter, so
 * getAdjustmentsAdapter resets them before it builds its single-group adapter. Freshly inflated
 * views get a locale-dependent typeface; recycled ones are only rebound.
 */
package com.sydetro.touchretouch4.UIMenus.Tablets;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.R;

public class ExpandableAdapter extends BaseExpandableListAdapter
{
    /**
     * Holds one child row's data: the caption text, the icon drawable resource and the id that
     * initItemView sets on the row view.
     */
    public static class Item_img
    {
        public final String m_text;
        public final int img_res;
        public final int view_ID;

        public Item_img(String text, int res, int id)
        {
            m_text = text;
            img_res = res;
            view_ID = id;
        }

        /**
         * Pairs the three arrays by index, so the result has texts.length entries. If imgs or
         * buttons_ids is shorter than texts, this throws ArrayIndexOutOfBoundsException; if either
         * is longer, its extra entries are ignored.
         */
        public static Item_img[] createItems(String[] texts, int[] imgs, int[] buttons_ids)
        {
            Item_img[] items = new Item_img[texts.length];

            for (int i = 0; i < texts.length; i++)
                items[i] = new Item_img(texts[i], imgs[i], buttons_ids[i]);

            return items;
        }

        public View getView(ViewGroup parent)
        {
            Context context = parent.getContext();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflates with the parent so the row gets layout params from it, but does not attach
            // the row; the list attaches it.
            View view = inflater.inflate(R.layout.view_item_with_icon_quick, parent, false);

            // Non-Cyrillic locales get one font asset in lowercase and Cyrillic locales another in
            // uppercase. This runs only on inflation, because initItemView does not touch fonts.
            if(!Fonts.isCyrillic()) {
                Fonts.applyFontToViewHierarchy(view, Fonts.get(context, "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);
            } else {
                Fonts.applyFontToViewHierarchy(view, Fonts.get(context, "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);
            }

            return initItemView(view);
        }

        /**
         * Rebinds text, icon and id onto a freshly inflated or recycled row. Every caption is
         * forced to TEXT_SIZE sp, overriding the size in the layout.
         */
        public View initItemView(View view)
        {
            TextView text_view = (TextView) view.findViewById(R.id.txtCaption);
            text_view.setText(m_text);
            text_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);

            ImageView img_view = (ImageView) view.findViewById(R.id.item_icon);
            img_view.setImageResource(img_res);

            view.setId(view_ID);
            return view;
        }
    }

    public static class Group
    {
        public String m_name;
        public int m_selected;
        public Item_img[] m_items;
        public int drawable_id;

        public Group(String name, int res_id, Item_img[] items)
        {
            this(name, res_id, items, 0);
        }

        public Group(String name, int res_id, Item_img[] items, int selected)
        {
            m_name = name;
            m_items = items;
            m_selected = selected;
            drawable_id = res_id;
        }

        public View getView(ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Reads the static layout id when the row is inflated, so whatever value was last set
            // applies to rows of every adapter.
            View view = inflater.inflate(m_view_res_id, parent, false);

            return initGroupView(view);
        }

        public View initGroupView(View view)
        {
            TextView tv = (TextView) view.findViewById(R.id.txtGroupName);
            ImageView indicator = (ImageView)view.findViewById(R.id.imgExpandCollapse);
            tv.setText(m_name);
            // A zero drawable id hides the whole group row, not just the indicator; a reused row
            // is shown again for a group that has one.
            view.setVisibility(drawable_id == 0 ? View.INVISIBLE : View.VISIBLE);
            // Only positive ids load an indicator image; a negative id leaves the row visible and
            // keeps whatever image the indicator already had.
            if (drawable_id > 0)
            {
                indicator.setImageDrawable(view.getResources().getDrawable(drawable_id));
            }

            view.setBackgroundResource(m_group_view_res_id);

            // Forces the group row height to the quick top-panel dimension, overriding the layout.
            // The row must already have layout params, which inflation with a parent provides.
            int button_height = (int) view.getResources().getDimension(R.dimen.menu_top_panel_height_quick);
            ViewGroup.LayoutParams back_lp = view.getLayoutParams();
            back_lp.height = button_height;
            view.setLayoutParams(back_lp);

            if(!Fonts.isCyrillic()) {
                Fonts.applyFontToViewHierarchy(tv, Fonts.get(tv.getContext(), "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);

            } else {
                Fonts.applyFontToViewHierarchy(tv, Fonts.get(tv.getContext(), "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);

            }
            return view;
        }

        @Override
        public String toString()
        {
            return m_name;
        }
    }

    protected static final int TEXT_SIZE = 10;

    /**
     * Static and non-final, so the value is shared by all adapters and read each time a group row
     * is inflated.
     */
    protected static int m_view_res_id = R.layout.view_group_expandable_quick;

    protected static int m_group_view_res_id = R.drawable.button_expandable2;

    private final Group[] m_groups;

    ExpandableListView.OnChildClickListener m_listener;

    /**
     * Resets both static resource ids to their defaults, then wraps one Group, with selection 0,
     * around items built from the three parallel arrays.
     */
    public static ExpandableAdapter getAdjustmentsAdapter(final String name, final int res_id, final String[] texts, final int[] images, final int[] buttons_IDs)
    {
        m_group_view_res_id = R.drawable.button_expandable2;
        m_view_res_id = R.layout.view_group_expandable_quick;
        return new ExpandableAdapter(new Group[]{new Group(name, res_id, Item_img.createItems(texts, images, buttons_IDs))});
    }

    public ExpandableAdapter(Group[] groups)
    {
        m_groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return m_groups[groupPosition].m_items[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent)
    {

        Item_img item = (Item_img) getChild(groupPosition, childPosition);

        View view;
        // Only a fresh inflation gets fonts and the first-child margin; a recycled view is rebound
        // without either. For example, a topMargin of 8 px becomes 16 px for child 0.
        if (convertView == null)
        {
            view = item.getView(parent);

            // к первому дочернему элементу добавим дополнительный marginTop
            if (childPosition == 0)
            {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams)
                {
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                    mp.topMargin *= 2;
                }
            }
        }
        else
            view = item.initItemView(convertView);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return m_groups[groupPosition].m_items.length;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return m_groups[groupPosition];
    }

    @Override
    public int getGroupCount()
    {
        return m_groups.length;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent)
    {
        Group group = (Group) getGroup(groupPosition);

        return (convertView == null) ? group.getView(parent) : group.initGroupView(convertView);
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }
}
