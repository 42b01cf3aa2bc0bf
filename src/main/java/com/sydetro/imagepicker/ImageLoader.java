/*
 * Decodes gallery thumbnails on one background thread and delivers them to ImageViews on the UI
 * thread. push fills a pooled StackElement, queues it and starts the decoder if none is running.
 * The decoder takes tasks, drops those whose view no longer shows the requested index, and gets a
 * drawable from the thumbnail cache, a thumbnail file or a fresh build. It then posts a pooled
 * UIRunnable, which sets the image and returns both objects to their pools. The queue is guarded
 * by the loader's lock and each pool by its own lock.
 */
package com.sydetro.imagepicker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.touchretouch.R;

public class ImageLoader
{
	private final ImageQueue<StackElement> m_task_stack;
	private BackgroundDecoder m_thread;
	private Activity m_activity;
	private Resources m_resources;
	private CacheManager m_manager;
	private final ObjectPool<StackElement> m_items_pool;
	private final ObjectPool<UIRunnable> m_runnables_pool;
	/**
	 * Shared decode options, touched only by the decoder thread.
	 */
	private final BitmapFactory.Options options = new BitmapFactory.Options();

	private static class StackElement
	{
		public GalleryAlbum album;
		public ImageView image_view;
		public Drawable no_image_drawable;
		public ImageView.ScaleType scale_type;
		public Animation animation;
		public int thumb_max_width;
		public int thumb_max_height;
		public int item_index;
		public int thumb_size;
	}

	private class UIRunnable implements Runnable
	{
		private StackElement element;
		private Drawable bmp;
		private ImageView img;

		/**
		 * Returns the held task to its pool so a runnable waiting in the pool holds none.
		 */
		private void unbindElement()
		{
			if (element != null)
			{
				synchronized (m_items_pool)
				{
					m_items_pool.add(element);
					element = null;
				}
			}
		}

		@Override
		public void run()
		{
			img.setScaleType(element.scale_type);
			
			m_manager.setImageDrawable(img,bmp);

			Animation a = element.animation;
			if (a!=null)
				img.setAnimation(a);

			// The element is released before the runnable itself is pooled, so a runnable taken
			// from the pool is already empty.
			unbindElement();

			synchronized (m_runnables_pool)
			{
				m_runnables_pool.add(this);
			}
		}

		public void setBitmap(StackElement ie, Drawable bmp)
		{
			unbindElement();

			element = ie;
			img = ie.image_view;
			this.bmp = bmp;
		}
	}

	private class BackgroundDecoder extends Thread
	{
		private volatile boolean m_stop;

