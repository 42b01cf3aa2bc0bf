/*
 * Filesystem helpers that collect file paths from a directory tree into a caller's list, delete a
 * directory with its contents depth-first, and pick a file name not yet present in a folder by
 * appending a counter.
 */
package com.sydetro.photoeditor.utils;

import android.annotation.SuppressLint;

import com.sydetro.photoeditor.SystemOperations;

import java.io.File;
import java.util.ArrayList;

public class FileUtil {  
	/**
	 * Appends to the caller's list instead of returning one, so recursive calls share it and
	 * existing entries stay.
	 */
	public static void getFilesListFromDirectory(String directoryName, ArrayList<String> files, boolean includeSubdirs) {
	    File directory = new File(directoryName);
	    // get all the files from a directory
	    File[] fList = directory.listFiles();
	    // listFiles yields null when the path is not a listable directory, so nothing is added.
	    if (fList == null)
	    	return;
	    for (File file : fList) {
	        if (file.isFile()) {
	            files.add(file.getPath());
	        } else if (includeSubdirs && file.isDirectory()) {
	        	getFilesListFromDirectory(file.getPath(), files, true);
	        }
	    }
	}
	
	/**
	 * Contents go first because a non-empty directory cannot be deleted; the result reflects only
	 * the final delete.
	 */
	public static boolean deleteDirectory(File path) {
	    if (path.exists() && path.isDirectory()) {
	    	File[] files = path.listFiles();
	    	if (files == null)
	    		return path.delete();
	        for (int i = 0; i < files.length; i++) {
	           if (files[i].isDirectory() && (files[i].getName() != ".") && (files[i].getName() != "..")) 
	              deleteDirectory(files[i]);
	           else 
	              files[i].delete(); 
	        }
	    } 
	    return (path.delete());
	}
	
	@SuppressLint("DefaultLocale")
	private static File getUniqueFile(String path, String fileName) {
		String name = SystemOperations.stripExtension(fileName);
		String ext = SystemOperations.getExtension(fileName);
		String actualName = String.format("%s/%s", path, fileName);
		File f = new File(actualName);

		// Pre-incrementing from 1 makes the first candidate number 2: if a.jpg exists, a(2).jpg is
		// tried next.
		int cnt = 1;
		while (f.exists()) {
			actualName = String.format("%s/%s(%d)", path, name, ++cnt);
			if (ext != null && !ext.isEmpty())
				f = new File(String.format("%s.%s", actualName, ext));
			else 
				f = new File(actualName);
		}
		return f;
	}

	public static String getUniqueFilePath(String path, String fileName) {
		File uniqueFile = FileUtil.getUniqueFile(path, fileName);
		return uniqueFile.getAbsolutePath();
	}
	
	public static String getUniqueFileName(String path, String fileName) {
		File uniqueFile = FileUtil.getUniqueFile(path, fileName);
		return uniqueFile.getName();
	}
}
