/*
 * Represents one image file in a gallery album and builds its thumbnails in three sizes.
 * buildAndGetThumbnail reuses a thumbnail file on disk when that file is not older than the image.
 * Otherwise it decodes and downsamples the image, using BitmapFactory for JPEG and PNG and the
 * native library for other types, then crops or scales it and rotates it. It hands the result to
 * one shared background thread that writes it as a JPEG, and returns it. In-memory drawables and
 * on-disk existence answers are cached per size in arrays indexed by the size constants. The
 * static thumbnails folder path must be set before any instance is constructed.
 */
package com.sydetro.imagepicker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.ImagePicker;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.touchretouch4.TouchRetouch4Lib;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Stack;

public class GalleryImage
{
    /**
     * The size constants double as array indices, because sizeToIndex is the identity. They must
     * stay 0 to COUNT-1, in the same order as SIZE_PREFIXES.
     */
    public static final int THUMB_SUPPORTED_SIZES_COUNT = 3;
    public static final int THUMB_SIZE_SMALL = 0;
    public static final int THUMB_SIZE_MEDIUM = 1;
    public static final int THUMB_SIZE_LARGE = 2;

    private static final String SMALL_THUMB_PREFIX = "S_";
    private static final String MEDIUM_THUMB_PREFIX = "M_";
    private static final String LARGE_THUMB_PREFIX = "L_";
    /**
     * Indexed by size. Each size's thumbnail file is the shared thumb_name with its prefix in
     * front, so the small one starts with S_.
     */
    private static final String[] SIZE_PREFIXES = {SMALL_THUMB_PREFIX, MEDIUM_THUMB_PREFIX, LARGE_THUMB_PREFIX};
    private final String folder_path;
    private final String full_path;
    private final String name;
    private final long last_modified;
    private final String thumb_name;
    /**
     * Per-size in-memory drawable cache, read and written only inside the synchronized get, set
     * and is methods.
     */
    private final BitmapDrawable[] thumb_drawables;
    /**
     * Per-size cached answer of isThumbExist. A Boolean is used so that null can mean not checked
     * yet.
     */
    private final Boolean[] thumb_exists;
    /**
     * Static, so every instance shares one thumbnails folder.
     */
    private static String thumbs_folder_path;

    /**
     * Header size, type and rotation in degrees of the source image, loaded lazily by
     * ensureImageOptions. It stays null if the lookup returns null.
     */
    private ImageOptions options;

    /**
     * Background writer that drains queued path and bitmap pairs and saves each as a JPEG file.
     * There is one static instance for all images, and it runs without end once started.
     */
    private static class CompressThread extends Thread
    {
        private static class Item
        {
            String path;
            Bitmap b;
        }

        /**
         * A concurrent queue, because add runs on the callers' threads while run polls on the
         * writer thread.
         */
        private Queue<Item> queue = new ConcurrentLinkedQueue<>();
        /**
         * Reuse pool of Item objects. run returns finished items here and add takes them back out,
         * which avoids an allocation per thumbnail.
         */
        private Stack<Item> pool = new Stack<>();

        private void compress(String path, Bitmap b)
        {
            try {
                // Rechecks isRecycled under the bitmap's lock, so a bitmap recycled while it
                // waited in the queue is skipped rather than compressed.
                synchronized (b) {
                    if (!b.isRecycled()) {
                        FileOutputStream f = new FileOutputStream(path);
                        // Saved as a quality-70 JPEG. The .jpg extension comes from
                        // createThumbUniqueName, which always appends it.
                        b.compress(Bitmap.CompressFormat.JPEG, 70, f);
                        f.close();
                    }
                }
            }
            catch (Exception e) {
                // Failures are only logged. A failed write leaves no thumbnail file, so a later
                // existence check for a new object finds none and rebuilds.
                e.printStackTrace();
                SystemOperations.e("compress " + e);
            }
        }

        private void free(Item item)
        {
            pool.add(item);
        }

