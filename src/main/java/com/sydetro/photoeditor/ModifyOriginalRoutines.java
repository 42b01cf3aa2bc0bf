/*
 * Works out whether the image behind a content or document URI can be written in place, and which
 * URI those writes should target. checkModifyOriginalAllowed maps the input through getWritableUri
 * to a MediaStore image, file or unchanged URI, then probes it with checkWriteState. On Android Q
 * and later that probe is final, and a recoverable security exception marks the write as possible
 * after a system dialog. Below Q, a failed probe on a removable volume tries a document URI under
 * that volume's tree, and otherwise yields an access request intent.
 */
package com.sydetro.photoeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.sydetro.photoeditor.exceptions.IllegalDocumentUriIDException;

import java.io.File;

public class ModifyOriginalRoutines {

	public static class Info {
		public final Uri inputUri;
		/**
		 * URI writes should target: a MediaStore, file or volume tree URI, or null when none could
		 * be derived.
		 */
		public final Uri modifyOriginalUri;
		public final boolean canWrite;
		/**
		 * True when writing is possible only after the user accepts a system dialog raised from a
		 * recoverable security exception.
		 */
		public final boolean requiresSystemDialog;
		/**
		 * Set only below Android Q when neither URI was writable on a removable volume; otherwise
		 * null.
		 */
		public final Intent sdCardAccessRequest;

		public Info(Uri inputUri, Uri modifyOriginalUri, boolean canWrite, boolean requiresSystemDialog, Intent sdCardAccessRequest) {
			this.inputUri = inputUri;
			this.modifyOriginalUri = modifyOriginalUri;
			this.canWrite = canWrite;
			this.requiresSystemDialog = requiresSystemDialog;
			this.sdCardAccessRequest = sdCardAccessRequest;
		}

		public Info(Uri inputUri, Uri modifyOriginalUri, WriteState writeState, Intent sdCardAccessRequest) {
			this(inputUri, modifyOriginalUri, writeState.canWrite, writeState.requireSystemDialog, sdCardAccessRequest);
		}
	}

