/*
 * Stores the app's preferences as static, typed accessors over one SharedPreferences file. Getters
 * read the loaded file directly, while every setter goes through edit(), which opens or reuses one
 * shared editor, so values are only staged until commit() writes them and drops the editor. The
 * preferences object, the editor and its flag are static and shared by every caller, so setters
 * called from different places join the same batch. Session image items are spread over several
 * keys with a per-session prefix, and the supported resolution is derived from total RAM, read
 * from /proc/meminfo and cached after a successful read.
 */
package com.sydetro.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Silences lint for the String.format calls here, which use the default locale.
 */
@SuppressLint("DefaultLocale")
public class Settings {	
	/**
	 * Every key in this class, and every ToolSettings key, lives in this one preferences file.
	 */
	private static final String PREFS_NAME = "InAppPrefs";
	
	private static final String PREF_MAX_RESOLUTION = "MaxResolution";
	private static final String PREF_IMAGE_QUALITY =  "ImageQuality";
	private static final String PREF_SEND_STATISTICS = "SendStatistics";
	private static final String PREF_LAST_SESSION_ID =  "LastSessionId";
	private static final String RATE_US_DIALOG_SHOWN = "RateUsDialogShown";
	private static final String SAVED_IMAGES = "SavedImages";
	private static final String SAVE_TO_CUSTOM_DIR = "SaveToCustomDir";
	private static final String PHOTO_IMPORT_MULTIPLE_PICKERS_ALLOWED = "PhotoImportMultiplePickersAllowed";
	public static final int SAVED_IMAGES_THRESHOLD = 5;
	
	/**
	 * For session 3 this gives "Session3_", and each field name is appended to it, as in
	 * "Session3_name".
	 */
	private static final String SESSION_IMAGE_KEY_FORMAT = "Session%d_";

	/**
	 * Steps that getMaxSupportedResolution picks from, one per RAM band.
	 */
	public final static int RESOLUTION_5MP = 5;
	public final static int RESOLUTION_8MP = 8;
	public final static int RESOLUTION_12MP = 12;
	public final static int RESOLUTION_16MP = 16;
	public final static int RESOLUTION_24MP = 24;

	/**
	 * Total RAM in MB from the last successful read; null until one succeeds.
	 */
	private static Integer m_ram_size = null;

	/**
	 * One shared editor batches all setters, and nothing is written until commit().
	 */
	private static SharedPreferences mSettings;
	private static SharedPreferences.Editor mEditor;
	/**
	 * True from edit() until commit(); commit() writes only when this flag and the editor are both
	 * set.
	 */
	private static boolean mIsEditing;

	/**
	 * Returns false when no edit is pending or the write fails. Either way the editor is dropped,
	 * so staged changes are not kept for another attempt.
	 */
	public static boolean commit() {
		if (mEditor != null && mIsEditing) {
			mIsEditing = false;
			mIsEditing = false;

			// Editor.commit() writes synchronously on the calling thread and reports whether the
			// write succeeded.
			final boolean commited = mEditor.commit();
			if (!commited)
				SystemOperations.d(String.format("Preferences %s aren't saved.", mEditor.toString()));

			// With the editor dropped, the next setter opens a fresh one on the stored values.
			mEditor = null;
			mEditor = null;
			return commited;
		}

		return false;
	}

	/**
	 * Reuses a pending editor, so all setters called between edit and commit land in one write.
	 */
	public static void edit(Context context) {
		ensureSettings(context);
		// Only the first edit() after a commit creates an editor; later calls keep adding to the
		// same one.
		if (mEditor == null)
			mEditor = mEditor = mSettings.edit();
		mIsEditing = true;
		mIsEditing = true;
	}

	/**
	 * Loaded lazily on first use; mode 0 keeps the file private to the app.
	 */
	private static void ensureSettings(Context context) {
		if (mSettings == null)
			mSettings = mSettings = context.getSharedPreferences(PREFS_NAME, 0);
	}

	/**
	 * Getters read the loaded values, so anything staged by a setter but not yet committed is not
	 * seen here.
	 */
	public static boolean getBooleanPreference(Context context, String key, boolean def) {
		ensureSettings(context);
		return mSettings.getBoolean(key, def);
	}

	/**
	 * Returns the shared pending editor; whatever is put into it is written only by the next
	 * commit().
	 */
	private static SharedPreferences.Editor getEditor(Context context) {
		edit(context);
		return mEditor;
	}

