/*
 * Builds the welcome screen: an outer page holding a title and a nested pager of three feature
 * pages, each with a thumbnail, two messages and a looping video. initPage on a welcome layout
 * creates the inner adapter and pager, wires the page indicator and a listener, and posts playback
 * of inner page 0. When a swipe settles on a different page, the player is freed, every built
 * thumbnail is shown again and playVideo binds the new page. One player, texture view and
 * thumbnail field are shared across pages, and a frame drawn while playing hides the thumbnail.
 */
package com.sydetro.touchretouch4;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.CustomViews.ViewPageController;

import java.util.ArrayList;

public class WelcomeAdapter extends InformationWindowAdapter implements View.OnClickListener, TextureView.SurfaceTextureListener {

    public WelcomeAdapter(Context context, ViewPager pager, boolean hideGetStarted) {
        // The _mw layout is used when the activity is not shown in a window and the screen is
        // landscape.
        super(context, pager, (!((TR4Activity)context).isShowInWindow() && Device.getOrientation(context) == Device.ORIENTATION_LANDSCAPE) ? R.layout.activity_welcome_quick_mw : R.layout.activity_welcome_quick);

        m_hide_get_started = hideGetStarted;
    }

    /**
     * Supplies the feature pages. Each page's text, thumbnail and raw video URI are fixed at
     * construction.
     */
    public class WelcomeInnerAdapter extends InformationWindowAdapter {
        public WelcomeInnerAdapter(Context context, ViewPager pager, int layout) {
            super(context, pager, layout);

            String strUri = "android.resource://" + m_context.getPackageName() + "/";

            m_page_res = new ArrayList<>();
            m_page_res.add(new Page(R.string.ios_quick_repair_8ff1c65, R.string.ios_remove_objects_by_just_9df6b07, R.drawable.welcome_quick_repair_thumbnail, strUri + R.raw.welcome_quick_repair));
            m_page_res.add(new Page(R.string.ios_line_removal_welcome_b8952ad, R.string.ios_flick_over_a_piece_7a6c166, R.drawable.welcome_lines_thumbnail, strUri + R.raw.welcome_lines));
            m_page_res.add(new Page(R.string.ios_onetouch_editing_2a51ee0, R.string.ios_remove_blemishes_with_a_ec92429, R.drawable.welcome_blemishes_thumbnail, strUri + R.raw.welcome_blemishes));

            m_layouts.add(layout);
            m_layouts.add(layout);

            notifyDataSetChanged();
        }

