/*
 * Identifies image formats either from a file header's leading bytes, looked up in a map from byte
 * signatures to extensions, or from a file name's suffix checked against fixed lists. Header
 * matching treats each signature as a prefix, so several signatures can match one header and the
 * lookup must choose among them.
 */
package com.sydetro.photoeditor;

import java.util.HashMap;

public class FileExtensions
{
	
	public static Byte[] PNG_SIGNATURE = {(byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47, (byte)0x0D, (byte)0x0A, (byte)0x1A, (byte)0x0A};
	public static Byte[] JPEG_SIGNATURE = {(byte)0xFF, (byte)0xD8, (byte)0xFF};
	public static Byte[] JPEG_SIGNATURE1 = {(byte)0xFF, (byte)0xD8, (byte)0xFF, (byte)0xE0};
	public static Byte[] JPEG_SIGNATURE2 = {(byte)0xFF, (byte)0xD8, (byte)0xFF, (byte)0xE1};
	public static Byte[] JPEG_SIGNATURE3 = {(byte)0xFF, (byte)0xD8, (byte)0xFF, (byte)0xEE};
	public static Byte[] TIFF_SIGNATURE = {(byte)0x49, (byte)0x20, (byte)0x49};
	public static Byte[] TIFF_SIGNATURE1 = {(byte)0x49, (byte)0x49, (byte)0x2A, (byte)0x00};
	public static Byte[] TIFF_SIGNATURE2 = {(byte)0x4D, (byte)0x4D, (byte)0x00, (byte)0x2A};
	public static Byte[] TIFF_SIGNATURE3 = {(byte)0x4D, (byte)0x4D, (byte)0x00, (byte)0x2A};
	public static Byte[] CR2_SIGNATURE = {(byte)0x49, (byte)0x49, (byte)0x2A, (byte)0x00, (byte)0x10, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x43, (byte)0x52};
	public static Byte[] CRW_SIGNATURE = {(byte)0x49, (byte)0x49, (byte)0x1A,(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x48, (byte)0x45, (byte)0x41, (byte)0x50, (byte)0x43, (byte)0x43, (byte)0x44, (byte)0x52, (byte)0x02, (byte)0x00};
	public static Byte[] NEF_SIGNATURE = {(byte)0x4D, (byte)0x4D, (byte)0x00, (byte)0x2A, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x08, (byte)0x00};
	public static Byte[] MRW_SIGNATURE = {(byte)0x00, (byte)0x4D, (byte)0x52, (byte)0x4D};
	public static Byte[] DNG_SIGNATURE = {(byte)0x43, (byte)0x52};
	/**
	 * Byte[] keys hash and compare by identity, so get only finds an entry when handed the very
	 * array that was put in, as getExtensionBySignature does with keys taken from keySet.
	 */
	private static HashMap<Byte[],String> signatureMap = new HashMap<>();
	static
	{
		signatureMap.put(PNG_SIGNATURE, ".png");
		signatureMap.put(JPEG_SIGNATURE, ".jpeg");
		signatureMap.put(TIFF_SIGNATURE, ".tiff");
		signatureMap.put(TIFF_SIGNATURE1, ".tiff");
		signatureMap.put(TIFF_SIGNATURE2, ".tiff");
		signatureMap.put(TIFF_SIGNATURE3, ".tiff");
		signatureMap.put(CR2_SIGNATURE, ".cr2");
		signatureMap.put(CRW_SIGNATURE, ".crw");
		signatureMap.put(NEF_SIGNATURE, ".nef");
		signatureMap.put(MRW_SIGNATURE, ".mrw");
		signatureMap.put(DNG_SIGNATURE, ".dng");
	}
	
	
	
	/**
	 * Only the first min(array, signature) bytes are compared, so a header shorter than a
	 * signature still matches when it is a prefix of it, and an empty header matches every
	 * signature; two bytes 0x49 0x49, for instance, match TIFF_SIGNATURE1, CR2_SIGNATURE and
	 * CRW_SIGNATURE.
	 */
	public static boolean compareSignatures(byte[] array, Byte[] signature)
	{
		int minLength = Math.min(array.length, signature.length);
		
		int countEqualBytes = 0;
		for (int index = 0; index < minLength; index++)
			if (array[index] == signature[index])
				countEqualBytes++;
		
		return countEqualBytes == minLength;
	}
	
	
	public static String getExtensionBySignature(byte[] header)
	{
		// The longest matching signature wins: a header starting with CR2_SIGNATURE also matches
		// TIFF_SIGNATURE1, and NEF_SIGNATURE the TIFF ones. Returns null when nothing matches.
		Byte[] match = null;
		// Equal-length matches keep the first one found, in HashMap's unspecified order; a header
		// 4D 4D 00 2A 00 00 00 08 00 matches TIFF_SIGNATURE2, TIFF_SIGNATURE3 and NEF_SIGNATURE,
		// and the nine-byte NEF_SIGNATURE wins, giving .nef.
		for (Byte[] signature : signatureMap.keySet())
			if (compareSignatures(header, signature) && (match == null || signature.length > match.length))
				match = signature;
		
		return match == null ? null : signatureMap.get(match);
	}
	
	
	public static boolean isJpegFile(String filename)
	{
		return isSupportedExtension(filename, new String[]{".jpg", ".jpeg"});
	}
	
	
	public static boolean isRawFile(String filename)
	{
		return isSupportedExtension(filename, new String[]{".dng", ".raw", ".nef", ".raf", ".orf", ".srf", ".sr2", ".arw",
				".k25", ".kdc", ".dcr", ".mef", ".nrw", ".mos", ".pnx", ".crw", ".cr2", ".tif", ".mrw", ".pef", ".srw"});
	}
	
	
	public static boolean isSupportedExtension(String filename, String[] extensions)
	{
		// Lowercasing first makes the suffix check case-insensitive, so photo.JPG passes
		// isJpegFile; the extension lists must be lowercase to match, and a null filename throws
		// NullPointerException.
		String lower_filename = filename.toLowerCase();
		
		for (String ext : extensions)
			if (lower_filename.endsWith(ext))
				return true;
		
		return false;
	}
	
	
	public static boolean isTiffFile(String filename)
	{
		return isSupportedExtension(filename, new String[]{".tiff", ".tif"});
	}
}
