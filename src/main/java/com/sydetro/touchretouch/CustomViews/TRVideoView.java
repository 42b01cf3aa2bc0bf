/*
 * Plays a video from a URI into a TextureView while an ImageView thumbnail stacked above it hides
 * the first frames. A MediaPlayer is built only when a URI is set and the texture's surface
 * exists, from whichever comes second: the posted task in setVideoURI or
 * onSurfaceTextureAvailable. Once prepared, it seeks to the stored offset and starts, and on
 * completion it restarts, which loops the video. As new frames arrive during playback, the
 * thumbnail fades out. The player is released on detach and when the surface is destroyed.
 */
package com.sydetro.touchretouch.CustomViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TRVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private TextureView video;
    private MediaPlayer player;
    private ImageView image;
    private Uri uri;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private int millis;
    private boolean animationInProgress;

    public TRVideoView(Context context) {
        super(context);
        init(context);
    }

    public TRVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TRVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        video = new TextureView(context);
        video.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        image = new ImageView(context);
        image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        // order is important: the thumbnail lies on top of the video
        addView(video);
        addView(image);
        video.setSurfaceTextureListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing before the view leaves the window stops playback and frees the decoder even if
        // the surface callback comes later.
        releaseMediaPlayer();
        super.onDetachedFromWindow();
    }

    private void initMediaPlayer(SurfaceTexture surfaceTexture) {
        Surface surface = new Surface(surfaceTexture);
        try {
            // Any earlier player is dropped first, so a second setVideoURI replaces the running
            // video instead of leaving two players drawing to the same surface.
            releaseMediaPlayer();
            // If create returns null, setSurface throws, the catch below only logs it, and player
            // stays null, so the view shows the thumbnail only.
            player = MediaPlayer.create(getContext(), uri);
            player.setSurface(surface);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Calling start after playback completes plays again from the beginning, so
                    // the video loops and the listener fires once per pass.
                    mp.start();
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                }
            });

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // From API 26 on, SEEK_CLOSEST seeks to the exact frame at millis rather than
                    // a nearby sync frame, so resumed playback lines up with the saved position.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        player.seekTo(millis, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        player.seekTo(millis);
                    }
                    mp.start();
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player is stopped if it is playing, then released in any state.
     */
    public void releaseMediaPlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The null check stops a second player from being built when the task posted by
        // setVideoURI has already created one.
        if (uri != null && player == null) {
            initMediaPlayer(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView to release the texture itself.
        releaseMediaPlayer();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // This runs for every frame, so it returns early while a fade is running or the thumbnail
        // is already invisible; otherwise each frame would start a new animator.
        if (animationInProgress || image.getAlpha() <= 0) return;
        if (player != null && player.isPlaying()) {
            hideThumbnail();
        }
    }

    private void hideThumbnail() {
        // The fade starts from the current alpha, so a half-faded thumbnail at 0.5 goes to 0 in
        // the same 50 ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(image, View.ALPHA, image.getAlpha(), 0f);
        animator.setDuration(50);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationInProgress = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationInProgress = false;
            }
        });
        animator.start();
    }

    public void setVideoThumbnail(Drawable thumb) {
        image.setImageDrawable(thumb);
        // Resetting alpha to 1 makes the thumbnail cover the video again until the next frame that
        // arrives during playback fades it.
        image.setAlpha(1f);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // The task is posted so it runs after layout. If the texture is not ready yet,
        // onSurfaceTextureAvailable builds the player later from the stored uri.
        video.post(new Runnable() {
            @Override
            public void run() {
                if (video.isAvailable()) {
                    initMediaPlayer(video.getSurfaceTexture());
                }
            }
        });
    }

    public void setVideoThumbnailAlpha() {
        image.setAlpha(1f);
    }

    public void setVideoMillis(int millis) {
        // The offset is only applied at the next prepare and does not seek a player that is
        // already running.
        this.millis = millis;
    }

    public int getVideoMillis() {
        // Reports 0 when no player exists, so a saved position falls back to the start.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }
}
