package com.sydetro.vulkan;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * An implementation of a SurfaceView that uses the dedicated surface for
 * displaying Vulkan rendering.
 */
public class VulkanSurfaceView extends SurfaceView implements SurfaceHolder.Callback2, View.OnTouchListener
{
	//=========================================================================
	// Class constants

	private final static String SYNC_TAG = "SYNC";
	private final static boolean LOG_VIEW = false;

	//=========================================================================
	// Class types

	/**
	 * Continuously renders frames repeatedly; WhenDirty renders only when a
	 * render has been requested.
	 */
	public enum RenderMode
	{
		Continuously,
		WhenDirty
	}

	public static class TouchEvent
	{
		public final float x;
		public final float y;
		public final double time;
		public final int action;
		public final int pointerCount;
		public final int id;

		public TouchEvent(int id, int action, float x, float y, int pointerCount, double time)
		{
			this.id = id;
			this.action = action;
			this.x = x;
			this.y = y;
			this.pointerCount = pointerCount;
			this.time = time;
		}
	}

	/**
	 * An interface used to wrap a Vulkan renderer.
	 * <p>
	 * All members are called on the rendering thread owned by the VulkanSurfaceView object.
	 * </p>
	 */
	public interface Renderer
	{
		/**
		 * Called on the rendering thread after the Vulkan context has been created.
		 */
		void onSurfaceCreated();

		/**
		 * Called when surface changes size.
		 * <p>
		 * This member function is called after surface view changes its size.
		 * </p>
		 * @param width  the new surface width
		 * @param height the new surface height
		 */
		void onSurfaceChanged(int width, int height);

		/**
		 * Called to render current frame.
		 * <p>
		 * This member function must render the desired Vulkan framebuffer. Then it should present framebuffer
		 * on screen.
		 * </p>
		 * @param continuous true when rendering continuously without an explicit render request.
		 * @param timeSec uptime in seconds.
		 */
		void onDrawFrame(boolean continuous, double timeSec);
		void onTouch(TouchEvent touchEvent);
		/**
		 * Called on the rendering thread when a runtime error stops it.
		 *
		 * @param e Exception object with details about the error
		 */
		void onCriticalErrorOccurred(RuntimeException e);
	}

	/**
	 * An exception class that is thrown by the native VulkanContext layer.
	 */
	public static class VulkanException extends RuntimeException
	{}

	//=========================================================================
	// Class methods

	private static class VulkanContext
	{
		static void setFramePresentingResult(int mFramePresentResult)
		{
			// Clearing the waiting flag is what lets the render loop pace the frame and act on
			// mFramePresentResult. Until this runs, the loop ignores the stored result.
			mWaitingForFrame = false;
			VulkanContext.mFramePresentResult = mFramePresentResult;
		}

		static boolean mIsInitialized = false;
		static boolean mKeepInitialized = true;

		// Methods delegated to native layer

		static native void createContext() throws VulkanException;

		static native boolean createSurface(Surface surface, float scale);

		static native void resizeFramebuffer(int width, int height);

		static native void destroyContext();

		static native void destroySurface();

		public static boolean isInitialized()
		{
			return mIsInitialized;
		}

		public static boolean keepInitialized() { return mKeepInitialized; }

		public static void init() throws RuntimeException
		{
			// With mKeepInitialized true, a second init reuses the existing context instead of
			// failing.
			if (!mIsInitialized)
			{
				createContext();
				mIsInitialized = true;
			}
			else if (!mKeepInitialized)
			{
				throw new RuntimeException("VulkanContext is already initialized in Java.");
			}
		}

		public static void destroy()
		{
			if (!mIsInitialized)
			{
				throw new RuntimeException("VulkanContext is not initialized in Java.");
			}
			destroyContext();
			mIsInitialized = false;
		}

		public static void setDrawBufferSize(int width, int height)
		{
			if (!mIsInitialized)
			{
				throw new RuntimeException("VulkanContext is not initialized in Java.");
			}
			resizeFramebuffer(width, height);
		}

		public static boolean isWaitingForFrame()
		{
			return mWaitingForFrame;
		}

		public static void waitForFrame()
		{
			mWaitingForFrame = true;
		}

		public static int getFramePresentingResult()
		{
			return mFramePresentResult;
		}

		/*
		 * Constants from vulkan_core.h
		 */

