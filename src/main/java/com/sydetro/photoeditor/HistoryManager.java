/*
 * Exposes a history held in native code: the item count, the current index, each item's index,
 * text and thumbnail, reverting to an item, and clearing it.
 */
package com.sydetro.photoeditor;

import android.graphics.Bitmap;

public class HistoryManager {

	public static class HistoryItem {
		public HistoryItem(int index, String text, Bitmap thumb) {
			this.index = index;
			this.text = text;
			this.thumb = thumb;
		}

		public int index;
		public String text;
		public Bitmap thumb;
	}

	public static native int getHistoryItemsCount();
	public static native int getCurrentHistoryItemIndex();
	public static native HistoryItem getHistoryItem(int index);
	public static native void revertToHistoryItem(int index);
	public static native void cleanHistory();
}
