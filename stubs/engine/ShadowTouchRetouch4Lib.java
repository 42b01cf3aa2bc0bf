package engine;

import android.graphics.Bitmap;

import com.sydetro.photoeditor.ImageOptions;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for the native side of TouchRetouch4Lib on the Engine. Nothing is drawn, so the
 * blurred background calls keep Robolectric's default (no texture, 0; nothing done).
 */
@Implements(className = "com.sydetro.touchretouch4.TouchRetouch4Lib", isInAndroidSdk = false)
public class ShadowTouchRetouch4Lib {
	@Implementation
	protected static void restoreLastSession() {
		try {
			Engine.get().restoreLastSession();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The image at path, turned and scaled, in a bitmap of the cache; null when it cannot be read. */
	@Implementation
	protected static Bitmap buildThumbnail(@ClassName("com.sydetro.imagepicker.CacheManager") Object cacheManager, String path, int srcWidth,
			int srcHeight, float scale, int rotation, int imageType, ImageOptions options) {
		try {
			Engine.Pixels p = Engine.decode(new File(path), rotation, Double.MAX_VALUE);
			p = p.scaled(Math.max(1, Math.round(p.width * scale)), Math.max(1, Math.round(p.height * scale)));
			return (Bitmap) Engine.invoke(cacheManager.getClass(), cacheManager, "createBitmap", p.argb, p.width, p.height);
		} catch (IOException e) {
			return null;
		}
	}
}
