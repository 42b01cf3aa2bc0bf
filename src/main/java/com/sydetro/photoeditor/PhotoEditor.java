package com.sydetro.photoeditor;

import android.graphics.Bitmap;

import com.sydetro.photoeditor.enums.FingerMoveHint;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.PENoGLAction;
import com.sydetro.photoeditor.enums.PEPostAction;
import com.sydetro.photoeditor.enums.PEQuery;
import com.sydetro.photoeditor.enums.PESyncedAction;
import com.sydetro.photoeditor.enums.PEValue;
import com.sydetro.photoeditor.enums.UAction;
import com.sydetro.photoeditor.utils.Device;

/**
 * Static facade over the native editor. JNIWrapper holds the native entry points, and the private
 * static callbacks below are called from native code and forward to the single sListener. All
 * state is static, so there is one editor per process.
 */
public class PhotoEditor {
	/**
	 * Set only through setListener, which rejects null. Callbacks dereference it without a check,
	 * so any callback before the first setListener or init throws NullPointerException.
	 */
	private static Listener sListener;
	/**
	 * Becomes true only after native init returns, and nothing resets it.
	 */
	private static boolean sInitialized = false;
	
	//	Callbacks
	public interface ToolMenu {
		void createMenu(int menuId);
		void refreshButtonsValue(int menuId);
		PEAValue onMenuAction(int menuId, UAction actionId, PEAValue params, PEAValue moreParams);

		/**
		 * Native code passes action ids as ints; this converts with UAction.fromInt and forwards
		 * to the enum overload.
		 */
		default PEAValue onMenuAction(int menuId, int actionId, PEAValue params, PEAValue moreParams) {
			return onMenuAction(menuId, UAction.fromInt(actionId), params, moreParams);
		}
	}
	
	public interface Listener {
		/**
		 * Request to redraw has occurred.
		 */
		default void onPhotoEditorRedrawOccurred() {
		}
		
		default void onPhotoEditorUndoRedoChanged(boolean isUndoEnabled, boolean isRedoEnabled) {
		}
		
		default void onPhotoEditorZoomChanged(int zoomTextParam) {
		}
		
		PEAValue onPhotoEditorAction(UAction actionId, PEAValue params, PEAValue moreParams);
		
		default void onPhotoEditorActiveMenuChanging(int oldMenuId, int newMenuId) {
		}
		
		default void onPhotoEditorActiveMenuChanged(int newMenuId) {
		}
		
		default void onPhotoEditorStartsUserDrawing() {
		}
		
		default void onPhotoEditorEndsUserDrawing() {
		}
		
		default void onPhotoEditorApplyChangesFinished() {
		}
		
		/**
		 * Requests device type.
		 */
		int onPhotoEditorDeviceTypeRequested();
		
		/**
		 * Requests platform-specific localized string.
		 */
		@SuppressWarnings("SameParameterValue")
		String onPhotoEditorResourceStringNeeded(String resourceName);
		/**
		 * Requests platform-specific image in bitmap.
		 */
		@SuppressWarnings("SameParameterValue")
		Bitmap onPhotoEditorResourceImageNeeded(String resourceName, boolean inDefaultDensity);
		/**
		 * Requests platform-specific image in integer array.
		 */
		@Deprecated
		@SuppressWarnings("SameParameterValue")
		int[] onPhotoEditorResourcePixelsNeeded(String resourceName, boolean inSystemDensity);
		
		/**
		 * Requests to have a certain device storage for user needs.
		 * @param maximumSize maximum space which can be used by photoeditor.
		 * @return true if there is enough free space for the maximumSize, false if not.
		 */
		boolean onPhotoEditorRequiresFreeSpace(int maximumSize);
		
		/**
		 * Requests last session id.
		 */
		int onPhotoEditorRequiresLastSessionId();
		
		/**
		 * Handles process of resetting parameters.
		 */
		default void onPhotoEditorResetsParameters() {
		};
		
		/**
		 * Pairs a non-GL action with an optional GL action; gLActionId is null when native code
		 * passed the KNoAction id.
		 */
		void onPhotoEditorPerformsActionInBackground(PENoGLAction noGLActionId, PEAValue actionParams,
				PEAValue actionMoreParams, PESyncedAction gLActionId, PEAValue actionGLParams,
				PEAValue actionGLMoreParams);
		