	public static float getFloatPreference(Context context, String key, float def) {
		ensureSettings(context);
		return mSettings.getFloat(key, def);
	}
	
	public static int getImageQuality(Context context, int def) {
		return getIntPreference(context, PREF_IMAGE_QUALITY, def);
	}

	/**
	 * If the key holds a value of another type, SharedPreferences throws ClassCastException
	 * instead of returning def.
	 */
	public static int getIntPreference(Context context, String key, int def) {
		ensureSettings(context);
		return mSettings.getInt(key, def);
	}
	
	public static int getLastSessionId(Context context, int def) {
		return getIntPreference(context, PREF_LAST_SESSION_ID, def);
	}

	/**
	 * Reads the stored choice; the RAM-based limit comes separately from
	 * getMaxSupportedResolution.
	 */
	public static int getMaxResolution(Context context, int def) {
		return getIntPreference(context, PREF_MAX_RESOLUTION, def);
	}
	
	/**
	 * Thresholds are in megabytes of total RAM. The 1000 fallback from a failed read maps to 16MP.
	 */
	public static int getMaxSupportedResolution() {
		int totalRam = getTotalRam();

		// For example, 3814 MB passes every bound and gives 24MP, 800 MB gives 12MP and 499 MB
		// gives 5MP.
		if (totalRam < 500)
			return RESOLUTION_5MP;
		else if (totalRam < 750)
			return RESOLUTION_8MP;
		else if (totalRam < 900)
			return RESOLUTION_12MP;
		else if (totalRam < 1800)
			return RESOLUTION_16MP;
		else
			return RESOLUTION_24MP;
	}

	public static boolean getRateUsDialogShownValue(Context context, boolean def) {
		return getBooleanPreference(context, RATE_US_DIALOG_SHOWN, def);
	}
	
	public static boolean getSaveToCustomDir(Context context) {
		return getBooleanPreference(context, SAVE_TO_CUSTOM_DIR, false);
	}
	
	
	public static boolean getPhotoImportMultiplePickersAllowed(Context context) {
		return getBooleanPreference(context, PHOTO_IMPORT_MULTIPLE_PICKERS_ALLOWED, false);
	}

	public static void setPhotoImportMultiplePickersAllowed(Context context, boolean value) {
		setBooleanPreference(context, PHOTO_IMPORT_MULTIPLE_PICKERS_ALLOWED, value);
	}

	public static int getSavedImagesCount(Context context, int def) {
		return getIntPreference(context, SAVED_IMAGES, def);
	}

	/**
	 * The one-argument form treats a missing key as false.
	 */
	public static boolean getSendStatistics(Context context) {
		return getBooleanPreference(context, PREF_SEND_STATISTICS, false);
	}

	public static boolean getSendStatistics(Context context, boolean def) {
		return getBooleanPreference(context, PREF_SEND_STATISTICS, def);
	}
	
	/**
	 * Reads the fields written by setSessionImageItem under keys prefixed "Session<id>_", so the
	 * field names must match on both sides. Missing entries give null strings, scale 1, size -1,
	 * sample size 1 and image type KPixTypeOthers.
	 */
	public static ImageFileInfo getSessionImageItem(Context context, int session_id) {
		String key = String.format(SESSION_IMAGE_KEY_FORMAT, session_id);
		final String name = Settings.getStringPreference(context, key + "name", null);
		final String image_path = Settings.getStringPreference(context, key + "image_path", null);
		final float scale = Settings.getFloatPreference(context, key + "scale", 1.0f);
		ImageOptions options = new ImageOptions();
		options.extension = Settings.getStringPreference(context, key + "extension", null);
		options.setImageType(Settings.getIntPreference(context, key + "imageType", ImageOptions.KPixTypeOthers));
		options.rotation = Settings.getIntPreference(context, key + "rotation", 0);
		options.outWidth = Settings.getIntPreference(context, key + "outWidth", -1);
		options.outHeight = Settings.getIntPreference(context, key + "outHeight", -1);
		options.inSampleSize = Settings.getIntPreference(context, key + "inSampleSize", 1);
		// EXIF and XMP are kept as plain ints, 0 when absent, and passed to ImageFileInfo as read.
		final int EXIF = Settings.getIntPreference(context, key + "EXIF", 0);
		final int XMP = Settings.getIntPreference(context, key + "XMP", 0);
		return new ImageFileInfo(name, image_path, options, scale, EXIF, XMP);
	}

