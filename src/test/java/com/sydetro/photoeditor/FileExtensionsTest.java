/*
 * Checks that FileExtensions.getExtensionBySignature tells two raw-file headers apart from a TIFF
 * header that begins the same way, returning ".cr2", ".nef" and ".tiff" for the three byte arrays.
 */
package com.sydetro.photoeditor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A picked file without a name is typed by its first bytes. */
public class FileExtensionsTest {
	@Test
	public void rawHeadersAreNotTakenForTheTiffTheyStartLike() {
		byte[] cr2 = {0x49, 0x49, 0x2A, 0x00, 0x10, 0x00, 0x00, 0x00, 0x43, 0x52, 0x02};
		byte[] nef = {0x4D, 0x4D, 0x00, 0x2A, 0x00, 0x00, 0x00, 0x08, 0x00, 0x1B, 0x00};
		byte[] tiff = {0x4D, 0x4D, 0x00, 0x2A, 0x00, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00};
		assertEquals(".cr2", FileExtensions.getExtensionBySignature(cr2));
		assertEquals(".nef", FileExtensions.getExtensionBySignature(nef));
		assertEquals(".tiff", FileExtensions.getExtensionBySignature(tiff));
	}
}