		/**
		 * Pairs a GL action with an optional second action; noGLActionId is null when native code
		 * passed the KNoAction id.
		 */
		void onPhotoEditorPerformsGLActionInBackground(PESyncedAction gLActionId, PEAValue actionParams,
				PEAValue actionMoreParams, PESyncedAction noGLActionId, PEAValue actionNoGLParams,
				PEAValue actionNoGLMoreParams);
		
		ToolMenu onPhotoEditorToolMenuNeeded(int menuId);
		
		default void updateCurrentSessionThumbnail() {
		}
	}
	
	//	This is a wrapper for JNI functions.
	private static class JNIWrapper {
		/**
		 * Native methods are bound by class, name and parameter types, so these declarations must
		 * keep matching the native side.
		 */
		public static native void init(int drawTextureMinWidth, int drawTextureMinHeight,
										int drawTextureMaxWidth, float texturingThreshold,
										int maxImageWidth, int maxImageHeight,
										float drawDpiScale);
		public static native void setDisplaySize(int width, int height);
		public static native void setMargins(int left, int top, int right, int bottom);
		public static native void setImageMargins(int left, int top, int right, int bottom);
		public static native void setUIValue(int valueId, PEAValue value);
		public static native void setShowOriginalPos(float x, float y);
		public static native void setFitImageRect(int x0, int y0, int x1, int y1);
		public static native void onTouch(float x, float y, int state, int ptrId, double scroll);
		public static native void onDraw(boolean forced, double scroll);
		public static native void switchToMenu(int menuId, boolean selected);
		public static native int getActiveMenu();
		public static native void updateCurrentToolJavaMenu();
		public static native void setFingerHintType(int hintType);
		public static native void postAction(int actionId, PEAValue params, PEAValue moreParams);
		public static native void postActionSynchronized(int actionId, PEAValue params, PEAValue moreParams);
		public static native void doActionNonGL(int actionId, PEAValue params, PEAValue moreParams);
		public static native PEAValue getUIValue(int queryId, PEAValue params, PEAValue moreParams);
		public static native boolean isPanoramaImage();
		public static native Bitmap tryToGetCurrentImageThumbnail(int width, int height, boolean atScale);
		public static native Bitmap getCurrentImageThumbnail(int whiteWidth, int whiteHeight, boolean useDisplayWhite);
		public static native void setNeedsRedraw();
		public static native void removeLastSession();
		public static native void onStartOpeningNewImage();
		public static native boolean isLoadingSession();
		public static native float getDisplayScale();
		public static native boolean isImageTransparent();
		public static native int getSlicesPoolSize();
	}
	