		public static final int VK_ERROR_FULL_SCREEN_EXCLUSIVE_MODE_LOST_EXT = -1000255000;
		public static final int VK_OPERATION_NOT_DEFERRED_KHR               = 1000268003;
		public static final int VK_OPERATION_DEFERRED_KHR                    = 1000268002;
		public static final int VK_THREAD_DONE_KHR                           = 1000268001;
		public static final int VK_THREAD_IDLE_KHR                           = 1000268000;
		public static final int VK_PIPELINE_COMPILE_REQUIRED_EXT             = 1000297000;
		public static final int VK_ERROR_NOT_PERMITTED_EXT                   = -1000174001;
		public static final int VK_ERROR_VALIDATION_FAILED_EXT               = -1000011001;
		public static final int VK_ERROR_INVALID_SHADER_NV                   = -1000012000;
		public static final int VK_ERROR_OUT_OF_POOL_MEMORY                  = -1000069000;
		public static final int VK_ERROR_OUT_OF_POOL_MEMORY_KHR              = -1000069000;
		public static final int VK_ERROR_INVALID_EXTERNAL_HANDLE             = -1000072003;
		public static final int VK_ERROR_INVALID_EXTERNAL_HANDLE_KHR         = -1000072003;
		public static final int VK_ERROR_FRAGMENTATION                       = -1000161000;
		public static final int VK_ERROR_FRAGMENTATION_EXT                   = -1000161000;
		public static final int VK_ERROR_INVALID_DEVICE_ADDRESS_EXT          = -1000257000;
		public static final int VK_ERROR_INVALID_OPAQUE_CAPTURE_ADDRESS      = -1000257000;
		public static final int VK_ERROR_INVALID_OPAQUE_CAPTURE_ADDRESS_KHR  = -1000257000;
		public static final int VK_ERROR_INVALID_DRM_FORMAT_MODIFIER_PLANE_LAYOUT_EXT = -1000158000;
		public static final int VK_ERROR_INCOMPATIBLE_VERSION_KHR            = -1000150000;
		public static final int VK_ERROR_PIPELINE_COMPILE_REQUIRED_EXT       = VK_PIPELINE_COMPILE_REQUIRED_EXT;
		public static final int VK_ERROR_INCOMPATIBLE_DISPLAY_KHR            = -1000003001;
		public static final int VK_SUBOPTIMAL_KHR                            = 1000001003;
		public static final int VK_ERROR_OUT_OF_DATE_KHR                     = -1000001004;
		public static final int VK_ERROR_NATIVE_WINDOW_IN_USE_KHR            = -1000000001;
		public static final int VK_ERROR_SURFACE_LOST_KHR                    = -1000000000;
		public static final int VK_RESULT_MAX_ENUM                           = 0x7fffffff;
		public static final int VK_SUCCESS                                   = 0;
		public static final int VK_NOT_READY                                 = 1;
		public static final int VK_TIMEOUT                                   = 2;
		public static final int VK_EVENT_SET                                 = 3;
		public static final int VK_EVENT_RESET                               = 4;
		public static final int VK_INCOMPLETE                                = 5;
		public static final int VK_ERROR_OUT_OF_HOST_MEMORY                  = -1;
		public static final int VK_ERROR_OUT_OF_DEVICE_MEMORY                = -2;
		public static final int VK_ERROR_INITIALIZATION_FAILED               = -3;
		public static final int VK_ERROR_DEVICE_LOST                         = -4;
		public static final int VK_ERROR_MEMORY_MAP_FAILED                   = -5;
		public static final int VK_ERROR_LAYER_NOT_PRESENT                   = -6;
		public static final int VK_ERROR_EXTENSION_NOT_PRESENT               = -7;
		public static final int VK_ERROR_FEATURE_NOT_PRESENT                 = -8;
		public static final int VK_ERROR_INCOMPATIBLE_DRIVER                 = -9;
		public static final int VK_ERROR_TOO_MANY_OBJECTS                    = -10;
		public static final int VK_ERROR_FORMAT_NOT_SUPPORTED                = -11;
		public static final int VK_ERROR_FRAGMENTED_POOL                     = -12;
		public static final int VK_ERROR_UNKNOWN                             = -13;

		static int mFramePresentResult= VK_NOT_READY;
		/**
		 * Starts true so that no present result is read before the first frame has reported one.
		 */
		static boolean mWaitingForFrame = true;
	}

	//=========================================================================
	// Member variables

	private final WeakReference<VulkanSurfaceView> mThisWeakRef = new WeakReference<>(this);
	/**
	 * Null until setRenderer. Callbacks that may arrive earlier check for null first.
	 */
	private GLThread mGLThread = null;
	private Renderer mRenderer = null;
	boolean mPreserveVulkanContextOnPause = true;
	/**
	 * Static, so every view and render thread shares this one monitor for all state changes and
	 * waits.
	 */
	private static final GLThreadManager sGLThreadManager = new GLThreadManager();

	//=========================================================================
	// Ctor

	public VulkanSurfaceView(Context context)
	{
		super(context);
		init();
	}

