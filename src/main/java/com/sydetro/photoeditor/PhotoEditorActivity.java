/*
 * Drives a native photo-editing engine (PhotoEditor) from a render surface, which is either a
 * VulkanSurfaceView or a GLSurfaceView, and handles importing images into it and exporting edited
 * results out of it. Images arrive from intents or picker results and are measured on background
 * threads. They are then queued as ImageFileInfo records, and checkOpenImageEvent takes at most
 * one per frame on the render thread and splits it into engine slices. Engine work is sent to the
 * render thread through runOnGLThread, and verifyGlThread guards methods that must run there;
 * onSurfaceCreated has to run first, because it records that thread and initializes the engine.
 * Exports open a writable descriptor for a target Uri, detach it and hand it with
 * ExportImageOptions to saveImageNative. Subclasses supply margins, colors, progress display,
 * permission checks and warnings.
 */
package com.sydetro.photoeditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.RecoverableSecurityException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sydetro.photoeditor.ToolSettings.ToolSettings;
import com.sydetro.photoeditor.analytics.AnalyticsEventCreator;
import com.sydetro.photoeditor.analytics.AnalyticsManager;
import com.sydetro.photoeditor.enums.EExportOption;
import com.sydetro.photoeditor.enums.EIFileType;
import com.sydetro.photoeditor.enums.EIOptionsKey;
import com.sydetro.photoeditor.enums.EPickerOption;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.PENoGLAction;
import com.sydetro.photoeditor.enums.PESyncedAction;
import com.sydetro.photoeditor.enums.ProgressType;
import com.sydetro.photoeditor.enums.UAction;
import com.sydetro.photoeditor.exceptions.BadFileDescriptorException;
import com.sydetro.photoeditor.exceptions.BadImageOptionsException;
import com.sydetro.photoeditor.exceptions.DecodeBitmapException;
import com.sydetro.photoeditor.exceptions.PhotoCaptureException;
import com.sydetro.photoeditor.exceptions.SplitImageException;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.MediaScanner;
import com.sydetro.vulkan.VulkanSurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class PhotoEditorActivity extends AppCompatActivity implements VulkanSurfaceView.Renderer,
        PhotoEditor.Listener, OnPickImageListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Value processImagePath starts its descriptor with; if it is still -1 after trying to open
     * the Uri, the import stops with a BadFileDescriptorException.
     */
    public static final int BAD_FILE_DESCRIPTOR = -1;

    /**
     * Request codes told apart in onActivityResult. 55 resumes a modify-original save after the
     * user grants write access. 43 carries the document created by createFile. 57 is public, and
     * on success it calls onWriteToSDCardPermissionAllowed.
     */
    private static final int MODIFY_ORIGINAL_REQUEST_CODE = 55;
    private static final int WRITE_REQUEST_CODE = 43;
    public static final int MODIFY_ORIGINAL_SDCARD_REQUEST_CODE = 57;

    /**
     * Images waiting to be opened. processImagePath adds to it from background threads and
     * checkOpenImageEvent drains it on the render thread, so it is only touched through the two
     * synchronized methods below.
     */
    private LinkedList<ImageFileInfo> mImageQueue = new LinkedList<ImageFileInfo>();
    /**
     * Set by doActionsWithImage after a load or restore, and cleared by removeLastWork;
     * isImageLoaded treats null as no image.
     */
    private ImageFileInfo mCurrentImageInfo;
    /**
     * Free bytes in the app files directory, -1 until getFreeSpace first computes it; after that
     * the cached value is reused and not refreshed.
     */
    private long mFreeSpace = -1;

    /**
     * Vulkan surface, used by every surface call whenever mGlSurfaceView is null, so one
     * initGLView overload must run before lifecycle or render-mode calls.
     */
    private VulkanSurfaceView mGlView;
    /**
     * The older drawing surface (touchretouch4), whose renderer is the activity; null while the
     * Vulkan surface is used.
     */
    private GLSurfaceView mGlSurfaceView;
    /**
     * Thread that ran onSurfaceCreated; verifyGlThread compares the current thread against it.
     */
    private Thread mGlThread;
    /**
     * Volatile because the render thread writes it while the waiting thread in
     * processImageFromExtras polls it.
     */
    private volatile boolean mGlSurfaceCreated;
    /**
     * True after runGLThread and false after suspendGLThread.
     */
    private boolean mGlThreadActive;
    /**
     * Set to true after every drawn frame.
     */
    private boolean mRenderFlag;

    /**
     * Key under which the engine's slice pool size is stored after a successful import; it is read
     * back as the pre-allocation count when the engine is next initialized.
     */
    private static final String SLICES_STATS_PREF_KEY = "LastSlicesNum";
    /**
     * Keeps export options across a trip through another activity (document creation or a
     * write-access grant), so that onActivityResult can resume the save with them.
     */
    private ExportPanelOptions mTempExportPanelOptions;

    @Override
    public void onPhotoEditorUndoRedoChanged(boolean pUndoEnabled, boolean pRedoEnabled) {
        setUndoRedoEnabled(pUndoEnabled, pRedoEnabled);
    }

    @Override
    public void onPhotoEditorZoomChanged(int pZoom) {
        showZoomValue(pZoom);
    }

    @Override
    public void onPhotoEditorRedrawOccurred() {
    }

    @Override
    public PEAValue onPhotoEditorAction(UAction pAction, PEAValue pValue1, PEAValue pValue2) {
        // Answers every engine action with an empty PEAValue; subclasses override this to give
        // real answers.
        return new PEAValue();
    }

    @Override
    public Bitmap onPhotoEditorResourceImageNeeded(String pResourceName, boolean pNoScale) {
        return ResourcesManager.getBitmapFromResources(this, pResourceName, pNoScale);
    }

    @Override
    public int[] onPhotoEditorResourcePixelsNeeded(String pResourceName, boolean pNoScale) {
        return ResourcesManager.getBitmapPixels(this, pResourceName, pNoScale);
    }

    @Override
    public boolean onPhotoEditorRequiresFreeSpace(int pCount) {
        // Compares pCount directly with the cached free byte count. With 500 bytes cached and
        // pCount 600 it returns false and shows the storage warning.
        boolean result = getFreeSpace() >= pCount;
        if (!result) {
            showStorageMemoryWarning();
        }
        return result;
    }

    @Override
    public String onPhotoEditorResourceStringNeeded(String pResourceName) {
        // No string is supplied here; subclasses can override.
        return null;
    }

    @Override
    public int onPhotoEditorRequiresLastSessionId() {
        // Yields -1 when no session id has been stored.
        return Settings.getLastSessionId(PhotoEditorActivity.this, -1);
    }

    @Override
    public void onPhotoEditorPerformsActionInBackground(PENoGLAction pFirstAction, PEAValue pFirstValue1, PEAValue pFirstValue2,
                                                        PESyncedAction pSecondAction, PEAValue pSecondValue1, PEAValue pSecondValue2) {
        // The non-GL action runs on a fresh background thread, and the second action is queued
        // onto the render thread only after the first returns, so the two keep their order.
        new Thread(() -> {
            PhotoEditor.doActionNonGL(pFirstAction, pFirstValue1, pFirstValue2);
            if (pSecondAction != null) {
                performOpenGLAction(pSecondAction, pSecondValue1, pSecondValue2);
            }
        }).start();
    }

    @Override
    public void onPhotoEditorPerformsGLActionInBackground(PESyncedAction pFirstAction, PEAValue pFirstValue1, PEAValue pFirstValue2,
                                                          PESyncedAction pSecondAction, PEAValue pSecondValue1, PEAValue pSecondValue2) {
        // The first synchronized action is posted from a fresh thread, and the second is queued to
        // the render thread only after that call returns.
        new Thread(() -> {
            PhotoEditor.postActionSynchronized(pFirstAction, pFirstValue1, pFirstValue2);
            if (pSecondAction != null) {
                performOpenGLAction(pSecondAction, pSecondValue1, pSecondValue2);
            }
        }).start();
    }

    @Override
    public void onCriticalErrorOccurred(RuntimeException pError) {
    }

    /**
     * Takes a fixed fraction of total device RAM and counts it in 3 MiB units. With 4 GiB total,
     * 4096 MiB times the factor is about 2237.8 MiB, and dividing by 3 gives 745 slices.
     */
    private int getMaxCountOfSlices() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        double avaliableBytes = mi.totalMem * 0.5463367563448158;
        double avaliableMegabytes = avaliableBytes / (1024 * 1024);
        return (int) (avaliableMegabytes / 3);
    }

    /**
     * Returns the slice pool size saved after the previous import, or -1 if none has been saved
     * yet.
     */
    protected int chooseNumberOfPreAllocatedSlices() {
        return Settings.getIntPreference(this, SLICES_STATS_PREF_KEY, -1);
    }

    protected void saveSelectedNumberOfSlices(int pNumberOfSlices) {
        Settings.setIntPreference(this, SLICES_STATS_PREF_KEY, pNumberOfSlices);
        Settings.commit();
    }

    /**
     * Called on the render thread from onSurfaceCreated. The first call initializes the engine
     * with the display size, GL scale, slice limits and maximum open image size. When the surface
     * is recreated and the engine already exists, this activity is only re-registered as its
     * listener. Brush and back colors are posted again in both cases.
     */
    protected void initPhotoEditor() {
        if (!PhotoEditor.isInitialized()) {
            DisplayMetrics displayMetrics = Device.getDisplayMetrics(this);
            int wDisplay = displayMetrics.widthPixels;
            int hDisplay = displayMetrics.heightPixels;
            float openGLDisplayScale = Device.getGLDisplayScale(displayMetrics);
            int maxNumberOfSlices = getMaxCountOfSlices();
            int allocSlicesNumber = chooseNumberOfPreAllocatedSlices();
            float maxOpenImageSize = getMaxOpenImageSize();
            PhotoEditor.init(this, wDisplay, hDisplay, 0, openGLDisplayScale, maxNumberOfSlices, allocSlicesNumber, maxOpenImageSize);
        } else {
            PhotoEditor.setListener(this);
        }
        updatePhotoEditorColors();
    }

    /**
     * Synchronized with getFromImageQueue because producer and consumer run on different threads.
     */
    public synchronized void addToImageQueue(ImageFileInfo pImageFileInfo) {
        mImageQueue.add(pImageFileInfo);
    }

    public synchronized ImageFileInfo getFromImageQueue() {
        // poll returns null on an empty queue, which checkOpenImageEvent treats as nothing to
        // open.
        return mImageQueue.poll();
    }

    public ImageFileInfo getCurrentImageInfo() {
        return mCurrentImageInfo;
    }

    @Override
    public void onSurfaceCreated() {
        SystemOperations.d("onSurfaceCreated");
        // The render thread is recorded before engine init, so verifyGlThread works during and
        // after initialization.
        mGlThread = Thread.currentThread();
        initPhotoEditor();
        // Set last, so that threads waiting in processImageFromExtras go ahead only once the
        // engine is initialized.
        mGlSurfaceCreated = true;
    }

    @Override
    public void onSurfaceChanged(int w, int h) {
        SystemOperations.d("onSurfaceChanged w = " + w + " h = " + h);
        // The new size and the subclass margins are pushed before a redraw is requested, so the
        // next frame lays out against them.
        PhotoEditor.setDisplaySize(w, h);
        PhotoEditor.setMargins(getLeftMargin(), getTopMargin(), getRightMargin(), getBottomMargin());
        PhotoEditor.setNeedsRedraw();
    }

    @Override
    public void onDrawFrame(boolean needsRedraw, double time) {
        // A queued image is opened at the start of the frame, on the render thread, before the
        // engine draws.
        checkOpenImageEvent();
        PhotoEditor.onDraw(needsRedraw, time);
        mRenderFlag = true;
    }

    /**
     * The GLSurfaceView.Renderer callbacks of the older surface, joined to the ones above.
     */
    public void onSurfaceCreated(GL10 pGl, EGLConfig pConfig) {
        onSurfaceCreated();
    }

    public void onSurfaceChanged(GL10 pGl, int w, int h) {
        onSurfaceChanged(w, h);
    }

    public void onDrawFrame(GL10 pGl) {
        // Redraw is requested when rendering is continuous; the time is uptime in seconds, so 2500
        // ms becomes 2.5.
        onDrawFrame(mGlSurfaceView.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY, SystemClock.uptimeMillis() / 1000.0);
    }

    @Override
    public void onTouch(VulkanSurfaceView.TouchEvent pTouchEvent) {
        PhotoEditor.onTouch(pTouchEvent.x, pTouchEvent.y, pTouchEvent.action, pTouchEvent.id, pTouchEvent.time);
    }

    /**
     * The older form, for the GLSurfaceView whose touch listener is the activity: the touch goes to
     * the engine on the GL thread, as a touch on the Vulkan surface does.
     */
    @Override
    public boolean onTouch(View pView, MotionEvent pEvent) {
        // The action index selects the pointer that changed. Its id, masked action, position,
        // pointer count and time in seconds are copied out on the UI thread, because the lambda
        // runs later on the render thread.
        int i = pEvent.getActionIndex();
        VulkanSurfaceView.TouchEvent touchEvent = new VulkanSurfaceView.TouchEvent(pEvent.getPointerId(i), pEvent.getActionMasked(),
                pEvent.getX(i), pEvent.getY(i), pEvent.getPointerCount(), pEvent.getEventTime() / 1000.0);
        runOnGLThread(() -> onTouch(touchEvent));
        // Returning true consumes every touch on the surface.
        return true;
    }

    protected boolean isUiThread() {
        return (getMainLooper().getThread() == Thread.currentThread());
    }

    /**
     * Switches the surface in use to continuous rendering; the GLSurfaceView is preferred when
     * set, otherwise mGlView must be non-null.
     */
    public void runGLThread() {
        mGlThreadActive = true;
        if (mGlSurfaceView != null) mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        else mGlView.setRenderMode(VulkanSurfaceView.RenderMode.Continuously);
    }

    /**
     * Switches back to rendering only on request, which is also the state both initGLView
     * overloads leave the surface in.
     */
    public void suspendGLThread() {
        mGlThreadActive = false;
        if (mGlSurfaceView != null) mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        else mGlView.setRenderMode(VulkanSurfaceView.RenderMode.WhenDirty);
    }

    /**
     * Queues work for the render thread of whichever surface is in use; nearly all engine access
     * in this class goes through here.
     */
    public void runOnGLThread(Runnable pRunnable) {
        if (mGlSurfaceView != null) mGlSurfaceView.queueEvent(pRunnable);
        else mGlView.queueEvent(pRunnable);
    }

    /**
     * The native context, asset manager and external directory are set on every call. Setup stops
     * early when the view already has a renderer, so an attached renderer is not replaced.
     */
    protected void initGLView(VulkanSurfaceView pGLView) {
        setContextNative(this);
        setAssetManager(getAssets());
        setExternalAppDir(SystemOperations.getAppExternalFilesDir(this));

        if (pGLView.getRenderer() != null) {
            return;
        }
        mGlView = pGLView;
        mGlView.setBackgroundColor(Color.TRANSPARENT);
        // A translucent pixel format and a transparent background let views beneath show through
        // wherever the surface does not draw.
        mGlView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mGlView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mGlView.setRenderer(this);
        // The surface starts in on-demand mode with the thread flag cleared.
        mGlView.setRenderMode(VulkanSurfaceView.RenderMode.WhenDirty);
        mGlThreadActive = false;
        suspendGLThread();
    }

    /**
     * The older form: the same native setup for a GLSurfaceView (OpenGL ES 2), whose renderer must
     * be this activity.
     */
    protected void initGLView(GLSurfaceView pGLView) {
        setContextNative(this);
        setAssetManager(getAssets());
        setExternalAppDir(SystemOperations.getAppExternalFilesDir(this));

        mGlSurfaceView = pGLView;
        // The GLES 2 context must be requested before setRenderer. The cast selects the
        // GLSurfaceView.Renderer callbacks this activity provides.
        pGLView.setEGLContextClientVersion(2);
        pGLView.setRenderer((GLSurfaceView.Renderer) this);
        suspendGLThread();
    }

    /**
     * Looks for the image Uri in this order: the data string, then EXTRA_STREAM, then the first
     * ClipData item. It returns false if none is found. It returns true once the permission check
     * has been started, and the import itself happens later.
     */
    protected boolean processImageFromExtras(Intent pIntent) {
        String dataString = pIntent.getDataString();
        try {
            Uri imageUri = null;
            if(dataString == null) {
                Bundle extras = pIntent.getExtras();
                if(extras != null) {
                    imageUri = (Uri) extras.get(Intent.EXTRA_STREAM);
                    if(imageUri == null){
                        ClipData clipData = pIntent.getClipData();
                        if(clipData != null){
                            // Only the first clip item is used, even when several are shared.
                            ClipData.Item item = clipData.getItemAt(0);
                            if(item != null){
                                imageUri = item.getUri();
                            }
                        }
                    }
                    if (imageUri == null) {
                        return false;
                    }
                }else {
                    return false;
                }
            } else {
                imageUri = Uri.parse(dataString);
            }

            final Uri finalImageUri = imageUri;
            // Once permission is granted, a new thread polls every 50 ms until the surface exists,
            // because picking queues work for an engine that must already be initialized.
            checkPermission(()-> {
                new Thread (()->{
                    // wait until the rendering surface is ready
                    while (!isGLSurfaceCreated()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            SystemOperations.e("processImageFromExtras " + e);
                        }
                    }
                    ImagePicker.pickImage(this, finalImageUri, EPickerOption.KImageImport, this);
                }).start();
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            SystemOperations.e("processImageFromExtras " + e);
            return false;
        }
    }

    /**
     * Drops empty sessions, then returns true only if the last active session id is among those
     * left. A null id list also resets the active session to -1.
     */
    protected boolean shouldShowContinueButton() {
        UndoDataManager.removeEmptySessions(this);
        int[] sessIds = UndoDataManager.getAvailableSessionsIds(this);
        if (sessIds == null) {
            UndoDataManager.setActiveSession(this, -1);
            return false;
        }
        int lastSessionId = UndoDataManager.getLastActiveSession(this);
        for (int sessId: sessIds) {
            if (sessId == lastSessionId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the linear factor that brings the area within pMaxSquare, and the long product
     * avoids int overflow. For 8000x6000 (48,000,000 px) with a 20,971,520 px limit, sqrt(0.4369)
     * gives about 0.661; any area within the limit gives 1.
     */
    protected float getScaleCoef(int pWidth, int pHeight, int pMaxSquare) {
        long square = (long) pWidth * pHeight;
        float scale = 1;
        if (square > pMaxSquare) {
            scale = (float)Math.sqrt((float)pMaxSquare / (float)square);
        }
        return scale;
    }

    /**
     * Decodes the Uri with pOptions' sample size. On any exception or OutOfMemoryError it doubles
     * pOptions.inSampleSize in place and retries, and it gives up with null once the size passes
     * 32. Starting from 1, the tries are 1, 2, 4, 8, 16 and 32, and then null.
     */
    private Bitmap decodeBitmap(Uri pUri, ImageOptions pOptions) {
        if (pOptions.inSampleSize > 32) {
            return null;
        }

        Bitmap result = null;
        try {
            // Each attempt decodes with a new ImageOptions that copies only the image type, sample
            // size, extension and rotation from the caller's options.
            ImageOptions options = new ImageOptions();
            options.setImageType(pOptions.getImageType());
            options.inSampleSize = pOptions.inSampleSize;
            options.extension = pOptions.extension;
            options.rotation = pOptions.rotation;

            InputStream inputStream = getContentResolver().openInputStream(pUri);
            result = BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            SystemOperations.e("decodeBitmap " + e);
            // retry with a doubled sample size
            pOptions.inSampleSize *= 2;
            result = decodeBitmap(pUri, pOptions);
        }
        return result;
    }

    protected int getMaxOpenPanoImageSize() {
        return getMaxOpenImageSize();
    }

    /**
     * Runs on the picker's callback thread. It rejects options without a mime type, names the
     * file, works out the scale needed to fit the resolution limit, detaches a descriptor for the
     * Uri and queues an ImageFileInfo for checkOpenImageEvent.
     */
    protected void processImagePath(Uri pImageUri, ImageOptions pOptions, EPickerOption pPickerOption) {
        if (pOptions == null || pOptions.outMimeType == null) {
            onError(new BadImageOptionsException());
            return;
        }

        String fileName   = FilePathUtil.getFileName(getContentResolver(), pImageUri);

        if (fileName == null) {
            // A generated name is used when the resolver gives none.
            fileName = FilePathUtil.generateFileName();
        }

        int     width   = pOptions.outWidth;
        int     height  = pOptions.outHeight;
        float   scale      = 0;
        float   panoScale  = 0;
        int     maxSquare       = getMaxOpenImageSize();
        int     maxPanoSquare   = getMaxOpenPanoImageSize();

        // Settings holds the limit in binary megapixels, with getMaxOpenImageSize as the default;
        // the default of 100 becomes 104,857,600 pixels.
        maxSquare       = Settings.getMaxResolution(this, maxSquare)         * 1024 * 1024;
        maxPanoSquare   = Settings.getMaxResolution(this, maxPanoSquare)    * 1024 * 1024;

        scale = getScaleCoef(width, height, maxSquare);
        panoScale = getScaleCoef(width, height, maxPanoSquare);

        int fd = BAD_FILE_DESCRIPTOR;
        try {
            // detachFd moves ownership of the raw descriptor into fd, so the ParcelFileDescriptor
            // no longer closes it. A FileNotFoundException leaves fd at -1.
            ParcelFileDescriptor pfd = SystemOperations.getFileDescriptor(this, pImageUri);
            if (pfd != null) {
                fd = pfd.detachFd();
            }
        } catch (FileNotFoundException pE) {
        }

        if (fd == BAD_FILE_DESCRIPTOR) {
            onError(new BadFileDescriptorException());
            return;
        }

        // The path is first read from the descriptor, then replaced by the path derived from the
        // Uri when that file is readable.
        String originalPath = SystemOperations.getImagePath(fd);
        String resultPath = originalPath;
        originalPath = FilePathUtil.getFilePath(this, pImageUri);
        if (SystemOperations.isFileReadable(originalPath)) {
            resultPath = originalPath;
        }

        // KPixTypeOthers is decoded in Java with a sample size and split from pixels. Every other type
        // is split natively from the file descriptor.
        if (pOptions.getImageType() != ImageOptions.KPixTypeOthers) {
            ImageFileInfo imageFileInfo = new ImageFileInfo(fileName, fd, resultPath, pOptions);
            imageFileInfo.setInputImageUri(pImageUri);
            imageFileInfo.setPickerOption(pPickerOption);
            addToImageQueue(imageFileInfo);
        } else {
            // Clears bounds-only mode so the later decode yields pixels. The sample size is ceil(1
            // / scale), so a scale of 0.661 gives ceil(1.513) = 2 and a scale of 1 gives 1.
            pOptions.inJustDecodeBounds = false;
            pOptions.inSampleSize = (int)Math.ceil(1 / scale);
            ImageFileInfo imageFileInfo = new ImageFileInfo(fileName, fd, resultPath, pOptions);
            imageFileInfo.setInputImageUri(pImageUri);
            imageFileInfo.setPickerOption(pPickerOption);
            addToImageQueue(imageFileInfo);
        }
    }

    /**
     * Runs on the GL thread at the start of every frame. It takes at most one queued image per
     * frame and returns at once when the queue is empty. The orientation is unlocked again whether
     * the image loads or not.
     */
    private void checkOpenImageEvent() {
        ImageFileInfo imageFileInfo = getFromImageQueue();
        if (imageFileInfo == null) {
            return;
        }

        // Orientation stays locked while slices are built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The lock is released with SCREEN_ORIENTATION_USER on every exit below.
            Device.setRequestedOrientation(this,
                    ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        showProgress(ProgressType.Loading);
        ImageOptions imageOptions = imageFileInfo.getOptions();
        int     maxPanoSquare   = getMaxOpenPanoImageSize();
        if (imageOptions.getImageType() != ImageOptions.KPixTypeOthers) {
            try {
                // The native split receives getMaxOpenImageSize and getMaxOpenPanoImageSize as
                // they are, not the Settings-derived pixel counts used in processImagePath.
                splitImage(imageFileInfo, getMaxOpenImageSize(), maxPanoSquare, false, false);
                // The pool size that this import ended with is saved, so the next engine init
                // pre-allocates the same count.
                saveSelectedNumberOfSlices(PhotoEditor.getSlicesPoolSize());
            } catch (Exception e) {
                SystemOperations.e("checkOpenImageEvent " + e);
                onError(new SplitImageException());
                logImportEvent(false);
                Device.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_USER);
                return;
            }
        } else {
            // Decodes with the sample size set in processImagePath; decodeBitmap may raise it
            // further if decoding fails.
            Bitmap bitmap = decodeBitmap(imageFileInfo.getInputImageUri(), imageOptions);
            if (bitmap == null) {
                onError(new DecodeBitmapException());
                logImportEvent(false);
                Device.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_USER);
                return;
            }
            // The callback receives each slice's pixels, its rectangle and the slice count, and
            // hands them to the native splitBitmap as non-panorama.
            BitmapSplitRoutines.splitImage(bitmap, imageOptions, (pixels, left, top, width, height, slicesNumber) -> {
                splitBitmap(pixels, left, top, width, height, slicesNumber, false);
            });
            // The bitmap is recycled once splitImage returns.
            bitmap.recycle();
        }

        // Reached only after both branches succeed; it records the session image and thumbnail and
        // sets the current image.
        onImageLoaded(imageFileInfo, null);
        logImportEvent(true);
        Device.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    protected native void splitBitmap(int[] pixels, int left, int top, int width, int height, int slicesNumber, boolean isPano);
    protected native void splitImage(ImageFileInfo pImageFileInfo,
                                     double pMaxSquare,
                                     double pMaxPanoImageSquare,
                                     boolean pIsPanorama,
                                     boolean pFromSession) throws Exception;

    protected static native void getImageSize(int fd, ImageOptions options);

    protected static native void getImageSize(String path, ImageOptions options);

    /**
     * Older API used by BitmapToTextures: makes a texture of the pixels and returns its id.
     */
    protected native int createTexture(int[] pixels, int width, int height);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code; codes not handled here go to the superclass.
        switch (requestCode) {
            // Camera capture results are deliberately ignored here.
            case ImagePicker.PICK_IMAGE_CAMERA: // photo capture
                break;
            case ImagePicker.PICK_IMAGE_REQUEST: // image picked by the user
                if (resultCode == RESULT_OK) {
                    checkPermission(() -> {
                        // A new thread with its own Looper performs the pick, so the caller
                        // returns at once.
                        new Thread(() -> {
                            try {
                                Looper.prepare();
                                Uri imageUri = data.getData();
                                // A persistable write grant is taken only when multiple pickers
                                // are not allowed.
                                if (!Settings.getPhotoImportMultiplePickersAllowed(this)) {
                                    this.getContentResolver().takePersistableUriPermission(imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                                ImagePicker.pickImage(this, imageUri, EPickerOption.KImagePicker, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                SystemOperations.e("onActivityResult error: " + e);
                                onError(e);
                            }
                        }).start();
                    });
                }
                break;
            case MODIFY_ORIGINAL_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Resumes the modify-original save on the render thread with the options
                    // stored before the grant request.
                    runOnGLThread(() -> saveImageOnGLThread(mTempExportPanelOptions));
                } else {
                    hideProgress();
                }
                break;
            case MODIFY_ORIGINAL_SDCARD_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    onWriteToSDCardPermissionAllowed();
                }
                break;
            case WRITE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // After a 750 ms timer delay, the created document is opened for writing and
                    // its detached descriptor is saved on the render thread.
                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Uri uri = data.getData();
                            try {
                                ParcelFileDescriptor parcelFileDescriptor =
                                        getContentResolver().openFileDescriptor(uri, "w");
                                int fd = parcelFileDescriptor.detachFd();
                                runOnGLThread(() -> saveImageOnGLThread(null, fd, mTempExportPanelOptions));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 750);
                } else {
                    // On cancel, progress is set to 100 and then hidden.
                    notifyProgress(100);
                    hideProgress();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onImageLoaded(ImageFileInfo pImageInfo, Bundle pExtraOptions) {
        doActionsWithImage(pImageInfo, pExtraOptions, true);
    }

    @Override
    public void onImageRestored(ImageFileInfo pImageInfo, Bundle pExtraOptions) {
        doActionsWithImage(pImageInfo, pExtraOptions, false);
    }

    /**
     * Stores the image info under the last session id, commits it and clears cached app files. A
     * 300x300 thumbnail is set only for fresh loads, not restores, and then the image becomes
     * current.
     */
    private void doActionsWithImage(ImageFileInfo pImageInfo, Bundle pExtraOptions, boolean pSetActiveThumbnail) {
        Settings.setSessionImageItem(this, Settings.getLastSessionId(this, -1), pImageInfo);
        Settings.commit();
        SystemOperations.deleteAppCacheFiles(this);
        if (pSetActiveThumbnail) {
            UndoDataManager.setActiveSessionThumbnail(this, PhotoEditor.getCurrentImageThumbnail(300, 300, true));
        }
        mCurrentImageInfo = pImageInfo;
    }

    @Override
    public void onError(Exception pExceptionRaised) {
        // Every error reported here is logged as a failed import; subclasses extend this to show
        // it.
        logImportEvent(false);
    }

    public abstract void notifyProgress(float pProgress);

    public boolean isImageLoaded() {
        return mCurrentImageInfo != null;
    }

    public abstract int getLeftMargin();

    public abstract int getTopMargin();

    public abstract int getRightMargin();

    public abstract int getBottomMargin();

    public ToolSettings getToolSettings() {
        return null;
    }

    public abstract void onWriteToSDCardPermissionAllowed();

    public abstract void onResetParameters();

    public String getOpenInText() {
        return "Open in..";
    }

    public abstract int getBackColor();

    public abstract int getBrushColor();

    @SuppressWarnings("unused")
    public abstract void setUndoRedoEnabled(boolean pUndoEnabled, boolean pRedoEnabled);

    public abstract void showZoomValue(int pScale);

    public abstract void showProgress(ProgressType pProgressType);

    public abstract void hideProgress();

    /**
     * Throws when called off the thread recorded in onSurfaceCreated; before the surface exists
     * mGlThread is null, so any call throws.
     */
    protected final void verifyGlThread() {
        if (Thread.currentThread() != mGlThread) {
            throw new RuntimeException("This method must be executed on gl thread");
        }
    }

    /**
     * Results under PICK_IMAGE_CAMERA are ignored in onActivityResult.
     */
    @Override
    public void onNeedToStartActivity(Activity pActivity, Intent pIntent) {
        // The capture activity is started only when some activity can handle the intent; otherwise
        // the error path is taken.
        if (pIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pIntent, ImagePicker.PICK_IMAGE_CAMERA);
        } else {
            onError(new PhotoCaptureException());
        }
    }

    @Override
    public void onNeedToStartActivity(Activity pActivity, Intent pIntent, int pRequestCode) {
        startActivityForResult(pIntent, pRequestCode);
    }

    public void switchMenu(int pMenuIdentifier, boolean pPostUndo) {
        // The menu switch is queued for the render thread, so callers may be on any thread.
        runOnGLThread(() -> PhotoEditor.switchToMenu(pMenuIdentifier, pPostUndo));
    }

    public void applyChanges() {
        applyChanges(false);
    }

    public native void undo();

    public native void redo();

    public native boolean hasTemporaryChanges();

    /**
     * Must run on the render thread. It posts KApplyChanges with 0 as the first value and 1 or 0
     * as the second, depending on whether the result goes on the undo stack.
     */
    public void applyChanges(boolean pPushToUndoStack) {
        verifyGlThread();
        PhotoEditor.postActionSynchronized(PEAction.KApplyChanges, new PEAValue(0), new PEAValue(pPushToUndoStack ? 1 : 0));
    }

    /**
     * Reopens the original image's modify Uri for writing after write access has been granted; if
     * the file is missing, progress is hidden and nothing is saved.
     */
    private void saveImageOnGLThread(ExportPanelOptions pExportPanelOptions) {
        ImageFileInfo currentImageInfo = getCurrentImageInfo();
        Uri modifyUri = currentImageInfo.getModifyOriginalUri();
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor=
                    getContentResolver().openFileDescriptor(modifyUri, "w");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            hideProgress();
            return;
        }
        int fd = parcelFileDescriptor.detachFd();
        saveImageOnGLThread(null, fd, pExportPanelOptions);
    }

    /**
     * Stamps the XMP and EXIF undo indices of the current image into the options, requires the
     * render thread, shows progress and applies any pending temporary changes. The export itself
     * is then queued as a later render-thread task.
     */
    private void saveImageOnGLThread(File pTargetFile, int fd, ExportPanelOptions pExportPanelOptions) {
        ExportImageOptions exportImageOptions = pExportPanelOptions.getExportImageOptions();
        exportImageOptions.setInt(EIOptionsKey.KXmpUndoIndex, mCurrentImageInfo.getXMP());
        exportImageOptions.setInt(EIOptionsKey.KExifUndoIndex, mCurrentImageInfo.getEXIF());
        verifyGlThread();
        showProgress(ProgressType.Processing);
        if (hasTemporaryChanges()) {
            applyChanges();
        }
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A path is set only for a file target and a descriptor only when fd is at least
                // 0; every caller in this class passes a null file and a descriptor.
                if (pTargetFile != null) {
                    exportImageOptions.setString(EIOptionsKey.KExportPath, pTargetFile.getAbsolutePath());
                }
                if (fd >= 0) {
                    exportImageOptions.setInt(EIOptionsKey.KExportFileDescriptor, fd);
                }
                saveImageNative(exportImageOptions);
                if (pTargetFile != null) {
                    // The media scan runs only for file targets; progress is hidden and the export
                    // is logged either way.
                    new MediaScanner(PhotoEditorActivity.this, pTargetFile);
                }
                hideProgress();
                logExportEvent(pExportPanelOptions);
            }
        });
    }

    /**
     * Builds the output name from the current image name without its extension, plus the format's
     * extension and mime type. On KitKat and later, with custom directories enabled, it asks the
     * user for a document and resumes in onActivityResult. Otherwise it saves to a fresh unique
     * Uri, or over the original for KModifyOriginal.
     */
    public void saveImage(ExportPanelOptions pExportPanelOptions) {
        ImageFileInfo imageFileInfo = getCurrentImageInfo();
        String fileName = imageFileInfo.getImageName();
        String name = SystemOperations.stripExtension(fileName);
        int format = ImageOptions.getFormatFromEIFileType(pExportPanelOptions.getExportImageOptions().getFileType(EIOptionsKey.KImageFormat));
        String extension    = ImageOptions.getExtensionByFormat(format);
        String mimeType     = ImageOptions.getMimeTypeByFormat(format);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Settings.getSaveToCustomDir(this)) {
            mTempExportPanelOptions = pExportPanelOptions;
            createFile(mimeType, name + extension);
        } else {

            Uri uri = null;
            if (pExportPanelOptions.getExportOption() != EExportOption.KModifyOriginal) {

                // A fresh unique Uri is made only when not overwriting the original, and it is
                // recorded as the saved Uri.
                uri = SystemOperations.getUniqueFileSaveUri(this, name, extension, mimeType);

                imageFileInfo.setSavedImageUri(uri);
                SystemOperations.d(String.format("Saved image uri = [ %s ]", uri));
            }

            Uri finalUri = uri;
            runOnGLThread(() -> {
                // Overwrites the original. On Q and later, a RecoverableSecurityException starts
                // the user's write-access request, and grantIntent keeps the save from going ahead
                // until onActivityResult. Other security failures are rethrown.
                if (pExportPanelOptions.getExportOption() == EExportOption.KModifyOriginal) {
                    ParcelFileDescriptor pfd = null;
                    boolean grantIntent = false;
                    try {
                        Uri modifyOriginalUri = imageFileInfo.getModifyOriginalUri();
                        pfd = getContentResolver().openFileDescriptor(modifyOriginalUri, "w");
                        imageFileInfo.setSavedImageUri(modifyOriginalUri);
                    } catch (SecurityException e) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            final RecoverableSecurityException exception;
                            if (e instanceof RecoverableSecurityException) {
                                exception = (RecoverableSecurityException) e;
                            } else {
                                throw new RuntimeException(e.getMessage(), e);
                            }

                            // ask the user for write access; saving continues in onActivityResult
                            IntentSender intentSender = exception.getUserAction().getActionIntent().getIntentSender();
                            try {
                                grantIntent = true;
                                mTempExportPanelOptions = pExportPanelOptions;
                                startIntentSenderForResult(intentSender, MODIFY_ORIGINAL_REQUEST_CODE, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        hideProgress();
                        return;
                    }
                    if (!grantIntent) {
                        int fd = pfd.detachFd();
                        saveImageOnGLThread(null, fd, pExportPanelOptions);
                    }
                } else {
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    try {
                        parcelFileDescriptor = getContentResolver().openFileDescriptor(finalUri, "w");

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        hideProgress();
                        return;
                    }
                    int fd = parcelFileDescriptor.detachFd();
                    saveImageOnGLThread(null, fd, pExportPanelOptions);
                }
            });
        }
    }


    /**
     * Opens the system create-document screen with the suggested name and mime type; the chosen
     * Uri returns under WRITE_REQUEST_CODE.
     */
    private void createFile(String mimeType, String fileName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);

        startActivityForResult(intent, WRITE_REQUEST_CODE);
    }

    /**
     * Runs on the render thread. It exports to a new unique Uri (the extra true argument), then
     * queues the share after the export's own render-thread task. A given intent is launched, and
     * otherwise a chooser is shown.
     */
    private void sendImageOnGLThread(Intent pIntent, ExportPanelOptions pExportPanelOptions) {
        verifyGlThread();
        ImageFileInfo imageFileInfo = getCurrentImageInfo();
        String fileName = imageFileInfo.getImageName();
        String name = SystemOperations.stripExtension(fileName);
        int format = ImageOptions.getFormatFromEIFileType(pExportPanelOptions.getExportImageOptions().getFileType(EIOptionsKey.KImageFormat));
        String extension    = ImageOptions.getExtensionByFormat(format);
        String mimeType     = ImageOptions.getMimeTypeByFormat(format);

        Uri uri = SystemOperations.getUniqueFileSaveUri(this, name, extension, mimeType, true);

        imageFileInfo.setSavedImageUri(uri);
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor=
                    getContentResolver().openFileDescriptor(uri, "w");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            hideProgress();
            return;
        }
        int fd = parcelFileDescriptor.detachFd();
        saveImageOnGLThread(null, fd, pExportPanelOptions);

        Uri finalUri = uri;
        runOnGLThread(() -> {
            if (pIntent != null) {
                startActivityFromIntent(pIntent, finalUri);
            } else {
                shareActivityChooser(finalUri);
            }
            hideProgress();
        });
    }



    public void sendImageFile(Uri pUri) {
        sendImageFile(pUri, null);
    }

    public void sendImageFile(Intent pIntent) {
        sendImageFile(null, pIntent);
    }

    /**
     * Shares an existing Uri without exporting; with no intent a chooser is used.
     */
    public void sendImageFile(Uri pUri, Intent pIntent) {
        showProgress(ProgressType.Processing);
        if (pIntent != null) {
            startActivityFromIntent(pIntent, pUri);
        } else {
            shareActivityChooser(pUri);
        }
        hideProgress();
    }

    /**
     * On the render thread, it exports to a new unique Uri, puts that Uri on the primary clip with
     * an empty label and hides progress.
     */
    public void copyImageToClipBoard(ExportPanelOptions pExportPanelOptions) {
        runOnGLThread(() -> {
            verifyGlThread();
            ImageFileInfo imageFileInfo = getCurrentImageInfo();
            String fileName = imageFileInfo.getImageName();
            String name = SystemOperations.stripExtension(fileName);
            int format = ImageOptions.getFormatFromEIFileType(pExportPanelOptions.getExportImageOptions().getFileType(EIOptionsKey.KImageFormat));
            String extension    = ImageOptions.getExtensionByFormat(format);
            String mimeType     = ImageOptions.getMimeTypeByFormat(format);

            Uri uri = SystemOperations.getUniqueFileSaveUri(this, name, extension, mimeType, true);

            imageFileInfo.setSavedImageUri(uri);
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                parcelFileDescriptor=
                        getContentResolver().openFileDescriptor(uri, "w");

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                hideProgress();
                return;
            }
            int fd = parcelFileDescriptor.detachFd();
            saveImageOnGLThread(null, fd, pExportPanelOptions);

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newRawUri("", uri);
            clipboard.setPrimaryClip(clip);
            hideProgress();
        });
    }

    private void shareActivityChooser(Uri pUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/*");
        setContentURI(intent, pUri);
        Intent chooser = Intent.createChooser(intent, getOpenInText());
        startActivity(chooser);
    }

    private void startActivityFromIntent(Intent pIntent, Uri pUri) {
        setContentURI(pIntent, pUri);
        startActivity(pIntent);
    }

    /**
     * From API 24 on, read permission on the Uri is also granted; both branches put it in
     * EXTRA_STREAM.
     */
    private void setContentURI(Intent pIntent, Uri pUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pIntent.putExtra(Intent.EXTRA_STREAM, pUri);
        } else {
            pIntent.putExtra(Intent.EXTRA_STREAM, pUri);
        }
    }

    /**
     * KPixTypePNG exports PNG without alpha on opaque red, and KPixTypeTIFF exports TIFF. Anything else
     * exports JPEG at the stored quality.
     */
    public void sendImage() {
        int imageType = getCurrentImageInfo().getType();

        ExportImageOptions options = new ExportImageOptions();
        // The width and height come from the native engine's current image.
        options.setInt(EIOptionsKey.KImageWidth, getImageWidth());
        options.setInt(EIOptionsKey.KImageHeight, getImageHeight());

        if (imageType == ImageOptions.KPixTypePNG) {
            options.setFileType(EIOptionsKey.KImageFormat, EIFileType.KFileTypePNG);
            options.setBoolean(EIOptionsKey.KAddAlphaChannel, false);
            options.setInt(EIOptionsKey.KBackgroundColor, 0xFFFF0000);
        } else if (imageType == ImageOptions.KPixTypeTIFF) {
            options.setFileType(EIOptionsKey.KImageFormat, EIFileType.KFileTypeTIFF);
        } else {
            options.setInt(EIOptionsKey.KJPEGQuality, getImageQuality());
            options.setFileType(EIOptionsKey.KImageFormat, EIFileType.KFileTypeJPEG);
        }

        sendImage(new ExportPanelOptions(options));
    }

    public void sendImage(ExportPanelOptions pExportPanelOptions) {
        // Shares through a chooser, since no intent is given.
        runOnGLThread(() -> sendImageOnGLThread(null, pExportPanelOptions));
    }

    public void sendImage(Intent pIntent, ExportPanelOptions pExportPanelOptions) {
        runOnGLThread(() -> sendImageOnGLThread(pIntent, pExportPanelOptions));
    }

    /**
     * Queues the synchronized action for the render thread; it is used as the second step of the
     * background actions above.
     */
    private void performOpenGLAction(PESyncedAction pSecondAction, PEAValue pValue1, PEAValue pValue2) {
        runOnGLThread(() -> PhotoEditor.postActionSynchronized(pSecondAction, pValue1, pValue2));
    }

    /**
     * Answers numbered queries. Ids 1, 2 and 6 give 0, 3 gives the display density and 4 the
     * finger width in pixels; any other id throws.
     */
    protected double getInterfaceParameter(int what) {
        switch (what) {
            case 1:
                return 0.0;
            case 2:
                return 0.0;
            case 3:
                return Device.getDisplayDensity(this); // dpi / 160;
            case 4:
                return getFingerWidth();
            // Packs two density-scaled negative offsets, larger on tablets. At density 3 on a
            // phone, -300 << 16 is -19,660,800 and -150 & 0xffff is 65,386, so the result is
            // -19,595,414: the top half holds val1 and the low half holds val2 as 16 bits.
            case 5: {
                float dpi = Device.getDisplayDensity(this); // dpi / 160;
                int val1, val2;
                if (Device.getType(this) == Device.TABLET) {
                    val1 = (int)(-160.0f * dpi);
                    val2 = (int)(-100.0f * dpi);
                } else {
                    val1 = (int)(-100.0f * dpi);
                    val2 = (int)(-50.0f * dpi);
                }
                // two 16-bit values packed into one int
                val1 = val1 << 16;
                val2 = val2 & 0xffff;
                return val1 | val2;
            }
            case 6:
                return 0.0;
        }

        throw new RuntimeException("Unknown param id!");
    }

    /**
     * The touch width is 60 dp on Device.TABLET and 40 dp otherwise, converted to pixels. 40 dp at
     * density 3 is 120 px.
     */
    protected int getFingerWidth() {
        int fingerWidth;
        if (Device.getType(this) == Device.TABLET) {
            fingerWidth = 60;
        } else {
            fingerWidth = 40;
        }
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fingerWidth, Device.getDisplayMetrics(this));
        return (int) px;
    }

    /**
     * Free bytes are block size times available blocks, so 4096-byte blocks times 1,000,000 gives
     * 4,096,000,000. Before API 18 the int getters are used; the long getters avoid overflow on
     * large volumes.
     */
    private void getAvailableSpace() {
        File filesDir = new File(SystemOperations.getAppFilesDir(this));
        StatFs mStatFs = new StatFs(filesDir.getPath());
        long bytesAvailable = 0;
        long availBlocks    = 0;
        long blockSize      = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = mStatFs.getBlockSize();
            availBlocks = mStatFs.getAvailableBlocks();
        } else {
            blockSize = mStatFs.getBlockSizeLong();
            availBlocks = mStatFs.getAvailableBlocksLong();
        }
        bytesAvailable = blockSize * availBlocks;
        mFreeSpace = bytesAvailable;
    }

    protected void notifyImageSaved(ExportedImageInfo pInfo) {
        // The cast requires pInfo to also be an ExportedImageOptions.
        notifyImageSaved((ExportedImageOptions) pInfo);
    }

    /**
     * The older form, which the one above hands on to.
     */
    protected void notifyImageSaved(ExportedImageOptions pInfo) {
        // Notifies the gallery about the current image.
        SystemOperations.notifyGalleryAboutChanges(this, getCurrentImageInfo());
    }

    private native void setAssetManager(AssetManager assetManager);

    private native void setContextNative(Context context);

    private native void setExternalAppDir(String appDir);

    public native void enablePanorama360();

    /**
     * Hands a shader program blob (a raw resource, by its entry name) to the engine of the older
     * GL surface.
     */
    public static native void setShaderBinData(String pName, byte[] pData, int pLength);

    /**
     * Gives the calling thread a Looper if it has none yet (the UI thread has one).
     */
    protected void initLooper() {
        if (Looper.myLooper() == null) Looper.prepare();
    }

    /**
     * The older form of Device.getDisplayMetrics for this activity.
     */
    public DisplayMetrics getDisplayMetrics() {
        return Device.getDisplayMetrics(this);
    }

    public native boolean needToSave();

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle call to whichever surface is in use.
        if (mGlSurfaceView != null) mGlSurfaceView.onResume();
        else mGlView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGlSurfaceView != null) mGlSurfaceView.onPause();
        else mGlView.onPause();
        // The engine state is saved to the session only when an image is loaded.
        saveStateToSessionIfImageLoaded();
    }

    protected void saveStateToSessionIfImageLoaded() {
        if (isImageLoaded()) {
            saveStateToSession();
        }
    }

    public native void saveStateToSession();

    private native void saveImageNative(ExportImageOptions options);

    public abstract void checkPermission(OnPermissionGranted pGrantedPermission);

    protected void updatePhotoEditorColors() {
        // Java ARGB colors from the subclass are converted before being posted to the engine.
        PhotoEditor.postAction(PEAction.KSetBrushColor, PEAValue.fromJavaColor(getBrushColor()));
        PhotoEditor.postAction(PEAction.KSetBackColor, PEAValue.fromJavaColor(getBackColor()));
    }

    public native int getImageWidth();

    public native int getImageHeight();

    /**
     * Default limit in binary megapixels. It is passed to engine init and splitImage, and it
     * serves as the Settings default in processImagePath.
     */
    protected int getMaxOpenImageSize() {
        return 100;
    }

    protected long getFreeSpace() {
        // Computed lazily on first use and cached in mFreeSpace.
        if (mFreeSpace < 0){
            getAvailableSpace();
        }
        return mFreeSpace;
    }

    protected abstract void showStorageMemoryWarning();

    public void removeLastWork() {
        // Clearing the current image first makes isImageLoaded false, so onPause no longer saves a
        // session. The engine removal is then queued to the render thread from a named thread.
        mCurrentImageInfo = null;
        new Thread(() -> {
            runOnGLThread(() -> {
                PhotoEditor.removeLastSession();
            });
        }, "RemoveLastSessionThread").start();
    }

    public boolean isGLSurfaceCreated() {
        return mGlSurfaceCreated;
    }

    private String getExternalStorageDirectory() {
        // Keeps the part of the app's external files path before "/Android", so
        // "/storage/emulated/0/Android/data/x/files" gives "/storage/emulated/0".
        String dirPath = getExternalFilesDir(null).getAbsolutePath();
        String[] parts = dirPath.split("/Android");
        return (parts.length > 0) ? parts[0] : null;
    }

    public int getImageQuality() {
        // Stored JPEG quality, 95 when unset; sendImage uses it for JPEG exports.
        return Settings.getImageQuality(this, 95);
    }

    public void setImageQuality(int pQuality) {
        Settings.setImageQuality(this, pQuality);
        Settings.commit();
    }

    private void logImportEvent(boolean success) {
        // Records the outcome of each import attempt.
        AnalyticsManager.logEvent(this, AnalyticsEventCreator.createImportEvent(this, success));
    }

    private void logExportEvent(ExportPanelOptions pExportPanelOptions) {
        AnalyticsManager.logEvent(PhotoEditorActivity.this, AnalyticsEventCreator.createExportEvent(this, pExportPanelOptions));
    }

    /**
     * Shows the original without holding it.
     */
    public void showOriginal(boolean pRevertAll) { showOriginal(pRevertAll, false);}

    public native void showOriginal(boolean pRevertAll, boolean pHold);

    /**
     * Default message texts; subclasses can override them with their own strings.
     */
    public String getDefaultLoadingException() {
        return "DefaultLoadingException";
    }

    public String getMimeTypeErrorString() {
        return "Image mime type is NULL";
    }

    public String getInvalidImagePathExceptionString() {
        return "Invalid image path";
    }

    public String getFileNotFoundException() {
        return "FileNotFoundException";
    }

    public String getStorageFileLoadExceptionString() {
        return "StorageFileLoadException";
    }

}
