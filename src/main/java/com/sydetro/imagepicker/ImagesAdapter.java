/*
 * Presents the images of a gallery album as ImageViews for a list widget. Each view shows a cached
 * thumbnail at once, or a placeholder while a request is queued on the loader. getView either
 * builds a new view or rebinds convertView, and both paths go through loadBitmap, which tags the
 * view with its position. All views share one lazily built touch listener that feeds a gesture
 * detector and passes taps, double taps and long presses, with the tagged position, to overridable
 * hooks. setAlbum stops and clears the loader before swapping albums and restarts it afterwards.
 */
package com.sydetro.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sydetro.photoeditor.utils.Timer;
import com.sydetro.touchretouch.R;

public class ImagesAdapter extends CommonAdapter {
    private GalleryAlbum m_album;
    private final int DARK_GREY;

    public ImagesAdapter( Activity context, CacheManager cache_manager, GalleryAlbum album ) {
        super(context, cache_manager);
        m_album           = album;
        // Grid cells use thumbnail size 0. PreviewWrapperAdapter switches this same adapter to
        // size 1, and loadBitmap reads the current value on every bind.
        setThumbSize(0);

        DARK_GREY = m_context.getResources().getColor(R.color.dark_grey);
    }

    private View createGalleryImage( int position ) {
        ImageView imageView = new ImageView(m_context);

        imageView.setBackgroundColor(DARK_GREY);
        imageView.setLayoutParams(new AbsListView.LayoutParams(m_thumb_max_width, m_thumb_max_height));
        // Every cell gets the same listener instance. It records the view of each event, so
        // gesture callbacks act on the view touched most recently.
        imageView.setOnTouchListener(getTouchListener());

        loadBitmap(m_album, position, imageView);

        return imageView;
    }

    private View.OnTouchListener m_touch_listener = null;

