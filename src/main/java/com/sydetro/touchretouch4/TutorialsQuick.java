/*
 * Shows tutorial pages in an information window and plays a looping video on the page in view.
 * Paging calls onPageChanged, which frees the current player, shows every built page's thumbnail
 * again, then binds the new page's texture view so a player is created once its surface exists.
 * The video URI is read from the texture view's tag. The first frame drawn hides the thumbnail,
 * and hiding the window or losing the bound surface frees the player. Page 0 never gets a video.
 */
package com.sydetro.touchretouch4;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydetro.photoeditor.SystemOperations;

public class TutorialsQuick extends InformationWindow implements View.OnClickListener, TextureView.SurfaceTextureListener {

    public TutorialsQuick(Context context, ViewGroup layout, boolean show_in_window) {
        super(context, layout, show_in_window);
        setTitle(R.string.ios_tutorials_7ef0569);
    }

    @Override
    public void init() {
        super.init();
        m_adapter = new TutorialsAdapter(m_context, getViewPager());
        setAdapter(m_adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }


    @Override
    protected void onPageChanged(int last_page, int new_page) {
        // A last page of 0 had no video bound. For any other last page the player is freed and
        // each thumbnail is made visible again, so it covers the video until new frames arrive.
        if (last_page != 0) {
            releaseMediaPlayer();
            TutorialsAdapter adapter = (TutorialsAdapter) getAdapter();

            for(int i = 0; i < adapter.getCount(); i++) {
                // Pages for which getPage returns null are skipped.
                if(adapter.getPage(i) != null) {
                    View v = adapter.getPage(i).findViewById(R.id.thumbnailView);
                    if (v != null) v.setVisibility(View.VISIBLE);
                }
            }

        }

        if (new_page != 0) {
            m_thumb = (ImageView)((TutorialsAdapter) getAdapter()).getPage(new_page).findViewById(R.id.thumbnailView);
            m_video = (TextureView)((TutorialsAdapter) getAdapter()).getPage(new_page).findViewById(R.id.videoView);
            m_video.setVisibility(View.VISIBLE);
            m_video.setSurfaceTextureListener(this);
            // The listener fires onSurfaceTextureAvailable only when a surface first becomes
            // available. A surface that already exists would never be reported, so the callback is
            // called here directly.
            if (m_video.isAvailable())
                onSurfaceTextureAvailable(m_video.getSurfaceTexture(), m_video.getWidth(), m_video.getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The Surface only hands the texture to the player and is released after setup, whether or
        // not an exception was caught.
        Surface s = new Surface(surface);

        try {
            // The tag holds the page's video URI as a string.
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
        }
        s.release();

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only the surface of the currently bound video frees the player. Returning true lets the
        // view release the texture itself.
        if (m_video != null && m_video.getSurfaceTexture() == surface)
            releaseMediaPlayer();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Runs on each new frame, and the first one hides the thumbnail so the video shows.
        if(m_thumb.getVisibility() == View.VISIBLE)
            m_thumb.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setCurrentLayout(final int layout) {
        super.setCurrentLayout(layout);

        // Posted so the new layout's views exist before the first video page is bound, as if
        // paging from 0 to 1.
        getRoot().post(new Runnable() {
            @Override
            public void run() {
                onPageChanged(0, 1);

                View btnReadMore = getRoot().findViewById(R.id.btnReadMore);

                if(btnReadMore != null) {
                    TutorialsActivity tutorialsActivity = (TutorialsActivity) m_context;
                    // The static flag from the activity decides whether the read-more button is
                    // clicked open and marked selected.
                    if(TutorialsActivity.m_expanded) {
                        btnReadMore.performClick();
                        btnReadMore.setSelected(true);
                    }
                }
            }
        });
    }

    private void releaseMediaPlayer() {
        if(m_player != null) {
            m_player.release();
            m_player = null;
        }
    }

    @Override
    protected void hide(){
        // The player is freed before the window goes away.
        releaseMediaPlayer();
        super.hide();
    }

    private TextureView m_video;
    private MediaPlayer m_player;
    private TutorialsAdapter m_adapter;
    private ImageView m_thumb;
}
