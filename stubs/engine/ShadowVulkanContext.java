package engine;

import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native Vulkan context of VulkanSurfaceView: nothing is drawn, so creating the
 * context and resizing or destroying anything keep Robolectric's default (nothing done), and a
 * surface is always made, even for the null Surface of Robolectric's SurfaceView holder.
 * The engine reports each frame presented (ShadowJNIWrapper.onDraw). Each context made is counted.
 */
@Implements(className = "com.sydetro.vulkan.VulkanSurfaceView$VulkanContext", isInAndroidSdk = false)
public class ShadowVulkanContext {
	public static volatile int contextsCreated;

	@Implementation
	protected static void createContext() {
		contextsCreated++;
	}

	@Implementation
	protected static boolean createSurface(Surface surface, float scale) {
		return true;
	}
}