    /**
     * Built on first use and then reused for every view this adapter creates.
     */
    private View.OnTouchListener getTouchListener() {
        if( m_touch_listener == null ) {
            m_touch_listener = new View.OnTouchListener() {
                // Detector callbacks receive no view, so they read this field. onTouch sets it on
                // every event.
                private View           touched_view = null;

                private GestureDetectorCompat detector;

                // Created on the first touch with that view's context, then reused for all views.
                private GestureDetectorCompat getDetector( Context context ) {
                    if( detector == null ) {
                        detector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
                            public boolean onDown( MotionEvent  me                                                         ) { return ImagesAdapter.this.onDown  (  me                        ); }
                            // The position comes from the imageIndexTag set in loadBitmap. A view
                            // without that tag reports -1 to the hook.
                            public boolean onSingleTapConfirmed(                                                      MotionEvent me ) { View view = getTouchedView(); Integer position = (Integer) view.getTag(R.id.imageIndexTag); if( position == null ) position = -1; Context c = getTouchedView().getContext(); response(c,"onSingleTapConfirmed"); return ImagesAdapter.this.onSingleTap(view, position  ,  me                        ); }
                            public boolean onDoubleTap        (                                                      MotionEvent me ) { View view = getTouchedView(); Integer position = (Integer) view.getTag(R.id.imageIndexTag); if( position == null ) position = -1; Context c = view              .getContext(); response(c,"onDoubleTap"        ); return ImagesAdapter.this.onDoubleTap (view, position  ,  me                        ); }
                            public boolean onScroll           (MotionEvent me1, MotionEvent me2, float x, float y                 ) { return ImagesAdapter.this.onScroll(me1,me2,x,y                              ); }
                            public boolean onFling            (MotionEvent me1, MotionEvent me2, float x, float y                 ) { return ImagesAdapter.this.onFling (me1,me2,x,y                              ); }
                            public void    onLongPress        (                                                      MotionEvent me ) { View view = getTouchedView(); Integer position = (Integer) view.getTag(R.id.imageIndexTag); if( position == null ) position = -1; Context c = getTouchedView().getContext(); response(c,"onLongPress"         ); ImagesAdapter.this.onLongPress(view,position  ,me                             ); }
                        });
                    }

                    return detector;
                }

                public void response( Context c,String ev ) {
                }

                private View getTouchedView() {
                    return touched_view;
                }

                @Override
                public boolean onTouch( View v,MotionEvent me ) {
                    // Must be set before the event reaches the detector, so that callbacks fired
                    // by this event see this view.
                    touched_view = v;

                    getDetector(v.getContext()).onTouchEvent(me);

                    // onMove runs for every move event, in addition to whatever scroll callbacks
                    // the detector raises.
                    if( me.getActionMasked() == MotionEvent.ACTION_MOVE ) onMove(me);

                    // Returning true consumes ACTION_DOWN, so the view keeps receiving the rest of
                    // the gesture. The detector's own result is ignored.
                    return true;
                }
            };
        }

        return m_touch_listener;
    }

    /**
     * The position tag is set before either branch, so a recycled view always reports its new
     * position. A cache hit shows the thumbnail for the current size index, center-cropped. A miss
     * shows NO_IMAGE, which replaces the recycled view's old picture, and queues a loader request
     * with the cell size, position and size index.
     */
    private void loadBitmap( GalleryAlbum album,int position,ImageView imageView ) {
        Timer.startTrackingTime();

        GalleryImage image  = album.getImage(position);

        imageView.setTag(R.id.imageIndexTag,position);

        BitmapDrawable cached_thumb = image.getThumbCache(getThumbSize());
        if( cached_thumb != null ) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            m_cache_manager.setImageDrawable(imageView,cached_thumb);

            Timer.timeLapsed("loadBitmap");
        }
        else {
            m_cache_manager.setImageDrawable(imageView,NO_IMAGE);

            m_loader.push(album,imageView,NO_IMAGE,ImageView.ScaleType.CENTER_CROP,m_thumb_max_width,m_thumb_max_height,null,position,m_thumb_size);

            Timer.timeLapsed("loadBitmap");
        }
    }

    public GalleryAlbum getAlbum() {
        return m_album;
    }

    @Override
    public synchronized int getCount() {
        // A null album yields an empty list rather than an exception.
        return m_album == null ? 0 : m_album.getImagesCount();
    }

    @Override
    public synchronized Object getItem( int position ) {
        return m_album.getImage(position);
    }

    @Override
    public synchronized View getView( int position,View convertView,ViewGroup parent ) {
        View result = null;

        // Only new views are registered. A recycled convertView is assumed to be an ImageView,
        // since createGalleryImage is the only source of views here.
        if(convertView == null) {
            result = createGalleryImage(position);
            registerCreatedView(result);
        }
        else {
            loadBitmap(m_album,position,(ImageView)convertView);
            result = convertView;
        }

        return result;
    }

    /**
     * The gesture hooks below do nothing but return true. Because onTouch ignores the detector's
     * result, their return values matter only to code that overrides them.
     */
    public boolean onDown( MotionEvent me ) {
        return true;
    }

    public boolean onSingleTap( View view,int position,MotionEvent me ) {
        return true;
    }

    public boolean onDoubleTap( View view,int position,MotionEvent me ) {
        return true;
    }

    public boolean onScroll( MotionEvent me1,MotionEvent me2,float x,float y ) {
        return true;
    }

    public boolean onMove( MotionEvent me ) {
        return true;
    }

    public boolean onFling( MotionEvent me1,MotionEvent me2,float velX,float velY ) {
        return true;
    }

    public void onLongPress( View view,int position,MotionEvent me ) {
    }

    public void setAlbum( GalleryAlbum album ) {
        // The loader is stopped and cleared before m_album changes and restarted afterwards, so
        // the swap happens while the loader is not running.
        m_loader.stopThread();
        m_loader.clear();

        m_album = album;

        m_loader.runThread();
    }
}
