/*
 * Finds image folders on external storage on a background thread and turns each non-empty,
 * non-excluded folder into a GalleryAlbum appended to a shared list. Folders remembered in the
 * albums file inside the thumbnails folder are rescanned first. The file is then rewritten with
 * every album added during the current scan. As albums are added, two maps link each image path to
 * its three thumbnail paths and back. After a complete scan, files in the thumbnails folder that
 * are absent from the reverse map are deleted. Suspend, resume and release flags are polled by the
 * scan, so callers can pause or stop it.
 */
package com.sydetro.imagepicker;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import com.sydetro.photoeditor.SystemOperations;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryScanner {
    private static final String DATA = "/data";

    private static final String DEV = "/dev";

    private static final String CACHE = "/cache";

    private static final String ROOT = "/root";

    private static final String PROC = "/proc";

    private static final String SBIN = "/sbin";

    private static final String ETC = "/etc";

    private static final String D = "/d";

    private static final String SYSTEM = "/system";

    private static final String SYS = "/sys";

    private static final String CONFIG = "/config";

    private static final String LIB = "/lib";

    private static final String PRELOAD = "/preload";

    private static final String EFS = "/efs";

    private static final String ACCT = "/acct";

    private static final String FACTORY = "/factory";

    /**
     * Used to build the Android/data path below, which is black-listed so app-private folders are
     * skipped.
     */
    public static String ANDROID = "Android";
    private static final String ANDROID_DATA = buildPath(Environment.getExternalStorageDirectory(), ANDROID, "data").getAbsolutePath();

    private static Activity m_activity;

    /**
     * Maps each image's full path to its small, medium and large thumbnail paths, and is filled
     * once per image.
     */
    private static HashMap<String, List<String>> m_image_thumbnail_map;

    /**
     * Reverse map from each thumbnail path to its image. removeUnusedThumbnails keeps only files
     * found here, and release does not clear it.
     */
    private static HashMap<String, String> m_thumbnail_image_map;

    /**
     * Maps a canonical folder path to the album added for it during the current scan. It is reset
     * at the start of each scan and used to skip unchanged folders that are reached twice.
     */
    private static HashMap<String, GalleryAlbum> m_path_album_map;

    private static final String ALBUMS_LIST_FILE_NAME = "albums";

    private static final String APP_CACHE_FOLDER = "cache";

    /**
     * Canonical paths of system folders that are never scanned, built once in the static
     * initializer.
     */
    private static final List<String> black_list;

    private static String THUMBNAILS_FOLDER;

    private static String ALBUMS_LIST_FULL_PATH;

    /**
     * Serializes scans, so a second scan thread waits until the first finishes.
     */
    private static final Object SCAN_LOCK = new Object();

    /**
     * When set, the next areResourcesReleased call nulls the forward maps and the scan unwinds.
     */
    private static boolean release_resources;

    private static boolean suspend_thread;

    private FileFilter m_gallery_content_filter;

    private int max_thumb_w;
    private int max_thumb_h;

    private CacheManager m_cache_manager;

    private OnChangeListener m_on_change_listener;

    static {
        black_list = new ArrayList<String>();
        // Paths that fail to canonicalize are left out rather than added as null.
        String[] bad_dirs = { EFS, PRELOAD, CONFIG, CACHE, ACCT, D, ETC, FACTORY, SYSTEM, SYS, SBIN, PROC, LIB, DATA, ROOT, DEV, ANDROID_DATA };
        for (String dir : bad_dirs) {
            String cp = getCanonicalPath(dir);
            if (cp != null)
                black_list.add(cp);
        }
    }

    public static interface OnChangeListener {
        public void galleryUpdated();
    }

    /**
     * Overwrites the static activity, folder paths and maps and clears both flags, so a new
     * scanner resets any earlier scanner's shared state.
     */
    public GalleryScanner(Activity activity, CacheManager cm, String folder_path, int thumb_w, int thumb_h) {

        m_activity = activity;
        m_cache_manager = cm;
        THUMBNAILS_FOLDER = folder_path;

        ALBUMS_LIST_FULL_PATH = THUMBNAILS_FOLDER + "/" + ALBUMS_LIST_FILE_NAME;

        m_path_album_map = new HashMap<String, GalleryAlbum>();

        m_image_thumbnail_map = new HashMap<String, List<String>>();

        m_thumbnail_image_map = new HashMap<String, String>();

        release_resources = false;
        suspend_thread = false;

        max_thumb_w = thumb_w;
        max_thumb_h = thumb_h;

    }

    /**
     * Order matters. The path is appended to the albums file and the album registered. Its images'
     * thumbnail paths are mapped, which protects them from deletion, and its thumbnail is built.
     * Only then is it published. The listener runs on the scan thread while the list is locked, so
     * readers should lock the list too.
     */
    private void addAlbumToGallery(List<GalleryAlbum> albums, String path, long modified_date, File files[], OutputStreamWriter albums_file) {

        GalleryAlbum album = new GalleryAlbum(path, files, modified_date);

        appendAlbumsListFile(albums_file, path);

        m_path_album_map.put(path, album);

        mapImagesToThumbnailsPaths(album);

        album.buildThumbnail(m_activity, m_cache_manager, max_thumb_w, max_thumb_h);

        synchronized (albums) {
            albums.add(album);
            if (m_on_change_listener != null)
                m_on_change_listener.galleryUpdated();
        }
    }

    /**
     * A write failure is only logged. The album stays in the gallery but is not remembered for the
     * next scan.
     */
    private void appendAlbumsListFile(OutputStreamWriter writer, String folder_path) {
        try {
            folder_path += "\n";
            writer.write(folder_path);
        } catch (IOException e) {
            e.printStackTrace();
            SystemOperations.e("appendAlbumsListFile " + e);
        }
    }

    /**
     * A null base makes the first segment a relative path, and each later segment is appended as a
     * child.
     */
    private static File buildPath(File base, String... segments) {
        File cur = base;
        for (String segment : segments) {
            if (cur == null) {
                cur = new File(segment);
            } else {
                cur = new File(cur, segment);
            }
        }
        return cur;
    }

    private void closeWriter(Writer writer) {
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a standalone album for one folder without registering it in the maps or the albums
     * file. Returns null when the path is not an existing directory.
     */
    public static GalleryAlbum createAlbum(String path, FileFilter filter) {

        GalleryAlbum album = null;

        File album_dir = new File(path);
        if (album_dir.exists() && album_dir.isDirectory()) {

            String canonical_path = getCanonicalPath(album_dir);

            album = new GalleryAlbum(canonical_path, album_dir.listFiles(filter), album_dir.lastModified());

        }

        return album;
    }

    /**
     * Keeps only listed paths that still exist. A missing file, as on a first run, is logged and
     * yields an empty list.
     */
    private List<File> getAlbumsList(File albums_list_file) {
        List<File> albums = new ArrayList<File>();
        try {
            FileReader fr = new FileReader(albums_list_file);
            BufferedReader br = new BufferedReader(fr);
            String line;

            while ((line = br.readLine()) != null) {

                File album_file = new File(line);
                if (album_file.exists())
                    albums.add(album_file);
            }

            br.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            SystemOperations.e("getAlbumsList " + e);
        } catch (IOException e) {
            e.printStackTrace();
            SystemOperations.e("getAlbumsList " + e);
        }

        return albums;
    }

    /**
     * Returns null and logs on failure, and callers treat null as a folder to skip.
     */
    public static String getCanonicalPath(File dir) {

        String ret = null;

        try {
            ret = dir.getCanonicalPath();
        } catch (Exception e) {
            e.printStackTrace();
            SystemOperations.e("getCanonicalPath " + e);

        }

        return ret;

    }

    public static String getCanonicalPath(String path) {

        return getCanonicalPath(new File(path));

    }

    /**
     * The default filter accepts every entry, subfolders included, so a folder holding only
     * subfolders still counts as non-empty and becomes an album.
     */
    private FileFilter getContentFilter() {

        if (m_gallery_content_filter == null) {
            m_gallery_content_filter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return true;
                }
            };
        }

        return m_gallery_content_filter;
    }

    /**
     * Opens with append false, so the file is truncated. Returns null when it cannot be opened.
     */
    private OutputStreamWriter getStreamWriter(File file) {

        OutputStreamWriter writer = null;

        try {
            FileOutputStream out_stream = new FileOutputStream(file, false);
            writer = new OutputStreamWriter(out_stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            SystemOperations.e("getStreamWriter " + e);
        }

        return writer;
    }

    private static File[] getThumbnailsFolderContent() {

        return new File(THUMBNAILS_FOLDER).listFiles();

    }

    /**
     * Excludes black-listed system folders, hidden folders starting with a dot, any folder named
     * cache in any letter case and the thumbnails folder itself. A folder whose canonical path
     * cannot be resolved passes here, and scan rejects it next.
     */
    private boolean isInBlackList(File dir) {

        String canonical_path = getCanonicalPath(dir);
        if (canonical_path != null) {
            if (black_list.contains(canonical_path))
                return true;
            String dir_name = dir.getName();
            if (dir_name.startsWith(".") || dir_name.equalsIgnoreCase(APP_CACHE_FOLDER))
                return true;
            if (canonical_path.equalsIgnoreCase(THUMBNAILS_FOLDER))
                return true;
        }

        return false;
    }

    /**
     * Images already mapped are skipped, so an image seen again keeps its first entries.
     */
    private void mapImagesToThumbnailsPaths(GalleryAlbum album) {

        int images_count = album.getImagesCount();

        for (int i = 0; i < images_count; i++) {
            GalleryImage image = album.getImage(i);
            String image_full_path = image.getFullPath();
            List<String> thumbnails_paths = m_image_thumbnail_map.get(image_full_path);

            if (thumbnails_paths == null) {
                String small_thumb_path = image.getThumbPath(GalleryImage.THUMB_SIZE_SMALL);
                String medium_thumb_path = image.getThumbPath(GalleryImage.THUMB_SIZE_MEDIUM);
                String large_thumb_path = image.getThumbPath(GalleryImage.THUMB_SIZE_LARGE);

                List<String> paths_arr = new ArrayList<String>();
                paths_arr.add(small_thumb_path);
                paths_arr.add(medium_thumb_path);
                paths_arr.add(large_thumb_path);

                m_image_thumbnail_map.put(image_full_path, paths_arr);
                m_thumbnail_image_map.put(small_thumb_path, image_full_path);
                m_thumbnail_image_map.put(medium_thumb_path, image_full_path);
                m_thumbnail_image_map.put(large_thumb_path, image_full_path);
            }
        }

        return;
    }

    /**
     * The albums file is kept, and any other path not in the reverse map may be deleted. The key
     * is THUMBNAILS_FOLDER, a slash and the file name, which matches getThumbPath only when
     * GalleryImage was given the same folder string.
     */
    private static boolean notInUse(String file_path) {

        // keep the albums list file
        if (file_path.equalsIgnoreCase(ALBUMS_LIST_FULL_PATH))
            return false;

        String image_path = m_thumbnail_image_map.get(file_path);
        if (image_path == null)
            return true;

        return false;
    }

    /**
     * Remembered albums are rescanned first, without recursion, so they appear early. The storage
     * roots are then walked recursively. Returning on release closes the writer but skips the
     * cleanup, so an interrupted scan never deletes thumbnails.
     */
    private void performScan(List<GalleryAlbum> albums) {

        // A fresh map per scan, so the change check compares only against albums added in this
        // run.
        m_path_album_map = new HashMap<String, GalleryAlbum>();

        File albums_list_file = new File(ALBUMS_LIST_FULL_PATH);
        // Read before getStreamWriter below truncates the same file. Swapping these two steps
        // would lose the remembered list.
        List<File> top_level_dirs = getAlbumsList(albums_list_file);

        OutputStreamWriter albums_file = getStreamWriter(albums_list_file);

        // Remembered folders are scanned without recursion. Their subfolders are reached only in
        // the walk below.
        for (File dir : top_level_dirs) {
            if (areResourcesReleased()) {
                closeWriter(albums_file);
                return;
            }
            scan(dir, albums, false, albums_file);
        }

        File[] base_dirs;

        // API 17 and later walk the external storage root. Older versions walk the first
        // file-system root, where the black list prunes system folders.
        if (Build.VERSION.SDK_INT >= 17) {
            base_dirs = new File[] { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),

            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),

            Environment.getExternalStorageDirectory() };
        } else {
            base_dirs = new File[] { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),

            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            File.listRoots()[0]

            };
        }

        // DCIM, Pictures and Downloads are checked here before the last base is walked.
        for (File base_dir : base_dirs) {
            if (areResourcesReleased()) {
                closeWriter(albums_file);
                return;
            }
            scan(base_dir, albums, true, albums_file);

        }

        // Cleanup runs only after a full scan that was not released.
        closeWriter(albums_file);

        removeUnusedThumbnails();

    }

    /**
     * Drops the two forward maps, keeps the reverse map and always reports true.
     */
    private boolean release() {

        m_path_album_map = null;

        m_image_thumbnail_map = null;

        return true;
    }

    /**
     * Deletes each file in the thumbnails folder that notInUse reports, meaning every file except
     * the albums file and thumbnails mapped to images by this scanner.
     */
    private static void removeUnusedThumbnails() {

        long start_time = System.currentTimeMillis();
        long total_time;
        int counter = 0;

        File thumbnails_folder_files[] = getThumbnailsFolderContent();
        int len = thumbnails_folder_files.length;
        for (int i = 0; i < len; i++) {
            String thumbnail_full_path = THUMBNAILS_FOLDER + "/" + thumbnails_folder_files[i].getName();
            if (notInUse(thumbnail_full_path) && thumbnails_folder_files[i].delete())
                counter++;
        }

        total_time = System.currentTimeMillis() - start_time;

        return;
    }

    /**
     * Blocks while suspended, then returns on release, non-folders, a null list, black-listed
     * folders and unresolvable paths.
     */
    private void scan(File directory, List<GalleryAlbum> albums, boolean recursion, OutputStreamWriter albums_file) {

        waitUntilResumed();

        if (areResourcesReleased())
            return;

        if (!directory.isDirectory())
            return;

        if (albums == null)
            return;

        if (isInBlackList(directory))
            return;

        String canonical_path = getCanonicalPath(directory);
        if (canonical_path == null)
            return;

        boolean change = true;

        // A folder is added again only if it is new to this scan or was modified after the
        // recorded album. A camera folder added from the remembered list and reached again under
        // DCIM with the same date is skipped, while the walk into its subfolders still continues.
        GalleryAlbum local_album = m_path_album_map.get(canonical_path);
        long modified_date = directory.lastModified();

        if (local_album != null && modified_date <= local_album.getModifiedDate())
            change = false;

        if (change) {
            // An album is created only for a folder with at least one accepted entry.
            File files[] = directory.listFiles(getContentFilter());

            if (files != null && files.length > 0)
                addAlbumToGallery(albums, canonical_path, modified_date, files, albums_file);
        }

        if (recursion) {

            // Release is rechecked before listing, because adding an album can take long.
            if (areResourcesReleased())
                return;

            File files[] = directory.listFiles();

            if (files == null)
                return;

            int len = files.length;
            for (int i = 0; i < len; i++) {
                if (files[i].isDirectory())
                    scan(files[i], albums, true, albums_file);
            }
        }

    }

    /**
     * Polls every 500 ms. releaseResources clears the suspend flag, so a released scan does not
     * stay parked here.
     */
    private void waitUntilResumed() {

        while (isThreadSuspended()) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
                SystemOperations.e("waitUntilResumed " + e);
            }
        }

    }

    /**
     * Returns true and drops the forward maps whenever a release was requested, including on every
     * later check.
     */
    public synchronized boolean areResourcesReleased() {
        if (release_resources)
            return release();
        return false;
    }

    public synchronized boolean isThreadSuspended() {
        return suspend_thread;
    }

    /**
     * Clears suspension too, so a paused scan wakes and exits at its next check.
     */
    public synchronized void releaseResources() {
        suspend_thread = false;
        release_resources = true;
    }

    public synchronized void resumeThread() {
        suspend_thread = false;
    }

    /**
     * Returns the list at once, while it is still empty. The background thread fills it as albums
     * are found, so callers should read it under its lock or on galleryUpdated.
     */
    public List<GalleryAlbum> scan() {

        final List<GalleryAlbum> albums = new ArrayList<GalleryAlbum>();

        new Thread() {
            @Override
            public void run() {
                synchronized (SCAN_LOCK) {
                    performScan(albums);
                }
            }
        }.start();

        return albums;

    }

    /**
     * Takes effect for folders listed after this call.
     */
    public void setContentFilter(FileFilter filter) {

        m_gallery_content_filter = filter;
    }

    public void setOnChangeListener(OnChangeListener listener) {

        m_on_change_listener = listener;

    }

    /**
     * The scan pauses at its next folder entry, not in the middle of a folder.
     */
    public synchronized void suspendThread() {
        suspend_thread = true;
    }

}