        private Item get()
        {
            return pool.isEmpty() ? new Item() : pool.pop();
        }

        private void sleepms(long ms)
        {
            try {
                Thread.sleep(ms);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
                SystemOperations.e("sleepms " + e);
            }
        }

        /**
         * The same bitmap is also returned to the building caller, so both sides hold it until the
         * writer gets to it.
         */
        public synchronized void add(String path, Bitmap b)
        {
            Item item = get();
            item.path = path;
            item.b = b;
            queue.add(item);
        }

        @Override
        public void run()
        {
            // Sleeps 100 ms whenever the queue is empty instead of blocking, and never leaves the
            // loop.
            for (; ; ) {
                if (queue.isEmpty()) {
                    sleepms(100);
                    continue;
                }
                Item item = queue.poll();
                compress(item.path, item.b);
                free(item);
            }
        }
    }

    /**
     * Created and started by the first thumbnail that has to be built.
     */
    private static CompressThread compress_thread;

    /**
     * thumbs_folder_path must already be set, because createThumbUniqueName calls length on it.
     * The drawable and existence arrays start with every slot null.
     */
    public GalleryImage(String folder_path, File file)
    {
        this.folder_path = folder_path;
        this.name = file.getName();
        this.full_path = folder_path + "/" + this.name;
        this.last_modified = file.lastModified();
        this.thumb_name = createThumbUniqueName(thumbs_folder_path, full_path);
        this.thumb_drawables = new BitmapDrawable[SIZE_PREFIXES.length];
        this.thumb_exists = new Boolean[SIZE_PREFIXES.length];
    }

    /**
     * Flattens the image path into one file name by turning slashes into dots, so
     * /sdcard/DCIM/a.jpg becomes .sdcard.DCIM.a.jpg.jpg. When folder length plus path length plus
     * 5 reaches 254, the path's hashCode is used instead. That value can be negative, giving names
     * such as -12345.jpg.
     */
    private static String createThumbUniqueName(String thumbs_folder, String image_path)
    {
        int name_len = thumbs_folder.length() + image_path.length();
        if (name_len + 5 < 254)
            // name fits the filename length limit
            return image_path.replace("/", ".") + ".jpg";
        // have to shorten name because of fs's filename limitation
        return image_path.hashCode() + ".jpg";
    }

    /**
     * Header-only options: inJustDecodeBounds makes decoding fill outWidth and outHeight without
     * allocating pixels.
     */
    private static final BitmapFactory.Options read_header_options = new BitmapFactory.Options();
    static {
        read_header_options.inJustDecodeBounds = true;
    }
    /**
     * Shared by every instance and changed on each build. inSampleSize and inBitmap are
     * overwritten per call, and outWidth and outHeight are read back after decoding.
     */
    private static final BitmapFactory.Options decompress_options = new BitmapFactory.Options();
    static {
        decompress_options.inSampleSize = 8;
    }

    /**
     * Loads the header and rotation only once per object, and later calls reuse them.
     */
    private void ensureImageOptions(Activity activity)
    {
        if (options == null) {
            options = ImagePicker.getImageOptions(activity, full_path);
            if (options != null)
                options.rotation = SystemOperations.getImageRotation(activity, full_path);
        }
    }

    /**
     * Identity mapping, because sizes and indices coincide.
     */
    private static int sizeToIndex(int size)
    {
        return size;
    }

    private static int indexToSize(int i)
    {
        return i;
    }

    public static void setThumbsFolderPath(String thumbs_folder_path)
    {
        GalleryImage.thumbs_folder_path = thumbs_folder_path;
    }

