/*
 * Builds the pages of a welcome pager and runs the feature tour on the welcome layouts. Tapping a
 * feature tile inflates a card layout, places it over the tile and zooms it out while a detail
 * scene fades in with a video, an image or text. The close button plays the reverse animation on
 * the same tile and card pair. WelcomeState captures the detail scene's alphas, visibilities,
 * texts, image, video and playback position, and applyState(WelcomeState) must be called before
 * initPage binds a welcome page for that snapshot to be restored. Sizing of videos and images
 * reads container heights, so restoring them is posted until after layout.
 */
package com.sydetro.touchretouch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.CustomViews.TRVideoView;
import com.sydetro.touchretouch.CustomViews.VideoProgress;

import java.io.IOException;

public class WelcomeAdapter extends InformationWindowAdapter implements View.OnClickListener
{
    /**
     * Duration of every open and close animation, in milliseconds as ObjectAnimator/AnimatorSet
     * expect.
     */
    private static final int ANIM_DURATION = 300;

    /**
     * The tile that opened the detail scene; kept with m_duplicate so btnClose can reverse the
     * animation on the same pair.
     */
    private View m_clicked;
    /**
     * Card inflated for the opened tile and added to topContainer; removed again when the close
     * animation ends.
     */
    private View m_duplicate;
    private View m_btn_close;
    private ViewGroup topScene;
    private ViewGroup topContainer;
    private ViewGroup topSceneContent;
    private ViewGroup content;
    private ScrollView scroll;
    private View m_text_view;
    private ImageView m_image_view;
    private View m_video_container;
    private TRVideoView m_video;
    private VideoProgress m_video_progress;
    private TextView m_text;
    private TextView m_text_desc;
    /**
     * Resource ids of the video shown in the detail scene, or null after the export or
     * editingFeatures tile, so a snapshot only replays a video that is actually shown.
     */
    private LastVideo m_last;
    /**
     * Pending snapshot stored by the public applyState and consumed and cleared by the private one
     * once the page is bound.
     */
    private WelcomeState m_state;
    /**
     * Fraction of topContainer's height given to portrait videos and to images.
     */
    private static final float CONTENT_RATIO = 0.5f;
    /**
     * Cap on a landscape video's height, as a fraction of topSceneContent's height.
     */
    public static final float MAX_VIDEO_HEIGHT = 0.6f;
    /**
     * When true, tablets request full screen and use wider columns; when false the get-started
     * button is hidden.
     */
    private boolean m_first_launch = true;

    public WelcomeAdapter(Context context, ViewPager viewPager, boolean first_launch)
    {
        super(context, viewPager, R.layout.activity_welcome);

        m_first_launch = first_launch;
    }

    @Override
    protected void initPage(View view, int position)
    {
        // Every page gets the base font first; the welcome layouts below then apply another font
        // over it, so the later call wins for them.
        Fonts.applyFontToViewHierarchy(view, Fonts.get(mContext, "fonts/Roboto-Regular.ttf"));

        // Only the two welcome layouts contain the tour views; other pages get just the base font.
        if ((mLayouts.get(position) == R.layout.activity_welcome) || (mLayouts.get(position) == R.layout.activity_welcome_quick_mw))
        {
            Fonts.applyFontToViewHierarchy(view, Fonts.get(mContext, "fonts/Raleway-Regular.ttf"));
            Fonts.applyFontToViewsWithIds(view, new int[]{R.id.title}, Fonts.get(mContext, "fonts/Roboto-Bold.ttf"));

            view.findViewById(R.id.btnGetStarted).setOnClickListener(this);
            scroll = (ScrollView) view.findViewById(R.id.scroll);
            content = (ViewGroup) view.findViewById(R.id.content);
            topScene = (ViewGroup) view.findViewById(R.id.topScene);
            topContainer = (ViewGroup) view.findViewById(R.id.topContainer);
            topSceneContent = (ViewGroup) view.findViewById(R.id.topSceneContent);
            topScene.setOnClickListener(this);
            view.findViewById(R.id.lineThickness).setOnClickListener(this);
            view.findViewById(R.id.export).setOnClickListener(this);
            view.findViewById(R.id.lightAndDark).setOnClickListener(this);
            view.findViewById(R.id.meshDetection).setOnClickListener(this);
            view.findViewById(R.id.editingFeatures).setOnClickListener(this);
            view.findViewById(R.id.restoreBrush).setOnClickListener(this);
            view.findViewById(R.id.twoInOne).setOnClickListener(this);
            m_btn_close = view.findViewById(R.id.btnClose);
            m_btn_close.setOnClickListener(this);
            m_video_container = view.findViewById(R.id.videoContainer);
            m_video = (TRVideoView) view.findViewById(R.id.videoView);
            m_video.setVisibility(View.VISIBLE);
            m_video_progress = (VideoProgress) view.findViewById(R.id.videoProgress);
            m_text = (TextView) view.findViewById(R.id.text);
            m_text_desc = (TextView) view.findViewById(R.id.textDescription);
            m_image_view = (ImageView) view.findViewById(R.id.imageView);
            m_text_view = view.findViewById(R.id.textView);

            if (m_first_launch)
            {
                // On a tablet's first launch the context must be a TRActivity, since it is cast to
                // request full screen.
                if (Device.getType(mContext) == Device.TABLET)
                {
                    ((TRActivity) mContext).requestFullScreen();
                    scroll.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.welcome_content_width_fullscreen);
                    topSceneContent.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.welcome_content_width_fullscreen);
                }
            }
            else
            {
                view.findViewById(R.id.btnGetStarted).setVisibility(View.GONE);
            }