	public static String getStringPreference(Context context, String key, String def) {
		ensureSettings(context);
		return mSettings.getString(key, def);
	}

	/**
	 * Only a successful read is cached. After an IOException the 1000 MB fallback is returned and
	 * the file is read again on the next call.
	 */
	private static synchronized int getTotalRam() {
		// Being synchronized, a second caller waits for the first read and then takes the cached
		// value.
		if (m_ram_size != null)
			return m_ram_size;

		final String RAM_FILE_PATH = "/proc/meminfo";
		int kKilobytesPerMegabyte = 1024;
		// Stays the result if the file cannot be read.
		int totalRam = 1000;

		try {
			RandomAccessFile reader = new RandomAccessFile(RAM_FILE_PATH, "r");

			String load = reader.readLine();

			// The number is the last word before " kB" on the first line
			String[] parts = load.split(" kB")[0].split(" ");
			// With "MemTotal:  3906252 kB", splitting at " kB" leaves "MemTotal:  3906252", whose
			// last space-separated word is 3906252.
			totalRam = Integer.parseInt(parts[parts.length - 1]);
			// Converts kB to MB by integer division, so 3906252 kB becomes 3814.
			totalRam = Math.round(totalRam / kKilobytesPerMegabyte);

			reader.close();
			m_ram_size = m_ram_size = totalRam;
		} catch (IOException ex) {
			ex.printStackTrace();
			SystemOperations.e("getTotalRam " + ex);
		}

		return totalRam;
	}

	/**
	 * The removal is staged like any setter and takes effect only at commit().
	 */
	public static void remove(Context context, String key) {
		edit(context);
		mEditor.remove(key);
	}

	/**
	 * Every setter opens or reuses the shared editor, so several calls followed by one commit()
	 * become a single write.
	 */
	public static void setBooleanPreference(Context context, String key, boolean value) {
		edit(context);
		mEditor.putBoolean(key, value);
	}

	public static void setFloatPreference(Context context, String key, float value) {
		edit(context);
		mEditor.putFloat(key, value);
	}
	
	public static void setImageQuality(Context context, int value) {
		setIntPreference(context, PREF_IMAGE_QUALITY, value);
	}

	public static void setIntPreference(Context context, String key, int value) {
		edit(context);
		mEditor.putInt(key, value);
	}
	
	public static void setLastSessionId(Context context, int value) {
		setIntPreference(context, PREF_LAST_SESSION_ID, value);
	}

	public static void setMaxResolution(Context context, int value) {
		setIntPreference(context, PREF_MAX_RESOLUTION, value);
	}

	public static void setRateUsDialogShownValue(Context context, boolean value) {
		setBooleanPreference(context, RATE_US_DIALOG_SHOWN, value);
	}
	
	public static void setSaveToCustomDir(Context context, boolean value) {
		setBooleanPreference(context, SAVE_TO_CUSTOM_DIR, value);
	}
	
	public static void setSavedImagesCount(Context context, int value) {
		setIntPreference(context, SAVED_IMAGES, value);
	}

	public static void setSendStatistics(Context context, boolean value) {
		setBooleanPreference(context, PREF_SEND_STATISTICS, value);
	}
	
	/**
	 * Only stages the values; the caller must call commit() to persist them.
	 */
	public static void setSessionImageItem(Context context, int session_id, final ImageFileInfo item) {
		// Writing again for the same session id overwrites each field once committed.
		String key = String.format(SESSION_IMAGE_KEY_FORMAT, session_id);
		Settings.setStringPreference(context, key + "name", item.name);
		Settings.setStringPreference(context, key + "image_path", item.image_path);
		Settings.setFloatPreference(context, key + "scale", item.scale);
		Settings.setStringPreference(context, key + "extension", item.options.extension);
		Settings.setIntPreference(context, key + "imageType", item.options.getImageType());
		Settings.setIntPreference(context, key + "rotation", item.options.rotation);
		Settings.setIntPreference(context, key + "outWidth", item.options.outWidth);
		Settings.setIntPreference(context, key + "outHeight", item.options.outHeight);
		Settings.setIntPreference(context, key + "inSampleSize", item.options.inSampleSize);
		// getEXIF and getXMP are stored as ints under the same prefix.
		Settings.setIntPreference(context, key + "EXIF", item.getEXIF());
		Settings.setIntPreference(context, key + "XMP", item.getXMP());
	}

	public static void setStringPreference(Context context, String key, String value) {
		edit(context);
		mEditor.putString(key, value);
	}
}
