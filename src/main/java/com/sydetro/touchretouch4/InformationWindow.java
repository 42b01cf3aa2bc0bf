/*
 * Builds a paged information panel by inflating a layout into either a centred popup slot or the
 * given container, then wiring a top bar (back button, title, done button) to a ViewPager. In
 * popup mode the panel is sized from the container's parent and the screen's smallest width, then
 * animated in; closing it animates both views out, while in the other mode closing finishes the
 * hosting Activity. The constructor runs init, which finds the top bar and pager, and setAdapter
 * must then be called with an InformationWindowAdapter, because paging, clicks and
 * setCurrentLayout all cast m_adapter to that type. setCurrentLayout appends a page and scrolls to
 * it. When the pager comes to rest on a page other than the recorded one, the adapter is asked to
 * delete the recorded page, so stepping back from the added page removes it.
 */
package com.sydetro.touchretouch4;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;

/**
 * Окно, показывающее панель с несколькими страницами
 */

public class InformationWindow implements View.OnClickListener {
    protected Context m_context;
    /**
     * True for the popup form; decides sizing, animations, how hide closes and which top-bar
     * buttons are shown.
     */
    private boolean m_show_as_popup;
    /**
     * In popup mode this container fades in behind the panel and receives clicks through this
     * window.
     */
    private android.view.ViewGroup m_container;
    private android.view.ViewGroup m_root;
    private ViewPager m_pager;
    private PagerAdapter m_adapter;
    private android.view.ViewGroup m_top_panel;
    /**
     * Child of the container with id centerPanel; in popup mode it holds the panel and is emptied
     * once the hide animation ends.
     */
    private android.view.ViewGroup m_root_container;
    private android.view.View m_btn_back;
    private android.view.View m_btn_done;
    private android.view.View m_txt_title;

    // текущая/новая страницы
    private int m_curr_page, m_new_page;

    /**
     * In popup mode the container's parent must already be laid out, since its size gives the
     * panel size, and the context must be an Activity for the display metrics lookup.
     */
    public InformationWindow(final Context context, android.view.ViewGroup container, boolean show_as_popup) {
        m_context = context;
        m_container = container;
        m_show_as_popup = show_as_popup;

        m_root_container = (ViewGroup) m_container.findViewById(R.id.centerPanel);

        // inflate with a non-null parent attaches the layout and returns that parent, so m_root is
        // m_root_container in popup mode or m_container otherwise, not the layout's own top view.
        m_root =  (ViewGroup) ((LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.view_information_panel, m_show_as_popup ? m_root_container : m_container);

        // Non-Cyrillic text gets one font with mode 1 and Cyrillic text another with mode 2,
        // applied to every view under m_root.
        if (!Fonts.isCyrillic()) {
            Fonts.applyFontToViewHierarchy(m_root, Fonts.get(m_context, "fonts/Baron-Neue.otf"), 1);
        } else {
            Fonts.applyFontToViewHierarchy(m_root, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"), 2);
        }

        if (m_show_as_popup) {
            int new_width = ((ViewGroup) container.getParent()).getWidth();
            int new_height = ((ViewGroup) container.getParent()).getHeight();
            int navBar = getNavigationBarHeight();

            // определяем коэффициенты для вписывания в экран
            float height_coeff = 1.2f, width_coeff = 1.5f;
            // Uses the shorter side as the base, e.g. a 1920x1080 parent gives 1080.
            if (new_width >= new_height) new_width = new_height;
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) m_context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // w is the smaller screen side in dp; screens from 500 to 719 dp get smaller divisors
            // and so a relatively larger panel.
            float w = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
            if (w >= 500 && w < 720) {
                height_coeff = 1.05f;
                width_coeff = 1.3f;
            }

            // In ROTATION_0 the navigation bar height is taken off the base first, e.g. 1080 - 126
            // = 954, giving 954/1.5 = 636 wide and 954/1.2 = 795 tall with the default divisors.
            if (Device.getOrientation(m_context) == android.view.Surface.ROTATION_0) new_width -= navBar;
            m_root.setLayoutParams(new FrameLayout.LayoutParams((int) (new_width / width_coeff), (int) (new_width / height_coeff), android.view.Gravity.CENTER));
            // Both views are made invisible first because showView does nothing for a view that is
            // already visible, so without this the show animations would not play.
            m_root.setVisibility(android.view.View.INVISIBLE);
            m_container.setVisibility(android.view.View.INVISIBLE);
            showView(m_root, getAnimation(R.anim.show_bottom, 200));
            showView(m_container, getAnimation(R.anim.fade_in, 200));
            m_container.setOnClickListener(this);
        }

        // init needs m_root, so it runs only after inflation and sizing.
        init();
    }

    /**
     * Возвращает высоту навигейшн бара
     * */
    private int getNavigationBarHeight() {
        // Returns 0 when the device has a permanent menu key or the platform has no
        // navigation_bar_height dimension; it does not check whether a bar is actually on screen.
        boolean hasMenuKey = ViewConfiguration.get(m_context).hasPermanentMenuKey();
        int id = -1, result = 0;
        if (!hasMenuKey) {
            Resources resources = m_context.getResources();
            id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) result = resources.getDimensionPixelSize(id);
        }

        return result;
    }