    /**
     * Returns a bitmap for the given size. It returns null when the image type is undefined,
     * decoding fails or a decoded side is under 1 pixel.
     */
    @TargetApi(11)
    public Bitmap buildAndGetThumbnail(Activity activity, CacheManager cacheManager, int thumb_width, int thumb_height, int imageSize)
    {
        Bitmap thumbnail;
        // A current file on disk is decoded and returned at once. Before Honeycomb it is decoded
        // plainly. Later versions offer a reusable bitmap through inBitmap and use sample size 1,
        // because the file is already thumbnail-sized.
        if (isThumbExist(imageSize)) {
            // thumbnail already exists on disk. Try to decompress it
            if (CacheManager.isPreHoneycomb()) {
                thumbnail = cacheManager.decodeFile(getThumbPath(imageSize));
            } else {
                decompress_options.inSampleSize = 1;
                decompress_options.inBitmap = cacheManager.getReusableBitmap();
                thumbnail = cacheManager.decodeFile(getThumbPath(imageSize), decompress_options);
            }
            return thumbnail;
        }
        String full_path = this.full_path;
        ensureImageOptions(activity);
        if (options.getImageType() == ImageOptions.KPixTypeUndefined) {
            return null;
        }
        // The sample size follows the smaller of the two ratios, so the decode stays at least
        // thumbnail-sized. A 4000x3000 source and a 200x200 thumb give min(20, 15) = 15. A source
        // smaller than the thumb gives 0, which is raised to 1.
        int surce_width = options.outWidth;
        int source_height = options.outHeight;
        int sample_size = Math.min(surce_width / thumb_width, source_height / thumb_height);
        sample_size = Math.round(Math.max(sample_size, 1.f));
        decompress_options.inSampleSize = sample_size;

        // Only JPEG and PNG are decoded by BitmapFactory. All other types go to the native
        // builder, which receives the sampling as the scale 1/sample_size.
        boolean system_can_decompress = options.getImageType() == ImageOptions.KPixTypeJPG
                || options.getImageType() == ImageOptions.KPixTypePNG;
        // The native builder receives the scale 1/sample_size, about 0.067 for the example above,
        // together with the rotation and type. Its result is not cropped or scaled further here.
        if (!system_can_decompress) {
            // system can't decompress the image
            // but maybe TR is able to
            thumbnail = TouchRetouch4Lib.buildThumbnail(cacheManager, full_path, surce_width, source_height, 1.f / decompress_options.inSampleSize, options.rotation, options.getImageType(), options);
            if (thumbnail == null)
                return null;
        } else {
            Bitmap decompressed = cacheManager.decodeFile(full_path, decompress_options);
            if (decompressed == null) {
                SystemOperations.d("Cannot create bitmap. File : " + full_path);
                return null;
            }
            // The decoder reports the actual decoded size, which is read back here instead of
            // being computed from the sample size.
            float o_w = decompress_options.outWidth;
            // Sides more than 2:1 apart are center-cropped instead of scaled. A 600x200 decode
            // with a 200x200 thumb has ratio 3, so a 200x200 window at x = 200, y = 0 is cut. Each
            // side is capped at the decoded size.
            float o_h = decompress_options.outHeight;
            // check if both sides valid
            if (o_w < 1.f || o_h < 1.f)
                return null;
            // check if crop needed
            if (Math.max(o_w, o_h) / Math.min(o_w, o_h) > 2.f) {
                // crope output bitmap
                thumbnail = cacheManager.createCroppedBitmap(
                        decompressed,
                        Math.max(0, (int)((o_w - thumb_width) / 2.f)),
                        Math.max(0, (int)((o_h - thumb_height) / 2.f)),
                        (int)Math.min(o_w, thumb_width),
                        (int)Math.min(o_h, thumb_height));
            } else {
                // Shrinks by the smaller ratio and never enlarges. A 400x300 decode into 200x200
                // gives min(2, 1.5) = 1.5 and a 266x200 bitmap. A decode at or under the thumb
                // size gives scale 1 and is used as is.
                float src_ideal_scale = Math.min(o_w / thumb_width, o_h / thumb_height);
                float scale = Math.max(src_ideal_scale, 1.f);
                if (scale == 1.f)
                    thumbnail = decompressed;
                else
                    thumbnail = cacheManager.createScaledBitmap(decompressed,
                            Math.max((int)(o_w / scale), 1),
                            Math.max((int)(o_h / scale), 1));
            }
            // The intermediate decode is freed only when a new bitmap replaced it. When it is the
            // thumbnail itself, it must stay alive.
            if (thumbnail != decompressed) {
                decompressed.recycle();
            }
            if (thumbnail == null)
                return null;
        }

        // rotate
        if (options.rotation > 0) {
            // Rotates by options.rotation degrees and recycles the unrotated bitmap once the copy
            // exists, so only the rotated one is queued and returned.
            Matrix mat = new Matrix();
            mat.postRotate(options.rotation);
            Bitmap rotated = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), mat, false);
            thumbnail.recycle();
            thumbnail = rotated;
        }

        // Compress and create thumbnail file
        if (compress_thread == null) {
            compress_thread = new CompressThread();
            compress_thread.start();
        }
        // The write happens later on the writer thread. If the caller recycles the returned bitmap
        // first, no file is written.
        compress_thread.add(getThumbPath(imageSize), thumbnail);

        return thumbnail;
    }

    public String getFolderPath()
    {
        return folder_path;
    }

    public String getFullPath()
    {
        return full_path;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Swaps the sides for 90 and 270 degree rotations, so the result is the displayed height.
     * Returns -1 when the options could not be loaded.
     */
    public int getOriginalHeight(Activity activity)
    {
        ensureImageOptions(activity);
        if (options == null)
            return -1;
        switch (options.rotation) {
            case 90:
            case 270:
                return options.outWidth;
            default:
                return options.outHeight;
        }
    }

    public int getOriginalWidth(Activity activity)
    {
        ensureImageOptions(activity);
        if (options == null)
            return -1;
        switch (options.rotation) {
            case 90:
            case 270:
                return options.outHeight;
            default:
                return options.outWidth;
        }
    }

    /**
     * Drops a cached drawable whose bitmap is missing or recycled, so the caller gets null and
     * rebuilds.
     */
    public synchronized BitmapDrawable getThumbCache(int size)
    {
        int i = sizeToIndex(size);
        if (thumb_drawables[i] != null)
            if (thumb_drawables[i].getBitmap() == null || thumb_drawables[i].getBitmap().isRecycled())
                thumb_drawables[i] = null;
        return thumb_drawables[i];
    }

    /**
     * For the small size and thumb_name .sdcard.DCIM.a.jpg.jpg this gives the folder, a slash and
     * S_.sdcard.DCIM.a.jpg.jpg.
     */
    public String getThumbPath(int size)
    {
        return thumbs_folder_path + "/" + SIZE_PREFIXES[sizeToIndex(size)] + thumb_name;
    }

    public synchronized boolean isThumbCacheExists(int size)
    {
        return thumb_drawables[sizeToIndex(size)] != null;
    }

    /** Check if thumnail image file for this GalleryImage already extracted and saved locally */
    public synchronized boolean isThumbExist(int size)
    {
        // A file counts only if it is not older than the image. The answer is computed once per
        // size and kept for this object's lifetime.
        int i = sizeToIndex(size);
        if (thumb_exists[i] == null) {
            File f = new File(getThumbPath(size));
            boolean exists = f.exists() && f.lastModified() >= last_modified;
            thumb_exists[sizeToIndex(size)] = exists;
        }
        return thumb_exists[i];
    }

    public long lastModified()
    {
        return last_modified;
    }

    /**
     * Recycles the previous bitmap for this size before replacing it, so nothing may still be
     * drawing the old drawable.
     */
    public synchronized BitmapDrawable setThumbCache(Resources resources, Bitmap thumbnail, int size)
    {
        int i = sizeToIndex(size);
        if (thumb_drawables[i] != null)
            if (thumb_drawables[i].getBitmap() != null)
                thumb_drawables[i].getBitmap().recycle();
        thumb_drawables[i] = new BitmapDrawable(resources, thumbnail);
        return thumb_drawables[i];
    }

}
