/*
 * Records where an exported image went, as a file path or a file descriptor; isImageSaved is false
 * only when neither was set.
 */
package com.sydetro.photoeditor;

public class ExportedImageOptions
{
	public final static int WITHOUT_FILE_DESCRIPTOR = -1;
	
	
	private String file_path;
	private int file_descriptor;
	
	
	public ExportedImageOptions(String path, int descriptor)
	{
		file_path = path;
		file_descriptor = descriptor;
	}
	
	
	public int getFD() { return file_descriptor; }
	
	
	public String getPath() { return file_path; }
	
	
	public boolean isImageSaved()
	{
		return !(file_path == null && file_descriptor == WITHOUT_FILE_DESCRIPTOR);
	}
}
