/*
 * Builds and drives the export panel, where the user picks a destination page, an output format,
 * an output size and a JPEG quality before saving or sending the current image. init reads the
 * image's width, height and type from the hosting PhotoEditorActivity, then wires segmented
 * controls whose listeners update m_exported_image_width, m_exported_image_height and
 * m_exported_image_format. onClickPageItem passes those three fields to the activity's save or
 * send calls. When the "save settings" checkbox is on, init restores earlier choices from default
 * SharedPreferences and hide() writes them back. The settings area animates between header-only,
 * collapsed (non-JPEG, no quality row) and full heights.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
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

import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.CustomViews.AnimatedExpandableView;
import com.sydetro.touchretouch4.CustomViews.ResizeHeightAnimation;
import com.sydetro.touchretouch4.CustomViews.SegmentedControl;
import com.sydetro.touchretouch4.CustomViews.ViewPageController;
import com.sydetro.touchretouch4.R;
import com.sydetro.touchretouch4.Size;
import com.sydetro.touchretouch4.TR4Dialog;

import java.util.Locale;

public class ExportPanel extends MenuPanel implements View.OnClickListener, ExportWithAdapter.OnClickPageItemListener
{
    /**
     * Animation length passed to every settings resize and quality-block resize started from a
     * click.
     */
    private static final int DURATION = 400;

    public static final String PREF_JPEG_QUALITY_SETTINGS = "JPEGQualitySettings";
    public static final String PREF_IMG_SIZE_SETTINGS = "ImageSizeSettings";
    public static final String PREF_IMG_FORMAT_SETTINGS = "ImageFormatSettings";
    public static final String PREF_SAVE_CURRENT_SETTINGS = "SaveCurrentSettings";

    /**
     * Quality constants are positions in m_JPEG_quality and in the m_quality segments: 0 is the
     * "-70" label, 1 the "-95" label and 2 the "-100" label.
     */
    public static final int JPEG_QUALITY_HIGH = 1;

    public static final int JPEG_QUALITY_MAX = 2;

    /**
     * Size constants are what gets stored under PREF_IMG_SIZE_SETTINGS; selectSize turns them back
     * into a segment position, because the number of size segments depends on the image.
     */
    public static final int LARGE = 2;
    public static final int MEDIUM = 1;
    public static final int SMALL = 0;
    public static final int ORIGINAL = 3;

    public static final int JPEG_QUALITY_Medium = 0;

    /**
     * Format constants index both FORMAT_NAMES and FORMATS and are the values stored under
     * PREF_IMG_FORMAT_SETTINGS.
     */
    public static final int JPEG = 0;
    public static final int PNG = 1;
    public static final int TIFF = 2;

    public static final String[] FORMAT_NAMES = {"JPEG", "PNG", "TIFF"};
    /**
     * Format codes kept in m_exported_image_format; init compares the image's own type against 402
     * and 403 to preselect PNG or TIFF.
     */
    public static final int[] FORMATS = {401, 402, 403};

    protected View m_format_block;
    protected View m_size_block;
    protected View m_quality_block;
    /**
     * Both settings heights include m_header_height as it was before any multi-window override;
     * the collapsed one is used when a non-JPEG format hides the quality row.
     */
    protected int m_settings_height;
    protected int m_settings_collapsed_height;
    private LinearLayout m_size_container;
    private LinearLayout m_quality_container;
    private ViewPageController m_page_controller;
    private AnimatedExpandableView m_export_settings;
    private View m_settings_header;
    private SegmentedControl m_formats;
    private SegmentedControl m_size;
    private SegmentedControl m_quality;
    private View m_img_type;
    private View m_img_res;
    private CheckBox m_check_box;
    /**
     * Resolution strings shown under the size control; segment i reads entry length-1-i, so the
     * last size segment maps to entry 0.
     */
    private String[] m_resolutions;
    private String[] m_image_size;
    private String[] m_JPEG_quality;
    protected int m_header_height;

    /**
     * Export target dimensions; they start at the image's own size and change only when a size
     * segment is chosen or restored.
     */
    protected int m_exported_image_width;
    protected int m_exported_image_height;
    protected int m_exported_image_format;

    public ExportPanel(UIMenu tool_menu)
    {
        super(tool_menu);
    }

    /**
     * Creates a label with weight 1 and zero width, so all labels in a container share its width
     * equally; the placeholder text is replaced by the given text before returning.
     */
    private TextView addTextView(String text)
    {
        Context context = getContext();
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp);

        textView.setText(R.string.ios_settings_d741053);
        textView.setTextSize(11);

        textView.setTypeface(Fonts.get(context, "fonts/Roboto-Light.ttf"));
        textView.setTextColor(context.getResources().
            getColorStateList(R.color.export_text_color_selected_only));

        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Matches by reference, which holds for the FORMAT_NAMES entries that saveExportSettings
     * passes because those are the same interned literals; any other string yields JPEG.
     */
    private int formatToInt(String format)
    {
        if(format == "PNG")
            return PNG;
        if(format == "TIFF")
            return TIFF;
        return JPEG;
    }

    /**
     * Unset keys read as false, so the save-settings checkbox starts unchecked on first use.
     */
    private boolean getBPreferences(String key)
    {
        SharedPreferences pref =
            PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean value = pref.getBoolean(key, false);
        return value;
    }

    private int getIPreferences(String key, int value)
    {
        SharedPreferences pref =
            PreferenceManager.getDefaultSharedPreferences(getContext());
        return pref.getInt(key, value);
    }

    /**
     * Resizes the whole settings area and the quality row together, both over DURATION.
     */
    private void resizeExportSettings(int height, int quality_height)
    {
        m_export_settings.resizeTo(height, DURATION);
        resizeQualityBlock(quality_height,DURATION);
    }

    /**
     * Leaves exactly one child selected; an index outside the child range leaves none selected.
     */
    private void selectOptionsBarItem(ViewGroup container, int index)
    {
        for(int i = 0; i < container.getChildCount(); ++i)
        {
            View child = container.getChildAt(i);
            child.setSelected(i == index);
        }
    }

    /**
     * Looks up the label for the stored size constant in m_image_size and returns its position; if
     * that label is not offered, the result is 0. Example: with three labels (small, medium,
     * original), LARGE finds nothing and yields 0, while ORIGINAL yields 2.
     */
    private int selectSize(int value)
    {
        if(value == LARGE)
        {
            for(int i = 0; i < m_image_size.length; i++)
            {
                if(getContext().getResources().
                    getString(R.string.ios_large_2af7965).equals(m_image_size[i]))
                {
                    return i;
                }
            }
        }
        if(value == MEDIUM)
        {
            for(int i = 0; i < m_image_size.length; i++)
            {
                if(getContext().getResources().
                    getString(R.string.ios_medium_size_bf90546).equals(m_image_size[i]))
                {
                    return i;
                }
            }
        }
        if(value == SMALL)
        {
            for(int i = 0; i < m_image_size.length; i++)
            {
                if(getContext().getResources().
                    getString(R.string.ios_small_5e1f0db).equals(m_image_size[i]))
                {
                    return i;
                }
            }
        }
        if(value == ORIGINAL)
        {
            for(int i = 0; i < m_image_size.length; i++)
            {
                if(getContext().getResources().
                    getString(R.string.ios_original_4dea152).equals(m_image_size[i]))
                {
                    return i;
                }
            }
        }
        return 0;
    }

    private void setBPreferences(String key, boolean value)
    {
        SharedPreferences pref =
            PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor edit = pref.edit();
        // commit() writes synchronously, so the value is on disk before the next read.
        edit.putBoolean(key, value).commit();
    }

    private void setIPreferences(String key, int value)
    {
        SharedPreferences pref =
            PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value).commit();
    }

    /**
     * Inverse of selectSize's label lookup; any label that is not large, medium or small,
     * including the original label, maps to ORIGINAL.
     */
    private int sizeToInt(String size)
    {
        if(getContext().getResources().getString(R.string.ios_large_2af7965).equals(size))
            return LARGE;
        if(getContext().getResources().getString(R.string.ios_medium_size_bf90546).equals(size))
            return MEDIUM;
        if(getContext().getResources().getString(R.string.ios_small_5e1f0db).equals(size))
            return SMALL;

        return ORIGINAL;
    }

    @Override
    protected int getLayoutId()
    {
       // Multi-window mode exists only from API 24, so the check is guarded by the version test.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && m_context.isInMultiWindowMode())
       {
            return R.layout.view_export_panel_quick_mw;
       }

        return R.layout.view_export_panel_quick;
    }

    @Override
    public void hide()
    {
        // Settings are persisted before the panel animates out, so both Cancel and any other hide
        // path store the current choices.
        saveExportSettings();
        if(!Device.isInRightToLeftMode(m_context))
            hide(R.anim.hide_right, null);
        else
            hide(R.anim.hide_left, null);
    }

    @Override
    protected void init(Bundle state)
    {
        // The panel's menu context must be a PhotoEditorActivity; the image size and type come
        // from it.
        final PhotoEditorActivity context = (PhotoEditorActivity) m_tool_menu.getContext();
        final ImageFileInfo cur_img_info = context.getCurrentImageInfo();
        final int width = context.getImageWidth();
        final int height = context.getImageHeight();

        m_exported_image_width = width;
        m_exported_image_height = height;
        // The image's own type code becomes the default export format until a format is chosen or
        // restored.
        m_exported_image_format = cur_img_info.getType();

        ExportWithAdapter pagerAdapter = ExportPanelAdapters.getExportWithAdapter(context, this);
        final ViewPager pager = (ViewPager) findViewById(R.id.pagerExportWith);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Keeps the page dots in step with swipes on the destination pager.
                m_page_controller.selectPage(position);
            }
        });

        m_page_controller = (ViewPageController) findViewById(R.id.pageController);
        m_page_controller.setDrawable(R.drawable.circle_export_selector);
        m_page_controller.setBubbleMargins(7);
        m_page_controller.setBubbleSize(10);
        m_page_controller.setPagesCount(pagerAdapter.getCount(), null);
        // With a single page, the dots stay in the layout but are made invisible.
        if(pagerAdapter.getCount() == 1)
            m_page_controller.setVisibility(View.INVISIBLE);

        new ExportPanelAdapters();
        m_resolutions = ExportPanelAdapters.getResolutionList(m_exported_image_width,
                                                              m_exported_image_height);
        m_image_size = new String[4];
        m_image_size[0] = context.getResources().getString(R.string.ios_small_5e1f0db);
        m_image_size[1] = context.getResources().getString(R.string.ios_medium_size_bf90546);
        m_image_size[2] = context.getResources().getString(R.string.ios_large_2af7965);
        m_image_size[3] = context.getResources().getString(R.string.ios_original_4dea152);

        // keep the three smallest resolutions plus the original one
        if(m_resolutions.length > 4)
        {
            // Keeps entries 0, 1 and 2 plus the last entry. Example: six resolutions become
            // entries 0, 1, 2 and 5.
            String[] resolutions = m_resolutions;
            m_resolutions = new String[4];
            for(int i = 0; i < m_resolutions.length - 1; i++)
            {
                m_resolutions[i] = resolutions[i];
            }
            m_resolutions[3] = resolutions[resolutions.length - 1];
        }

        // Shrinks the size labels to match the resolution count, so every size segment has a
        // resolution at index length-1-i; with four resolutions the four default labels stay.
        if(m_resolutions.length == 1)
            m_image_size =
                new String[]{context.getResources().getString(R.string.ios_original_4dea152)};

        if(m_resolutions.length == 2)
            m_image_size = new String[]{context.getResources().getString(R.string.ios_small_5e1f0db),
                                        context.getResources().
                                            getString(R.string
                                                          .ios_original_4dea152)};
        if(m_resolutions.length == 3)
        {
            m_image_size = new String[]{context.getResources().getString(R.string.ios_small_5e1f0db),
                                        context.getResources().getString(R.string
                                                                             .ios_medium_size_bf90546),
                                        context.getResources().
                                            getString(R.string
                                                          .ios_original_4dea152)};
        }

        m_JPEG_quality = new String[3];
        m_JPEG_quality[0] = context.getResources().getString(R.string.ios_medium_quality_1c3b2ad) +
                            "-70";
        m_JPEG_quality[1] = context.getResources().getString(R.string.ios_high_fd83dc7) + "-95";
        m_JPEG_quality[2] = context.getResources().getString(R.string.ios_max_d8b9b79) + "-100";
        // For Russian, the max label is shown without its "-100" suffix.
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("ru"))
            m_JPEG_quality[2] = context.getResources().getString(R.string.ios_max_d8b9b79);

        m_size_container = (LinearLayout) findViewById(R.id.sizeContainer);
        for(int i = 0; i < m_resolutions.length; ++i)
        {
            // Added in reverse, so container child i shows the same resolution as size segment i.
            m_size_container.addView(addTextView(m_resolutions[m_resolutions.length - 1 - i]), i);
        }

        String[] dimentions = {"2Mb", "5Mb", "7Mb"};

        m_quality_container = (LinearLayout) findViewById(R.id.qualityContainer);
        for(int i = 0; i < dimentions.length; ++i)
        {
            m_quality_container.addView(addTextView(dimentions[i]));
        }
        // The quality labels are hidden but still receive selection updates from the quality
        // control.
        m_quality_container.setVisibility(View.GONE);

        m_size_block = findViewById(R.id.sizeBlock);
        m_format_block = findViewById(R.id.formatBlock);
        m_quality_block = findViewById(R.id.qualityBlock);

        m_export_settings = (AnimatedExpandableView) findViewById(R.id.exportSettings);

        m_settings_header = findViewById(R.id.settingsHeader);
        m_settings_header.setOnClickListener(this);

        m_img_type = findViewById(R.id.imgType);
        m_img_res = findViewById(R.id.imgRes);

        m_check_box = (CheckBox) findViewById(R.id.saveSettings);

        // The checkbox persists its state on every change, independently of saveExportSettings.
        m_check_box.setChecked(getBPreferences(PREF_SAVE_CURRENT_SETTINGS));
        m_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                setBPreferences(PREF_SAVE_CURRENT_SETTINGS, isChecked);
            }
        });

        m_header_height =
            (int) context.getResources().getDimension(R
                                                          .dimen.export_panel_header_quick_height);

        m_settings_height =
            (int) context.getResources().getDimension(R
                                                          .dimen.export_panel_settings_height) +
            m_header_height;
        m_settings_collapsed_height =
            (int) context.getResources().getDimension(R.dimen
                                                          .export_panel_settings_height_collapse) +
            m_header_height;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            m_context.isInMultiWindowMode())
        {
            // Replaced only after the two totals above were computed, so those totals keep the
            // regular header dimension while resizeExportSettings(View) compares and collapses
            // against this value.
            m_header_height = (int) m_context.getResources().getDimension(R.dimen.menu_top_panel_height_quick);
        }

        m_formats = (SegmentedControl) findViewById(R.id.segmentedFormats);
        m_formats.initButtons(FORMAT_NAMES);
        m_formats.setOnSegmentedButtonClickListener(new SegmentedControl.OnSegmentedButtonClickListener()
        {
            @Override
            public void onSegmentedButtonClickListener(View view, int index)
            {
                // Any non-JPEG index hides the quality row and uses the collapsed height; JPEG
                // restores the full height, sizes the quality row to the current size-block height
                // and shows the selected quality label as the format summary.
                m_exported_image_format = FORMATS[index];
                if(index > 0)
                {
                    resizeExportSettings(m_settings_collapsed_height, 0);
                    ((TextView) m_img_type).setText(FORMAT_NAMES[index]);
                }
                else
                {
                    resizeExportSettings(m_settings_height,
                                         findViewById(R.id.sizeBlock).getHeight());
                    ((TextView) m_img_type).
                        setText(m_JPEG_quality[m_quality.getSelected()]);
                }
            }
        });

        if(m_check_box.isChecked())
        {
            // Restoring reads the stored format index, defaulting to JPEG, and the stored quality
            // index, defaulting to High, for the summary label.
            int format_selected = getIPreferences(PREF_IMG_FORMAT_SETTINGS, JPEG);
            m_exported_image_format = FORMATS[format_selected];
            m_formats.setSelected(format_selected);
            if(format_selected != 0)
            {
                // Zero duration collapses the quality row right away, because a restored PNG or
                // TIFF has no quality choice.
                resizeQualityBlock(0,0);
                ((TextView) m_img_type).setText(FORMAT_NAMES[format_selected]);
            }
            else ((TextView) m_img_type).
                setText(m_JPEG_quality[getIPreferences(PREF_JPEG_QUALITY_SETTINGS,
                                                       JPEG_QUALITY_HIGH)]);
        }
        else
        {
            // Without saved settings, the image's own type picks the preselected format; in this
            // branch m_exported_image_format keeps the value read from the image info.
            if (m_exported_image_format == 403)
            {
                m_formats.setSelected(2);
                resizeQualityBlock(0,DURATION);
                ((TextView) m_img_type).setText(FORMAT_NAMES[TIFF]);
            }
            else if (m_exported_image_format == 402)
            {
                m_formats.setSelected(1);
                resizeQualityBlock(0,DURATION);
                ((TextView) m_img_type).setText(FORMAT_NAMES[PNG]);
            }
            else
            {
                m_formats.setSelected(0);
                ((TextView) m_img_type).setText(m_JPEG_quality[JPEG_QUALITY_HIGH]);
            }
        }

        m_size = (SegmentedControl) findViewById(R.id.segmentedSize);
        m_size.initButtons(m_image_size);
        m_size.setOnSegmentedButtonClickListener(new SegmentedControl.OnSegmentedButtonClickListener()
        {
            @Override
            public void onSegmentedButtonClickListener(View view, int index)
            {
                // Updates the resolution labels and parses the chosen resolution string into the
                // export width and height. Example: with four resolutions, segment 0 reads entry 3
                // and segment 3 reads entry 0.
                selectOptionsBarItem(m_size_container, index);
                ((TextView) m_img_res).
                    setText(m_resolutions[m_resolutions.length - 1 - index]);
                Size exported_img_size = ExportPanelAdapters.
                    parseResolutionString(m_resolutions[m_resolutions.length - 1 - index]);
                m_exported_image_width = exported_img_size.width;
                m_exported_image_height = exported_img_size.height;
            }
        });

        if(m_check_box.isChecked())
        {
            // selectSize maps the stored constant to a segment, falling back to 0 when the stored
            // size is not offered for this image, and the same segment drives the control, the
            // labels and the export dimensions.
            int image_size_selected = getIPreferences(PREF_IMG_SIZE_SETTINGS, ORIGINAL);
            m_size.setSelected(selectSize(image_size_selected));
            selectOptionsBarItem(m_size_container, selectSize(image_size_selected));
            ((TextView) m_img_res).setText(m_resolutions[m_resolutions.length - 1 -
                                                          selectSize(image_size_selected)]);
            Size exported_img_size = ExportPanelAdapters.
                parseResolutionString(m_resolutions[m_resolutions.length - 1 -
                                                     selectSize(image_size_selected)]);
            m_exported_image_width = exported_img_size.width;
            m_exported_image_height = exported_img_size.height;
        }
        else
        {
            // Defaults to the last segment, the original label, which reads resolution entry 0;
            // the export dimensions keep the image's own width and height.
            m_size.setSelected(m_image_size.length - 1);
            selectOptionsBarItem(m_size_container, m_image_size.length - 1);
            ((TextView) m_img_res).setText(m_resolutions[0]);
        }

        m_quality = (SegmentedControl) findViewById(R.id.segmentedQuality);
        m_quality.initButtons(m_JPEG_quality);
        m_quality.setOnSegmentedButtonClickListener(new SegmentedControl.OnSegmentedButtonClickListener()
        {
            @Override
            public void onSegmentedButtonClickListener(View view, int index)
            {
                // Quality changes update only the labels; no export field holds the quality, so
                // saveExportSettings and the format listener read m_quality.getSelected()
                // directly.
                selectOptionsBarItem(m_quality_container, index);
                ((TextView) m_img_type).setText(m_JPEG_quality[index]);
            }
        });

        if(m_check_box.isChecked())
        {
            int quality_selected = getIPreferences(PREF_JPEG_QUALITY_SETTINGS, JPEG_QUALITY_HIGH);
            m_quality.setSelected(quality_selected);
            selectOptionsBarItem(m_quality_container, quality_selected);
        }
        else
        {
            m_quality.setSelected(JPEG_QUALITY_HIGH);
            selectOptionsBarItem(m_quality_container, JPEG_QUALITY_HIGH);
        }

        setOnClickListener(R.id.btnCancel, this);
        setOnClickListener(R.id.exportTouchPanel, this);
        // exportSettingsContainer matches no branch in onClick, so clicks on it do nothing here.
        setOnClickListener(R.id.exportSettingsContainer, this);

        final DisplayMetrics metrics = m_context.getDisplayMetrics();
        // Shorter screen side converted from pixels to density-independent units before comparing
        // with 380.
        int shorter_side =
            (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
        // On narrow multi-window screens that are not device type 2, bottom margins are removed
        // and the whole settings area is hidden.
        if(shorter_side < 380 &&
            Device.getRealType(m_context) != 2 &&
            Device.isInMultiWindowMode(m_context))
        {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)((View) m_page_controller.getParent()).getLayoutParams();
            lp.bottomMargin = 0;

            lp = (FrameLayout.LayoutParams)((View) m_img_type.getParent()).getLayoutParams();
            lp.bottomMargin = 0;

            m_export_settings.setVisibility(View.GONE);

        }

        if (Device.isInRightToLeftMode(m_context))
        {
            // In right-to-left mode the checkbox image moves to the right of the text, 22 dp from
            // it.
            m_check_box.setButtonDrawable(null);
            m_check_box.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                                                R.drawable.checkbox_quick, 0);
            int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                      22, m_context.getResources().getDisplayMetrics()));
            m_check_box.setCompoundDrawablePadding(px);
            // For device type 2 outside multi-window, each block's two children swap places and
            // the header's two children swap gravity and horizontal spacing to mirror the layout.
            if(Device.getRealType(m_context) == 2 && !Device.isInMultiWindowMode(m_context))
            {
                swapTwoChildViews((LinearLayout) m_size_block);
                swapTwoChildViews((LinearLayout) m_format_block);
                swapTwoChildViews((LinearLayout) m_quality_block);
                ViewGroup header = (ViewGroup) findViewById(R.id.settingsHeaderBody);
                View view_left = header.getChildAt(0);
                View view_right = header.getChildAt(1);
                FrameLayout.LayoutParams lp_left =
                    (FrameLayout.LayoutParams) view_left.getLayoutParams();
                FrameLayout.LayoutParams lp_right =
                    (FrameLayout.LayoutParams) view_right.getLayoutParams();
                view_left.setPadding(0,0,view_left.getPaddingLeft(),0);
                lp_left.gravity = Gravity.RIGHT |
                                  Gravity.CENTER_VERTICAL;
                view_left.setLayoutParams(lp_left);
                lp_right.setMargins(lp_right.rightMargin, 0, 0,0);
                lp_right.gravity = Gravity.LEFT |
                                   Gravity.CENTER_VERTICAL;
                view_right.setLayoutParams(lp_right);
            }
            // Otherwise the left-pointing arrow replaces the right-pointing one.
            if(Device.getRealType(m_context) != 2 || Device.isInMultiWindowMode(m_context))
            {
                findViewById(R.id.arrowRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.arrowLeft).setVisibility(View.VISIBLE);
            }
            if (Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT &&
                Device.isInMultiWindowMode(m_context))
            {
                m_check_box.setGravity(Gravity.RIGHT |
                                       Gravity.CENTER_VERTICAL);
            }
        }
    }

    @Override
    protected boolean isInitInBackgroundEnabled()
    {
        return true;
    }

    @Override
    public void onClick(View v)
    {
        // Cancel hides the panel, which also saves settings; the header toggles the settings area;
        // the touch panel, shown only while the area is open, fades itself out and collapses the
        // area through the header.
        int id = v.getId();
        if(id == R.id.btnCancel)
            hide();
        else if(id == R.id.settingsHeader)
        {
            resizeExportSettings(v);
        }
        else if(id == R.id.exportTouchPanel)
        {
            hideView(v, getAnimation(R.anim.fade_out, 200));
            resizeExportSettings(m_settings_header);
        }
    }

    @Override
    public void onClickPageItem(View view, final Intent resolved_intent)
    {
        final PhotoEditorActivity context = (PhotoEditorActivity) m_tool_menu.getContext();

        if (!"GooglePlay".equals("Upswell")) {
            context.showProgress();
        }

        // Copied into final locals so the anonymous dialog listener below can capture the values
        // as they are now.
        final int w = m_exported_image_width;
        final int h = m_exported_image_height;
        final int format = m_exported_image_format;

        // Gallery save and replace-original differ only in the extra true argument; every other
        // page item sends the image through its resolved intent.
        if(view.getId() == R.id.btnSaveToGallery)
        {
            context.saveImage(w, h, format);
        }
        else if(view.getId() == R.id.btnReplaceOriginal)
        {
            context.saveImage(w, h, format, true);
        }
        else if ("GooglePlay".equals("Upswell")) {
            TR4Dialog.showDialog(m_context, "外部アプリを利用して開きますか？","は い", "い いえ", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.showProgress();
                    context.sendImage(resolved_intent, w, h, format);
                }
            });
        }
        else
        {
            context.sendImage(resolved_intent, w, h, format);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        // Below API 24 the change is forwarded only for device type 2; from API 24 it is always
        // forwarded, so other devices on older versions ignore configuration changes here.
        if(Device.getType(m_context) == 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            super.onConfigurationChanged(config);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            super.onConfigurationChanged(config);
        }
    }

    @Override
    protected void onInitComplete(boolean success)
    {
        super.onInitComplete(success);

        // Title, Cancel and checkbox fonts depend on whether Cyrillic text is in use; the option
        // controls and summary labels always use Roboto Light.
        if(!Fonts.isCyrillic())
        {
            Fonts.applyFontToViewsWithIds(findViewById(R.id.exportPanel), new int[]{R.id.btnCancel, R.id.title, R.id.saveSettings}, Fonts.get(getContext(), "fonts/Baron-Neue.otf"), 1);
        }
        else
        {
            Fonts.applyFontToViewsWithIds(findViewById(R.id.exportPanel), new int[]{R.id.btnCancel, R.id.title, R.id.saveSettings}, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"), 2);
        }

        Fonts.applyFontToViewHierarchy(m_formats, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_size, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_quality, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_size_container, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_quality_container, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_img_type, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));
        Fonts.applyFontToViewHierarchy(m_img_res, Fonts.get(getContext(), "fonts/Roboto-Light.ttf"));

    }

    /**
     * The area counts as closed only when its height equals m_header_height exactly; any other
     * height, including one in mid-animation, takes the collapse branch. Opening shows the touch
     * panel and targets the collapsed height for PNG or TIFF and the full height for JPEG.
     */
    protected void resizeExportSettings(View view)
    {
        if(m_export_settings.getHeight() == m_header_height)
        {
            showView(findViewById(R.id.exportTouchPanel), getAnimation(R.anim.fade_in, 200));
            final int height =
                m_formats.getSelected() != 0 ? m_settings_collapsed_height : m_settings_height;
            m_export_settings.resizeTo(height, DURATION);
            view.setSelected(true);
        }
        else
        {
            hideView(findViewById(R.id.exportTouchPanel), getAnimation(R.anim.fade_out, 200));
            m_export_settings.resizeTo(m_header_height, DURATION);
            view.setSelected(false);
        }
    }

    /**
     * A positive target first sets the row's layout height to 1 pixel, then animates from its
     * measured height to the target over the given duration; init passes 0 or DURATION.
     */
    protected void resizeQualityBlock(int to, int duration)
    {
        if(to > 0)
            m_quality_block.getLayoutParams().height = 1;
        ResizeHeightAnimation resizeAnimation =
            new ResizeHeightAnimation(m_quality_block, m_quality_block.getMeasuredHeight(), to);
        resizeAnimation.setDuration(duration);
        m_quality_block.startAnimation(resizeAnimation);
    }

    protected void saveExportSettings()
    {
        if(m_check_box.isChecked())
        {
            // Format is stored as its index, size as a size constant rather than a segment
            // position, and quality as its segment position. Example: with two size labels (small,
            // original), segment 1 stores ORIGINAL = 3, and with four labels selectSize(3) later
            // returns segment 3.
            setIPreferences(PREF_IMG_FORMAT_SETTINGS, formatToInt(FORMAT_NAMES[m_formats.getSelected()]));
            setIPreferences(PREF_IMG_SIZE_SETTINGS, sizeToInt(m_image_size[m_size.getSelected()]));
            setIPreferences(PREF_JPEG_QUALITY_SETTINGS, m_quality.getSelected());
        }
    }

    @Override
    public void show()
    {
        // Slides in from the right, or from the left in right-to-left mode, mirroring hide().
        if(!Device.isInRightToLeftMode(m_context))
            show(R.anim.show_right);
        else show(R.anim.show_left);
    }

    /**
     * Expects exactly two children: all are removed and only the first two are re-added in swapped
     * order.
     */
    protected void swapTwoChildViews(ViewGroup layout)
    {
        View view_1 = layout.getChildAt(0);
        View view_2 = layout.getChildAt(1);
        layout.removeAllViews();
        layout.addView(view_2);
        layout.addView(view_1);
    }
}
