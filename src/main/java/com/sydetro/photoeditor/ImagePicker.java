/*
 * Turns a picked or captured image into a readable local path plus decoded ImageOptions, and
 * reports the result through OnPickImageListener. Capture takes two calls: startPickFromCamera
 * stores the target path and a new MediaStore URI in the static extras map under the activity,
 * then pickImageFromCamera reads that map and clears it when the result arrives. pickImage uses a
 * direct path when the file exists and otherwise copies the URI's bytes into the cache directory.
 * getImageOptions decodes only the bounds and settles the MIME type and the pixel-type code.
 */
package com.sydetro.photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sydetro.photoeditor.enums.EPickerOption;
import com.sydetro.photoeditor.exceptions.InvalidImagePathException;
import com.sydetro.photoeditor.exceptions.InvalidImageUriException;
import com.sydetro.photoeditor.exceptions.NullMimeTypeException;
import com.sydetro.photoeditor.exceptions.PhotoCaptureException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class ImagePicker {
	/**
	 * Bundle keys for the capture path and URI that are kept between startPickFromCamera and
	 * pickImageFromCamera.
	 */
	public static final String FILE_PATH_EXTRA = "FilePath";
	public static final String FILE_URI_EXTRA = "FileUri";
	public static final int PICK_IMAGE_REQUEST = 301;
	public static final int PICK_IMAGE_CAMERA = 302;

	/**
	 * Shared across calls and guarded by synchronizing on the map itself; pickImageFromCamera
	 * clears every entry, not only the one for its own activity.
	 */
	public static HashMap<Object, Bundle> extras = new HashMap<Object, Bundle>();

	/**
	 * Reads the first 11 bytes and maps the extension derived from that signature to a MIME type.
	 * A missing file, a short read, an unknown signature or an IOException gives null.
	 */
	private static String getImageMimeType(String imageFilePath) {
		String result = null;

		File imgFile = new File(imageFilePath);
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(imgFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			SystemOperations.e("getImageMimeType " + e);
			return result;
		}

		try {
			byte[] array = new byte[11];
			if (inputStream.read(array) == 11) {
				String extension = FileExtensions.getExtensionBySignature(array);
				if (extension != null) {
					if (extension.equals(".jpeg")) {
						result = "image/jpeg";
					} else if (extension.equals(".png")) {
						result = "image/png";
					} else if (extension.equals(".tiff")) {
						result = "image/tiff";
					} else if (extension.equals(".cr2") ||
							extension.equals(".crw") ||
							extension.equals(".nef") ||
							extension.equals(".mrw") ||
							extension.equals(".dng")) {
						result = "image/raw";
					}
				}
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			SystemOperations.e("getImageMimeType " + e);
		}

		return result;
	}

	public static ImageOptions getImageOptions(Activity activity, String new_path) {
		Uri uri =  Uri.fromFile(new File(new_path));
		ImageOptions image_options = new ImageOptions();
		image_options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		image_options.inSampleSize = 1;
		// Only the bounds and MIME type are decoded, so no pixels are allocated.
		image_options.inJustDecodeBounds = true;
		image_options.extension = SystemOperations.getExtension(new_path).toUpperCase();
		BitmapFactory.decodeFile(new_path, image_options);
		image_options.rotation = SystemOperations.getImageRotationFromUri(uri, activity);
		// When the decoder gives no MIME type, the TIFF and raw path checks come first and the
		// byte signature after them. If all three fail, the options are returned with a null MIME
		// type and an Undefined type, which pickImage reports as NullMimeTypeException.
		if (image_options.outMimeType == null) {
			if (FileExtensions.isTiffFile(new_path)) {
				image_options.outMimeType = "image/tiff";
			} else if (FileExtensions.isRawFile(new_path)) {
				image_options.outMimeType = "image/raw";
			} else {
				String currentMimeType = getImageMimeType(new_path);
				if (currentMimeType == null) {
					return image_options;
				} else {
					image_options.outMimeType = currentMimeType;
				}
			}

		} else if (FileExtensions.isRawFile(new_path)) {
			image_options.outMimeType = "image/raw";
		}

		// Any other non-null MIME type becomes Others.
		if (image_options.outMimeType.equalsIgnoreCase("image/jpeg")) {
			image_options.setImageType(ImageOptions.KPixTypeJPG);
		} else if (image_options.outMimeType.equalsIgnoreCase("image/png")) {
			image_options.setImageType(ImageOptions.KPixTypePNG);
		} else if (image_options.outMimeType.equalsIgnoreCase("image/tiff")) {
			image_options.setImageType(ImageOptions.KPixTypeTIFF);
		} else if (image_options.outMimeType.equalsIgnoreCase("image/raw")) {
			image_options.setImageType(ImageOptions.KPixTypeRAW);
		} else {
			image_options.setImageType(ImageOptions.KPixTypeOthers);
		}
		// Negative sizes mean the decoder could not read the bounds, so
		// PhotoEditorActivity.getImageSize is asked for them.
		if (image_options.outWidth < 0 || image_options.outHeight < 0) {
			PhotoEditorActivity.getImageSize(new_path, image_options);
		}
		// Applied last, so when this holds it overrides every type chosen above.
		if (AppConfig.isInstantApp()) {
			image_options.setImageType(ImageOptions.KPixTypeOthers);
		}
		return image_options;
	}

	/**
	 * Copies the URI's content into the cache directory and returns the copy's absolute path.
	 * Empty content or any exception gives null. The file's name comes from originalPath, else
	 * from the display name reduced to its last path part, else temp.
	 */
	private static String getPathViaContentResolver(Context context, String originalPath, Uri uri) {
		String result = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			String fileName = null;
			String extension = null;
			if (originalPath != null) {
				File file = new File(originalPath);
				fileName = file.getName();
			} else {
				fileName = FilePathUtil.getFileName(contentResolver, uri);
				if (fileName != null) {
					fileName = new File(fileName).getName();
				}
			}

			if (fileName != null) {
				// The extension is split off here; with no name it stays null and is later taken
				// from the first 11 bytes read.
				extension = SystemOperations.getExtension(fileName, true);
				fileName = SystemOperations.stripExtension(fileName);
			} else {
				fileName = "temp";
			}

			inputStream = contentResolver.openInputStream(uri);
			File file = null;
			File cacheDir = SystemOperations.getCacheDirectory(context);

			int read;
			byte[] buffers = new byte[1024];
			while ((read = inputStream.read(buffers)) > 0) {
				// The output file is created on the first non-empty read, so empty content never
				// creates a file and the method returns null.
				if (outputStream  == null) {
					if (extension == null) {
						ByteArrayBuffer array = new ByteArrayBuffer(11);
						array.append(buffers, 0, 11);
						extension = FileExtensions.getExtensionBySignature(array.buffer());
						array.clear();
					}

					file = new File(cacheDir.getAbsolutePath(), fileName + extension);
					// The target's canonical parent must be the cache directory itself; a name
					// that resolves elsewhere, e.g. one holding ../, returns null before anything
					// is written.
					if (!cacheDir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
						inputStream.close();
						return result;
					}
					outputStream = new FileOutputStream(file);
				}
				outputStream.write(buffers, 0, read);
			}
			inputStream.close();

			if (outputStream == null) {
				return result;
			}
			outputStream.close();
			result = file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			SystemOperations.e("PickImageFromGallery FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			SystemOperations.e("PickImageFromGallery IOException");
			e.printStackTrace();
		} catch (SecurityException e) {
			SystemOperations.e("PickImageFromGallery SecurityException");
			e.printStackTrace();
		} catch (Exception e) {
			SystemOperations.e("PickImageFromGallery " + e);
			e.printStackTrace();
		} finally {
			// Closes both streams on every exit path, including early returns and exceptions.
			closeQuietly(inputStream);
			closeQuietly(outputStream);
		}
		return result;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the stored capture file if it exists. Otherwise, with no intent data it resolves the
	 * stored MediaStore URI, and with data it resolves the returned URI or copies it into the
	 * cache. Missing extras give PhotoCaptureException.
	 */
	public static void pickImageFromCamera(Activity activity, Intent data, OnPickImageListener listener) {
		Bundle extra = null;
		synchronized (extras) {
			extra = extras.get(activity);
		}
		if (extra == null) {
			if (listener != null) {
				listener.onError(new PhotoCaptureException());
			}
			return;
		}

		String originalPath = extra.getString(FILE_PATH_EXTRA);
		Uri mCapturedImageURI = (Uri)extra.getParcelable(FILE_URI_EXTRA);

		synchronized (extras) {
			// Extras are cleared once read, so a second result for the same capture finds none and
			// reports an error.
			extras.clear();
		}
		String new_path = null;
		ImageOptions image_options = null;

		File capturedCameraImage = new File(originalPath);
		if (capturedCameraImage.exists()) {
			SystemOperations.d("Camera", "m_photo exists... " + originalPath);
			new_path = originalPath;
			image_options = getImageOptions(activity, new_path);
			if (listener != null) {
				listener.onImagePicked(new_path, image_options);
			}
		} else {
			SystemOperations.d("Camera", "m_photo doesn't exist... take data");
			if (data == null) {
				new_path = SystemOperations.getPathFromUri(mCapturedImageURI, activity);
				if (new_path == null) {
					if (listener != null) {
						listener.onError(new InvalidImagePathException(new_path));
					}
					return;
				} else {
					SystemOperations.d("It's a motorola Xoom gues");
					SystemOperations.d("path for picture is = " + new_path);
					image_options = getImageOptions(activity, new_path);
					if (listener != null) {
						listener.onImagePicked(new_path, image_options);
					}
				}
			} else {
				SystemOperations.d("no one variant has been chosed");

				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					try {
						new_path = SystemOperations.getPathFromUri(selectedImage, activity);
						SystemOperations.showLog("handyphoto", "realPath = " + new_path);
						if (new_path != null) {
							File file = new File(new_path);
							if (file.exists()) {
								image_options = getImageOptions(activity, new_path);
								if (listener != null) {
									listener.onImagePicked(file.getAbsolutePath(), image_options);
								}
								return;
							}
						}
						// Reached when the resolved path is null or the file does not exist;
						// new_path, even if null, only supplies the copy's name.
						String pathFromURI = getPathViaContentResolver(activity, new_path, selectedImage);
						if (pathFromURI == null) {
							SystemOperations.d("file not exist, can't load photo file");
							if (listener != null) {
								listener.onError(new InvalidImagePathException(pathFromURI));
							}
							return;
						} else {
							image_options = getImageOptions(activity, pathFromURI);
							if (listener != null) {
								listener.onImagePicked(pathFromURI, image_options);
							}
						}
						return;
					} catch (Exception e) {
						SystemOperations.e("pickImageFromCamera " + e);
						if (listener != null) {
							listener.onError(e);
						}
					}
				} else if (listener != null) {
					listener.onError(new PhotoCaptureException());
				}
			}
		}
	}

	/**
	 * Resolves the picked URI to a readable file and reports its options with the URI itself.
	 */
	public static void pickImage(PhotoEditorActivity activity, Uri uri, EPickerOption pickerOption, OnPickImageListener listener) {
		pickImage(activity, uri, pickerOption, listener, false);
	}

	/**
	 * The older form: reports the resolved file path instead of the URI.
	 */
	public static void pickImageFromGallery(PhotoEditorActivity activity, Uri uri, OnPickImageListener onPickImageListener) {
		pickImage(activity, uri, EPickerOption.KImagePicker, onPickImageListener, true);
	}

	/**
	 * A null or empty URI gives InvalidImageUriException. reportPath chooses which onImagePicked
	 * overload the listener receives: the path or the URI.
	 */
	private static void pickImage(PhotoEditorActivity activity, Uri uri, EPickerOption pickerOption, OnPickImageListener onPickImageListener, boolean reportPath) {
		if (uri != null && !uri.equals(Uri.EMPTY)) {
			ImageOptions imageOptions = null;

			String new_path = SystemOperations.getPathFromUri(uri, activity);
			// Percent-escapes in the path are decoded, e.g. %20 becomes a space, before the
			// existence check.
			new_path  = android.net.Uri.decode(new_path);
			SystemOperations.d("PickImageFromGallery Got the path!!! = " + new_path);
			if (new_path == null || !new File(new_path).exists()) {
				new_path = getPathViaContentResolver(activity, new_path, uri);
				if (new_path == null) {
					if (onPickImageListener != null) {
						onPickImageListener.onError(new InvalidImagePathException(activity.getInvalidImagePathExceptionString()));
					}
					SystemOperations.e(activity.getInvalidImagePathExceptionString() + " " + new_path);
					return;
				}
			}
			imageOptions = getImageOptions(activity, new_path);
			// A null MIME type means no format was recognised, so this is reported as an error
			// instead of a pick.
			if (imageOptions.outMimeType == null) {
				if (onPickImageListener != null) {
					onPickImageListener.onError(new NullMimeTypeException(activity.getMimeTypeErrorString()));
				}
			} else {
				if (onPickImageListener != null) {
					if (reportPath) {
						onPickImageListener.onImagePicked(new_path, imageOptions);
					} else {
						onPickImageListener.onImagePicked(uri, imageOptions, pickerOption);
					}
				}
			}
		} else {
			if (onPickImageListener != null) {
				onPickImageListener.onError(new InvalidImageUriException(uri));
			}
		}
	}

	@SuppressLint("DefaultLocale")
	public static void startPickFromCamera(Activity activity, OnPickImageListener listener) {
		try {
			SystemOperations.d("OnCameraSelected");
			String dir = SystemOperations.getShareFolderPath(activity);

			File capturedCameraImage = new File(dir, String.format("camera_temp_%d" + ".jpg", System.currentTimeMillis()));
			if (capturedCameraImage.exists()) {
				// A file with this name can only be a leftover; a failed delete is logged and
				// capture goes on.
				if (!capturedCameraImage.delete()) {
					SystemOperations.d("Can't delete temp photo file!");
				}
			}
			SystemOperations.d("m_photo init");
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE,  capturedCameraImage.getName());
			Uri mCapturedImageURI = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			SystemOperations.d("Camera", "mCapturedImageURI = " + mCapturedImageURI.toString());
			SystemOperations.d("Camera", "m_photo.getAbsolutePath() = " + capturedCameraImage.getAbsolutePath());

			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			Bundle newExtras = new Bundle();
			newExtras.putString(FILE_PATH_EXTRA, capturedCameraImage.getAbsolutePath());
			newExtras.putParcelable(FILE_URI_EXTRA, mCapturedImageURI);
			synchronized (extras) {
				extras.put(activity, newExtras);
			}
			// EXTRA_OUTPUT tells the camera to write to the file whose path was stored in extras.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedCameraImage));
			SystemOperations.d("Start activity for result");
			
			if (listener != null) {
				listener.onNeedToStartActivity(activity, captureIntent, PICK_IMAGE_CAMERA);
			}
		} catch (Exception e) {
			SystemOperations.e("startPickFromCamera " + e);
			if (listener != null) {
				listener.onError(e);
			}
		}
	}
}
