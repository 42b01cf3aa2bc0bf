/*
 * Asks the system media scanner to index one file: construction starts the connection, the
 * connected callback scans the file's absolute path with no MIME type given, and the connection
 * closes when that scan completes.
 */
package com.sydetro.photoeditor.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner  implements MediaScannerConnection.MediaScannerConnectionClient
{
	private MediaScannerConnection m_media_scanner;
	private File m_file;

	public MediaScanner(Context pContext, File pFile)
	{
		m_file = pFile;
		m_media_scanner = new MediaScannerConnection(pContext, this);
		m_media_scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() 
	{
		m_media_scanner.scanFile(m_file.getAbsolutePath(), null); 
	}

	@Override
	public void onScanCompleted(String path, Uri uri) 
	{
		m_media_scanner.disconnect();
	}
}
