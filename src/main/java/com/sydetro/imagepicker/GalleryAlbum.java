package com.sydetro.imagepicker;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class GalleryAlbum
{
	private static final int MAIN_IMAGE = 0;

	private final int images_count;
	private final long modified_date;

	private final String canonical_path;
	private final String name;
	private final GalleryImage[] m_images;

	public GalleryAlbum(final String path, final File[] images, final long mod_date)
	{
		// The name is the text after the last '/'. A path ending in '/' gives an empty name.
		this.name = path.substring(path.lastIndexOf('/') + 1);
		this.canonical_path = path;
		this.modified_date = mod_date;
		this.images_count = images.length;

		this.m_images = new GalleryImage[this.images_count];
		for (int i = 0; i < this.images_count; ++i) {
			this.m_images[i] = new GalleryImage(path, images[i]);
		}

		// newest images first
		Arrays.sort(m_images, new Comparator<GalleryImage>() {
			@Override
			public int compare(final GalleryImage lf, final GalleryImage rf)
			{
				// Sorts newest first. Comparing directly, not subtracting, avoids overflow when
				// the long difference is narrowed to int.
				final long fst = lf.lastModified();
				final long snd = rf.lastModified();

				if (fst == snd) {
					return 0;
				} else return snd > fst ? 1 : -1;
			}
		});
	}

	/**
	 * Synchronized, so concurrent calls build the first image's thumbnail only once. Requires at
	 * least one image, or indexing m_images fails.
	 */
	public synchronized void buildThumbnail(final Activity activity, final CacheManager manager, final int thumb_max_width, final int thumb_max_height)
	{
		final GalleryImage main_image = m_images[MAIN_IMAGE];
		// Builds only when thumb slot 0 is empty. Later calls reuse the cached slot.
		if (main_image.getThumbCache(0) == null) {
			final Bitmap bitmap = main_image.buildAndGetThumbnail(activity, manager, thumb_max_width, thumb_max_height, 0);
			main_image.setThumbCache(activity.getResources(), bitmap, 0);
		}
	}

	/**
	 * Get GalleryImage for position.
	 * 
	 * @param position Index in the list sorted newest first.
	 * 
	 * @return Image at position.
	 */
	public GalleryImage getImage(final int position)
	{
		return m_images[position];
	}

	public File getImageFile(final int position)
	{
		// Returns a new File on every call.
		return new File(getImage(position).getFullPath());
	}

	/**
	 * Get album images count.
	 * 
	 * @return Count.
	 */
	public int getImagesCount()
	{
		return images_count;
	}

	/**
	 * Get album (folder) modification date.
	 * 
	 * @return Modification date given on creation.
	 */
	public long getModifiedDate()
	{
		return modified_date;
	}

	/**
	 * Get album name.
	 * 
	 * @return Name of album.
	 */
	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return canonical_path;
	}
}
