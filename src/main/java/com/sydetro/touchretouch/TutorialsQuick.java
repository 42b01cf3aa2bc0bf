/*
 * Shows the tutorials pager inside an information window and plays the looping video of the
 * tutorial page. When page 1 becomes current, it takes the page's TextureView and thumbnail and
 * starts a MediaPlayer on the texture as soon as one exists, using the URI the adapter stored in
 * the view's tag. The thumbnail is hidden once frames arrive. The player and its Surface live in
 * fields and are released before a new pair is made, when the texture is destroyed and when the
 * window hides. At init, a category in the TutorialsActivity bundle can open one topic's tutorial
 * directly.
 */
package com.sydetro.touchretouch;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.touchretouch.UIMenus.VideoHintMenu;

public class TutorialsQuick extends InformationWindow implements View.OnClickListener, TextureView.SurfaceTextureListener {
    /**
     * Kept so checkForSpecificTutorialRequest can call showTutorial on it.
     */
    private TutorialsAdapter m_adapter;
    /**
     * m_player and m_surface are owned as a pair and are both released by releaseMediaPlayer.
     */
    private MediaPlayer m_player;
    private Surface m_surface;
    private TextureView m_video;
    private ImageView m_thumb;

    public TutorialsQuick(Context context, ViewGroup root) {
        super(context, root);

        setTitle(R.string.ios_tutorials_7ef0569);
    }

    @Override
    public void init()
    {
        super.init();
        // The bundle check runs only after the adapter exists, because its posted task calls
        // m_adapter.
        setAdapter(m_adapter = new TutorialsAdapter(mContext, getViewPager()));

        checkForSpecificTutorialRequest();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onPageChanged(int prev_index, int cur_index) {
        // Only the page at index 1 is wired to video; changes to any other index do nothing here.
        if(cur_index == 1) {
            try {
                m_thumb = ((TutorialsAdapter) getAdapter()).getPage(cur_index).findViewById(R.id.thumbnailView);
                m_video = ((TutorialsAdapter) getAdapter()).getPage(cur_index).findViewById(R.id.videoView);
                m_video.setVisibility(View.VISIBLE);
                m_video.setSurfaceTextureListener(this);
                // If the texture already exists, the listener will not be told it became
                // available, so the player is started directly.
                if(m_video.isAvailable())
                    initMediaPlayer(m_video.getSurfaceTexture());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        initMediaPlayer(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player and its surface are released when the playing view's texture goes, and
        // returning true lets the view release the SurfaceTexture.
        if (m_video != null && m_video.getSurfaceTexture() == surface)
            releaseMediaPlayer();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // m_thumb is set in onPageChanged before this listener is attached, and the first drawn
        // frame hides it.
        if(m_thumb.getVisibility() == View.VISIBLE)
            m_thumb.setVisibility(View.INVISIBLE);
    }

    private void initMediaPlayer(SurfaceTexture surface)
    {
        // The previous pair is released first, so at most one player and one Surface are held.
        releaseMediaPlayer();
        final Surface s = new Surface(surface);
        m_surface = s;
        try
        {
            m_player = MediaPlayer.create(mContext, Uri.parse((String)m_video.getTag()));
            m_player.setSurface(s);
            m_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    mp.start();
                }
            });
        }catch (Exception e)
        {
            // When create returns null or any step throws, the error is logged and printed;
            // m_surface stays set and is released on the next call.
            SystemOperations.e("onSurfaceTextureAvailable " + e);
            e.printStackTrace();
        }
    }

    private void releaseMediaPlayer()
    {
        // The player and its surface are released, and the fields are cleared afterwards.
        if(m_player != null)
        {
            m_player.release();
            m_player = null;
        }
        if(m_surface != null)
        {
            m_surface.release();
            m_surface = null;
        }
    }

    @Override
    protected void hide() {
        // The player is released before the window hides, so no video keeps running.
        releaseMediaPlayer();
        super.hide();
    }

    @Override
    protected void setCurrentLayout(int layout)
    {
        super.setCurrentLayout(layout);
        getRoot().post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the new layout is in place; it rewires video for page 1,
                // then, if mExpanded is still set, clicks read-more again and marks the button
                // selected.
                onPageChanged(0,1);
                View btn_read_more = getRoot().findViewById(R.id.btnReadMore);
                if(btn_read_more != null)
                {
                    if(((TutorialsActivity)mContext).mExpanded)
                    {
                        btn_read_more.performClick();
                        btn_read_more.setSelected(true);
                    }
                }
            }
        });
    }

    private void checkForSpecificTutorialRequest()
    {
        // The category comes from the "Category" key; only objects, lines, meshes and clone stamp
        // open a tutorial, and the switch is posted so the pager has its pages first.
        Bundle bundle = ((TutorialsActivity)mContext).getBundle();
        if(bundle != null)
        {
            final VideoHintMenu.Category category = (VideoHintMenu.Category) bundle.get("Category");
            getViewPager().post(new Runnable() {
                @Override
                public void run() {
                    switch (category)
                    {
                        case OBJECTS:
                            m_adapter.showTutorial(R.id.oaRetouching);
                            break;
                        case LINES:
                            m_adapter.showTutorial(R.id.lineRemoval);
                            break;
                        case MESHES:
                            m_adapter.showTutorial(R.id.meshRemoval);
                            break;
                        case CLONE_STAMP:
                            m_adapter.showTutorial(R.id.manualRetouching);
                            break;
                    }
                }
            });

        }
    }
}
