/*
 * Central static helper for app setup, logging, storage paths, media lookups and device facts.
 * setApplication must run first: it stores the tag, folder name, lower-cased library name, build
 * type, flags and optional logger that nearly every other method reads. Logging goes through
 * showLog and e to the Android log, the optional logger and, for one build type, the native logI.
 * Every storage path starts from getStorageDirPath, which returns the path cached by
 * isAppInInternalStorage or else picks external or internal storage by SAVE_TO_INTERNAL_MEMORY.
 * Image path and rotation lookups query MediaStore by URI or path suffix, with EXIF as a fallback.
 */
package com.sydetro.photoeditor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sydetro.photoeditor.utils.FileUtil;
import com.sydetro.photoeditor.utils.MediaScanner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemOperations {

    /**
     * Folder names nest under the app folder: the cache folder is <app>/.temp/.cache and the share
     * folder is <app>/.temp/.share.
     */
    public static final String KTempFolderName = ".temp";
    public static final String KShareFolderName = ".share";
    public static final String KCacheFolderName = ".cache";

    /**
     * File name of the single cached thumbnail in the cache folder, shared by saveThumbnail and
     * getThumbnail.
     */
    private static final String KThumbnailName = "thumb.png";
    /**
     * Bit tested in KFlags by isNavigationBarAutoHideEnabled.
     */
    public static final int AUTO_HIDE_NAVIGATION_BAR = 1;

    /**
     * Optional; when null, e and showLog write only to the Android log.
     */
    private static IFirebaseLogger KFBLogger;
    /**
     * The name given to setApplication with its case kept; it names the app folder under the
     * storage root.
     */
    private static String KAppFolder;
    /**
     * Lower-cased name used for the native library and for the .log and _logcat.log file names.
     */
    private static String KLibName;

    /**
     * Build types compared with KBuildType; areLogsEnabled is true for any value above KRELEASE,
     * so both 3 and 4 turn logs on.
     */
    private static final int KRELEASE = 1;
    private static final int KRELEASE_SEND_LOGS = 3;
    private static final int KTEST = 4;

    /**
     * Bit flags from setApplication; 0 until it is called with flags.
     */
    private static int KFlags;

    /**
     * Only ever set to true; when set, getStorageDirPath uses the internal files folder instead of
     * external storage, unless a path is already cached.
     */
    private static boolean SAVE_TO_INTERNAL_MEMORY;

    /**
     * Stays 0 until setApplication runs, so before that isRelease, sendingLogsEnabled,
     * areLogsEnabled and isTest are all false.
     */
    private static int KBuildType;

    private static String Tag;

    /**
     * Filled by isAppInInternalStorage; a non-null m_storage_path is returned by getStorageDirPath
     * from then on.
     */
    private static boolean m_is_app_in_internal_storage;
    private static String m_storage_path;

    /**
     * Native methods bound in the library that loadLibrary loads; calling them before that throws
     * UnsatisfiedLinkError.
     */
    private native static void logE(String msg);
    private native static void logI(String msg);

    /**
     * Needs setApplication first, since KLibName comes from it.
     */
    public static void loadLibrary() {
        System.loadLibrary(KLibName);
    }

    /**
     * With the name "PhotoEditor" this gives <files dir>/photoeditor.log.
     */
    public static String getLogFilePath(Context context) {
        return context.getFilesDir().toString() + File.separator + KLibName + ".log";
    }

    public static boolean isRelease() {
        return KBuildType == KRELEASE;
    }

    public static boolean sendingLogsEnabled() {
        return KBuildType == KRELEASE_SEND_LOGS;
    }

    /**
     * Build type 3 makes both this and sendingLogsEnabled true; 4 makes only this and isTest true.
     */
    public static boolean areLogsEnabled() {
        return KBuildType > KRELEASE;
    }

    public static boolean isTest() {
        return KBuildType == KTEST;
    }

    /**
     * Returns "" when the package lookup fails; the versionName from the package info may itself
     * be null.
     */
    public static String getAppVersion(Context context) {
        String versionName = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e("getAppVersion " + e);
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label was given as literal text, so it is read from
        // nonLocalizedLabel instead of the resources.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getResources().getString(stringId);
    }

    /**
     * Returns the log file only if it exists; otherwise it shows a long toast and returns null, so
     * callers must check for null.
     */
    public static File getLogFile(Context context) {
        File file = new File(getLogFilePath(context));
        if (file.exists()) {
            return file;
        }
        Toast.makeText(context, "File " + KLibName + ".log does not exist!", Toast.LENGTH_LONG).show();
        return null;
    }

    /**
     * Goes through showLog, so nothing is printed unless the build type enables logs.
     */
    public static void d(String message) {
        showLog(Tag, message);
    }

    public static void d(String tag, String message) {
        showLog(tag, message);
    }

    /**
     * Unlike d, errors are always written to the Android log whatever the build type, and are also
     * reported to the logger when one is set.
     */
    public static void e(String message) {
        Log.e(Tag, message);
        if (KFBLogger != null) {
            KFBLogger.report(message);
        }
    }

    public static void setApplication(String name, int buildType) {
        // Leaves flags at 0 and the logger null, so auto-hide is off and errors go only to the
        // Android log.
        setApplication(name, buildType, 0, null);
    }

    public static void setApplication(String name, int buildType, int flags, IFirebaseLogger logger) {
        Tag = name;
        KAppFolder = name;
        // Locale.ENGLISH keeps the lower-casing the same on every device locale; "PhotoEditor"
        // gives "photoeditor" for Tag "PhotoEditor".
        KLibName = name.toLowerCase(Locale.ENGLISH);
        KBuildType = buildType;
        KFlags = flags;
        KFBLogger = logger;
    }

    public static IFirebaseLogger getFirebaseLogger() {
        return KFBLogger;
    }

    /**
     * Must be called before isAppInInternalStorage, because that call caches the storage path
     * chosen by this flag.
     */
    public static void setSaveToInternalMemory() {
        SAVE_TO_INTERNAL_MEMORY = true;
    }

    public static boolean isAppInInternalStorage(Context context) {
        // True when the app is not installed on external storage; this flag does not affect the
        // storage path chosen below.
        m_is_app_in_internal_storage = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0;
        // Clearing the cache first makes getStorageDirPath choose the path again instead of
        // returning the earlier one.
        m_storage_path = null;
        m_storage_path = getStorageDirPath(context);
        return m_is_app_in_internal_storage;
    }

    public static void logi(String message) {
        // Tags the message "CORE" and goes through the same build-type gate as d.
        d("CORE", message);
    }

    public static void showLog(String tag, String message) {
        // Two separate gates: type 3 also sends the text to native logI, needing the library
        // loaded, while type 4 only writes to the Android log and logger.
        boolean useNativeLogging = SystemOperations.sendingLogsEnabled();
        if (SystemOperations.areLogsEnabled()) {
            // Written at warning level even though it backs the debug-style d methods.
            Log.w(tag, message);
            if (KFBLogger != null) {
                KFBLogger.log(tag +" "+ message);
            }
        }

        if (useNativeLogging) {
            logI(tag + ":" + message);
        }
    }

    public static String getExtension(String filename) {
        return getExtension(filename, false);
    }

    /**
     * Splits at the last dot: "photo.tar.gz" gives "gz", or ".gz" with includePoint; "README"
     * gives ""; null gives null.
     */
    public static String getExtension(String filename, boolean includePoint) {
        if (filename == null) {
            return null;
        }
        int index = filename.lastIndexOf(".");
        if (index == -1) {
            return "";
        } else {
            if (includePoint) {
                return filename.substring(index);
            } else {
                return filename.substring(index + 1);
            }
        }
    }

    /**
     * Cuts at the last dot: "photo.tar.gz" gives "photo.tar"; a name with no dot comes back
     * unchanged.
     */
    public static String stripExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = filename.lastIndexOf(".");
        if (index == -1) {
            return filename;
        } else {
            return filename.substring(0, index);
        }
    }

    public static String getApkPath(Context context) {
        final String PKG_NAME = context.getPackageName();
        final PackageManager pm = context.getPackageManager();

        try {
            final ApplicationInfo info = pm.getApplicationInfo(PKG_NAME, 0);
            return info.publicSourceDir;
        } catch (final Throwable t) {
            return "";
        }
    }

    /**
     * Order matters: a path cached by isAppInInternalStorage wins; otherwise the flag picks
     * external storage or the internal files folder.
     */
    public static String getStorageDirPath(Context context) {
        if (m_storage_path != null) {
            return m_storage_path;
        }

        if (!SAVE_TO_INTERNAL_MEMORY) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return context.getFilesDir().toString();
        }
    }

    public static String getCacheDirectoryPath(Context context) {
        // Builds <storage>/<app>/.temp/.cache without creating it; getCacheDirectory creates it.
        return getStorageDirPath(context) + File.separator + KAppFolder + File.separator +  KTempFolderName + File.separator + KCacheFolderName;
    }

    public static File getCacheDirectory(Context context) {
        File cacheDirectory = new File(getCacheDirectoryPath(context));

        if (!cacheDirectory.exists()) {
            // The result of mkdirs is not checked, so the returned File may name a folder that
            // does not exist.
            cacheDirectory.mkdirs();
        }

        return cacheDirectory;
    }

    public static String getSaveFolderPath(Context context) {
        // The save folder is the app folder itself, created here if missing.
        String result = getStorageDirPath(context) + File.separator + KAppFolder;

        File folder = new File(result);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return result;
    }

    public static String getShareFolderPath(Context context) {
        // Builds <storage>/<app>/.temp/.share and creates it if missing, so it is ready for
        // FileProvider sharing.
        String result = getStorageDirPath(context) + File.separator + KAppFolder + File.separator + KTempFolderName + File.separator + KShareFolderName;

        File shareDumpsDirectory = new File(result);
        if (!shareDumpsDirectory.exists()) {
            shareDumpsDirectory.mkdirs();
        }
        return result;
    }

    public static byte[] getByteArayForResource(int id, Context context) {
        // Same as getByteArrayForResource, kept under this spelling.
        return getByteArrayForResource(id, context);
    }

    public static byte[] getByteArrayForResource(int id, Context context) {
        InputStream is = context.getResources().openRawResource(id);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            // Reads 1 KB chunks until read returns -1; on an IOException the bytes read so far are
            // returned.
            for (int read; (read = is.read(buffer, 0, buffer.length)) >= 0; ) {
                bos.write(buffer, 0, read);
            }
            is.close();
        } catch (IOException e) {
            e("getByteArrayForResource " + e);
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * Reads the raw resource line by line in the default charset; every line, the last one
     * included, gets "\n", so "a\r\nb" comes back as "a\nb\n". An empty resource gives "".
     */
    public static String getStringForResource(int id, Context context) {
        InputStream is = context.getResources().openRawResource(id);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder out = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                out.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // substring(0) copies the whole builder into a String.
        return out.substring(0);
    }


    /**
     * Deletes only plain files directly inside the cache folder; subfolders and their contents
     * stay, and a failed delete is only logged.
     */
    public static void deleteAppCacheFiles(Context context) {
        File cacheDirectory = getCacheDirectory(context);

        if (cacheDirectory != null) {
            File[] fList = cacheDirectory.listFiles();
            for (int i = 0; fList != null && i < fList.length; i++) {
                if (!fList[i].isDirectory()) {
                    if (!fList[i].delete()) {
                        d("File wasn't deleted : " + fList[i].getPath());
                    }
                }
            }
        }
    }

    public static String getUniqueFileSavePath(Context context, String imageFileName) {
        String saveFolder = getSaveFolderPath(context);
        String filename = imageFileName;
        // A null name falls back to "image.jpg"; FileUtil then picks the unique path in the save
        // folder.
        if (imageFileName == null) {
            filename = "image.jpg";
        }

        return FileUtil.getUniqueFilePath(saveFolder, filename);
    }

    /**
     * A file URI for a new file named name + extension in the save folder, numbered if the name is
     * taken.
     */
    public static Uri getUniqueFileSaveUri(Context context, String name, String extension, String mimeType) {
        return getUniqueFileSaveUri(context, name, extension, mimeType, false);
    }

    /**
     * With toShare, the file goes to the share folder instead and the URI is the app's
     * FileProvider one ("<package>.fileprovider"), so other apps can be given it.
     */
    public static Uri getUniqueFileSaveUri(Context context, String name, String extension, String mimeType, boolean toShare) {
        if (!toShare) {
            return Uri.fromFile(new File(FileUtil.getUniqueFilePath(getSaveFolderPath(context), name + extension)));
        }
        File file = new File(FileUtil.getUniqueFilePath(getShareFolderPath(context), name + extension));
        // The authority must match a FileProvider declared by the app whose paths cover the share
        // folder, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Has the media scanner index the image saved last, when it was saved to a file.
     */
    public static void notifyGalleryAboutChanges(Context context, ImageFileInfo imageFileInfo) {
        Uri uri = imageFileInfo.getSavedImageUri();
        // Content URIs are skipped; only file URIs are handed to the media scanner by path.
        if (uri != null && "file".equals(uri.getScheme())) {
            new MediaScanner(context, new File(uri.getPath()));
        }
    }

    public static String getAppFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The app's folder on external storage, or its internal files folder when there is none.
     */
    public static String getAppExternalFilesDir(Context context) {
        // getExternalFilesDir returns null when shared storage is not available, which triggers
        // the fallback.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : getAppFilesDir(context);
    }

    public static ParcelFileDescriptor getFileDescriptor(Context context, Uri uri) throws FileNotFoundException {
        // Opens read-only; throws FileNotFoundException when the provider cannot open the URI.
        return context.getContentResolver().openFileDescriptor(uri, "r");
    }

    /**
     * The path of the file open under this descriptor, or null when it cannot be told.
     */
    public static String getImagePath(int fd) {
        try {
            // /proc/self/fd/<fd> is a link to the open file, so for fd 42 the canonical path of
            // /proc/self/fd/42 is the file the descriptor points at.
            return new File("/proc/self/fd/" + fd).getCanonicalPath();
        } catch (IOException ex) {
            e("getImagePath " + ex);
            return null;
        }
    }

    public static String getImagePath(Context context, Uri uri) {
        // Resolution is done entirely by FilePathUtil.
        return FilePathUtil.getFilePath(context, uri);
    }

    public static boolean isFileReadable(String path) {
        // Null-safe: a null path is simply not readable.
        return path != null && new File(path).canRead();
    }

    /**
     * Writes what logcat shows the app into "<lib>_logcat.log" in the files folder.
     * Returns null if logcat cannot be read.
     */
    public static File getLogFromLogcat(Context context) {
        File file = new File(context.getFilesDir(), KLibName + "_logcat.log");
        try {
            // logcat -d dumps the current buffer and exits, -f writes it to the file; waitFor
            // blocks until it ends. The exit status is not checked, so only an exception gives
            // null.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", file.getAbsolutePath()});
            process.waitFor();
        } catch (IOException | InterruptedException ex) {
            e("getLogFromLogcat " + ex);
            return null;
        }
        return file;
    }

    /**
     * Returns the first /proc/meminfo line's number as an int, in kB for the usual "MemTotal:"
     * line, or 0 when the file cannot be read or the number does not parse.
     */
    public static int getTotalRAM() {
        RandomAccessFile reader = null;
        String load;
        int totRam = 0;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
        } catch (IOException ex) {
            e("getTotalRAM " + ex);
            ex.printStackTrace();
            return 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    e("getTotalRAM " + ex);
                    ex.printStackTrace();
                }
            }
        }
        // Take the text from the first digit up to the last digit
        int length = load.length();
        int firstDigit = -1;
        int lastDigit = -1;
        for (int i = 0; i < length; i++) {
            if (Character.isDigit(load.charAt(i))) {
                if (firstDigit < 0) {
                    firstDigit = i;
                } else {
                    lastDigit = i;
                }
            }
        }
        // lastDigit is an inclusive index, so it is moved one past the end for substring; in
        // "MemTotal: 123 kB" digits sit at 10 to 12, giving substring(10, 13) = "123".
        lastDigit++;
        try {
            totRam = Integer.parseInt(load.substring(firstDigit, lastDigit));
        } catch (NumberFormatException ex) {
            e("getTotalRAM " + ex);
            ex.printStackTrace();
        }
        return totRam;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getPath(Uri uri, Activity act) {
        String path = "";
        String[] projection = {MediaStore.Images.Media.DATA};
        // Before Honeycomb managedQuery is used; afterwards CursorLoader.loadInBackground runs the
        // query synchronously on the calling thread.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            @SuppressWarnings("deprecation")
            Cursor cursor = act.managedQuery(uri, projection, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        } else {
            CursorLoader cursorLoader = new CursorLoader(
                    act, uri, projection, null, null, null);
            Cursor cursor = cursorLoader.loadInBackground();
            try {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Maps EXIF orientation codes to degrees, but only while ret is null: "6" gives "90", "3"
     * "180", "8" "270". Any other code, a null attr or a non-null ret gives null, never ret.
     */
    public static String getOrientFromExifAttr(String attr, String ret)
    {

        if ( ( attr != null ) )
        {
            if ( attr.equals( "6" ) && ( ret == null ) )
            {
                return "90";
            }
            if ( attr.equals( "3" ) && ( ret == null ) )
            {
                return "180";
            }
            if ( attr.equals( "8" ) && ( ret == null ) )
            {
                return "270";
            }
        }

        return null;

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getImageOrientation(Uri uri, Activity act)
    {
        String orient;
        try
        {
            String[] projection = { MediaStore.Images.Media.ORIENTATION };
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                @SuppressWarnings("deprecation")
                Cursor cursor = act.managedQuery(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                cursor.moveToFirst();
                orient = cursor.getString(column_index);
                cursor.close();
            }
            else
            {
                CursorLoader cursorLoader = new CursorLoader(act, uri, projection, null, null, null);
                Cursor cursor = cursorLoader.loadInBackground();
                try {
                    cursor.moveToFirst();
                    orient = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
                } finally {
                    cursor.close();
                }
            }
        }
        catch (Exception e)
        {
            orient = null;
        }
        return orient;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getImageOrientationPath(String path, Activity act)
    {
        String orient;
        try
        {
            String[] projection = { MediaStore.Images.Media.ORIENTATION };
            // The leading % makes LIKE match any DATA ending in path, so "/DCIM/a.jpg" matches
            // "/storage/emulated/0/DCIM/a.jpg"; % or _ inside path also act as wildcards.
            String[] selectionArgs = { "%" + path };
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                @SuppressWarnings("deprecation")
                Cursor cursor = act.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA+" LIKE ?", selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);

                d("col_orient_index = " + column_index);
                cursor.moveToFirst();
                orient = cursor.getString(column_index);
                cursor.close();
            }
            else
            {
                CursorLoader cursorLoader = new CursorLoader(act, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA+" LIKE ?", selectionArgs, null);
                Cursor cursor = cursorLoader.loadInBackground();
                try {
                    cursor.moveToFirst();
                    orient = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
                } finally {
                    cursor.close();
                }
            }
        }
        catch (Exception e)
        {
            d("Can't take image orientation");
            orient = null;
        }
        return orient;
    }

    /**
     * Returns degrees from MediaStore by URI scheme, falling back to EXIF of uri.getPath(), and 0
     * when neither gives a number.
     */
    public static int getImageRotationFromUri(Uri uri, Activity act)
    {
        int rotation = 0;
        // Any URI whose text contains this string gets rotation 0 with no lookup.
        if (uri.toString().contains("androzip"))
            return rotation;
        String orient_str = null;
        try {
            if (uri.getScheme().equalsIgnoreCase("file"))
                orient_str = getImageOrientationPath(uri.getPath(), act);
            else if (uri.getScheme().equalsIgnoreCase("content"))
                orient_str = getImageOrientation(uri, act); //MediaStore.Images.Media.ORIENTATION
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            orient_str = null;
        }

        // If there is metadata but it is without ORIENTATION tag
        if (orient_str == null) {
            try {
                ExifInterface inf = new ExifInterface(uri.getPath());
                String orient = inf.getAttribute(ExifInterface.TAG_ORIENTATION);
                d("exif attr = " + orient);
                orient_str = getOrientFromExifAttr(orient, orient_str);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }


        if (orient_str != null)
        {
            d( "orient not null!!!" );
            try
            {
                // A MediaStore value such as "90" parses directly to 90; a non-number leaves 0.
                rotation = Integer.parseInt(orient_str);
            } catch (NumberFormatException e)
            {
                d("Error: " + e.getMessage());
            }
        }

        return rotation;
    }

    /**
     * Prepares a Looper on the calling thread if it has none, then returns the MediaStore
     * orientation for the path, or 0.
     */
    public static int getImageRotation(Activity activity, String fileName_path)
    {
        try
        {
            Looper.prepare();// throws if this thread already has a Looper
        }
        catch(RuntimeException e)
        {

        }

        String orient_str = null;
        int rotation = 0;

        orient_str = getImageOrientationPath(fileName_path, activity);

        try
        {
            // parseInt(null) throws NumberFormatException, so a missing orientation is caught here
            // and leaves 0.
            rotation = Integer.parseInt(orient_str);
        }
        catch(NumberFormatException e)
        {
            d("Error: "+e.getMessage());
        }

        return rotation;
    }


    /**
     * Turns a URI into a file path by scheme, trying MediaStore first and then cutting the URI
     * text at the external storage path; any exception is logged and path is returned as it stood.
     */
    public static String getPathFromUri(Uri uri, Activity activity)
    {
        String path = null;
        try{
            d( "getPathFromUri start");
            String defaultStorage = Environment.getExternalStorageDirectory().getPath();

            if (uri.getScheme().equalsIgnoreCase("file"))
            {

                String fileName_uri = uri.getPath();
                path = getPathWithCheck(fileName_uri, activity);

                // If path isn't found and it contains default storage path
                if (path == null && uri.toString().contains(defaultStorage)){

                    int indexOfDefaultStorage = uri.toString().indexOf(defaultStorage);
                    String uriString = uri.toString();
                    path = uriString.substring(indexOfDefaultStorage);
                }
            }
            else if (uri.getScheme().equalsIgnoreCase("content"))
            {
                // FilePathUtil is tried first; only when it returns null do the MediaStore and
                // storage-path fallbacks run.
                if ((path = FilePathUtil.getFilePath(activity, uri)) ==null) {
                    if (uri.toString().contains("content://media/external/images/media/")){
                        path = getPath(uri, activity);
                        d("path = " + path);
                    }
                    else {
                        // the uri contains the default storage path
                        if ((uri.toString().contains(defaultStorage))) {
                            int indexOfDefaultStorage = uri.toString().indexOf(defaultStorage);
                            String untrustful = uri.toString().toString();
                            String tobechecked = untrustful.substring(indexOfDefaultStorage);
                            d("looking for a path = " + tobechecked);
                            // The text from the storage path on is checked against MediaStore by
                            // suffix; if no row matches, it is used unchecked.
                            path = getPathWithCheck(tobechecked, activity);
                            if (path ==null)
                                path =untrustful.substring(indexOfDefaultStorage);
                        }
                    }
                }
            }
            else if (uri.getScheme().equalsIgnoreCase("android.resource"))
            {
                // Resource URIs have no file path, so the full URI string is returned instead.
                path = uri.toString();
            }
            else path = null;

            d( "getPathFromUri end path = " + path);
        }
        catch(IllegalArgumentException e)
        {
            e("getPathFromUri error: " + e);
        }
        catch(Exception e)
        {
            e("getPathFromUri error: " + e);
        }

        return path;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static String getPathWithCheck(String uri,Activity act){
        String[] projection = { MediaStore.Images.Media.DATA };
        String[] selectionArgs = { "%" + uri };
        String path;
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                @SuppressWarnings("deprecation")
                Cursor cursor = act.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA+" LIKE ?", selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                d("col_orient_index = " + column_index);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
            }
            else
            {
                CursorLoader cursorLoader = new CursorLoader(act, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA+" LIKE ?", selectionArgs, null);
                Cursor cursor = cursorLoader.loadInBackground();
                try {
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                } finally {
                    cursor.close();
                }
            }
        }catch (Exception e){
            d("Catched exception");
            path = null;
        }
        return path;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids doubling the maker: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
        // model "X1" gives "Acme X1"; the check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Builds a four-line board, device, model and product text plus the Android release and API
     * level.
     */
    public static String getDeviceInfo(){
        String res;
        res = "Board: " + Build.BOARD;
        res = res + "\nDevice: " + Build.DEVICE;
        res = res + "\nModel: "  + Build.MODEL;
        res = res + "\nProduct: " + Build.PRODUCT;

        res = res + "\nAndroid: " + Build.VERSION.RELEASE + " (API level " + Build.VERSION.SDK_INT + ")";
        return res;
    }

    public static String getDate()
    {
        Calendar c = Calendar.getInstance();
        // Date.toString format in the device's default time zone.
        return c.getTime().toString();
    }

    public static HashSet<String> getStorageSet() {
        // Reads candidate mount points from vold.fstab, with the external storage path as a
        // fallback.
        HashSet<String> storageSet =  getStorageSet(new File("/system/etc/vold.fstab"));
        if (storageSet == null || storageSet.isEmpty()) {
            // fall back to the default external storage
            storageSet = new HashSet<String>();
            storageSet.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return storageSet;

    }

    /**
     * Get a list of external SD card paths.
     *
     * @param vold_fstab File
     * @return A list of external SD card paths.
     */
    public static HashSet<String> getStorageSet(File vold_fstab) {
        BufferedReader reader = null;
        HashSet<String> res = new HashSet<String>();
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(vold_fstab)));
            String line;
            // Lines that parse to nothing are skipped; the HashSet drops duplicate paths.
            while ((line = reader.readLine()) != null) {

                HashSet<String> pm = SystemOperations.parse(line);
                if (pm==null)
                    continue;
                res.addAll(pm);
            }
        } catch (Exception e) { e.printStackTrace();
        } finally { try {
            reader.close();
        } catch (Exception e) {  e.printStackTrace();
        } }
        // Added after the loop whether or not reading succeeded, so the set always holds the
        // default external storage path.
        res.add(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        return res;
    }

    /**
     * Returns null for null, empty and "#" comment lines, otherwise a set with at most one /mnt/
     * path, possibly empty.
     */
    private static HashSet<String> parse(String line) {
        if (line==null)
            return null;
        if (line.length()==0)
            return null;
        if (line.startsWith("#"))
            return null;
        HashSet<String> res = new HashSet<String>();

        // Regular expressions to parse lines...kind of these:
        // /dev/block/vold/179:33 /mnt/external2 vfat
        // rw,dirsync,nosuid,nodev,noexec,relatime,uid=1000,gid=1015,fmask=0702,dmask=0702,allow_utime=0020,codepage=cp437,iocharset=iso8859-1,shortname=mixed,utf8,errors=remount-ro
        // 0 0
        String regex1 = "(/mnt/[^ ]+?)((?=[ ]+auto[ ]+)|(?=[ ]+(\\d*[ ]+)))";
        String regex2 = "(/mnt/.+?[ ]+)";
        Pattern pattern1 = Pattern.compile(regex1);
        Pattern pattern2 = Pattern.compile(regex2);
        Matcher m1 = pattern1.matcher(line);
        boolean b = m1.find();
        if (b==true) {
            String path = m1.group(1);
            res.add(path);
        }
        m1 = pattern2.matcher(line);
        boolean c = m1.find();
        // regex2 is used only when regex1 found nothing; for "/dev/block/vold/179:33
        // /mnt/external2 vfat" it gives "/mnt/external2 " with the trailing spaces kept in the
        // group.
        if (b==false && c==true){
            String path = m1.group(1);
            res.add(path);
        }
        return res;
    }

    /**
     * Tells whether the navigation bar auto-hide flag is set.
     *
     * @return true if the flag is set
     */
    public static boolean isNavigationBarAutoHideEnabled(){
        boolean result = false;
        // Only bit 1 counts: flags 1 or 3 give true, 2 gives false.
        if((KFlags & AUTO_HIDE_NAVIGATION_BAR) == AUTO_HIDE_NAVIGATION_BAR){
            result = true;
        }
        return result;
    }

    public static void saveThumbnail(Context context) {
        // Saves the thumb bitmap of history item 0.
        saveThumbnail(context, HistoryManager.getHistoryItem(0).thumb);
    }

    /**
     * Overwrites thumb.png in the cache folder as a PNG; the folder is not created here, so if it
     * is missing, or the bitmap is null, the error is only logged.
     */
    public static void saveThumbnail(Context context, Bitmap newestBitmap) {
        File thumbnail = new File(getCacheDirectoryPath(context) + "/" + KThumbnailName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumbnail);
            newestBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e("saveThumbnail " + e);
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e("saveThumbnail " + e);
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null when no thumbnail was saved or BitmapFactory cannot decode the file.
     */
    public static Bitmap getThumbnail(Context context){
        Bitmap res = null;

        File thumbnail = new File(getCacheDirectoryPath(context) + "/" + KThumbnailName);
        if (thumbnail.exists()) {
            res = BitmapFactory.decodeFile(thumbnail.getAbsolutePath());
        }
        return res;
    }

}