    protected PagerAdapter getAdapter() {
        return m_adapter;
    }

    public android.view.View getRoot() {
        return m_root;
    }

    /**
     * Finds the view with the given id under root, attaches the listener and returns the view; a
     * missing id fails with a NullPointerException.
     */
    protected View setOnClickListener(View root, int id, android.view.View.OnClickListener listener) {
        android.view.View btn = root.findViewById(id);
        btn.setOnClickListener(listener);
        return btn;
    }

    /**
     * addPage first triggers the adapter listener, which disables back, then scrolls forward; back
     * is enabled again here and the settled page is recorded as 1.
     */
    protected void setCurrentLayout(int layout_id) {
        m_txt_title.setVisibility(android.view.View.INVISIBLE);

        ((InformationWindowAdapter) m_adapter).addPage(layout_id);
        m_curr_page = 1;
        setButtonBackEnabled(true);
    }

    /**
     * Returns the layout id of the recorded page, or 0 when there is no adapter or layout list.
     */
    protected int getCurrentLayout() {
        return (m_adapter == null || ((InformationWindowAdapter) m_adapter).m_layouts == null) ? 0 : ((InformationWindowAdapter) m_adapter).m_layouts.get(m_curr_page);
    }

    /**
     * Возвращает ViewPager*/
    public ViewPager getViewPager() {
        return m_pager;
    }

    /**
     * The popup clears m_root_container only when the panel's hide animation completes; otherwise
     * the context must be an Activity, which is finished.
     */
    protected void hide() {
        if (m_show_as_popup) {
            hideView(m_root, getAnimation(R.anim.hide_bottom, 200, new AnimationEndListener() {
                @Override
                public void complete() {
                    m_root_container.removeAllViews();
                }
            }));
            hideView(m_container, getAnimation(R.anim.fade_out, 200));
        } else ((Activity) m_context).finish();
    }

    public void hideTopPanel() {
        m_top_panel.setVisibility(android.view.View.GONE);
    }

    /**
     * Acts only on visible views; the view is made invisible at once and the animation plays over
     * that change.
     */
    protected void hideView(android.view.View v, Animation animation) {
        if (v.getVisibility() == android.view.View.VISIBLE) {
            if (animation != null) v.startAnimation(animation);
            v.setVisibility(android.view.View.INVISIBLE);
        }
    }

    /**
     * In popup mode done is active and back starts hidden; otherwise done is removed from the
     * layout. The pager found here has no adapter until setAdapter.
     */
    public void init() {
        m_top_panel = (ViewGroup) m_root.findViewById(R.id.viewTop);
        m_btn_back = m_top_panel.findViewById(R.id.viewHeader);
        m_btn_back.setOnClickListener(this);
        m_txt_title = m_top_panel.findViewById(R.id.title);
        m_btn_done = m_top_panel.findViewById(R.id.viewDone);
        if (m_show_as_popup) {
            m_btn_done.setOnClickListener(this);
            m_btn_back.setVisibility(android.view.View.INVISIBLE);
        } else m_btn_done.setVisibility(android.view.View.GONE);
        setViewPager((ViewPager) m_root.findViewById(R.id.infoViewPager));
    }