        /**
         * Sizes the video and its thumbnail to the video's aspect ratio. The video stays invisible
         * here, and playVideo makes it visible when it attaches the listener.
         */
        private void prepareVideo(final View v, final String source, final int thumbnail) {
            final View video = v.findViewById(R.id.videoView);
            video.setVisibility(View.INVISIBLE);

            // Posted so the heights and widths read below are measured values, not zero.
            video.post(new Runnable() {
                @Override
                public void run() {
                    // 1.6718266 is the width-to-height ratio of the videos
                    int width  = (int)(video.getHeight() * 1.6718266f);
                    FrameLayout.LayoutParams params;

                    boolean is_in_mw    = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && ((Activity)m_context).isInMultiWindowMode();
                    boolean is_landscape = Device.getOrientation(m_context) == Device.ORIENTATION_LANDSCAPE;

                    if(is_in_mw &&
                            is_landscape &&
                            !((TR4Activity)m_context).isShowInWindow()) {
                        // Multi-window landscape: height is 2/3 of the parent and width follows the
                        // video ratio. If that is too wide, width is clamped to 85% of the parent
                        // and height is recomputed. Example: for a 600x900 parent, h=600 gives
                        // width 1003, which is at least 600, so width becomes 510 and h becomes
                        // 305.
                        int w = ((View)video.getParent()).getWidth();
                        int h = (int)(((View)video.getParent()).getHeight() / 1.5);

                        int mw_width = (int)(h * 1.6718266f);
                        if(mw_width >= w) {
                            mw_width = (int)(w * 0.85);
                            h = (int)(mw_width / 1.6718266f);
                        }

                        params = new FrameLayout.LayoutParams(mw_width, h, Gravity.CENTER);
                    }
                    else {
                        // Otherwise the video keeps its laid-out height and takes the ratio width.
                        params = new FrameLayout.LayoutParams(width, video.getHeight(), Gravity.CENTER);
                    }

                    // In portrait on devices other than tablets, a video at least as wide as its
                    // parent gets a right margin of width/15. The last page's video is
                    // left-aligned instead.
                    if((Device.getType(m_context) != Device.TABLET) && (Device.getOrientation(m_context) == Device.ORIENTATION_PORTRAIT) && (width >= ((View)video.getParent()).getWidth())) {
                        // This compares references. The source passed in is the same String object
                        // stored in the Page, so it matches only the last page's path.
                        if(source != m_page_res.get(m_page_res.size() - 1).getVideoPath())
                            params.rightMargin = width / 15;
                        else
                            params.gravity = Gravity.LEFT;
                    }

                    video.setLayoutParams(params);

                    // The thumbnail gets the same params, so it sits exactly over the video until
                    // frames arrive.
                    ImageView thumb = (ImageView)v.findViewById(R.id.thumbnailView);
                    thumb.setImageDrawable(v.getResources().getDrawable(thumbnail));
                    thumb.setLayoutParams(params);
                }
            });
        }

