/*
 * Runs the tool UI of the editing screen. The screen has a main bar of four tool buttons. Opening
 * one swaps in a per-tool bar, whose buttons are inflated from a layout and rebound in
 * initButtons. Taps flow through onClick and onTouch into openMenu and setEditTool, which update
 * selection on the UI thread and push the stored tool settings to the PhotoEditor engine on the GL
 * thread. The engine answers through onMenuAction and onPhotoEditorUserInterfaceAction, which post
 * view changes back to the UI thread. Pop-up panels live in mPanels and mPanelsShown, indexed by
 * the *_PANEL constants, and are freed in onRemoved; both threads read mCurrentMenu and
 * mCurrentEditTool.
 */
package com.sydetro.touchretouch.UIMenus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.sydetro.photoeditor.AppConfig;
import com.sydetro.photoeditor.ExportedImageInfo;
import com.sydetro.photoeditor.HistoryManager;
import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.NeuralNetworks;
import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.ToolSettings.ToolSettings;
import com.sydetro.photoeditor.ToolSettings.ToolSettingsValue;
import com.sydetro.photoeditor.analytics.AnalyticsManager;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.PEQuery;
import com.sydetro.photoeditor.enums.ProgressType;
import com.sydetro.photoeditor.enums.UAction;
import com.sydetro.photoeditor.enums.UTapAction;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.ui.ViewState;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.photoeditor.views.ChildClicksBlocker;
import com.sydetro.touchretouch.CustomViews.ModeSwitcher;
import com.sydetro.touchretouch.CustomViews.NegativeFloatSeekBar;
import com.sydetro.touchretouch.CustomViews.ProgressView;
import com.sydetro.touchretouch.Enums.ECloneMode;
import com.sydetro.touchretouch.MainActivity;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.Settings;
import com.sydetro.touchretouch.TRDialog;
import com.sydetro.touchretouch.Utils.ThreeFingersSwipeListener;
import com.sydetro.touchretouch.analytics.TRAnalyticsEventCreator;
import com.sydetro.vulkan.VulkanSurfaceView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ToolsMenu extends
	MainToolMenu implements
	View.OnClickListener,
	View.OnLongClickListener,
	View.OnTouchListener
{

	/**
	 * Preference key for the mode switcher's selected index. init reads it with a default of 1,
	 * and the switcher listener writes it and commits on every change.
	 */
	public static final String PREF_RETOUCH_MODE = "RetouchMode";
	/**
	 * Preference key that defaults to true. When it is false, init hides the main-bar labels and
	 * initButtons hides the tool-bar labels of each newly inflated layout.
	 */
	public static final String PREF_SHOW_TOOL_NAMES = "ShowToolNames";
	/**
	 * Bundle key checked in onImageRestored. When it is true, the export panel opens right after
	 * the restored image has gone through doActionsWithImage.
	 */
	public static final String SHOW_EXPORT_PANEL_REQUEST = "ShowExportPanelRequest";

	/**
	 * Value of mCurrentMenu while the main bar is shown. The engine-side id for that screen is 1
	 * (switchMenu(1, ...), getActiveMenu() == 1), so local checks test for negatives (mCurrentMenu
	 * < 0) while engine checks compare with 1.
	 */
	protected static final int MAIN_MENU = -1;

	/**
	 * Locally tracked tool menu id: REMOVE_OBJECTS, REMOVE_FENCE, REMOVE_LINES, CLONE_STAMP or
	 * MAIN_MENU. GL-thread runnables read it when they run, not when they were posted.
	 */
	protected int mCurrentMenu = 0;
	protected int mSpotSize = -1;

	/**
	 * Completion passed to hideExtraPanels by the export button, so the export toggle runs only
	 * after the other panels have finished hiding.
	 */
	private final Runnable SHOW_EXPORT_PANEL = () -> showExportPanel();
	/**
	 * Height of the quick top panel in pixels. topPanelAnimation shifts the top panel by exactly
	 * this amount, and bottomPanelAnimation starts its slide-in from it.
	 */
	protected int mPanelHeight;


	/**
	 * State handed to the meshes panel. The search and pano-rotation callbacks set it before
	 * calling showMeshesPanel, and it returns to KNotInitialized when that panel starts hiding in
	 * the fence menu.
	 */
	private MeshesMenu.MeshesState mMeshesState = MeshesMenu.MeshesState.KNotInitialized;
	/**
	 * Actions postponed until a session finishes restoring. openMenu queues the fence tool choice
	 * here while loading, and onImageRestored drains the queue once.
	 */
	private final ArrayList<Runnable>
			mOnSessionRestoredEventQueue = new ArrayList<>();
	/**
	 * Pointer ids currently pressed inside mAutoHideArea. mHideable fades out when the first id is
	 * added and fades back in when the last tracked id is removed.
	 */
	private final Set<Integer> mTouchEventSet = new HashSet<>();

	public ToolsMenu(PhotoEditorActivity context, ViewGroup parent) {
		super(context, parent, R.layout.menu_tools);
	}

	/**
	 * Binds the persistent bar views and buttons. On first attach it allocates the panel arrays
	 * and rebuilds the UI from engine state through restoreUI. When already attached it only
	 * re-inflates the active tool bar.
	 */
	@Override
	protected void init(Context activity, ViewGroup parent) {
		mDisplayDensity = Device.getDisplayDensity(getContext());
		mTopPanel = (ViewGroup) findMenuViewById(R.id.topPanel);
		mTopPanelButtons = (ViewGroup) findMenuViewById(R.id.topPanelButtonsContainer);
		sendToBackground(mTopPanel);

		mBottomPanel = findMenuViewById(R.id.bottomPanel);
		mTopPanelBlocker = setOnClickListener(R.id.lockUIClicksTopPanel, this);
		mBottomPanelBlocker = setOnClickListener(R.id.lockUIClicksBottomPanel, this);
		mMenuButtons = (ViewGroup) findMenuViewById(R.id.mainMenuButtons);
		mToolButtons = findMenuViewById(R.id.toolMenuButtons);
		mBottomButtons = findMenuViewById(R.id.bottomButtons);
		mToolsButtonsContainer = (ViewGroup) findMenuViewById(R.id.buttonsContainer);
		// Unregisters the previous Back view through removeMenuView before looking it up again,
		// the same pattern initButtons uses for every tool button.
		if((mBtnBack != null))
		{
			removeMenuView(mBtnBack);
		}
		mBtnBack = findMenuViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(this);
		mBtnGo = setOnClickListener(R.id.btnGo, this);
		mBtnUndo = setOnClickListener(R.id.btnUndo, this);mBtnUndo.setOnLongClickListener(this);
		mBtnRedo = setOnClickListener(R.id.btnRedo, this);
		mBtnOriginal = findMenuViewById(R.id.btnCompare);mBtnOriginal.setOnTouchListener(this);
		mBtnHome = setOnClickListener(R.id.btnHome, this);
		mBtnExport = setOnClickListener(R.id.btnExport, this);
		// Undo and redo start disabled. restoreUI, setUndoRedoEnabled and onConfigurationChanged
		// later set them from engine state or from the cached flags.
		setViewEnabled(mBtnUndo, false);
		setViewEnabled(mBtnRedo, false);

		// The panel arrays are created only in this branch, with PANELS_COUNT (17) slots each. The
		// explicit false for EXPORT_PANEL matches Java's default for a new boolean array.
		if (!isAttached()) {
			mPanels = new MenuPanel[PANELS_COUNT];
			mPanelsShown = new boolean[PANELS_COUNT];
			mPanelsShown[EXPORT_PANEL] = false;
			restoreUI();
		}
		else {
			inflateActiveMenu(PhotoEditor.getActiveMenu());
		}

		setOnClickListener(R.id.btnObjects, this);
		setOnClickListener(R.id.btnFence, this);
		setOnClickListener(R.id.btnLines, this);
		setOnClickListener(R.id.btnCloneStamp, this);

		// Keeps any existing map of recorded button states across re-inits. enableButtons,
		// enableButton and disableButton read and write it by view id.
		if (mButtonState == null) {
			mButtonState = new ArrayMap<>();
		}

		mPanelHeight = (int) getContext().getResources().getDimension(R.dimen.menu_top_panel_height_quick);

		applyFont(mMenuButtons);

		mModeViewTip = findMenuViewById(R.id.modeViewTip);
		applyFont(mModeViewTip);

		mModeSwitcher = (ModeSwitcher) findMenuViewById(R.id.modeSelector);
		// On each switch the listener persists the index and applies the retouch mode on the GL
		// thread. It then shows a tip prefixed "MAN: " for index 0 and "AUTO: " otherwise,
		// schedules the tip's fade-out MODE_TIP_TIMEOUT (1000 ms) later, and logs the change.
		mModeSwitcher.setOnViewChangedListener(newPosition -> {

			Settings.setIntPreference(getContext(), PREF_RETOUCH_MODE, newPosition);
			Settings.commit();
			performGLAction(() -> switchRetouchMode(newPosition));
			final TextView modeSelectorTip = (TextView) findMenuViewById(R.id.modeSelectorTip);
			modeSelectorTip.setText((newPosition==0x0  ? "MAN: " +  getContext().getResources().getString(R.string.ios_object_removal_f99d149) :
							"AUTO: " + getContext().getResources().getString(R.string.ios_quick_repair_8ff1c65)));
			modeTipAnimation(true);
			UIHelper.setViewLastActionTime(mModeViewTip);
			UIHelper.runViewActionAfterDelay(mModeViewTip, MODE_TIP_TIMEOUT, () -> modeTipAnimation(false));
			AnalyticsManager
					.logEvent(
							getContext(),
							TRAnalyticsEventCreator
									.createEditModeChangedEvent(
											getContext(),
											mCurrentMenu,
											mCurrentEditTool,
											mRetouchMode));
		});
		// Restores the stored switcher index, which is 1 when nothing has been saved yet.
		mModeSwitcher.setSelectedIndex(Settings.getIntPreference(getContext(), PREF_RETOUCH_MODE, 1));
		applyFont(mModeSwitcher);

		mHideable = findMenuViewById(R.id.hideable);
		mGradientBG = findMenuViewById(R.id.gradientBG);
		mSkbContainer = findMenuViewById(R.id.skbContainer);
		mSkbThicknessName = (TextView) findMenuViewById(R.id.skbThicknessText);
		mSkbThickness = (NegativeFloatSeekBar) findMenuViewById(R.id.skbThickness);

		// Every slider change, whether from the user or from code, is stored as the REMOVE_LINES /
		// tool 64 thickness and sent to the engine as wire thickness. The fence accuracy slider
		// shares this same view and setting.
		mSkbThickness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				float value = mSkbThickness.getValue();
				SystemOperations.d("mSkbLineThickness " + value);
				getContext().getToolSettings().setValue(REMOVE_LINES, 64, ToolSettings.Type.Thickness, value, true);
				PhotoEditor.postAction(PEAction.KSetWireThickness, new PEAValue(value));
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// A double tap moves the slider back to the default of that same REMOVE_LINES / tool 64
		// thickness setting.
		mSkbThickness.setOnDoubleTapListener(this::resetThicknessToDefault);

		mUndoDot = findMenuViewById(R.id.undoDot);

		// The buy button may be missing from the layout. When present, it gets the Roboto Medium
		// font and opens InstantInstaller's prompt.
		final View btnBuy = findMenuViewById(R.id.btnBuy);
		if (btnBuy != null) {
			Fonts.applyFontToViewHierarchy(btnBuy, Fonts.get(activity, "fonts/Roboto-Medium.ttf"));
			btnBuy.setOnClickListener(v -> InstantInstaller.showInstallPrompt(activity));
		}

		// Menu labels stay visible unless the preference is explicitly false.
		if (Settings.getBooleanPreference(getContext(), PREF_SHOW_TOOL_NAMES, true) == false) {
			setMenuNamesVisibility(false);
		}

		calculateAutoHideArea();

		// In the instant app the fence button's icon and label get the disabled tint. openMenu
		// separately refuses to open that tool there.
		if (AppConfig.isInstantApp()) {
			final int colorDisabled = activity.getResources().getColor(R.color.disabled_button_tint, activity.getTheme());
			((ImageView)findMenuViewById(R.id.btnFence).findViewById(R.id.icon)).setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
			((TextView)findMenuViewById(R.id.btnFence).findViewById(R.id.toolsMenuBtnText)).setTextColor(colorDisabled);	
		}

		// The swipe detector's minimum fling velocity comes from the platform's scaled value, so
		// the threshold follows the device's density.
		mThreeFingersSwipeListener = new ThreeFingersSwipeListener();
		int minimumFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
		mThreeFingersSwipeListener.setMinimumFlingVelocity(minimumFlingVelocity);
	}

	/**
	 * Computes the area where touching the surface hides mHideable. It is posted so the views have
	 * positions. The rectangle starts at mHideable's window position, with y made relative to
	 * mainActivityLayout, is sized by mBtnGo and is grown by 50 dp on each side. Example: hideable
	 * at (100, 900), layout top 100, density 3 (150 px padding), Go 200×200 gives Rect(-50, 650,
	 * 450, 1150).
	 */
	private void calculateAutoHideArea()
	{
		mHideable.post(() -> {
			int[] hideableLocation = new int[2];
			mHideable.getLocationInWindow(hideableLocation);
			int[] activityLayoutLocation = new int[2];
			getContext().findViewById(R.id.mainActivityLayout).getLocationInWindow(activityLayoutLocation);
			final int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
			mAutoHideArea = new Rect(hideableLocation[0] - padding,
									 hideableLocation[1] - activityLayoutLocation[1] - padding,
									 hideableLocation[0] + mBtnGo.getWidth() + padding,
									 hideableLocation[1] - activityLayoutLocation[1] + mBtnGo.getHeight() + padding);
		});
	}

	/**
	 * Engine id of this menu. The same value 1 is what the code compares getActiveMenu() with to
	 * detect the main screen.
	 */
	@Override
	public final int getMenuEnum() {
		return 1;
	}

	@Override
	protected boolean isStateSavingEnabled() {
		return true;
	}

	/**
	 * Reads the active menu, the edit tool and undo/redo availability from the engine on the GL
	 * thread, then rebuilds matching views on the UI thread. The tool bar appears instantly
	 * (duration 0). Whether the Go button or the mode switcher shows depends on whether the engine
	 * reports a selection.
	 */
	public void restoreUI()
	{
		getContext().runOnGLThread(() -> {
            mCurrentMenu = PhotoEditor.getActiveMenu();
            mCurrentEditTool = PhotoEditor.getUIValue(PEQuery.KGetEditTool).getInt();
            mLastUndo = PhotoEditor.getUIValue(PEQuery.KIsUndoPossible).getBoolean();
            mLastRedo = PhotoEditor.getUIValue(PEQuery.KIsRedoPossible).getBoolean();
            getContext().runOnUiThread(() -> {
                inflateActiveMenu(mCurrentMenu);
                // Ids above 1 are the tool menus (3, 4, 6, 23). Engine id 1 is the main screen,
                // which keeps the main bar.
                if (mCurrentMenu > 1) {
                    switchPanels(true, 0);
                    setEditTool(mCurrentEditTool);
                    setViewEnabled(mBtnUndo, mLastUndo);
                    setViewEnabled(mBtnRedo, mLastRedo);
                    if (mCurrentMenu == REMOVE_OBJECTS) {
                        // With no selection in the objects menu, the eraser stays disabled and the
                        // mode switcher is offered. With a selection, the Go button takes the
                        // switcher's place.
                        if (PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getInt() == 0.0) {
                            disableButton(mBtnEraser);
                            setAdditionalButtonVisibility(mModeSwitcher, true);
                        }
                        else {
                            setAdditionalButtonVisibility(mModeSwitcher, false);
                            setAdditionalButtonVisibility(mBtnGo, true);
                        }
                    } else if (mCurrentMenu == REMOVE_FENCE) {
                        // A fence selection restores the slider at 0 rather than at a stored
                        // value, together with the Go button.
                        if (PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getInt() == 1) {
                            showMeshesSlider(0);
                            setAdditionalButtonVisibility(mBtnGo, true);
                        }
                    }
                }
                // The reapply button is widened back in when the restored tool is 68 or 70, the
                // ids that btnRestore and btnReapply select.
                if (mCurrentEditTool == 70 || mCurrentEditTool == 68) {
                    showOrHideToolButton(mBtnReapply, true);
                }
            });
        });
	}

	/**
	 * Inflates the tool-bar layout that belongs to a tool menu id. Any other id, such as the main
	 * screen, leaves the container as it is.
	 */
	private void inflateActiveMenu(int menu) {
		switch (menu) {
		case REMOVE_FENCE:
			inflateMenu(mToolsButtonsContainer, R.layout.menu_fence_tool);
			break;
		case REMOVE_OBJECTS:
			inflateMenu(mToolsButtonsContainer, R.layout.menu_objects_removal_tool);
			break;
		case REMOVE_LINES:
			inflateMenu(mToolsButtonsContainer, R.layout.menu_wires_removal_tool);
			break;
		case CLONE_STAMP:
			inflateMenu(mToolsButtonsContainer, R.layout.menu_clone_stamp_tool);
		    break;
		}
	}

	@Override
	public void showMenu() {
	    super.showMenu();
	    // Logs the method found at stack frame 4 to trace who showed the menu. The editor margins
	    // are then recomputed on the GL thread, because the visible area changed.
	    SystemOperations.d("showMenu " + Thread.currentThread().getStackTrace()[4].getMethodName());
	    getContext().runOnGLThread(() -> ((MainActivity)getContext()).updatePhotoEditorMargins());
	}

	@Override
	public void hideMenu() {
	    super.hideMenu();
	    SystemOperations.d("hideMenu " + Thread.currentThread().getStackTrace()[4].getMethodName());
	    getContext().runOnGLThread(() -> ((MainActivity)getContext()).updatePhotoEditorMargins());
	}

	/**
	 * Forwards the flag to the activity's showOriginal on the GL thread. onTouch keeps it true
	 * until the finger lifts.
	 */
	public void showOriginal(final boolean show)
	{
		performGLAction(new Runnable() {
			@Override
			public void run() {
				getContext().showOriginal(show);
			}
		});
	}

	/**
	 * Handles the press-and-hold buttons. btnCompare passes true for every event except ACTION_UP.
	 * Restore and reapply select tool 68 or 70 on ACTION_DOWN and send KButtonTouchUp on ACTION_UP
	 * while either tool is active. Returning true consumes the events, so these views produce no
	 * click events.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		int id = v.getId();
		if (id == R.id.btnCompare) {
			showOriginal(event.getActionMasked() != MotionEvent.ACTION_UP);
			result = true;
		} else if (id == R.id.viewExport) {
			result = true;
		}
		else if (id == R.id.btnRestore) {
			// Open settings panels are hidden on every touch event of these buttons, moves
			// included, not only on the press.
			hideAdditionalPanels(id);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setEditTool(68);
				// Pressing restore also animates the reapply button's weight from 0 to 1, so
				// reapply appears beside it.
				showOrHideToolButton(mBtnReapply, true);
				showTooltip(v);
				enableButton(mBtnSettings);
				break;
			case MotionEvent.ACTION_UP:
				if (mCurrentEditTool == 68 || mCurrentEditTool == 70) {
					PhotoEditor.postAction(PEAction.KButtonTouchUp);
				}
				break;
			}
			result = true;
		}
		else if (id == R.id.btnReapply) {
			hideAdditionalPanels(id);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setEditTool(70);
				showTooltip(v);
				enableButton(mBtnSettings);
				break;
			case MotionEvent.ACTION_UP:
				if (mCurrentEditTool == 68 || mCurrentEditTool == 70) {
					PhotoEditor.postAction(PEAction.KButtonTouchUp);
				}
				break;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Toggles the export panel. Opening commits pending changes synchronously on the GL thread and
	 * locks portrait; onStartHiding later restores the user orientation. It then creates an
	 * ExportPanel that shows itself from onInitComplete. The shown flag is set first, so the other
	 * forwarding methods treat the panel as open during its init.
	 */
	public void showExportPanel() {
		if (mPanelsShown[EXPORT_PANEL] == true) {
			mPanels[EXPORT_PANEL].hide();
		} else {
			getContext().runOnGLThread(() -> PhotoEditor.postActionSynchronized(PEAction.KApplyChanges));
			mPanelsShown[EXPORT_PANEL] = true;
			Device.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mPanels[EXPORT_PANEL] = new ExportPanel(this) {
				@Override
				protected void onInitComplete(boolean isLoadedFromSavedState) {
					super.onInitComplete(isLoadedFromSavedState);
					show();
				}
			};
		}
	}

	/**
	 * Clears the shown flag, starts the hide and drops the slot at once. When the slot is empty
	 * the completion is still called, so a ChainAnimationManager waiting on it moves on to its
	 * next action.
	 */
	private void hidePanel(int panel, OnCompleteListener completeListener) {
		SystemOperations.d("hidePanel mPanelsShown[panel] = false; " + panel);
		mPanelsShown[panel] = false;
		if (mPanels[panel] != null) {
			mPanels[panel].hide(completeListener);
			mPanels[panel] = null;
		} else {
			if (completeListener != null) {
				completeListener.onComplete();
			}
		}
	}

	/**
	 * Hands the view from getClickedView to the newly attached tool menu's onClick. Nothing
	 * happens when there is no such view.
	 */
	@Override
	public void onToolMenuAttached(com.sydetro.photoeditor.ui.UIMenu menu) {
		View clickedButton = getClickedView();
		if (clickedButton == null) {
			return;
		}
		menu.onClick(clickedButton);
	}

	@Override
	public void onActiveMenuChanging(int oldMenu,  int curMenu) {
	}

	/**
	 * Receives the engine menu id. In objects or lines, a selection shows Go and hides the
	 * switcher; without one the switcher returns. The 360 viewer is shown only on the main screen
	 * (1) with a panorama, and hidden otherwise.
	 */
	@Override
	public void onActiveMenuChanged(int menu)
	{
		if (menu == REMOVE_OBJECTS || menu == REMOVE_LINES) {
			if(PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getInt() > 0.0) {
				getContext().runOnUiThread(() -> setAdditionalButtonVisibility(mBtnGo, true));
				getContext().runOnUiThread(() -> setAdditionalButtonVisibility(mModeSwitcher, false));
			}
			else {
				getContext().runOnUiThread(() -> setAdditionalButtonVisibility(mModeSwitcher, true));
			}
		}
		if (menu == 1 && mIsPanorama) {
			showView360();
		} else{
			hideView360();
		}
	}

	/**
	 * Dispatches all clicks. A click less than 250 ms after the previous accepted one is dropped:
	 * 1000 ms then 1200 ms gives 200 < 250, so the second is ignored. Each accepted click first
	 * hides open settings panels and records mLastClickedView, which onStartHiding checks for
	 * Back.
	 */
	@Override
	public void onClick(View v)
	{
		if (Math.abs(mLastClickedTime
				- SystemClock.uptimeMillis()) < 250L) {
			return;
		}
		mLastClickedTime = SystemClock.uptimeMillis();
		mLastClickedView = v;
		int id = v.getId();
		hideAdditionalPanels(id);

		if (id == R.id.btnHome) {
			getContext().onBackPressed();
		} else if (id == R.id.btnExport) {
			// Export goes ahead only after the permission check passes. Every extra panel except
			// the export panel itself is hidden first, then SHOW_EXPORT_PANEL toggles it.
			getContext().checkPermission(
					() -> hideExtraPanels(SHOW_EXPORT_PANEL, getPanelView( EXPORT_PANEL)));

		} else if (id == R.id.btnObjects) {
			openMenu(v, REMOVE_OBJECTS,
					R.layout.menu_objects_removal_tool);

		} else if (id == R.id.btnFence) {
			openMenu(v, REMOVE_FENCE,
					R.layout.menu_fence_tool);

		} else if (id == R.id.btnLines) {
			openMenu(v, REMOVE_LINES,
					R.layout.menu_wires_removal_tool);
		} else if(id == R.id.btnCloneStamp) {
			openMenu(v, CLONE_STAMP, R.layout.menu_clone_stamp_tool);
		} else if (id == R.id.btnBack) {
			// Back hides the tool-only controls and commits changes on the GL thread. It then
			// switches the engine to menu 1, marks the local menu MAIN_MENU, deselects the main
			// buttons and fades the main bar back in.
			setAdditionalButtonVisibility(mBtnGo, false);
			setAdditionalButtonVisibility(mModeSwitcher, false);
			setSeekBarVisible(false);
			performGLAction(() ->
				    PhotoEditor.postActionSynchronized(PEAction.KApplyChanges));
			switchMenu(1, true);
			mCurrentMenu = MAIN_MENU;
			releaseBottomButtons();
			switchPanels(false);
		} else if (id == R.id.btnBrush) {
			// Tool 64 is the one btnBrush selects. Picking it collapses the reapply button.
			setEditTool(64);
			showOrHideToolButton(mBtnReapply, false);
			showTooltip(v);
			enableButton(mBtnSettings);
		} else if(id == R.id.btnLasso) {
			setEditTool(32);
			showTooltip(v);
			// The lasso's settings button works only when isSuitableApiAvailable holds: not the
			// instant app, and NeuralNetworks reports support.
			if(isSuitableApiAvailable())
				enableButton(mBtnSettings);
			else
				disableButton(mBtnSettings);
		} else if (id == R.id.btnEraser) {
			setEditTool(65);
			showTooltip(v);
			enableButton(mBtnSettings);
		} else if (id == R.id.btnSettings) {
			// Settings becomes unclickable right away. The panel toggles below give it back
			// through onRemoved once the panel is gone, and showLassoParams gives it back
			// immediately in the instant app.
			mBtnSettings.setClickable(false);
			// In the objects and fence menus, a second tap hides whichever param panel is open.
			// Otherwise the selected tool button picks the panel: brush or eraser get the simple
			// one, restore or reapply the complex one, and lasso gets its own.
			if (mCurrentMenu == REMOVE_OBJECTS) {
				if (mPanels[BRUSH_SIMPLE_PARAMS_PANEL] != null) {
					mPanels[BRUSH_SIMPLE_PARAMS_PANEL].hide();
				            } else if (mPanels[BRUSH_COMPLEX_PARAMS_PANEL] != null)
				{
					mPanels[BRUSH_COMPLEX_PARAMS_PANEL].hide();
				} else if (mPanels[LASSO_PARAMS_PANEL] != null) {
					mPanels[LASSO_PARAMS_PANEL].hide();
				} else {
					if (mBtnBrush.isSelected() || mBtnEraser.isSelected()) {
						showBrushParams();
					} else if (mBtnRestore.isSelected() || mBtnReapply.isSelected()) {
						showBrushComplexParams();
					} else if (mBtnLasso.isSelected()) {
						showLassoParams(-1);
					}
				}
			} else if (mCurrentMenu == REMOVE_LINES) {
				if (mPanels[THICKNESS_PARAMS_PANEL] != null) {
					mPanels[THICKNESS_PARAMS_PANEL].hide();
				}
				else if( mPanels[BRUSH_COMPLEX_PARAMS_PANEL] != null) {
					mPanels[BRUSH_COMPLEX_PARAMS_PANEL].hide();
				} else {
					// Tools 20 and 22, set by btnMarkLine and btnMarkSegment, open the thickness
					// panel. The stored thickness (1, 2 or 4) then marks the matching thickness
					// button; other tools get the complex brush panel.
					if (mCurrentEditTool == 20 ||
					    mCurrentEditTool == 22) {
						showThicknessParams();
						setThickness((int)getToolSettingsCurrValue(REMOVE_LINES, mCurrentEditTool, ToolSettings.Type.Thickness));
					}
					else {
						showBrushComplexParams();
					}
				}
			}
			else if (mCurrentMenu == CLONE_STAMP) {
				if (mPanels[BRUSH_COMPLEX_PARAMS_PANEL] != null)
				{
					mPanels[BRUSH_COMPLEX_PARAMS_PANEL].hide();
				}
				else if (mBtnStamp.isSelected() || mBtnRestore.isSelected() || mBtnReapply.isSelected())
				{
					showBrushComplexParams();
				}
			}
			else if (mCurrentMenu == REMOVE_FENCE) {
				if (mPanels[BRUSH_SIMPLE_PARAMS_PANEL] != null) {
					mPanels[BRUSH_SIMPLE_PARAMS_PANEL].hide();
				}
				else if( mPanels[BRUSH_COMPLEX_PARAMS_PANEL] != null) {
					mPanels[BRUSH_COMPLEX_PARAMS_PANEL].hide();
				} else {
					if (mBtnBrush.isSelected() || mBtnEraser.isSelected()) {
						showBrushParams();
					} else if (mBtnRestore.isSelected() || mBtnReapply.isSelected()) {
						showBrushComplexParams();
					}
				}
			}
			// The settings tooltip shows on tablets, or on phones outside landscape. It never
			// shows on a phone in multi-window mode, because the second clause vetoes that case.
			if ((Device.getType(getContext()) == Device.TABLET
					|| Device.getOrientation(getContext()) != Device.ORIENTATION_LANDSCAPE) &&
			    !(Device.isInMultiWindowMode(getContext()) && Device.getType(getContext()) != Device.TABLET))
			{
				showTooltip(v);
			}
		} else if (id == R.id.btnGo) {
			// Go starts processing and hides the slider. The edit event is logged with
			// Integer.MIN_VALUE in the tool position and a trailing true.
			runRetouch();
			setSeekBarVisible(false);
			AnalyticsManager
					.logEvent(
							getContext(),
							TRAnalyticsEventCreator
									.createEditEvent(
											getContext(),
											mCurrentMenu,
											Integer.MIN_VALUE,
											mRetouchMode,
											null, true));
		} else if (id == R.id.btnMarkLine) {
			setEditTool(20);
			showTooltip(v);
		} else if (id == R.id.btnMarkSegment) {
			setEditTool(22);
			showTooltip(v);
        } else if (id == R.id.btnThicknessThin) {
            // The thickness buttons pass their own view id, which setThickness maps to level 1, 2
            // or 4.
            setThickness(id);
        } else if (id == R.id.btnThicknessMedium) {
            setThickness(id);
        } else if (id == R.id.btnThicknessThick) {
            setThickness(id);
        } else if (id == R.id.btnStamp) {
			setEditTool(66);
			showTooltip(v);
        } else if (id == R.id.btnMirroring) {
			// The mirroring button toggles its panel. The chosen mode is applied in onStartHiding
			// when the panel closes.
			if (mPanels[MIRRORING_PARAMS_PANEL] != null) {
				mPanels[MIRRORING_PARAMS_PANEL].hide();
			} else {
				showCloneStampMirroringParams();
			}
			showTooltip(v);
		} else if (id == R.id.btnUndo) {
			// Button undo passes true, which lets the include-selection onboarding take over this
			// tap. The gesture undo paths pass false.
			undo(true);
		} else if (id == R.id.btnRedo) {
			redo();
		}
	}

	/**
	 * Maps a menu id to its main-bar button and opens that menu as if the button had been tapped.
	 */
	protected void openMenu(int menuId, int layoutId) {

		View button = null;
		switch (menuId) {
		case REMOVE_FENCE:
			button = findMenuViewById(R.id.btnFence);
			break;
		case REMOVE_OBJECTS:
			button = findMenuViewById(R.id.btnObjects);
			break;
		case REMOVE_LINES:
			button = findMenuViewById(R.id.btnLines);
			break;
		case CLONE_STAMP:
			button = findMenuViewById(R.id.btnCloneStamp);
			break;
		}
		openMenu(button, menuId, layoutId);
	}

	/**
	 * Opens a tool menu. It marks the button and bounces its icon; the bars switch when the
	 * scale-up ends. Then it inflates the tool layout, switches the engine menu and picks the
	 * starting tool, and finally shows the menu's tooltip and any first-time video hint.
	 * inflateMenu runs before setEditTool, so the freshly bound buttons receive the selected
	 * state.
	 */
	protected void openMenu(final View v, final int menuId,
			int layoutId) {
		// The instant app refuses fence with a long toast and disables the button for 3500 ms, so
		// repeated taps in that window do nothing.
		if (AppConfig.isInstantApp()) {
			if (menuId == REMOVE_FENCE) {
				Toast.makeText(getContext(), getContext().getResources().
						getString(R.string.ios_feature_not_enabled_for_e5d1b56), Toast.LENGTH_LONG).show();
				v.setEnabled(false);
				Handler handler = new Handler();
				handler.postDelayed(() -> v.setEnabled(true), 3500);
				return;
			}
		}
		VideoHintMenu.Category category = null;
		mCurrentMenu = menuId;
		releaseBottomButtons();
		v.setSelected(true);
		iconAnimationMenu(v, new AnimationEndListener() {

			@Override
			public void complete() {
				switchPanels(true);
			}
		});
		inflateMenu(mToolsButtonsContainer, layoutId);
		switch (menuId) {
		case REMOVE_OBJECTS:
			switchMenu(REMOVE_OBJECTS, true);
			setEditTool(64);
			showObjectsHintPanel();
			category = VideoHintMenu.Category.OBJECTS;
			break;

		case REMOVE_FENCE:
			switchMenu(REMOVE_FENCE, true);
			// The tag may carry a Bundle from createMenu. It is cleared so that a later real tap
			// opens fence as a fresh start.
			Object tag = v.getTag();
			v.setTag(null);

			Bundle params = null;
			if (tag != null && tag instanceof Bundle) {
				params = (Bundle) tag;
			}

			final boolean isLoadingSession =
				params != null
					? params.getBoolean("isLoadingSession")
					: false
			;
			// While a session loads, choosing tool 64 waits until onImageRestored drains the
			// queue. A fresh open starts with tool 71 and keeps brush, eraser and settings
			// disabled until the meshes panel hides.
			if(isLoadingSession) {
				mOnSessionRestoredEventQueue.add(() -> setEditTool(64));
			}
			else {
				setEditTool(71);
				disableButton(mBtnBrush);
				disableButton(mBtnEraser);
				disableButton(mBtnSettings);
			}
			category = VideoHintMenu.Category.MESHES;
			break;
		case REMOVE_LINES:
			switchMenu(REMOVE_LINES, true);
			// Lines re-send the current switcher mode and start on tool 20. The REMOVE_LINES /
			// tool 64 thickness, which also feeds the slider, is reset to its default.
			switchRetouchMode(mModeSwitcher.getSelectedIndex());
			setEditTool(20);
			category = VideoHintMenu.Category.LINES;
			ToolSettingsValue thickness = getToolSettingsValue(REMOVE_LINES, 64, ToolSettings.Type.Thickness);
			getContext().getToolSettings().setValue(REMOVE_LINES, 64, ToolSettings.Type.Thickness, thickness.getDefault(), true);
			break;
		case CLONE_STAMP:
			switchMenu(CLONE_STAMP, true);
			// Each clone stamp open starts with mirroring mode 0, sent to the engine and shown on
			// the icon.
			mCloneStampMirroring = 0;
			setEditTool(66);
			setMirroring(mCloneStampMirroring);
			category = VideoHintMenu.Category.CLONE_STAMP;
			break;
		}
		showTooltip(null);
		hideView360();
		hideConvertTo360();
		showVideoHint(category);
	}

	protected void setSelected(View v, boolean selected) {
		if (v == null) {
			return;
		}
		v.setSelected(selected);
	}

	/**
	 * Selects an edit tool. Each tool button's selected flag is set to whether its id matches, the
	 * previous tool is kept for the thickness panel, and the new tool plus its stored settings for
	 * the current menu go to the engine on the GL thread. Brush-like tools send their size twice:
	 * raw with KSetEditTool and scaled through getScaledBrushSize with KSetBrushSize.
	 */
	protected void setEditTool(final int tool) {
		SystemOperations.d("setEditTool " + tool);
		setSelected(mBtnBrush, tool == 64);
		setSelected(mBtnLasso, tool == 32);
		setSelected(mBtnEraser, tool == 65);
		setSelected(mBtnMarkLine, tool == 20);
		setSelected(mBtnMarkSegment, tool == 22);
		setSelected(mBtnStamp, tool == 66);
		setSelected(mBtnRestore, tool == 68);
		setSelected(mBtnReapply, tool == 70);
		mPreviousEditTool = mCurrentEditTool;
		mCurrentEditTool = tool;
		// The runnable reads mCurrentMenu when it runs, so a menu switch made before then decides
		// which branch applies.
		performGLAction(new Runnable() {

			@Override
			public void run() {
				if (mCurrentMenu == REMOVE_OBJECTS) {
					// Tools 64 and 65, from the brush and eraser buttons, carry only size. Tools
					// 68 and 70, from restore and reapply, carry size, hardness with opacity, edge
					// awareness and flow.
					if (tool == 64 ||
						tool == 65) {
						float brushSize = getToolSettingsCurrValue(REMOVE_OBJECTS, tool, ToolSettings.Type.Size);
						PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(tool), new PEAValue(brushSize));
						PhotoEditor.postAction(PEAction.KSetBrushSize, new PEAValue(getScaledBrushSize(getToolSettingsCurrValue(REMOVE_OBJECTS, tool, ToolSettings.Type.Size))));
					} else if (tool == 68 || tool == 70) {
						float size = getToolSettingsCurrValue(REMOVE_OBJECTS, tool, ToolSettings.Type.Size);
						float hardness = getToolSettingsCurrValue(REMOVE_OBJECTS, tool, ToolSettings.Type.Hardness);
						float opacity = getToolSettingsCurrValue(REMOVE_OBJECTS, tool, ToolSettings.Type.Opacity);
						float edgeAware = getToolSettingsCurrValue(REMOVE_OBJECTS, tool, ToolSettings.Type.EdgeAwareness);
						float flowRate = getToolSettingsCurrValue(REMOVE_OBJECTS, tool, ToolSettings.Type.Flow);
						PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(tool));
						PhotoEditor.postAction(PEAction.KSetBrushSize, new PEAValue(getScaledBrushSize(size)));
						PhotoEditor.postAction(PEAction.KSetBrushSmoothness, new PEAValue(hardness), new PEAValue(opacity));
						PhotoEditor.postAction(PEAction.KSetEdgeAware, new PEAValue(edgeAware));
						PhotoEditor.postAction(PEAction.KSetBrushFlow, new PEAValue(flowRate));
					} else {
						PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(tool));
					}
					// Objects and lines re-send the retouch mode after every tool change; fence
					// and clone stamp do not.
					switchRetouchMode(mModeSwitcher.getSelectedIndex());
				}
				else if (mCurrentMenu == REMOVE_FENCE) {
					// Tool 71 is sent with a second value of 0 and pencil force off. Brush and
					// eraser in fence switch pencil force on.
					if (tool == 71) {
						PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(71), new PEAValue(0));
						PhotoEditor.postAction(PEAction.KUsePencilForce, new PEAValue(0));
					} else if (tool == 64 ||
							   tool == 65)	{
						float curEraserSize = getToolSettingsCurrValue(mCurrentMenu, tool, ToolSettings.Type.Size);
						PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(tool), new PEAValue(curEraserSize));
						PhotoEditor.postAction(PEAction.KSetBrushSize, new PEAValue(getScaledBrushSize(getToolSettingsCurrValue(mCurrentMenu, tool, ToolSettings.Type.Size))));
						PhotoEditor.postAction(PEAction.KUsePencilForce, new PEAValue(1));
					} else if (tool == 68 || tool == 70) {
						float size = getToolSettingsCurrValue(REMOVE_FENCE, tool, ToolSettings.Type.Size);
						float hardness = getToolSettingsCurrValue(REMOVE_FENCE, tool, ToolSettings.Type.Hardness);
						float opacity = getToolSettingsCurrValue(REMOVE_FENCE, tool, ToolSettings.Type.Opacity);
						float edgeAware = getToolSettingsCurrValue(REMOVE_FENCE, tool, ToolSettings.Type.EdgeAwareness);
						float flowRate = getToolSettingsCurrValue(REMOVE_FENCE, tool, ToolSettings.Type.Flow);
						PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(tool));
						PhotoEditor.postAction(PEAction.KSetBrushSize, new PEAValue(getScaledBrushSize(size)));
						PhotoEditor.postAction(PEAction.KSetBrushSmoothness, new PEAValue(hardness), new PEAValue(opacity));
						PhotoEditor.postAction(PEAction.KSetEdgeAware, new PEAValue(edgeAware));
						PhotoEditor.postAction(PEAction.KSetBrushFlow, new PEAValue(flowRate));
					} else {
						PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(tool));
					}
				}
				else if (mCurrentMenu == REMOVE_LINES) {
					if (tool == 20 || tool == 22)
					{
						// Line tools send their stored thickness both with the tool and as the
						// thickness mode.
						PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(tool), new PEAValue(getToolSettingsCurrValue(REMOVE_LINES, tool, ToolSettings.Type.Thickness)));
						PhotoEditor.postAction(PEAction.KSetWireThicknessMode, new PEAValue(getToolSettingsCurrValue(REMOVE_LINES, tool, ToolSettings.Type.Thickness)));
					}
					else if (tool == 68 || tool == 70)
					{
						float size = getToolSettingsCurrValue(REMOVE_LINES, tool, ToolSettings.Type.Size);
						float hardness = getToolSettingsCurrValue(REMOVE_LINES, tool, ToolSettings.Type.Hardness);
						float opacity = getToolSettingsCurrValue(REMOVE_LINES, tool, ToolSettings.Type.Opacity);
						float edgeAware = getToolSettingsCurrValue(REMOVE_LINES, tool, ToolSettings.Type.EdgeAwareness);
						float flowRate = getToolSettingsCurrValue(REMOVE_LINES, tool, ToolSettings.Type.Flow);
						PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(tool), new PEAValue(getToolSettingsCurrValue(REMOVE_LINES, tool, ToolSettings.Type.Size)));
						PhotoEditor.postAction(PEAction.KSetBrushSize, new PEAValue(getScaledBrushSize(size)));
						PhotoEditor.postAction(PEAction.KSetBrushSmoothness, new PEAValue(hardness), new PEAValue(opacity));
						PhotoEditor.postAction(PEAction.KSetEdgeAware, new PEAValue(edgeAware));
						PhotoEditor.postAction(PEAction.KSetBrushFlow, new PEAValue(flowRate));
					}
					switchRetouchMode(mModeSwitcher.getSelectedIndex());
				}
				else if (mCurrentMenu == CLONE_STAMP) {
					// Clone stamp reacts only to tools 66, 68 and 70. For any other id nothing
					// reaches the engine apart from the logging below.
					if (tool == 66  || tool == 68 || tool == 70)
					{
						float size = getToolSettingsCurrValue(CLONE_STAMP, tool, ToolSettings.Type.Size);
						float hardness = getToolSettingsCurrValue(CLONE_STAMP, tool, ToolSettings.Type.Hardness);
						float opacity = getToolSettingsCurrValue(CLONE_STAMP, tool, ToolSettings.Type.Opacity);
						float edgeAware = getToolSettingsCurrValue(CLONE_STAMP, tool, ToolSettings.Type.EdgeAwareness);
						float flowRate = getToolSettingsCurrValue(CLONE_STAMP, tool, ToolSettings.Type.Flow);
						PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(tool), new PEAValue(size));
						PhotoEditor.postAction(PEAction.KSetBrushSize, new PEAValue(getScaledBrushSize(size)));
						PhotoEditor.postAction(PEAction.KSetBrushSmoothness, new PEAValue(hardness), new PEAValue(opacity));
						PhotoEditor.postAction(PEAction.KSetEdgeAware, new PEAValue(edgeAware));
						PhotoEditor.postAction(PEAction.KSetBrushFlow, new PEAValue (flowRate));
					}
				}
				AnalyticsManager
						.logEvent(
								getContext(),
								TRAnalyticsEventCreator
										.createEditModeChangedEvent(
												getContext(),
												mCurrentMenu,
												mCurrentEditTool,
												mRetouchMode
										)
						);
			}
		});
	}

	/**
	 * Maps the switcher index to the engine retouch mode: 0 stays 0, and any other index becomes 2
	 * (index 1 gives 2). undo, setUndoRedoEnabled and onFinishDrawing branch on mode 2.
	 */
	private void switchRetouchMode(int retouchModeSwitch) {
		if (retouchModeSwitch == 0) {
			mRetouchMode = 0;
		} else {
			mRetouchMode = 2;
		}
		PhotoEditor.postAction(PEAction.KSetRetouchMode, new PEAValue(mRetouchMode));
	}

	/**
	 * Replaces the tool-bar content with a fresh layout. initButtons then rebinds the button
	 * fields, and the font is applied to the new views.
	 */
	private void inflateMenu(ViewGroup container, int layout) {
		container.removeAllViews();
		LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lInflater.inflate(layout, container, true);
		container.setVisibility(View.VISIBLE);
		initButtons(layout);
		applyFont(container);
	}

	/**
	 * Rebinds the button fields for the layout just inflated. Each field's old view is
	 * unregistered with removeMenuView before the new one is looked up. Restore and reapply get
	 * touch listeners for press and release; the other buttons get click listeners. Fields for
	 * tools absent from the layout keep their earlier references.
	 */
	protected void initButtons(int layout) {
		if ((mBtnBack != null))
		{
			removeMenuView(mBtnBack);
		}
		mBtnBack = findMenuViewById(R.id.btnBack);

		if (layout == R.layout.menu_objects_removal_tool) {

			if ((mBtnBrush != null))
			{
				removeMenuView(mBtnBrush);
			}
			if ((mBtnLasso != null))
			{
				removeMenuView(mBtnLasso);
			}
	        if ((mBtnEraser != null))
	        {
	    	        removeMenuView(mBtnEraser);
	        }
	        if ((mBtnRestore != null))
	        {
	    	        removeMenuView(mBtnRestore);
	        }
	        if ((mBtnReapply != null))
	        {
	    	        removeMenuView(mBtnReapply);
	        }
	        if ((mBtnSettings != null))
	        {
	    	        removeMenuView(mBtnSettings);
	        }
			mBtnBrush = setOnClickListener(R.id.btnBrush, this);
			mBtnLasso = setOnClickListener(R.id.btnLasso, this);
			mBtnEraser = setOnClickListener(R.id.btnEraser, this);
	        mBtnRestore = setOnTouchListener(R.id.btnRestore, this);
	        mBtnReapply = setOnTouchListener(R.id.btnReapply, this);
	        mBtnSettings = setOnClickListener(R.id.btnSettings, this);
		}
		if (layout == R.layout.menu_fence_tool) {

			if ((mBtnBrush != null))
			{
				removeMenuView(mBtnBrush);
			}
			   if ((mBtnEraser != null))
	        {
	    	        removeMenuView(mBtnEraser);
	        }
	        if ((mBtnRestore != null))
	        {
	    	        removeMenuView(mBtnRestore);
	        }
	        if ((mBtnReapply != null))
	        {
	    	        removeMenuView(mBtnReapply);
	        }
	        if ((mBtnSettings != null))
	        {
	    	        removeMenuView(mBtnSettings);
	        }
			mBtnBrush = setOnClickListener(R.id.btnBrush, this);
			mBtnEraser = setOnClickListener(R.id.btnEraser, this);
	        mBtnRestore = setOnTouchListener(R.id.btnRestore, this);
	        mBtnReapply = setOnTouchListener(R.id.btnReapply, this);
	        mBtnSettings = setOnClickListener(R.id.btnSettings, this);
		}
		if (layout == R.layout.menu_wires_removal_tool) {

			if ((mBtnMarkLine != null))
			{
				removeMenuView(mBtnMarkLine);
			}
	        if ((mBtnMarkSegment != null))
	        {
	    	        removeMenuView(mBtnMarkSegment);
	        }
	        if ((mBtnRestore != null))
	        {
	    	        removeMenuView(mBtnRestore);
	        }
	        if ((mBtnReapply != null))
	        {
	    	        removeMenuView(mBtnReapply);
	        }
	        if ((mBtnSettings != null))
	        {
	    	        removeMenuView(mBtnSettings);
	        }
			mBtnMarkLine = setOnClickListener(R.id.btnMarkLine, this);
			mBtnMarkSegment = setOnClickListener(R.id.btnMarkSegment, this);
	        mBtnRestore = setOnTouchListener(R.id.btnRestore, this);
	        mBtnReapply = setOnTouchListener(R.id.btnReapply, this);
	        mBtnSettings = setOnClickListener(R.id.btnSettings, this);
		}
	        if (layout == R.layout.menu_clone_stamp_tool)
	        {
			if ((mBtnStamp != null))
			{
				removeMenuView(mBtnStamp);
			}
			if ((mBtnRestore != null))
			{
				removeMenuView(mBtnRestore);
			}
			if ((mBtnReapply != null))
			{
				removeMenuView(mBtnReapply);
			}
			if ((mBtnSettings != null))
			{
				removeMenuView(mBtnSettings);
			}
			if((mBtnCSMirroring!=null))
			{
				removeMenuView(mBtnCSMirroring);
			}
			mBtnStamp = setOnClickListener(R.id.btnStamp, this);
			mBtnRestore = setOnTouchListener(R.id.btnRestore, this);
			mBtnReapply = setOnTouchListener(R.id.btnReapply, this);
			mBtnSettings = setOnClickListener(R.id.btnSettings, this);
			mBtnCSMirroring = setOnClickListener(R.id.btnMirroring, this);
			// The mirroring button was just recreated, so its icon is set again from the current
			// mode.
			setMirroringIcon(mCloneStampMirroring);
	        }

		// Tool-bar labels follow the same preference as the main-bar labels.
		if (Settings.getBooleanPreference(getContext(), PREF_SHOW_TOOL_NAMES, true) == false) {
			setToolNamesVisibility(false);
		}

		setToolsButtonsWeight();
	}

	/**
	 * Splits the tool bar so Back gets the same share as each button in the first row. With 4
	 * buttons: elements = 5, Back weight = 0.2, container weight = 0.8, and weightSum 1.
	 */
	protected void setToolsButtonsWeight() {
		ViewGroup container = (ViewGroup) ((ViewGroup) mToolButtons).findViewById(R.id.buttonsContainer);
		ViewGroup divRow = (ViewGroup) container.getChildAt(0);

		float elementsInContainer = divRow.getChildCount() + 1;
		float backBtnWeight = 1.0f / elementsInContainer;
		float containerBtnsWeight = 1.0f - backBtnWeight;
		LinearLayout toolsBtns = (LinearLayout) mToolButtons;
		toolsBtns.setWeightSum(1.0f);
		ViewGroup backButtonContainer = (ViewGroup) mBtnBack;
		LinearLayout.LayoutParams paramsBack = (LinearLayout.LayoutParams) backButtonContainer.getLayoutParams();
		paramsBack.weight = backBtnWeight;
		LinearLayout.LayoutParams paramsContainer =
			(LinearLayout.LayoutParams) container.getLayoutParams();
		paramsContainer.weight = containerBtnsWeight;
	}

	/**
	 * Bounces the view to 1.15× and back, 100 ms each way, in one sequential set. The listener
	 * fires when the scale-up ends, after about 100 ms, so the bar switch starts in the middle of
	 * the bounce.
	 */
	protected void iconAnimationMenu(final View v, final AnimationEndListener listener) {
		final ObjectAnimator scaleUpAnimation = ObjectAnimator.ofPropertyValuesHolder(v,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 1.15f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.15f));
		final long duration = 100;
		scaleUpAnimation.setDuration(duration);
		scaleUpAnimation.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.complete();
				}
			}
		});

		final ObjectAnimator scaleDownAnimation = ObjectAnimator.ofPropertyValuesHolder(v,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 1f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f));
		scaleDownAnimation.setDuration(duration);
		AnimatorSet set = new AnimatorSet();
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.playSequentially(scaleUpAnimation, scaleDownAnimation);
		set.start();
	}

	/**
	 * Uses a 200 ms default for the bar switch.
	 */
	protected void switchPanels(boolean showTools) {
	    switchPanels(showTools, 200);
	}

	/**
	 * Cross-fades the main bar and the tool bar. Showing tools fades the tool bar in while it
	 * slides up from its own height. Hiding fades it out while shifting it left by 5% of its
	 * width, and slides the main bar in from 5% to the right. Click blockers switch before the
	 * animation starts, and enableButtons disables the outgoing bar while restoring the incoming
	 * one.
	 */
	protected void switchPanels(final boolean showTools, int duration) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator alphaMenu;
		ObjectAnimator alphaMenuTranslate;
		ObjectAnimator alphaTool;
		ObjectAnimator alphaToolTranslate;
		ObjectAnimator alphaToolMoveUp;

		if (showTools) {
			alphaMenu = ObjectAnimator.ofFloat(
					mMenuButtons,
					"alpha",
					mMenuButtons.getAlpha(),
					0f
			);
			alphaTool = ObjectAnimator.ofFloat(
					mToolButtons,
					"alpha",
					mToolButtons.getAlpha(),
					1f
			);
			alphaToolTranslate = ObjectAnimator.ofFloat(
					mToolButtons,
					"translationX",
					0f,
					0f

			);

			alphaToolMoveUp = ObjectAnimator.ofFloat(mToolButtons, "translationY", mToolButtons.getHeight(), 0f);
			set.playTogether(
					alphaTool,
					alphaToolTranslate,
					alphaToolMoveUp,
					alphaMenu
			);
			((ChildClicksBlocker)findMenuViewById(R.id.lockUIClicksMenuButtons)).blockAllChildClicks();
			((ChildClicksBlocker)findMenuViewById(R.id.lockUIClicksToolButtons)).unblockAllChildClicks();
		} else {
			alphaMenu = ObjectAnimator.ofFloat(
					mMenuButtons,
					"alpha",
					mMenuButtons.getAlpha(),
					1f
			);
			alphaMenuTranslate = ObjectAnimator
					.ofFloat(
							mMenuButtons,
							"translationX",
							mMenuButtons.getWidth() * 0.05f,
							0f
					);
			alphaTool = ObjectAnimator.ofFloat(
					mToolButtons,
					"alpha",
					mToolButtons.getAlpha(),
					0f
			);
			alphaToolTranslate = ObjectAnimator.ofFloat(
					mToolButtons,
					"translationX",
					0f,
					-mToolButtons.getWidth() * 0.05f

			);
			alphaToolMoveUp = ObjectAnimator.ofFloat(mToolButtons, "translationY", 0f, 0f);
			set.playTogether(
					alphaTool,
					alphaToolTranslate,
					alphaToolMoveUp,
					alphaMenu,
					alphaMenuTranslate
			);
			((ChildClicksBlocker)findMenuViewById(R.id.lockUIClicksToolButtons)).blockAllChildClicks();
			((ChildClicksBlocker)findMenuViewById(R.id.lockUIClicksMenuButtons)).unblockAllChildClicks();
		}
		// Reduces to this: when showing, animate unless the tool bar is already at alpha 1; when
		// hiding, animate unless the main bar is already at alpha 1. Otherwise the change takes 0
		// ms. Example: showTools with the tool bar at alpha 1 gives 0.
		set.setDuration((mMenuButtons.getAlpha() != 1 ||
				(mMenuButtons.getAlpha() == 1 && showTools))
				&&
				(mToolButtons.getAlpha() != 1 ||
				(mToolButtons.getAlpha() == 1 && !showTools))
				?
				duration
				: 0);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Icon colour filters are cleared only after the tool bar has fully faded out.
				if (!showTools) {
					resetColorFilters();
				}
			}
		});
		set.start();
		enableButtons(mMenuButtons, !showTools);
		enableButtons((ViewGroup) mToolButtons, showTools);
	}

	/**
	 * Removes the colour filter from each icon in the first child row of the tool container.
	 * Children without an ImageView icon are skipped, and an empty container does nothing.
	 */
	private void resetColorFilters() {
		ViewGroup tools = null;
		if (mToolsButtonsContainer != null && mToolsButtonsContainer.getChildCount() > 0) {
			tools = (ViewGroup) mToolsButtonsContainer.getChildAt(0);
		}
		if (tools != null) {
			for (int i = 0; i < tools.getChildCount(); i++) {
				View item = tools.getChildAt(i);
				if (item.findViewById(R.id.icon) instanceof ImageView) {
					ImageView icon = (ImageView) item.findViewById(R.id.icon);
					icon.getDrawable().setColorFilter(null);
				}
			}
		}
	}

	public void setFrameLayoutTopMargin(View v, int param) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
		params.bottomMargin = param;
		v.setLayoutParams(params);
	}

	protected synchronized void showBrushParams() {
		showBrushParams(-1);
	}

	/**
	 * Toggles the simple brush panel. If it exists it is hidden, and settings stays unclickable
	 * until onRemoved. Otherwise it is built with the current size, plus the object-aware switch
	 * for tool 64 in objects when the API allows. applyBrushParams sends the live size scaled to
	 * the engine, and saveBrushParams stores it under the current menu and tool.
	 */
	protected synchronized void showBrushParams(int panelvalue) {
	    if (mPanels[BRUSH_SIMPLE_PARAMS_PANEL] != null) {
	    	mPanels[BRUSH_SIMPLE_PARAMS_PANEL].hide();
	    	mBtnSettings.setClickable(false);
	        return;
	    }
		boolean suitableApiAvailable = isSuitableApiAvailable();
		Bundle params = new Bundle();
		params.putParcelable("size",
		getToolSettingsValue(
				mCurrentMenu,
				mCurrentEditTool,
				ToolSettings.Type.Size));
		if (suitableApiAvailable && mCurrentEditTool == 64 && mCurrentMenu == REMOVE_OBJECTS) {
			params.putBoolean("show_oa_switch", true);
			params.putBoolean("oa_switch_value", Settings.getOARetouchEnabled(getContext()));
		}

	    SystemOperations.d("BrushParams: simple " + mPanels[BRUSH_SIMPLE_PARAMS_PANEL] + " before init " + Thread.currentThread());
	    if (mPanels[BRUSH_SIMPLE_PARAMS_PANEL] == null) {
			mPanels[BRUSH_SIMPLE_PARAMS_PANEL] = new BrushSimpleParams(this, params) {

	    	    @Override
	    	    protected void applyBrushParams() {
		    	    		float value = getBrushSize();
	    	    	    PhotoEditor.postAction(PEAction.KSetBrushSize, new PEAValue(getScaledBrushSize(value)));
	    	    }

	    	    @Override
	    	    protected void saveBrushParams() {
	    	    	float value = getBrushSize();
	    	    	getContext().getToolSettings().setValue(mCurrentMenu, mCurrentEditTool,ToolSettings.Type.Size, value, true);
	            }
			};
		}

		SystemOperations.d("BrushParams: simple " + mPanels[BRUSH_SIMPLE_PARAMS_PANEL] + " init");
		// A value of 0 or more opens the panel at that value through the BrushSimpleParams
		// overload; a negative value uses the plain show.
		if(panelvalue >= 0) {
			((BrushSimpleParams)mPanels[BRUSH_SIMPLE_PARAMS_PANEL]).show(panelvalue);
		}
		else {
			mPanels[BRUSH_SIMPLE_PARAMS_PANEL].show();
		}
		// Tells the engine the brush settings are open. onStartHiding sends 0 about 100 ms after
		// the panel starts closing.
		PhotoEditor.postAction(PEAction.KBrushSettingsShowed, new PEAValue(1));
		mBtnSettings.setSelected(true);
	}

	/**
	 * Toggles the complex brush panel, seeded with the size, opacity, hardness and edge awareness
	 * of the current menu and tool. Unlike the simple panel, it shows itself from onInitComplete.
	 * The panel has no flow control: applyBrushParams re-sends the stored flow with the live
	 * values, and saveBrushParams leaves flow as it was.
	 */
	protected void showBrushComplexParams() {
	    if (mPanels[BRUSH_COMPLEX_PARAMS_PANEL] != null) {
	    	mPanels[BRUSH_COMPLEX_PARAMS_PANEL].hide();
	    	mBtnSettings.setClickable(false);
	        return;
	    }

	    Bundle params = new Bundle();
		params.putParcelable("size", getToolSettingsValue(mCurrentMenu, mCurrentEditTool, ToolSettings.Type.Size));
		params.putParcelable("opacity", getToolSettingsValue(mCurrentMenu, mCurrentEditTool, ToolSettings.Type.Opacity));
		params.putParcelable("hardness", getToolSettingsValue(mCurrentMenu, mCurrentEditTool, ToolSettings.Type.Hardness));
		params.putParcelable("edge_awareness", getToolSettingsValue(mCurrentMenu, mCurrentEditTool, ToolSettings.Type.EdgeAwareness));

	    if (mPanels[BRUSH_COMPLEX_PARAMS_PANEL] == null) {
			mPanels[BRUSH_COMPLEX_PARAMS_PANEL] = new BrushComplexParams(this, params) {

	            @Override
	            protected void applyBrushParams() {
		            	float size = getBrushSize();
		            	float hardness = getBrushHardness();
		            	float opacity = getBrushOpacity();
		            	float edgeawareness = getBrushEdgeAwareness();
	        	    PhotoEditor.postAction(PEAction.KSetBrushSize, new PEAValue(getScaledBrushSize(size)));
	        	    PhotoEditor.postAction(PEAction.KSetBrushSmoothness, new PEAValue(hardness), new PEAValue(opacity));
	        	    PhotoEditor.postAction(PEAction.KSetEdgeAware, new PEAValue(edgeawareness));
	        	    ToolSettingsValue flow =
	        	    		getToolSettingsValue(mCurrentMenu, mCurrentEditTool, ToolSettings.Type.Flow);
	        	    PhotoEditor.postAction(PEAction.KSetBrushFlow, new PEAValue(flow.getCurrent()));
	            }

	            @Override
	            protected void saveBrushParams() {
		            	float size = getBrushSize();
		            	float hardness = getBrushHardness();
		            	float opacity = getBrushOpacity();
		            	float edgeawareness = getBrushEdgeAwareness();
	            	getContext().getToolSettings().setValue(mCurrentMenu, mCurrentEditTool, ToolSettings.Type.Size, size, true);
	            	getContext().getToolSettings().setValue(mCurrentMenu, mCurrentEditTool, ToolSettings.Type.Opacity, opacity, true);
	            	getContext().getToolSettings().setValue(mCurrentMenu, mCurrentEditTool, ToolSettings.Type.Hardness, hardness, true);
	            	getContext().getToolSettings().setValue(mCurrentMenu, mCurrentEditTool, ToolSettings.Type.EdgeAwareness, edgeawareness, true);
	            }

	    	    @Override
	    	    protected void onInitComplete(boolean isLoadedFromSavedState)
	    	    {
	    	    	super.onInitComplete(isLoadedFromSavedState);
	    	    	// In clone stamp the source marker is hidden while the panel is open.
	    	    	// onStartHiding shows it again after 100 ms.
	    	    	if(mCurrentMenu == CLONE_STAMP)
	    	    		PhotoEditor.postAction(PEAction.KSetCloneStampSourceVisible, new PEAValue(0));
	    	    	PhotoEditor.postAction(PEAction.KBrushSettingsShowed, new PEAValue(1));
	    	    	show();

	    	    }
	        };
	    }
	    mBtnSettings.setSelected(true);
	}

	/**
	 * Toggles the lasso panel. In the instant app it only makes settings clickable again, because
	 * onClick had just turned that off. The object-aware switch is added only for tool 32 in
	 * objects when the API allows.
	 */
	protected synchronized void showLassoParams(int panelvalue) {
		if (AppConfig.isInstantApp()) {
			mBtnSettings.setClickable(true);
			return;
		}
	    if (mPanels[LASSO_PARAMS_PANEL] != null) {
	    	mPanels[LASSO_PARAMS_PANEL].hide();
	    	mBtnSettings.setClickable(false);
	        return;
	    }
	    boolean suitableApiAvailable = isSuitableApiAvailable();
	    Bundle params = new Bundle();
	    if (suitableApiAvailable && mCurrentEditTool == 32 && mCurrentMenu == REMOVE_OBJECTS) {
		    params.putBoolean("show_oa_switch", true);
		    params.putBoolean("oa_switch_value", Settings.getOARetouchEnabled(getContext()));
	    }
	    if (mPanels[LASSO_PARAMS_PANEL] == null) {
			mPanels[LASSO_PARAMS_PANEL] = new LassoParams(this, params);
	    }
	    if(panelvalue>= 0) {
			((LassoParams)mPanels[LASSO_PARAMS_PANEL]).show(panelvalue);
		}
		else{
			mPanels[LASSO_PARAMS_PANEL].show();
		}
	    mBtnSettings.setSelected(true);
	}

	/**
	 * Hides each existing settings-type panel and the meshes panel. Each hide then runs through
	 * onStartHiding and onRemoved, which restore controls and clear the slot.
	 */
	private void hideAdditionalPanels(final int id)
	{
		if (mPanels[BRUSH_SIMPLE_PARAMS_PANEL] != null) {
			mPanels[BRUSH_SIMPLE_PARAMS_PANEL].hide();
		}
		if (mPanels[LASSO_PARAMS_PANEL] != null) {
			mPanels[LASSO_PARAMS_PANEL].hide();
		}
		if (mPanels[BRUSH_COMPLEX_PARAMS_PANEL] != null) {
			mPanels[BRUSH_COMPLEX_PARAMS_PANEL].hide();
		}
		if (mPanels[THICKNESS_PARAMS_PANEL] != null) {
			mPanels[THICKNESS_PARAMS_PANEL].hide();
		}
		if (mPanels[MIRRORING_PARAMS_PANEL] != null) {
			mPanels[MIRRORING_PARAMS_PANEL].hide();
		}
		if (mPanels[MESHES_PANEL] != null) {
			mPanels[MESHES_PANEL].hide();
		}
	}

	/**
	 * Accepts either a thickness button's view id or a numeric level (1, 2 or 4). Both forms
	 * update which button looks selected. Only a view id also posts the thickness mode and stores
	 * the level. Example: setThickness(2) just selects the medium button, while
	 * setThickness(R.id.btnThicknessMedium) also sends mode 2.
	 */
	public void setThickness(int thicknessSwitcher)
	{
		if (mBtnThicknessThin != null) {
			mBtnThicknessThin.setSelected((thicknessSwitcher == R.id.btnThicknessThin)
					|| (thicknessSwitcher == 1));
		}
		if (mBtnThicknessMedium != null) {
			mBtnThicknessMedium.setSelected((thicknessSwitcher == R.id.btnThicknessMedium)
					|| (thicknessSwitcher == 2));
		}
		if (mBtnThicknessThick != null) {
			mBtnThicknessThick.setSelected(
					(thicknessSwitcher == R.id.btnThicknessThick) ||
						(thicknessSwitcher == 4));
		}
		if (thicknessSwitcher == R.id.btnThicknessThin) {
			PhotoEditor.postAction(PEAction.KSetWireThicknessMode, new PEAValue(1));
			// The level is stored for the tool the engine reports as current, queried
			// synchronously, rather than for mCurrentEditTool.
			getContext().getToolSettings().setValue(REMOVE_LINES,PhotoEditor.getUIValue(PEQuery.KGetEditTool).getInt(), ToolSettings.Type.Thickness, 1, true);
		}
		else if (thicknessSwitcher == R.id.btnThicknessMedium) {
			PhotoEditor.postAction(PEAction.KSetWireThicknessMode, new PEAValue(2));
			getContext().getToolSettings().setValue(REMOVE_LINES,PhotoEditor.getUIValue(PEQuery.KGetEditTool).getInt(), ToolSettings.Type.Thickness, 2, true);
		}
		else if (thicknessSwitcher == R.id.btnThicknessThick) {
			PhotoEditor.postAction(PEAction.KSetWireThicknessMode, new PEAValue(4));
			getContext().getToolSettings().setValue(REMOVE_LINES,PhotoEditor.getUIValue(PEQuery.KGetEditTool).getInt(), ToolSettings.Type.Thickness, 4, true);
		}
	}

	/**
	 * Toggles the thickness panel, opening it at the stored thickness of the current line tool.
	 * The chosen value is committed in onStartHiding.
	 */
	protected void showThicknessParams()
    {
        if (mPanels[THICKNESS_PARAMS_PANEL] != null)
        {
        	mPanels[THICKNESS_PARAMS_PANEL].hide();
        	mBtnSettings.setClickable(false);
        	return;
        }

        if (mPanels[THICKNESS_PARAMS_PANEL] == null)
        {
            mPanels[THICKNESS_PARAMS_PANEL] = new WiresThicknessParams(this);
        }
        int value = (int)getToolSettingsCurrValue(
        		REMOVE_LINES, mCurrentEditTool, ToolSettings.Type.Thickness);
        ((WiresThicknessParams)mPanels[THICKNESS_PARAMS_PANEL]).show(value);
        mBtnSettings.setSelected(true);
    }

	/**
	 * Toggles the mirroring panel. Once initialised it hides the clone source, reports the
	 * settings as open and shows itself at the current mode.
	 */
	protected void showCloneStampMirroringParams()
	{
		if(mPanels[MIRRORING_PARAMS_PANEL] != null) {
			mPanels[MIRRORING_PARAMS_PANEL].hide();
			mBtnSettings.setClickable(false);
			return;
        }
		if(mPanels[MIRRORING_PARAMS_PANEL] == null) {
			mPanels[MIRRORING_PARAMS_PANEL] = new CloneStampMirroringParams(this) {
				@Override
				protected void onInitComplete(boolean isLoadedFromSavedState) {
					super.onInitComplete(isLoadedFromSavedState);
					PhotoEditor.postAction(PEAction.KSetCloneStampSourceVisible, new PEAValue(0));
					PhotoEditor.postAction(PEAction.KBrushSettingsShowed, new PEAValue(1));
					show(mCloneStampMirroring);
				}
			};
		}
		// The mirroring button, not settings, shows as selected; onStartHiding clears it.
		mBtnCSMirroring.setSelected(true);
	}

	/**
	 * Creates the QBBR hint panel on first use and shows it.
	 */
	protected void showQBBRHint() {
		if (mPanels[QBBR_HINT_PANEL] == null) {
			mPanels[QBBR_HINT_PANEL] = new QBBRHintMenu(this);
		}
		mPanels[QBBR_HINT_PANEL].show();
	}

	/**
	 * Recursively enables or disables the leaf views under the container, treating each
	 * FrameLayout as a single button without descending into it. Disabling records a boolean per
	 * view id in mButtonState. Enabling reapplies the recorded value when there is one, so a
	 * button that disableButton marked false stays disabled when its bar comes back.
	 */
	private void enableButtons(ViewGroup container, boolean enable) {
		for (int i = 0; i < container.getChildCount(); i++) {

			if (container.getChildAt(i) instanceof ViewGroup
					&& !(container.getChildAt(i) instanceof FrameLayout)) {
				enableButtons((ViewGroup) container.getChildAt(i), enable);
			} else { // a button
				if (enable == false) { // disable the button and store a state to restore later
					mButtonState.put(container.getChildAt(i).getId(),
							container.isEnabled());
					container.getChildAt(i).setEnabled(enable);
				} else { // restore the stored state, if any
					if (mButtonState.get(container.getChildAt(i).getId()) != null) {
						boolean state = mButtonState.get(container.getChildAt(i).getId());
						container.getChildAt(i).setEnabled(state);
                        container.getChildAt(i).findViewById(R.id.icon).setEnabled(state);
                    } else {
						container.getChildAt(i).setEnabled(enable);
                        container.getChildAt(i).findViewById(R.id.icon).setEnabled(enable);
                    }

				}
			}
		}
	}

	/**
	 * Clears the selected flag on every leaf under the container, descending the same way as
	 * enableButtons.
	 */
	private void deselectButtons(ViewGroup container) {
		for (int i = 0; i < container.getChildCount(); i++) {

			if (container.getChildAt(i) instanceof ViewGroup
					&& !(container.getChildAt(i) instanceof FrameLayout)) {
				deselectButtons((ViewGroup) container.getChildAt(i));
			} else { // a button
				container.getChildAt(i).setSelected(false);
			}
		}
	}

	/**
	 * Deselects the four main-bar tool buttons.
	 */
	protected void releaseBottomButtons() {
		findMenuViewById(R.id.btnObjects).setSelected(false);
		findMenuViewById(R.id.btnFence).setSelected(false);
		findMenuViewById(R.id.btnLines).setSelected(false);
		findMenuViewById(R.id.btnCloneStamp).setSelected(false);
	}

	/**
	 * Sends the mirroring mode to the engine through performGLAction and updates the button icon
	 * to match.
	 */
	protected void setMirroring(int value)
	{
		performGLAction(PEAction.KSetCloneStampMirroring, new PEAValue(value));
		setMirroringIcon(value);
	}

	/**
	 * Modes 1, 2 and 3 pick the horizontal, vertical and diagonal mirror icons; any other value
	 * shows the no-mirroring icon. Nothing happens while the clone stamp layout is not bound.
	 */
	private void setMirroringIcon(int mode)
	{

		if(mBtnCSMirroring!= null)
		{
			if (mode == 1) {
				setToolButtonIcon(mBtnCSMirroring, R.drawable.button_stamp_horiz_mirror);
			}	else if (mode == 2) {
				setToolButtonIcon(mBtnCSMirroring, R.drawable.button_stamp_vert_mirror);
			}	else if(mode == 3) {
				setToolButtonIcon(mBtnCSMirroring, R.drawable.button_stamp_diag_mirror);
			}	else {
				setToolButtonIcon(mBtnCSMirroring, R.drawable.button_stamp_no_mirroring);
			}

		}
	}

	private void setToolButtonIcon(View buttonContainer, int resImageId) {
		ImageView icon = (ImageView) buttonContainer.findViewById(R.id.icon);
		icon.setImageDrawable(getContext().getResources().getDrawable(resImageId));
	}

	/**
	 * Builds, without starting, a translationY animation for the top panel. Moving in goes from
	 * -mPanelHeight to 0, and moving out goes from 0 to -mPanelHeight.
	 */
	private Animator topPanelAnimation(final boolean in, final long duration,
									final OnCompleteListener completion) {
		final ObjectAnimator topPanelTranslationYAnimation = ObjectAnimator.ofFloat(
				mTopPanel,
				View.TRANSLATION_Y,
				in ? -mPanelHeight : 0,
				!in ? -mPanelHeight : 0);
		topPanelTranslationYAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		topPanelTranslationYAnimation.setDuration(duration);
		topPanelTranslationYAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				if (completion != null) {
					completion.onComplete();
				}
			}
		});
		return topPanelTranslationYAnimation;
	}

	/**
	 * The bottom panel moves the other way. Moving in starts at +mPanelHeight, while moving out
	 * ends at the top panel's current height rather than at mPanelHeight.
	 */
	private Animator bottomPanelAnimation(final boolean in, final long duration,
										final OnCompleteListener completion) {
		final ObjectAnimator bottomPanelTranslationYAnimation = ObjectAnimator.ofFloat(
				mBottomPanel,
				View.TRANSLATION_Y,
				in ? mPanelHeight : 0,
				!in ? mTopPanel.getHeight() : 0);
		bottomPanelTranslationYAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		bottomPanelTranslationYAnimation.setDuration(duration);
		bottomPanelTranslationYAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				if (completion != null) {
					completion.onComplete();
				}
			}
		});
		return bottomPanelTranslationYAnimation;
	}

	/**
	 * The show and hide overrides use 0 ms, so the panels jump straight to their end positions.
	 */
	@Override
	public void showTopPanel() {
		topPanelAnimation(true, 0, null).start();
	}

	@Override
	public void hideTopPanel() {
		topPanelAnimation(false, 0, null).start();
	}

	@Override
	public void showBottomPanel() {
		bottomPanelAnimation(true, 0, null).start();
	}

	@Override
	public void hideBottomPanel() {
		bottomPanelAnimation(false, 0, null).start();
	}

	/**
	 * Returns the view of a panel slot, or null when the slot is empty.
	 */
	private View getPanelView(int panelIndex) {
		MenuPanel panel = mPanels[panelIndex];
		return panel == null ? null : panel.getView();
	}


	/**
	 * Chains the hides. The export panel is hidden first unless its view is among the exceptions,
	 * then the listener runs. hidePanel receives the manager as its completion listener, which is
	 * what moves the chain forward.
	 */
	@Override
	protected void hideExtraPanels(
			final AnimationEndListener listener, View... exceptions)
	{
		final ChainAnimationManager manager = new ChainAnimationManager();
			if(!isIn(getPanelView(EXPORT_PANEL), exceptions))
			{
				manager.addAction(() -> hidePanel(EXPORT_PANEL, manager));
			}

			manager.addAction(() -> listener.complete());
			manager.run();
	}

	/**
	 * Maps a panel instance to its slot index by its type. Unknown types throw, and
	 * onStartShowing, onStartHiding and onRemoved all call this, so every panel type shown here
	 * needs an entry.
	 */
	protected int getPanelId(final com.sydetro.photoeditor.ui.MenuPanel panel) {
		if (panel instanceof ExportPanel) {
			return EXPORT_PANEL;
		} else if (panel instanceof BrushSimpleParams) {
			return BRUSH_SIMPLE_PARAMS_PANEL;
		} else if (panel instanceof BrushComplexParams) {
			return BRUSH_COMPLEX_PARAMS_PANEL;
		} else if (panel instanceof WiresThicknessParams) {
		    return THICKNESS_PARAMS_PANEL;
		} else if (panel instanceof CloneStampMirroringParams) {
			return MIRRORING_PARAMS_PANEL;
		} else if (panel instanceof RevertToOriginalDialog) {
			return REVERT_TO_ORIGINAL;
		} else if (panel instanceof View360Panel) {
			return VIEW_360;
		} else if (panel instanceof ConvertTo360Panel) {
			return CONVERT_TO_360;
		} else if (panel instanceof TipsMenu) {
			return TIPS_PANEL;
		} else if (panel instanceof VideoHintMenu) {
			return VIDEO_HINT_PANEL;
		} else if (panel instanceof MeshesMenu) {
			return MESHES_PANEL;
		} else if (panel instanceof CloneStampMenu) {
			return CLONE_STAMP_PANEL;
		} else if (panel instanceof ObjectsHintMenu) {
			return OBJECTS_HINT_PANEL;
		} else if (panel instanceof CloneStampHintMenu) {
			return CLONE_STAMP_HINT_PANEL;
		} else if (panel instanceof IncludeSelectionMenu) {
			return INCLUDE_SELECTION_PANEL;
		} else if (panel instanceof LassoParams) {
			return LASSO_PARAMS_PANEL;
		} else if (panel instanceof QBBRHintMenu) {
			return QBBR_HINT_PANEL;
		}
		throw new RuntimeException("Such panel id doesn't exist");
	}

	/**
	 * When a settings-type panel starts showing, each visible control among Go, the switcher, the
	 * slider background and the slider container has its state saved and is faded out.
	 * onStartHiding fades back in only those whose saved alpha was above 0.
	 */
	@Override
	public void onStartShowing(final com.sydetro.photoeditor.ui.MenuPanel panel) {
		final int panelId = getPanelId(panel);

		if (panelId == BRUSH_SIMPLE_PARAMS_PANEL
				|| panelId == BRUSH_COMPLEX_PARAMS_PANEL
				|| panelId == THICKNESS_PARAMS_PANEL
				|| panelId == MIRRORING_PARAMS_PANEL
				|| panelId == LASSO_PARAMS_PANEL) {
			if (mBtnGo.getAlpha() > 0f) {
				saveViewState(mBtnGo);
				setAdditionalButtonVisibility(mBtnGo, false);
			}
			if (mModeSwitcher.getAlpha() > 0f) {
				saveViewState(mModeSwitcher);
				setAdditionalButtonVisibility(mModeSwitcher, false);
			}
			if (mGradientBG.getAlpha() > 0f) {
				saveViewState(mGradientBG);
				setAdditionalButtonVisibility(mGradientBG, false);
			}
			if (mSkbContainer.getAlpha() > 0f) {
				saveViewState(mSkbContainer);
				setAdditionalButtonVisibility(mSkbContainer, false);
			}
		}
	}

	/**
	 * Reacts as each panel type starts to hide. Export restores alpha and orientation, settings
	 * panels report themselves closed after 100 ms, thickness and mirroring commit their choices,
	 * a confirmed revert is applied, and the video hint hands over to the meshes panel. The last
	 * block restores controls hidden by onStartShowing, except after Back, which has already
	 * hidden them.
	 */
	@Override
	public void onStartHiding(final com.sydetro.photoeditor.ui.MenuPanel panel) {
		final int panelId = getPanelId(panel);

		if (panelId == EXPORT_PANEL) {
			SystemOperations.d("EXPORT " + "onStartHiding EXPORT_PANEL");
			mTopPanel.setAlpha(1f);
			mTopPanelButtons.setAlpha(1f);
			Device.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_USER);
			// The rating prompt is checked each time the export panel closes.
			askUserToRateUs();
		} else if (panelId == BRUSH_SIMPLE_PARAMS_PANEL) {
		    Handler handler = new Handler();
		    handler.postDelayed(() -> {
		    	    	PhotoEditor.postAction(PEAction.KBrushSettingsShowed, new PEAValue(0));
		    }, 100);
			mBtnSettings.setSelected(false);
		} else if (panelId == LASSO_PARAMS_PANEL) {
			mBtnSettings.setSelected(false);
		} else if (panelId == BRUSH_COMPLEX_PARAMS_PANEL) {
		    Handler handler = new Handler();
		    handler.postDelayed(() -> {
		    	PhotoEditor.postAction(PEAction.KBrushSettingsShowed, new PEAValue(0));
		    	if(mCurrentMenu == CLONE_STAMP)
		    		PhotoEditor.postAction(PEAction.KSetCloneStampSourceVisible, new PEAValue(1));
		    }, 100);
			mBtnSettings.setSelected(false);
		} else if (panelId == THICKNESS_PARAMS_PANEL) {
            final WiresThicknessParams params = (WiresThicknessParams) mPanels[THICKNESS_PARAMS_PANEL];
            final int thickness = params.getThickness();
            // Saves the chosen thickness for the active line tool, or for the previous tool when a
            // non-line tool is active. Example: tool 20 saves under 20; tool 68 reached after 22
            // saves under 22.
            final int toolId = (mCurrentEditTool == 20 || mCurrentEditTool == 22)
                    ? mCurrentEditTool
                    : mPreviousEditTool;
			getContext().getToolSettings().setValue(REMOVE_LINES,toolId, ToolSettings.Type.Thickness, thickness, true);
			PhotoEditor.postAction(PEAction.KSetWireThicknessMode, new PEAValue(thickness));
			mBtnSettings.setSelected(false);
		} else if(panelId == MIRRORING_PARAMS_PANEL) {

			// Reads the chosen mode from the panel, then applies it and updates the icon through
			// setMirroring.
			mCloneStampMirroring = ((CloneStampMirroringParams)mPanels[MIRRORING_PARAMS_PANEL]).getMirroring();
			setMirroring(mCloneStampMirroring);
			mBtnCSMirroring.setSelected(false);

			Handler handler = new Handler();
			handler.postDelayed(() -> {
				PhotoEditor.postAction(PEAction.KBrushSettingsShowed, new PEAValue(0));
				PhotoEditor.postAction(PEAction.KSetCloneStampSourceVisible, new PEAValue(1));
			}, 100);
		} else if (panelId == REVERT_TO_ORIGINAL)
		{
			RevertToOriginalDialog r = (RevertToOriginalDialog) panel;
			// Only a confirmed dialog reverts. On the GL thread the engine switches to menu 1 and
			// jumps to history item 0, while the UI returns to the main bar here.
			if(r.getResult() == RevertToOriginalDialog.RESULT_OK)
			{
				getContext().runOnGLThread(() -> {
                    switchMenu(1, true);
                    HistoryManager.revertToHistoryItem(0);
                    AnalyticsManager.logEvent(getContext(),
                                    TRAnalyticsEventCreator.createHistoryEvent(
                                        getContext(),
                                        "RevertToOriginal",
                                        mCurrentMenu,
                                        mCurrentEditTool));
                        });
				mCurrentMenu = MAIN_MENU;
				releaseBottomButtons();
				setAdditionalButtonVisibility(mBtnGo, false);
				setAdditionalButtonVisibility(mModeSwitcher, false);
				setSeekBarVisible(false);
	            switchPanels(false);
			}
		} else if (panelId == VIDEO_HINT_PANEL) {
			// Elsewhere the meshes panel is not shown while the video hint is flagged as shown; in
			// the fence menu it opens here once the hint closes.
			if (mCurrentMenu == REMOVE_FENCE) {
				showMeshesPanel();
			}
		} else if (panelId == MESHES_PANEL) {
			if (mCurrentMenu == REMOVE_FENCE) {
				// After a finished or continuing search, tool 64 becomes active. Brush and
				// settings, disabled on a fresh fence open, are enabled again, and the state
				// resets.
				if (mMeshesState == MeshesMenu.MeshesState.KKeepSearching || mMeshesState == MeshesMenu.MeshesState.KSearchingComplete) {
					setEditTool(64);
				}
				enableButton(mBtnBrush);
				enableButton(mBtnSettings);
				mMeshesState = MeshesMenu.MeshesState.KNotInitialized;
			}
		} else if (panelId == INCLUDE_SELECTION_PANEL)
		{
			// Closing this panel saves the undo dot as off. resetOnboarding is what turns it back
			// on.
			Settings.setUndoDotEnabled(getContext(), false);
			Settings.commit();
		}

		if ((panelId == BRUSH_SIMPLE_PARAMS_PANEL
			|| panelId == BRUSH_COMPLEX_PARAMS_PANEL
			|| panelId == THICKNESS_PARAMS_PANEL
			|| panelId == MIRRORING_PARAMS_PANEL
			|| panelId == LASSO_PARAMS_PANEL)) {
			if (mLastClickedView.getId() != R.id.btnBack) {
				restoreViewStateWithAlphaAnimation(mBtnGo);
				restoreViewStateWithAlphaAnimation(mModeSwitcher);
				restoreViewStateWithAlphaAnimation(mGradientBG);
				restoreViewStateWithAlphaAnimation(mSkbContainer);
			}
		}
	}

	/**
	 * Frees the slot and clears its shown flag once the panel is gone. For settings-type panels,
	 * settings becomes clickable again, undoing the setClickable(false) made by the toggles.
	 */
	@Override
	public void onRemoved(final com.sydetro.photoeditor.ui.MenuPanel panel) {
		int panelId = getPanelId(panel);
		if (panelId == BRUSH_SIMPLE_PARAMS_PANEL) {SystemOperations.d("BrushParams: simple " + mPanels[BRUSH_SIMPLE_PARAMS_PANEL] + " onRemoved");}
		mPanels[panelId] = null;
		mPanelsShown[panelId] = false;
		if (panelId == BRUSH_SIMPLE_PARAMS_PANEL
			|| panelId == BRUSH_COMPLEX_PARAMS_PANEL
			|| panelId == THICKNESS_PARAMS_PANEL
			|| panelId == MIRRORING_PARAMS_PANEL
			|| panelId == LASSO_PARAMS_PANEL)
		{
			mBtnSettings.setClickable(true);
		}
	}

	/**
	 * Fades a control back in only if its saved state had alpha above 0.
	 */
	private void restoreViewStateWithAlphaAnimation(View view) {
		ViewState viewState = getViewState(view);
		if (viewState != null && viewState.getAlpha() > 0f) {
			setAdditionalButtonVisibility(view, true);
		}
	}

	/**
	 * Saves the slider's state and then hides it, so onFinishDrawing can bring it back.
	 */
	private void saveSeekBarStateAndHideWithAlphaAnimation() {
		saveViewState(mGradientBG);
		saveViewState(mSkbContainer);
		setSeekBarVisible(false);
	}

	/**
	 * Shows the slider again only when both its background and its container were visible when
	 * saved.
	 */
	private void restoreSeekBarStateWithAlphaAnimation() {
		ViewState gradientBGViewState = getViewState(mGradientBG);
		ViewState skbContainerViewState = getViewState(mSkbContainer);
		if (skbContainerViewState != null && skbContainerViewState.getAlpha() > 0f
		&& gradientBGViewState != null && gradientBGViewState.getAlpha() > 0f) {
			setSeekBarVisible(true);
		}
	}

	/**
	 * Runs processing after Go. The Go button hides at once. On the GL thread the engine receives
	 * KGoButtonPressed synchronously and is asked for a selection. With a selection, progress
	 * shows, the GL thread is suspended from the UI thread, and KProcessRetouch runs on a new
	 * worker thread. When it returns, the UI thread hides progress, resumes the GL thread and
	 * queues the fade animation on it.
	 */
	public void runRetouch()
	{
		getContext().runOnUiThread(() ->
				setAdditionalButtonVisibility(mBtnGo, false));
		performGLAction(() -> {
            PhotoEditor.postActionSynchronized(PEAction.KGoButtonPressed);
            boolean hasSelection = PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getInt() > 0.0;
            if(hasSelection)
            {
                getContext().showProgress(ProgressType.Processing);
                getContext().runOnUiThread(() -> {
                    getContext().suspendGLThread();
                    new Thread(() -> {
                        PhotoEditor.postActionSynchronized(PEAction.KProcessRetouch);
                        getContext().runOnUiThread(() -> {
                            getContext().hideProgress();
                            getContext().runGLThread();
                            getContext().runOnGLThread(() -> PhotoEditor.postAction(PEAction.KStartFadeAnimation));
                        });
                    }).start();
                });
            }
        });
		
	}

	/**
	 * Queries the selection on the calling thread before posting to the UI thread. In objects
	 * outside mode 2, with the tool bar fully shown, a positive selection enables the eraser. In
	 * mode 2 with the undo dot pending, an available undo starts the pulsing dot and saves its
	 * flags. The cached undo and redo flags feed onConfigurationChanged and the three-finger
	 * swipe.
	 */
	@Override
	public void setUndoRedoEnabled(boolean undoEnabled, boolean redoEnabled)
	{
		final PEAValue sel = PhotoEditor.getUIValue(PEQuery.KGetHasSelection);
		getContext().runOnUiThread(() -> {
			if (mCurrentMenu == REMOVE_OBJECTS) {
				if(mRetouchMode != 2 && mToolButtons.getAlpha() == 1) {
					if (sel.isValue()) {
						if (sel.getInt() > 0.0) {
							enableButton(mBtnEraser);
						}
					}
				} else if (mRetouchMode == 2) {
					if (shouldShowUndoDotAnimation()) {
						if (undoEnabled) {
							startUndoDotAnimation();
							Settings.setInfoDotEnabled(getContext(), true);
							Settings.setInfoDotAnimationEnabled(getContext(), true);
							Settings.commit();
						}
					}
				}
			}
		});
		mLastUndo = undoEnabled;
		mLastRedo = redoEnabled;
		setViewEnabled(mBtnUndo, undoEnabled);
		setViewEnabled(mBtnRedo, redoEnabled);
	}

	private void setAdditionalButtonVisibility(final View button, final boolean visible) {
	    setAdditionalButtonVisibility(button, visible, null);
	}

	/**
	 * Fades a control in or out over 150 ms. Any running fade is kept in the view's tag and
	 * cancelled first, so quick toggles end in the last requested state. When the alpha already
	 * matches (1 to show, 0 to hide) it is simply set. Enabled and clickable follow the request
	 * immediately, before the fade ends.
	 */
	private void setAdditionalButtonVisibility(final View button, final boolean visible,
			AnimatorListenerAdapter animatorListenerAdapter) {
		final Object oldAnimator = button.getTag();
		if (oldAnimator != null && oldAnimator instanceof Animator) {
			((Animator) oldAnimator).cancel();
		}

		if ((button.getAlpha() != 1f && visible)
				|| (button.getAlpha() > 0 && !visible)) {
			final Animator animation = AnimationWrapper.getAnimation(
					button,
					visible ? AnimationWrapper.Type.FADE_IN : AnimationWrapper.Type.FADE_OUT);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			if (animatorListenerAdapter != null) {
			    animation.addListener(animatorListenerAdapter);
			}
            animation.setDuration(150);
			animation.start();
			button.setTag(animation);
		} else {
			button.setAlpha(visible ? 1f : 0f);
		}
		button.setEnabled(visible);
		button.setClickable(visible);
	}

	/**
	 * Enables the button and its icon on the UI thread and records true in mButtonState, so a
	 * later enableButtons pass restores it as enabled. A null button is ignored.
	 */
	protected void enableButton(final View button) {
		if (button == null) {
			return;
		}

		getContext().runOnUiThread(() -> {
			button.setEnabled(true);
			button.findViewById(R.id.icon).setEnabled(true);
			mButtonState.put(button.getId(), true);
		});
	}

	/**
	 * Records false, so the button stays disabled when enableButtons restores its bar.
	 */
	protected void disableButton(final View button) {
		getContext().runOnUiThread(() -> {
			button.setEnabled(false);
			button.findViewById(R.id.icon).setEnabled(false);
			mButtonState.put(button.getId(), false);
		});
	}

	/**
	 * Swaps weights so restore takes the eraser's slot in the tool bar: restore 1, eraser 0.
	 */
	private void showRestoreHideEraser() {
		LinearLayout.LayoutParams rr = (LinearLayout.LayoutParams) mBtnRestore
				.getLayoutParams();
		rr.weight = 1f;
		LinearLayout.LayoutParams er = (LinearLayout.LayoutParams) mBtnEraser
				.getLayoutParams();
		er.weight = 0f;
		mToolsButtonsContainer.requestLayout();
	}

	/**
	 * The reverse swap: eraser 1, restore 0.
	 */
	private void showEraserHideRestore() {
		LinearLayout.LayoutParams rr = (LinearLayout.LayoutParams) mBtnRestore
				.getLayoutParams();
		rr.weight = 0f;
		LinearLayout.LayoutParams er = (LinearLayout.LayoutParams) mBtnEraser
				.getLayoutParams();
		er.weight = 1f;
		mToolsButtonsContainer.requestLayout();
	}

	private void showOrHideToolButton(final View button, final boolean visible) {
	    showOrHideToolButton(button, visible, true);
	}

	/**
	 * Animates a button's weight between 0 and 1 over 200 ms, requesting a parent layout on each
	 * frame, or sets it directly when animate is false. It acts only when the weight sits exactly
	 * at the opposite end. A request arriving mid-animation, at weight 0.5, is ignored, as is
	 * showing a button already at 1.
	 */
	private void showOrHideToolButton(final View button, final boolean visible, boolean animate) {
		final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
				button.getLayoutParams();
		if (((layoutParams.weight == 0f) && visible)
				|| ((layoutParams.weight == 1f) && !visible)) {
		    if (animate) {
				final ValueAnimator animator = ValueAnimator.ofFloat(
						visible ? 0f : 1f,
						visible ? 1f : 0f);
				animator.setDuration(200);
				animator.addUpdateListener(animation -> {
				    layoutParams.weight = visible ? animation.getAnimatedFraction() : (1f - animation.getAnimatedFraction());
					button.getParent().requestLayout();
				});
				animator.start();
		    } else {
		        layoutParams.weight = visible ? 1f : 0f;
		    }
		}
	}

	/**
	 * With canShowRadiusHint true, mode 2 and the undo dot pending, the include-selection panel
	 * opens instead of undoing. Otherwise undo and the line slider check run on the GL thread,
	 * followed by the tooltip and an analytics event.
	 */
	public void undo(boolean canShowRadiusHint) {
		if (canShowRadiusHint && shouldShowUndoDotAnimation() && mRetouchMode == 2) {
			showIncludeSelectionPanel();
		} else {
			performGLAction(() -> {
				getContext().undo();
				onRemovalUndoRedo();
			});
			performUIAction(() -> showTooltip(mBtnUndo));
			AnalyticsManager.logEvent(getContext(), TRAnalyticsEventCreator.createHistoryEvent(
					getContext(), "Undo", mCurrentMenu, mCurrentEditTool));
		}
	}

	/**
	 * Redo has no onboarding branch. It runs the redo and the line slider check on the GL thread,
	 * then the tooltip and an analytics event.
	 */
	public void redo() {
		performGLAction(() -> {
			getContext().redo();
			onRemovalUndoRedo();
		});
		performUIAction(() -> showTooltip(mBtnRedo));
		AnalyticsManager.logEvent(getContext(), TRAnalyticsEventCreator.createHistoryEvent(
				getContext(), "Redo", mCurrentMenu, mCurrentEditTool));
	}

	/**
	 * Runs on the GL thread after undo or redo, and only in the lines menu with a current wire id.
	 * A negative id hides the slider. A non-negative id with a selection forces the slider
	 * visible, even outside switcher index 0.
	 */
	private void onRemovalUndoRedo() {
		PEAValue currentId = PhotoEditor.getUIValue(PEQuery.KGetCurrentWireId);
		if(!currentId.isEmpty() && mCurrentMenu == REMOVE_LINES)
		{
			if(currentId.getInt() < 0)
			{
				getContext().runOnUiThread(() -> setSeekBarVisible(false));
			}
			else
			{
				if(PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getBoolean())
				{
					showLinesSlider(true);
				}
			}
		}
	}

	/**
	 * Processing needs the menu attached. Until it is, a background thread polls isAttached every
	 * 50 ms and then calls processNewImage, which posts to the UI thread itself. An interrupt is
	 * printed and polling continues.
	 */
	@Override
	public void onImagePicked() {
		if (!isAttached()) {
			new Thread() {
				@Override
				public void run() {
					SystemOperations.d("ToolsMenu onImagePicked isAttached = false");
					while (!isAttached()) {
						try {
							sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					SystemOperations.d("ToolsMenu onImagePicked isAttached = true");
					processNewImage();
				}
			}.start();
		} else {
			processNewImage();
		}
	}
	/**
	 * Resets the screen for a new image on the UI thread. The local menu becomes MAIN_MENU, a
	 * visible tool bar hides instantly, and Go, the main-bar selection and the sliders are reset.
	 * At most one panel closes, the first of export, convert-to-360 or meshes whose flag is set,
	 * because of the else-if chain.
	 */
	protected void processNewImage()
	{
		getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SystemOperations.d("ToolsMenu onImagePicked start");
				mCurrentMenu = MAIN_MENU;
				SystemOperations.d("ToolsMenu onImagePicked 1");
				SystemOperations.d("ToolsMenu m_tools_buttons.getVisibility() = " + mToolButtons.getVisibility());
				if (mToolButtons.getVisibility() == View.VISIBLE) {
					SystemOperations.d("ToolsMenu m_menu_buttons = " + mMenuButtons + " m_tools_buttons = " + mToolButtons);
					switchPanels(false, 0);
					SystemOperations.d("ToolsMenu after switch");
				}

				SystemOperations.d("ToolsMenu onImagePicked 2");
				setAdditionalButtonVisibility(mBtnGo, false);
				SystemOperations.d("ToolsMenu onImagePicked 3");
				releaseBottomButtons();
				SystemOperations.d("ToolsMenu onImagePicked 4");
				resetToDefaults();
				SystemOperations.d("ToolsMenu onImagePicked 5");
				if(ToolsMenu.this.mPanelsShown[EXPORT_PANEL])
				{
					mPanelsShown[EXPORT_PANEL] = false;
					mPanels[EXPORT_PANEL].hide();
				}
				else if(ToolsMenu.this.mPanelsShown[CONVERT_TO_360])
				{
					mPanelsShown[CONVERT_TO_360] = false;
					mPanels[CONVERT_TO_360].hide();
				}
				else if(ToolsMenu.this.mPanelsShown[MESHES_PANEL])
				{
					mPanelsShown[MESHES_PANEL] = false;
					((MeshesMenu)mPanels[MESHES_PANEL]).forceHide();
				}

				mIsPanorama = false;
				hideView360();
                SystemOperations.d("ToolsMenu onImagePicked end");
			}
		});
	}

	/**
	 * Loaded and restored images share the same post-load checks in doActionsWithImage.
	 */
	@Override
	public void onImageLoaded(ImageFileInfo ifi,
			Bundle bundle) {
		doActionsWithImage(ifi);

        SystemOperations.d("ToolsMenu onImageLoaded end");
	}

	@Override
	public void onImageRestored(ImageFileInfo ifi, Bundle bundle) {
        // Actions queued by openMenu run once per restore, before doActionsWithImage.
        if (mOnSessionRestoredEventQueue != null && !mOnSessionRestoredEventQueue.isEmpty()) {
            // run a copy, as the queue must not change while it is iterated
            final ArrayList<Runnable> events = new ArrayList<>(mOnSessionRestoredEventQueue);
            mOnSessionRestoredEventQueue.clear();
            for (final Runnable r : events) {
                r.run();
            }
        }
		doActionsWithImage(ifi);

		// A restore can ask for the export panel to reopen through SHOW_EXPORT_PANEL_REQUEST.
		if (bundle != null && bundle.getBoolean(SHOW_EXPORT_PANEL_REQUEST)) {
	        showExportPanel();
		}

		SystemOperations.d("ToolsMenu onImageRestored end");
	}

	/**
	 * Runs the post-load checks. The QBBR hint shows from the second app launch on, if not yet
	 * shown and the engine is on menu 1. Defaults reset when MainActivity reports a new image. On
	 * the GL thread, a non-panorama image with width/height exactly 2.0 (e.g. 4000×2000), outside
	 * objects and clone stamp, is offered conversion to 360.
	 */
	private void doActionsWithImage(ImageFileInfo ifi) {
		if (Settings.getAppLaunchCounter(getContext()) >= 2 &&
		    !Settings.getBooleanPreference(getContext(), QBBR_HINT_WAS_SHOWN, false) &&
		    PhotoEditor.getActiveMenu() == 1) {
			showQBBRHint();
		}
		if(((MainActivity)getContext()).checkIsNewImageLoaded())
		{
			resetToDefaults();
		}

		getContext().runOnGLThread(() -> {
		    checkForPanorama();
		    if (!mIsPanorama &&
		    	((float)ifi.getOriginalWidth()/(float)ifi.getOriginalHeight() == 2f)
		    	&& PhotoEditor.getActiveMenu() != REMOVE_OBJECTS
				&& PhotoEditor.getActiveMenu() != CLONE_STAMP){
		        showConvertTo360();
		    }
		});
	}

	/**
	 * Caches whether the engine treats the image as a panorama. The 360 viewer appears only on the
	 * main screen (1).
	 */
	private void checkForPanorama() {
		mIsPanorama = PhotoEditor.isPanoramaImage();
		if (PhotoEditor.getActiveMenu() == 1 && mIsPanorama) {
		    showView360();
		} else {
		    hideView360();
		}
	}

	/**
	 * Hides the switcher, Go and the slider, puts the slider back at the default thickness, and
	 * commits settings.
	 */
	private void resetToDefaults()
	{
		setAdditionalButtonVisibility(mModeSwitcher, false);
		setAdditionalButtonVisibility(mBtnGo, false);
		setSeekBarVisible(false);
		resetThicknessToDefault();
		Settings.commit();
		SystemOperations.d("resetToDefaults end");
	}

	/**
	 * Back is consumed only to close an open export panel; otherwise the caller handles it.
	 */
	@Override
	public boolean onBackPressedProcessed() {
		if (mPanelsShown[EXPORT_PANEL]) {
			mPanels[EXPORT_PANEL].hide();
			return true;
		}

		return false;

	}

	/**
	 * Forwards the saved-image notice to the export panel only while it is flagged as shown.
	 */
	@Override
	public void notifyImageSaved(final ExportedImageInfo image) {
		if (mPanelsShown[EXPORT_PANEL]) {
			((ExportPanel) mPanels[EXPORT_PANEL])
					.notifyImageSaved(image);
		}
	}

	@Override
	public void onWriteToSDCardPermissionAllowed() {
		if (mPanelsShown[EXPORT_PANEL]) {
			((ExportPanel) mPanels[EXPORT_PANEL])
				.onWriteToSDCardPermissionAllowed();
		}
	}

	@Override
	public void updateRetouchAlgorithmSettings() {
		AnalyticsManager
				.logEvent(
						getContext(),
						TRAnalyticsEventCreator
								.createObjectAwareAlgorithmModeChangedEvent(
										getContext(), mCurrentMenu,
										mCurrentEditTool, mRetouchMode));
	}

	/**
	 * Caches the localized zoom label on first use. Example: 150 shows the label followed by "
	 * 150%".
	 */
	@Override
	public void showZoomValue(final int percentsZoom) {
		if (mZoom == null) {
			mZoom = getContext().getResources().getString(R.string.ios_zoom_89f0f17);
		}

		showTipMessage(mZoom
				+ String.format(" %d%%", percentsZoom));
	}

	/**
	 * Locks orientation while processing. An open export panel shows its own progress. Otherwise a
	 * progress view is inflated into progressContainer on first use, reset and shown, and the top
	 * buttons drop to alpha 0. Loading sets a loading title; other types keep the view's title as
	 * it is.
	 */
	@Override
	public void showToolProgress(ProgressType progressType)
	{
		hideTooltip(null);
		Device.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		if(mPanelsShown != null && mPanelsShown[EXPORT_PANEL]) {

			((ExportPanel) mPanels[EXPORT_PANEL]).showProgress();
		} else {
			if (mProgressView == null) {
				mProgressViewWrapper = (FrameLayout) findMenuViewById(R.id.progressContainer);
				mProgressViewWrapper.removeAllViews();
				mProgressViewWrapper.addView(createView(R.layout.view_tool_progress));
				applyFont(mProgressViewWrapper);
				mProgressView = (ProgressView) mProgressViewWrapper.findViewById(R.id.viewToolProgress);
				mProgressView.findViewById(R.id.viewToolProgress).setAlpha(0f);
			}

			mProgressView.reset();
			if (progressType == ProgressType.Loading) {
				mProgressView.setTitle(R.string.ios_loading_a683ae7);
			}
			mTopPanelButtons.setAlpha(0f);
			mProgressView.setAlpha(1f);
		}
	}

	/**
	 * Lets the bar accelerate to its maximum. When it finishes, the view fades out over 200 ms; at
	 * the end of that fade the orientation unlocks and the view and wrapper are released, while
	 * the top buttons fade back in. With no progress view, nothing happens.
	 */
	@Override
	public void hideToolProgress() {
		if(mPanelsShown[EXPORT_PANEL]) {
			((ExportPanel)mPanels[EXPORT_PANEL]).hideProgress();
		} else {
			if (mProgressView == null) {
			    return;
			}

			final Runnable removeFromSuperview = () -> {
			    hideView(mProgressView, AnimationWrapper.getAnimation(mProgressView, AnimationWrapper.Type.FADE_OUT, 200, new AnimatorListenerAdapter() {
			        public void onAnimationEnd(Animator animation) {
						Device.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_USER);
			            if(mProgressViewWrapper!=null)
			                mProgressViewWrapper.removeAllViews();
			            mProgressViewWrapper = null;
			            mProgressView = null;
			        }
			    }));
			    ViewGroup view = mTopPanelButtons;
			    showView(view, AnimationWrapper.getAnimation(view, AnimationWrapper.Type.FADE_IN, 200));
			};

			mProgressView.setOnProgressListener(new ProgressView.OnProgressListener() {
			    @Override
			    public void onStart() {
			    }

			    @Override
			    public void onFinish() {
			        performUIAction(removeFromSuperview);
			    }
			});
			mProgressView.accelerateToMaxProgressValue();
		}
	}

	/**
	 * Engine progress is a 0–1 fraction scaled to percent; for example, 0.37 becomes 37.
	 */
	@Override
	public void notifyToolProgress(final float progress) {
		if(mPanelsShown[EXPORT_PANEL]) {
			((ExportPanel)mPanels[EXPORT_PANEL]).notifyProgress(progress);
		} else {
			if (mProgressView == null) {
			    return;
			}
			mProgressView.setProgress(progress * 100f);
		}
	}

	/**
	 * Tips are suppressed while the convert-to-360 panel is flagged as shown. While the 360 viewer
	 * is shown, the tip moves down by the viewer's height minus tip_margin_top. The tips panel is
	 * brought to the front on each call.
	 */
	private void showTipMessage(String message) {
		if(mPanelsShown[CONVERT_TO_360])
			return;
		if (mPanels[TIPS_PANEL] == null) {
			mPanels[TIPS_PANEL] = new TipsMenu(this);
		}
		int margin = 0;
		if(mPanelsShown[VIEW_360])
		{
			margin = (int)(((View360Panel)mPanels[VIEW_360]).getHeight() -
			getContext().getResources().getDimension(R.dimen.tip_margin_top));
		}
		((TipsMenu) mPanels[TIPS_PANEL]).show(message, margin);
		mPanelsShown[TIPS_PANEL] = true;
		if (mPanelsShown[TIPS_PANEL]) {
			bringToFront(mPanels[TIPS_PANEL].getView());
		}
	}

	/**
	 * Resolves the tooltip for a view, or for the current menu when v is null. A resource id of 0
	 * means no tooltip.
	 */
	private void showTooltip(View v) {
		final int stringId = getTooltipResID(v);
		if(stringId == 0) {
			return;
		}
		final String tooltip = getContext().getResources().getString(stringId);
		showTipMessage(tooltip);
	}

	/**
	 * A null view yields the title of the current tool menu. The main screen and unlisted views
	 * yield 0. Brush and stamp share one string.
	 */
	private int getTooltipResID(View v) {
		int id = 0;
		if (v != null) {
			id = v.getId();
			if (id == R.id.btnBrush || id == R.id.btnStamp)
				return R.string.ios_brush_46a5555;
			if (id == R.id.btnLasso)
				return R.string.ios_lasso_35b2211;
			if (id == R.id.btnEraser)
				return R.string.ios_eraser_e6de242;
			if (id == R.id.btnRestore)
				return R.string.ios_restore_ed6e953;
			if (id == R.id.btnReapply)
				return R.string.ios_reapply_6075dfd;
			if (id == R.id.btnMarkLine)
				return R.string.ios_line_fbe0413;
			if (id == R.id.btnMarkSegment)
				return R.string.ios_segment_7bfa8b0;
			if (id == R.id.btnMirroring)
				return R.string.ios_stamp_mirroring_69eb1ea;
			if (id == R.id.btnSettings)
				return R.string.ios_settings_d741053;
			if (id == R.id.btnUndo)
				return R.string.ios_undo_57a08c9;
			if (id == R.id.btnRedo)
				return R.string.ios_redo_a799bd2;
		} else { // no view: tooltip for the current menu
			if (mCurrentMenu == REMOVE_OBJECTS) {
				return R.string.ios_object_removal_f99d149;
			} else if (mCurrentMenu == REMOVE_FENCE) {
				return R.string.ios_mesh_removal_0baedf9;
			} else if (mCurrentMenu == CLONE_STAMP) {
				return R.string.ios_clone_stamp_5b0a14a;
			} else if (mCurrentMenu == REMOVE_LINES) {
				return R.string.ios_line_removal_0f257cb;
			}
		}
		return 0;
	}

	/**
	 * Shows a category's video hint at most once, saving its flag right away. It is skipped in the
	 * instant app and in multi-window mode.
	 */
	private void showVideoHint(VideoHintMenu.Category category) {
		if (AppConfig.isInstantApp()) {
			return;
		}
    	if (isVideoHintWasShown(category) || getContext().isInMultiWindowMode()) {
    		return;
		}
		Bundle parameters = new Bundle();
		parameters.putSerializable("Category", category);
		if (mPanels[VIDEO_HINT_PANEL] == null) {
			mPanels[VIDEO_HINT_PANEL] = new VideoHintMenu(this, parameters);
		}
		mPanels[VIDEO_HINT_PANEL].show();
		mPanelsShown[VIDEO_HINT_PANEL] = true;
		saveVideoHintPreferences(category);
	}

	private void hideVideoHint() {
		getContext().runOnUiThread(() -> {
			if (mPanels[VIDEO_HINT_PANEL] != null) {
				mPanels[VIDEO_HINT_PANEL].hide();
			}
		});
	}

	/**
	 * Shows the meshes panel in mMeshesState, creating it once. Both search and not-found select
	 * tool 64 and force the fence mask search synchronously on the GL thread. The listener is
	 * attached after show and replaced on every call.
	 */
	private void showMeshesPanel() {
		if (mPanels[MESHES_PANEL] == null) {
			mPanels[MESHES_PANEL] = new MeshesMenu(this, null);
		}
		((MeshesMenu)mPanels[MESHES_PANEL]).show(mMeshesState);
		((MeshesMenu)mPanels[MESHES_PANEL]).setOnEventListener(new MeshesMenu.OnEventListener() {

			@Override
			public void onMeshesSearch() {
				setEditTool(64);
				getContext().runOnGLThread(() -> PhotoEditor.postActionSynchronized(PEAction.KForcedFindFenceMask));
			}

			@Override
			public void onMeshesNotFound() {
				setEditTool(64);
				getContext().runOnGLThread(() -> PhotoEditor.postActionSynchronized(PEAction.KForcedFindFenceMask));
			}
		});
		mPanelsShown[MESHES_PANEL] = true;
	}

	private void hideMeshesPanel() {
		getContext().runOnUiThread(() -> {
			if (mPanels[MESHES_PANEL] != null) {
				mPanels[MESHES_PANEL].hide();
			}
		});
	}

	/**
	 * Converts engine coordinates to screen pixels as (x + left margin) × display scale; for
	 * example, x 100, margin 20 and scale 2 give 240. The engine's clone mode is passed to the
	 * panel, and picking a mode posts the matching engine action on the GL thread.
	 */
	private void showCloneStampPanel(float x, float y, ECloneMode cloneMode) {
        getContext().runOnUiThread(() -> {
			float scale = PhotoEditor.getDisplayScale();
			float positionX = (x + (float)getContext().getLeftMargin()) * scale;
			float positionY = (y + (float)getContext().getTopMargin()) * scale;

			Bundle bundle = new Bundle();
			bundle.putFloat("positionX", positionX);
			bundle.putFloat("positionY", positionY);
			bundle.putSerializable("clone_mode", cloneMode);
			if (mPanels[CLONE_STAMP_PANEL] == null) {
				mPanels[CLONE_STAMP_PANEL] = new CloneStampMenu(this, bundle);
			}
			mPanels[CLONE_STAMP_PANEL].show();
			((CloneStampMenu)mPanels[CLONE_STAMP_PANEL]).setOnCloneModeChangedListener(selectedMode -> {
				if(selectedMode == ECloneMode.Classic)
				{
					getContext().runOnGLThread(() -> PhotoEditor.postAction(PEAction.KSetCloneModeNormal));
				}
				else if (selectedMode == ECloneMode.LockSource)
				{
					getContext().runOnGLThread(() -> PhotoEditor.postAction(PEAction.KSetCloneModeLockSource));
				}
				else if(selectedMode == ECloneMode.Texture)
				{
					getContext().runOnGLThread(() -> PhotoEditor.postAction(PEAction.KSetCloneModeTexture));
				}
			});
			mPanelsShown[CLONE_STAMP_PANEL] = true;
        });
	}

	private void hideCloneStampPanel() {
        getContext().runOnUiThread(() -> {
            if (mPanels[CLONE_STAMP_PANEL] != null) {
                mPanels[CLONE_STAMP_PANEL].hide();
            }
        });
	}

    /**
     * Shows the objects hint only after the objects video hint was seen and before the hint itself
     * was. openMenu calls this before showVideoHint saves its flag, so on the first open it
     * returns early; it can appear on a later open once that flag is saved.
     */
    private void showObjectsHintPanel() {
        if (!Settings.getBooleanPreference(getContext(), OBJECTS_VIDEO_HINT_WAS_SHOWN, false)) {
			return;
        }
        if (Settings.getBooleanPreference(getContext(), OBJECTS_VIDEO_HINT_WAS_SHOWN, false) &&
        !Settings.getBooleanPreference(getContext(), OBJECTS_HINT_WAS_SHOWN, false)) {
            if (mPanels[OBJECTS_HINT_PANEL] == null) {
                mPanels[OBJECTS_HINT_PANEL] = new ObjectsHintMenu(this);
            }
            mPanels[OBJECTS_HINT_PANEL].show();
            mPanelsShown[OBJECTS_HINT_PANEL] = true;
        }
    }

    /**
     * Anchors the clone stamp hint at the selected source, converting coordinates as
     * showCloneStampPanel does. It is skipped once the hint has been seen.
     */
    private void showCloneStampHintPanel(float x, float y) {
		if (Settings.getBooleanPreference(getContext(), CLONE_STAMP_HINT_WAS_SHOWN, false)) {
			return;
		}

        getContext().runOnUiThread(() -> {
            float scale = PhotoEditor.getDisplayScale();
            float positionX = (x + (float)getContext().getLeftMargin()) * scale;
            float positionY = (y + (float)getContext().getTopMargin()) * scale;

            Bundle bundle = new Bundle();
            bundle.putFloat("positionX", positionX);
            bundle.putFloat("positionY", positionY);
            if (mPanels[CLONE_STAMP_HINT_PANEL] == null) {
                mPanels[CLONE_STAMP_HINT_PANEL] = new CloneStampHintMenu(this, bundle);
            }
            mPanels[CLONE_STAMP_HINT_PANEL].show();
            mPanelsShown[CLONE_STAMP_HINT_PANEL] = true;
        });
	}

	/**
	 * Clears the icon colour filters before the configuration switch.
	 */
	@Override
	public synchronized void onConfigurationGoingToChange(Configuration newConfiguration) {
		super.onConfigurationGoingToChange(newConfiguration);
		resetColorFilters();
	}

	/**
	 * Reapplies state after a configuration change. The tool bar appears instantly for any engine
	 * menu other than 1 or 0, and the top buttons are made fully visible. The eraser is disabled
	 * in objects without a selection, undo and redo come from the cached flags, and a shown undo
	 * dot resumes pulsing. An in-flight progress view is dropped, so later progress calls return
	 * early.
	 */
	@Override
	public synchronized void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mTooltip = null;

		if (PhotoEditor.getActiveMenu() != 1 && PhotoEditor.getActiveMenu() != 0) {
			switchPanels(true, 0);
		}
		mTopPanelButtons.setAlpha(1f);

		if (!isPanelsVisible()) {
			hideMenu();
		}
		if (mCurrentMenu == REMOVE_OBJECTS &&
		PhotoEditor.getActiveMenu() == REMOVE_OBJECTS) {
			if (PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getInt() == 0.0) {
				disableButton(mBtnEraser);
			}
		}
		setViewEnabled(mBtnUndo, mLastUndo);
		setViewEnabled(mBtnRedo, mLastRedo);

		if (mUndoDot.getAlpha() == 1f) {
			startUndoDotAnimation();
		}

		if (mProgressView != null) {
			mProgressView.setVisibility(View.INVISIBLE);
			mProgressView = null;
		}

		mHideable.setAlpha(1f);
		mHideable.setVisibility(View.VISIBLE);
	}

	/**
	 * While a stroke is drawn, the brush panels close, both bars block child clicks, and the
	 * slider's state is saved before it hides.
	 */
	@Override
	public void onStartDrawing() {
		super.onStartDrawing();
		getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mPanels[BRUSH_SIMPLE_PARAMS_PANEL] != null) {
					mPanels[BRUSH_SIMPLE_PARAMS_PANEL].hide();
				}
				if (mPanels[BRUSH_COMPLEX_PARAMS_PANEL] != null) {
					mPanels[BRUSH_COMPLEX_PARAMS_PANEL].hide();
				}

				((ChildClicksBlocker)mTopPanelBlocker).blockAllChildClicks();
				((ChildClicksBlocker)mBottomPanelBlocker).blockAllChildClicks();

				saveSeekBarStateAndHideWithAlphaAnimation();
			}
		});
	}

	/**
	 * Reverses onStartDrawing, then logs an edit event. Objects and lines log only outside mode 2
	 * or for tools 68 and 70; fence and clone stamp log every stroke.
	 */
	@Override
	public void onFinishDrawing() {
		super.onFinishDrawing();
		performUIAction(new Runnable() {
			@Override
			public void run() {
				((ChildClicksBlocker)mTopPanelBlocker).unblockAllChildClicks();
				((ChildClicksBlocker)mBottomPanelBlocker).unblockAllChildClicks();
				restoreSeekBarStateWithAlphaAnimation();

				if ((mCurrentMenu == REMOVE_OBJECTS || mCurrentMenu == REMOVE_LINES) &&
				(mRetouchMode != 2 || mCurrentEditTool == 68 || mCurrentEditTool == 70)) {
					AnalyticsManager
							.logEvent(
									getContext(),
									TRAnalyticsEventCreator
											.createEditEvent(
													getContext(),
													mCurrentMenu,
													mCurrentEditTool,
													mRetouchMode,
													null));
				}
				else if (mCurrentMenu == REMOVE_FENCE ||
				mCurrentMenu == CLONE_STAMP) {
					AnalyticsManager
							.logEvent(
									getContext(),
									TRAnalyticsEventCreator
											.createEditEvent(
													getContext(),
													mCurrentMenu,
													mCurrentEditTool,
													mRetouchMode,
													null));
				}
			}
		});
	}

	private void applyFont(final View view) {
		Fonts.applyFontToViewHierarchy(view, Fonts.get(getContext(), "fonts/Roboto-Medium.ttf"));
	}

	/**
	 * A long press on undo opens the revert-to-original dialog. Other views are left unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.btnUndo) {
			showRevertToOriginalPanel();
			return true;
		}
		return false;
	}

	/**
	 * Creates the dialog, which shows itself anchored to the undo button once its init completes.
	 * When the slot is already filled, nothing new is shown.
	 */
	protected void showRevertToOriginalPanel() {
		if (mPanels[REVERT_TO_ORIGINAL] == null) {
			mPanels[REVERT_TO_ORIGINAL] = new RevertToOriginalDialog(this) {
				protected void onInitComplete(boolean isLoadedFromSavedState) {
					super.onInitComplete(isLoadedFromSavedState);
					show(mBtnUndo);
				};
			};
		}
	}

	/**
	 * Hides the undo dot and creates the include-selection panel, which shows itself at the undo
	 * button after its init.
	 */
	protected void showIncludeSelectionPanel() {
		mUndoDot.setAlpha(0f);
		if (mPanels[INCLUDE_SELECTION_PANEL] == null) {
			mPanels[INCLUDE_SELECTION_PANEL] = new IncludeSelectionMenu(this) {
				@Override
				protected void onInitComplete(boolean isLoadedFromSavedState) {
					super.onInitComplete(isLoadedFromSavedState);
					show(mBtnUndo);
				}
			};
		}
	}

	/**
	 * Offers the rating dialog after at least 4 saved images, unless it has been shown before.
	 */
	private void askUserToRateUs() {
		if(Settings.getSavedImagesCount(getContext(), 0) >= 4 && !Settings.getRateUsDialogShownValue(getContext(), false)) {
			showRateUsDialog();
		}
	}

	/**
	 * Cancelling the dialog marks it as shown, which keeps askUserToRateUs from offering it again.
	 */
	private void showRateUsDialog() {
		Context context = getContext();
		TRDialog.showDialog(context,
				context.getString(R.string.ios_enjoying_touchretouch_919d6b3),
				context.getString(R.string.ios_we_would_highly_appreciate_3780393),
				context.getString(R.string.ios_rate_now_9858418), true, new RateUsClickListener(this, context))
				.setOnCancelListener(dialog -> disableRateUsDialog());
	}

	final void disableRateUsDialog() {
		Settings.setRateUsDialogShownValue(getContext(), true);
		Settings.commit();
	}

	/**
	 * The 360 helpers post to the UI thread, so GL-thread code such as checkForPanorama can call
	 * them directly.
	 */
	private void showView360() {
		getContext().runOnUiThread(() -> {
			if (mPanels[VIEW_360] == null) {
				mPanels[VIEW_360] = new View360Panel(this);
			}
			mPanelsShown[VIEW_360] = true;
			mPanels[VIEW_360].show();
		});
	}

	private void hideView360() {
		getContext().runOnUiThread(() -> {
			if (mPanels[VIEW_360] != null) {
				mPanels[VIEW_360].hide();
			}
		});
	}

	/**
	 * Apply enables the panorama on the GL thread and re-runs the panorama check. Both buttons
	 * close the panel and log which choice was made.
	 */
	private void showConvertTo360() {
		getContext().runOnUiThread(() -> {
			if (mPanels[CONVERT_TO_360] == null) {
				mPanels[CONVERT_TO_360] = new ConvertTo360Panel(this);
			}
			mPanelsShown[CONVERT_TO_360] = true;
			((ConvertTo360Panel) mPanels[CONVERT_TO_360]).setOnClickListener(view -> {
				int id = view.getId();
				if (id == R.id.btnApply) {
					getContext().runOnGLThread(() -> {
						getContext().enablePanorama360();
						checkForPanorama();
					});
					mPanels[CONVERT_TO_360].hide();
					AnalyticsManager.logEvent(getContext(), TRAnalyticsEventCreator.createOpenAsPano360Event(getContext(), true));
				} else if (id == R.id.btnCancel) {
					mPanels[CONVERT_TO_360].hide();
					AnalyticsManager.logEvent(getContext(), TRAnalyticsEventCreator.createOpenAsPano360Event(getContext(), false));
				}
			});
			mPanels[CONVERT_TO_360].show();
		});
	}

	private void hideConvertTo360() {
		getContext().runOnUiThread(() -> {
			if (mPanels[CONVERT_TO_360] != null) {
				mPanels[CONVERT_TO_360].hide();
			}
		});
	}

	/**
	 * Lasso settings and the object-aware switch need a non-instant app with NeuralNetworks
	 * support.
	 */
	private boolean isSuitableApiAvailable() {
	    return !AppConfig.isInstantApp() && NeuralNetworks.isSuitableApiAvailable();
    }

	/**
	 * Shows or hides each main-bar button's label. Every child is expected to contain
	 * toolsMenuBtnText.
	 */
	public void setMenuNamesVisibility(boolean visible) {
		for (int i=0; i<mMenuButtons.getChildCount(); i++) {
			View btn = mMenuButtons.getChildAt(i);
			btn.findViewById(R.id.toolsMenuBtnText).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

    /**
     * Shows or hides the labels in the tool bar's first row; when nothing is inflated it does
     * nothing.
     */
    public void setToolNamesVisibility(boolean visible) {
        LinearLayout parentView = (LinearLayout) mToolsButtonsContainer.getChildAt(0);
		if (parentView == null) {
			return;
		}
        for (int i=0; i<parentView.getChildCount(); i++) {
            View btn = parentView.getChildAt(i);
            btn.findViewById(R.id.toolsMenuBtnText).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

	/**
	 * Fades the mode tip from its current alpha to 1 or 0 in 200 ms, so an interrupted fade
	 * continues from where it stopped.
	 */
	private void modeTipAnimation(boolean show) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator alpha = ObjectAnimator.ofFloat(
				mModeViewTip,
				"alpha",
				mModeViewTip.getAlpha(),
				show ? 1.0f : 0.0f);

		set.playTogether(alpha);
		set.setDuration(200);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {}
		});
		set.start();
	}

	/**
	 * Saves that a category's video hint was shown; other categories only commit.
	 */
	private void saveVideoHintPreferences(VideoHintMenu.Category category) {
		switch (category) {
			case OBJECTS:
				Settings.setBooleanPreference(getContext(), ToolsMenu.OBJECTS_VIDEO_HINT_WAS_SHOWN, true);
				break;
			case LINES:
				Settings.setBooleanPreference(getContext(), ToolsMenu.LINES_VIDEO_HINT_WAS_SHOWN, true);
				break;
			case MESHES:
				Settings.setBooleanPreference(getContext(), ToolsMenu.MESHES_VIDEO_HINT_WAS_SHOWN, true);
				break;
			case CLONE_STAMP:
				Settings.setBooleanPreference(getContext(), ToolsMenu.CLONE_STAMP_VIDEO_HINT_WAS_SHOWN, true);
				break;
			default:
				break;
		}
		Settings.commit();
	}

	/**
	 * Reads the flag that saveVideoHintPreferences writes; other categories count as not shown.
	 */
	private boolean isVideoHintWasShown(VideoHintMenu.Category category) {
		switch (category) {
			case OBJECTS:
				return Settings.getBooleanPreference(getContext(), ToolsMenu.OBJECTS_VIDEO_HINT_WAS_SHOWN, false);
			case LINES:
				return Settings.getBooleanPreference(getContext(), ToolsMenu.LINES_VIDEO_HINT_WAS_SHOWN, false);
			case MESHES:
				return Settings.getBooleanPreference(getContext(), ToolsMenu.MESHES_VIDEO_HINT_WAS_SHOWN, false);
			case CLONE_STAMP:
				return Settings.getBooleanPreference(getContext(), ToolsMenu.CLONE_STAMP_VIDEO_HINT_WAS_SHOWN, false);
			default:
				return false;
		}
	}

	/**
	 * Clears every onboarding flag and turns the undo dot back on, so all hints can appear again.
	 */
	public void resetOnboarding() {
		Settings.setBooleanPreference(getContext(), ToolsMenu.OBJECTS_VIDEO_HINT_WAS_SHOWN, false);
		Settings.setBooleanPreference(getContext(), ToolsMenu.LINES_VIDEO_HINT_WAS_SHOWN, false);
		Settings.setBooleanPreference(getContext(), ToolsMenu.MESHES_VIDEO_HINT_WAS_SHOWN, false);
		Settings.setBooleanPreference(getContext(), ToolsMenu.CLONE_STAMP_VIDEO_HINT_WAS_SHOWN, false);
		Settings.setBooleanPreference(getContext(), ToolsMenu.OBJECTS_HINT_WAS_SHOWN, false);
		Settings.setBooleanPreference(getContext(), ToolsMenu.CLONE_STAMP_HINT_WAS_SHOWN, false);
		Settings.setBooleanPreference(getContext(), ToolsMenu.QBBR_HINT_WAS_SHOWN, false);
		Settings.setUndoDotEnabled(getContext(), true);
		Settings.commit();
	}

    //onboarding
    private boolean shouldShowUndoDotAnimation() {
		// The undo dot onboarding is active while its preference is on (the default) and the
		// objects hint has been seen.
		return Settings.getUndoDotEnabled(getContext(), true) &&
			Settings.getBooleanPreference(getContext(), OBJECTS_HINT_WAS_SHOWN, false);
    }
    
    private void hideTooltip(AnimationEndListener al) {
    }

    /**
     * Makes the dot visible and pulses it from 1× to 2× and back, 1 s each way, without end. A
     * previous pulse is cancelled, so only one runs.
     */
    private void startUndoDotAnimation() {
    	mUndoDot.setAlpha(1f);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mUndoDot,
			PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2f),
			PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 2f));
		anim.setDuration(1000);
		anim.setRepeatCount(ValueAnimator.INFINITE);
		anim.setRepeatMode(ValueAnimator.REVERSE);
		if (mUndoDotAnimator != null) {
			mUndoDotAnimator.cancel();
		}
		mUndoDotAnimator = anim;
		anim.start();
    }

    
    /**
     * Touch area around mHideable in mainActivityLayout coordinates. calculateAutoHideArea sets it
     * once layout has run.
     */
    private Rect mAutoHideArea;
    /**
     * Pixels per dp, used by getScaledBrushSize.
     */
    private float mDisplayDensity;
    /**
     * Clone stamp mirroring mode (0–3 have icons in setMirroringIcon), reset to 0 each time clone
     * stamp opens.
     */
    private int mCloneStampMirroring;

    private ThreeFingersSwipeListener mThreeFingersSwipeListener;

    /**
     * Handles editor surface touches on the UI thread. A non-up event inside the area records its
     * pointer id, and the first id hides mHideable. Leaving the area or lifting removes the id,
     * and removing the last tracked id brings the control back; pointers never tracked do not.
     * Every event also feeds the three-finger detector: left undoes, right redoes, or a tip
     * appears when the cached flag says there is nothing to do.
     */
    public void onTouch(VulkanSurfaceView.TouchEvent touchEvent) {
		getContext().runOnUiThread(()-> {
			if (mAutoHideArea.contains((int) touchEvent.x, (int) touchEvent.y)
					&& touchEvent.action != MotionEvent.ACTION_UP && touchEvent.action != MotionEvent.ACTION_POINTER_UP) {
				if (mTouchEventSet.size() == 0) {
					setAdditionalButtonVisibility(mHideable, false);
				}
				mTouchEventSet.add(touchEvent.id);
			}
			else if (!mAutoHideArea.contains((int) touchEvent.x, (int)touchEvent.y)
					|| touchEvent.action == MotionEvent.ACTION_UP || touchEvent.action == MotionEvent.ACTION_POINTER_UP) {
				boolean restoreVisibility = mTouchEventSet.remove(touchEvent.id);
				if (mTouchEventSet.size() == 0 && restoreVisibility) {
					setAdditionalButtonVisibility(mHideable, true);
				}
			}

			mThreeFingersSwipeListener.onTouch(touchEvent, direction -> {
				if (direction == ThreeFingersSwipeListener.SwipeDirection.Left) {
					if(mLastUndo)
					{
						undo(false);
					}
					else
					{
						showTipMessage(getContext().getResources().getString(R.string.ios_there_is_nothing_to_44b1e5d));
					}
				}
				else if (direction == ThreeFingersSwipeListener.SwipeDirection.Right) {
					if(mLastRedo)
					{
						redo();
					}
					else
					{
						showTipMessage(getContext().getResources().getString(R.string.ios_there_is_nothing_to_cb0caac));
					}
				}
			});
		});
    }

    /**
     * Dispatches engine UI callbacks. Most return an empty value; KStartLookingForMeshesAnimation
     * answers 1 and KIsMergeAllLayers answers true. The helpers called here post their view
     * changes to the UI thread.
     */
    public PEAValue onPhotoEditorUserInterfaceAction(UAction action, PEAValue arg1, PEAValue arg2) {
    	SystemOperations.d("CORE onUserInterfaceAction: " + action);
		if (action == UAction.KProcessRetouchNeeded) {
			runRetouch();
		} else if (action ==  UAction.KNewWireIsSelected) {
			showLinesSlider();
		} else if (action == UAction.KAllowToOfferMeshesSearchOn360Pano) {
			if(arg1.getInt() == 1) {
				navigateForMeshesAnimation();
			}
		} else if (action == UAction.KPanoRotationStarted) {
			startPanoRotation();
		} else if(action == UAction.KPanoRotationEnded) {
			stopPanoRotation();
		} else if(action == UAction.KStartLookingForMeshesAnimation) {
			startLookingForMeshesAnimation();
			return new PEAValue(1);
		} else if(action == UAction.KHideMeshAnimation) {
			stopLookingForMeshesAnimation(arg1.getInt());
		} else if(action == UAction.KNewFenceIsSelected) {
			showMeshesSlider(arg1.getFloat());
			AnalyticsManager
					.logEvent(
							getContext(),
							TRAnalyticsEventCreator
									.createEditEvent(
											getContext(),
											mCurrentMenu,
											mCurrentEditTool,
											mRetouchMode,
											null));
		} else if(action == UAction.KShowCloneSourceOptions) {
			float [] coords = arg1.unpackFloats();
			// arg1 packs the x and y position; arg2 is the ordinal of ECloneMode.
			showCloneStampPanel(coords[0], coords[1], ECloneMode.values()[arg2.getInt()]);
		} else if(action == UAction.KCloneSourceWasSelectedAtPos) {
			float [] coords = arg1.unpackFloats();
			showCloneStampHintPanel(coords[0], coords[1]);
		} else if(action == UAction.KGestureUndo) {
			undo(false);
		} else if(action == UAction.KGestureRedo) {
			redo();
		} else if(action == UAction.KIsMergeAllLayers) {
			return new PEAValue(true);
		} else if(action == UAction.KAutoRetouchWillRun) {
			// Automatic line-search taps are not logged.
			UTapAction tapAction = UTapAction.fromInt(arg1.getInt());
			if (tapAction != UTapAction.KAutoLineSearch) {
				AnalyticsManager
						.logEvent(
								getContext(),
								TRAnalyticsEventCreator
										.createEditEvent(
												getContext(),
												mCurrentMenu,
												mCurrentEditTool,
												mRetouchMode,
												tapAction));
			}
		}
		return new PEAValue();
    }

    /**
     * Engine callbacks for the tool menus; menu 1 gets an empty answer straight away.
     * KGetFenceThickness is answered synchronously from the slider. Every other action runs later
     * on the UI thread, and the call returns an empty value at once. Inside, a negative
     * mCurrentMenu, meaning the main screen, drops the tool-specific actions.
     */
    @Override
    public PEAValue onMenuAction(final int menu, UAction action, PEAValue arg1, PEAValue arg2) {
    	if (menu == 1) {
    		return new PEAValue();
    	}
    	SystemOperations.d("CORE onMenuAction: " + action);
    	if(action == UAction.KGetFenceThickness) {
    		return new PEAValue (mSkbThickness.getValue());
    	}
		getContext().runOnUiThread(() -> {
			// Go and the switcher swap places. Hiding Go brings the switcher back only in objects
			// and lines.
			if (action == UAction.KShowGoButton) {
				mGoAlpha = 1;
				mModeSwitcherAlpha = 0;
				setAdditionalButtonVisibility(mModeSwitcher, false);
				setAdditionalButtonVisibility(mBtnGo, true);
			} else if (action == UAction.KHideGoButton) {
				mGoAlpha = 0;
				mModeSwitcherAlpha = 1;
				setAdditionalButtonVisibility(mBtnGo, false);
				if (mCurrentMenu == REMOVE_OBJECTS) {
					setAdditionalButtonVisibility(mModeSwitcher, true);
				} else if (mCurrentMenu == REMOVE_LINES) {
					setAdditionalButtonVisibility(mModeSwitcher, true);
				}
			} else if (action == UAction.KEnableSelectionEraser) {
				if (mCurrentMenu < 0) {
					return;
				}
				if (mCurrentMenu == REMOVE_OBJECTS ||
						mCurrentMenu == REMOVE_FENCE) {
					showEraserHideRestore();
				}
				enableButton(mBtnEraser);
			} else if (action == UAction.KDisableSelectionEraser) {
				if (mCurrentMenu < 0) {
					return;
				}
				disableButton(mBtnEraser);
			} else if (action == UAction.KEnableRevertoBrush) {
				if (mCurrentMenu < 0) {
					return;
				}
				if (mCurrentMenu == REMOVE_OBJECTS ||
						mCurrentMenu == REMOVE_FENCE) {
					showRestoreHideEraser();
				} else {
					enableButton(mBtnRestore);
				}
			} else if (action == UAction.KDisableRevertoBrush) {
				if (mCurrentMenu < 0) {
					return;
				}
				disableButton(mBtnRestore);
			} else if (action == UAction.KShowReapplyBrush) {
				if (mCurrentMenu < 0) {
					return;
				}
				showOrHideToolButton(mBtnReapply, true);
			} else if (action == UAction.KHideReapplyBrush) {
				if (mCurrentMenu < 0) {
					return;
				}
				showOrHideToolButton(mBtnReapply, false);
			} else if (action == UAction.KShowLinePopover) {
				if (mCurrentMenu < 0) {
					return;
				}
				if (mCurrentMenu == REMOVE_LINES) {
					showLinesSlider();
				} else if (mCurrentMenu == REMOVE_FENCE) {
					// Fence reuses the slider with the current REMOVE_LINES / tool 64 thickness.
					showMeshesSlider(getToolSettingsValue(REMOVE_LINES,
							64, ToolSettings.Type.Thickness).getCurrent());
				}
			} else if (action == UAction.KHideLinePopover) {
				if (mCurrentMenu < 0) {
					return;
				}
				setSeekBarVisible(false);
			}
		});
		return new PEAValue();
    }

	/**
	 * While a session loads, the engine's menu is replayed as a main-bar click on the UI thread,
	 * so openMenu runs its usual path. Only fence passes a Bundle, built with the isLoadingSession
	 * key that openMenu's fence branch looks for.
	 */
	@Override
	public void createMenu(final int menu) {
		super.createMenu(menu);
		if (PhotoEditor.isLoadingSession()) {
			if (menu == REMOVE_OBJECTS) {
				performUIAction(() -> clickViewWithId(R.id.btnObjects, null));
			} else if (menu == REMOVE_LINES) {
				performUIAction(() -> clickViewWithId(R.id.btnLines, null));
			} else if (menu == REMOVE_FENCE) {
				performUIAction(() -> clickViewWithId(R.id.btnFence, createParamsBundle(PhotoEditor.isLoadingSession())));
			} else if (menu == CLONE_STAMP) {
				performUIAction(() -> clickViewWithId(R.id.btnCloneStamp, null));
			}
		}
	}

    private Bundle createParamsBundle(final boolean isLoadingSession) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoadingSession", isLoadingSession);
        return bundle;
    }

	/**
	 * Current stored value of one tool setting for a menu and tool.
	 */
	private float getToolSettingsCurrValue(int category, int tool, ToolSettings.Type type) {
		return getContext().getToolSettings().getCurrentValue(category, tool, type);
	}

	/**
	 * Full setting with its min, max, default and current values.
	 */
	private ToolSettingsValue getToolSettingsValue(int category, int tool, ToolSettings.Type type) {
		return getContext().getToolSettings().getValue(category, tool, type);
	}

	public void showLinesSlider() {
		showLinesSlider(false);
	}

	/**
	 * Sets up the shared slider for line thickness from the REMOVE_LINES / tool 64 setting and
	 * sends that value to the engine. It becomes visible only at switcher index 0 or when forced.
	 * In that case disableButton runs after the enable inside setSeekBarVisible, so settings ends
	 * up disabled.
	 */
	public void showLinesSlider(boolean forceVisible) {
		getContext().runOnUiThread(() -> {
			mSkbThicknessName.setText(getContext().getResources().getString(R.string.ios_line_thickness_3a2f874));
			ToolSettingsValue thickness = getToolSettingsValue(REMOVE_LINES, 64, ToolSettings.Type.Thickness);
			mSkbThickness.setMin(thickness.getMin());
			mSkbThickness.setMax(thickness.getMax());
			mSkbThickness.setValue(thickness.getCurrent());
			PhotoEditor.postAction(PEAction.KSetWireThickness,
					new PEAValue(getToolSettingsCurrValue(REMOVE_LINES, 64, ToolSettings.Type.Thickness)));
			if (mModeSwitcher.getSelectedIndex() == 0 || forceVisible) {
				setSeekBarVisible(true);
				disableButton(mBtnSettings);
			}
		});
	}

	/**
	 * Relabels the same slider for selection accuracy, using the lines range and the
	 * engine-provided value, and always shows it. The engine receives the stored setting, not this
	 * value.
	 */
	public void showMeshesSlider(float value) {
		getContext().runOnUiThread(() -> {
			mSkbThicknessName.setText(getContext().getResources().getString(R.string.ios_selection_accuracy_66b2d91));
			ToolSettingsValue thickness = getToolSettingsValue(REMOVE_LINES, 64, ToolSettings.Type.Thickness);
			mSkbThickness.setMin(thickness.getMin());
			mSkbThickness.setMax(thickness.getMax());
			mSkbThickness.setValue(value);
			PhotoEditor.postAction(PEAction.KSetWireThickness,
					new PEAValue(getToolSettingsCurrValue(REMOVE_LINES, 64, ToolSettings.Type.Thickness)));
			setSeekBarVisible(true);
		});
	}

	/**
	 * Moves the slider to the stored default of the REMOVE_LINES / tool 64 thickness.
	 */
	private void resetThicknessToDefault() {
		ToolSettingsValue thickness = getToolSettingsValue(REMOVE_LINES, 64, ToolSettings.Type.Thickness);
		mSkbThickness.setValue(thickness.getDefault());
	}

	/**
	 * Fades the slider background and container together. The thumb view becomes visible when a
	 * fade-in starts and invisible when a fade-out ends, but only when an animation actually runs.
	 * In the lines menu, settings is enabled again.
	 */
	private void setSeekBarVisible(final boolean visible) {
		setAdditionalButtonVisibility(mGradientBG, visible);
		setAdditionalButtonVisibility(mSkbContainer, visible, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				if (visible) {
					mSkbThickness.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!visible) {
					mSkbThickness.setVisibility(View.INVISIBLE);
				}
			}
		});
		if (mCurrentMenu == REMOVE_LINES) {
			enableButton(mBtnSettings);
		}
	}

	/**
	 * Without a selection, selects tool 16 and puts the meshes panel in navigate state. The panel
	 * opens now unless the video hint is flagged shown, in which case it opens when that hint
	 * hides.
	 */
	public void navigateForMeshesAnimation() {
		if (PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getInt() == 0.0) {
			setEditTool(16);
			getContext().runOnUiThread(() -> {
				mMeshesState = MeshesMenu.MeshesState.KNavigate;
				if (!mPanelsShown[VIDEO_HINT_PANEL]) {
					showMeshesPanel();
				}
			});
		}
	}

	/**
	 * Switches the meshes panel to its searching state, with the same deferral behind the video
	 * hint.
	 */
	public void startLookingForMeshesAnimation() {
		getContext().runOnUiThread(() -> {
			mMeshesState = MeshesMenu.MeshesState.KSearchMeshes;
			if (!mPanelsShown[VIDEO_HINT_PANEL]) {
				showMeshesPanel();
			}
		});
	}

	/**
	 * A result of 0 keeps the search going; 1 and -1 both mark it complete, and other values leave
	 * the state unchanged. The panel is refreshed only if it already exists.
	 */
	public void stopLookingForMeshesAnimation(int result) {
		getContext().runOnUiThread(() -> {
			if (result == 0) {
				mMeshesState = MeshesMenu.MeshesState.KKeepSearching;
			} else if (result == 1) {
				mMeshesState = MeshesMenu.MeshesState.KSearchingComplete;
			} else if (result == -1) {
				mMeshesState = MeshesMenu.MeshesState.KSearchingComplete;
			}
			if (mPanels[MESHES_PANEL] != null) {
				showMeshesPanel();
			}
		});
	}

	/**
	 * Pano rotation state is recorded in every menu but shown only in fence.
	 */
	public void startPanoRotation() {
		getContext().runOnUiThread(() -> {
			mMeshesState = MeshesMenu.MeshesState.KStartPanoRotation;
			if (mCurrentMenu == REMOVE_FENCE) {
				showMeshesPanel();
			}
		});
	}

	/**
	 * When rotation ends, the state moves to search-here, shown only in fence.
	 */
	public void stopPanoRotation() {
		getContext().runOnUiThread(() -> {
			mMeshesState = MeshesMenu.MeshesState.KSearchHere;
			if (mCurrentMenu == REMOVE_FENCE) {
				showMeshesPanel();
			}
		});
	}

	/**
	 * Converts a stored brush size to engine units as half the size times the density; for
	 * example, 40 at density 2.0 gives 40.
	 */
	private float getScaledBrushSize(float size) {
		return size / 2.0f * mDisplayDensity;
	}

    /**
     * Slot count for mPanels and mPanelsShown; panel indices run from 0 to 16.
     */
    protected static final int PANELS_COUNT = 17;
    protected static final int PARAMS_PANEL_DELAY = 100;
    protected static final int EXPORT_PANEL = 0;
    protected static final int BRUSH_SIMPLE_PARAMS_PANEL = 1;
    protected static final int BRUSH_COMPLEX_PARAMS_PANEL = 2;
    protected static final int THICKNESS_PARAMS_PANEL = 3;
    protected static final int MIRRORING_PARAMS_PANEL = 4;
    /**
     * Menu ids share numbers with panel indices (REMOVE_OBJECTS and THICKNESS_PARAMS_PANEL are
     * both 3, REMOVE_FENCE and MIRRORING_PARAMS_PANEL 4, CLONE_STAMP and VIEW_360 6). Menu ids are
     * compared only with menu values and are not used to index the panel arrays.
     */
    protected static final int REMOVE_OBJECTS = 3;
	protected static final int REMOVE_FENCE = 4;
	protected static final int REMOVE_LINES = 23;
	protected static final int REVERT_TO_ORIGINAL = 5;
	protected static final int CLONE_STAMP = 6;
	protected static final int VIEW_360 = 6;
	protected static final int CONVERT_TO_360 = 7;
	protected static final int TIPS_PANEL = 8;
    protected static final int VIDEO_HINT_PANEL = 9;
    protected static final int MESHES_PANEL = 10;
    protected static final int CLONE_STAMP_PANEL = 11;
    protected static final int OBJECTS_HINT_PANEL = 12;
    protected static final int CLONE_STAMP_HINT_PANEL = 13;
    protected static final int INCLUDE_SELECTION_PANEL = 14;
    protected static final int LASSO_PARAMS_PANEL = 15;
    protected static final int QBBR_HINT_PANEL = 16;

    /**
     * Preference keys for the one-time hints; resetOnboarding clears every one of them.
     */
    public static final String MESHES_VIDEO_HINT_WAS_SHOWN = "MeshesVideoHintWasShown";
    public static final String OBJECTS_VIDEO_HINT_WAS_SHOWN = "ObjectsVideoHintWasShown";
    public static final String CLONE_STAMP_VIDEO_HINT_WAS_SHOWN = "CloneStampVideoHintWasShown";
    public static final String LINES_VIDEO_HINT_WAS_SHOWN = "LinesVideoHintWasShown";

    public static final String CLONE_STAMP_HINT_WAS_SHOWN = "CloneStampHintWasShown";
    public static final String OBJECTS_HINT_WAS_SHOWN = "ObjectsHintWasShown";
	public static final String QBBR_HINT_WAS_SHOWN = "QBBRHintWasShown";

    private static final int MODE_TIP_TIMEOUT = 1000;
    /**
     * Engine retouch mode, set only by switchRetouchMode to 0 or 2.
     */
    private int mRetouchMode;
    protected View mModeViewTip;
    protected ModeSwitcher mModeSwitcher;
    private int mModeSwitcherAlpha;
    private View mHideable;
    private View mGradientBG;
    private View mSkbContainer;
    private NegativeFloatSeekBar mSkbThickness;
    private TextView mSkbThicknessName;
    private ViewGroup mToolsButtonsContainer;
    private String mZoom;
    protected ViewGroup mMenuButtons;
    protected View mToolButtons;
    protected View mBottomButtons;
    protected ViewGroup mTopPanel;
    protected ViewGroup mTopPanelButtons;
    protected View mBtnBack;
    protected View mBtnHome;
    protected View mBtnExport;
    protected View mBtnGo;
    protected View mBtnBrush;
    protected View mBtnLasso;
    protected View mBtnEraser;
    protected View mBtnRestore;
    protected View mBtnReapply;
    protected View mBtnSettings;
    protected View mBtnStamp;
    protected View mBtnCSMirroring;
    protected View mBtnMarkLine;
    protected View mBtnMarkSegment;
    protected View mBtnThicknessThin;
    protected View mBtnThicknessMedium;
    protected View mBtnThicknessThick;
    protected View mBottomPanel;
    protected View mTopPanelBlocker;
    protected View mBottomPanelBlocker;
    protected View mTooltip;
    protected MenuPanel[] mPanels;
    protected boolean[] mPanelsShown;
    protected ArrayMap<Integer, Boolean> mButtonState;
    protected long mLastClickedTime;
    protected View mLastClickedView;
    private int mCurrentEditTool;
    /**
     * Tool that was active before the last setEditTool; the thickness panel falls back to it for
     * non-line tools.
     */
    private int mPreviousEditTool;
    private int mGoAlpha;
    protected View mBtnOriginal;
    protected View mBtnUndo;
	protected View mBtnRedo;
	private View mUndoDot;
	private ObjectAnimator mUndoDotAnimator;
	/**
	 * Cached result of PhotoEditor.isPanoramaImage, cleared when a new image is picked.
	 */
	private boolean mIsPanorama;

	/**
	 * Last undo availability, set by restoreUI or setUndoRedoEnabled and read for rotation and
	 * swipes.
	 */
	private boolean mLastUndo;
	private boolean mLastRedo;
}
