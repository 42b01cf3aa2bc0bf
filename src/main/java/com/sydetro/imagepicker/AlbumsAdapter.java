/*
 * Shows the folders found by a GalleryScanner as a grid of square tiles, each with the album name
 * and a thumbnail of its first image. The constructor sizes the tiles, starts a scan and registers
 * a listener that refreshes the adapter on the UI thread when the scanner reports a change.
 * getView inflates a tile on first use and later rebinds recycled tiles through setItemAttributes.
 * setItemAttributes finds the tile's views through its AlbumInfo tag, then shows a cached
 * thumbnail or queues the image on the loader. The album list is read under a lock on the list
 * itself.
 */
package com.sydetro.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;

import java.io.FileFilter;
import java.util.List;

public class AlbumsAdapter extends CommonAdapter {
	private LayoutInflater m_inflater;

	private ViewGroup m_owner;

	private GalleryScanner m_scanner;
	private List<GalleryAlbum> m_albums;

	/**
	 * Stored as a tile's tag, so rebinding reuses the name and image views without searching the
	 * hierarchy.
	 */
	private static class AlbumInfo {
		public final TextView name;
		public final ImageView image;

		public AlbumInfo(final TextView name, final ImageView image) {
			this.name = name;
			this.image = image;
		}
	}

	private static class ScanGalleryListener implements GalleryScanner.OnChangeListener, Runnable {
		private Activity activity;
		private BaseAdapter adapter;

		public ScanGalleryListener(Activity activity, BaseAdapter adapter) {
			this.activity = activity;
			this.adapter = adapter;
		}

		/**
		 * Posts itself to the UI thread, so notifyDataSetChanged runs there whichever thread
		 * reports the change.
		 */
		@Override
		public void galleryUpdated() {
			activity.runOnUiThread(this);
		}

		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	}

	public AlbumsAdapter(Activity activity, CacheManager manager, final ViewGroup parent, final String path, final FileFilter content_filter) {
		super(activity, manager);

		// Runs measureThumbSize, so m_thumb_max_width and m_thumb_max_height hold the medium tile
		// size before the scanner is built with them.
		setThumbSize(0);

		m_scanner = new GalleryScanner(activity, manager, path, m_thumb_max_width, m_thumb_max_height);
		m_scanner.setContentFilter(content_filter);
		m_scanner.setOnChangeListener(new ScanGalleryListener(activity, this));

		m_inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		m_owner = parent;

		m_albums = m_scanner.scan();
	}

	private void loadBitmap(GalleryAlbum album, ImageView view, int id, int size)
	{
		final GalleryImage image = album.getImage(id);

		// Records which image index the view shows; the loader gets the same id.
		view.setTag(R.id.imageIndexTag, id);
		BitmapDrawable cd = image.getThumbCache(size);
		if (cd != null) {
			m_cache_manager.setImageDrawable(view, cd);
		} else {
			m_cache_manager.setImageDrawable(view, NO_IMAGE);
			m_loader.push(album, view, NO_IMAGE, ImageView.ScaleType.CENTER_CROP, m_thumb_max_width, m_thumb_max_height, null, id, size);
		}
	}

	/**
	 * Make GalleryAlbum view.
	 * 
	 * @param album Album to show.
	 * 
	 * @return A new view.
	 */
	public View createGalleryAlbum(final GalleryAlbum album)
	{
		// Passing m_owner with attachToRoot false gives the item layout params from that parent
		// without adding it, so the size can be set below.
		ViewGroup item = (ViewGroup)m_inflater.inflate(R.layout.view_album_layout, m_owner, false);

		ViewGroup.LayoutParams lp = item.getLayoutParams();
		// Tiles are square, sized by measureThumbSize.
		lp.width = getThumbMaxWidth();
		lp.height = getThumbMaxHeight();

		TextView name_view = (TextView)item.findViewById(R.id.albumName);
		ImageView image_view = (ImageView)item.findViewById(R.id.albumFirstImage);
		item.setTag(new AlbumInfo(name_view, image_view));

		setItemAttributes(item, album);

		Fonts.applyFontToViewHierarchy(item, Fonts.get(item.getContext(), "fonts/Roboto-Light.ttf"));
		return item;
	}

	public GalleryAlbum getAlbum(int position) {
		synchronized (m_albums) {
			return m_albums.get(position);
		}
	}

	@Override
	public int getCount() {
		// Resumes a scanner thread that releaseResources(false) suspended whenever the grid asks
		// for the size.
		m_scanner.resumeThread();
		int result = 0;
		if (m_albums != null) {
			synchronized (m_albums) {
				result = m_albums.size();
			}
		}
		return result;
	}

	@Override
	public View getView(int id, View convert_view, final ViewGroup parent) {
		// A fresh tile is built and recorded with registerCreatedView; a recycled one only gets
		// new text and a new thumbnail.
		if (convert_view == null) {
			synchronized (m_albums) {
				convert_view = createGalleryAlbum(m_albums.get(id));
				registerCreatedView(convert_view);
			}
		} else {
			synchronized (m_albums) {
				setItemAttributes(convert_view, m_albums.get(id));
			}
		}

		return convert_view;
	}

	public void releaseResources(final boolean forever) {
		super.releaseResources();

		// With forever the scanner is released; otherwise it is only suspended, and getCount
		// resumes it.
		if (forever) {
			m_scanner.releaseResources();
		} else {
			m_scanner.suspendThread();
		}
	}

	/**
	 * Set the album attributes.<br>
	 * Discards old values.
	 * 
	 * @param view View which represents album.
	 * @param album Album to show.
	 */
	public void setItemAttributes(final View view, final GalleryAlbum album)
	{
		// The tag must be the AlbumInfo set in createGalleryAlbum, so view has to come from that
		// method.
		AlbumInfo info = (AlbumInfo)view.getTag();

		info.name.setText(album.getName());

		// Index 0 is the album's newest image, as GalleryAlbum sorts newest first; size 0 is the
		// cache slot GalleryAlbum.buildThumbnail fills.
		loadBitmap(album, info.image, 0, 0);
	}
}
