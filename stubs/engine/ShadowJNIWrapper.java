package engine;

import android.graphics.Bitmap;

import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.enums.PEAction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the native side of PhotoEditor.JNIWrapper, the editor facade, on the Engine.
 * Natives left out here (setUIValue, setShowOriginalPos, setFitImageRect, setFingerHintType,
 * updateCurrentToolJavaMenu, setNeedsRedraw, getSlicesPoolSize) keep Robolectric's default for an
 * instrumented native: nothing is done and 0 is returned.
 */
@Implements(className = "com.sydetro.photoeditor.PhotoEditor$JNIWrapper", isInAndroidSdk = false)
public class ShadowJNIWrapper {
	@Resetter
	public static void reset() {
		Engine.reset();
	}

	/** The activity passes its display scale as the 4th value. */
	@Implementation
	protected static void init(int drawTextureMinWidth, int drawTextureMinHeight, int drawTextureMaxWidth, float texturingThreshold,
			int maxImageWidth, int maxImageHeight, float drawDpiScale) {
		Engine.get().displayScale = texturingThreshold;
	}

	@Implementation
	protected static void setDisplaySize(int width, int height) {
		Engine.get().setDisplaySize(width, height);
	}

	@Implementation
	protected static void setMargins(int left, int top, int right, int bottom) {
		Engine.get().setMargins(left, top, right, bottom);
	}

	@Implementation
	protected static void setImageMargins(int left, int top, int right, int bottom) {
		Engine.get().setImageMargins(left, top, right, bottom);
	}

	@Implementation
	protected static void onTouch(float x, float y, int state, int ptrId, double scroll) {
		Engine.get().onTouch(x, y, state, ptrId, scroll);
	}

	/** Nothing is drawn; the frame is reported presented, so the render loop keeps its pace. */
	@Implementation
	protected static void onDraw(boolean forced, double scroll) {
		try {
			Engine.invoke(Class.forName("com.sydetro.vulkan.VulkanSurfaceView$VulkanContext"), null, "setFramePresentingResult", 0);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected static void switchToMenu(int menuId, boolean selected) {
		Engine.get().switchToMenu(menuId);
	}

	@Implementation
	protected static int getActiveMenu() {
		return Engine.get().getActiveMenu();
	}

	/**
	 * moreParams is ignored in this stub, and so is it in the two action calls below.
	 */
	@Implementation
	protected static void postAction(int actionId, PEAValue params, PEAValue moreParams) {
		Engine.get().postAction(actionId, params);
	}

	@Implementation
	protected static void postActionSynchronized(int actionId, PEAValue params, PEAValue moreParams) {
		if (actionId == PEAction.KProcessRetouch.getId())
			Engine.get().retouch();
		else
			Engine.get().postAction(actionId, params);
	}

	/**
	 * Only the two tap and quick retouch actions do anything here; any other action id is ignored.
	 */
	@Implementation
	protected static void doActionNonGL(int actionId, PEAValue params, PEAValue moreParams) {
		if (actionId == PEAction.KProcessTapRetouch.getId() || actionId == PEAction.KProcessQuickRetouch.getId())
			Engine.get().retouch();
	}

	@Implementation
	protected static PEAValue getUIValue(int queryId, PEAValue params, PEAValue moreParams) {
		return Engine.get().query(queryId);
	}

	@Implementation
	protected static boolean isPanoramaImage() {
		return Engine.get().panorama;
	}

	@Implementation
	protected static Bitmap tryToGetCurrentImageThumbnail(int width, int height, boolean atScale) {
		return Engine.get().thumbnail(width, height);
	}

	@Implementation
	protected static Bitmap getCurrentImageThumbnail(int whiteWidth, int whiteHeight, boolean useDisplayWhite) {
		return Engine.get().thumbnail(whiteWidth, whiteHeight);
	}

	@Implementation
	protected static void removeLastSession() {
		Engine.get().removeLastSession();
	}

	@Implementation
	protected static void onStartOpeningNewImage() {
		Engine.get().closeImage();
	}

	@Implementation
	protected static boolean isLoadingSession() {
		return Engine.get().loadingSession;
	}

	@Implementation
	protected static float getDisplayScale() {
		return Engine.get().displayScale;
	}

	@Implementation
	protected static boolean isImageTransparent() {
		return Engine.get().isTransparent();
	}
}