	//	Callback functions
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static void notifyRedrawOccurred() {
		// Callbacks marked as called from JNI are looked up from native code by name and
		// signature, so renaming them or changing their parameters breaks those calls even though
		// Java never calls them.
		sListener.onPhotoEditorRedrawOccurred();
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static void setUndoRedoEnabled(boolean isUndoEnabled, boolean isRedoEnabled) {
		sListener.onPhotoEditorUndoRedoChanged(isUndoEnabled, isRedoEnabled);
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static void showZoomInfo(int zoomTextParam) {
		sListener.onPhotoEditorZoomChanged(zoomTextParam);
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static PEAValue onAction(int actionId, PEAValue params, PEAValue moreParams) {
		// The int is converted with UAction.fromInt before reaching the listener.
		return sListener.onPhotoEditorAction(UAction.fromInt(actionId), params, moreParams);
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static void onActiveMenuChanging(int oldMenuId, int newMenuId) {
		sListener.onPhotoEditorActiveMenuChanging(oldMenuId, newMenuId);
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static void onActiveMenuChanged(int newMenuId) {
		sListener.onPhotoEditorActiveMenuChanged(newMenuId);
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static void onApplyChangesFinished() {
		sListener.onPhotoEditorApplyChangesFinished();
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static int getDeviceType() {
		int deviceType = sListener.onPhotoEditorDeviceTypeRequested();
		// Only 0, 1 and 2 are accepted. Any other value throws a RuntimeException back to the
		// calling native code.
		if (deviceType < Device.PHONE || deviceType > Device.TABLET) {
			throw new RuntimeException("Device type should be between Device.PHONE and " +
											   "Device.TABLET.");
		}
		return deviceType;
	}

	@SuppressWarnings("unused" /* called from JNI */)
	private static String getResourceString(String resourceName) {
		return sListener.onPhotoEditorResourceStringNeeded(resourceName);
	}

	@SuppressWarnings("unused" /* called from JNI */)
	private static Bitmap getResourceBitmap(String resourceName, boolean inDefaultDensity) {
		return sListener.onPhotoEditorResourceImageNeeded(resourceName, inDefaultDensity);
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	@Deprecated
	private static int[] getResourceBitmapPixels(String resourceName, boolean inSystemDensity) {
		return sListener.onPhotoEditorResourcePixelsNeeded(resourceName, inSystemDensity);
	}

	@SuppressWarnings("unused" /* called from JNI */)
	private static boolean checkForFreeSpace(int maximumSize) {
		return sListener.onPhotoEditorRequiresFreeSpace(maximumSize);
	}

	@SuppressWarnings("unused" /* called from JNI */)
	private static void onResetParameters() {
		sListener.onPhotoEditorResetsParameters();
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static int getLastSessionId() {
		return sListener.onPhotoEditorRequiresLastSessionId();
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static void onStartDrawing() {
		sListener.onPhotoEditorStartsUserDrawing();
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static void onFinishDrawing() {
		sListener.onPhotoEditorEndsUserDrawing();
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static void performActionInBackground(int noGLActionId, PEAValue actionParams,
												  PEAValue actionMoreParams, int glActionId,
												  PEAValue actionGLParams, PEAValue actionGLMoreParams) {
		PESyncedAction glActionEnum;
		// Native code signals that there is no GL part with the id of PEAction.KNoAction. It is
		// mapped to null instead of being passed to fromInt.
		if (glActionId == PEAction.KNoAction.getId()) {
			glActionEnum = null;
		} else {
			glActionEnum = PESyncedAction.fromInt(glActionId);
		}
		sListener.onPhotoEditorPerformsActionInBackground(
				PENoGLAction.fromInt(noGLActionId), actionParams, actionMoreParams,
				glActionEnum, actionGLParams, actionGLMoreParams
		);
	}

	@SuppressWarnings("unused" /* called from JNI */)
	private static void performGLActionInBackground(int glActionId, PEAValue actionParams,
													PEAValue actionMoreParams,
													int noGLActionId, PEAValue actionNoGLParams,
													PEAValue actionNoGLMoreParams) {
		PESyncedAction noGLActionEnum;
		// The same sentinel marks an absent second action; the GL id itself is always converted.
		if (noGLActionId == PEAction.KNoAction.getId()) {
			noGLActionEnum = null;
		} else {
			noGLActionEnum = PESyncedAction.fromInt(noGLActionId);
		}
		sListener.onPhotoEditorPerformsGLActionInBackground(
				PESyncedAction.fromInt(glActionId), actionParams, actionMoreParams,
				noGLActionEnum, actionNoGLParams, actionNoGLMoreParams
		);
	}

	@SuppressWarnings("unused" /* called from JNI */)
	private static ToolMenu getToolMenu(int menuId) {
		return sListener.onPhotoEditorToolMenuNeeded(menuId);
	}
	
	@SuppressWarnings("unused" /* called from JNI */)
	private static void updateCurrentSessionThumbnail() {
		sListener.updateCurrentSessionThumbnail();
	}
	
	private static void checkInitialized() {
		// Every public method that reaches native code calls this first, so use before init fails
		// in Java instead of in native code.
		if (!sInitialized) {
			throw new RuntimeException("PhotoEditor is not initialized");
		}
	}
	
	/**
	 * Used to initialize PhotoEditor.
	 */
	public static void init(Listener listener,
							int drawTextureMinWidth, int drawTextureMinHeight,
							int drawTextureMaxWidth, float texturingThreshold,
							int maxImageWidth, int maxImageHeight,
							float drawDpiScale) {
		// A second init throws; once initialized, the editor cannot be initialized again.
		if (sInitialized) {
			throw new RuntimeException("PhotoEditor is already initialized.");
		}

		// The listener is set before native init so that callbacks made during native init find
		// it. A null listener throws here, before any native call.
		setListener(listener);
		
		JNIWrapper.init(drawTextureMinWidth, drawTextureMinHeight,
					drawTextureMaxWidth, texturingThreshold,
					maxImageWidth, maxImageHeight,
					drawDpiScale);
		// Set only after native init returns; if native init throws, the flag stays false and init
		// can be attempted again.
		sInitialized = true;
	}

	/**
	 * Used to set listener callback to listen to PhotoEditor events and request platform-specific
	 * resources.
	 *
	 * @param listener listener to the events of PhotoEditor. cannot be null.
	 */
	public static void setListener(Listener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Listener cannot be null.");
		}
		// No initialization check: this may be called before or after init and replaces the
		// listener for all later callbacks.
		PhotoEditor.sListener = listener;
	}

	/**
	 * Update current Java tool menu.
	 */
	public static void updateCurrentToolJavaMenu() {
		checkInitialized();
		JNIWrapper.updateCurrentToolJavaMenu();
	}
	
	public static boolean isInitialized() {
		return sInitialized;
	}
	
	/**
	 * Set the size of the display.
	 */
	public static void setDisplaySize(int width, int height) {
		checkInitialized();
		JNIWrapper.setDisplaySize(width, height);
	}
	
	/**
	 * Set available drawing area bounds: distance from each side of screen.
	 */
	public static void setMargins(int left, int top, int right, int bottom) {
		checkInitialized();
		JNIWrapper.setMargins(left, top, right, bottom);
	}
	
	/**
	 * Set image margins: additional parts near image.
	 */
	public static void setImageMargins(int left, int top, int right, int bottom) {
		checkInitialized();
		JNIWrapper.setImageMargins(left, top, right, bottom);
	}
	
	/**
	 * Sets a value to the specific place in the system.
	 */
	public static void setUIValue(PEValue valueId, PEAValue value) {
		checkInitialized();
		// Enums cross JNI as their getId() values, not their ordinals.
		JNIWrapper.setUIValue(valueId.getId(), value);
	}
	
	public static void setUIValue(PEValue valueId) {
		// An empty KEmpty value is passed instead of null, so native code always receives an
		// object.
		setUIValue(valueId, new PEAValue());
	}
	
	/**
	 * Set coordinates for Show Original drawing.
	 */
	public static void setShowOriginalPos(float x, float y) {
		checkInitialized();
		JNIWrapper.setShowOriginalPos(x, y);
	}
	
	/**
	 * Sets the rectangle to draw (fit into) the processed image.
	 * x0 and y0 show the coordinates of the left-top vertice of the rectangle.
	 * x1 and y1 show the coordinates of the right-bottom vertice.
	 */
	public static void setFitImageRect(int x0, int y0, int x1, int y1) {
		checkInitialized();
		JNIWrapper.setFitImageRect(x0, y0, x1, y1);
	}
	
	/**
	 * Handle touch/mouse down or up or move events.
	 * x and y are screen coordinates.
	 * eventType corresponds to Android event types.
	 * pointerId is Android pointer ID.
	 */
	public static void onTouch(float x, float y, int eventType, int pointerId,
					   double scrollPosition) {
		checkInitialized();
		JNIWrapper.onTouch(x, y, eventType, pointerId, scrollPosition);
	}
	
	/**
	 * Handle onDraw view event.
	 */
	public static void onDraw(boolean forceDraw, double scrollPosition) {
		checkInitialized();
		JNIWrapper.onDraw(forceDraw, scrollPosition);
	}
	
	/**
	 * Function used to switch to specific menu.
	 *
	 * @param menuId ID of menu to switch to
	 */
	public static void switchToMenu(int menuId, boolean show) {
		checkInitialized();
		JNIWrapper.switchToMenu(menuId, show);
	}
	
	/**
	 * @return ID of the active menu (the one currently displayed on the screen)
	 */
	public static int getActiveMenu() {
		checkInitialized();
		return JNIWrapper.getActiveMenu();
	}
	
	/**
	 * Sets the type of finger move hint.
	 *
	 * @param hintType - type of hint to be done.
	 */
	public static void setFingerHintType(FingerMoveHint hintType) {
		checkInitialized();
		JNIWrapper.setFingerHintType(hintType.getId());
	}
	
	/**
	 * Post synchronized action with no parameters.
	 */
	public static void postActionSynchronized(PESyncedAction actionId) {
		// Absent parameters are filled with fresh KEmpty values, never null.
		PhotoEditor.postActionSynchronized(actionId, new PEAValue(), new PEAValue());
	}
	
	/**
	 * Post synchronized action with primary parameter.
	 */
	public static void postActionSynchronized(PESyncedAction actionId, PEAValue params) {
		PhotoEditor.postActionSynchronized(actionId, params, new PEAValue());
	}
	
	/*
	 * Post synchronized (GL) action.
	 */
	public static void postActionSynchronized(PESyncedAction actionId, PEAValue params,
											  PEAValue moreParams) {
		checkInitialized();
		// Only PESyncedAction ids reach postActionSynchronized; PEPostAction ids go to postAction
		// and PENoGLAction ids to doActionNonGL, so the enum type selects the native entry point.
		JNIWrapper.postActionSynchronized(actionId.getId(), params, moreParams);
	}
	
	/**
	 * Post action (non-GL) with no parameters.
	 */
	public static void postAction(PEPostAction actionId) {
		PhotoEditor.postAction(actionId, new PEAValue(), new PEAValue());
	}
	
	/**
	 * Post action (non-GL) with primary parameter.
	 */
	public static void postAction(PEPostAction actionId, PEAValue params) {
		PhotoEditor.postAction(actionId, params, new PEAValue());
	}

	public static void postAction(PEPostAction actionId, PEAValue params, PEAValue moreParams) {
		checkInitialized();
		JNIWrapper.postAction(actionId.getId(), params, moreParams);
	}
	
	/**
	 * Performs non-GL action with no parameters.
	 */
	public static void doActionNonGL(PENoGLAction actionId) {
		PhotoEditor.doActionNonGL(actionId, new PEAValue(), new PEAValue());
	}
	
	/**
	 * Performs non-GL action with primary parameter.
	 */
	public static void doActionNonGL(PENoGLAction actionId, PEAValue params) {
		PhotoEditor.doActionNonGL(actionId, params, new PEAValue());
	}
	
	public static void doActionNonGL(PENoGLAction actionId, PEAValue params, PEAValue moreParams) {
		checkInitialized();
		JNIWrapper.doActionNonGL(actionId.getId(), params, moreParams);
	}

	public static PEAValue getUIValue(PEQuery queryId) {
		return PhotoEditor.getUIValue(queryId, new PEAValue());
	}

	public static PEAValue getUIValue(PEQuery queryId, PEAValue params) {
		return PhotoEditor.getUIValue(queryId, params, new PEAValue());
	}

	/**
	 * Queries a UI value.
	 *
	 * @return queried value
	 */
	public static PEAValue getUIValue(PEQuery queryId, PEAValue params, PEAValue moreParams) {
		checkInitialized();
		// Missing params and moreParams arrive here as KEmpty values from the shorter overloads.
		return JNIWrapper.getUIValue(queryId.getId(), params, moreParams);
	}

	/**
	 * Checks if the image opened is panoramic.
	 *
	 * @return true if image opened is panoramic
	 */
	public static boolean isPanoramaImage() {
		checkInitialized();
		return JNIWrapper.isPanoramaImage();
	}

	/**
	 * Tries to get thumbnail of the current image.
	 *
	 * @param thumbWidth             thumbnail desired width
	 * @param thumbHeight            thumbnail desired height
	 * @return image data in bitmap format or null if it can't be loaded
	 */
	public static Bitmap tryToGetCurrentImageThumbnail(int thumbWidth, int thumbHeight, 
													   boolean imageScaledPixelValues) {
		checkInitialized();
		return JNIWrapper.tryToGetCurrentImageThumbnail(thumbWidth, thumbHeight, 
														imageScaledPixelValues);
	}

	
	/**
	 * Returns thumbnail of the current image.
	 *
	 * @param thumbWidth             Thumbnail desired width
	 * @param thumbHeight            Thumbnail desired height
	 * @return Image data in Bitmap format
	 */
	public static Bitmap getCurrentImageThumbnail(int thumbWidth, int thumbHeight,
												  boolean imageScaledPixelValues) {
		checkInitialized();
		return JNIWrapper.getCurrentImageThumbnail(thumbWidth, thumbHeight,
												   imageScaledPixelValues);
	}
	
	/**
	 * Requests a redraw.
	 */
	public static void setNeedsRedraw() {
		checkInitialized();
		JNIWrapper.setNeedsRedraw();
	}

	/**
	 * Remove last session.
	 */
	public static void removeLastSession() {
		checkInitialized();
		JNIWrapper.removeLastSession();
	}

	public static void onStartOpeningNewImage() {
		checkInitialized();
		JNIWrapper.onStartOpeningNewImage();
	}

	public static boolean isLoadingSession() {
		checkInitialized();
		return JNIWrapper.isLoadingSession();
	}

	/**
	 * @return float value describing display scale.
	 */
	public static float getDisplayScale() {
		checkInitialized();
		return JNIWrapper.getDisplayScale();
	}

	/**
	 * @return true if current image has transparent pixels (alpha < 255). Otherwise, false.
	 */
	public static boolean isImageTransparent() {
		checkInitialized();
		return JNIWrapper.isImageTransparent();
	}

	/**
	 * @return amount of slices in a pool of reusable objects inside C++ (for debugging purpose)
	 */
	public static int getSlicesPoolSize() {
		checkInitialized();
		return JNIWrapper.getSlicesPoolSize();
	}
}
