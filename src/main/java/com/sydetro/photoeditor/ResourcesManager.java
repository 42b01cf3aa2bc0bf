/*
 * Resolves app resources by name through Resources.getIdentifier in this package and loads them as
 * bitmaps, pixel arrays, localized strings or raw bytes. Name-based bitmap lookup strips the
 * extension, lowercases the name, resolves a drawable id, and then decodes it either as a drawable
 * or as a raw stream. String lookup rewrites the text into an "ios_" key before resolving it, and
 * falls back to the original text when no key matches. Load failures are logged through
 * SystemOperations and return null.
 */
package com.sydetro.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Locale;

public class ResourcesManager {
	public static final String STRING = "string";
	public static final  String DRAWABLE = "drawable";
	public static final String RAW = "raw";
	
	public static int findDrawableResourceByName(Context context, String drawebleName) {
		return context.getResources().getIdentifier(drawebleName, DRAWABLE, context.getPackageName());
	}
	
	public static int findDrawableResourceByName(Context context, String drawebleName, String replacement) {
		// Every occurrence of replacement is removed before lowercasing, so "Icon@2x" with "@2x"
		// resolves "icon".
		String resourceName = drawebleName.replace(replacement, "").toLowerCase(Locale.getDefault());
		return context.getResources().getIdentifier(resourceName, DRAWABLE, context.getPackageName());
	}
	
	public static int findRawResourceByName(Context context, String drawebleName) {
		return context.getResources().getIdentifier(drawebleName, RAW, context.getPackageName());
	}
	
	public static int findStringResourceByName(Context context, String name) {
		// Returning 0 matches getIdentifier's not-found value, so getLocalizedString falls back to
		// the input text.
		if (context.getResources() == null)
			return 0;
		
		name = formatLocalizableStringName(name);
		
		return context.getResources().getIdentifier(name, STRING, context.getPackageName());
	}

	/**
	 * Only letters and digits before the first dot are kept, while the length suffix counts the
	 * whole lowercased string. For example, "Hello World.png" has length 15, and the dot is at 11,
	 * giving "ios_hello_world_len15".
	 */
	private static String formatLocalizableStringName(String sourceName) {
		final String prefix = "ios_";
		final String suffix_len = "_len";
		String resultName = new String();
		sourceName = sourceName.toLowerCase(Locale.getDefault());
		int i = 0;
		int string_len = sourceName.length();
		int index = sourceName.indexOf(".");
		if (index == -1)
			index = string_len;

		for (i = 0; i < index; i++) {
			char c = sourceName.charAt(i);
			if (c == ' ' || c == '/') {
				resultName += "_";
			}
			if (c == '\n') {
				resultName += "_";
				// Each newline adds one to the length suffix, so "a\nb" yields "ios_a_b_len4".
				string_len++;
			}
			else if (Character.isLetter(c) || Character.isDigit(c)) {
				resultName += c;
			}
		}

		return prefix + resultName + suffix_len + string_len;
	}
	
	public static Bitmap getBitmapFromResources(final Context context, final int resid, boolean drawable) {	
		// Zero is getIdentifier's not-found value, so an unresolved name yields null without
		// decoding.
		if (resid == 0)
			return null;

		Resources resources = context.getResources();
		Bitmap bitmap = null;

		if (drawable) {
			try {
				bitmap = BitmapFactory.decodeResource(resources, resid, null);
			}
			catch (Resources.NotFoundException e) {
				e.printStackTrace();
				SystemOperations.e("getBitmapFromResources " + e);
			}
		} else {
			try {
				// This branch reads the same id as a stream and decodes it with
				// BitmapFactory.decodeStream instead of decodeResource.
				InputStream is = resources.openRawResource(resid);
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				SystemOperations.e("getBitmapFromResources " + e);
			}
		}

		return bitmap;
	}
	
	/**
	 * Looks the bitmap up by file name; the extension is dropped and the name lowercased.
	 */
	public static Bitmap getBitmapFromResources(final Context context, final String bitmap_name, boolean drawable) {
		SystemOperations.d(bitmap_name);
		int dot = bitmap_name.lastIndexOf(".");
		String trimmed_name = bitmap_name;
		if (dot != -1)
			trimmed_name = bitmap_name.substring(0, dot);
		// getTextureIdByName resolves in the drawable type, so this id is a drawable id even when
		// drawable is false.
		int mTextureId = getTextureIdByName(context, trimmed_name);
		return getBitmapFromResources(context, mTextureId, drawable);
	}

	public static int[] getBitmapPixels(final Context context, final String bitmap_name, final boolean drawable) {	
		Bitmap bmp = getBitmapFromResources(context, bitmap_name, drawable);
		
		if (bmp == null)
			return new int[] {-1, -1};
		
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int pos = 2; 
		// The first two entries hold width and height, pixels follow
		int[] pixels = new int[h * w + 2];
		pixels[0] = w;
		pixels[1] = h;

		// Pixels are written from offset 2 with stride w, so a 3x2 bitmap gives an 8-entry array.
		// The bitmap is then recycled, and only the array is kept.
		bmp.getPixels(pixels, pos, w, 0, 0, w, h);
		bmp.recycle();

		return pixels;
	}
	
	public static String getLocalizedString(final Context context, String defaultString) {		
		int resId = findStringResourceByName(context, defaultString);

		if (resId != 0)
			return context.getResources().getString(resId);
		else
			return defaultString;
	}
	
	@SuppressLint("DefaultLocale")
	public static int getTextureIdByName(final Context context, String name){
		name = name.toLowerCase();
		
		return context.getResources().getIdentifier(name,
				DRAWABLE, context.getPackageName());
	}
	
	public static byte[] readFileFromResources(Context context, int resId) {
		Resources res = context.getResources();
		InputStream inputStream = res.openRawResource(resId);
		byte[] buffer = null;
		try {
			// The buffer is sized from available(), and the loop fills it until it is full or the
			// stream ends.
			int size = inputStream.available();
			buffer = new byte[size];
			int offset = 0;
			int count;
			while (offset < buffer.length && (count = inputStream.read(buffer, offset, buffer.length - offset)) != -1)
				offset += count;
			inputStream.close();
		} catch (Exception ex) {
			SystemOperations.e("readFileFromResources " + ex);
			ex.printStackTrace();
			return null;
		}
		return buffer;
	}
}
