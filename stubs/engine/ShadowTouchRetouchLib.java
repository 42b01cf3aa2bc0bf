package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native side of TouchRetouchLib on the Engine. */
@Implements(className = "com.sydetro.touchretouch.TouchRetouchLib", isInAndroidSdk = false)
public class ShadowTouchRetouchLib {
	@Implementation
	protected static void restoreLastSession() {
		ShadowTouchRetouch4Lib.restoreLastSession();
	}
}
