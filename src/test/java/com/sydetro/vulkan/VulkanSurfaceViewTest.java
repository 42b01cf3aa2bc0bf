/*
 * Drives a VulkanSurfaceView through the calls its host makes (surface created, changed and
 * destroyed, touches, pause and resume, async redraw) and checks what a recording renderer
 * receives. start() installs that renderer, which releases a semaphore on each surface creation
 * and each frame and appends each touch's time. Tests then wait on those semaphores for up to ten
 * seconds each. ShadowVulkanContext counts the contexts created.
 */
package com.sydetro.vulkan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import engine.ShadowVulkanContext;

/** The render thread's hand-off of touches and of the Vulkan context, with a renderer that records them. */
@RunWith(RobolectricTestRunner.class)
public class VulkanSurfaceViewTest {
	/**
	 * The render thread appends here while the test thread compares, so the list must tolerate
	 * both threads.
	 */
	private final List<Double> touchTimes = new CopyOnWriteArrayList<>();
	private final Semaphore surfacesCreated = new Semaphore(0), framesDrawn = new Semaphore(0);
	private final VulkanSurfaceView view = new VulkanSurfaceView(RuntimeEnvironment.getApplication());

	@Test
	public void touchTimesKeepTheirOrderAfterLongUptime() throws Exception {
		start();
		// t is 864,000,000 ms, and the expected times are these milliseconds divided by 1000.0,
		// such as 864000.130 and 864000.131; a float, stepping by 0.0625 at that size, could not
		// keep them apart.
		long t = 10L * 24 * 3600 * 1000; // ten days of uptime, in ms
		touch(MotionEvent.ACTION_DOWN, t + 100, 1);
		touch(MotionEvent.ACTION_MOVE, t + 130, 2);
		touch(MotionEvent.ACTION_UP, t + 131, 2);
		view.requestRender();
		// Waits for the frame requested after the touches before reading the recorded times.
		assertTrue(framesDrawn.tryAcquire(10, TimeUnit.SECONDS));
		assertEquals(List.of((t + 100) / 1000.0, (t + 130) / 1000.0, (t + 131) / 1000.0), touchTimes);
	}

	@Test
	public void contextDestroyedOnPauseIsCreatedAgainOnResume() throws Exception {
		start();
		// With preservation off, pausing drops the context, so resuming must create exactly one
		// more than the count taken here.
		view.setPreserveVulkanContextOnPause(false);
		int created = ShadowVulkanContext.contextsCreated;
		view.onPause();
		view.onResume();
		assertTrue(surfacesCreated.tryAcquire(10, TimeUnit.SECONDS));
		assertEquals(created + 1, ShadowVulkanContext.contextsCreated);
	}

	/** Starts the render thread as the host does, and waits for its first frame. */
	private void start() throws InterruptedException {
		view.setRenderer(new VulkanSurfaceView.Renderer() {
			@Override public void onSurfaceCreated() { surfacesCreated.release(); }
			@Override public void onSurfaceChanged(int width, int height) { }
			@Override public void onDrawFrame(boolean continuous, double timeSec) { framesDrawn.release(); }
			@Override public void onTouch(VulkanSurfaceView.TouchEvent touchEvent) { touchTimes.add(touchEvent.time); }
			@Override public void onCriticalErrorOccurred(RuntimeException e) { }
		});
		view.setRenderMode(VulkanSurfaceView.RenderMode.WhenDirty);
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 40, 30);
		// Taking the first frame and surface permits here leaves later waits to see only new ones.
		assertTrue(framesDrawn.tryAcquire(10, TimeUnit.SECONDS));
		assertTrue(surfacesCreated.tryAcquire(10, TimeUnit.SECONDS));
	}

	private void touch(int action, long time, float x) {
		view.onTouch(view, MotionEvent.obtain(time, time, action, x, 1, 0));
	}

	@Test
	public void surfaceMayComeAndGoBeforeARendererIsSet() {
		// No renderer is set; the test passes if neither call throws.
		view.surfaceCreated(view.getHolder());
		view.surfaceDestroyed(view.getHolder());
	}

	@Test
	public void bothRedrawCallbacksRunWhenTwoArriveTogether() throws Exception {
		start();
		Semaphore running = new Semaphore(0), finished = new Semaphore(0);
		CountDownLatch hold = new CountDownLatch(1);
		// This event holds the render thread until hold counts down, so both redraw requests
		// arrive while it is busy.
		view.queueEvent(() -> {
			running.release();
			try { hold.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
		});
		assertTrue(running.tryAcquire(10, TimeUnit.SECONDS)); // the render thread is busy now
		view.surfaceRedrawNeededAsync(view.getHolder(), finished::release);
		view.surfaceRedrawNeededAsync(view.getHolder(), finished::release);
		hold.countDown();
		// Needs two permits: each callback must have run.
		assertTrue(finished.tryAcquire(2, 10, TimeUnit.SECONDS));
	}
}
