package com.sydetro.touchretouch;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydetro.touchretouch.CustomViews.TRVideoView;
import com.sydetro.touchretouch.UIMenus.VideoHintMenu;

/**
 * The pages of VideoHintMenu: one looping hint video per page, in the order the menu's timer counts
 * them. Only the shown page plays; when its video ends the pager moves on to the next page, and
 * after the last one the menu is asked to hide.
 */
public class HintsAdapter extends PagerAdapter {

    private final Context mContext;
    private final ViewPager mPager;
    private final VideoHintMenu mMenu;
    private final int[] mVideos;
    private final SparseArray<TRVideoView> mViews = new SparseArray<>();
    private final SparseArray<Integer> mMillis = new SparseArray<>();

    public HintsAdapter(Context context, ViewPager pager, VideoHintMenu.Category category, VideoHintMenu menu) {
        mContext = context;
        mPager = pager;
        mMenu = menu;
        switch (category) {
            case OBJECTS:
                mVideos = new int[]{R.raw.wn_video_tap_or_drag, R.raw.small_video_switch_to_manual};
                break;
            case LINES:
                mVideos = new int[]{R.raw.wn_video_lines};
                break;
            case MESHES:
                mVideos = new int[]{R.raw.small_video_meshes};
                break;
            default:
                mVideos = new int[]{R.raw.small_video_clone_mirroring, R.raw.small_video_clone_source};
                break;
        }
    }

    @Override
    public int getCount() {
        return mVideos.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        TRVideoView video = new TRVideoView(mContext);
        video.setOnCompletionListener(() -> onVideoCompleted(position));
        container.addView(video);
        mViews.put(position, video);
        if (position == mPager.getCurrentItem())
            play(position);
        return video;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((TRVideoView) object).releaseMediaPlayer();
        container.removeView((View) object);
        mViews.remove(position);
    }

    /**
     * The pager starts leaving this page: the video is covered by its thumbnail.
     */
    public void beforePageChanged(int page) {
        TRVideoView video = mViews.get(page);
        if (video != null)
            video.setVideoThumbnailAlpha();
    }

    /**
     * The pager settled on a new page: the old video stops and the new one plays from its start (or
     * from the position kept for it).
     */
    public void onPageChanged(int oldPage, int newPage) {
        TRVideoView old = mViews.get(oldPage);
        if (old != null)
            old.releaseMediaPlayer();
        play(newPage);
    }

    public int getVideoMillis(int page) {
        TRVideoView video = mViews.get(page);
        return video != null ? video.getVideoMillis() : 0;
    }

    /**
     * The position the page's video starts from the next time it plays (kept across a
     * configuration change).
     */
    public void setVideoMillis(int page, int millis) {
        mMillis.put(page, millis);
        TRVideoView video = mViews.get(page);
        if (video != null)
            video.setVideoMillis(millis);
    }

    private void play(int page) {
        TRVideoView video = mViews.get(page);
        if (video == null)
            return;
        video.setVideoMillis(mMillis.get(page, 0));
        mMillis.remove(page);
        video.setVideoURI(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + mVideos[page]));
    }

    private void onVideoCompleted(int page) {
        if (page < getCount() - 1) {
            mMenu.requestSoftwareChange();
            mPager.setCurrentItem(page + 1);
        } else {
            mMenu.hideMenuIfNeeded();
        }
    }
}