		/**
		 * Polls the queue once a second while it is empty, and exits after a decode if stop was
		 * requested.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void run()
		{
			while (!m_stop)
			{
				if (isEmpty())
				{
					sleepms(1000);
					continue;
				}

				StackElement element = pop();

				synchronized (element.image_view)
				{
					Integer tag = (Integer)element.image_view.getTag(R.id.imageIndexTag);
					
					// Views are rebound when they are reused; a task whose view's imageIndexTag
					// changed is dropped before any decoding.
					if (tag != element.item_index)
					{						
						continue;
					}
				}				
				
				GalleryImage gi = element.album.getImage(element.item_index);
				
				BitmapDrawable bmp = gi.getThumbCache(element.thumb_size);
				// Three sources in order: the in-memory cache, building the thumbnail when no file
				// exists, or decoding the existing file, reusing a bitmap from the cache manager
				// where the platform allows.
				if (bmp==null && !gi.isThumbExist(element.thumb_size) )
				{
					Bitmap b = gi.buildAndGetThumbnail(m_activity, m_manager,element.thumb_max_width, element.thumb_max_height,element.thumb_size);
					bmp = gi.setThumbCache(m_resources, b, element.thumb_size);
				}
				else
				{
					if (bmp==null && gi.isThumbExist(element.thumb_size) )
					{
						if (!CacheManager.isPreHoneycomb())
						{
							options.inSampleSize = 1;
							options.inBitmap = m_manager.getReusableBitmap();
						}

						Bitmap b = m_manager.decodeFile(gi.getThumbPath(element.thumb_size),options);
						bmp = gi.setThumbCache(m_resources, b, element.thumb_size);
					}
				}

				if (!m_stop)
				{
					synchronized (element.image_view)
					{
						Integer tag = (Integer)element.image_view.getTag(R.id.imageIndexTag);
												
						// The view may have been rebound during decoding; the result is then only
						// marked recently used in the cache instead of being shown.
						if (tag!=element.item_index)
						{
							m_manager.setRecentlyUsed(bmp);
						}
						else
						{
							// A failed load falls back to the placeholder drawable supplied with
							// the task.
							if (bmp==null)
								setImageBitmap(element,element.no_image_drawable);
							else													
								setImageBitmap(element,bmp);					
						}
					}	
				}
				else
				{
					m_manager.setRecentlyUsed(bmp);
					break;
				}
			}
		}
		
		private void sleepms(long ms)
		{
			try
			{
				Thread.sleep(ms);
			}
			catch	(InterruptedException ex)
			{
				ex.printStackTrace();
				SystemOperations.e("BackgroundDecoder "+ex);
			}
		}

		private void setImageBitmap(StackElement ie, Drawable bmp)
		{
			UIRunnable r;
			synchronized (m_runnables_pool)
			{
				r = m_runnables_pool.get();
			}

			r.setBitmap(ie,bmp);

			m_activity.runOnUiThread(r);
		}

		/**
		 * A Thread can only be started once, so runThread creates a new decoder after stopThread
		 * has cleared m_thread.
		 */
		public synchronized void startWork()
		{
			m_stop = false;
			start();
		}
		
		public synchronized void stopWork()
		{
			m_stop = true;
		}
	}

	private synchronized StackElement pop()
	{
		return m_task_stack.pop();
	}

	public synchronized void clear()
	{
		m_task_stack.clear();
	}

	public synchronized boolean isEmpty()
	{
		return m_task_stack.isEmpty();
	}

	/**
	 * Holds the loader's lock while taking an element from the item pool, so both locks are held
	 * together here.
	 */
	public synchronized void push(GalleryAlbum album, ImageView image_view, Drawable no_image_bmp, ImageView.ScaleType scale_type, int max_width, int max_height, Animation animation, int image_index, int thumb_size)
	{
		StackElement element;
		synchronized (m_items_pool)
		{
			element = m_items_pool.get();
		}

		element.album = album;
		element.image_view = image_view;
		element.no_image_drawable = no_image_bmp;
		element.scale_type = scale_type;
		element.thumb_max_width = max_width;
		element.thumb_max_height = max_height;
		element.animation = animation;
		element.item_index = image_index;
		element.thumb_size = thumb_size;

		m_task_stack.push(element);

		runThread();
	}

	public ImageLoader(Activity activity, CacheManager manager)
	{
		m_activity = activity;
		m_resources = activity.getResources();
		m_manager   = manager;
		m_task_stack = new ImageQueue<StackElement>(50);

		m_items_pool = new ObjectPool<StackElement>()
		{
			@Override
			protected StackElement create()
			{
				return new StackElement();
			}
		};

		m_runnables_pool = new ObjectPool<UIRunnable>()
		{
			@Override
			protected UIRunnable create()
			{
				return new UIRunnable();
			}
		};
	}

	/**
	 * Keeps at most one decoder running for this loader.
	 */
	public synchronized void runThread()
	{
		if (m_thread==null)
		{
			m_thread = new BackgroundDecoder();
			m_thread.startWork();
		}
	}

	public synchronized void setVisibleItemsCount(int count)
	{
		m_task_stack.setVisibleItemsCount(count);
	}

	public synchronized void stopThread()
	{
		if (m_thread!=null)
		{
			m_thread.stopWork();
			m_thread = null;
		}
	}
}
