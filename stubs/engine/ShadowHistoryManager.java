package engine;

import com.sydetro.photoeditor.HistoryManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native side of HistoryManager on the Engine's history; item 0 is the opened image. */
@Implements(className = "com.sydetro.photoeditor.HistoryManager", isInAndroidSdk = false)
public class ShadowHistoryManager {
	@Implementation
	protected static int getHistoryItemsCount() {
		return Engine.get().historySize();
	}

	@Implementation
	protected static int getCurrentHistoryItemIndex() {
		return Engine.get().historyIndex();
	}

	@Implementation
	protected static HistoryManager.HistoryItem getHistoryItem(int index) {
		// The thumbnail size is fixed at 128 here, whatever size the caller would want.
		return new HistoryManager.HistoryItem(index, Engine.get().historyLabel(index), Engine.get().historyThumbnail(index, 128));
	}

	@Implementation
	protected static void revertToHistoryItem(int index) {
		Engine.get().revertTo(index);
	}

	@Implementation
	protected static void cleanHistory() {
		Engine.get().cleanHistory();
	}
}
