/*
 * Manages undo sessions kept in a sessions folder under the cache directory, one subfolder named
 * session<N> per session, holding main.xml, active.xml and undodata<id> files. A session is valid
 * only when both XML files parse and both carry a HandyPhoto version of at least SESSION_VER.
 * main.xml must also list at least one active file, and every listed positive id must have its
 * undodata file. getAvailableSessionsIds returns the ids of valid sessions, and
 * removeEmptySessions deletes empty or invalid ones but spares the last active session.
 * setActiveSession creates a session folder and records its id in Settings, which
 * getLastActiveSession reads back.
 */
package com.sydetro.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.sydetro.photoeditor.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UndoDataManager {

	/**
	 * Lowest version checkSessionVersion accepts; a file marked 1.7, for example, makes its
	 * session invalid.
	 */
	public static float SESSION_VER = 1.8f;
	/**
	 * Prefix of each session folder name; the digits after it are the session id, so session12
	 * gives 12.
	 */
	public static String SESSION_DIR = "session";
	public static String SESSIONS_DIR = "sessions";
	/**
	 * Prefix of undo data file names, followed by the file id, as in undodata5.
	 */
	public static String TEMP_FILE_NAME = "undodata";

	private static boolean checkSessionVersion(Document mainXML, Document activeXML) {
		String version = getSessionFileVersion(mainXML);
		String activeVersion = getSessionFileVersion(activeXML);

		// An empty version means the attribute could not be read, so the session is rejected
		// before any number is parsed.
		if (version.equals("") || activeVersion.equals("")) return false;

		float versionValue = Float.valueOf(version);
		float activeVersionValue = Float.valueOf(activeVersion);

		if (versionValue < SESSION_VER || activeVersionValue < SESSION_VER) return false;

		return true;
	}

	public static int[] getAvailableSessionsIds(Context c) {
		File dir = getSessionsDirectoryFile(c);
		if (dir == null) return null;

		File[] files = dir.listFiles();
		if (files == null) return null;

		List<Integer> availableSessionIds = new ArrayList<Integer>();

		for(int i = 0; i < files.length; ++i) {
			File sessionDir = files[i];
			// Folders with two or fewer entries are treated as empty and skipped, the same
			// threshold at which removeEmptySessions deletes them.
			if (sessionDir.exists() && sessionDir.isDirectory() && sessionDir.listFiles().length>2) {
				Document activeXmlDoc = parseXML(new File(sessionDir +"/active.xml"));
				Document mainXmlDoc = parseXML(new File(sessionDir +"/main.xml"));
				boolean isOK = isSessionValid(mainXmlDoc, activeXmlDoc, sessionDir.getAbsolutePath());
				// Only a valid session is listed (both files parse and pass isSessionValid), as
				// removeEmptySessions keeps only those.
				if (activeXmlDoc != null && mainXmlDoc != null && isOK) {
					String sessFile = files[i].getName();

					// For session12, pos is 0 and the text after the prefix, 12, becomes the id;
					// names without the prefix are ignored.
					int pos = sessFile.indexOf(SESSION_DIR);
					if (pos > -1)
						availableSessionIds.add(Integer.parseInt(sessFile.substring(pos + SESSION_DIR.length())));
				}
			}
		}

		// An empty array, unlike null, means the folder was readable but held no valid session.
		int[] availableSessionIdsArray = new int[availableSessionIds.size()];
		int id = 0;
		for (Integer item : availableSessionIds)
			availableSessionIdsArray[id++] = item;

		return availableSessionIdsArray;
	}

	public static int getLastActiveSession(Context c) {
		return Settings.getLastSessionId(c, -1);
	}

	private static String getSessionFileVersion(Document doc) {
		// Any failure, such as a null document or no HandyPhoto element, lands in the catch and
		// yields an empty string.
		try {
			return doc.getElementsByTagName("HandyPhoto")
				.item(0).getAttributes().getNamedItem("version").getNodeValue();
		} catch (Exception e) {
			SystemOperations.e("getSessionFileVersion " + e.toString());
			e.printStackTrace();
			return "";
		}
	}

	public static String getSessionsDirectory(Context c) {
		String sessions_dir = SystemOperations.getCacheDirectoryPath(c) + "/" + SESSIONS_DIR;
		File sessions_dir_file = new File(sessions_dir);

	    // Creates the folder when it is missing; null is returned only when it did not exist and
	    // mkdirs failed.
	    boolean isdir = sessions_dir_file.exists();
	    if (!isdir || !sessions_dir_file.isDirectory()) {
	        if(sessions_dir_file.mkdirs() == false) {
				if (!isdir) {
					SystemOperations.d("Cannot create sessions directory.");
					return null;
				}
	        }
	    }

		return sessions_dir;
	}

	public static File getSessionsDirectoryFile(Context c) {
		String sessions_dir = getSessionsDirectory(c);
		// Null when getSessionsDirectory could not provide the folder.
		return sessions_dir == null ? null : new File(sessions_dir);
	}

	private static void getSetOfActiveFiles(Document doc, Set<Integer> ids) {
		if (doc == null || ids == null)
			return;

		// Only the first active_undo_files element is read, and only when its type attribute is
		// exactly set(int).
		NodeList nodeList = doc.getElementsByTagName("active_undo_files");
		if (nodeList == null || nodeList.getLength() == 0)
			return;

		NamedNodeMap attrs = nodeList.item(0).getAttributes();
		if (attrs == null)
			return;

		Node val = attrs.getNamedItem("type");
		if (val == null || !val.getNodeValue().equals("set(int)"))
			return;

		val = attrs.getNamedItem("value");
		if (val == null)
			return;

		String valStr = val.getNodeValue();
		if (valStr == null)
			return;

		// Splitting on parentheses and spaces turns 3(5 6 7) into 3, 5, 6 and 7, so the loop below
		// adds 5, 6 and 7.
		String[] parts = valStr.split("\\(|\\)| ");
		if (parts == null)
			return;

		// The first number in the value is skipped; the rest are file ids
		boolean first = true;
		for(int i=0; i<parts.length; ++i) {
			int id = -1;
			try {
				id = Integer.parseInt(parts[i]);
			} catch (Exception e) {}

			// Parts that are not numbers keep the -1 marker and are skipped, so a literal -1 in
			// the list is skipped as well.
			if (id == -1) continue;

			if (first) {
				first = false;
				continue;
			}

			ids.add(id);
		}
	}

	private static boolean isSessionValid(Document mainXML, Document activeXML, String directory) {
		if (mainXML == null || activeXML == null) return false;

		if (!checkSessionVersion(mainXML, activeXML)) return false;

		Set<Integer> ids = new HashSet<Integer>();
		getSetOfActiveFiles(mainXML, ids);
		// main.xml alone must supply at least one id; the ids from active.xml are then merged into
		// the same set, so each id is checked once.
		if (ids.size() == 0) return false;

		getSetOfActiveFiles(activeXML, ids);
		for(int id: ids) {
			// Ids of zero or below are not checked on disk; id 5 requires a file named undodata5
			// in the session folder.
			if (id > 0 && !new File(directory + "/" + TEMP_FILE_NAME + id).exists())
				return false;
		}

		return true;
	}

	public static native boolean isWorking(boolean ifDeleteBackup);

	public static Document parseXML(File file) {
		// Every failure, including a missing or malformed file, is logged and returns null, which
		// isSessionValid treats as an invalid session.
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setNamespaceAware(false);
			docBuilderFactory.setValidating(false);
			// Disable external entities where the parser supports it
			try {
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {}
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			return docBuilder.parse(file);
		} catch (Exception e) {
			SystemOperations.e("parseXML " + e);
			e.printStackTrace();
			return null;
		}
	}

	public static void removeEmptySessions(Context c) {
		File dir = getSessionsDirectoryFile(c);
		if (dir == null) return;

		File[] files = dir.listFiles();
		if (files == null) return;

		// Matches absolute paths ending in the prefix plus digits, such as .../sessions/session7.
		String pattern = ".*" + SESSION_DIR + "\\d+$";
		String lastActiveSession = String.valueOf(getLastActiveSession(c));

		for (File f: files) {
			if (!f.isDirectory()) continue;

			String absPath = f.getAbsolutePath();

			// The last active session is never removed here, even when it is empty or invalid.
			if (!absPath.matches(pattern) || f.getName().equals(SESSION_DIR + lastActiveSession)) continue;

			// Two or fewer entries means an empty session, which is deleted without parsing.
			if (f.listFiles().length<=2) {
				if (!FileUtil.deleteDirectory(f))
					SystemOperations.d("Error while cleaning empty session directories.");
			} else {
				// Check that session directory is not corrupted
				Document activeXmlDoc = parseXML(new File(absPath +"/active.xml"));
				Document mainXmlDoc = parseXML(new File(absPath +"/main.xml"));
				boolean isOK = isSessionValid(mainXmlDoc, activeXmlDoc, absPath);

				if (activeXmlDoc != null && mainXmlDoc != null && isOK) continue;

				// The id is taken from the folder name after the prefix, and the removal goes
				// through removeSessionDirectory.
				removeSessionDirectory(c, Integer.valueOf(f.getName().substring(SESSION_DIR.length())));
				SystemOperations.d("Removed corrupted session folder: " + f.getPath().toString());
			}
		}
	}
	
	public static boolean removeSessionDirIfNeeded(String dir) {
		return true;
	}
	
	public static void removeOldDataFiles(Context c) {
		String base_dir = SystemOperations.getCacheDirectoryPath(c) + "/" + SESSIONS_DIR;
		
		File file = new File(base_dir);
		boolean isSessionsExist = file.exists();

		// Runs only while the sessions folder does not exist, deleting every cache entry whose
		// name contains undodata.
		if (!isSessionsExist) {
			
			file = new File(SystemOperations.getCacheDirectoryPath(c));
			File[] undodirs = file.listFiles();
			
			for (int i = 0; undodirs != null && i < undodirs.length; ++i) {
				String directoryPath = file.getAbsolutePath() + "/" + undodirs[i].getName();
				if (directoryPath.indexOf(TEMP_FILE_NAME) > -1) {
					File dirFile = new File(directoryPath);
					if (!FileUtil.deleteDirectory(dirFile))
						SystemOperations.d("Failed to remove old data file in removeOldDataFiles (" + directoryPath + ")");
				}
			}
		}
	}

	public static boolean removeSessionDirectory(Context c, int sessionId) {
		String dirPath = String.format("%s/%s", getSessionsDirectory(c), SESSION_DIR + sessionId);
		File dirFile = new File(dirPath);
		// A missing folder counts as already removed and returns true; otherwise the result tells
		// whether the deletion succeeded.
		if (dirFile.exists() && dirFile.isDirectory()) {
			return FileUtil.deleteDirectory(dirFile);
		} else {
			return true;
		}
	}

	/**
	 * Keeps the thumbnail of the active session, the one SystemOperations.getThumbnail reads.
	 */
	public static void setActiveSessionThumbnail(Context c, Bitmap thumbnail) {
		SystemOperations.getCacheDirectory(c);
		SystemOperations.saveThumbnail(c, thumbnail);
	}

	public static String setActiveSession(Context c, int sessionId) {
		String dirPath = String.format("%s/%s", getSessionsDirectory(c), SESSION_DIR + sessionId);
		File dir = new File(dirPath);

		boolean isdir = dir.exists();
		// The folder is created when missing; a failure is logged only when the path already
		// existed as a non-folder, and the id is stored either way.
		if (!isdir || !dir.isDirectory()) {
			if (dir.mkdirs() == false) {
				if (isdir)
					SystemOperations.d("Cannot create session directory (" + dirPath + ")");
			}
		}

		// The new id becomes what getLastActiveSession returns and what removeEmptySessions
		// spares.
		Settings.setLastSessionId(c, sessionId);
		Settings.commit();
		
		return dirPath;
	}
}
