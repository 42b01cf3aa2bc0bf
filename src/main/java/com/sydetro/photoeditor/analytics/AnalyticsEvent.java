package com.sydetro.photoeditor.analytics;

import android.os.Bundle;

/**
 * A named analytics event with optional parameters.
 */
public class AnalyticsEvent {
	private final String mName;
	private final Bundle mParams;

	public AnalyticsEvent(String name, Bundle params) {
		mName = name;
		mParams = params;
	}

	public String getName() {
		return mName;
	}

	public Bundle getParams() {
		return mParams;
	}

	/**
	 * The name followed by the parameters, e.g. "Import {Session=3}".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(mName);
		if (mParams != null) {
			builder.append(" {");
			String separator = "";
			for (String key : mParams.keySet()) {
				builder.append(separator).append(key).append('=').append(mParams.get(key));
				separator = ", ";
			}
			builder.append('}');
		}
		return builder.toString();
	}
}
