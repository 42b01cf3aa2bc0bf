/*
 * Builds the export panel, where the user picks a file format, output size and JPEG quality and
 * then saves or shares the edited image. init reads the current image from the host activity,
 * fills three segmented controls and their summary labels, restores choices from shared
 * preferences when the "save settings" box is ticked, and adjusts the layout for multi-window and
 * right-to-left modes. Clicks on the segments update the m_exported_image_* fields.
 * onClickPageItem turns those fields into export options and hands them to the activity. hide
 * stores the current choices before the panel animates out.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.ExportImageOptions;
import com.sydetro.photoeditor.ExportPanelOptions;
import com.sydetro.photoeditor.ExportedImageOptions;
import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.enums.EExportOption;
import com.sydetro.photoeditor.enums.EIFileType;
import com.sydetro.photoeditor.enums.EIOptionsKey;
import com.sydetro.photoeditor.enums.ProgressType;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.CustomViews.AnimatedExpandableView;
import com.sydetro.touchretouch4.CustomViews.ResizeHeightAnimation;
import com.sydetro.touchretouch4.CustomViews.SegmentedControl;
import com.sydetro.touchretouch4.CustomViews.ViewPageController;
import com.sydetro.touchretouch4.R;
import com.sydetro.touchretouch.Size;

import java.util.Locale;

public class ExportPanel extends MenuPanel implements View.OnClickListener, ExportWithAdapter.OnClickPageItemListener
{
    /**
     * Length in milliseconds of every height animation on the settings area and the quality block.
     */
    private static final int DURATION = 400;

    /**
     * Height of the settings area when only its header shows; resizeExportSettings(View) compares
     * the live height to this value to decide whether to open or close.
     */
    protected int m_header_height;
    /**
     * Open height when PNG or TIFF is chosen: the header plus the shorter settings body, which has
     * no quality row.
     */
    protected int m_settings_collapsed_height;
    /**
     * Open height when JPEG is chosen: the header plus the full settings body, quality row
     * included.
     */
    protected int m_settings_height;

    private SegmentedControl m_formats;
    private SegmentedControl m_size;
    private SegmentedControl m_quality;

    protected View m_size_block;
    protected View m_format_block;
    protected View m_quality_block;
    private View m_settings_header;
    private View m_img_type;
    private View m_img_res;

    private LinearLayout m_size_container;
    private LinearLayout m_quality_container;

    private AnimatedExpandableView m_export_settings;

    private CheckBox m_check_box;
    private String[] m_image_size;
    private String[] m_resolutions;
    private String[] m_JPEG_quality;

    /**
     * Width, height, quality and format that onClickPageItem reads when an export starts; init
     * seeds them and the segment listeners keep them current.
     */
    protected int m_exported_image_width;
    protected int m_exported_image_height;
    protected int m_exported_image_quality;

    /**
     * Holds one of the FORMATS codes (401, 402 or 403), not a JPEG/PNG/TIFF index; init first
     * copies the current file's type into it.
     */
    protected int m_exported_image_format;
    public static final String PREF_SAVE_CURRENT_SETTINGS = "SaveCurrentSettings";
    public static final String PREF_IMG_SIZE_SETTINGS = "ImageSizeSettings";
    public static final String PREF_IMG_FORMAT_SETTINGS = "ImageFormatSettings";
    public static final String PREF_JPEG_QUALITY_SETTINGS = "JPEGQualitySettings";
    /**
     * Indices into FORMAT_NAMES and FORMATS, and the values stored under PREF_IMG_FORMAT_SETTINGS.
     */
    public static final int JPEG = 0;
    public static final int PNG = 1;
    public static final int TIFF = 2;
    public final static String [] FORMAT_NAMES = new String [] { "JPEG" , "PNG", "TIFF"};
    public final static int [] FORMATS = {401, 402, 403};
    /**
     * Segment indices of the quality control; setQuality maps them to 70, 95 and 100.
     */
    public final static int JPEG_QUALITY_Medium = 0;
    public final static int JPEG_QUALITY_HIGH = 1;
    public final static int JPEG_QUALITY_MAX = 2;


    /**
     * Size constants stored under PREF_IMG_SIZE_SETTINGS; they name a size label, not a segment
     * index, because the number of size segments changes with the image.
     */
    public final static int SMALL = 0;
    public final static int MEDIUM = 1;
    public final static int LARGE = 2;
    public final static int ORIGINAL = 3;
    private ViewPageController m_page_controller;
    /**
     * Static, so every panel instance in the process shares this flag and the message below;
     * setTriesLeft shows a toast only when the flag is false and the message is non-null.
     */
    private static boolean CHINA_IS_PAID_APP;

    private static String CHINA_MARKET_TRIAL;

    @Override
    protected boolean isInitInBackgroundEnabled()
    {
        return true;
    }

    public ExportPanel( UIMenu tool_menu)
    {
        super( tool_menu);
    }

    @Override
    protected int getLayoutId()
    {
        // Multi-window mode exists only from API 24 (N), so the version check must come first,
        // before isInMultiWindowMode is called.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) &&(m_context.isInMultiWindowMode()) )
        {
            return R.layout.view_export_panel_quick_mw;
        }
        else
        {
            return R.layout.view_export_panel_quick;
        }
    }

    @Override
    protected void init( Bundle savedInstanceState)
    {
        // The tool menu's context is cast to the editor activity, which provides the image data
        // and runs the save and send work.
        PhotoEditorActivity activity = (PhotoEditorActivity)m_tool_menu.getContext();
        ImageFileInfo inf = activity.getCurrentImageInfo();

        int offset = 1;
        m_exported_image_width = activity.getImageWidth() / offset;
        m_exported_image_height = activity.getImageHeight() / offset;
        m_exported_image_format = inf.getType();
        m_exported_image_quality = 95;

        // The adapter calls back onClickPageItem for each export target; the page controller draws
        // one dot per adapter page and follows swipes through onPageSelected.
        final ExportWithAdapter adapter = ExportPanelAdapters.getExportWithAdapter( activity, this);
        ViewPager view_pager = (ViewPager) findViewById(R.id.pagerExportWith);
        view_pager.setAdapter( adapter);

        view_pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int i)
            {
                m_page_controller.selectPage( i);
            }
        });

        m_page_controller = (ViewPageController)findViewById( R.id.pageController);
        m_page_controller.setDrawable( R.drawable.circle_export_selector);
        m_page_controller.setBubbleMargins(7);
        m_page_controller.setBubbleSize(10);
        m_page_controller.setPagesCount( adapter.getCount(), null);

        // With a single page there is nothing to swipe to, so the dots are hidden but still take
        // up their space.
        if ( adapter.getCount() == 1)
        {
            m_page_controller.setVisibility(View.INVISIBLE);
        }



        ExportPanelAdapters u = new ExportPanelAdapters();
        // The resolution strings are later parsed back into a Size by parseResolutionString, so
        // they must stay in a format that method can read.
        m_resolutions = ExportPanelAdapters.getResolutionList(m_exported_image_width, m_exported_image_height);

        m_image_size = new String[]{
                activity.getResources().getString(R.string.ios_small_5e1f0db),
                activity.getResources().getString(R.string.ios_medium_size_bf90546),
                activity.getResources().getString(R.string.ios_large_2af7965),
                activity.getResources().getString(R.string.ios_original_4dea152)
        };
        // keep the first three resolutions and the original one
        if (m_resolutions.length > 4)
        {
            // Example: six entries r0..r5 become r0, r1, r2, r5.
            String[] tmp = m_resolutions;
            m_resolutions = new String[4];
            for (int i = 0; i < m_resolutions.length - 1; i++)
            {
                m_resolutions[i] = tmp[i];
            }
            m_resolutions[3] = tmp[tmp.length - 1];
        }


        // The size labels are cut to match the number of resolutions, so segment i and resolution
        // entry length-1-i always refer to the same choice. With four resolutions the default four
        // labels stay.
        if (m_resolutions.length == 1)
        {
            m_image_size = new String[]{
                    activity.getResources().getString(R.string.ios_original_4dea152)
            };
        }
        else if (m_resolutions.length == 2)
        {
            m_image_size = new String[]{
                    activity.getResources().getString(R.string.ios_small_5e1f0db),
                    activity.getResources().getString(R.string.ios_original_4dea152)
            };
        }
        else if (m_resolutions.length == 3)
        {
            m_image_size = new String[]{
                    activity.getResources().getString(R.string.ios_small_5e1f0db),
                    activity.getResources().getString(R.string.ios_medium_size_bf90546),
                    activity.getResources().getString(R.string.ios_original_4dea152)
            };
        }



        String quality_separator = "-";


       // Each label is the quality name, a dash and the JPEG quality; for example, the high entry
       // reads "<high>-95". setQuality uses the same three numbers.
       m_JPEG_quality = new String[]{
               activity.getResources().getString(R.string.ios_medium_quality_1c3b2ad) + quality_separator + "70",
               activity.getResources().getString(R.string.ios_high_fd83dc7)+ quality_separator + "95",
               activity.getResources().getString(R.string.ios_max_d8b9b79) + quality_separator + "100"
       };

        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // For a Russian locale the max label keeps its name but loses the "-100" suffix.
        if (lang.equalsIgnoreCase("ru"))
        {
            m_JPEG_quality[2] = activity.getResources().getString(R.string.ios_max_d8b9b79) ;
        }

        m_size_container = (LinearLayout) findViewById( R.id.sizeContainer);
        // The container is filled in reverse, so child i shows m_resolutions[length-1-i], which
        // lines up with size segment i. Example with four entries: child 0 shows m_resolutions[3]
        // and child 3 shows m_resolutions[0].
        for (int i = 0; i < m_resolutions.length; i++)
        {
            m_size_container.addView(addTextView(m_resolutions[m_resolutions.length - 1 - i]), i);
        }

        String[] fake_quality_conteiner = { "2Mb", "5Mb", "7Mb"};

        // The quality row under the segments is filled with placeholder text and then hidden;
        // selectOptionsBarItem still marks its children.
        m_quality_container = (LinearLayout) findViewById( R.id.qualityContainer);
        for ( int i = 0; i < fake_quality_conteiner.length; i++)
        {
            m_quality_container.addView( addTextView( fake_quality_conteiner[i]));
        }
        m_quality_container.setVisibility(View.GONE);

        m_size_block = findViewById( R.id.sizeBlock);
        m_format_block = findViewById( R.id.formatBlock);
        m_quality_block = findViewById( R.id.qualityBlock);

        m_export_settings = (AnimatedExpandableView)findViewById( R.id.exportSettings);

        m_settings_header = findViewById( R.id.settingsHeader);
        // Tapping the header opens or closes the settings area through onClick and
        // resizeExportSettings(View).
        m_settings_header.setOnClickListener( this);

        m_img_type = findViewById( R.id.imgType);
        m_img_res = findViewById( R.id.imgRes);

        // The tick state is itself a preference, and it decides whether the restore branches below
        // read the saved choices or use defaults.
        m_check_box = (CheckBox)findViewById( R.id.saveSettings);
        m_check_box.setChecked(getBPreferences(PREF_SAVE_CURRENT_SETTINGS));
        m_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                setBPreferences(PREF_SAVE_CURRENT_SETTINGS, isChecked);
            }
        });

        // Dimensions are in pixels after getDimension; the cast drops the fraction.
        int menu_top_height_in_portrait = (int) activity.getResources().getDimension(R.dimen.export_panel_header_quick_height);

        m_header_height = menu_top_height_in_portrait;
        m_settings_height = (int) activity.getResources().getDimension(R.dimen.export_panel_settings_height);

        m_settings_height += menu_top_height_in_portrait;
        int menu_quality_collapsed_height = (int) activity.getResources().getDimension(R.dimen.export_panel_settings_height_collapse);
        m_settings_collapsed_height = menu_top_height_in_portrait + menu_quality_collapsed_height;

        // In multi-window mode the closed height comes from a different dimension, while the two
        // open heights keep the portrait header; the same API 24 guard as in getLayoutId applies.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (m_context.isInMultiWindowMode()))
        {
            m_header_height = (int) m_context.getResources().getDimension(R.dimen.menu_top_panel_height_quick);
        }

        m_formats = (SegmentedControl) findViewById(R.id.segmentedFormats);
        m_formats.initButtons(FORMAT_NAMES);
        m_formats.setOnSegmentedButtonClickListener(new SegmentedControl.OnSegmentedButtonClickListener() {
            @Override
            public void onSegmentedButtonClickListener(View v, int i) {
                // FORMATS is indexed by segment, so index 1 stores 402 (PNG) and index 2 stores
                // 403 (TIFF).
                m_exported_image_format = FORMATS[ i ];
                if (i >0)
                {
                    // PNG and TIFF take no quality setting, so the area shrinks to its collapsed
                    // height and the quality block animates to zero; the summary shows the format
                    // name.
                    resizeExportSettings(m_settings_collapsed_height, 0);
                    ((TextView)m_img_type).setText(FORMAT_NAMES[i]);
                } else {
                    // For JPEG the area grows to full height and the quality block grows to the
                    // size block's current height; the summary shows the selected quality label
                    // instead of "JPEG".
                    resizeExportSettings(m_settings_height, findViewById(R.id.sizeBlock).getHeight());
                    ((TextView)m_img_type).setText( m_JPEG_quality[m_quality.getSelected()]);
                }
            }
        });
        if ( m_check_box.isChecked() )
        {
            // The saved format index defaults to JPEG (0) when no value has been stored; the
            // quality block is collapsed at once, with no animation, for the other formats.
            int format_selected = getIPreferences(PREF_IMG_FORMAT_SETTINGS, JPEG);
            m_exported_image_format = FORMATS[format_selected];
            m_formats.setSelected(format_selected);
            if (format_selected != JPEG)
            {
                resizeQualityBlock(0, 0);
                ((TextView)m_img_type).setText(FORMAT_NAMES[format_selected]);
            } else {
                ((TextView)m_img_type).setText( m_JPEG_quality[getIPreferences(PREF_JPEG_QUALITY_SETTINGS, JPEG_QUALITY_HIGH)]);
            }
        } else {
            // With no saved settings, the segment follows the current file's type code, and
            // anything other than 402 or 403 falls back to JPEG with the high-quality label.
            if ( m_exported_image_format == 403)
            {
                m_formats.setSelected(TIFF);
                resizeQualityBlock(0, DURATION);
                ((TextView)m_img_type).setText( FORMAT_NAMES[TIFF]);
            }
            else if ( m_exported_image_format == 402)
            {
                m_formats.setSelected(PNG);
                resizeQualityBlock(0, DURATION);
                ((TextView)m_img_type).setText( FORMAT_NAMES[PNG]);
            }
            else
            {
                m_formats.setSelected(JPEG);
                ((TextView)m_img_type).setText( m_JPEG_quality[JPEG_QUALITY_HIGH]);
            }
        }

        m_size = (SegmentedControl) findViewById(R.id.segmentedSize);
        m_size.initButtons(m_image_size);
        m_size.setOnSegmentedButtonClickListener(new SegmentedControl.OnSegmentedButtonClickListener()
        {
            @Override
            public void onSegmentedButtonClickListener(View v, int i)
            {
                // Marks the matching resolution text, then parses that same reversed entry into
                // the exported width and height.
                selectOptionsBarItem(m_size_container, i);
                ((TextView)m_img_res).setText( m_resolutions[m_resolutions.length - 1 - i]);
                Size resolution = ExportPanelAdapters.parseResolutionString(m_resolutions[m_resolutions.length - 1 - i]);

                m_exported_image_width = resolution.width;
                m_exported_image_height = resolution.height;

            }
        });
        if ( m_check_box.isChecked() )
        {
            // The saved value is a size constant, and selectSize turns it into a segment index for
            // the current label set. Example: a saved LARGE with the three labels small, medium
            // and original matches nothing and becomes index 0.
            int size_selected = getIPreferences(PREF_IMG_SIZE_SETTINGS, ORIGINAL);
            m_size.setSelected(selectSize(size_selected));
            selectOptionsBarItem(m_size_container, selectSize(size_selected));
            ((TextView)m_img_res).setText( m_resolutions[m_resolutions.length - 1 - selectSize(size_selected)] );
            Size resolution = ExportPanelAdapters.parseResolutionString(m_resolutions[m_resolutions.length - 1 - selectSize(size_selected)]);
            m_exported_image_width = resolution.width;
            m_exported_image_height = resolution.height;
        } else {

            // The default picks the last segment, which maps to m_resolutions[0]. Width and height
            // are left at the full image size set at the top of init.
            m_size.setSelected( m_image_size.length - 1);
            selectOptionsBarItem(m_size_container, m_image_size.length - 1);
            ((TextView)m_img_res).setText(m_resolutions[0]);
        }

        m_quality = (SegmentedControl) findViewById(R.id.segmentedQuality);
        m_quality.initButtons( m_JPEG_quality);
        m_quality.setOnSegmentedButtonClickListener(new SegmentedControl.OnSegmentedButtonClickListener() {
            @Override
            public void onSegmentedButtonClickListener(View v, int i) {
                selectOptionsBarItem(m_quality_container, i);
                ((TextView)m_img_type).setText( m_JPEG_quality[i]);
                setQuality(i);
            }
        });
        if ( m_check_box.isChecked() )
        {
            // Unlike size, the quality preference holds the segment index directly, defaulting to
            // the high entry (95).
            int quality_selected = getIPreferences(PREF_JPEG_QUALITY_SETTINGS, JPEG_QUALITY_HIGH);
            m_quality.setSelected( quality_selected);
            selectOptionsBarItem(m_quality_container, quality_selected);
            setQuality(quality_selected);
        } else {
            m_quality.setSelected( JPEG_QUALITY_HIGH);
            selectOptionsBarItem(m_quality_container, JPEG_QUALITY_HIGH);
            setQuality(JPEG_QUALITY_HIGH);
        }
        setOnClickListener( R.id.btnCancel, this);
        setOnClickListener( R.id.exportTouchPanel, this);
        setOnClickListener( R.id.exportSettingsContainer, this);

        // on narrow screens in multi-window mode the settings block is hidden
        DisplayMetrics metrics = m_context.getDisplayMetrics();
        // Smallest width in dp: for example, 1000 by 2200 pixels at density 2.75 gives 1000 / 2.75
        // = 363 dp, which is below 380.
        int smallestWidth = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
        if ((smallestWidth < 380) && (Device.getRealType(m_context) != Device.TABLET) && (Device.isInMultiWindowMode(m_context)))
        {
            // Bottom margins of the dots' parent and the summary label's parent are cleared,
            // because the settings block below them is removed.
            View pageControllerParent = (View)m_page_controller.getParent();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)pageControllerParent.getLayoutParams();
            params.bottomMargin = 0;
            pageControllerParent = (View)m_img_type.getParent();
            params = (FrameLayout.LayoutParams)pageControllerParent.getLayoutParams();
            params.bottomMargin = 0;
            m_export_settings.setVisibility(View.GONE);
        }

        if ( Device.isInRightToLeftMode(m_context))
        {
            // In right-to-left mode the checkbox image moves from the start to the right side,
            // with a 22 dp gap converted to pixels.
            m_check_box.setButtonDrawable( null);
            m_check_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_quick, 0);
            int dpAsPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, m_context.getResources().getDisplayMetrics());
            m_check_box.setCompoundDrawablePadding( dpAsPixels);
            if ((Device.getRealType(m_context) == Device.TABLET) && (!Device.isInMultiWindowMode(m_context)))
            {
                // On a tablet that is not in multi-window mode, each settings row swaps its first
                // two children; the header's title is moved to the right and the summary to the
                // left, and the title's left padding becomes right padding.
                swapTwoChildViews( (LinearLayout)m_size_block);
                swapTwoChildViews( (LinearLayout)m_format_block);
                swapTwoChildViews( (LinearLayout)m_quality_block);
                ViewGroup tv_holder = (ViewGroup)findViewById(R.id.settingsHeaderBody);
                View settings_title = tv_holder.getChildAt(0);
                View settings_summary = tv_holder.getChildAt(1);
                FrameLayout.LayoutParams settings_title_params = (FrameLayout.LayoutParams) settings_title.getLayoutParams();
                FrameLayout.LayoutParams settings_summary_params = (FrameLayout.LayoutParams) settings_summary.getLayoutParams();
                settings_title.setPadding( 0, 0, settings_title.getPaddingLeft(), 0);


                settings_title_params.gravity = Gravity.RIGHT| Gravity.CENTER_VERTICAL;
                settings_title.setLayoutParams( settings_title_params);

                settings_summary_params.setMargins( settings_summary_params.rightMargin,0,0,0);
                settings_summary_params.gravity = Gravity.LEFT| Gravity.CENTER_VERTICAL;
                settings_summary.setLayoutParams( settings_summary_params);

            }
            // Off tablets, or in multi-window mode, the left-pointing arrow replaces the
            // right-pointing one.
            if ((Device.getRealType(m_context) != Device.TABLET) || (Device.isInMultiWindowMode(m_context)))
            {
                findViewById(R.id.arrowRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.arrowLeft).setVisibility(View.VISIBLE);
            }
            if ((Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT) && (Device.isInMultiWindowMode(m_context)))
            {
                m_check_box.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }
        // The trial message, if one is set, is shown each time the panel is built.
        setTriesLeft();
    }

    @Override
    protected void onInitComplete( boolean was_attached) {
        super.onInitComplete( was_attached);
        // Non-Cyrillic text uses one display font in lowercase; Cyrillic uses Roboto Regular in
        // uppercase. The segment controls, rows and summaries always get Roboto Light.
        if ( !Fonts.isCyrillic())
        {
            Fonts.applyFontToViewsWithIds(findViewById(R.id.exportPanel),
                    new int[]{R.id.btnCancel, R.id.title, R.id.saveSettings},
                    Fonts.get(getContext(), "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);
        }
        else
        {
            Fonts.applyFontToViewsWithIds(findViewById(R.id.exportPanel),
                    new int[]{R.id.btnCancel, R.id.title, R.id.saveSettings},
                    Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);
        }
        Fonts.applyFontToViewHierarchy(m_formats, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_size, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_quality, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_size_container, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_quality_container, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_img_type, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_img_res, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));

    }

    @Override
    public void onClick(View v)
    {
        switch( v.getId())
        {
            case R.id.btnCancel:
                hide();
                break;
            // Opens or closes the settings area and marks the header as selected while it is open.
            case R.id.settingsHeader:
                resizeExportSettings( v);
                break;
            // The touch panel shows only while settings are open, so tapping it fades it out and
            // toggles the area closed through the header.
            case R.id.exportTouchPanel:
                hideView( v, getAnimation(R.anim.fade_out, 200));
                resizeExportSettings( m_settings_header);
                break;
        }
    }

    @Override
    public void onClickPageItem(View v, Intent intent)
    {
        // The progress indicator is shown before the export is handed to the activity.
        PhotoEditorActivity activity = (PhotoEditorActivity)m_tool_menu.getContext();

        activity.showProgress(ProgressType.Processing);
        int width = m_exported_image_width;
        int height = m_exported_image_height;
        int format =  m_exported_image_format ;
        int quality =  m_exported_image_quality ;

        ExportImageOptions options = new ExportImageOptions();
        options.setInt(EIOptionsKey.KImageWidth, width);
        options.setInt(EIOptionsKey.KImageHeight, height);
        options.setInt(EIOptionsKey.KJPEGQuality, quality);
        // The stored format code picks the file type: 402 gives PNG, 403 gives TIFF, and any other
        // value gives JPEG. Quality is sent for every format.
        options.setFileType(EIOptionsKey.KImageFormat, format == FORMATS[PNG] ? EIFileType.KFileTypePNG : format == FORMATS[TIFF] ? EIFileType.KFileTypeTIFF : EIFileType.KFileTypeJPEG);

        // The two save buttons choose copy or replace; any other page item counts as a share
        // target and passes its intent to sendImage.
        if ( v.getId() == R.id.btnSaveToGallery )
        {
            activity.saveImage(new ExportPanelOptions(options, null, EExportOption.KSaveAsCopy));
        }
        else if ( v.getId() == R.id.btnReplaceOriginal)
        {
            activity.saveImage(new ExportPanelOptions(options, null, EExportOption.KModifyOriginal));
        }
        else
        {
            activity.sendImage(intent, new ExportPanelOptions(options, null, EExportOption.KOpenIn));
        }
    }

    private TextView addTextView( String text)
    {
        Context context = getContext();
        TextView text_view = new TextView( context);
        // A width of 0 with weight 1 shares the row equally among all text views.
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layout_params.gravity = Gravity.CENTER;
        text_view.setLayoutParams( layout_params);
        text_view.setText( R.string.ios_settings_d741053);
        text_view.setTextSize(11);
        text_view.setTypeface(Fonts.get(context, "fonts/Roboto-Light.ttf"));
        // The colour state list reacts to the selected state, which selectOptionsBarItem sets.
        text_view.setTextColor( context.getResources().getColorStateList(R.color.export_text_color_selected_only));
        text_view.setText(text);
        text_view.setGravity(Gravity.CENTER);
        return text_view;
    }

    private void selectOptionsBarItem( ViewGroup container, int selected_index)
    {
        // Exactly one child is selected; an index outside the range clears them all.
        for ( int i = 0; i < container.getChildCount(); i++)
        {
            container.getChildAt(i).setSelected((i == selected_index));
        }
    }

    private int getIPreferences( String key, int default_settings)
    {
        Context context = getContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( context);
        // These helpers use the app's default shared preferences; the setters use commit, which
        // writes synchronously before returning.
        return settings.getInt( key, default_settings);
    }
    private void setIPreferences( String key, int value)
    {
        Context context = getContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt( key, value).commit();
    }
    private boolean getBPreferences( String key)
    {
        Context context = getContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( context);
        return settings.getBoolean(key, false);
    }
    private void setBPreferences( String key, boolean value)
    {
        Context context = getContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean( key, value).commit();
    }

    private int sizeToInt( String value)
    {
        // Maps a size label back to its constant by comparing with the localized strings; any
        // label that is not large, medium or small, the original label included, maps to ORIGINAL.
        return  ( value.equals(getContext().getResources().getString(R.string.ios_large_2af7965)))
                ? LARGE
                : ( value.equals(getContext().getResources().getString(R.string.ios_medium_size_bf90546)))
                ? MEDIUM
                : ( value.equals(getContext().getResources().getString(R.string.ios_small_5e1f0db)))
                ? SMALL
                : ORIGINAL;
    }

    private int selectSize(int value)
    {
        // Each branch searches the current size labels for the localized label of the given
        // constant and returns its segment index. If the label is missing, or the value is
        // unknown, the result is 0.
        if(value == ORIGINAL)
        {
            for (int i = 0; i < m_image_size.length; i++)
            {
                if ((m_image_size[i]).equals(getContext().getResources().getString(R.string.ios_original_4dea152)))
                {
                    return i;
                }
            }
        }
        if(value == LARGE)
        {
            for (int i = 0; i < m_image_size.length; i++)
            {
                if ((m_image_size[i]).equals(getContext().getResources().getString(R.string.ios_large_2af7965)))
                {
                    return i;
                }
            }
        }
        if(value == MEDIUM)
        {
            for (int i = 0; i < m_image_size.length; i++)
            {
                if((m_image_size[i]).equals(getContext().getResources().getString(R.string.ios_medium_size_bf90546)))
                {
                    return i;
                }
            }
        }
        if(value == SMALL)
        {
            for (int i = 0; i < m_image_size.length; i++)
            {
                if((m_image_size[i]).equals(getContext().getResources().getString(R.string.ios_small_5e1f0db)))
                {
                    return i;
                }
            }
        }

        return 0;
    }

    protected void resizeExportSettings( View v)
    {
        // A height equal to m_header_height means the area is closed, so it opens: to the
        // collapsed height for PNG or TIFF, or the full height for JPEG. Any other height,
        // including one still animating, closes it.
        if( m_export_settings.getHeight() == m_header_height)
        {
            View export_touch_panel = findViewById( R.id.exportTouchPanel);
            showView( export_touch_panel,  getAnimation( R.anim.fade_in, 200));
            m_export_settings.resizeTo(m_formats.getSelected() != JPEG ? m_settings_collapsed_height : m_settings_height, DURATION);
            v.setSelected( true);
        }
        else
        {
            View export_touch_panel = findViewById( R.id.exportTouchPanel);
            hideView( export_touch_panel, getAnimation( R.anim.fade_out, 200));
            m_export_settings.resizeTo(m_header_height, DURATION);
            v.setSelected( false);
        }
    }
    private void resizeExportSettings( int size_blockSize, int quality_blockSize)
    {
        // The area and the quality block animate over the same DURATION, so they change together.
        m_export_settings.resizeTo( size_blockSize, DURATION);
        resizeQualityBlock( quality_blockSize, DURATION);
    }
    protected void resizeQualityBlock( int to_height, int duration)
    {
        // Before growing, the layout height is set to 1 pixel; the animation still starts from the
        // block's measured height.
        if ( to_height > 0 )
        {
            m_quality_block.getLayoutParams().height = 1;
        }
        ResizeHeightAnimation animation = new ResizeHeightAnimation( m_quality_block, m_quality_block.getMeasuredHeight(), to_height);
        animation.setDuration( duration);
        m_quality_block.startAnimation( animation);
    }

    @Override
    public void show()
    {
        // The panel slides from the right, or from the left in right-to-left mode; hide mirrors
        // this.
        if ( !Device.isInRightToLeftMode(m_context))
        {
            show(R.anim.show_right);
        }
        else  {
            show(R.anim.show_left);
        }
    }

    @Override
    public void hide()
    {
        // Settings are saved before the hide animation starts, and only if the box is ticked.
        saveExportSettings();
        if ( !Device.isInRightToLeftMode(m_context))
        {
            hide(R.anim.hide_right, null);
        }
        else
        {
            hide(R.anim.hide_left, null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The super call runs on API 24 and above, and on tablets below it; phones below API 24
        // ignore configuration changes here.
        if ((Device.getType(m_context) == Device.TABLET) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N))
        {
            super.onConfigurationChanged(newConfig);
        }
        else
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            super.onConfigurationChanged(newConfig);
        }
    }


    protected void saveExportSettings()
    {
        if ( m_check_box.isChecked() )
        {
            // Stores the format index, the size constant of the selected label, and the raw
            // quality segment index. These match what init reads back.
            setIPreferences(PREF_IMG_FORMAT_SETTINGS, formatToInt( FORMAT_NAMES[m_formats.getSelected()]));
            setIPreferences(PREF_IMG_SIZE_SETTINGS, sizeToInt(m_image_size[m_size.getSelected()]));
            setIPreferences(PREF_JPEG_QUALITY_SETTINGS, m_quality.getSelected());
        }
    }

    private int formatToInt(String format)
    {
        return format == "PNG" ? PNG : format == "TIFF" ? TIFF : JPEG;
    }

    protected void swapTwoChildViews( ViewGroup child)
    {
        // Assumes the group has at least two children; any children after the second are dropped
        // by removeAllViews and not re-added.
        View ch1 = child.getChildAt( 0);
        View ch2 = child.getChildAt( 1);
        child.removeAllViews();
        child.addView( ch2);
        child.addView( ch1);

    }

    private void setQuality( int q_index)
    {
        // Updates the export field and the activity's image quality together; an index other than
        // 0, 1 or 2 changes neither.
        switch( q_index)
        {
            case JPEG_QUALITY_MAX: m_exported_image_quality =  100; m_tool_menu.getContext().setImageQuality(100);  break;
            case JPEG_QUALITY_HIGH:m_exported_image_quality =  95; m_tool_menu.getContext().setImageQuality(95);  break;
            case JPEG_QUALITY_Medium:m_exported_image_quality =  70; m_tool_menu.getContext().setImageQuality(70);  break;
        }
    }
    /**
     * After a save the tries-left message shows again, where opening the panel shows it.
     */
    public void notifyImageSaved(ExportedImageOptions options)
    {
        setTriesLeft();
    }

    /**
     * Only a set message is shown: builds that set none have no trial.
     */
    private void setTriesLeft()
    {
        if(!CHINA_IS_PAID_APP && CHINA_MARKET_TRIAL != null)
        {
            m_context.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // The toast sits below the top menu at 1.5 times its height, or 2.1 times when
                    // getRealType returns 2. It is posted with runOnUiThread so it can be shown
                    // from any thread.
                    float top_menu_height = (m_context.getResources().getDimension(R.dimen.menu_top_panel_height_quick)) * (Device.getRealType(m_context) != 2 ? 1.5f : 2.1f) ;
                    Toast tries_left = Toast.makeText(getContext(), CHINA_MARKET_TRIAL , Toast.LENGTH_LONG);
                    tries_left.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, (int) top_menu_height);
                    tries_left.show();
                }
            });
        }
    }
    /**
     * Static setters change the state for every panel, including one that is already open; a null
     * message turns the toast off.
     */
    public static void setTriesLeftMessage(String tries_left)
    {
        CHINA_MARKET_TRIAL = tries_left;
    }
    public static String getTriesLeftMessage()
    {
        return CHINA_MARKET_TRIAL;
    }

    public static void setPaidStatus( boolean is_paid)
    {
        CHINA_IS_PAID_APP = is_paid;
    }
}
