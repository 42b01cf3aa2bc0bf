/*
 * Turns a content or file URI into a filesystem path or a display name, and finds a storage
 * volume's path. getFilePath first checks whether the URI is a document URI and, if so, which
 * authority it has; every MediaStore lookup it makes ends in getDataColumn, which reads the DATA
 * column of the first matching row. getFileName reads the display name instead, and
 * generateFileName makes a time-based name for images that have none. No state is kept between
 * calls.
 */
package com.sydetro.photoeditor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FilePathUtil {
	/**
	 * Document-provider authorities that getFilePath compares with uri.getAuthority() to choose a
	 * branch.
	 */
	private static final String EXTERNAL_STORAGE = "com.android.externalstorage.documents";
	private static final String DOWNLOADS = "com.android.providers.downloads.documents";
	private static final String MEDIA = "com.android.providers.media.documents";
	private static final String GOOGLE_PHOTOS = "com.google.android.apps.photos.content";

	/**
	 * Queries only the DATA column, filtered by the optional selection, and returns the first
	 * row's value; a null or empty cursor gives null, and finally closes the cursor even if
	 * getColumnIndexOrThrow throws.
	 */
	public static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.MediaColumns.DATA;
		String[] projection = {column};

		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Calls StorageManager.getVolumeList and StorageVolume's getPath and isRemovable through
	 * reflection, then returns the path of the first volume whose removable flag equals
	 * is_removable; no match or any reflection failure gives null.
	 */
	public static String getExternalStoragePath(Context context,
			boolean is_removable) {
		StorageManager storageManager = (StorageManager) context
				.getApplicationContext().getSystemService(
						Context.STORAGE_SERVICE);
		Class<?> storageVolumeClazz = null;
		try {
			storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			Object result = getVolumeList.invoke(storageManager);
			final int length = Array.getLength(result);
			for (int i = 0; i < length; i++) {
				Object storageVolumeElement = Array.get(result, i);
				String path = (String) getPath.invoke(storageVolumeElement);
				boolean removable = (Boolean) isRemovable
						.invoke(storageVolumeElement);
				if (is_removable == removable) {
					return path;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * For content URIs, takes column 0 (the display name) of the first row, and a query
	 * SQLiteException counts as no row; if no name is found, the last path segment is used. File
	 * URIs give their last path segment, and any other scheme gives null.
	 */
	public static String getFileName(ContentResolver resolver, Uri uri) {
		String result = null;
		String scheme = uri.getScheme();
		if (scheme.equals("content")) {
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
			} catch (SQLiteException e) {
				e.printStackTrace();
				SystemOperations.e("getFileName " + e);
			}

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						result = cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
			if (result == null) {
				result = uri.getLastPathSegment();
			}
		} else if (scheme.equals("file")) {
			result = uri.getLastPathSegment();
		}
		return result;
	}



	/**
	 * A name for an image whose URI gives none, from the current time, e.g.
	 * "image_20240131_154502".
	 */
	public static String generateFileName() {
		return new SimpleDateFormat("'image_'yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/**
	 * Document URIs, on KitKat and later, are matched by authority; all other URIs are matched by
	 * scheme, and a case that no branch handles gives null.
	 */
	public static String getFilePath(Context context, Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			if (uri.getAuthority().equals(MEDIA)) {
				String doc_id = DocumentsContract.getDocumentId(uri);
				// Media document ids are type:id, e.g. image:42 selects _id=42 in the images
				// table; a type other than image, video or audio falls through to null.
				String[] split = doc_id.split(":");
				String type = split[0];
				final String selection = "_id=?";
				final String[] selectionArgs = new String[] {split[1]};

				if (type.equals("image"))
					return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
				if (type.equals("video"))
					return getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
				if (type.equals("audio"))
					return getDataColumn(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
			} else if (uri.getAuthority().equals(DOWNLOADS)) {
				String doc_id = DocumentsContract.getDocumentId(uri);
				// The downloads document id is parsed as a number, so a non-numeric id gives
				// null.
				long id;
				try {
					id = Long.valueOf(doc_id);
				} catch (NumberFormatException e) {
					return null;
				}
				Uri content_uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id);
				return getDataColumn(context, content_uri, null, null);
			} else if (uri.getAuthority().equals(EXTERNAL_STORAGE)) {
				String doc_id = DocumentsContract.getDocumentId(uri);
				String[] split = doc_id.split(":");

				if (split[0].equalsIgnoreCase("primary")) {
					// An id such as primary:DCIM/a.jpg gives the external storage directory plus
					// /DCIM/a.jpg; a non-primary volume gives null.
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
		} else {
			if (uri.getScheme().equalsIgnoreCase("content")) {
				// For the photos authority, the last path segment itself is returned as the path.
				if (uri.getAuthority().equals(GOOGLE_PHOTOS)) {
					return uri.getLastPathSegment();
				} else {
					return getDataColumn(context, uri, null, null);
				}
			} else if (uri.getScheme().equalsIgnoreCase("file")) {
				return uri.getPath();
			}
		}
		return null;
	}
}
