package com.sydetro.touchretouch;

/**
 * The app's own calls into the native image engine (the library SystemOperations.loadLibrary
 * loads), beside those of the photoeditor library.
 */
public class TouchRetouchLib {
	/**
	 * Loads the last session (Settings.getLastSessionId) into the editor and re-enters its tool
	 * menu; returns when it is loaded.
	 */
	public static native void restoreLastSession();
}
