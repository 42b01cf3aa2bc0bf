package com.sydetro.photoeditor.analytics;

import android.content.Context;

import com.sydetro.photoeditor.IFirebaseLogger;
import com.sydetro.photoeditor.SystemOperations;

/**
 * Hands events to the logger given to SystemOperations.setApplication, while analytics is on.
 * It starts off; the app turns it on from its own setting.
 */
public class AnalyticsManager {
	private static boolean sEnabled;

	public static boolean isAnalyticsEnabled() {
		return sEnabled;
	}

	public static void setAnalyticsEnabled(boolean enabled) {
		sEnabled = enabled;
	}

	/**
	 * A null event (no creator registered, or analytics off when it was built) is dropped.
	 */
	public static void logEvent(Context context, AnalyticsEvent event) {
		if (event == null || !isAnalyticsEnabled()) {
			return;
		}
		SystemOperations.d("Analytics", event.toString());
		IFirebaseLogger logger = SystemOperations.getFirebaseLogger();
		if (logger != null) {
			logger.log(event.toString());
		}
	}
}
