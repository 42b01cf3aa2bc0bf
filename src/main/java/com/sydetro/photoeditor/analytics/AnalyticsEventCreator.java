package com.sydetro.photoeditor.analytics;

import com.sydetro.photoeditor.ExportPanelOptions;
import com.sydetro.photoeditor.PhotoEditorActivity;

/**
 * Builds the app's import and export events. Creating an instance registers it; the static
 * builders return null while none is registered or analytics is off.
 */
public abstract class AnalyticsEventCreator {
	protected static AnalyticsEventCreator instance;

	protected AnalyticsEventCreator() {
		instance = this;
	}

	public static AnalyticsEvent createImportEvent(PhotoEditorActivity activity, boolean importStatus) {
		if (AnalyticsManager.isAnalyticsEnabled() && (instance != null)) {
			return instance.createImportEventImpl(activity, importStatus);
		}
		return null;
	}

	public static AnalyticsEvent createExportEvent(PhotoEditorActivity activity, ExportPanelOptions options) {
		if (AnalyticsManager.isAnalyticsEnabled() && (instance != null)) {
			return instance.createExportEventImpl(activity, options);
		}
		return null;
	}

	protected abstract AnalyticsEvent createImportEventImpl(PhotoEditorActivity activity, boolean importStatus);

	protected abstract AnalyticsEvent createExportEventImpl(PhotoEditorActivity activity, ExportPanelOptions options);
}
