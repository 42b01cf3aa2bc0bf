/*
 * Runs the image picker screen. A ViewSwitcher flips between an album grid and a container holding
 * an image grid and a preview pager. Both grids take thumbnails from one shared CacheManager
 * through their adapters. When a view has finished animating in, the adapter of the view that left
 * is released, and finish releases both adapters and clears the cache. A tap on an image, or a
 * camera shot, ends in returnImage, which saves the album path and position to preferences so that
 * onCreate can reopen that album next time.
 */
package com.sydetro.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.ImagePicker;
import com.sydetro.photoeditor.OnPickImageListener;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;

/**
 * Активити выбора изображения.
 *
 * Работает в двух режимах: просмотр альбомов и просмотр изображений выбранного альбома.
 * При запуске, если сохранён путь последнего альбома и он существует, сразу
 * показываются изображения этого альбома, иначе — список альбомов.
 * Выбранное изображение (или снимок с камеры) возвращается вызвавшей активити.
 *
 * Размеры миниатюр: 0 — маленькие, 1 — средние, 2 — большие (режим предпросмотра).
 */
public class ImagePickerActivity extends Activity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * To decrease number of declaration new anonymous classes.
	 */
	private static class BaseAnimationListener implements Animation.AnimationListener {

		/**
		 * The bodies are empty so that subclasses override only the callback they need, as
		 * switchToAlbums and switchToImages do with onAnimationEnd.
		 */
		@Override public void onAnimationEnd(Animation animation) {}

		@Override public void onAnimationRepeat(Animation animation) {}

		@Override public void onAnimationStart(Animation animation) {}
	}

	/**
	 * Preference file and keys: setSharedPrefs writes them in returnImage, and loadSharedPrefs
	 * reads them back at the start of onCreate.
	 */
	private final String IMAGE_PICKER_PREFS = "ImagePickerPrefs";
	private final String LAST_ALBUM = "LAST_ALBUM";
	private final String LAST_IMAGE_POS = "LAST_IMAGE_POS";

	/** Хранилище изображений. */
	private CacheManager m_manager;

	/** Режим просмотра альбомов в программе. */
	private GridView m_albums_view;

	/** Адаптер для заполнения просмотра альбомов. */
	private AlbumsAdapter m_albums_adapter;

	/** Режим просмотра изображений в программе. */
	private GridView m_images_view;

	/** Адаптер для заполнения просмотра выбранного альбома изображений. */
	private ImagesAdapter m_images_adapter;

	/** Размер миниатюр изображений GridView. */
	private int m_thumb_size = 1;

	/** Переключатель режима работы. */
	private ViewSwitcher m_switcher;

	/** Путь к папке создаваемых миниатюр. */
	private String THUMBNAILS_FOLDER;

	/** Выбранный альбом. */
	private GalleryAlbum m_selected_album;

	/** Кэш сохранённого выбранного альбома. */
	private String m_selected_album_path;

	/** Кэш сохранённой позиции выбранного изображения. */
	private int m_selected_image_position;

	/** Надпись, отображаемая вверху экрана. */
	private TextView m_txt_header;

	/**
	 * Количество открытых контекстных меню на экране.
	 */
	private int m_context_menus_count;

	/**
	 * Корневая вьюшка активити, в неё добавляются контекстные меню.
	 */
	private RelativeLayout m_root_view;

	/**
	 * Группа кнопок изменения размера миниатюр.
	 */
	LinearLayout m_group_thumb_sizes;

	/**
	 * Контейнер просмотра миниатюр изображений альбома.
	 */
	private ViewGroup m_thumbnails_view;

	/**
	 * Фильтр поддерживаемых файлов изображений.
	 */
	private static final FileFilter m_image_filter = new SupportedImageFilesFilter();

	/**
	 * Создаёт адаптер альбомов и настраивает сетку просмотра альбомов.
	 */
	private void initAlbumsView(GridView view, final CacheManager manager) {
		// THUMBNAILS_FOLDER must already be set by initThumbnailsFolder, because the adapter
		// receives the path here.
		m_albums_adapter = new AlbumsAdapter(this, manager, view, THUMBNAILS_FOLDER, m_image_filter);
		// The column width is the adapter's widest thumbnail, and NO_STRETCH keeps every column at
		// exactly that width instead of spreading spare space across them.
		view.setColumnWidth(m_albums_adapter.getThumbMaxWidth());
		view.setStretchMode(GridView.NO_STRETCH);
		view.setOnItemClickListener(this);
		view.setAdapter(m_albums_adapter);
	}

	/**
	 * Создаёт адаптер изображений альбома и настраивает сетку просмотра изображений.
	 */
	private void initImagesView(GridView view, final CacheManager manager, GalleryAlbum album) {

		// Both callers in this class pass m_images_view, so this lookup is only a fallback for a
		// null argument.
		if (view == null) {
			view = (GridView) findViewById(R.id.gridviewImages);
		}

		m_images_adapter = new ImagesAdapter(this, manager, album) {

			// A single tap and a double tap both return the tapped image, here on the UI thread
			// that finish and its release of the adapters and cache expect.
			@Override public boolean onDoubleTap(View touched_view, int position, MotionEvent event) {
				returnImage(Uri.fromFile(getAlbum().getImageFile(position)));
				return super.onDoubleTap(touched_view, position, event);
			}

			// Any new touch on the grid dismisses an open context menu before the gesture is
			// handled.
			@Override public boolean onDown(MotionEvent event) {
				hideContextMenu();
				return super.onDown(event);
			}

			// The menu is placed relative to the pressed cell; showContextMenu removes any earlier
			// menu first, so at most one stays on screen.
			@Override public void onLongPress(View touched_view, int position, MotionEvent event) {
				showContextMenu(touched_view);
				super.onLongPress(touched_view, position, event);
			}

			@Override public boolean onSingleTap(View touched_view, int position, MotionEvent event) {
				returnImage(Uri.fromFile(getAlbum().getImageFile(position)));
				return super.onSingleTap(touched_view, position, event);
			}
		};

		// The adapter gets the current size before the column width is read below, and the size
		// buttons are highlighted to match it.
		m_images_adapter.setThumbSize(m_thumb_size);
		selectButton(m_thumb_size);

		view.setColumnWidth(m_images_adapter.getThumbMaxWidth());
		view.setAdapter(m_images_adapter);
		view.setOnItemClickListener(this);
		view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScroll(AbsListView view, int first_visible_item, int visible_items_count, int total_items_count) {
			}

			// The menu sits at fixed coordinates in the root layout and does not follow the cells,
			// so any scroll that starts, by touch or by fling, closes it.
			@Override public void onScrollStateChanged(AbsListView view, int state) {
				if (state != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					hideContextMenu();
				}
			}
		});
	}

	/**
	 * Назначает обработчики нажатий кнопкам.
	 */
	private void initOnClickListeners() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnCamera).setOnClickListener(this);
		findViewById(R.id.btnBigThumbs).setOnClickListener(this);
		findViewById(R.id.btnMediumThumbs).setOnClickListener(this);
		findViewById(R.id.btnSmallThumbs).setOnClickListener(this);
	}

	private void initThumbnailsFolder()
	{
		// Thumbnails go to a folder of their own in the app's private files folder: the scanner
		// deletes every file there that is not a thumbnail. The path is also set on GalleryImage,
		// and this must run before the adapters are created because initAlbumsView passes
		// THUMBNAILS_FOLDER on.
		File thumbnails_folder = new File(getFilesDir(), "thumbnails");
		// mkdirs returns false when the folder already exists, so its result is not checked.
		thumbnails_folder.mkdirs();
		THUMBNAILS_FOLDER = thumbnails_folder.getAbsolutePath();
		GalleryImage.setThumbsFolderPath(THUMBNAILS_FOLDER);
	}

	private void loadSharedPrefs() {
		// Defaults are null and -1 when nothing has been saved yet; a null path makes onCreate
		// show the album list.
		SharedPreferences prefs = getSharedPreferences(IMAGE_PICKER_PREFS, 0);
		m_selected_album_path = prefs.getString(LAST_ALBUM, null);
		m_selected_image_position = prefs.getInt(LAST_IMAGE_POS, -1);
	}

	/**
	 * Устанавливает шрифты интерфейса и заголовка.
	 */
	private void setFonts() {
		Typeface roboto_tf = Fonts.get(this, "fonts/RobotoCondensed-Regular.ttf");
		Fonts.applyFontToViewHierarchy((ViewGroup) findViewById(android.R.id.content), roboto_tf);

		Typeface tf_header = Fonts.get(this, "fonts/" + "DaxlinePro-Light.otf");
		((TextView) findViewById(R.id.txtHeader)).setTypeface(tf_header);
	}

	private void setHeader(String caption) {
		if (m_txt_header == null) {
			m_txt_header = (TextView) findViewById(R.id.txtHeader);
		}
		m_txt_header.setText(caption);
	}

	private void setSharedPrefs(String last_album, int image_position) {
		SharedPreferences.Editor prefs_editor = getSharedPreferences(IMAGE_PICKER_PREFS, 0).edit();
		prefs_editor.putString(LAST_ALBUM, last_album);
		prefs_editor.putInt(LAST_IMAGE_POS, image_position);
		// commit writes synchronously, so the values are stored before returnImage goes on to
		// finish.
		prefs_editor.commit();
	}

	/**
	 * Для указанной пары анимаций показывает следующий вью и применяет к нему
	 * анимации, а так же назначает переданный слушатель входящей анимации.
	 */
	private void showNext(int anim_in_res_id, int anim_out_res_id, Animation.AnimationListener listener) {

		// The in-animation is given the listener, so the callback fires once the incoming view is
		// fully shown.
		Animation anim_in = AnimationUtils.loadAnimation(this, anim_in_res_id);
		Animation anim_out = AnimationUtils.loadAnimation(this, anim_out_res_id);
		anim_in.setAnimationListener(listener);
		m_switcher.setInAnimation(anim_in);
		m_switcher.setOutAnimation(anim_out);
		// The switcher has two children, so showNext toggles between the album grid and the
		// thumbnails container.
		m_switcher.showNext();
	}

	private void unbindAlbums() {
		if (m_albums_view != null) {
			// The adapter is released before its views are reset, then the view list is emptied
			// and the grid detached; switchToAlbums attaches the adapter again.
			m_albums_adapter.releaseResources(false);

			for (View view : m_albums_adapter.getCreatedViews()) {
				m_manager.setImageDrawable(
					(ImageView) view.findViewById(R.id.albumFirstImage),
					CommonAdapter.NO_IMAGE
				);
			}
			m_albums_adapter.getCreatedViews().clear();
			m_albums_view.setAdapter(null);
		}
	}

	private void unbindImages() {
		if (m_images_view != null) {
			m_images_adapter.releaseResources();
			for (View v : m_images_adapter.getCreatedViews()) {
				// The image adapter's created views are ImageViews themselves, unlike album cells,
				// where the image is looked up by id.
				m_manager.setImageDrawable((ImageView) v, CommonAdapter.NO_IMAGE);
			}
			m_images_adapter.getCreatedViews().clear();
			m_images_view.setAdapter(null);
		}
	}

	@Override
	public void finish() {
		// Each adapter exists only once its mode has been shown, hence the null checks; m_manager
		// is always created in onCreate.
		if (m_albums_adapter != null) {
			m_albums_adapter.releaseResources(true);
		}
		if (m_images_adapter != null) {
			m_images_adapter.releaseResources();
		}
		m_manager.clearCache();
		super.finish();
	}

	public void hideContextMenu() {
		// The counter lets this skip the view-tree search when no menu is open. The loop repeats
		// because findViewById returns only the first match with that id.
		if (m_context_menus_count >= 1) {
			View context_menu = null;
			while ((context_menu = m_root_view.findViewById(R.id.viewContextMenu)) != null) {
				m_root_view.removeView(context_menu);
			}
			m_context_menus_count = 0;
		}
	}

	public boolean isCurrentView(View view) {
		// Compares by identity against the switcher's currently shown child.
		return m_switcher.getCurrentView() == view;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		//Пользователь сделал снимок камерой
		if (requestCode == ImagePicker.PICK_IMAGE_CAMERA) {
			// Only a successful camera request is handled; a cancelled shot leaves the picker open
			// on its current view.
			if (resultCode == RESULT_OK) {

				// The picked camera image is processed on a new thread, off the UI thread, and the
				// resulting file is returned as a file URI.
				new Thread() {
					@Override public void run() {
						Looper.prepare();
						ImagePicker.pickImageFromCamera(
							ImagePickerActivity.this, data, new OnPickImageListener.SimplePickImageListener() {
								public void onError(String message) {
									SystemOperations.d(message);
								}

								@Override public void onImagePicked(String filename, ImageOptions options) {
									returnImage(Uri.fromFile(new File(filename)));
								}
							}
						);
					}
				}.start();

			}
		}
	}

	@Override
	public void onBackPressed() {
		// On the album list, back keeps the platform behaviour; in image mode it returns to the
		// album list instead of leaving.
		if (this.isCurrentView(m_albums_view)) {
			super.onBackPressed();
		} else {
			switchToAlbums();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnBack: {
				if (this.isCurrentView(m_albums_view)) {
					// Back from the album list calls this class's finish, which releases the
					// adapters and the cache.
					finish();
				} else {
					switchToAlbums();
				}
			}
			break;

			case R.id.btnCancel:
				finish();
				break;

			// Buttons map to sizes 0, 1 and 2; setImagesThumbSize ignores a press on the size
			// already in use.
			case R.id.btnSmallThumbs:
				setImagesThumbSize(0);
				break;

			case R.id.btnMediumThumbs:
				setImagesThumbSize(1);
				break;

			case R.id.btnBigThumbs:
				setImagesThumbSize(2);
				break;

			case R.id.btnCamera:
				ImagePicker.startPickFromCamera(this, new OnPickImageListener.SimplePickImageListener());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Detaching the adapter, remeasuring and reattaching it makes the grid rebuild its cells
		// at the new column width for the new screen size.
		if (m_albums_adapter != null) {
			m_albums_view.setAdapter(null);
			m_albums_adapter.measureThumbSize();
			m_albums_view.setColumnWidth(m_albums_adapter.getThumbMaxWidth());
			m_albums_view.setAdapter(m_albums_adapter);
		}
		if (m_images_adapter != null) {
			m_images_view.setAdapter(null);
			m_images_adapter.measureThumbSize();
			m_images_view.setColumnWidth(m_images_adapter.getThumbMaxWidth());
			m_images_view.setAdapter(m_images_adapter);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The shorter side is used, so on a 1080x1920 screen the width is 1080 in either
		// orientation.
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);

		switch (Device.getType(this)) {
			// Only phablets resize the size-button group; other types keep the layout's width.
			case Device.PHABLET: {
				FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(
					width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
				);
				m_group_thumb_sizes.setLayoutParams(layout_params);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_picker);
		// Fonts are applied right after setContentView, so they reach every view in the inflated
		// hierarchy.
		setFonts();

		// Phones are locked to portrait.
		if (Device.getType(this) == Device.PHONE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// These steps run in order: the thumbnail folder and the saved preferences must be ready,
		// and m_manager created, before the album or image view is built.
		initThumbnailsFolder();

		loadSharedPrefs();

		m_root_view = (RelativeLayout) findViewById(R.id.groupMain);
		m_thumbnails_view = (ViewGroup) findViewById(R.id.viewAlbumThumbnails);
		m_group_thumb_sizes = (LinearLayout) findViewById(R.id.groupThumbSizes);

		m_switcher = (ViewSwitcher) findViewById(R.id.mainSwitcher);
		// The first view appears without animation when the activity opens.
		m_switcher.setAnimateFirstView(false);

		m_manager = new CacheManager(this);

		// The last album is reopened only if its path is still a folder; otherwise the album list
		// is shown.
		if ((m_selected_album_path != null) && (new File(m_selected_album_path).exists())) {
			GalleryAlbum album = GalleryScanner.createAlbum(m_selected_album_path, m_image_filter);
			if (album != null) {
				showAlbumImages(album);
			} else {
				switchToAlbums();
			}
			// This is stored even when createAlbum returned null.
			m_selected_album = album;
		} else {
			switchToAlbums();
		}

		// Listeners are attached last, once the starting mode has been set up.
		initOnClickListeners();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter_view, View view, int position, long id) {
		if (adapter_view == m_albums_view) {
			GalleryAlbum album = ((AlbumsAdapter) adapter_view.getAdapter()).getAlbum(position);

			// The path kept here is what returnImage saves as the last album.
			m_selected_album_path = album.getPath();
			m_selected_album = album;

			showAlbumImages(album);

			Toast.makeText(this, m_selected_album_path, Toast.LENGTH_SHORT).show();
		} else if (adapter_view == m_images_view) {
			// This only records the position for returnImage; a tap on an image returns it through
			// the adapter's gesture callbacks.
			m_selected_image_position = position;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** @param result : URI выбранного изображения, возвращаемый вызвавшей активити. */
	public void returnImage(Uri result) {
		// For example, album path P with position 5 is stored, and the next onCreate opens P
		// directly if it still exists.
		setSharedPrefs(m_selected_album_path, m_selected_image_position);

		// The chosen image travels as the intent's data URI with a result of RESULT_OK.
		Intent intent = new Intent("com.example.RESULT_ACTION", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void selectButton(int thumb_size) {
		// At most one button is selected; a size outside 0..2 leaves none selected.
		findViewById(R.id.btnSmallThumbs).setSelected(thumb_size == 0);
		findViewById(R.id.btnMediumThumbs).setSelected(thumb_size == 1);
		findViewById(R.id.btnBigThumbs).setSelected(thumb_size == 2);
	}

	public void setImagesThumbSize(int size) {
		if (m_thumb_size != size) {
			m_thumb_size = size;
			selectButton(size);
			hideContextMenu();

			// The first visible position is read before unbindImages detaches the adapter, so the
			// new layout can start from the same image.
			int first_position = m_images_view.getFirstVisiblePosition();
			unbindImages();
			m_images_adapter.setThumbSize(size);
			m_images_view.setColumnWidth(m_images_adapter.getThumbMaxWidth());

			int selection = first_position;

			// Size 2 shows the pager over the grid, opened at the first image that was visible.
			// Leaving size 2 returns to the pager's current page when the pager was showing, so
			// the grid resumes where preview stopped.
			if (m_thumb_size == 2) {
				switchOnPreviewMode(first_position);
			} else {
				ViewPager preview = (ViewPager) findViewById(R.id.pagerThumbsPreview);
				if (preview.getVisibility() == View.VISIBLE) {
					selection = preview.getCurrentItem();
				}
				preview.setVisibility(View.GONE);
				m_images_adapter.runThread();
				m_images_view.setAdapter(m_images_adapter);
				m_images_view.setSelection(selection);
			}
		}
	}

	public void showAlbumImages(GalleryAlbum album) {
		setHeader(album.getName());

		if (m_images_view == null) {
			m_images_view = (GridView) findViewById(R.id.gridviewImages);
			initImagesView(m_images_view, m_manager, album);
		} else {
			// The existing adapter is reused: it is detached, pointed at the new album and
			// attached again, and the album grid's loading thread is stopped.
			m_images_view.setAdapter(null);
			m_images_adapter.setAlbum(album);
			m_images_view.setAdapter(m_images_adapter);
			m_albums_adapter.stopThread();
		}

		switchToImages();
	}

	public void showContextMenu(View touched_view) {
		hideContextMenu();

		final int screen_width = getResources().getDisplayMetrics().widthPixels;
		Rect view_rect = new Rect();
		touched_view.getGlobalVisibleRect(view_rect);

		View context_menu = getLayoutInflater().inflate(R.layout.view_picker_context_menu, m_root_view, false);
		context_menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final int menu_width = context_menu.getMeasuredWidth();
		final int menu_height = context_menu.getMeasuredHeight();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(context_menu.getLayoutParams());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// The menu is centred on the cell and straddles its top edge. For example, a cell from 100
		// to 300 with a menu 160 wide gives left = 200 - 80 = 120; a cell top of 500 with a menu
		// 80 high gives top = 460.
		params.leftMargin = (view_rect.left + view_rect.right) / 2 - menu_width / 2;
		params.leftMargin = Math.max(0, params.leftMargin);
		params.topMargin = view_rect.top - menu_height / 2;
		// The menu is pulled back inside the right edge: with a screen 720 wide, left 650 and
		// width 160, the sum 810 is 90 too far, so left becomes 560.
		if (params.leftMargin + menu_width > screen_width) {
			params.leftMargin += (screen_width - (params.leftMargin + menu_width));
		}
		context_menu.setLayoutParams(params);

		m_root_view.addView(context_menu);

		// The count tells hideContextMenu that a menu is open.
		m_context_menus_count++;
	}

	public void switchOnPreviewMode(int position) {
		ViewPager preview = (ViewPager) findViewById(R.id.pagerThumbsPreview);
		preview.setVisibility(View.VISIBLE);

		PreviewWrapperAdapter adapter = new PreviewWrapperAdapter(this, m_images_adapter);
		preview.setAdapter(adapter);

		// Passing false jumps to the page without a scroll animation.
		preview.setCurrentItem(position, false);
	}

	public void switchToAlbums() {
		if (m_albums_view == null) {
			m_albums_view = (GridView) findViewById(R.id.gridviewAlbums);
			initAlbumsView(m_albums_view, m_manager);
		}

		if (!this.isCurrentView(m_albums_view)) {
			setHeader("Albums");
			hideContextMenu();
			// The adapter is attached again here because unbindAlbums detached it at the end of
			// the previous switch to images.
			m_albums_view.setAdapter(m_albums_adapter);

			showNext(R.anim.show_editor, R.anim.hide_main_menu, new BaseAnimationListener() {
				@Override public void onAnimationEnd(Animation animation) {
					// The image thumbnails are released only after the album grid has finished
					// animating in, so the outgoing grid still draws during the transition.
					unbindImages();
				}
			});
			// The camera button shows only on the album list; cancel and the size buttons show
			// only in image mode.
			findViewById(R.id.btnCamera).setVisibility(View.VISIBLE);
			findViewById(R.id.btnCancel).setVisibility(View.INVISIBLE);
			findViewById(R.id.groupThumbSizes).setVisibility(View.INVISIBLE);
		}
	}

	public void switchToImages() {
		if (!this.isCurrentView(m_thumbnails_view)) {

			// In preview size the pager opens at the first image of the album rather than at a
			// saved position.
			if (m_thumb_size == 2) {
				switchOnPreviewMode(0);
			} else {
				m_images_view.setAdapter(m_images_adapter);
			}

			showNext(R.anim.show_main_menu, R.anim.hide_editor, new BaseAnimationListener() {
				@Override public void onAnimationEnd(Animation animation) {
					// The album thumbnails are released once the image view has fully appeared.
					unbindAlbums();
				}
			});

			findViewById(R.id.btnCamera).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
			findViewById(R.id.groupThumbSizes).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Yields the group's children in index order. The child count is read once, when the iterator
	 * is created, and remove always throws.
	 */
	private Iterable<View> children(final ViewGroup group) {
		return new Iterable<View>() {

			@Override public Iterator<View> iterator() {
				return new Iterator<View>() {
					private int index = 0;
					final int count = group.getChildCount();

					public boolean hasNext() {
						return index < count;
					}

					public View next() {
						return group.getChildAt(index++);
					}

					public void remove() {
						throw new RuntimeException("Removing children does not allowed.");
					}
				};
			}
		};
	}
}