	/**
	 * Probes writability by opening the URI in write-append mode; the descriptor serves only as a
	 * test and is closed in the finally block.
	 */
	private static WriteState checkWriteState(Context context, Uri uri) {
		ParcelFileDescriptor descriptor = null;
		try {
			descriptor = context.getContentResolver().openFileDescriptor(uri, "wa");
			return new WriteState(true, false);
		}catch(SecurityException e){
			// On Q and later this exception means the user can grant the write through a system
			// prompt, so it counts as writable but needs the dialog.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
				return new WriteState(true, true);
			}
			else
				return new WriteState(false,false);

		} catch (Exception e) {
			// Any other failure, such as a missing file, is treated as not writable.
			e.printStackTrace();
			return new WriteState(false,false);
		}finally{
			if(descriptor!=null) {
				try {
					descriptor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null for URIs that are neither document nor content URIs, or when any step throws.
	 */
	private static Uri getWritableUri(Context context, Uri uri){
		try {
			if (DocumentsContract.isDocumentUri(context, uri)) {
				// Downloads documents skip the mapping and fall through to be returned unchanged
				// at the end.
				if (!isDownloadsDocument(uri)) {
					@SuppressLint("InlinedApi")
					Uri mediaUri = getCanonicalMediaUriFromDocumentUri(context, uri);
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
						try {
							Uri mediaUri2 = MediaStore.getMediaUri(context, uri);
							// The Q+ lookup replaces the id-based URI only when both print to the
							// same string.
							if (areUrisEqual(mediaUri2,mediaUri)) mediaUri = mediaUri2;
						} catch (Exception e) {
							e.printStackTrace();
							SystemOperations.d("getModifyUri: "+e);}
					}
					return mediaUri;
				}
			}
			else if (isContentUri(uri)) {
				if(Build.VERSION.SDK_INT< Build.VERSION_CODES.Q){
					String imagePath = SystemOperations.getImagePath(context, uri);
					return Uri.fromFile(new File(imagePath));
				}
				else{

					if(isOldGooglePhotosUri(uri)) {
						return Uri.fromFile(new File(uri.getLastPathSegment()));
					}
					if(isNewGooglePhotosUri(uri)) {
						// The first path segment that itself starts with content:/ is parsed as
						// the wrapped URI; without one the input is returned.
						for(String s:uri.getPathSegments())
							if(s.startsWith("content:/"))
								return Uri.parse(s);
						return uri;
					}

					uri = getCanonicalMediaUriFromOverallContentUri(context, uri);
				}
			}
			else
				// neither a document nor a content uri: no writable uri
				return null;
			return uri;
		} catch (Exception e){
			e.printStackTrace();
			SystemOperations.d("getModifyUri: "+e);
			return null; }
	}

	/**
	 * Matches a generic content URI to a MediaStore image row by file name, storage volume and
	 * relative path; throws IllegalDocumentUriIDException when no row matches or the lookup fails.
	 */
	private static Uri getCanonicalMediaUriFromOverallContentUri(Context context, Uri uri) throws IllegalDocumentUriIDException {
		if (isMediaDocument(uri)) return uri;
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		Cursor cursor = null;
		try {
			String imagePath = SystemOperations.getImagePath(context, uri);
			// File name is the text after the last slash, e.g. DCIM/Camera/a.jpg gives a.jpg.
			int index = imagePath.lastIndexOf('/');
			String fileName = null;
			if(index!=-1)
				fileName = imagePath.substring(index+1);
			final String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
			final String[] selectionArgs = {fileName};
			StorageVolume sourceVolume = storageManager.getStorageVolume(new File(imagePath));
			final String[] projection = new String[] {
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.RELATIVE_PATH
			};
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					selection, selectionArgs, null);
			if (cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
					String relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH));
					try {
						Uri media_uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
						StorageVolume targetVolume = null;
						try {
							targetVolume = storageManager.getStorageVolume(media_uri);
						} catch (Exception e2) {
							// If the candidate's volume cannot be read, it matches only when both
							// URIs resolve to the same file path.
							if (SystemOperations.getImagePath(context, uri).equals(SystemOperations.getImagePath(context, media_uri))) {
								return media_uri;
							}
						}
						// E.g. path /storage/emulated/0/DCIM/Camera/a.jpg matches a row with
						// relative path DCIM/Camera/ and name a.jpg when both sit on the same
						// volume.
						if (sourceVolume.equals(targetVolume) && imagePath.endsWith(relativePath+fileName)) {
							return media_uri;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			SystemOperations.e("getMediaUriFromUri "+e);
		} finally {
			if(cursor!=null)
				cursor.close();
		}
		throw new IllegalDocumentUriIDException(uri);
	}

	/**
	 * Finds the image id for a document URI with a non-numeric id, matching rows by display name
	 * and then checking they map back.
	 */
	private static long getMediaId(Context context, Uri uri) throws IllegalDocumentUriIDException {
		Cursor cursor = null;
		try {
			final String[] projection = new String[]{
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DISPLAY_NAME
			};
			final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			final String documentId = DocumentsContract.getDocumentId(uri);
			// Splits on slashes and colons and keeps the last part, e.g. primary:DCIM/a.jpg gives
			// a.jpg.
			final String[] values = documentId.split("[/:]");
			final String documentName = values[values.length-1];

			final String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
			final String[] selectionArgs = {documentName};

			cursor = context.getContentResolver().query(contentUri, projection,
					selection, selectionArgs, null);
			if(cursor.moveToFirst()){
				do {
					String display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
					if (display_name != null && display_name.equals(documentName)) {
						int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
						//proper way to create content provider from 'DocumentUri' is MediaStore.getMediaUri(context,documentUri) but this works only from Android Q
						final Uri contentUri2 = ContentUris.withAppendedId(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
						boolean equals = false;
						try {
							// A row counts only if MediaStore maps it back to exactly this
							// document URI; if that call throws, equal resolved file paths are
							// accepted instead.
							equals = uri.equals(MediaStore.getDocumentUri(context, contentUri2));
							} catch (Exception ignore) {
							if (SystemOperations.getImagePath(context, uri).equals(SystemOperations.getImagePath(context, contentUri2))){
								return id;
							}
						}
						if (equals) return id;
					}
				}while (cursor.moveToNext());
			}
		} catch (Exception e){
			e.printStackTrace();
			SystemOperations.d("getMediaId "+e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		throw new IllegalDocumentUriIDException(uri);
	}

	private static boolean areUrisEqual(Uri uri1, Uri uri2) {
		return uri1.toString().equals(uri2.toString());
	}

	/**
	 * Returns the document id part before the last colon, e.g. 1234-ABCD:DCIM/a.jpg gives
	 * 1234-ABCD, or null for non-document URIs or ids without a colon.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static String getVolumeName(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			final String docId = DocumentsContract.getDocumentId(uri);
			final String[] split = docId.split(":");
			if(split.length > 1)
				return split[split.length - 2];
		}
		return null;
	}

	/**
	 * Asks StorageManager directly on Q and later, otherwise matches the document id's volume name
	 * against each volume UUID, falling back to the primary volume.
	 */
	private static StorageVolume getUriStorageVolume(Context context, Uri uri) {
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		StorageVolume storageVolume = null;
		try{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
				storageVolume = storageManager.getStorageVolume(uri);
			}
		}catch (Exception ignored){}
		if(storageVolume == null) {
			String volumeName = getVolumeName(context, uri);
			if(volumeName!=null){
				for (StorageVolume volume : storageManager.getStorageVolumes()) {
					String uuid = volume.getUuid();
					if (uuid != null && uuid.equals(volumeName)) {
						storageVolume = volume;
						break;
					}
				}
				if (storageVolume == null)
					storageVolume = storageManager.getPrimaryStorageVolume();
			}else
				storageVolume = storageManager.getPrimaryStorageVolume();
		}

		return storageVolume;
	}

	/**
	 * Uses the numeric tail of the document id, e.g. image:42 gives images id 42; a non-numeric
	 * tail goes through getMediaId.
	 */
	@SuppressLint("InlinedApi")
	private static Uri getCanonicalMediaUriFromDocumentUri(Context context, Uri uri) throws IllegalDocumentUriIDException {
		long id;
		try {
			String documentId = DocumentsContract.getDocumentId(uri);
			String[] split = documentId.split(":");
			id = Long.parseLong(split[split.length - 1]);
		} catch (NumberFormatException e) {
			id = getMediaId(context, uri);
		}
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	/**
	 * Addresses the same document id inside the tree rooted at the given volume on the external
	 * storage documents provider.
	 */
	@SuppressLint("InlinedApi")
	private static Uri getExternalSDCardDocumentTreeUri(Uri uri, String volumeId) {
		return DocumentsContract.buildDocumentUriUsingTree(Uri.parse("content://com.android.externalstorage.documents/tree/" + volumeId + ":"), DocumentsContract.getDocumentId(uri));
	}

	/**
	 * A null URI yields an Info with every field null or false.
	 */
	public static Info checkModifyOriginalAllowed(Context context, Uri uri) {
		if(uri==null) return new Info(null, null, false, false, null);
		Uri writableUri = getWritableUri(context, uri);
		WriteState writeState = checkWriteState(context, writableUri);
		// On Q and later no tree fallback or access intent is attempted; the writable URI and
		// probe result are returned as they are.
		if(writeState.canWrite || Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) return new Info(uri, writableUri, writeState, null);
		Intent sdCardAccessRequest = null;
		try {
			StorageVolume uriStorageVolume = getUriStorageVolume(context, uri);
			if (uriStorageVolume.isRemovable()) {
				Uri volumeTreeUri = getExternalSDCardDocumentTreeUri(uri, uriStorageVolume.getUuid());
				writeState = checkWriteState(context, volumeTreeUri);
				if(writeState.canWrite){
					writableUri = volumeTreeUri;
				}
				else {
					// Null asks for access to the whole volume rather than one directory.
					sdCardAccessRequest = uriStorageVolume.createAccessIntent(null);
				}
			}
		} catch (Exception e){ e.printStackTrace(); }
		// Any exception in the fallback leaves the earlier write state and URI in place.
		return new Info(uri, writableUri, writeState, sdCardAccessRequest);
	}

	private static class WriteState {
		public final boolean canWrite;
		public final boolean requireSystemDialog;

		private WriteState(boolean canWrite, boolean requireSystemDialog) {
			this.canWrite = canWrite;
			this.requireSystemDialog = requireSystemDialog;
		}
	}

	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	public static boolean isOldGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}
	public static boolean isNewGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
	}
	public static boolean isContentUri(Uri uri) {
		return uri.getScheme().equalsIgnoreCase("content");
	}
}
