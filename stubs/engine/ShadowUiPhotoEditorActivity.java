package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native method of ui.PhotoEditorActivity on the Engine. */
@Implements(className = "com.sydetro.photoeditor.ui.PhotoEditorActivity", isInAndroidSdk = false)
public class ShadowUiPhotoEditorActivity extends ShadowPhotoEditorActivity {
	@Implementation
	protected void switchToMenu(int menuId, boolean saveInfo) {
		Engine.get().switchToMenu(menuId);
	}
}
