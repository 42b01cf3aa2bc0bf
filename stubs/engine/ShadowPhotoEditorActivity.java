package engine;

import android.content.Context;

import com.sydetro.photoeditor.BitmapToTextures;
import com.sydetro.photoeditor.ExportImageOptions;
import com.sydetro.photoeditor.ExportedImageInfo;
import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.PhotoEditorActivity;
import com.sydetro.photoeditor.enums.EIOptionsKey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the native methods of PhotoEditorActivity on the Engine. It extends ShadowActivity
 * because it is the shadow of every editor activity. Left to Robolectric's default (nothing done,
 * 0 returned): setAssetManager, setExternalAppDir, showOriginal, needToSave, createTexture.
 */
@Implements(className = "com.sydetro.photoeditor.PhotoEditorActivity", isInAndroidSdk = false)
public class ShadowPhotoEditorActivity extends ShadowActivity {
	@RealObject
	private PhotoEditorActivity editor;

	/** The activity the engine calls back, kept for the session files and the settings. */
	@Implementation
	protected void setContextNative(Context context) {
		Engine.get().context = context;
	}

	/** Opens the file (or descriptor) of the image, scaled down to the given megapixels; throws when it cannot be read. */
	@Implementation
	protected void splitImage(ImageFileInfo info, double maxSquare, double maxPanoSquare, boolean isPanorama, boolean fromSession) throws Exception {
		double megapixels = isPanorama ? maxPanoSquare : maxSquare;
		Engine.get().open(Engine.decode(Engine.file(info.getFD(), info.getImagePath()), info.getOptions().rotation, megapixels * 1024 * 1024), isPanorama);
	}

	@Implementation
	protected void splitBitmap(int[] pixels, int left, int top, int width, int height, int slicesNumber, boolean isPano) {
		Engine.get().addSlice(pixels, BitmapToTextures.KTexSize, left, top, width, height, slicesNumber, isPano);
	}

	@Implementation
	protected static void getImageSize(int fd, ImageOptions options) {
		Engine.measure(Engine.file(fd, null), options);
	}

	@Implementation
	protected static void getImageSize(String path, ImageOptions options) {
		Engine.measure(new File(path), options);
	}

	@Implementation
	protected void undo() {
		Engine.get().undo();
	}

	@Implementation
	protected void redo() {
		Engine.get().redo();
	}

	/** Strokes are applied when they end, so only a stroke being drawn is a temporary change. */
	@Implementation
	protected boolean hasTemporaryChanges() {
		return Engine.get().isDrawing();
	}

	@Implementation
	protected void enablePanorama360() {
		Engine.get().panorama = true;
	}

	@Implementation
	protected void saveStateToSession() {
		try {
			Engine.get().saveSession();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Implementation
	protected int getImageWidth() {
		return Engine.get().width;
	}

	@Implementation
	protected int getImageHeight() {
		return Engine.get().height;
	}

	/**
	 * Writes the image to the descriptor (and closes it) or else to the path of the options, at
	 * their size and type, then tells the activity it was saved.
	 */
	@Implementation
	protected void saveImageNative(ExportImageOptions options) {
		Engine engine = Engine.get();
		int fd = options.containsValue(EIOptionsKey.KExportFileDescriptor) ? options.getInt(EIOptionsKey.KExportFileDescriptor) : -1;
		String path = options.containsValue(EIOptionsKey.KExportPath) ? options.getString(EIOptionsKey.KExportPath) : null;
		try {
			engine.export(fd >= 0 ? new FileOutputStream(Engine.descriptor(fd)) : new FileOutputStream(path),
					options.containsValue(EIOptionsKey.KImageWidth) ? options.getInt(EIOptionsKey.KImageWidth) : engine.width,
					options.containsValue(EIOptionsKey.KImageHeight) ? options.getInt(EIOptionsKey.KImageHeight) : engine.height,
					options.getFileType(EIOptionsKey.KImageFormat),
					options.containsValue(EIOptionsKey.KJPEGQuality) ? options.getInt(EIOptionsKey.KJPEGQuality) : 95,
				!options.containsValue(EIOptionsKey.KAddAlphaChannel) || options.getBoolean(EIOptionsKey.KAddAlphaChannel),
					options.containsValue(EIOptionsKey.KBackgroundColor) ? options.getInt(EIOptionsKey.KBackgroundColor) : 0xFFFFFFFF);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Engine.invoke(PhotoEditorActivity.class, editor, "notifyImageSaved", new ExportedImageInfo(path, fd));
	}
}