        @Override
        protected void initPage(View v, final int position) {

            Fonts.applyFontToViewHierarchy(v, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"));

            // The tag carries the path to onSurfaceTextureAvailable, which parses it into the
            // player's URI.
            v.findViewById(R.id.videoView).setTag(m_page_res.get(position).getVideoPath());
            prepareVideo(v, m_page_res.get(position).getVideoPath(), m_page_res.get(position).getThumbnailResID());
            ((TextView)v.findViewById(R.id.msg1)).setText(m_page_res.get(position).getMSG1());
            ((TextView)v.findViewById(R.id.msg2)).setText(m_page_res.get(position).getMSG2());

            // In multi-window on devices other than tablets, msg2 is hidden. Below 300dp smallest
            // width, msg1 also drops to 12sp.
            if (Device.isInMultiWindowMode(m_context) && (Device.getType(m_context) != Device.TABLET)) {
                v.findViewById(R.id.msg2).setVisibility(View.INVISIBLE);
                if (Device.getSWDP(m_context) < 300.0f) {
                    ((TextView) v.findViewById(R.id.msg1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }

            // Non-Cyrillic text takes the display font for msg1, while Cyrillic text falls back to
            // the regular font.
            if(!Fonts.isCyrillic()) {
                Fonts.applyFontToViewsWithIds(v, new int[]{R.id.msg1}, Fonts.get(m_context, "fonts/Baron-Neue.otf"), 1);
            }
            else {
                Fonts.applyFontToViewsWithIds(v, new int[]{R.id.msg1}, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"), 2);
            }
            Fonts.applyFontToViewsWithIds(v, new int[]{R.id.msg2}, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"));
        }

        private ArrayList< Page > m_page_res;

        /**
         * Holds one feature page: two string resource ids, a thumbnail drawable id and a video URI
         * string.
         */
        class Page {

            public Page(int msg1, int msg2, int video_thumbnail, String video_path){
                m_video_path = video_path;
                m_page_msg1 = msg1;
                m_page_msg2 = msg2;
                m_video_thumbnail = video_thumbnail;
            }

            public int getMSG1(){
                return m_page_msg1;
            }

            public int getMSG2(){
                return m_page_msg2;
            }

            public int getThumbnailResID(){
                return m_video_thumbnail;
            }

            public String  getVideoPath(){
                return  m_video_path;
            }

            private int     m_page_msg1;
            private int     m_page_msg2;
            private int     m_video_thumbnail;
            private String  m_video_path;
        }

    }

    /**
     * The inner pager, indicator and listeners are set up only for the two welcome layouts. The
     * playback post and the title styling below run for every page.
     */
    @Override
    protected void initPage(View view, int pos) {

        Fonts.applyFontToViewHierarchy(view, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"));

        if (m_layouts.get(pos) == R.layout.activity_welcome_quick ||
            m_layouts.get(pos) == R.layout.activity_welcome_quick_mw) {

            // This second pass over the hierarchy overrides the font applied just above for these
            // layouts.
            Fonts.applyFontToViewHierarchy(view, Fonts.get(m_context, "fonts/Raleway-Regular.ttf"));

            // The inner page layout follows the same rule as the outer one: the _mw variant is
            // used when not in a window and in landscape.
            m_adapter = new WelcomeInnerAdapter(m_context, m_pager,  ((!((TR4Activity)m_context).isShowInWindow() && Device.getOrientation(m_context) == Device.ORIENTATION_LANDSCAPE) ? R.layout.view_welcome_page_mw : R.layout.view_welcome_page));

            // From here m_pager refers to the inner pager found in this page.
            m_pager = (ViewPager)view.findViewById(R.id.pagerWelcomeInner);
            m_pager.setAdapter(m_adapter);

            m_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Selection only records the target and moves the indicator. Playback waits
                    // until scrolling is idle.
                    m_new_page = position;
                    m_page_controller.selectPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    // Acting only when scrolling is idle avoids restarting a video mid-swipe, and
                    // the page check skips swipes that settle back on the same page. Example:
                    // settling on 1 from 0 frees the player, restores thumbnails, plays page 1 and
                    // sets m_curr_page to 1.
                    if(state == ViewPager.SCROLL_STATE_IDLE && m_new_page != m_curr_page ) {
                        releaseMediaPlayer();
                        for(int i = 0; i < m_adapter.getCount(); i++){
                            if(m_adapter.getPage(i) != null) {
                                View v = m_adapter.getPage(i).findViewById(R.id.thumbnailView);
                                if (v != null) v.setVisibility(View.VISIBLE);
                            }
                        }
                        playVideo(m_new_page);
                        m_curr_page = m_new_page;
                    }
                }
            });

            m_page_controller = (ViewPageController)view.findViewById(R.id.pageController);
            m_page_controller.setBubbleMargins(7);
            m_page_controller.setBubbleSize(10);
            m_page_controller.setPagesCount(m_adapter.getCount(), null);

            // Without the get-started button, the container loses its bottom margin and the
            // indicator moves down by the top panel height.
            if(m_hide_get_started) {

                view.findViewById(R.id.btnGetStarted).setVisibility(View.GONE);

                ((FrameLayout.LayoutParams)view.findViewById(R.id.mainContainer).getLayoutParams()).bottomMargin = 0;

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.findViewById(R.id.pageController).getLayoutParams();
                lp.bottomMargin = (int) (lp.bottomMargin - m_context.getResources().getDimension(R.dimen.menu_top_panel_height_quick));
            }

            view.findViewById(R.id.btnGetStarted).setOnClickListener(this);
        }

        // Posted so the inner pager has built page 0 before playVideo looks it up.
        m_pager.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      playVideo(0);
                                  }
                              }
        );

        int[] ids = new int[]{R.id.title};

        if(!Fonts.isCyrillic()) {
            Fonts.applyFontToViewsWithIds(view, ids, Fonts.get(m_context, "fonts/Baron-Neue.otf"), 1);
        }
        else {
            Fonts.applyFontToViewsWithIds(view, ids, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"), 2);
        }
        Fonts.applyFontToViewsWithIds(view, new int[]{R.id.robotoLight}, Fonts.get(m_context, "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewsWithIds(view, new int[]{R.id.msg2}, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"));

        // the highlighted word of the title
        String title_key = "Retouch";
        // The title must contain the key, or indexOf gives -1 and substring throws. Example: "A
        // Retouch B" splits into "A ", "Retouch" and " B", and the key is colored green.
        String title_string = m_context.getResources().getString(R.string.ios_welcome_to_the_new_touchretouch_89ba017);
        String pt1 = title_string.substring(0, title_string.indexOf(title_key));
        String pt2 = title_string.substring(title_string.indexOf(title_key), title_string.indexOf(title_key) + title_key.length());
        String pt3 = title_string.substring(title_string.indexOf(title_key) + title_key.length(), title_string.length());

        String welcome_title = "<font color=#414651>" + pt1 + "</font>" +
                " <font color=#01ba83>" + pt2 + "</font>" +
                "<font color=#414651>" + pt3 + "</font>";

        // Newlines become <br> because Html.fromHtml treats plain line breaks as spaces.
        welcome_title = welcome_title.replace("\n", "<br>");

        // Case changes after the markup is built, so the tags and hex colors change too. HTML tag
        // names and hex colors ignore case.
        if(!Fonts.isCyrillic()) {
            welcome_title = welcome_title.toLowerCase();
        } else{
            welcome_title = welcome_title.toUpperCase();
        }

        ((TextView)view.findViewById(R.id.title)).setText(Html.fromHtml(welcome_title));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnGetStarted) {
        }
    }