    @Override
    public void onClick(android.view.View view) {
        // Back is ignored while disabled; it steps the pager one page back, or closes the window
        // from the first page. Done always closes.
        int id = view.getId();

        if (id == R.id.viewHeader && view.isEnabled()) {
            if (m_pager.getCurrentItem() != 0) {
                m_pager.setCurrentItem(m_pager.getCurrentItem() - 1, true);
            } else {
                hide();
            }
        } else if (id == R.id.viewDone) {
            hide();
        }
    }

    /**
     * Hook called with the old and new positions after the pager settles, before the old page is
     * deleted.
     */
    protected void onPageChanged(int old_page, int new_page) {
    }

    /**
     * The adapter must be an InformationWindowAdapter; the listeners set here cast it.
     */
    public void setAdapter(PagerAdapter adapter) {
        m_adapter = adapter;
        m_pager.setAdapter(m_adapter);
        m_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nothing to do
            }

            @Override
            public void onPageSelected(int position) {
                // On the first page the title returns and the back text is reset; in popup mode
                // back is also hidden.
                if (position == 0) {
                    if (m_show_as_popup) {
                        hideView(m_top_panel.findViewById(R.id.viewHeader), getAnimation(R.anim.fade_out, 100));
                    }

                    showView(m_txt_title, getAnimation(R.anim.fade_in, 100));

                    setBtnBackText(R.string.ios_back_005b1a6);
                } else {
                    showView(m_btn_back, getAnimation(R.anim.fade_in, 100));
                    hideView(m_txt_title, getAnimation(R.anim.fade_out, 100));
                }

                // Only records the selection; the switch is applied once scrolling goes idle.
                m_new_page = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // обрабатываем только случай, когда страница обновилась и пейжер "сдвинулся" на нее
                if (state == 0 && m_new_page != m_curr_page) {
                    // The hook sees the old page before it is removed; deletePage ignores position
                    // 0, so leaving the first page deletes nothing.
                    onPageChanged(m_curr_page, m_new_page);
                    ((InformationWindowAdapter) m_adapter).deletePage(m_curr_page);
                    m_curr_page = m_new_page;
                    m_btn_back.setEnabled(true);
                }
            }

        });

        ((InformationWindowAdapter) m_adapter).setOnPageAddedListener(new InformationWindowAdapter.OnBeforePageAddingListener() {
            @Override
            public void onBeforePageAdded() {
                // Back is disabled just before a page is appended; it is turned on again by
                // setCurrentLayout and when the pager settles.
                m_btn_back.setEnabled(false);
            }
        });
    }

    /**
     * After setting the text, non-Cyrillic locales get lowercase and Cyrillic ones uppercase.
     */
    public void setBtnBackText(int id) {
        ((TextView) m_btn_back).setText(id);
        if (!Fonts.isCyrillic()) {
            Fonts.setLowercase((TextView) m_btn_back);
        } else Fonts.setUppercase((TextView) m_btn_back);
    }

    protected void setButtonBackEnabled(boolean enabled) {
        m_btn_back.setEnabled(enabled);
    }

    /**
     * Same case rule as the back button, applied to the title view found again by id.
     */
    public void setTitle(int id) {
        ((TextView) m_txt_title).setText(id);
        if (!Fonts.isCyrillic()) {
            Fonts.setLowercase((TextView) m_root.findViewById(R.id.title));
        } else Fonts.setUppercase((TextView) m_root.findViewById(R.id.title));
    }

    public void setViewPager(ViewPager pager) {
        m_pager = pager;
    }

    public Animation getAnimation(int animation_res_id) {
        return AnimationUtils.loadAnimation(m_context, animation_res_id);
    }

    /**
     * Overrides the duration from the animation resource.
     */
    public Animation getAnimation(int animation_res_id, long duration) {
        Animation animation = getAnimation(animation_res_id);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Also attaches the listener, used by hide to clear the popup slot when the animation ends.
     */
    public Animation getAnimation(int animation_res_id, long duration, AnimationEndListener animationEndListener) {
        Animation animation = getAnimation(animation_res_id, duration);
        animation.setAnimationListener(animationEndListener);
        return animation;
    }

    /**
     * Unlike hideView, this schedules the animation with setAnimation rather than starting it
     * directly, and skips views already visible so no animation replays.
     */
    public void showView(android.view.View v, Animation animation) {
        if (v.getVisibility() == android.view.View.VISIBLE) return;

        if (animation != null) v.setAnimation(animation);
        v.setVisibility(android.view.View.VISIBLE);
    }
}
