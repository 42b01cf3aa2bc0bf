package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of NeuralNetworks: the stand-in device has the API that the
 * object-aware retouch asks about.
 */
@Implements(className = "com.sydetro.photoeditor.NeuralNetworks", isInAndroidSdk = false)
public class ShadowNeuralNetworks {
	@Implementation
	protected static boolean isSuitableApiAvailable() {
		return true;
	}
}