    /**
     * Any earlier player is freed first, so only one plays. The bound texture view's tag gives the
     * URI, and the wrapping Surface is released in finally.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Surface s = new Surface(surface);

        try {
            releaseMediaPlayer();
            m_player = MediaPlayer.create(m_context, Uri.parse((String) m_video.getTag()));
            m_player.setSurface(s);

            m_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer player) {
                    player.setLooping(true);
                    player.start();
                }
            });
        } catch (Exception e) {
            SystemOperations.e("onSurfaceTextureAvailable " + e);
            e.printStackTrace();
        } finally {
            s.release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only the bound video's surface frees the player. Returning true lets the view release
        // the texture itself.
        if (m_video != null && m_video.getSurfaceTexture() == surface) {
            releaseMediaPlayer();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // The thumbnail hides only after a frame arrives while the player is actually playing, so
        // it covers the view until then.
        if(m_thumb.getVisibility() == View.VISIBLE && m_player != null && m_player.isPlaying())
            m_thumb.setVisibility(View.INVISIBLE);
    }

    /**
     * The field is set to null after release, so a second call does nothing. The owning window
     * calls this when it hides.
     */
    public void releaseMediaPlayer(){
        if(m_player != null) {
            m_player.release();
            m_player = null;
        }
    }

    /**
     * Points the shared fields at the given inner page. If its surface exists, playback starts
     * now; otherwise, on a later frame, the view is shown and the listener attached, and playback
     * starts from onSurfaceTextureAvailable.
     */
    private void playVideo(int page){
        m_thumb = (ImageView)m_adapter.getPage(page).findViewById(R.id.thumbnailView);
        m_video = (TextureView)m_adapter.getPage(page).findViewById(R.id.videoView);

        SurfaceTexture surfaceTexture = m_video.getSurfaceTexture();
        if (surfaceTexture != null) {
            onSurfaceTextureAvailable(surfaceTexture, m_video.getWidth(), m_video.getHeight());
        }
        else {
            m_video.post(new Runnable() {
                @Override
                public void run() {
                    m_video.setVisibility(View.VISIBLE);
                    m_video.setSurfaceTextureListener(WelcomeAdapter.this);
                }
            });
        }
    }

    private ImageView m_thumb;
    private TextureView m_video;
    private MediaPlayer m_player;

    private ViewPager              m_pager;
    private WelcomeInnerAdapter    m_adapter;
    private ViewPageController     m_page_controller;
    /**
     * Both start at 0, matching the page played by the initial post.
     */
    private int                    m_curr_page, m_new_page;
    private boolean                m_hide_get_started;
}
