/*
 * Hint panel for one Category, read from its Bundle, that shows a pager of hint pages and a
 * countdown. The countdown length is the summed duration of the category's raw videos. The page
 * index, software-change flag, elapsed time and title text are static, so they outlive a single
 * panel instance until hide resets them. The pager listener notifies HintsAdapter before a page
 * change, then commits the new page once the scroll state changes. The tutorials button hides and
 * removes the panel, locks non-tablet devices to portrait and broadcasts a request for that
 * category's tutorial.
 */
package com.sydetro.touchretouch.UIMenus;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.CustomViews.TimerTextView;
import com.sydetro.touchretouch.CustomViews.ViewPageController;
import com.sydetro.touchretouch.HintsAdapter;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.communication.Broadcast;

public class VideoHintMenu extends MenuPanel implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Each constant selects a title string in setTitle and a set of videos in setTimer.
	 */
	public enum Category {
		OBJECTS,
		LINES,
		MESHES,
		CLONE_STAMP
	}

	private TextView title;
	private TimerTextView timer;

	private Category category;
	private static String message;

	private ViewPager pager;
	private HintsAdapter adapter;
	private ViewPageController pageController;
	private int new_page; // applied to curr_page in onPageScrollStateChanged
	/**
	 * Static, so a recreated panel reopens on the same page. Only hide resets it to 0.
	 */
	private static int curr_page = 0;
	/**
	 * Set by requestSoftwareChange. When true, onPageScrolled leaves the timer running, and
	 * hideMenuIfNeeded may close the panel on the last page.
	 */
	private static boolean software_change_requested = false;
	/**
	 * Playback time saved in onConfigurationGoingToChange. init subtracts it from the countdown,
	 * and onConfigurationChanged returns it to the adapter and then zeroes it.
	 */
	private static int millis = 0;

	public static final String CATEGORY_KEY = "Category";
	public static final int DURATION = 200;
	public static final int KAutoHidePanelTimeMs = 10000;

	public VideoHintMenu(UIMenu menu, Bundle bundle) {
		super(menu, bundle);
	}

	@Override
	protected void init(Bundle bundle) {
		// The bundle must hold a Category under CATEGORY_KEY. If it is missing, category is null
		// and the switch in setTitle throws a NullPointerException.
		category = (Category) bundle.get(CATEGORY_KEY);

		timer = (TimerTextView) findViewById(R.id.timer);
		title = (TextView) findViewById(R.id.txtTitle);

		pager = (ViewPager) findViewById(R.id.hintViewPager);
		pageController = (ViewPageController) findViewById(R.id.pageController);
		adapter = new HintsAdapter(mContext, pager, category, this);
		pager.setAdapter(adapter);

		// With a single page the page controller is hidden and gets no click listener.
		if (adapter.getCount() > 1) {
			pageController.setBubbleMargins(0);
			pageController.setBubbleSize(8);
			pageController.setPagesCount(adapter.getCount(), null);
			pageController.setOnClickListener(this);
		} else {
			pageController.setVisibility(View.GONE);
		}

		// Restores the page that was current before the panel was recreated. Page 0 is the pager's
		// default, so it needs no call.
		if (curr_page > 0) {
			pager.setCurrentItem(curr_page);
			pageController.selectPage(curr_page);
		}

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// curr_page still holds the old page during a scroll, so beforePageChanged is
				// called on each scroll callback whose position differs. A swipe by the user stops
				// and hides the timer, but a requested software change leaves it running.
				if (curr_page != position) {
					adapter.beforePageChanged(curr_page);
					if (!software_change_requested) {
						timer.stopTimer();
						timer.setAlpha(0);
					}
				}
				// A pending move back to page 0 always hides the timer and clears the request
				// flag.
				if ((curr_page != new_page) && (new_page == 0)) {
					timer.stopTimer();
					timer.setAlpha(0);
					software_change_requested = false;
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Only records the target page. curr_page changes later, in
				// onPageScrollStateChanged.
				new_page = position;
				pageController.selectPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The adapter receives the old and new index before curr_page is overwritten.
				if (new_page != curr_page) {
					adapter.onPageChanged(curr_page, new_page);
					curr_page = new_page;
				}
			}
		});

		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnTutorials).setOnClickListener(this);
		findViewById(R.id.groupParamsRoot).setOnClickListener(this);

		setTitle();
		// millis is 0 unless a configuration change saved elapsed time, in which case the
		// countdown is shortened by that amount.
		setTimer(millis);
	}

	@Override
	protected void onInitComplete(boolean success) {
		super.onInitComplete(success);
		Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Bold.ttf"));
	}


	@Override
	public void hide() {
		// Clearing the statics makes the next panel start at page 0 with no pending software
		// change.
		curr_page = 0;
		software_change_requested = false;
		super.hide();
	}

	@Override
	protected void showMenu(OnCompleteListener aOnComplete) {
		AnimationWrapper.showMenuWithAlpha(mView, aOnComplete);
	}

	@Override
	protected void hideMenu(OnCompleteListener aOnComplete) {
		AnimationWrapper.hideMenuWithAlpha(mView, aOnComplete);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_video_hint_panel;
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.groupParamsRoot || id == R.id.btnBack || id == R.id.btnCancel || id == R.id.btnClose) {
			hide();
		} else if (id == R.id.btnTutorials) {
			hide(new OnCompleteListener() {
				@Override
				public void onComplete() {
					// These steps run only after the hide animation finishes. The panel is removed
					// before the orientation change and the broadcast.
					remove();
					// a tablet keeps its current orientation
					if (Device.getType(mContext) != Device.TABLET) {
						Device.setRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					Bundle args = new Bundle();
					// The category travels with the broadcast so the tutorial shown matches this
					// panel.
					args.putSerializable(CATEGORY_KEY, category);
					Broadcast.showSpecificTutorial(mContext, args);
				}
			});
		}
	}

	private void setTitle() {
		switch (category) {
			case OBJECTS:
				message = mContext.getResources().getString(R.string.ios_objects_60febf2);
				break;
			case LINES:
				message = mContext.getResources().getString(R.string.ios_lines_87c8e37);
				break;
			case MESHES:
				message = mContext.getResources().getString(R.string.ios_mesh_removal_0baedf9);
				break;
			case CLONE_STAMP:
				message = mContext.getResources().getString(R.string.ios_clone_stamp_5b0a14a);
				break;
		}
		title.setText(message);
	}

	/**
	 * Starts the countdown with nothing subtracted, so it runs for the full total.
	 */
	private void setTimer() {
		setTimer(0);
	}

	private void setTimer(int time) {
		timer.setAlpha(1.0f);

		int total = 0;

		// On page 0, OBJECTS and CLONE_STAMP add a second video to the sum. For example, with
		// OBJECTS on page 0 and videos of 4000 and 3000 ms, the total is 7000. With time 1500 the
		// countdown starts at 5500.
		switch (category) {
			case LINES:
				total += getVideoMillis(R.raw.wn_video_lines);
				break;

			case OBJECTS:
				if (curr_page == 0) {
					total += getVideoMillis(R.raw.wn_video_tap_or_drag);
				}
				total += getVideoMillis(R.raw.small_video_switch_to_manual);
				break;

			case MESHES:
				total += getVideoMillis(R.raw.small_video_meshes);
				break;

			case CLONE_STAMP:
				if (curr_page == 0) {
					total += getVideoMillis(R.raw.small_video_clone_mirroring);
				}
				total += getVideoMillis(R.raw.small_video_clone_source);
				break;
		}

		total -= time;
		timer.startTimer(total);
	}

	private int getVideoMillis(int resID) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Builds an android.resource URI from the package name and the numeric resource id.
			retriever.setDataSource(mContext, Uri.parse("android.resource://" +
					mContext.getPackageName() + "/raw/" + resID));
			// The duration metadata is a millisecond string. If it is null or not numeric,
			// parseInt throws NumberFormatException.
			return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} finally {
			try {
				// The retriever is released in the finally block, so it is released even when
				// parsing throws.
				retriever.release();
			} catch (Exception e) {
				// nothing more to free
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true, which consumes every touch delivered to a view this listener is attached
		// to.
		return true;
	}

	public void hideMenuIfNeeded() {
		// Hides when there is only one page, or when a software change was requested on the last
		// page. For example, with 3 pages, curr_page 2 and the flag set, the panel hides.
		if ((adapter.getCount() == 1) || ((curr_page == adapter.getCount() - 1) && (software_change_requested))) {
			hide();
		}
	}

	public void requestSoftwareChange() {
		software_change_requested = true;
	}

	@Override
	public void onConfigurationGoingToChange(Configuration config) {
		// The adapter's playback time for the current page is captured before the superclass
		// handles the change.
		millis = adapter.getVideoMillis(curr_page);
		super.onConfigurationGoingToChange(config);
	}

	@Override
	public void onConfigurationChanged(Configuration c) {
		super.onConfigurationChanged(c);
		// The saved time goes back to the same page, then millis is zeroed so it is not applied
		// again.
		adapter.setVideoMillis(curr_page, millis);
		millis = 0;
	}
}
