/*
 * Holds what the picker grid adapters share: a cache manager, an ImageLoader built on it, the
 * views created so far, and the square thumbnail size and column count. setThumbSize picks the
 * size class, and measureThumbSize turns it into pixels from the display width, then tells the
 * loader how many items fit on screen. Subclasses call setThumbSize after this constructor,
 * because measuring needs the loader.
 */
package com.sydetro.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;

import com.sydetro.touchretouch.R;

import java.util.ArrayList;

public abstract class CommonAdapter
extends BaseAdapter
{
	/**
	 * Placeholder shared by all adapters, loaded from resources by the first adapter built.
	 */
	public static Drawable NO_IMAGE;

	protected final Context m_context;
	protected final ArrayList<View> m_created_views;
	protected final CacheManager m_cache_manager;

	protected int m_columns_count;

	protected int m_thumb_max_width;
	protected int m_thumb_max_height;
	protected int m_thumb_size;

	protected final ImageLoader m_loader;

	public final void clear() {
		m_loader.clear();
	}

	public int getColumnsCount()
	{
		return m_columns_count;
	}


	public ArrayList<View> getCreatedViews()
	{
		return m_created_views;
	}

	public CommonAdapter(Activity activity, CacheManager manager)
	{
		m_context = activity;
		m_cache_manager = manager;
		m_created_views = new ArrayList<View>();
		m_loader = new ImageLoader(activity, m_cache_manager);

		if (NO_IMAGE == null) {
			NO_IMAGE = m_context.getResources().getDrawable(R.drawable.image_picker_no_thumb);
		}
	}

	/**
	 * Items are not exposed here; AlbumsAdapter offers getAlbum instead.
	 */
	@Override
	public Object getItem(final int position)
	{
		return null;
	}

	@Override
	public final long getItemId(final int position)
	{
		return 0;
	}

	public int getThumbMaxHeight()
	{
		return m_thumb_max_height;
	}

	public int getThumbMaxWidth()
	{
		return m_thumb_max_width;
	}

	public int getThumbSize()
	{
		return m_thumb_size;
	}

	/**
	 * Recalculate columns count and max thumb size.
	 */
	public void measureThumbSize()
	{
		final Resources resources = m_context.getResources();

		int column_count;
		column_count = ColumnsCount.get(m_context, m_thumb_size);

		final DisplayMetrics metrics = resources.getDisplayMetrics();
		final float spacing = resources.getDimension(R.dimen.albums_horizontal_spacing);

		// Example: width 1080, spacing 8 and 3 columns give floor((1080 - 32) / 3) = 349.
		m_thumb_max_width = m_thumb_max_height = (int)Math.floor((metrics.widthPixels - spacing * (column_count + 1)) / column_count);

		// Columns that fit at that width: 1080 / 349 = 3.
		m_columns_count = metrics.widthPixels / m_thumb_max_width;
		// Spreads leftover pixels over the columns: 1080 - 3 * 357 - 8 = 1, and 1 / 3 floors to 0,
		// so the size stays 349.
		m_thumb_max_width = m_thumb_max_height = m_thumb_max_width + (int)Math.floor((metrics.widthPixels - m_columns_count * (m_thumb_max_width + spacing) - spacing) / m_columns_count);

		// With height 1920: 3 * (1920 / 349) is about 16.5, truncated to 16 items.
		final int visible_items_count = (int)(m_columns_count * ((float)metrics.heightPixels / m_thumb_max_height));
		m_loader.setVisibleItemsCount(visible_items_count);
	}

	protected void registerCreatedView(final View view)
	{
		m_created_views.add(view);
	}

	/**
	 * Release resources that hold adapter.
	 */
	public void releaseResources()
	{
		// Stops the loader thread before clearing the loader.
		stopThread();
		clear();
	}

	public final void runThread()
	{
		m_loader.runThread();
	}

	/**
	 * Set thumb size and recalculate the thumb measurements.
	 * 
	 * @param size Thumb size: 0 medium, 1 small, 2 large; other values fall back to 0.
	 */
	public void setThumbSize(final int size)
	{
		switch (size) {
			case 0:
			case 1:
			case 2:
				m_thumb_size = size;
				break;
			default:
				m_thumb_size = 0;
				break;
		}
		measureThumbSize();
	}

	public final void stopThread()
	{
		m_loader.stopThread();
	}
}
