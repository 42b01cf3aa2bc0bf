/*
 * Tracks which decoded bitmaps are shown in which image views, and frees bitmaps that no view
 * shows when the heap grows. setImageDrawable keeps two maps in step, view to pair and drawable to
 * pair. A pooled MutablePair holds one drawable and every view showing it, and each bound bitmap
 * is pushed onto a recently-used list. Every allocation helper calls freeMemoryIfNeeded first,
 * which pops bitmaps from that list, skips those still bound to a view and recycles the rest. Map
 * and list changes happen under sync_obj, while the allocation helpers lock the manager itself.
 */
package com.sydetro.imagepicker;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.sydetro.photoeditor.SystemOperations;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

public class CacheManager {
	/**
	 * One drawable and the views showing it; instances are recycled through a static pool, which
	 * this class only touches while holding sync_obj.
	 */
	private static class MutablePair {
		/**
		 * Contain MutablePair objects.
		 */
		private static final Stack<MutablePair> pool = new Stack<MutablePair>();

		public ArrayList<View> views;
		public Drawable drawable;

		private MutablePair(final View view, final Drawable drawable) {
			views = new ArrayList<View>(3);
			views.add(view);
			this.drawable = drawable;
		}

		/**
		 * Remove all objects from pool.
		 */
		static public void clearPool() {
			pool.clear();
		}

		/**
		 * Empties the pair before pooling it, so a pooled pair keeps no view or drawable
		 * reachable.
		 */
		static public void free(final MutablePair obj) {
			obj.views.clear();
			obj.drawable = null;
			pool.push(obj);
		}

		/**
		 * A pooled pair gets the view appended to its emptied list; a new pair starts with room
		 * for three views.
		 */
		static public MutablePair get(final View view, final Drawable drawable) {
			MutablePair obj = null;
			if (pool.isEmpty()) {
				obj = new MutablePair(view, drawable);
			} else {
				obj = pool.pop();
				obj.views.add(view);
				obj.drawable = drawable;
			}

			return obj;
		}
	}

	/**
	 * Guards both binding maps, the recently-used list and the MutablePair pool.
	 */
	private final Object sync_obj = new Object();

	private UsageAwareList<BitmapDrawable> m_recently_used;
	private HashMap<View, MutablePair> m_view_drawable_binding;
	private HashMap<Drawable, MutablePair> m_drawable_view_binding;

	/**
	 * Only created when isPreHoneycomb is false; as isPreHoneycomb returns true, it stays null,
	 * and both users check isPreHoneycomb before touching it.
	 */
	private Set<SoftReference<Bitmap>> m_reusable_bitmaps;

	private int m_mem_class;

