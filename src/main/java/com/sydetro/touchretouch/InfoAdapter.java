/*
 * Sets up each page of an information pager as it is created and handles the taps on it. initPage
 * branches on the page's layout resource to apply fonts, wire views to this adapter as click or
 * touch listener, and load stored settings into switches. onClick dispatches on view id to push
 * another page through addPage, open links through TouchRetouchSocial, show dialogs or change
 * stored settings. Switch changes are written to Settings and committed, and some are broadcast
 * only when the commit succeeds. Welcome state handed in by applyWelcomeAdapterState is consumed
 * by the next welcome page built.
 */
package com.sydetro.touchretouch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.AppConfig;
import com.sydetro.photoeditor.analytics.AnalyticsManager;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.Utils.LaunchIcon;
import com.sydetro.touchretouch.analytics.TRAnalyticsEventCreator;
import com.sydetro.touchretouch.communication.Broadcast;

import java.util.Calendar;
import java.util.Locale;

public class InfoAdapter extends InformationWindowAdapter implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Package-visible so the *ApplyListener classes can reach it; many handlers cast it to
	 * Activity, so it must be one.
	 */
	Context mContext;
	private WelcomeAdapter mWelcomeAdapter;
	/**
	 * Pending welcome state from applyWelcomeAdapterState, applied and then cleared when the
	 * welcome page is next initialized, so it is used at most once.
	 */
	private WelcomeAdapter.WelcomeState mState;

	/**
	 * Static, so one listener is shared by every instance and replaced by each setter call; while
	 * null, the report button does nothing.
	 */
	private static IReportRedirectListener 	mReportListener;
	/**
	 * Same rule as the report listener: while null, the delete-account button does nothing.
	 */
	private static IRemoveAccountListener 	mRemoveAccountListener;

	/**
	 * Called per page with its position; the layout resource stored at pos in mLayouts picks the
	 * setup branch, and a layout matching none of them gets no setup.
	 */
	@Override
	protected void initPage(View page, int pos) {
		if (mLayouts.get(pos) == R.layout.view_info_main) {

			Fonts.applyFontToViewHierarchy(page, Fonts.get(mContext, "fonts/Roboto-Regular.ttf"));
			applyFont(page, new int[] {R.id.title});

			page.findViewById(R.id.btnAboutApp).setOnClickListener(this);
			page.findViewById(R.id.btnWhatsNew).setOnClickListener(this);
			page.findViewById(R.id.btnFeedback).setOnClickListener(this);
			page.findViewById(R.id.btnRecommend).setOnClickListener(this);
			page.findViewById(R.id.btnAboutRetouching).setOnClickListener(this);
			page.findViewById(R.id.btnAppTools).setOnClickListener(this);
			page.findViewById(R.id.btnTips).setOnClickListener(this);
			page.findViewById(R.id.btnReset).setOnClickListener(this);
			page.findViewById(R.id.btnAppearance).setOnClickListener(this);

			// In right-to-left locales the undo icon is mirrored horizontally by a negative X
			// scale.
			if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
				page.findViewById(R.id.undoIcon).setScaleX(-1);
			}

			// These rows get touches through onTouch, which consumes them for btnZoom and
			// btnSelection but returns false for btnAnalytics and btnImportOptions, leaving their
			// default handling in place.
			page.findViewById(R.id.btnZoom).setOnTouchListener(this);
			page.findViewById(R.id.btnAnalytics).setOnTouchListener(this);
			page.findViewById(R.id.btnSelection).setOnTouchListener(this);
			page.findViewById(R.id.btnImportOptions).setOnTouchListener(this);

			// Instant-app builds hide the reset and import-option rows.
			if (AppConfig.isInstantApp()) {
				page.findViewById(R.id.btnReset).setVisibility(View.GONE);
				page.findViewById(R.id.btnImportOptions).setVisibility(View.GONE);
				page.findViewById(R.id.btnMedium).setBackground(page.getResources().getDrawable(R.drawable.info_btn_selector_bottom, mContext.getTheme()));
			}

			// Defaults to enabled when nothing is stored; the change is broadcast only if
			// Settings.commit returns true, so listeners are not told of a value that failed to
			// save.
			Switch analyticsSwitch = (Switch) page.findViewById(R.id.switchAnalytics);
			analyticsSwitch.setChecked(Settings.getAnalyticsEnabled(mContext,true));
			analyticsSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {@
				Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Settings.setAnalyticsEnabled(mContext, isChecked);
					if (Settings.commit()) {
						Broadcast.notifyAnalyticsModeChanged(mContext, isChecked);
					}
				}});

			// Same write, commit, then broadcast pattern for the finger hint, which also defaults
			// to visible.
			Switch handSwitch = (Switch) page.findViewById(R.id.switchShowZoomTool);
			handSwitch.setChecked(Settings.getFingerHintVisibility(mContext, true));
			handSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {@
				Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Settings.setFingerHintVisibility(mContext, isChecked);
					if (Settings.commit()) {
						Broadcast.updateFingerHintVisibility(mContext, isChecked);
					}
				}});

			final Switch selectionSwitch = (Switch) page.findViewById(R.id.switchIncludeSelection);
			selectionSwitch.setChecked(Settings.getSelectionEnabled(mContext, true));

			// Selection changes, like the import-option changes below, are saved and committed but
			// not broadcast.
			selectionSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {@
				Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Settings.setSelectionEnabled(mContext, isChecked);
					Settings.commit();
				}});

			// One-time highlight of the selection row, off unless the stored flag is set: the row
			// fades from the normal button color to the highlight color and back, 1200 ms each
			// way, and only after the second fade is the flag cleared and committed.
			boolean animateInfoDot = Settings.getInfoDotAnimationEnabled(mContext, false);

			if (animateInfoDot) {
				// The switch's parent is the row; the row's container is asked to give it focus
				// before the highlight runs.
				final ViewGroup btn = (ViewGroup)selectionSwitch.getParent();
				ViewParent parent = btn.getParent();
				parent.requestChildFocus(btn, btn);

				final int colorFrom = mContext.getResources().getColor(R.color.info_button_normal, mContext.getTheme());
				final int colorTo   = mContext.getResources().getColor(R.color.include_selection_highlighted, mContext.getTheme());

				startBackgroundAnimation(btn, colorFrom, colorTo, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animator) {
						startBackgroundAnimation(btn, colorTo, colorFrom, new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animator) {
								super.onAnimationEnd(animator);
								// The color animation replaced the row's background with a plain
								// color, so the selector drawable is put back to restore its
								// pressed states.
								btn.setBackground(mContext.getDrawable(R.drawable.info_btn_selector_bottom));
								Settings.setInfoDotAnimationEnabled(mContext, false);
								Settings.commit();
							}
						});
					}
				});
			}

			// Seeded from the stored multiple-pickers setting, which takes no default argument
			// here.
			Switch importOptionsSwitch = (Switch) page.findViewById(R.id.switchImportOptions);
			importOptionsSwitch.setChecked(Settings.getPhotoImportMultiplePickersAllowed(mContext));
			importOptionsSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {@
				Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Settings.setPhotoImportMultiplePickersAllowed(mContext, isChecked);
					Settings.commit();
				}});

			if (AppConfig.isInstantApp()) {
				page.findViewById(R.id.btnWhatsNew).setVisibility(View.GONE);
			}

			page.findViewById(R.id.btnMedium).setVisibility(View.GONE);

		} else if (mLayouts.get(pos) == R.layout.view_about || mLayouts.get(pos) == R.layout.view_about_mw) {
			final TextView messageText = (TextView) page.findViewById(R.id.aboutMessage);
			messageText.setTypeface(Fonts.get(mContext, "fonts/Roboto-Light.ttf"));

			TextView versionText = (TextView) page.findViewById(R.id.aboutVersion);
			versionText.setTypeface(Fonts.get(mContext, "fonts/Roboto-Regular.ttf"));

			// Right-to-left locales get a right-to-left mark before the copyright sign
			boolean ltr = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR;
			String version = mContext.getResources().getString(R.string.ios_version_ee6e9f7);
			version = version.replace("%@", "5.0.10");
			version += " (" + "182" + ")";
			@SuppressLint("DefaultLocale")
			String copyright = ltr ?
					(version + " \u00A9 ADVA Soft 2010-" + Calendar.getInstance().get(Calendar.YEAR) + ". "):
				    (version + "\u200F \u00A9 ADVA Soft 2010-" + Calendar.getInstance().get(Calendar.YEAR) + ". ");
			copyright += mContext.getResources().getString(R.string.ios_all_rights_reserved_c72d033);

			versionText.setText(copyright);

			// Buttons
			Fonts.applyFontToViewsWithIds(page, new int[]{ R.id.aboutMore, R.id.webPage, R.id.privacyPolicy, R.id.eula, R.id.aboutTell },
					Fonts.get(mContext, "fonts/Roboto-Medium.ttf"));
			page.findViewById(R.id.webPage).setOnClickListener(this);
			page.findViewById(R.id.privacyPolicy).setOnClickListener(this);
			page.findViewById(R.id.eula).setOnClickListener(this);
			page.findViewById(R.id.btnYouTube).setOnClickListener(this);
			page.findViewById(R.id.btnTwitter).setOnClickListener(this);
			page.findViewById(R.id.btnFacebook).setOnClickListener(this);
			page.findViewById(R.id.btnInstagram).setOnClickListener(this);

			// isInMultiWindowMode exists only from API 24 (N), hence the version check; the cast
			// requires an Activity context.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Activity activity = (Activity)mContext;

				if (activity.isInMultiWindowMode()) {
					// Compacts the page when the smallest width is under 360 dp or the device is
					// not a tablet. For a phone in multi-window mode both tests pass, so the icon
					// is hidden and the padding changed; a tablet at 600 dp skips the block, and a
					// tablet under 360 dp hides the icon only in landscape.
					if ( (Device.getSWDP(mContext) < 360.0f) || (Device.getRealType(mContext) != Device.TABLET) ) {
						if ((Device.getOrientation(mContext) == Device.ORIENTATION_LANDSCAPE) || (Device.getRealType(mContext) != Device.TABLET)) {
							page.findViewById(R.id.infoIcon).setVisibility(View.GONE);
						}

						View aboutContainer = page.findViewById(R.id.aboutContainer);
						// Only layouts containing aboutContainer get the padding change: its top
						// padding becomes 20 dp in pixels (40 px at density 2.0) and aboutTell's
						// top padding is cleared.
						if (aboutContainer != null) {
							aboutContainer.setPadding(aboutContainer.getPaddingLeft(), (int) (20 * Device.getDisplayDensity(mContext)),
									aboutContainer.getPaddingRight(), aboutContainer.getPaddingBottom());

							View aboutTell = page.findViewById(R.id.aboutTell);
							aboutTell.setPadding(aboutTell.getPaddingLeft(), 0,
									aboutTell.getPaddingRight(), aboutTell.getPaddingBottom());
						}
					}
				}
			}

			page.findViewById(R.id.privacyPolicy).setVisibility(View.GONE);
			page.findViewById(R.id.eula).setVisibility(View.GONE);

			// The HTML string is parsed in legacy mode and LinkMovementMethod makes its anchor
			// tappable; without the movement method the link would show but not respond.
			TextView icp = (TextView) page.findViewById(R.id.chinaICP);

			final String icpStr = "<html>ICP备案号：京ICP备<a href=\"https://beian.miit.gov.cn/\">18059004</a>号-43A</html>";

			icp.setText(Html.fromHtml(icpStr, Html.FROM_HTML_MODE_LEGACY));
			icp.setMovementMethod(LinkMovementMethod.getInstance());
			icp.setVisibility(View.VISIBLE);

		} else if (mLayouts.get(pos) ==R.layout.view_welcome_info_page) {

			// Each initialization builds a new WelcomeAdapter, which replaces the one returned by
			// getWelcomeAdapter; pending state is applied to it and then dropped.
			mWelcomeAdapter = new WelcomeAdapter(mContext, mPager, false);

			ViewPager pager = (ViewPager) page.findViewById(R.id.pagerWelcome);
			pager.setAdapter(mWelcomeAdapter);

			if (mState != null) {
				mWelcomeAdapter.applyState(mState);
			}

			mState = null;

		} else if (mLayouts.get(pos) ==R.layout.view_info_feedback) {

			// Privacy policy and user agreement open as pages in this pager through onClick, while
			// report and delete-account go to the static listeners.
			page.findViewById(R.id.btnSuggest).setOnClickListener(this);
			page.findViewById(R.id.btnReport).setOnClickListener(this);
			page.findViewById(R.id.btnRate).setOnClickListener(this);
			page.findViewById(R.id.btnMoreApps).setOnClickListener(this);

			page.findViewById(R.id.btnMoreApps).setVisibility(View.GONE);
			page.findViewById(R.id.btnPrivacyPolicy).setVisibility(View.VISIBLE);
			page.findViewById(R.id.btnUserAgreement).setVisibility(View.VISIBLE);
			page.findViewById(R.id.btnDeleteAcc).setVisibility(View.VISIBLE);

			page.findViewById(R.id.btnPrivacyPolicy).setOnClickListener(this);
			page.findViewById(R.id.btnUserAgreement).setOnClickListener(this);
			page.findViewById(R.id.btnDeleteAcc).setOnClickListener(this);

			page.findViewById(R.id.btnRate).setVisibility(View.GONE);

			if (AppConfig.isInstantApp()) {
				page.findViewById(R.id.btnRate).setVisibility(View.GONE);
			}

		} else if (mLayouts.get(pos) ==R.layout.view_info_app_tools) {

			Fonts.applyFontToViewHierarchy(page, Fonts.get(mContext, "fonts/Roboto-Regular.ttf"));
			applyFont(page, new int[] {R.id.title});

		} else if (mLayouts.get(pos) ==R.layout.view_info_about_retouching) {

			Fonts.applyFontToViewHierarchy(page, Fonts.get(mContext, "fonts/Roboto-Light.ttf"));
			applyFont(page, new int[] {R.id.title});

			Fonts.applyFontToViewsWithIds(page, new int[] {R.id.msgTitle},
					Fonts.get(mContext, "fonts/Roboto-Regular.ttf"));

		} else if (mLayouts.get(pos) ==R.layout.view_info_useful_tips) {

			Fonts.applyFontToViewHierarchy(page, Fonts.get(mContext, "fonts/Roboto-Regular.ttf"));

		} else if (mLayouts.get(pos) ==R.layout.view_info_appearance) {
			// Each theme button carries the page root as its tag, so onClick can refresh the
			// checkmarks on the right page after a change.
			page.findViewById(R.id.btnSystem).setTag(page);
			page.findViewById(R.id.btnLight).setTag(page);
			page.findViewById(R.id.btnDark).setTag(page);

			page.findViewById(R.id.btnSystem).setOnClickListener(this);
			page.findViewById(R.id.btnLight).setOnClickListener(this);
			page.findViewById(R.id.btnDark).setOnClickListener(this);

			// Marks the stored theme before any tap.
			selectAppearance(page);

			// Touches on the tool-names row are consumed by onTouch.
			page.findViewById(R.id.btnNames).setOnTouchListener(this);

			// ShowToolNames lives in com.sydetro.photoeditor.Settings, not this package's
			// Settings. It is broadcast only after a successful commit.
			@SuppressLint("UseSwitchCompatOrMaterialCode") Switch toolNamesSwitch = (Switch) page.findViewById(R.id.switchShowToolNames);
			toolNamesSwitch.setChecked(com.sydetro.photoeditor.Settings.getBooleanPreference(mContext, "ShowToolNames", true));
			toolNamesSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {@
				Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					com.sydetro.photoeditor.Settings.setBooleanPreference(mContext, "ShowToolNames", isChecked);
					if (com.sydetro.photoeditor.Settings.commit()) {
						Broadcast.showToolNames(mContext, isChecked);
					}
				}});

			// Icon choice is offered only when LaunchIcon allows it. The stored id 1 to 6 marks
			// the matching icon selected; any other id, such as 0, leaves all six unselected. The
			// same ids are what changeIcon passes on.
			if (LaunchIcon.isAppIconCanBeChanged()) {
				page.findViewById(R.id.launchIcon1).setOnClickListener(this);
				page.findViewById(R.id.launchIcon2).setOnClickListener(this);

				page.findViewById(R.id.launchIcon3).setOnClickListener(this);
				page.findViewById(R.id.launchIcon4).setOnClickListener(this);

				page.findViewById(R.id.launchIcon5).setOnClickListener(this);
				page.findViewById(R.id.launchIcon6).setOnClickListener(this);

				int id = Settings.getAppLaunchIconID(mContext);

				View icon;
				switch (id) {
					case 1:
						icon = page.findViewById(R.id.launchIcon1);
						icon.setSelected(true);
						break;

					case 2:
						icon = page.findViewById(R.id.launchIcon2);
						icon.setSelected(true);
						break;

					case 3:
						icon = page.findViewById(R.id.launchIcon3);
						icon.setSelected(true);
						break;

					case 4:
						icon = page.findViewById(R.id.launchIcon4);
						icon.setSelected(true);
						break;

					case 5:
						icon = page.findViewById(R.id.launchIcon5);
						icon.setSelected(true);
						break;

					case 6:
						icon = page.findViewById(R.id.launchIcon6);
						icon.setSelected(true);
						break;
				}
			} else {
				page.findViewById(R.id.appIconTitle).setVisibility(View.GONE);
				page.findViewById(R.id.appIconContainer).setVisibility(View.GONE);
			}

		} else if (mLayouts.get(pos) ==R.layout.view_info_privacy_policy) {

			// Loads the bundled privacy policy HTML from raw resources into the page's WebView;
			// the eula page below does the same with the user agreement.
			WebView mWebViewPrivacyPolicy = (WebView) page.findViewById(R.id.webView);
			mWebViewPrivacyPolicy.loadUrl("file:///android_res/raw/privacy_policy.html");

		} else if (mLayouts.get(pos) ==R.layout.view_info_eula) {

			WebView mWebViewEULA = (WebView) page.findViewById(R.id.webView);
			mWebViewEULA.loadUrl("file:///android_res/raw/user_agreement.html");

		}
	}

	/**
	 * Sets Roboto-Regular on just the listed views, such as a title after the whole page got
	 * Roboto-Light.
	 */
	private void applyFont(View page, int ids[]) {
		Fonts.applyFontToViewsWithIds(page, ids, Fonts.get(mContext, "fonts/Roboto-Regular.ttf"));
	}

	private void swapToRTL(View view, int viewType) {
		LinearLayout group = (LinearLayout)view;
		View[] views = new View[group.getChildCount()];

		for (int i = 0; i < group.getChildCount(); ++i) {
			views[group.getChildCount() - i - 1] = group.getChildAt(i);
		}

		group.removeAllViews();

		for (int i = 0; i < views.length; ++i) {
			group.addView(views[i]);
		}
	}

	/**
	 * One handler for the buttons of every page, chosen by view id, so ids must differ across the
	 * page layouts; an unknown id does nothing. Buttons that open pages call addPage, the rest
	 * open links, show dialogs or change settings.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The context must be a TRActivity here, since isShowInWindow is called on it.
		if (id == R.id.btnAboutApp) {
			// Uses view_about when shown in a window or when the orientation is not landscape, otherwise
			// view_about_mw.
			if (((TRActivity)mContext).isShowInWindow() || (Device.getOrientation(mContext) != Device.ORIENTATION_LANDSCAPE)) {
				addPage(R.layout.view_about);
			} else {
				addPage(R.layout.view_about_mw);
			}
		} else if (id == R.id.webPage) {
			TouchRetouchSocial.visitWebsite((Activity) mContext);
		} else if (id == R.id.privacyPolicy) {
			// Analytics events are logged after the link helper runs, and only for the privacy
			// policy, EULA, suggest, rate and recommend buttons.
			TouchRetouchSocial.privacyPolicy((Activity) mContext);
			AnalyticsManager.logEvent(mContext, TRAnalyticsEventCreator.createEvent("AboutAppPrivacyPolicyPressed"));
		} else if (id == R.id.eula) {
			TouchRetouchSocial.eula((Activity) mContext);
			AnalyticsManager.logEvent(mContext, TRAnalyticsEventCreator.createEvent("SettingsEULAPressed"));
		} else if (id == R.id.btnFacebook) {
			TouchRetouchSocial.likeUsOnFacebook((Activity) mContext);
		} else if (id == R.id.btnTwitter) {
			TouchRetouchSocial.followUsOnTwitter((Activity) mContext);
		} else if (id == R.id.btnInstagram) {
			TouchRetouchSocial.followUsOnInstagram((Activity) mContext);
		} else if (id == R.id.btnYouTube) {
			TouchRetouchSocial.followUsOnYouTube((Activity) mContext);
		} else if (id == R.id.btnWhatsNew) {
			addPage(R.layout.view_welcome_info_page);
		} else if (id == R.id.btnFeedback) {
			addPage(R.layout.view_info_feedback);
		} else if (id == R.id.btnAppTools) {
			addPage(R.layout.view_info_app_tools);
		} else if (id == R.id.btnAboutRetouching) {
			addPage(R.layout.view_info_about_retouching);
		} else if (id == R.id.btnTips) {
			addPage(R.layout.view_info_useful_tips);
		} else if (id == R.id.btnMedium) {
			TouchRetouchSocial.followUsOnMedium((Activity) mContext);
		} else if (id == R.id.btnReset) {
			// The onboarding reset is broadcast only when the dialog's btnApply is clicked; other
			// dialog buttons leave it untouched.
			TRDialog.showDialog(mContext,
					mContext.getResources().getString(R.string.ios_onboarding_has_been_reset_3b45f08),
					mContext.getResources().getString(R.string.ios_ok_185aca5),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (view.getId()  == R.id.btnApply) {
								Broadcast.notifyResetOnboarding(mContext);
							}
						}
					});
		} else if (id == R.id.btnAppearance) {
			addPage(R.layout.view_info_appearance);
		} else if (id == R.id.btnSuggest) {
			TouchRetouchSocial.suggestFeature((Activity) mContext);
			AnalyticsManager.logEvent(mContext, TRAnalyticsEventCreator.createEvent("SettingsSuggestFeaturePressed"));
		} else if (id == R.id.btnReport) {
			// Report and delete-account do nothing unless a static listener was registered.
			if (mReportListener != null) {
				mReportListener.onRedirect(mContext);
			}
		} else if (id == R.id.btnRate) {
			TouchRetouchSocial.rateUs((Activity) mContext);
			AnalyticsManager.logEvent(mContext, TRAnalyticsEventCreator.createReviewEvent("Feedback"));
		} else if (id == R.id.btnRecommend) {
			TouchRetouchSocial.tellAFriend((Activity) mContext);
			AnalyticsManager.logEvent(mContext, TRAnalyticsEventCreator.createEvent("SettingsRecommendAppPressed"));
		} else if (id == R.id.btnMoreApps) {
			TouchRetouchSocial.moreApps((Activity) mContext);
		} else if (id == R.id.btnPrivacyPolicy) {
			addPage(R.layout.view_info_privacy_policy);
		} else if (id == R.id.btnUserAgreement) {
			addPage(R.layout.view_info_eula);
		} else if (id == R.id.btnDeleteAcc) {
			if (mRemoveAccountListener != null) {
				mRemoveAccountListener.onRemoveAccount(mContext);
			}
		} else if (id == R.id.btnSystem) {
			// Applies the mode at once, stores and commits it, broadcasts the change, then
			// refreshes the checkmarks. Storing must come before selectAppearance because that
			// method reads the mode back from Settings. The light and dark branches follow the
			// same order.
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
			Settings.setUIThemeLook(mContext, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
			Settings.commit();
			Broadcast.notifyUiModeChanged(mContext);
			selectAppearance((View) v.getTag());
		} else if (id == R.id.btnLight) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			Settings.setUIThemeLook(mContext, AppCompatDelegate.MODE_NIGHT_NO);
			Settings.commit();
			Broadcast.notifyUiModeChanged(mContext);
			selectAppearance((View) v.getTag());
		} else if (id == R.id.btnDark) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			Settings.setUIThemeLook(mContext, AppCompatDelegate.MODE_NIGHT_YES);
			Settings.commit();
			Broadcast.notifyUiModeChanged(mContext);
			selectAppearance((View) v.getTag());
		} else if (id == R.id.launchIcon1) {
			// Icon buttons map to alias ids 1 to 6, matching the ids read in initPage.
			changeIcon(1, v);
		} else if (id == R.id.launchIcon2) {
			changeIcon(2, v);
		} else if (id == R.id.launchIcon3) {
			changeIcon(3, v);
		} else if (id == R.id.launchIcon4) {
			changeIcon(4, v);
		} else if (id == R.id.launchIcon5) {
			changeIcon(5, v);
		} else if (id == R.id.launchIcon6) {
			changeIcon(6, v);
		}
	}

	/**
	 * Tapping the already selected icon does nothing. Otherwise the tapped icon becomes the only
	 * selected sibling while the old one is remembered, and a dialog asks to quit: Apply
	 * broadcasts the alias id and finishes the activity, Cancel restores the earlier selection.
	 * For example, with icon 2 selected, tapping icon 5 selects 5, and Cancel selects 2 again.
	 */
	private void changeIcon(final int aliasId, View v) {
		View selected = null;

		if (v.isSelected()) {
			return;
		}

		final ViewGroup container = (ViewGroup) v.getParent();

		for (int i = 0; i < container.getChildCount(); ++i) {
			View child = container.getChildAt(i);

			if (child.isSelected()) {
				selected = child;
			}

			child.setSelected(v == child);
		}

		// A copy is needed because the anonymous listener can capture only effectively final
		// locals, and selected is reassigned in the loop.
		final View finalSeleted = selected;

		TRDialog.showLaunchIconDialog(mContext, aliasId,
				mContext.getResources().getString(R.string.ios_you_must_quit_the_b8f02b3),
				mContext.getResources().getString(R.string.ios_quit_73610ed),
				mContext.getResources().getString(R.string.ios_cancel_6ab7d18),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int id = view.getId();

						if (id == R.id.btnApply) {
							Broadcast.notifyLaunchIconChanged(mContext, aliasId);
							((Activity)mContext).finish();

						} else if (id == R.id.btnCancel) {
							// Restore the previously selected icon
							for (int i = 0; i < container.getChildCount(); ++i) {
								View child = container.getChildAt(i);

								child.setSelected(finalSeleted == child);
							}
						}
					}
				});
	}

	/**
	 * Returning true consumes the touch on the zoom, selection and tool-names rows, so the row's
	 * own touch handling does not run; every other view, including the analytics and import rows,
	 * keeps default handling.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int id = view.getId();

		if (id == R.id.btnZoom || id == R.id.btnSelection || id == R.id.btnNames) {
			return true;
		}

		return false;
	}

	/**
	 * Every page push also resets the header text.
	 */
	@Override
	protected void addPage(int layout) {
		super.addPage(layout);

		updateBtnBackText();
	}

	/**
	 * The header is a sibling of the pager, so it is looked up through the pager's parent; it
	 * always gets the same string.
	 */
	private void updateBtnBackText() {
		ViewGroup parent = (ViewGroup) mPager.getParent();

		TextView back = (TextView) parent.findViewById(R.id.viewHeader);

		back.setText(R.string.ios_info_86cb660);

	}

	@Override
	void beforePageDeleted(int pos) {
	}

	@SuppressLint("RestrictedApi")
	private void showMobirooDialog(DialogInterface.OnClickListener action) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

		alert.setTitle("外 部 サイトへの接続");
		alert.setMessage("App Pass外 サ イトへ接続します。よろしいですか？");
		alert.setPositiveButton("は い", action);
		alert.setNegativeButton("い いえ", null);

		alert.show();

	}

	/**
	 * The base class receives the main info layout as its first page; the context must be an
	 * Activity, and a TRActivity for the about button.
	 */
	public InfoAdapter(Context context, ViewPager pager) {
		super(context, pager, R.layout.view_info_main);

		mContext = context;
	}

	/**
	 * Static setters replace the one listener shared by all instances; passing null turns the
	 * matching button off.
	 */
	public static void setReportRedirectListener(IReportRedirectListener listener) {
		mReportListener = listener;
	}

	public static void setRemoveAccountListener(IRemoveAccountListener listener) {
		mRemoveAccountListener = listener;
	}

	/**
	 * Null until the welcome page has been initialized at least once.
	 */
	public WelcomeAdapter getWelcomeAdapter() {
		return mWelcomeAdapter;
	}

	/**
	 * Takes effect only at the next welcome page initialization; it is not applied to an existing
	 * adapter.
	 */
	public void applyWelcomeAdapterState(WelcomeAdapter.WelcomeState state) {
		mState = state;
	}

	public interface IReportRedirectListener {
		void onRedirect(Context context);
	}
	public interface IRemoveAccountListener {
		void onRemoveAccount(Context context);
	}

	/**
	 * Animates the background between two ARGB colors over 1200 ms with ArgbEvaluator, setting the
	 * interpolated color each frame; the listener is attached before start so its end callback can
	 * chain the next animation.
	 */
	private void startBackgroundAnimation(View view, int colorFrom, int colorTo, Animator.AnimatorListener listener) {
		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
		colorAnimation.setDuration(1200);
		colorAnimation.addListener(listener);
		colorAnimation.addUpdateListener((ValueAnimator animator) ->  {
			view.setBackgroundColor((int) animator.getAnimatedValue());
		});
		colorAnimation.start();
	}

	/**
	 * Shows a checkmark on the button matching the stored mode, defaulting to follow-system, and
	 * hides the other two with alpha 0, which keeps their space in the layout; a stored value
	 * matching none of the three shows no checkmark.
	 */
	private void selectAppearance(View page) {
		int uiThemeLook = Settings.getUIThemeLook(mContext, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

		page.findViewById(R.id.btnSystem).findViewById(R.id.btnIcon).setAlpha((uiThemeLook == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) ? 1.0f : 0.0f);
		page.findViewById(R.id.btnLight) .findViewById(R.id.btnIcon).setAlpha((uiThemeLook == AppCompatDelegate.MODE_NIGHT_NO)            ? 1.0f : 0.0f);
		page.findViewById(R.id.btnDark)  .findViewById(R.id.btnIcon).setAlpha((uiThemeLook == AppCompatDelegate.MODE_NIGHT_YES)           ? 1.0f : 0.0f);
	}
}
