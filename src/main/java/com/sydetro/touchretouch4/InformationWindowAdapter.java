/*
 * Pager adapter that keeps one layout id per page, starting with the one passed to the
 * constructor, and caches each inflated page view by position. instantiateItem inflates a page
 * once through createPage and later reuses the cached view, handing it to initPage or updatePage
 * to be filled. addPage appends a layout, notifies the listener first and scrolls the pager
 * forward, while deletePage drops a page's layout and cached view but never the first page.
 * getItemPosition reports cached views by their index in the cache, and views no longer cached as
 * gone.
 */
package com.sydetro.touchretouch4;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Адаптер для ViewPager'a информационной панели
 */
public class InformationWindowAdapter extends PagerAdapter implements View.OnClickListener {
    protected Context m_context;
    /**
     * Index in this list is the page position; getCount is its size.
     */
    protected ArrayList<Integer> m_layouts;
    protected ViewPager m_pager;
    protected OnBeforePageAddingListener m_listener;
    /**
     * Inflated page views keyed by position; destroyItem and deletePage remove entries.
     */
    protected SparseArray<View> m_pages;

    public interface OnBeforePageAddingListener {
        public void onBeforePageAdded();
    }

    public InformationWindowAdapter(Context c, ViewPager pager, int layout_id) {
        m_context = c;
        m_pages = new SparseArray<android.view.View>();
        m_layouts = new ArrayList<Integer>();
        m_layouts.add(layout_id);
        m_pager = pager;
    }

    /**
     * The pager must already use this adapter, since the count is refreshed before it scrolls one
     * page forward with animation.
     */
    protected void addPage(int layout_id) {
        if (m_listener != null) m_listener.onBeforePageAdded();
        m_layouts.add(layout_id);
        notifyDataSetChanged();
        m_pager.setCurrentItem(m_pager.getCurrentItem() + 1, true);
    }

    protected View createPage(ViewGroup container, int position) {
        View view = ((LayoutInflater) m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                m_layouts.get(position), container, false);

        initPage(view, position);

        return view;
    }

    /**
     * Удаляяет страницу. Первая страница удалена быть не может
     * */
    public void deletePage(int position) {
        // Position 0 and positions not below the number of cached views are ignored; with views
        // cached at 0 and 1, deletePage(1) removes and deletePage(2) does nothing.
        if (position <= 0 || position >= m_pages.size()) return;
        else {
            m_pages.remove(position);
            m_layouts.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Only view objects are removed, from both the container and the cache.
        if (object != null & object instanceof View) {
            container.removeView((View) object);
            m_pages.remove(position);
        }
    }

    @Override
    public final int getCount() {
         return m_layouts != null ? m_layouts.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // indexOfValue gives the index within the sparse array, which equals the position only
        // while the cached keys run from 0 without gaps; POSITION_NONE makes the pager drop the
        // view.
        final int index = m_pages.indexOfValue((View) object);
        return index == -1 ? POSITION_NONE : index;
    }

    /**
     * Возвращает страницу
     */
    public View getPage(int position) {
        return m_pages.get(position);
    }

    /**
     * Заполнение вновь созданной или измененной view данными
     *
     * @param view     - view, которое заполняем данными
     * @param position - position in ViewPager
     */
    protected void initPage(View view, int position) {
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view;

        // A cached view is refilled through updatePage instead of being inflated again.
        if (m_pages != null && m_pages.get(position) != null) {
            view = m_pages.get(position);
            updatePage(view, position);
        } else {
            view = createPage(container, position);
            m_pages.put(position, view);
        }

        container.addView(view);

        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Установка слушателя добавления страниц
     * */
    public void setOnPageAddedListener(OnBeforePageAddingListener listener) {
        m_listener = listener;
    }

    /**
     * Обновление вью данными, уже созданными и лежащими в m_pages
     *
     * @param view     - view with data already set
     * @param position - ViewPager's position
     */
    protected void updatePage(View view, int position) {
        // By default refilling a cached view repeats initPage.
        initPage(view, position);
    }
}
