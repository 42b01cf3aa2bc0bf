/*
 * Turns an ImagesAdapter into ViewPager pages. Each page is a full-size FrameLayout that centres
 * the image, scaled to fit the screen minus a strip at the bottom. Pages removed by destroyItem
 * are stacked and reused by instantiateItem, which passes the old ImageView back to getView as
 * convertView. Every page image gets a fresh ThumbnailTransformator for pinch zoom.
 */
package com.sydetro.imagepicker;

import android.app.Activity;
import android.content.res.Resources;
import androidx.viewpager.widget.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Stack;

public class PreviewWrapperAdapter extends PagerAdapter {
    private ImagesAdapter m_adapter;
    private Activity      m_activity;
    private Resources     m_res;
    private Stack<ViewGroup> m_pool;

    public PreviewWrapperAdapter( Activity activity,ImagesAdapter adapter ) {
        m_activity = activity;
        m_res      = m_activity.getResources();

        // This changes the adapter that was passed in. Its loadBitmap uses size 1 for every view
        // it binds from now on.
        adapter.setThumbSize(1);

        m_adapter = adapter;
        m_pool    = new Stack<ViewGroup>();
    }

    private ViewGroup wrapItem( View item,int itemWidth,int itemHeight ) {
        ViewGroup container = new FrameLayout( item.getContext() );
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // Copies the AbsListView params from createGalleryImage into FrameLayout params, so the
        // gravity can centre the image inside the page.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(item.getLayoutParams());
        lParams.width  = itemWidth;
        lParams.height = itemHeight;
        lParams.gravity = Gravity.CENTER;
        item.setLayoutParams(lParams);

        container.addView(item);

        return container;
    }

    @Override
    public void destroyItem( ViewGroup container,int position,Object object ) {
        // Only page layouts created in instantiateItem arrive here. They are detached and pushed
        // for reuse.
        if( (object != null) & (object instanceof View) ) {
            ViewGroup _object = (ViewGroup) object;

            container.removeView(_object);
            m_pool.push(_object);
        }
    }

    @Override
    public int getCount() {
        return m_adapter.getCount();
    }

    @Override
    public Object instantiateItem( ViewGroup container,int position ) {
        GalleryImage image = (GalleryImage) m_adapter.getItem(position);

        int orig_width  = image.getOriginalWidth (m_activity);
        int orig_height = image.getOriginalHeight(m_activity);

        DisplayMetrics dm = m_res.getDisplayMetrics();

        // Example: a 1080x1920 screen at density 3 gives 1079 by 1920-1-288=1631. For a 4000x3000
        // image, norm=min(0.26975, 0.5437)=0.26975, giving a 1079x809 box.
        float screen_width  = (dm.widthPixels  - 1);
        float screen_height = (dm.heightPixels - 1 - 96 * dm.density);

        float norm = Math.min(screen_width / orig_width,screen_height / orig_height);

        int item_width = (int) (orig_width  * norm);
        int item_height = (int) (orig_height * norm);

        ViewGroup layout;

        if( m_pool.isEmpty() ) {
            // A null convertView makes getView build a new cell. FIT_XY is safe because the
            // computed box already keeps the image's aspect ratio.
            ImageView item_image = (ImageView) m_adapter.getView(position,null,container);
            item_image.setScaleType(ImageView.ScaleType.FIT_XY);

            layout = wrapItem( item_image,item_width,item_height );
        }
        else {
            // Child 0 of a pooled layout is its old ImageView. Passing it as convertView rebinds
            // it to the new position, and its size is updated in place.
            layout = m_pool.pop();

            ImageView item_image = (ImageView)m_adapter.getView( position,layout.getChildAt(0),container );
            item_image.setScaleType(ImageView.ScaleType.FIT_XY);

            item_image.getLayoutParams().width  = item_width;
            item_image.getLayoutParams().height = item_height;
        }

        // This replaces the adapter's shared gesture listener on the view, so the adapter's tap
        // hooks don't fire on preview pages.
        layout.getChildAt(0).setOnTouchListener(new ThumbnailTransformator());

        container.addView( layout );

        return layout;
    }

    @Override
    public boolean isViewFromObject( View view,Object object ) {
        // Each page object is its own layout view.
        return view == object;
    }
}