            // Posted so it runs after layout, when both heights are measured. Example: content 400
            // px inside a 600 px scroll gives a scroll height of 400.
            content.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (content.getHeight() < scroll.getHeight()) // if content doesn't fill whole scroll's height
                    {
                        scroll.getLayoutParams().height = content.getHeight(); // shrink scroll to content height
                    }
                }
            });

            // Runs after every field is bound, because restoring a snapshot touches most of these
            // views.
            applyState();
        }
    }

    /**
     * Switches the detail scene to video mode, reads the clip's duration and frame size from the
     * raw resource and sizes the container to the clip's aspect ratio. Needs topSceneContent and
     * topContainer to be laid out, since their sizes drive the result.
     */
    private void playVideo(final int video_id, final int resource_id, final int strId, final int strDescId, final int video_pos)
    {
        m_last = new LastVideo(video_id, resource_id, strId, strDescId);

        m_text_view.setVisibility(View.GONE);
        m_image_view.setVisibility(View.GONE);

        m_video_container.setVisibility(View.VISIBLE);
        m_text.setVisibility(View.VISIBLE);
        m_text_desc.setVisibility(View.VISIBLE);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mContext, Uri.parse("android.resource://" + mContext.getPackageName() + "/" + "raw" + "/" + video_id));
        // The duration metadata is a string of milliseconds; video_pos is the position the
        // progress view starts from.
        m_video_progress.setTime(Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), video_pos);

        Uri videoUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + video_id);
        m_video.setVideoURI(videoUri);
        m_video.setVideoThumbnail(mContext.getResources().getDrawable(resource_id));

        // The frame is used only for the clip's pixel size; the retriever is released before
        // sizing.
        Bitmap bmp = retriever.getFrameAtTime();
        int real_width = bmp.getWidth();
        int real_height = bmp.getHeight();
        try
        {
            retriever.release();
        }
        catch (IOException e)
        {
            // release is declared to throw IOException here; rethrowing it unchecked keeps
            // playVideo free of a throws clause.
            throw sneakyThrow(e);
        }
        float ratio = real_width / (float) real_height;

        // Landscape clips fill the content width, then are shrunk to the height cap. Example:
        // content 1000x800 and a 1920x1080 clip give ratio 1.78 and height 562; the cap is 480, so
        // the size becomes 853x480.
        if (real_width >= real_height) { // landscape
            int max_h = (int) (topSceneContent.getHeight() * MAX_VIDEO_HEIGHT);
            int width = topSceneContent.getWidth();
            int height = (int) (topSceneContent.getWidth() / ratio);

            if (height > max_h)
            {
                height = max_h;
                width = (int) (max_h * ratio);
            }

            m_video_container.getLayoutParams().width = width;
            m_video_container.getLayoutParams().height = height;
        }
        else {
            // Portrait clips take CONTENT_RATIO of the container height and derive the width.
            // Example: container 1200 px and ratio 0.5625 give 337x600.
            int height = (int) (topContainer.getHeight() * CONTENT_RATIO);

            m_video_container.getLayoutParams().width = (int) (height * ratio);
            m_video_container.getLayoutParams().height = height;
        }

        m_text.setText(strId);
        m_text_desc.setText(strDescId);
    }

    public void releaseMediaPlayer()
    {
        m_video.releaseMediaPlayer();
    }

    /**
     * Each feature tile starts the open animation from itself with its own card layout, then fills
     * the detail scene with a video, the export image or the text view. Non-video tiles clear
     * m_last so a later snapshot does not replay an old clip.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnGetStarted:
                break;
            case R.id.lineThickness:
                readMoreAnimation(view, R.layout.view_welcome_thickness, true);
                playVideo(R.raw.wn_video_lines, R.drawable.wn_video_lines_first_frame, R.string.ios_under_control_4b4d3ff, R.string.ios_make_more_precise_selections_f2e80f1, 0);
                break;
            case R.id.export:
                m_text_view.setVisibility(View.GONE);
                m_image_view.setVisibility(View.VISIBLE);
                m_video_container.setVisibility(View.GONE);
                setImageDrawable(mContext.getResources().getDrawable(R.drawable.wn_export_content));

                m_text.setText(R.string.ios_long_side_resize_de07b31);
                m_text_desc.setText(R.string.ios_downsize_images_to_specific_a970b5c);

                m_text.setVisibility(View.VISIBLE);
                m_text_desc.setVisibility(View.VISIBLE);

                readMoreAnimation(view, R.layout.view_welcome_export, true);
                m_last = null;
                break;
            case R.id.lightAndDark:
                readMoreAnimation(view, R.layout.view_welcome_light_and_dark, true);
                playVideo(R.raw.wn_video_dark_light_theme, R.drawable.wn_video_dark_light_theme_first_frame, R.string.ios_in_light_or_dark_12e6ac1, R.string.ios_choose_the_ui_look_7c3e5f0, 0);
                break;
            case R.id.meshDetection:
                readMoreAnimation(view, R.layout.view_welcome_mesh_detection, true);
                playVideo(R.raw.wn_video_meshes, R.drawable.wn_video_meshes_first_frame, R.string.ios_behind_the_mesh_7d346b5, R.string.ios_use_the_automatic_mesh_dfc5a6c, 0);
                break;
            case R.id.editingFeatures:
                m_image_view.setVisibility(View.GONE);
                m_text_view.setVisibility(View.VISIBLE);
                m_video_container.setVisibility(View.GONE);

                m_text.setVisibility(View.GONE);
                m_text_desc.setVisibility(View.GONE);

                readMoreAnimation(view, R.layout.view_welcome_editing_features, true);
                m_last = null;
                break;
            case R.id.restoreBrush:
                readMoreAnimation(view, R.layout.view_welcome_restore_brush, true);
                playVideo(R.raw.wn_video_restore, R.drawable.wn_video_restore_first_frame, R.string.ios_never_forever_cd93527, R.string.ios_get_back_the_details_7e23159, 0);
                break;
            case R.id.twoInOne:
                readMoreAnimation(view, R.layout.view_welcome_two_in_one, true);
                playVideo(R.raw.wn_video_tap_or_drag, R.drawable.wn_video_tap_or_drag_first_frame, R.string.ios_two_in_one_7c20e01, R.string.ios_remove_tiny_and_bigger_29b53f8, 0);
                break;
            case R.id.btnClose:
                // Reuses the stored pair; if nothing was opened yet both are null and only the
                // scene, close button and content fade out.
                readMoreAnimation(m_clicked, m_duplicate, false);
                m_video.releaseMediaPlayer();
                break;
        }
    }

    /**
     * Sets the image at CONTENT_RATIO of topContainer's height and keeps the drawable's intrinsic
     * aspect ratio. Example: a 300x600 drawable in a 1000 px container gives 250x500.
     */
    private void setImageDrawable(Drawable drawable)
    {
        m_image_view.setImageDrawable(drawable);
        float real_width = drawable.getIntrinsicWidth();
        float real_height = drawable.getIntrinsicHeight();
        int height = (int) (topContainer.getHeight() * CONTENT_RATIO);

        m_image_view.getLayoutParams().width = (int) (height * real_width / real_height);
        m_image_view.getLayoutParams().height = height;
    }

    /**
     * Inflated without a parent, so the card has no layout params until topContainer.addView gives
     * it some.
     */
    private void readMoreAnimation(View clicked, int layout_id, boolean enter)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View duplicate = inflater.inflate(layout_id, null);
        readMoreAnimation(clicked, duplicate, enter);
    }

    /**
     * With a null tile or card only the scene fades. Otherwise the pair is recorded and close is
     * disabled for the animation. On enter the card is placed over the tile, scaled from 1 to 2
     * and faded out while the scene fades in and rises 10 dp. On exit the card scales back to 1
     * and fades in while the scene fades out, and at the end the card is removed and the scene
     * hidden.
     */
    private void readMoreAnimation(View clicked, View duplicate, final boolean enter)
    {
        if ((clicked == null) || (duplicate == null)) // close
        {
            AnimatorSet animSet = new AnimatorSet();
            // The 10 dp offset only applies on enter; on exit TRANSLATION_Y runs from 0 to 0, so
            // only alpha changes.
            animSet.play(ObjectAnimator.ofFloat(topScene, View.ALPHA, enter ? 0 : 1, enter ? 1 : 0))
                    .with(ObjectAnimator.ofFloat(topScene, View.TRANSLATION_Y, enter ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()) : 0, 0))
                    .with(ObjectAnimator.ofFloat(topSceneContent, View.ALPHA, enter ? 0 : 1, enter ? 1 : 0))
                    .with(ObjectAnimator.ofFloat(topSceneContent, View.TRANSLATION_Y, enter ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()) : 0, 0))
                    .with(ObjectAnimator.ofFloat(m_btn_close, View.ALPHA, enter ? 0 : 1, enter ? 1 : 0))
                    .with(ObjectAnimator.ofFloat(m_btn_close, View.TRANSLATION_Y, enter ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()) : 0, 0));

            animSet.setDuration(ANIM_DURATION);
            animSet.setInterpolator(new DecelerateInterpolator());

            animSet.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (!enter)
                    {
                        topContainer.removeView(m_duplicate);

                        topScene.setVisibility(View.INVISIBLE);
                        topSceneContent.setVisibility(View.INVISIBLE);
                        m_btn_close.setVisibility(View.INVISIBLE);
                    }

                    // Re-enabled after every animation, pairing with the disable in the other
                    // branch.
                    m_btn_close.setEnabled(true);
                }
            });

            animSet.start();
        }
        else {
            m_clicked = clicked;
            m_duplicate = duplicate;

            // Blocks a close tap while the animation runs, so a second animation cannot start on
            // the same pair.
            m_btn_close.setEnabled(false);

            if (enter)
            {
                // The tile's size and window position are read before the card is added. Example:
                // tile at (100, 700) and container at (0, 200) give a card offset of (100, 500).
                int from_clicked_width = m_clicked.getWidth();
                int from_clicked_height = m_clicked.getHeight();

                int[] clickedLoc = new int[2];
                m_clicked.getLocationInWindow(clickedLoc);

                int[] containerLoc = new int[2];
                topContainer.getLocationInWindow(containerLoc);

                // Added before its layout params are read, because addView is what assigns them.
                topContainer.addView(m_duplicate);
                m_duplicate.getLayoutParams().width = from_clicked_width;
                m_duplicate.getLayoutParams().height = from_clicked_height;
                m_duplicate.setTranslationX(clickedLoc[0] - containerLoc[0]);
                m_duplicate.setTranslationY(clickedLoc[1] - containerLoc[1]);

                // Made visible first so the fade-in starting at alpha 0 can be seen.
                topScene.setVisibility(View.VISIBLE);
                topSceneContent.setVisibility(View.VISIBLE);
                m_btn_close.setVisibility(View.VISIBLE);
            }

            AnimatorSet animSet = new AnimatorSet();
            // Scaling uses the view's default center pivot, so the card grows around the tile's
            // center.
            animSet.play(ObjectAnimator.ofFloat(m_duplicate, View.SCALE_X, enter ? 1 : 2, enter ? 2 : 1))
                    .with(ObjectAnimator.ofFloat(m_duplicate, View.SCALE_Y, enter ? 1 : 2, enter ? 2 : 1))
                    .with(ObjectAnimator.ofFloat(m_duplicate, View.ALPHA, enter ? 1 : 0, enter ? 0 : 1))
                    .with(ObjectAnimator.ofFloat(topScene, View.ALPHA, enter ? 0 : 1, enter ? 1 : 0))
                    .with(ObjectAnimator.ofFloat(topScene, View.TRANSLATION_Y, enter ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()) : 0, 0))
                    .with(ObjectAnimator.ofFloat(topSceneContent, View.ALPHA, enter ? 0 : 1, enter ? 1 : 0))
                    .with(ObjectAnimator.ofFloat(topSceneContent, View.TRANSLATION_Y, enter ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()) : 0, 0))
                    .with(ObjectAnimator.ofFloat(m_btn_close, View.ALPHA, enter ? 0 : 1, enter ? 1 : 0))
                    .with(ObjectAnimator.ofFloat(m_btn_close, View.TRANSLATION_Y, enter ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()) : 0, 0));

            animSet.setDuration(ANIM_DURATION);
            animSet.setInterpolator(new DecelerateInterpolator());
            animSet.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (!enter)
                    {
                        topContainer.removeView(m_duplicate);

                        topScene.setVisibility(View.INVISIBLE);
                        topSceneContent.setVisibility(View.INVISIBLE);
                        m_btn_close.setVisibility(View.INVISIBLE);
                    }

                    m_btn_close.setEnabled(true);
                }
            });

            animSet.start();
        }
    }

    /**
     * Reads the current views, so it needs initPage to have bound a welcome page first.
     */
    public WelcomeState getState()
    {
        return new WelcomeState();
    }

    /**
     * Only stores the snapshot; it takes effect when initPage next binds a welcome layout.
     */
    public void applyState(WelcomeState welcomeState)
    {
        m_state = welcomeState;
    }

    /**
     * Alphas, visibilities and texts are applied at once. The video and image are posted because
     * their sizing reads container heights that are only valid after layout.
     */
    private void applyState()
    {
        if (m_state != null)
        {
            topScene.setAlpha(m_state.ts_alpha);
            topScene.setVisibility(m_state.ts_visibility);
            topSceneContent.setAlpha(m_state.tsc_alpha);
            topSceneContent.setVisibility(m_state.tsc_visibility);
            m_btn_close.setAlpha(m_state.close_alpha);
            m_btn_close.setVisibility(m_state.close_visibility);
            m_text.setText(m_state.text);
            m_text_desc.setText(m_state.text_desc);
            m_text_view.setAlpha(m_state.text_alpha);
            m_text_view.setVisibility(m_state.text_visibility);
            m_image_view.setAlpha(m_state.image_alpha);
            m_image_view.setVisibility(m_state.image_visibility);
            m_video_container.setAlpha(m_state.video_alpha);
            m_video_container.setVisibility(m_state.video_visibility);

            topSceneContent.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (m_state.last_video != null)
                    {
                        playVideo(m_state.last_video.video_id, m_state.last_video.resource_id, m_state.last_video.string_id_txt, m_state.last_video.string_id_desc, m_state.video_pos);
                        // playVideo only sets the progress start, so playback is also moved to the
                        // saved position here.
                        m_video.setVideoMillis(m_state.video_pos);
                    }

                    if (m_state.image_drawable != null)
                    {
                        setImageDrawable(m_state.image_drawable);
                    }

                    // Cleared so later page binds do not apply the same snapshot again.
                    m_state = null;
                }
            });
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so no check happens and the original exception propagates
        // unchanged; the RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

    /**
     * The four resource ids playVideo needs to show the same clip again; the playback position is
     * kept in WelcomeState.
     */
    public class LastVideo
    {
        int video_id;
        int resource_id;
        int string_id_txt;
        int string_id_desc;

        public LastVideo(int video_id, int resource_id, int string_id_txt, int string_id_desc)
        {
            this.video_id = video_id;
            this.resource_id = resource_id;
            this.string_id_txt = string_id_txt;
            this.string_id_desc = string_id_desc;
        }
    }

    /**
     * An inner class because its constructor reads the adapter's view fields; creating one records
     * the detail scene as it is at that moment.
     */
    public class WelcomeState
    {
        float ts_alpha;
        int ts_visibility;
        float tsc_alpha;
        int tsc_visibility;
        float close_alpha;
        int close_visibility;
        float text_alpha;
        int text_visibility;
        float image_alpha;
        int image_visibility;
        float video_alpha;
        int video_visibility;
        Drawable image_drawable;
        CharSequence text;
        CharSequence text_desc;
        int video_pos;
        LastVideo last_video;

        public WelcomeState()
        {
            ts_alpha = topScene.getAlpha();
            ts_visibility = topScene.getVisibility();
            tsc_alpha = topSceneContent.getAlpha();
            tsc_visibility = topSceneContent.getVisibility();
            close_alpha = m_btn_close.getAlpha();
            close_visibility = m_btn_close.getVisibility();
            text_alpha = m_text_view.getAlpha();
            text_visibility = m_text_view.getVisibility();
            image_alpha = m_image_view.getAlpha();
            image_visibility = m_image_view.getVisibility();
            video_alpha = m_video_container.getAlpha();
            video_visibility = m_video_container.getVisibility();
            image_drawable = m_image_view.getDrawable();
            text = m_text.getText();
            text_desc = m_text_desc.getText();
            video_pos = m_video.getVideoMillis();
            last_video = m_last;
        }
    }

    @Override
    void beforePageDeleted(int position)
    {

    }
}