	CacheManager(final Context context) {
		m_recently_used = new UsageAwareList<BitmapDrawable>(100);
		m_view_drawable_binding = new HashMap<View, MutablePair>();
		m_drawable_view_binding = new HashMap<Drawable, MutablePair>();

		if (!isPreHoneycomb()) {
			m_reusable_bitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
		}

		// Heap limit in megabytes, the unit getAvailableMemory works in.
		m_mem_class = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	private void freeBitmap(final Bitmap bitmap) {
		if (isPreHoneycomb()) {
			recycleBitmap(bitmap);
		} else {
			if(bitmap != null){
				m_reusable_bitmaps.add(new SoftReference<Bitmap>(bitmap));
				SystemOperations.d("NOT Recycle");
			}
		}
	}

	private double getAvailableMemory() {
		// Each figure is divided by 1048576 with integer division before subtracting. Example: 50
		// MB total and 10 MB free gives 40 used, so with memory class 64 the result is 24.
		final double used = Runtime.getRuntime().totalMemory() / 1048576L - Runtime.getRuntime().freeMemory() / 1048576L;

		return m_mem_class - used;
	}

	private double getMaxMemory() {
		return m_mem_class;
	}

	/**
	 * Returns true, so freeBitmap always recycles and getReusableBitmap always returns null.
	 */
	public static final boolean isPreHoneycomb() {
		return true;
	}

	private void recycleBitmap(final Bitmap bitmap) {
		SystemOperations.d("Recycle");
		if (bitmap != null) {
			// The bitmap is locked while recycling; clearCache locks it the same way.
			synchronized (bitmap) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Removes all references to drawable from caches.
	 * 
	 * @param drawable is removing.
	 */
	private void removeDrawable(final Drawable drawable) {
		// Unbinds every view showing drawable, drops it from the recently-used list and pools its
		// pair; a drawable with no pair is left untouched, even if it is in the recently-used
		// list.
		if (drawable != null) {
			synchronized (sync_obj) {
				final MutablePair pair = m_drawable_view_binding.get(drawable);
				if (pair != null) {
					final int size = pair.views.size();
					for (int i = 0; i < size; ++i) {
						m_view_drawable_binding.remove(pair.views.get(i));
					}
					m_drawable_view_binding.remove(pair.drawable);
					if (pair.drawable instanceof BitmapDrawable) {
						final BitmapDrawable cache = (BitmapDrawable)pair.drawable;
						m_recently_used.remove(cache);
					}
					MutablePair.free(pair);
				}
			}
		}
	}

	public void clearCache() {
		// sync_obj is reentrant, so the nested lock taken in removeDrawable does not block.
		synchronized (sync_obj) {
			for (final BitmapDrawable cache : m_recently_used) {
				removeDrawable(cache);
				recycleBitmap(cache.getBitmap());
			}

			m_recently_used.clear();

			// Bitmaps still bound but not in the recently-used list are recycled too, before both
			// maps are emptied.
			if (!m_drawable_view_binding.isEmpty()) {
				Bitmap to_recycle = null;

				Set<Drawable> drawables = m_drawable_view_binding.keySet();
				for (Drawable drawable : drawables) {
					if (drawable instanceof BitmapDrawable) {
						to_recycle = ((BitmapDrawable)drawable).getBitmap();
						if (to_recycle != null) {
							synchronized (to_recycle) {
								to_recycle.recycle();
							}
						}
					}
				}
			}

			m_view_drawable_binding.clear();
			m_drawable_view_binding.clear();
		}
	}

	/**
	 * Frees memory before allocating; on OutOfMemoryError it frees again and throws
	 * RuntimeException, so callers catch that, not the error. The other create and decode methods
	 * follow the same pattern.
	 */
	public synchronized Bitmap createBitmap(final int[] colors, final int width, final int height) {
		freeMemoryIfNeeded();
		try {
			return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			SystemOperations.e("createBitmap " + e.toString());
			freeMemoryIfNeeded();
			throw new RuntimeException("OutOfMemoryError");
		}
	}
	public synchronized Bitmap createCroppedBitmap(final Bitmap source, int x, int y, int width, int height) {
		freeMemoryIfNeeded();
		try {
			return Bitmap.createBitmap(source, x, y, width, height);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			SystemOperations.e("createCroppedBitmap " + e.toString());
			freeMemoryIfNeeded();
			throw new RuntimeException("OutOfMemoryError");
		}
	}

	public synchronized Bitmap createScaledBitmap(final Bitmap bitmap, final int width, final int height) {
		freeMemoryIfNeeded();
		try {
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			SystemOperations.e("createScaledBitmap " + e.toString());
			freeMemoryIfNeeded();
			throw new RuntimeException("OutOfMemoryError");
		}
	}

	public synchronized Bitmap decodeFile(final String filename) {
		return decodeFile(filename, null);
	}

	/**
	 * opts goes to BitmapFactory unchanged; the one-argument overload passes null.
	 */
	public synchronized Bitmap decodeFile(final String filename, final BitmapFactory.Options opts) {
		freeMemoryIfNeeded();
		try {
			return BitmapFactory.decodeFile(filename, opts);
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			SystemOperations.e("decodeFile " + e1.toString());
			freeMemoryIfNeeded();
			throw new RuntimeException("OutOfMemoryError");
		}
	}

	/**
	 * While usage is above 50%, takes entries from the recently-used list. Entries still bound to
	 * a view go back and the loop continues until every entry left has been tried once. At 70% or
	 * more, each removed bitmap is recycled.
	 * Below 70%, the loop stops after one removal. Example: memory class 64 with 40 MB used gives
	 * 0.625, so one entry is removed and handed to freeBitmap.
	 */
	protected void freeMemoryIfNeeded() {
		BitmapDrawable cache;
		// Counts bound entries pushed back; once the count reaches the list size the loop returns,
		// so it cannot spin over a list where every bitmap is on screen.
		int bound = 0;
		while (true) {
			double mem_usage = getMemoryUsagePercent();
			// At or below 50% usage nothing is freed.
			if (!(mem_usage > 0.50f)) {
				return;
			}
			synchronized (sync_obj) {
				if (m_recently_used.isEmpty()) {
					return;
				}
				cache = m_recently_used.pop();
				if (isDrawableUsed(cache)) {
					m_recently_used.push(cache);
					if (++bound >= m_recently_used.size()) {
						return;
					}
					continue;
				}
				removeDrawable(cache);
			}

			if (mem_usage < 0.70f) {
				break;
			}
			recycleBitmap(cache.getBitmap());
		}
		// below 70% usage the last removed bitmap is kept for reuse
		freeBitmap(cache.getBitmap());
	}

	public synchronized float getMemoryUsagePercent() {
		// Rises above 1 when the used heap exceeds the memory class, since available memory turns
		// negative.
		return (float)(1 - getAvailableMemory() / getMaxMemory());
	}

	/**
	 * Takes one entry and removes it; its soft reference may already be cleared, giving null even
	 * when the set was not empty.
	 */
	public Bitmap getReusableBitmap() {
		Bitmap reused = null;

		if (!isPreHoneycomb()) {
			if (!m_reusable_bitmaps.isEmpty()) {
				final Iterator<SoftReference<Bitmap>> iterator = m_reusable_bitmaps.iterator();
				if (iterator.hasNext()) {
					reused = iterator.next().get();
					iterator.remove();
				}
			}
		}

		return reused;
	}

	/**
	 * True when some view is bound to drawable, which keeps freeMemoryIfNeeded from freeing it.
	 */
	public boolean isDrawableUsed(final Drawable drawable) {
		synchronized (sync_obj) {
			final MutablePair pair = m_drawable_view_binding.get(drawable);
			if (pair != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Bind view drawable.<br>
	 * If you want clear this drawable must set drawable null.
	 * 
	 * @param image view to bind, must not be null
	 * @param drawable null for clear drawable
	 */
	public void setImageDrawable(final ImageView image, final Drawable drawable) {
		if(image == null){
			throw new RuntimeException("NullPointerException");
		}
		MutablePair pair = null;
		// A null or non-bitmap drawable only unbinds: the view leaves its pair, the pair is pooled
		// if it was the last view, and the view is cleared. The argument itself is not shown on
		// the view, and a view with no binding is left as it is.
		if (drawable == null || !(drawable instanceof BitmapDrawable)) {
			synchronized (sync_obj) {
				pair = m_view_drawable_binding.get(image);
				if (pair != null) {
					if (pair.views.size() > 1) {
						pair.views.remove(image);
						m_view_drawable_binding.remove(image);
					} else {
						m_view_drawable_binding.remove(image);
						m_drawable_view_binding.remove(pair.drawable);
						MutablePair.free(pair);
					}
					image.setImageDrawable(null);
				}
			}
		} else {
			synchronized (sync_obj) {
				// Bitmap case: join the pair already holding drawable, take a new pair, or reuse
				// the view's own pair, so afterwards both maps point at one pair whose drawable is
				// the argument.
				pair = m_view_drawable_binding.get(image);
				if (pair == null) {
					// no drawables for image already
					pair = m_drawable_view_binding.get(drawable);
					if (pair == null) {
						// no views for drawable
						pair = MutablePair.get(image, drawable);
					} else {
						// A pair found under a drawable must hold that same drawable; a mismatch
						// means the two maps are out of step.
						if (pair.drawable != drawable) {
							throw new RuntimeException("Pair.d != d");
						}
						pair.views.add(image);
						m_view_drawable_binding.put(image, pair);
					}
				} else {
					// there is pair drawable-views for image already
					if (pair.views.size() > 1) {
						// if there is another images binded with old drawable
						pair.views.remove(image);
						pair = m_drawable_view_binding.get(drawable);
						if (pair == null) {
							// no views for drawable
							pair = MutablePair.get(image, drawable);
						} else {
							if (pair.drawable != drawable) {
								throw new RuntimeException("Pair.d != d");
							}
							pair.views.add(image);
							m_view_drawable_binding.put(image, pair);
						}
					} else {
						// else we reset drawable, or join the pair already showing it,
						// cause when we change pairs old pairs will clear too
						final Drawable old = pair.drawable;
						final MutablePair other = m_drawable_view_binding.get(drawable);
						m_drawable_view_binding.remove(old);
						// Example: view A alone shows D1 and view B shows D2; setting D2 on A
						// pools A's pair and adds A to B's pair, while setting a new D3 just moves
						// A's pair to D3.
						if (other != null && other != pair) {
							MutablePair.free(pair);
							other.views.add(image);
							pair = other;
						} else {
							pair.drawable = drawable;
						}
					}
				}
				// We can set pair here, cause all branches will give right pair
				if (drawable != pair.drawable) {
					throw new RuntimeException("Pair.d != d");
				}
				// Both maps are written in every case, so a pair just taken from the pool is
				// registered too.
				m_view_drawable_binding.put(image, pair);
				m_drawable_view_binding.put(drawable, pair);

				if (pair.drawable instanceof BitmapDrawable) {
					// Each bind pushes the bitmap onto the list that freeMemoryIfNeeded pops from.
					m_recently_used.push((BitmapDrawable)drawable);
				}
				image.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * Pushes a bitmap without binding any view, so freeMemoryIfNeeded may free it when popped;
	 * null is ignored.
	 */
	public void setRecentlyUsed(final BitmapDrawable bitmap) {
		if (bitmap != null) {
			synchronized (sync_obj) {
				m_recently_used.push(bitmap);
			}
		}
	}
}
