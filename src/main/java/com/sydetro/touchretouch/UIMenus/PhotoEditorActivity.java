/*
 * Links the photo editor engine's callbacks to the app's main tool menu. The menu is picked by
 * device type and held in mMainToolMenu. Progress, zoom, undo/redo, drawing, configuration and
 * save events are passed to it when it exists, and progress and zoom updates are posted to the UI
 * thread. A pending flag lets a menu-state restore asked for before the main menu exists be
 * applied to the next attached menu. A volatile flag can skip the effects preprocess until the
 * next active-menu change.
 */
package com.sydetro.touchretouch.UIMenus;

import android.content.res.Configuration;
import android.os.Bundle;

import com.sydetro.photoeditor.ExportedImageInfo;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.Settings;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.ProgressType;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch.MainActivity;

public abstract class PhotoEditorActivity extends com.sydetro.photoeditor.ui.PhotoEditorActivity
	implements ICreateMainToolMenu
{
	/**
	 * Set by createMainToolMenu or when a MainToolMenu is attached, and cleared by detachMenu; it
	 * may be null, which is why most forwarders check it first.
	 */
	protected MainToolMenu mMainToolMenu;
	/**
	 * Device type read once in onCreate and returned to the engine by
	 * onPhotoEditorDeviceTypeRequested.
	 */
	private int m_device;

	public void restoreMenuState()
	{
		// With no main menu yet, the request is stored in mRestoreMenuState and attachMenu applies
		// it to the next non-main menu; otherwise it is handled at once.
		if (getMainToolMenu() == null)
			mRestoreMenuState = true;
		else
			getMainToolMenu().restoreMenuState();
	}

	@Override
	protected void attachMenu(com.sydetro.photoeditor.ui.UIMenu _menu)
	{
		// A MainToolMenu only replaces the reference. Any other menu is announced to the current
		// main menu and uses up a pending restore request; the flag is cleared so only one menu
		// restores.
		if (_menu instanceof MainToolMenu)
			mMainToolMenu = (MainToolMenu)_menu;
		else
		{
			if (mMainToolMenu != null)
				mMainToolMenu.onToolMenuAttached(_menu);

			if (mRestoreMenuState)
			{
				_menu.restoreMenuState();
				mRestoreMenuState = false;
			}
		}
	}

	@Override
	protected void detachMenu(com.sydetro.photoeditor.ui.UIMenu _menu)
	{
		if (_menu == null)
			return;

		// The identity check clears the field only for the current main menu, so detaching an
		// older one after a newer one attached keeps the newer reference.
		if (_menu instanceof MainToolMenu && mMainToolMenu == _menu)
			mMainToolMenu = null;
	}

	public final MainToolMenu getMainToolMenu()
	{
		return mMainToolMenu;
	}

	@Override
	public void createMainToolMenu()
	{
		// Builds a menu only once. The activity must be a MainActivity because of the casts. A
		// device type matching none of the three constants leaves the field null.
		if (mMainToolMenu == null)
		{
			// 2 - tablet, 1 - phablet, 0 - smartphone
			if (Device.getRealType(this) == Device.TABLET)
			{
				mMainToolMenu = new com.sydetro.touchretouch.UIMenus.Tablets.ToolsMenu(this, ((MainActivity)PhotoEditorActivity.this).getMainToolMenuRoot());
			}
			else if (Device.getRealType(this) == Device.PHABLET)
			{
				mMainToolMenu = new com.sydetro.touchretouch.UIMenus.Phablets.ToolsMenu(this, ((MainActivity)PhotoEditorActivity.this).getMainToolMenuRoot());
			}
			else if (Device.getRealType(this) == Device.PHONE)
			{
				mMainToolMenu = new com.sydetro.touchretouch.UIMenus.ToolsMenu(this, ((MainActivity)PhotoEditorActivity.this).getMainToolMenuRoot());
			}

			// Runs only after a new menu has been built in this branch.
			PhotoEditor.updateCurrentToolJavaMenu();
		}
	}

	@Override
	public void setUndoRedoEnabled(boolean _undoEnabled, boolean _redoEnabled)
	{
		com.sydetro.photoeditor.ui.UIMenu menu = getMainToolMenu();
		if (menu != null)
			menu.setUndoRedoEnabled(_undoEnabled, _redoEnabled);
	}

	@Override
	public synchronized void showProgress(final ProgressType _type)
	{
		// Callers may be on any thread; the menu update and lockScreen run on the UI thread and
		// are paired with unlockScreen in hideProgress.
		runOnUiThread(() ->
		{
			com.sydetro.photoeditor.ui.UIMenu menu = getMainToolMenu();
			if (menu != null)
				menu.showToolProgress(_type);
			lockScreen();
		});
	}

	@Override
	public synchronized void hideProgress()
	{
		runOnUiThread(() ->
		{
			com.sydetro.photoeditor.ui.UIMenu menu = getMainToolMenu();
			if (menu != null)
				menu.hideToolProgress();
			unlockScreen();
		});
	}

	@Override
	public synchronized void notifyProgress(final float percents)
	{
		runOnUiThread(() ->
		{
			com.sydetro.photoeditor.ui.UIMenu menu = getMainToolMenu();
			if (menu != null)
				menu.notifyToolProgress(percents);
		});

		// Logged on the calling thread, not the UI thread, e.g. "Progress 42.5 %".
		SystemOperations.d("Progress " + percents + " %");
	}

	public abstract void lockScreen();
	public abstract void unlockScreen();

	@Override
	public synchronized void showZoomValue(final int percents)
	{
		runOnUiThread(() ->
		{
			com.sydetro.photoeditor.ui.UIMenu menu = getMainToolMenu();
			if (menu != null)
				menu.showZoomValue(percents);
		});
	}

	/**
	 * Volatile so the background preprocess check and the UI thread see the same value; it is
	 * reset on the next active-menu change.
	 */
	private volatile boolean mSuppressPreprocess;

	protected synchronized void setSuppressPreprocess(boolean _suppressPreprocess)
	{
		mSuppressPreprocess = _suppressPreprocess;
	}

	protected synchronized boolean isPreprocessSuppressed()
	{
		return mSuppressPreprocess;
	}

	protected void startEffectsPreprocess()
	{
		if (isPreprocessSuppressed())
			return;

		// A new background thread posts the preprocess action through postActionSynchronized and
		// logs before and after it, leaving the caller's thread free.
		new Thread()
		{
			@Override
			public void run()
			{
				SystemOperations.d("startEffectsPreprocess");
				PhotoEditor.postActionSynchronized(PEAction.KStartEffectsPreprocess);
				SystemOperations.d("preprocessComplete");
			}
		}.start();
	}

	@Override
	public void onPhotoEditorActiveMenuChanging(int _prevMenu, int _nextMenu)
	{
		if (mMainToolMenu != null)
			mMainToolMenu.onActiveMenuChanging(_prevMenu, _nextMenu);
	}

	@Override
	public void onPhotoEditorActiveMenuChanged(int _activeMenu)
	{
		if (mMainToolMenu != null)
			mMainToolMenu.onActiveMenuChanged(_activeMenu);

		// Suppression is one-shot: it lasts only until the active menu changes.
		if (isPreprocessSuppressed())
		{
			setSuppressPreprocess(false);
		}
	}

	@Override
	public void onPhotoEditorApplyChangesFinished()
	{

	}

	@Override
	public void onPhotoEditorStartsUserDrawing()
	{
		getMainToolMenu().onStartDrawing();
	}

	@Override
	public void onPhotoEditorEndsUserDrawing()
	{
		getMainToolMenu().onFinishDrawing();
	}

	/**
	 * Pending restore request set by restoreMenuState and consumed in attachMenu.
	 */
	private boolean mRestoreMenuState;

	@Override
	public int onPhotoEditorDeviceTypeRequested()
	{
		return m_device;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		m_device = Device.getRealType(this);

		// Brush values are set up once the activity is created, after the device type is cached.
		BrushParams.initBrushValues(this);
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// The main menu is told both before and after the superclass handles the change.
		if (mMainToolMenu != null)
			mMainToolMenu.onConfigurationGoingToChange(_newConfig);
		super.onConfigurationChanged(_newConfig);
		if (mMainToolMenu != null)
			mMainToolMenu.onConfigurationChanged(_newConfig);
	}

	@Override
	protected void notifyImageSaved(ExportedImageInfo _info)
	{
		super.notifyImageSaved(_info);

		runOnUiThread(() ->
		{
			// The count is read with a default of 0 and written back only while the new value is
			// at most 4, so it stops at 4: a stored 4 becomes 5, is not written, and stays 4.
			int saved = Settings.getSavedImagesCount(PhotoEditorActivity.this, 0);
			saved++;
			if (saved <= 4)
			{
				Settings.setSavedImagesCount(PhotoEditorActivity.this, saved);
				Settings.commit();
			}

			if (mMainToolMenu != null)
				mMainToolMenu.notifyImageSaved(_info);
		});
	}


	@Override
	public void onWriteToSDCardPermissionAllowed()
	{
		if (mMainToolMenu != null)
			mMainToolMenu.onWriteToSDCardPermissionAllowed();
	}
}