	public VulkanSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public VulkanSurfaceView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
		// we need to know when the Surface has been created so we can initialize Vulkan
		getHolder().addCallback(this);
		setOnTouchListener(this);
	}

	//=========================================================================
	// Utility methods

	private DisplayMetrics getDisplayMetrics() {
		return getContext().getResources().getDisplayMetrics();
	}

	private double getTimeSec()
	{
		// Uptime in seconds; it does not advance during deep sleep.
		return SystemClock.uptimeMillis()/1000.0;
	}

	private void checkRenderThreadState()
	{
		// A second setRenderer would start a second render thread, so it is rejected.
		if (mGLThread != null)
		{
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
	}

	//=========================================================================
	// Public API methods

	public boolean getPreserveVulkanContextOnPause()
	{
		return mPreserveVulkanContextOnPause;
	}

	public void setPreserveVulkanContextOnPause(boolean preserveVulkanContextOnPause)
	{
		mPreserveVulkanContextOnPause = preserveVulkanContextOnPause;
	}

	public boolean isSurfaceCreated()
	{
		return getHolder().getSurface().isValid();
	}

	/**
	 * Set the renderer associated with this view. Also starts the thread that
	 * will call the renderer, which in turn causes the rendering to start.
	 * <p>This method should be called once and only once in the life-cycle of
	 * a VulkanSurfaceView.
	 * <p>The following VulkanSurfaceView methods can only be called <em>after</em>
	 * setRenderer is called:
	 * <ul>
	 * <li>{@link #getRenderMode()}
	 * <li>{@link #onPause()}
	 * <li>{@link #onResume()}
	 * </ul>
	 *
	 * @param renderer the renderer to use to perform Vulkan drawing.
	 */
	public void setRenderer(Renderer renderer) {
		checkRenderThreadState();
		mRenderer = renderer;
		// The thread holds the view only weakly and checks it for null before each use.
		mGLThread = new GLThread(mThisWeakRef);
		mGLThread.start();
	}

	public Renderer getRenderer() {
		return mRenderer;
	}

	/**
	 * Set the rendering mode. When renderMode is
	 * RenderMode.Continuously, the renderer is called
	 * repeatedly to re-render the scene. When renderMode
	 * is RenderMode.WhenDirty, the renderer only renders when
	 * a render is requested. Defaults to RenderMode.Continuously.
	 */
	public void setRenderMode(RenderMode renderMode) {
		mGLThread.setRenderMode(renderMode);
	}

	/**
	 * Get the current rendering mode. May be called
	 * from any thread. Must not be called before a renderer has been set.
	 *
	 */
	public RenderMode getRenderMode() {
		return mGLThread.getRenderMode();
	}

	/**
	 * Request that the renderer render a frame.
	 * This method is typically used when the render mode has been set to
	 * RenderMode.WhenDirty, so that frames are only rendered on demand.
	 * May be called from any thread. Must not be called before a renderer has been set.
	 */
	public void requestRender() {
		mGLThread.requestRender();
	}

	/**
	 * Queue a runnable to be run on the rendering thread. This can be used
	 * to communicate with the Renderer on the rendering thread.
	 * Must not be called before a renderer has been set.
	 * @param r the runnable to be run on the rendering thread.
	 */
	public void queueEvent(Runnable r) {
		mGLThread.queueEvent(r);
	}

	/**
	 * This method is part of the VulkanSurfaceView lifecycle management.
	 */
	public void onPause() {
		mGLThread.onPause();
	}

	/**
	 * This method is part of the VulkanSurfaceView lifecycle management.
	 */
	public void onResume() {
		mGLThread.onResume();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (mGLThread != null) {
			mGLThread.onSurfaceCreated();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		if (mGLThread != null) {
			mGLThread.onSurfaceChanged(w, h);
		}
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder)
	{

	}

	@Override
	public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable drawingFinished) {
		if (mGLThread != null) {
			mGLThread.requestRenderAndNotify(drawingFinished);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return
		if (mGLThread != null) {
			mGLThread.onSurfaceDestroyed();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mGLThread == null) {
			// Touches are consumed even before a renderer is set.
			return true;
		}
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_DOWN) ||
				(action == MotionEvent.ACTION_MOVE) ||
				(action == MotionEvent.ACTION_UP) ||
				(action == MotionEvent.ACTION_CANCEL) ||
				(action == MotionEvent.ACTION_POINTER_DOWN) ||
				(action == MotionEvent.ACTION_POINTER_UP)) {
			int pointerCount = event.getPointerCount();
			int pointerIndex = event.getActionIndex();
			// A move carries every active pointer, so each one is queued. Other actions concern
			// only the pointer at the action index.
			if (action == MotionEvent.ACTION_MOVE) {
				for (int i = 0; i < pointerCount; i++) {
					TouchEvent touchEvent = new TouchEvent(
							event.getPointerId(i),
							action,
							event.getX(i),
							event.getY(i),
							pointerCount,
							(double) event.getEventTime()/1000.0);
					mGLThread.queueTouchEvent(touchEvent);
				}
			} else {
				TouchEvent touchEvent = new TouchEvent(
						event.getPointerId(pointerIndex),
						action,
						event.getX(pointerIndex),
						event.getY(pointerIndex),
						pointerCount,
						(double) event.getEventTime()/1000.0);
				mGLThread.queueTouchEvent(touchEvent);
			}
		}

		return true;
	}

	@Override
	protected void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged(newConfig);

		if ( mGLThread != null )
		{
			mGLThread.onConfigurationChanged();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if ( mGLThread != null)
		{
			mGLThread.requestExitAndWait();
		}
		super.onDetachedFromWindow();
	}

	protected void finalize() throws Throwable
	{
		if ( mGLThread != null )
		{
			// stop the rendering thread if it is still running
			mGLThread.requestExitAndWait();
		}

		super.finalize();
	}

	/**
	 * This class runs the Vulkan rendering loop and manages the lifetime of the
	 * Vulkan context and surface.
	 */
	static class GLThread extends Thread
	{
		private final WeakReference<VulkanSurfaceView> mSurfaceViewWeakRef;
		private boolean mShouldExit;
		private boolean mExited;
		private boolean mRequestPaused;
		private boolean mPaused;
		private boolean mHaveVulkanContext;
		private boolean mHaveVulkanSurface;
		private boolean mFinishedCreatingVulkanSurface;
		private boolean mShouldReleaseVulkanContext;
		private int mWidth;
		private int mHeight;
		private float mTargetFrameDuration;
		private boolean mRequestRender;
		private boolean mWantRenderNotification;
		private boolean mRenderComplete;
		private final ArrayList<Runnable> mEventQueue = new ArrayList<>();
		private final LinkedList<TouchEvent> mLastTouches = new LinkedList<>();
		private final LinkedList<TouchEvent> mTouchesQueue = new LinkedList<>();
		private boolean mSizeChanged = true;
		private boolean mWaitingForSurface;
		private boolean mHasSurface;
		private boolean mSurfaceIsBad;
		private RenderMode mRenderMode;
		private Runnable mFinishDrawingRunnable = null;

		public GLThread(WeakReference<VulkanSurfaceView> surfaceViewWeakRef)
		{
			mSurfaceViewWeakRef = surfaceViewWeakRef;
			mWidth = 0;
			mHeight = 0;
			// Default of 16.67 ms (60 Hz). It is replaced from the display refresh rate when the
			// thread starts.
			mTargetFrameDuration = 1000.0F/60.0F;
			mRequestRender = true;
			mRenderMode = RenderMode.Continuously;
			mWantRenderNotification = false;
		}

		@Override
		public void run()
		{
			setName("GLThread" + getId());

			try
			{
				guardedRun();
			}
			catch (InterruptedException e)
			{
				// fall thru and exit normally
			}
			catch (RuntimeException e)
			{
				if (mSurfaceViewWeakRef != null)
				{
					VulkanSurfaceView view = mSurfaceViewWeakRef.get();
					if (view != null)
					{
						// Errors are reported only while the view is still reachable.
						view.mRenderer.onCriticalErrorOccurred(e);
					}
				}
			}
			finally
			{
				// Always sets mExited, so callers blocked in requestExitAndWait, onPause and the
				// surface callbacks are released even after an error.
				sGLThreadManager.threadExiting(this);
			}
		}

		/*
		 * This private method should only be called inside a
		 * synchronized(sGLThreadManager) block.
		 */
		private void stopVulkanSurfaceLocked()
		{
			if (mHaveVulkanSurface)
			{
				// The flag is cleared before the native call, so a repeated call does nothing.
				mHaveVulkanSurface = false;
				VulkanContext.destroySurface();
			}
		}

		/*
		 * This private method should only be called inside a
		 * synchronized(sGLThreadManager) block.
		 */
		private void stopVulkanContextLocked()
		{
			if (mHaveVulkanContext)
			{
				VulkanContext.destroy();
				mHaveVulkanContext = false;
				sGLThreadManager.releaseVulkanContextLocked();
			}
		}

		private void guardedRun() throws InterruptedException
		{
			mHaveVulkanContext = false;
			mHaveVulkanSurface = false;
			mWantRenderNotification = false;

			long lastFrameTime = 0;
			boolean releaseVulkanContext = false;

			try
			{
				boolean createVulkanSurface = false;
				boolean sizeChanged = false;
				boolean wantRenderNotification = false;
				boolean doRenderNotification = false;
				boolean createVulkanContext = false;
				boolean deviceLost = false;
				boolean continuous = false;
				Runnable finishDrawing = null;
				int w = 0;
				int h = 0;
				float targetFrameDuration = 0;
				Runnable event = null;

				synchronized (sGLThreadManager)
				{
					updateScreenRefreshRate();
				}

				while (true)
				{
					synchronized (sGLThreadManager)
					{
						while (true)
						{
							if (mShouldExit)
							{
								return;
							}
							if (!mEventQueue.isEmpty())
							{
								event = mEventQueue.remove(0);
								break;
							}
							boolean pausing = false;
							if (mPaused != mRequestPaused)
							{
								pausing = mRequestPaused;
								mPaused = mRequestPaused;
								sGLThreadManager.notifyAll();
							}
							// Have we lost the Vulkan context?
							if (mShouldReleaseVulkanContext)
							{
								// The surface is always destroyed before the context it belongs
								// to.
								stopVulkanSurfaceLocked();
								stopVulkanContextLocked();
								mShouldReleaseVulkanContext = false;
								releaseVulkanContext = true;
							}
							if (deviceLost)
							{
								stopVulkanSurfaceLocked();
								stopVulkanContextLocked();
								deviceLost = false;
							}

							// When pausing, release the Vulkan surface.
							if (pausing && mHaveVulkanSurface)
							{
								stopVulkanSurfaceLocked();
							}
							// When pausing and PreserveVulkanContextOnPause is false,
							// Drawing thread must not hold the captured vulkan context.
							if (pausing && mHaveVulkanContext) {
								VulkanSurfaceView view = mSurfaceViewWeakRef.get();
								// A view that is already gone counts as preserving the context.
								boolean preserveVulkanContextOnPause = view == null || view.mPreserveVulkanContextOnPause;
								if (!preserveVulkanContextOnPause) {
									stopVulkanContextLocked();
								}
							}
							// Have we lost the SurfaceView surface?
							if ((!mHasSurface) && (!mWaitingForSurface)) {
								if (mHaveVulkanSurface)
								{
									stopVulkanSurfaceLocked();
								}
								mWaitingForSurface = true;
								mSurfaceIsBad = false;
								sGLThreadManager.notifyAll();
							}
							// Have we acquired the SurfaceView surface?
							if (mHasSurface && mWaitingForSurface) {
								mWaitingForSurface = false;
								sGLThreadManager.notifyAll();
							}
							// Set one pass after a frame drawn for a resize or redraw request.
							// This marks mRenderComplete for onSurfaceChanged and onResume
							// waiters.
							if (doRenderNotification)
							{
								mWantRenderNotification = false;
								mRenderComplete = true;
								sGLThreadManager.notifyAll();
								doRenderNotification = false;
							}
							// The redraw callback is taken under the lock. If nothing can be drawn
							// it runs at once; otherwise it runs after the next frame is drawn.
							if ( mFinishDrawingRunnable != null ) {
								finishDrawing = mFinishDrawingRunnable;
								mFinishDrawingRunnable = null;
							}

							if (readyToDraw())
							{
								if (!mHaveVulkanContext)
								{
									// Right after a requested release, one pass skips re-creating
									// the context. The next ready pass creates it again.
									if (releaseVulkanContext)
									{
										releaseVulkanContext = false;
									}
									else
									{
										try
										{
											VulkanSurfaceView view = mSurfaceViewWeakRef.get();
											if (view != null)
											{
												VulkanContext.init();
											}
										}
										catch (RuntimeException e)
										{
											// Waiters are woken before the exception is rethrown.
											// run() then hands the exception to
											// onCriticalErrorOccurred.
											sGLThreadManager.releaseVulkanContextLocked();
											throw e;
										}
										mHaveVulkanContext = true;
										createVulkanContext = true;

										sGLThreadManager.notifyAll();
									}
								}

								if (mHaveVulkanContext && !mHaveVulkanSurface)
								{
									mHaveVulkanSurface = true;
									createVulkanSurface = true;
									// A new Vulkan surface always forces a framebuffer resize and
									// an onSurfaceChanged call before the first frame.
									sizeChanged = true;
								}
								if (mHaveVulkanSurface)
								{
									if (mSizeChanged)
									{
										sizeChanged = true;
										w = mWidth;
										h = mHeight;
										mWantRenderNotification = true;
										mSizeChanged = false;
									}
									// continuous is true only in Continuously mode with no
									// explicit render request pending. A requested frame is
									// reported as non-continuous.
									continuous = mRenderMode == RenderMode.Continuously && !mRequestRender;
									targetFrameDuration = mTargetFrameDuration;
									mRequestRender = false;
									sGLThreadManager.notifyAll();
									if (mWantRenderNotification)
									{
										wantRenderNotification = true;
									}

									break;
								}
							}
							else if (finishDrawing != null)
							{
								finishDrawing.run();
								finishDrawing = null;
							}

							// Releases the monitor while waiting. Every state change by another
							// thread is followed by notifyAll to resume here.
							sGLThreadManager.wait();
						}
					} // end of synchronized(sGLThreadManager)

					// Queued events run outside the lock, one per outer pass, before any drawing.
					// continue goes back and drains the next event.
					if (event != null)
					{
						event.run();
						event = null;
						continue;
					}
					if (createVulkanSurface)
					{
						boolean success = createVulkanSurfaceInternal();
						if (!success)
						{
							// Failed to create a Vulkan surface: mark it bad and go back to waiting.
							synchronized (sGLThreadManager)
							{
								mFinishedCreatingVulkanSurface = true;
								mSurfaceIsBad = true;
								sGLThreadManager.notifyAll();
							}
							// createVulkanSurface stays true, and mSurfaceIsBad stops drawing
							// until the surface is lost and acquired again, which resets it.
							continue;
						}
						synchronized (sGLThreadManager)
						{
							mFinishedCreatingVulkanSurface = true;
							sGLThreadManager.notifyAll();
						}
						createVulkanSurface = false;
					}
					if (createVulkanContext)
					{
						VulkanSurfaceView view = mSurfaceViewWeakRef.get();
						if (view != null)
						{
							view.mRenderer.onSurfaceCreated();
						}
						createVulkanContext = false;
					}
					if (sizeChanged)
					{
						VulkanContext.setDrawBufferSize(w, h);
						VulkanSurfaceView view = mSurfaceViewWeakRef.get();
						if (view != null)
						{
							view.mRenderer.onSurfaceChanged(w, h);
						}
						sizeChanged = false;
					}

					VulkanSurfaceView view = mSurfaceViewWeakRef.get();
					if (view != null) {
						// Handle all touches received since last frame
						handleTouchEvents();

						// Mark that the frame presenting result is awaited
						VulkanContext.waitForFrame();

						view.mRenderer.onDrawFrame(continuous, view.getTimeSec());

						if (finishDrawing != null)
						{
							finishDrawing.run();
							finishDrawing = null;
						}

						// The present result is read only after setFramePresentingResult has
						// cleared the waiting flag during onDrawFrame. Otherwise the loop skips
						// frame pacing and result handling for this frame.
						if (! VulkanContext.isWaitingForFrame())
						{
							// Keep the target frame rate, then handle the presenting result
							float timeToSleep = targetFrameDuration - (SystemClock.uptimeMillis() - lastFrameTime);
							if (timeToSleep > 0)
							{
								sleep(Math.round(timeToSleep));
							}

							lastFrameTime = SystemClock.uptimeMillis();
							int result = VulkanContext.getFramePresentingResult();
							switch (result) {
								case VulkanContext.VK_SUBOPTIMAL_KHR:
								case VulkanContext.VK_SUCCESS:
									break;

								// A bad surface stops readyToDraw until the SurfaceView surface is
								// destroyed and recreated.
								case VulkanContext.VK_ERROR_SURFACE_LOST_KHR:
									synchronized (sGLThreadManager)
									{
										mSurfaceIsBad = true;
										sGLThreadManager.notifyAll();
									}
									break;

								case VulkanContext.VK_ERROR_DEVICE_LOST:
									// Handled on the next locked pass, which destroys the surface
									// and then the context. Both are then re-created when ready to
									// draw.
									deviceLost = true;
									break;

								default:
									Log.w("GLThread", "Present content on screen error: " + result);
									break;
							}
						}
					}

					if (wantRenderNotification) {
						doRenderNotification = true;
						wantRenderNotification = false;
					}
				}
			} finally {
				/*
				* clean-up everything...
				*/
				synchronized (sGLThreadManager) {
					stopVulkanSurfaceLocked();
					// On exit the context is kept unless VulkanContext says it must not be kept.
					if (! VulkanContext.keepInitialized()) {
						stopVulkanContextLocked();
					}
				}
			}
		}

		private boolean createVulkanSurfaceInternal()
		{
			VulkanSurfaceView view = mSurfaceViewWeakRef.get();
			if (view == null)
			{
				return false;
			}
	        DisplayMetrics dm = view.getDisplayMetrics();
			return VulkanContext.createSurface(view.getHolder().getSurface(), dm.density);
		}

		/**
		 * Drawing needs a valid size, an unpaused thread, a good surface, and either Continuously
		 * mode or a pending request.
		 */
		private boolean readyToDraw()
		{
			return (!mPaused) && mHasSurface && (!mSurfaceIsBad)
					&& (mWidth > 0) && (mHeight > 0)
					&& (mRequestRender || (mRenderMode == RenderMode.Continuously));
		}

		private boolean ableToDraw()
		{
			return mHaveVulkanContext && mHaveVulkanSurface &&
					readyToDraw();
		}

		private void updateScreenRefreshRate() {
			VulkanSurfaceView view = mSurfaceViewWeakRef.get();
			if (view == null) {
				return;
			}
			WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			float refreshRate = display.getRefreshRate();
			// Frame period in milliseconds. At 90 Hz this is 1000 / 90 = 11.11 ms.
			this.mTargetFrameDuration = 1000.0F / refreshRate;
		}

		private TouchEvent pollTouchEvent()
		{
			synchronized(sGLThreadManager)
			{
				return mTouchesQueue.poll();
			}
		}

		private void handleTouchEvents()
		{
			VulkanSurfaceView view = mSurfaceViewWeakRef.get();
			if (view == null)
			{
				return;
			}

			// Two frame periods in seconds, used as the age limit for moves. At 60 Hz this is
			// (16.67 / 1000) * 2 = 0.0333 s.
			double duration = (mTargetFrameDuration/1000.0F)*2;
			boolean firstMove = true;
			TouchEvent te = pollTouchEvent();
			while (te != null)
			{
				TouchEvent nte = pollTouchEvent();
				boolean nextFirstMove = false;
				boolean drawTouch;
				if (te.action != MotionEvent.ACTION_MOVE) {
					// Non-move events pass the first-move state on unchanged. Only a delivered or
					// skipped move clears it for the rest of the batch.
					nextFirstMove = firstMove;
					drawTouch = true;
				}
				else {
					// Skip stale moves that are followed by another move
					double now =(double) SystemClock.uptimeMillis()/1000.0;
					// A move reaches the renderer if any of these hold: it is the first move in
					// this batch, it is no older than two frame periods, it is the last queued
					// touch, or the next touch is not a move. Older moves that another move
					// follows are dropped.
					drawTouch = firstMove || ((now - te.time) <= duration)
							|| (nte == null) || (nte.action != MotionEvent.ACTION_MOVE);
				}

				if (drawTouch)
				{
					view.mRenderer.onTouch(te);
				}
				te = nte;
				firstMove = nextFirstMove;
			}
		}

		public RenderMode getRenderMode() {
			synchronized(sGLThreadManager) {
				return mRenderMode;
			}
		}

		public void setRenderMode(RenderMode renderMode) {
			synchronized(sGLThreadManager) {
				mRenderMode = renderMode;
				sGLThreadManager.notifyAll();
			}
		}

		public void requestRender() {
			synchronized(sGLThreadManager) {
				mRequestRender = true;
				sGLThreadManager.notifyAll();
			}
		}

		public void requestRenderAndNotify(Runnable finishDrawing) {
			synchronized(sGLThreadManager) {
				// If we are already on the Vulkan surface drawing thread, this method
				// is a no-op (preventing deadlock) because we don't actually need
				// to request a render.
				if (Thread.currentThread() == this) {
					// The drawing thread must not wait on itself. A request from it would be
					// served by the loop anyway.
					return;
				}

				mWantRenderNotification = true;
				mRequestRender = true;
				mRenderComplete = false;
				final Runnable oldCallback = mFinishDrawingRunnable;
				mFinishDrawingRunnable = new Runnable() {
					@Override
					public void run() {
						if (oldCallback != null) {
							oldCallback.run();
						}
						finishDrawing.run();
					}
				};

				sGLThreadManager.notifyAll();
			}
		}

		public void requestExitAndWait()
		{
			// don't call this from the Vulkan surface drawing thread or it will dead-lock
			synchronized(sGLThreadManager) {
				mShouldExit = true;
				sGLThreadManager.notifyAll();
				// Waits until threadExiting marks the thread exited. An interrupt is re-asserted
				// and the wait goes on.
				while (! mExited)
				{
					try
					{
						sGLThreadManager.wait();
					}
					catch (InterruptedException ex)
					{
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void queueEvent(Runnable r) {
			if (r == null) {
				throw new IllegalArgumentException("r must not be null");
			}
			synchronized (sGLThreadManager) {
				mEventQueue.add(r);
				sGLThreadManager.notifyAll();
			}
		}

		public boolean queueTouchEvent(TouchEvent e) {
			if (e == null) {
				throw new IllegalArgumentException("e must not be null");
			}

			// Process with current touches
			// Search by id
			TouchEvent touch = null;
			int pointerIndex = 0;
			// pointerIndex ends as the position of the matching pointer in mLastTouches, or as the
			// list size when no pointer matches.
			for (TouchEvent touchEvent : mLastTouches) {
				if (touchEvent.id == e.id) {
					touch = touchEvent;
					break;
				}
				pointerIndex++;
			}

			if ((e.action == MotionEvent.ACTION_MOVE)) {
				if (touch == null) {
					return false;
				}
				// A move to the same coordinates is dropped, so the renderer sees only real
				// motion.
				if ((touch.x == e.x) && (touch.y == e.y)) {
					return false;
				}

				// Replaces the stored touch at the same position, keeping mLastTouches ordered as
				// before.
				mLastTouches.set(pointerIndex, e);
			} else {
				if ((e.action == MotionEvent.ACTION_DOWN) ||
						(e.action == MotionEvent.ACTION_POINTER_DOWN)) {
					if (touch != null) {
						// A second down for a pointer id that is already tracked is ignored.
						return false;
					}
					mLastTouches.push(e);
				} else if ((e.action == MotionEvent.ACTION_UP) ||
						(e.action == MotionEvent.ACTION_POINTER_UP) ||
						(e.action == MotionEvent.ACTION_CANCEL)) {
					if (touch == null) {
						return false;
					}
					// This is the int overload, so it removes by position, not by object.
					mLastTouches.remove(pointerIndex);
				}
			}

			// Only the queue hand-off is locked. mLastTouches is touched only from the caller's
			// thread, which in this file is onTouch.
			synchronized (sGLThreadManager)
			{
				mTouchesQueue.add(e);
			}

			return true;
		}

		public void onPause()
		{
			synchronized (sGLThreadManager) {
				mRequestPaused = true;
				sGLThreadManager.notifyAll();
				// Blocks until the drawing thread has acknowledged the pause and released what it
				// must, or has exited.
				while ((!mExited) && (!mPaused)) {
					try {
						sGLThreadManager.wait();
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void onResume()
		{
			synchronized (sGLThreadManager) {
				mRequestPaused = false;
				mRequestRender = true;
				mRenderComplete = false;
				sGLThreadManager.notifyAll();
				// Blocks until the thread has unpaused or drawn a frame after resuming.
				while ((!mExited) && mPaused && (!mRenderComplete)) {
					try {
						sGLThreadManager.wait();
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void onSurfaceCreated()
		{
			synchronized (sGLThreadManager) {
				mHasSurface = true;
				mFinishedCreatingVulkanSurface = false;
				sGLThreadManager.notifyAll();
				// Waits while the thread is still marked as waiting for a surface and has not
				// finished creating the Vulkan surface.
				while (mWaitingForSurface
						&& !mFinishedCreatingVulkanSurface
						&& !mExited) {
					try {
						sGLThreadManager.wait();
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void onSurfaceDestroyed()
		{
			synchronized(sGLThreadManager) {
				mHasSurface = false;
				sGLThreadManager.notifyAll();
				// Returns only after the drawing thread has destroyed the Vulkan surface and set
				// mWaitingForSurface. The SurfaceView surface is destroyed once this callback
				// returns.
				while ((!mWaitingForSurface) && (!mExited)) {
					try {
						sGLThreadManager.wait();
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void onSurfaceChanged(int w, int h)
		{
			synchronized (sGLThreadManager) {
				mWidth = w;
				mHeight = h;
				mSizeChanged = true;
				mRequestRender = true;
				mRenderComplete = false;

				// If we are already on the Vulkan surface drawing thread, this method
				// is a no-op (preventing deadlock) because we don't actually need
				// to request a render.
				if (Thread.currentThread() == this) {
					// Size and render request are still recorded. Only the wait is skipped, since
					// the drawing thread cannot wait for itself.
					return;
				}
				sGLThreadManager.notifyAll();

				// Wait for thread to react to resize and render a frame
				while (!mExited && !mPaused && !mRenderComplete && ableToDraw()) {
					try {
						sGLThreadManager.wait();
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public void onConfigurationChanged()
		{
			synchronized (sGLThreadManager)
			{
				updateScreenRefreshRate();
			}
		}
	}

	private static class GLThreadManager {
		/**
		 * Setting mExited under the same monitor lets every waiter re-check its loop condition.
		 */
		public synchronized void threadExiting(GLThread thread) {
			thread.mExited = true;
			notifyAll();
		}

		/*
		 * Notifies waiters that the Vulkan context was released. Requires that
		 * we are already in the sGLThreadManager monitor when this is called.
		 */
		public void releaseVulkanContextLocked() {
			notifyAll();
		}
	}
}
