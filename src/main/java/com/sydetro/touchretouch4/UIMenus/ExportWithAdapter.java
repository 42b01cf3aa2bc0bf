package com.sydetro.touchretouch4.UIMenus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.sydetro.photoeditor.utils.ActivityResolver;
import com.sydetro.touchretouch4.R;

/**
 * Pages of export targets for the export panel: the default buttons, Save to gallery and Replace
 * original, come first, then every app that takes a shared image. A page holds up to the page
 * capacity, spread over the rows of view_export_with_quick.
 */
public class ExportWithAdapter extends PagerAdapter implements View.OnClickListener {

    public interface OnClickPageItemListener {
        /**
         * The intent is null for the default buttons, which the view's id tells apart.
         */
        void onClickPageItem(View view, Intent intent);
    }

    private static final int[] DEF_BUTTON_IDS = {R.id.btnSaveToGallery, R.id.btnReplaceOriginal};
    private static final int[] DEF_BUTTON_ICONS = {R.drawable.button_export_save_copy, R.drawable.button_export_modify_original_jpg};
    private static final int[] DEF_BUTTON_CAPTIONS = {R.string.ios_save_as_copy_917f3bd, R.string.ios_modify_original_0fb82bb};

    protected final Context m_context;
    protected final ActivityResolver.ItemWithPriority<Intent>[] m_intents;
    private final OnClickPageItemListener m_listener;
    /**
     * Three rows of three until a subclass sets its own.
     */
    private int m_page_capacity = 9;

    public ExportWithAdapter(Context context, ActivityResolver.ItemWithPriority<Intent>[] intents, OnClickPageItemListener listener) {
        m_context = context;
        m_intents = intents;
        m_listener = listener;
    }

    public int getDefButtonsCount() {
        return DEF_BUTTON_IDS.length;
    }

    public int getPageCapacity() {
        return m_page_capacity;
    }

    public void setPageCapacity(int page_capacity) {
        m_page_capacity = page_capacity;
    }

    @Override
    public int getCount() {
        // Rounded up, e.g. 2 default buttons and 8 apps on pages of 9 give 2 pages.
        return (getDefButtonsCount() + m_intents.length + m_page_capacity - 1) / m_page_capacity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(container, position * m_page_capacity, m_page_capacity);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Fills the rows evenly. Slots past the last target get invisible items, so the grid keeps its
     * shape on the last page.
     */
    protected View createPage(ViewGroup parent, int page_pos, int page_capacity) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final PackageManager pm = parent.getContext().getPackageManager();
        final View view = inflater.inflate(R.layout.view_export_with_quick, parent, false);
        final LinearLayout[] layouts = fillLayouts(view);
        final int per_row = (page_capacity + layouts.length - 1) / layouts.length;
        final int pos_max = getDefButtonsCount() + m_intents.length;

        for (int i = 0; i < page_capacity; i++) {
            final LinearLayout layout = layouts[i / per_row];
            final int pos = page_pos + i;
            final View item;
            if (pos < pos_max) {
                item = createPageItem(inflater, layout, pm, pos);
            } else {
                item = inflatePageItem(inflater, layout);
                item.setVisibility(View.INVISIBLE);
            }
            layout.addView(item);
        }
        return view;
    }

    protected LinearLayout[] fillLayouts(View view) {
        return new LinearLayout[]{
                (LinearLayout) view.findViewById(R.id.items1),
                (LinearLayout) view.findViewById(R.id.items2),
                (LinearLayout) view.findViewById(R.id.items3)};
    }

    /**
     * Positions below getDefButtonsCount are the default buttons; the rest are the apps in order.
     */
    protected View createPageItem(LayoutInflater inflater, LinearLayout layout, PackageManager pm, int pos) {
        final View item = inflatePageItem(inflater, layout);
        final ImageView icon = (ImageView) item.findViewById(R.id.item_icon);
        final TextView caption = (TextView) item.findViewById(R.id.txtCaption);
        if (pos < getDefButtonsCount()) {
            item.setId(DEF_BUTTON_IDS[pos]);
            icon.setImageResource(DEF_BUTTON_ICONS[pos]);
            caption.setText(DEF_BUTTON_CAPTIONS[pos]);
        } else {
            final Intent intent = m_intents[pos - getDefButtonsCount()].item;
            final ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info != null) {
                icon.setImageDrawable(info.loadIcon(pm));
                caption.setText(info.loadLabel(pm));
            }
            item.setTag(m_intents[pos - getDefButtonsCount()]);
        }
        item.setOnClickListener(this);
        return item;
    }

    protected View inflatePageItem(LayoutInflater inflater, LinearLayout layout) {
        final View item = inflater.inflate(R.layout.view_item_with_icon_quick, layout, false);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        item.setLayoutParams(params);
        return item;
    }

    /**
     * An app that is picked moves up in the order next time.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        final ActivityResolver.ItemWithPriority<Intent> target = (ActivityResolver.ItemWithPriority<Intent>) v.getTag();
        if (target != null) {
            target.increasePriority(m_context);
        }
        m_listener.onClickPageItem(v, target != null ? target.item : null);
    }
}
