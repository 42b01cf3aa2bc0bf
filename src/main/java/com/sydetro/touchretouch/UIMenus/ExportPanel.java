/*
 * Shows the export sheet for the edited image and turns the chosen format (JPEG, PNG or TIFF),
 * size (small, medium, original or custom) and JPEG quality into an ExportImageOptions that is
 * handed to the hosting activity to save a copy, modify the original, copy to the clipboard or
 * send the image. init wires every control and restores the last choices from shared preferences,
 * from static temp values kept across a configuration change, or from defaults based on the source
 * image. When a transparent image is about to be saved or modified as JPEG, a pick-colour panel
 * with HSV sliders first asks for a background colour. Static fields carry the pick-colour state
 * and the temp settings from one panel instance to the next until hideMenu clears them. The
 * activity reports back through notifyImageSaved, onWriteToSDCardPermissionAllowed and the
 * showProgress, notifyProgress and hideProgress calls.
 */
package com.sydetro.touchretouch.UIMenus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Property;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sydetro.photoeditor.ExportImageOptions;
import com.sydetro.photoeditor.ExportPanelOptions;
import com.sydetro.photoeditor.ExportedImageInfo;
import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.ModifyOriginalRoutines;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.enums.EExportOption;
import com.sydetro.photoeditor.enums.EIFileType;
import com.sydetro.photoeditor.enums.EIOptionsKey;
import com.sydetro.photoeditor.enums.ProgressType;
import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.CustomViews.CircularOutlineProvider;
import com.sydetro.touchretouch.CustomViews.CustomSwitcher;
import com.sydetro.touchretouch.CustomViews.HSV.SeekBarBrightness;
import com.sydetro.touchretouch.CustomViews.HSV.SeekBarHue;
import com.sydetro.touchretouch.CustomViews.HSV.SeekBarSaturation;
import com.sydetro.touchretouch.CustomViews.ProgressView;
import com.sydetro.touchretouch.MainActivity;
import com.sydetro.touchretouch.PanelHelper;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.Settings;
import com.sydetro.touchretouch.Size;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.stream.IntStream;

public class ExportPanel extends MenuPanel implements View.OnClickListener,View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Id of the background button last chosen in the pick-colour panel, or -1 when none. It is
     * static so that onConfigurationChanged can reselect it on the new views, and
     * clearTempExportSettings resets it when the panel hides.
     */
    private static int PICK_COLOR_BTN_ID = -1;
    /**
     * Id of the export button (btnSave or btnModify) that opened the pick-colour panel, or -1.
     * onConfigurationChanged uses it to reopen the panel with the same titles and buttons.
     */
    private static int SAVE_OR_MODIFY_BTN_ID = -1;
    /**
     * Last positions of the hue, saturation and brightness sliders, written by updateColor. They
     * are static so the HSV colour survives a configuration change. clearTempExportSettings puts
     * them back to 0, 100 and 100.
     */
    private static int HUE = 0;
    private static int SATURATION = 100;
    private static int BRIGHTNESS = 100;

    /**
     * Window height in dp, used by init to choose which blocks to hide in multi-window mode. For
     * example, 1920 px at density 3.0 gives 640.
     */
    private int hdp;
    protected ViewGroup mExportSettings;
    private TextView mImgType;
    private TextView mImgTypeAlternative;
    private TextView mImgRes;
    private TextView mImgResAlternative;
    private TextView mImgFormat;
    private TextView mImgSize;
    private CheckBox mCheckBox;
    private View mJpegQualityContainer;
    protected View mExportTouchPanel;
    private TextView mCsHint;
    private View mCsPanel;
    private View mCsBg;
    private TextView mCsCs;
    private View mCsBlock;
    private ViewGroup mSettingsArrow;
    private ViewGroup mSettingsArrowAlternative;
    private EditText mCsEditText;
    private View mSettings;
    protected DisplayMetrics mDisplayMetrics;
    private int mColor;
    private SeekBarHue mSkbHUE;
    private SeekBarSaturation mSkbSaturation;
    private SeekBarBrightness mSkbBrightness;
    private ProgressView mProgressView;
    private View mProgressViewWrapper;

    /**
     * Set by notifyImageSaved. If init finds an image that has already been saved, it shows the
     * open-new block again without animation.
     */
    private ExportedImageInfo mExportedImage;
    /**
     * Result of the write check on the source URI. canWrite decides whether the modify-original
     * button gets a click listener and whether disableModifyOriginalIfNeeded may enable it again.
     */
    private ModifyOriginalRoutines.Info mModifyOriginalInfo;

    /**
     * FORMAT_NAMES and FORMATS are index-aligned with the JPEG, PNG and TIFF constants (0, 1, 2)
     * and with the buttons of the format switcher. mExportedImageFormat stores the FORMATS value,
     * not the index.
     */
    public static final String[] FORMAT_NAMES = {"JPEG","PNG","TIFF"};
    public static final int []  FORMATS = {ImageOptions.KPixTypeJPG, ImageOptions.KPixTypePNG, ImageOptions.KPixTypeTIFF};

    /**
     * Preference keys. They hold the SMALL/MEDIUM/ORIGINAL, JPEG/PNG/TIFF and quality index
     * constants, and saveExportSettings writes them only while the save-settings checkbox is on.
     */
    public static final String PREF_IMG_FORMAT_SETTINGS = "ImageFormatSettings";
    public static final String PREF_IMG_SIZE_SETTINGS = "ImageSizeSettings";

    public static final String PREF_JPEG_QUALITY_SETTINGS = "JPEGQualitySettings";

    /**
     * Unsaved choices kept across a configuration change, with -1 meaning unset.
     * saveTempExportSettings fills them, init reads them when the checkbox is off, and
     * clearTempExportSettings resets them.
     */
    private static int PREF_TEMP_IMG_FORMAT_SETTINGS = -1;
    private static int PREF_TEMP_IMG_SIZE_SETTINGS = -1;
    private static int PREF_TEMP_JPEG_QUALITY_SETTINGS = -1;

    public static final String PREF_SAVE_CURRENT_SETTINGS = "SaveCurrentSettings";

    private static final int UNINITIALIZED = -1;
    /**
     * Size constants equal the positions in mImageSize and in the first three entries of
     * mResolutions. CUSTOM is the fourth switcher button and has no entry in mResolutions.
     */
    public static final int SMALL = 0;
    public static final int MEDIUM = 1;
    public static final int ORIGINAL = 2;
    public static final int CUSTOM = 3;

    public static final int PNG = 1;
    public static final int JPEG = 0;
    public static final int TIFF = 2;

    /**
     * Quality indices follow the order of mJPEGQuality and map in setQuality to 100, 95 and 70.
     */
    public static final int JPEG_QUALITY_MAX = 0;
    public static final int JPEG_QUALITY_HIGH = 1;
    public static final int JPEG_QUALITY_Medium = 2;

    /**
     * Values read by onClick when it builds ExportImageOptions. Width and height follow the size
     * switcher or the custom-size entry, and quality follows the JPEG spinner.
     */
    protected int mExportedImageWidth;
    protected int mExportedImageHeight;
    protected int mExportedImageQuality;
    protected int mExportedImageFormat;

    private Bitmap mPreview;
    private ImageView mImagePreview;
    private ImageView mImageBackground;
    private ImageView mImageBg;
    private Spinner mJpegQuality;
    private CustomSwitcher mFormats;
    private CustomSwitcher mSize;

    /**
     * Background to put under a transparent image when it is exported as JPEG. TRANSPARENT means
     * setBackgroundColorForTransparentImage adds no colour.
     */
    private ImageBG mImageBGPreset = ImageBG.TRANSPARENT;
    protected View mSizeBlock;
    protected View mFormatBlock;
    private static final int DURATION = 300;
    private static final int DURATION_QUICK = 100;
    /**
     * mResolutions holds resolution strings for the first three size positions. mImageSize and
     * mJPEGQuality hold the localized switcher and spinner labels that are built in init.
     */
    private String[] mResolutions;
    private String[] mImageSize;
    private String[] mJPEGQuality;
    /**
     * Button that started the last export. showSavedPhotoToast uses it to choose the toast text.
     */
    private int mExportActionBtnId;
    private View mModifyOriginal;
    private View mOpenNew;

    /**
     * Window height in dp below which init hides the settings row in multi-window mode.
     */
    private static final int MIN_SIZE_380 = 380;
    /**
     * Trial message shown by setTriesLeft; null means no toast. It and the paid flag are set only
     * through the static setters below.
     */
    private static String CHINA_MARKET_TRIAL;
    private static boolean CHINA_IS_PAID_APP;

    public ExportPanel(UIMenu menu) {
        super(menu);

    }
    /**
     * Order matters here: the export size and format are read before the switchers are restored,
     * and each restore step fills the labels that updateSettingsTextPositions later measures.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // hdp is computed from the current window metrics, so the multi-window thresholds further
        // down compare against the size of the split window.
        mDisplayMetrics = Device.getDisplayMetrics(mContext);
        hdp = (int)(mDisplayMetrics.heightPixels / mDisplayMetrics.density);
        ImageFileInfo imageInfo = mContext.getCurrentImageInfo();
        mExportedImageWidth = mContext.getImageWidth();
        mExportedImageHeight = mContext.getImageHeight();

        // The format starts as the source image's type so that initFormatsByDefault can preselect
        // a matching format. A quality of 95 matches JPEG_QUALITY_HIGH.
        mExportedImageFormat = imageInfo.getType();
        mExportedImageQuality = 95;
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnSaveCB).setOnClickListener(this);

        mModifyOriginal = findViewById(R.id.btnModify);
        // Modify-original is checked once per init. If writing is allowed, the button gets its
        // listener and the JPEG icon when the source is JPEG; otherwise it is shown disabled and
        // is given no listener.
        mModifyOriginalInfo = ModifyOriginalRoutines.checkModifyOriginalAllowed(mContext, imageInfo.getInputImageUri());
        imageInfo.setModifyOriginalUri(mModifyOriginalInfo.modifyOriginalUri);
        if (mModifyOriginalInfo.canWrite) {
            mModifyOriginal.setOnClickListener(this);
            if(mExportedImageFormat == FORMATS[JPEG])
                ((ImageView)findViewById(R.id.modifyOriginalIcon)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_export_modify_original_jpg));
        } else {
            setModifyOriginalEnabled(false);
        }

        findViewById(R.id.modifyOriginalHint).setOnClickListener(this);

        findViewById(R.id.btnOpenIn).setOnClickListener(this);
        ImageView imgPreviewHint = (ImageView)findViewById(R.id.previewContHint).findViewById(R.id.imgPreview);
        ImageView imgPreviewPC = (ImageView)findViewById(R.id.pickColorPanel).findViewById(R.id.imgPreview);
        mImagePreview = (ImageView)findViewById(R.id.imgPreview);
        mImageBackground = (ImageView)findViewById(R.id.imgBackground);
        mImageBg = (ImageView)findViewById(R.id.thumbnailBG);
        ImageView imgBgHint = (ImageView)findViewById(R.id.thumbnailBGHint);
        mOpenNew = findViewById(R.id.openNew);
        mOpenNew.setOnTouchListener(this);
        // The thumbnail is made on the GL thread and then set on the five preview image views on
        // the UI thread. It is cached in mPreview, so later init calls on the same instance skip
        // the 300x300 render.
        mContext.runOnGLThread(() -> {

            if (mPreview == null)
                mPreview = PhotoEditor.getCurrentImageThumbnail(300, 300, false);
            mContext.runOnUiThread(() -> {
                imgPreviewHint.setImageBitmap(mPreview);
                imgPreviewPC.setImageBitmap(mPreview);
                mImagePreview.setImageBitmap(mPreview);
                mImageBg.setImageBitmap(mPreview);
                imgBgHint.setImageBitmap(mPreview);
            });
        });

        // One adapter serves the resolution list, the custom-size calculation and the parsing of
        // "WxH" strings back into a Size for the whole of init.
        ExportPanelAdapters adapters = new ExportPanelAdapters();
        mResolutions = adapters.getResolutionList(mExportedImageWidth, mExportedImageHeight);
        mImageSize = new String[]{mContext.getResources().getString(R.string.ios_small_5e1f0db),
                mContext.getResources().getString(R.string.ios_medium_size_bf90546),
                mContext.getResources().getString(R.string.ios_original_4dea152),
                mContext.getResources().getString(R.string.ios_custom_9de4b3d)};

        // The labels end in "-100", "-95" and "-70", the same values that setQuality applies for
        // each index.
        mJPEGQuality = new String[]{mContext.getResources().getString(R.string.ios_max_d8b9b79) + "-" + "100",
                mContext.getResources().getString(R.string.ios_high_fd83dc7) + "-" + "95",
                mContext.getResources().getString(R.string.ios_medium_quality_1c3b2ad)+ "-" + "70"};

        mFormatBlock = findViewById(R.id.formatBlock);
        mSizeBlock = findViewById(R.id.sizeBlock);

        mExportSettings = (ViewGroup)setOnClickListener(R.id.exportSettings, this );
        mSettings = findViewById(R.id.settings);
        mSettings.setOnClickListener(this);
        findViewById(R.id.settingsHeader).setOnClickListener(this);

        mSettingsArrow = (ViewGroup)findViewById(R.id.settingsArrow) ;
        mSettingsArrowAlternative = (ViewGroup)findViewById(R.id.settingsArrowAlternative) ;

        mImgType = (TextView)findViewById(R.id.imgType);
        mImgTypeAlternative = (TextView)findViewById(R.id.imgTypeAlternative);
        mImgRes = (TextView)findViewById(R.id.imgRes);
        mImgResAlternative = (TextView)findViewById(R.id.imgResAlternative);
        mImgFormat = (TextView)findViewById(R.id.format);
        mImgSize = (TextView)findViewById(R.id.size);
        mJpegQuality = (Spinner)findViewById(R.id.jpegQuality);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.view_export_spinner_selected, R.id.text, mJPEGQuality);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.view_export_spinner_item);
        mJpegQuality.setAdapter(spinnerArrayAdapter);
        mJpegQuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                TextView spinnerText = mJpegQuality.findViewById(R.id.text);
                spinnerText.setText(getSpinnerSelectedText(i));
                if(mExportedImageFormat == FORMATS[JPEG]) {
                    String text = FORMAT_NAMES[JPEG] + " " + mJPEGQuality[i];
                    mImgType.setText(text);
                    mImgTypeAlternative.setText(text);
                }
                setQuality(i);
                updateSettingsTextPositions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mCsCs = (TextView)setOnClickListener(R.id.customSize, this);
        // The spinner is fixed to the width of its widest possible label, so its size does not
        // change when the selection changes.
        mJpegQuality.getLayoutParams().width = getMaxTextWidth();

        mJpegQualityContainer = findViewById(R.id.jpegQualityContainer);
        setOnClickListener(R.id.btnCancel, this);
        mExportTouchPanel = setOnClickListener(R.id.exportTouchPanel, this);
        findViewById(R.id.saveSettingsCont).setOnClickListener(this);

        mCheckBox = (CheckBox)findViewById(R.id.saveSettings);
        // The checkbox defaults to false when no preference exists. Its listener saves the flag at
        // once and swaps both arrow icons to the applied-settings icon while it is checked.
        mCheckBox.setChecked(getBPreferences(PREF_SAVE_CURRENT_SETTINGS));

        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setBPreferences(PREF_SAVE_CURRENT_SETTINGS, isChecked);
            findViewById(R.id.saveSettingsHint).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            ((ImageView)mSettingsArrow.getChildAt(0)).setImageDrawable(mContext.getResources().getDrawable(
                    isChecked ? R.drawable.r_export_applied_custom_settings : R.drawable.r_settings_down_arrow, mContext.getTheme()));
            ((ImageView)mSettingsArrowAlternative.getChildAt(0)).setImageDrawable(mContext.getResources().getDrawable(
                    !isChecked ? R.drawable.r_settings_down_arrow : R.drawable.r_export_applied_custom_settings, mContext.getTheme()));
        });

        mCsBg = findViewById(R.id.customSizeBG);
        mCsHint = (TextView)findViewById(R.id.customSizeHint);

        mCsPanel = findViewById(R.id.customSizePanel);

        mCsBlock = findViewById(R.id.customSizeBlock);

        mCsEditText = (EditText)findViewById(R.id.customSizeET);
        // On Done or Enter the typed number is taken as the longer side. A parse failure (for
        // example empty text or a value beyond int range) leaves -1 and ignores the key. If the
        // calculated size has a side under 1 pixel, the field is reset to the longer side of the
        // current custom size and the panel closes without changing the export size.
        mCsEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER))) {

                 int pixels = -1;
                 try {
                     pixels = Integer.parseInt(v.getText().toString());
                 } catch (Exception e) {
                 }
                 if (pixels == -1) return false;
                // For example, on a 4000x3000 image an entry of 2000 is passed to
                // getCalculatedResolution with the current image size, and its "WxH" result
                // becomes both the label and the export size.
                String newRes = adapters.getCalculatedResolution(mContext.getImageWidth(), mContext.getImageHeight(), pixels );
                Size size = adapters.parseResolutionString(newRes);
                if (Math.min(size.width, size.height) < 1) {
                    hideKeyboard();
                    showCustomSizePanel(false);
                    size = adapters.parseResolutionString(mCsCs.getText().toString());
                    String max = String.valueOf(Math.max(size.width, size.height));

                    mCsEditText.setText(max, TextView.BufferType.EDITABLE);
                    return false;
                }

                mCsCs.setText(newRes);
                mExportedImageWidth = size.width;
                mExportedImageHeight = size.height;
                String text = String.valueOf(Math.max(size.width, size.height));
                // The field is rewritten with the longer side of the result, so it shows what will
                // actually be exported.
                mCsEditText.setText(text, TextView.BufferType.EDITABLE);
                hideKeyboard();
                showCustomSizePanel(false);
            }
            // Returning false in every branch leaves the key event unconsumed.
            return false;
        });
        // Rejects any inserted text that contains a non-digit: returning "" drops the whole insert
        // and null accepts it. Signs and separators cannot be typed, so parsing yields a
        // non-negative number or fails on overflow.
        mCsEditText.setFilters(new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        }});
        mCsBg.setOnClickListener(this);

        mFormats = (CustomSwitcher) findViewById(R.id.switcherFormats);
        mFormats.initButtons(FORMAT_NAMES, 0);
        // position indexes FORMATS and FORMAT_NAMES. Any position above JPEG (PNG or TIFF) hides
        // the quality spinner, and a format change re-evaluates modify-original because it needs
        // the source's own format.
        mFormats.setOnCustomSwitcherClickListener((button, position) -> {
            mExportedImageFormat = FORMATS[position];
            disableModifyOriginalIfNeeded();
            if(position > JPEG) {
                qualityAnimation(false);
                mImgType.setText(FORMAT_NAMES[position]);
                mImgTypeAlternative.setText(FORMAT_NAMES[position]);
            } else {
                qualityAnimation(true);
                String text = FORMAT_NAMES[JPEG] + " " + mJPEGQuality[mJpegQuality.getSelectedItemPosition()];
                mImgType.setText(text);
                mImgTypeAlternative.setText(text);
            }
            mImgFormat.setText("(" + FORMAT_NAMES[position] + ")");
            updateSettingsTextPositions();
            // Saves the new format at once, but only while the save-settings checkbox is on.
            saveExportSettings();
        });

        findViewById(R.id.saveSettingsHint).setVisibility(mCheckBox.isChecked() ? View.VISIBLE : View.INVISIBLE);
        // Format restore follows the same order as size: saved preference, then temp value, then
        // the source image's type.
        if (mCheckBox.isChecked()) {
            int formatId = getIPreferences(PREF_IMG_FORMAT_SETTINGS, JPEG);
            initFormats(formatId);
            ((ImageView)mSettingsArrow.getChildAt(0)).setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.r_export_applied_custom_settings, mContext.getTheme()));
            ((ImageView)mSettingsArrowAlternative.getChildAt(0)).setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.r_export_applied_custom_settings, mContext.getTheme()));
        } else {
            if (PREF_TEMP_IMG_FORMAT_SETTINGS != -1) {
                initFormats(PREF_TEMP_IMG_FORMAT_SETTINGS);
            } else {
                initFormatsByDefault();
            }
            ((ImageView)mSettingsArrow.getChildAt(0)).setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.r_settings_down_arrow, mContext.getTheme()));
            ((ImageView)mSettingsArrowAlternative.getChildAt(0)).setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.r_settings_down_arrow, mContext.getTheme()));
        }

        mSize = (CustomSwitcher)findViewById(R.id.switcherSize);
        mSize.initButtons(mImageSize, ORIGINAL);
        // Positions 0 to 2 take a preset resolution. Position 3 (custom) starts from the full
        // image size, shows the original resolution, and fills both the edit field and the hint
        // with its longer side. For example, 3000x4000 puts "4000" in the field and in place of
        // "%.f" in the hint.
        mSize.setOnCustomSwitcherClickListener((button, position) -> {
            if (position < 3) {
                mImgRes.setText(mResolutions[position]);
                mImgResAlternative.setText(mResolutions[position]);
                mImgSize.setText("(" + mImageSize[position] + " " + mResolutions[position] + ")");
                // parse resolution
                Size size = adapters.parseResolutionString(mResolutions[position]);
                mExportedImageWidth = size.width;
                mExportedImageHeight = size.height;
                mCsCs.setVisibility(View.INVISIBLE);
            } else {
                // custom size
                mExportedImageWidth = mContext.getImageWidth();
                mExportedImageHeight = mContext.getImageHeight();
                Size size = adapters.parseResolutionString(mResolutions[ORIGINAL]);
                mCsCs.setText(mResolutions[ORIGINAL]);
                mCsCs.setVisibility(View.VISIBLE);
                mImgSize.setText(mContext.getString(R.string.ios_custom_9de4b3d));
                String max = String.valueOf(Math.max(size.width, size.height));
                mCsEditText.setText(max, TextView.BufferType.EDITABLE);
                String text = (String) mContext.getResources().getText(R.string.ios_the_maximum_allowed_value_1cb23b0);
                text = text.replace("%.f", max);
                mCsHint.setText(text);
            }
            updateSettingsTextPositions();
            saveExportSettings();
        });

        // Restore order is: persisted preferences if the checkbox is on, then the static temp
        // values kept across a configuration change, then ORIGINAL. The persisted and temp branches
        // reset the export width and height here, because initSize updates only the switcher and
        // labels.
        if (mCheckBox.isChecked()) {
            // selectSize maps a stored constant to its switcher position. sizeToInt saves a custom
            // choice as ORIGINAL, so a custom size is restored as the original size.
            int size_ix = getIPreferences(PREF_IMG_SIZE_SETTINGS, ORIGINAL);
            initSize(selectSize(size_ix));
            Size size = adapters.parseResolutionString(mResolutions[selectSize(size_ix)]);
            mExportedImageWidth = size.width;
            mExportedImageHeight = size.height;
        } else {
            if (PREF_TEMP_IMG_SIZE_SETTINGS != -1) {
                initSize(selectSize(PREF_TEMP_IMG_SIZE_SETTINGS));
                Size size = adapters.parseResolutionString(mResolutions[selectSize(PREF_TEMP_IMG_SIZE_SETTINGS)]);
                mExportedImageWidth = size.width;
                mExportedImageHeight = size.height;
            } else {
                // With nothing restored, the export size keeps the full image size read at the top
                // of init, which matches ORIGINAL.
                initSize(ORIGINAL);
            }
        }

        // Only the numeric quality is restored here. The spinner selection is set by initFormats
        // or initFormatsByDefault.
        if (mCheckBox.isChecked()) {
            int jpeg_ix = getIPreferences(PREF_JPEG_QUALITY_SETTINGS, JPEG_QUALITY_HIGH);
            setQuality(jpeg_ix);
        } else {
            if (PREF_TEMP_JPEG_QUALITY_SETTINGS != -1) {
                setQuality(PREF_TEMP_JPEG_QUALITY_SETTINGS);
            } else {
                setQuality(JPEG_QUALITY_HIGH);
            }
        }

        // Measures the settings sheet with no limits and pushes it down by that height plus one
        // pixel, so it stays out of view until showOrHideExportSettings first runs.
        mExportSettings.setTranslationY(getMeasuredHeight(mExportSettings) + 1);

        // In a phone split window the preview is hidden below 580 dp when modify-original is
        // available and below 480 dp otherwise. The info block goes below 220 dp, and the settings
        // row goes below MIN_SIZE_380, when the bottom margins are also set to zero.
        if(Device.isInMultiWindowMode(mContext) && Device.getRealType(mContext) != Device.TABLET) {
            if(mModifyOriginalInfo.canWrite) {
                if(hdp < 580) {
                    findViewById(R.id.previewCont).setVisibility(View.GONE);
                }
            } else {
                if(hdp < 480) {
                    findViewById(R.id.previewCont).setVisibility(View.GONE);
                }
            }
            if(hdp < 220){
                findViewById(R.id.imgInfo).setVisibility(View.GONE);
            }

            if(hdp < MIN_SIZE_380) {

                mSettings.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams)mExportSettings.getLayoutParams();
                p.bottomMargin = 0;
                p = (ConstraintLayout.LayoutParams)findViewById(R.id.exportTableCont).getLayoutParams();
                p.bottomMargin = 0;
            }
        } else if(Device.isInMultiWindowMode(mContext)) {
            if(hdp < 470) {
                findViewById(R.id.previewCont).setVisibility(View.GONE);
            }

            if(hdp < MIN_SIZE_380) {
                mSettings.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams)mExportSettings.getLayoutParams();
                p.bottomMargin = 0;
                p = (ConstraintLayout.LayoutParams)findViewById(R.id.exportTableCont).getLayoutParams();
                p.bottomMargin = 0;
            }
        }

        if(mExportedImage != null && mExportedImage.isImageSaved())
            showOpenNewImage(false);

        setTriesLeft();

        BlurView blurView = (BlurView)findViewById(R.id.blurView);
        // Blur setup is posted so that it runs after the views are laid out. Only the hint panel's
        // blur gets the dark overlay.
        blurView.post(() -> {
            initBlurPanel(blurView, 25, false);
        });
        BlurView blurViewHint = (BlurView)findViewById(R.id.blurViewHint);
        blurViewHint.post(() -> {
            initBlurPanel(blurViewHint, 25, true);
        });

        Switch multiplePickers = (Switch)findViewById(R.id.multiplePickers);
        // The switch mirrors a global app setting and commits each change straight away.
        multiplePickers.setChecked(Settings.getPhotoImportMultiplePickersAllowed(mContext));
        multiplePickers.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Settings.setPhotoImportMultiplePickersAllowed(mContext, isChecked);
            Settings.commit();
        });

        findViewById(R.id.saveAsCopyHint).setOnClickListener(this);
        findViewById(R.id.saveAsCopyPC).setOnClickListener(this);
        findViewById(R.id.modifyPC).setOnClickListener(this);

        View exportPanel = findViewById(R.id.exportPanel);
        // On a tablet all four corners are rounded. Otherwise the outline is extended by the
        // radius below the view, so only the top corners show as rounded.
        ViewOutlineProvider rectOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth(), h = view.getHeight();
                int radius = (int)mContext.getResources().getDimension(R.dimen.export_panel_corner_radius);
                if(Device.getType(mContext) == Device.TABLET)
                    outline.setRoundRect(0, 0, w, h, radius);
                else
                    outline.setRoundRect(0, 0, w, h + radius, radius);
            }
        };
        exportPanel.setOutlineProvider(rectOutlineProvider);
        exportPanel.setClipToOutline(true);
        ViewOutlineProvider circleOutlineProvider = new CircularOutlineProvider();
        findViewById(R.id.imgPreviewShadow).setOutlineProvider(circleOutlineProvider);

        PanelHelper.configure(exportPanel, mContext, mDisplayMetrics, 500);

        // The HSV colour starts as red and tints the saturation and brightness bars. The bars
        // start at the static positions, which may be restored values after a configuration
        // change.
        mColor = Color.RED;
        mSkbHUE = (SeekBarHue)findViewById(R.id.skbHUE);
        mSkbSaturation = (SeekBarSaturation)findViewById(R.id.skbSaturation);
        mSkbBrightness = (SeekBarBrightness)findViewById(R.id.skbBrightness);

        mSkbSaturation.setColor(mColor);
        mSkbSaturation.setProgress(SATURATION);
        mSkbBrightness.setColor(mColor);
        mSkbBrightness.setProgress(BRIGHTNESS);

        mSkbHUE.setOnSeekBarChangeListener(this);
        mSkbSaturation.setOnSeekBarChangeListener(this);
        mSkbBrightness.setOnSeekBarChangeListener(this);

        // The progress view starts invisible through alpha 0 at 60 dp high. showProgress makes it
        // visible, and hideProgress fades it out.
        mProgressView = (ProgressView) findViewById(R.id.viewToolProgress);
        mProgressView.setAlpha(0.f);
        mProgressView.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.f, mContext.getResources().getDisplayMetrics()));
        mProgressViewWrapper  = findViewById(R.id.viewToolProgressWrapper);
        mProgressViewWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * formatId is a switcher index 0 to 2. Passing 0 as the animation duration applies the
     * quality-spinner state at once, without a fade.
     */
    private void initFormats(int formatId) {
        mExportedImageFormat = FORMATS[formatId];
        disableModifyOriginalIfNeeded();
        mFormats.setSelected(formatId);
        mImgFormat.setText("(" + FORMAT_NAMES[formatId] + ")");
        String text;
        if (formatId != 0) {
            qualityAnimation(false,0);
            text = FORMAT_NAMES[formatId];
            mImgType.setText(text);
            mImgTypeAlternative.setText(text);
        } else {
            // The JPEG quality index uses the same order as init: saved preference if the checkbox
            // is on, then the temp value, then HIGH.
            int ix = (mCheckBox.isChecked()) ? getIPreferences(PREF_JPEG_QUALITY_SETTINGS, JPEG_QUALITY_HIGH) :
            ((PREF_TEMP_JPEG_QUALITY_SETTINGS != -1) ? PREF_TEMP_JPEG_QUALITY_SETTINGS : JPEG_QUALITY_HIGH);
            text = FORMAT_NAMES[JPEG] + " " + mJPEGQuality[ix];
            mImgType.setText(text);
            mImgTypeAlternative.setText(text);
            mJpegQuality.setSelection(ix);
            qualityAnimation(true,0);
        }

    }

    /**
     * Matches the switcher to the source image's type. Any type other than TIFF or PNG falls back
     * to JPEG, and the spinner is set to HIGH in every case.
     */
    private void initFormatsByDefault() {
        String text = FORMAT_NAMES[JPEG] + " " + mJPEGQuality[JPEG_QUALITY_HIGH];
        if (mExportedImageFormat == FORMATS[TIFF]) {
            mFormats.setSelected(TIFF);
            qualityAnimation(false);
            mImgFormat.setText("(" + FORMAT_NAMES[TIFF] + ")");
            text = FORMAT_NAMES[TIFF];
        } else if (mExportedImageFormat == FORMATS[PNG]) {
            mFormats.setSelected(PNG);
            qualityAnimation(false);
            mImgFormat.setText("(" + FORMAT_NAMES[PNG] + ")");
            text = FORMAT_NAMES[PNG];
        } else {
            mFormats.setSelected(JPEG);
            qualityAnimation(true);
            mImgFormat.setText("(" + FORMAT_NAMES[JPEG] + ")");
        }
        mImgType.setText(text);
        mImgTypeAlternative.setText(text);
        mJpegQuality.setSelection(JPEG_QUALITY_HIGH);
    }

    /**
     * Changes only the switcher and labels. Callers set mExportedImageWidth and
     * mExportedImageHeight themselves.
     */
    private void initSize(int sizeId) {
        mSize.setSelected(sizeId);
        mImgSize.setText("(" + mImageSize[sizeId] + " " + mResolutions[sizeId] + ")");
        mImgRes.setText(mResolutions[sizeId]);
        mImgResAlternative.setText(mResolutions[sizeId]);
    }

    private String getSpinnerSelectedText(int position) {
        return FORMAT_NAMES[JPEG] + " " + mJPEGQuality[position];
    }

    /**
     * Measures each "JPEG <label>" in Roboto Light at size 14, keeps the widest, and adds a 35 dp
     * margin. The second padding term is 0 dp and adds nothing.
     */
    private int getMaxTextWidth() {
        int width = 0;
        for (int i = 0; i < mJPEGQuality.length; i++) {
            width = Math.max(width, Fonts.getTextWidth(mContext,
                    getSpinnerSelectedText(i), Fonts.get(mContext, "fonts/Roboto-Light.ttf"),
                    14).width());
        }
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.F, mContext.getResources().getDisplayMetrics());
        int pl = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.f, mContext.getResources().getDisplayMetrics());
        return width + margin + pl;
    }

    @Override
    protected void onInitComplete(boolean recreateViewsHierarchy) {
        super.onInitComplete(recreateViewsHierarchy);
        Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
        Fonts.applyFontToViewsWithIds(mView, new int[]{
                R.id.titleHint,
                R.id.multiplePickersHint,
                R.id.txtSaveAsCopyHint,
                R.id.txtSaveAsCopyPC,
                R.id.txtModifyPC,
        }, Fonts.get(getContext(), "fonts/Roboto-Bold.ttf"));
        Fonts.applyFontToViewHierarchy(mProgressViewWrapper, Fonts.get(getContext(), "fonts/Roboto-Medium.ttf"));
        updateSettingsTextPositions();
    }

    /**
     * Posted so that measured widths exist. Text widths are measured at each view's size in sp (px
     * / scaledDensity). If title, type, resolution, two margins and the arrow need more than the
     * container's inner width, the two-row alternative container is shown. Example: inner width
     * 300 with widths 120, 90, 80, 24 and margins of 8 totals 330, so the alternative is used.
     */
    private void updateSettingsTextPositions() {
        mImgType.post(() -> {
            View v = findViewById(R.id.settingsContainer);
            TextView title = (TextView)findViewById(R.id.title);
            int start = v.getPaddingStart();
            int end = v.getPaddingEnd();
            int w = v.getMeasuredWidth();
            int titleWidth = Fonts.getTextWidth(mContext,
                    (String)title.getText(),
                    title.getTypeface(),
                    title.getTextSize() / mContext.getResources().getDisplayMetrics().scaledDensity).width();
            int imgTypeWidth = Fonts.getTextWidth(mContext,
                    (String)mImgType.getText(),
                    mImgType.getTypeface(),
                    mImgType.getTextSize() / mContext.getResources().getDisplayMetrics().scaledDensity).width();
            int imgResWidth = Fonts.getTextWidth(mContext,
                    (String)mImgRes.getText(),
                    mImgRes.getTypeface(),
                    mImgRes.getTextSize() / mContext.getResources().getDisplayMetrics().scaledDensity).width();
            int arrowWidth = mSettingsArrow.getMeasuredWidth();
            int margin = (int)mContext.getResources().getDimension(R.dimen.export_panel_type_resolution_margin);
            if ((w - start - end) < titleWidth + margin + imgTypeWidth + margin + imgResWidth + arrowWidth) {
                findViewById(R.id.settingsContainer).setVisibility(View.GONE);
                findViewById(R.id.settingsContainerAlternative).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.settingsContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.settingsContainerAlternative).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_export_panel;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btnCancel) {
            hide();
        } else if (id == R.id.settings || id == R.id.settingsHeader) {
            showOrHideExportSettings();
        } else if (id == R.id.exportTouchPanel){
            // The touch panel only closes the settings sheet while it is showing; at alpha 0 a tap
            // is ignored.
            if(mExportTouchPanel.getAlpha() > 0)
                showOrHideExportSettings();
        } else if (id == R.id.modifyOriginalHint) {
            // Listeners for the hint panel are attached when it is shown. onConfigurationChanged
            // attaches them again if the panel is still visible.
            showOrHideAdditionalPanel(findViewById(R.id.hintPanel), true);
            findViewById(R.id.hintPanel).setOnClickListener(this);
            findViewById(R.id.btnCancelHint).setOnClickListener(this);
        } else if (id == R.id.transparent) {
            // The four background choices only record the preset and refresh the pick-colour
            // panel. The colour is applied when an export starts.
            mImageBGPreset = ImageBG.TRANSPARENT;
            setupPickColorPanelButtons(id);
        } else if (id == R.id.white) {
            mImageBGPreset = ImageBG.WHITE;
            setupPickColorPanelButtons(id);
        } else if (id == R.id.black) {
            mImageBGPreset = ImageBG.BLACK;
            setupPickColorPanelButtons(id);
        } else if (id == R.id.hsv) {
            mImageBGPreset = ImageBG.HSV;
            setupPickColorPanelButtons(id);
        } else if (id == R.id.btnCancelHint) {
            showOrHideAdditionalPanel(findViewById(R.id.hintPanel), false);
        } else if (id == R.id.btnCancelPC) {
            showOrHideAdditionalPanel(findViewById(R.id.pickColorPanel), false);
        } else if (id == R.id.btnSave || id == R.id.btnModify || id == R.id.btnOpenIn || id == R.id.btnSaveCB
                || id == R.id.saveAsCopyHint || id == R.id.saveAsCopyPC || id == R.id.modifyPC) {

            // transparent image exported to a format without alpha: let the user pick a background
            if (PhotoEditor.isImageTransparent() &&
                    IntStream.of(FORMATS[PNG], FORMATS[TIFF]).noneMatch(x -> x == mExportedImageFormat) &&
                    (id == R.id.btnSave || id == R.id.btnModify)) {
                showPickColorPanel(id);
            } else {
            // Remembered so that showSavedPhotoToast can choose its text once the activity reports
            // the save.
            mExportActionBtnId = id;
            PhotoEditorActivity context = (PhotoEditorActivity)mToolMenu.getContext();
            context.showProgress(ProgressType.Processing);
            final ExportImageOptions options = new ExportImageOptions();
            options.setInt(EIOptionsKey.KImageWidth, mExportedImageWidth);
            options.setInt(EIOptionsKey.KImageHeight, mExportedImageHeight);
            // PNG and TIFF pass only the file type. JPEG also passes the quality and may pass a
            // background colour, because JPEG has no alpha channel.
            if (mExportedImageFormat == FORMATS[PNG])
                options.setFileType(EIOptionsKey.KImageFormat, EIFileType.KFileTypePNG);
            else if (mExportedImageFormat == FORMATS[TIFF])
                options.setFileType(EIOptionsKey.KImageFormat, EIFileType.KFileTypeTIFF);
            else {
                options.setInt(EIOptionsKey.KJPEGQuality, mExportedImageQuality);
                options.setFileType(EIOptionsKey.KImageFormat, EIFileType.KFileTypeJPEG);
                setBackgroundColorForTransparentImage(options);
            }

            // The selected size label is sent as a fixed name: "Small", "Medium", "CustomSize" or
            // "Original".
            final String imageSize = sizeToExportImageOptionsString(mImageSize[mSize.getSelected()]);
            // Save-as-copy can come from the main button or from either panel. The hint and colour
            // panels are faded out when the export starts from them.
            if (id == R.id.btnSave || id == R.id.saveAsCopyHint || id == R.id.saveAsCopyPC) {
                context.saveImage(new ExportPanelOptions(options, imageSize, EExportOption.KSaveAsCopy));
                if (id == R.id.saveAsCopyHint)
                    showOrHideAdditionalPanel(findViewById(R.id.hintPanel), false);
                else if (id == R.id.saveAsCopyPC)
                    showOrHideAdditionalPanel(findViewById(R.id.pickColorPanel), false);
            } else if (id == R.id.btnModify || id == R.id.modifyPC) {
                context.saveImage(new ExportPanelOptions(options, imageSize, EExportOption.KModifyOriginal));
            } else if (id == R.id.btnSaveCB) {
                context.copyImageToClipBoard(new ExportPanelOptions(options, imageSize, EExportOption.KCopyToClipboard));
            } else {
                context.sendImage(new ExportPanelOptions(options, imageSize, EExportOption.KOpenIn));
            }
            }
        } else if (id == R.id.customSize) {
            showCustomSizePanel(true);
        } else if (id == R.id.customSizeBG) {
            // The background only closes the custom-size panel once it has fully faded in, so taps
            // during the open animation do nothing.
            if (mCsBg.getAlpha() == 1) {
                mCsEditText.setCursorVisible(false);
                hideKeyboard();
                showCustomSizePanel(false);
            }
        } else if (id == R.id.saveSettingsCont) {
            // Tapping the row toggles the checkbox, and its change listener then saves the new
            // flag.
            boolean isSelected = mCheckBox.isChecked();
            mCheckBox.setChecked(!isSelected);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shows the pressed state on the button and its caption until the finger lifts, then opens
        // the photo library. Returning true consumes the whole gesture, so the button also gets
        // the UP event.
        if(v.getId() == R.id.openNew) {
                boolean pressed = (event.getActionMasked() != MotionEvent.ACTION_UP);
                findViewById(R.id.openNewCaption).setSelected(pressed);
                v.setSelected(pressed);
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    ((MainActivity) mContext).openPictureFromLibrary();
                }
                return true;
            }
        return false;
    }

    private void setBackgroundColorForTransparentImage(ExportImageOptions options) {
        // Acts only when the image is transparent and a background other than TRANSPARENT was
        // chosen. The output then drops its alpha channel and uses white, black or the HSV colour
        // in mColor.
        if (PhotoEditor.isImageTransparent() && mImageBGPreset != ImageBG.TRANSPARENT) {
            options.setBoolean(EIOptionsKey.KAddAlphaChannel, false);
            if (mImageBGPreset == ImageBG.WHITE)
                options.setInt(EIOptionsKey.KBackgroundColor, Color.WHITE);
            else if (mImageBGPreset == ImageBG.BLACK)
                options.setInt(EIOptionsKey.KBackgroundColor, Color.BLACK);
            else
                options.setInt(EIOptionsKey.KBackgroundColor, mColor);
        }
    }

    private int formatToInt(String format) {
        // Compares references, not contents. Callers pass entries of FORMAT_NAMES itself, and any
        // other string gives JPEG.
        return (format == FORMAT_NAMES[PNG]) ? PNG : ( (format == FORMAT_NAMES[TIFF]) ? TIFF : JPEG );
    }

    /**
     * Reads from the app's default shared preferences, falling back to val when the key is
     * missing.
     */
    private int getIPreferences(String PREF, int val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        return pref.getInt(PREF, val);
    }

    /**
     * commit writes to storage synchronously before it returns.
     */
    private void setIPreferences(String PREF, int val) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putInt(PREF, val)
                .commit();
    }

    /**
     * A missing key reads as false, so save-settings starts unchecked.
     */
    private boolean getBPreferences(String PREF) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        return pref.getBoolean(PREF, false);
    }

    private void setBPreferences(String PREF, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putBoolean(PREF, val)
                .commit();
    }

    /**
     * Maps a size label back to its constant. The custom label and any unknown label give
     * ORIGINAL.
     */
    private int sizeToInt(String size) {
        return size.equals(getContext().getResources().getString(R.string.ios_medium_size_bf90546)) ? MEDIUM :
                (size.equals(getContext().getResources().getString(R.string.ios_small_5e1f0db)) ? SMALL : ORIGINAL);
    }

    private String sizeToExportImageOptionsString (String size) {
        return size.equals(getContext().getResources().getString(R.string.ios_medium_size_bf90546)) ? "Medium" :
                (size.equals(getContext().getResources().getString(R.string.ios_small_5e1f0db)) ? "Small" : (
                        (size.equals(getContext().getResources().getString(R.string.ios_custom_9de4b3d)) ? "CustomSize" : "Original")));
    }

    /**
     * Returns the switcher position whose label matches the constant. With the current label order
     * this is the constant itself, for example MEDIUM gives 1. CUSTOM, or any other value, gives
     * 0.
     */
    private int selectSize(int size) {
        int ix = 0;
        if (size == ORIGINAL) {
            for (int i = 0; i < mImageSize.length; i++) {
                if (mImageSize[i].equals(getContext().getResources().getString(R.string.ios_original_4dea152))) {
                    ix = i;
                    break;
                }
            }
            return ix;
        }
        if (size == MEDIUM) {
            for (int i = 0; i < mImageSize.length; i++) {
                if (mImageSize[i].equals(getContext().getResources().getString(R.string.ios_medium_size_bf90546))) {
                    ix = i;
                    break;
                }
            }
            return ix;
        }
        if (size == SMALL) {
            for (int i = 0; i < mImageSize.length; i++) {
                if (mImageSize[i].equals(getContext().getResources().getString(R.string.ios_small_5e1f0db))) {
                    ix = i;
                    break;
                }
            }
            return ix;
        }
        return 0;
    }

    /**
     * The sheet's alpha is the open/closed state: 0 means closed, so it opens. Views are made
     * visible before a show and set invisible after a hide. Alpha and a 20 dp slide run together
     * over 200 ms.
     */
    protected void showOrHideExportSettings() {
        boolean isMax = mExportSettings.getAlpha() == 0 ? true : false;
        if (isMax)
            mExportTouchPanel.setVisibility(View.VISIBLE);
        if(isMax)
            mExportSettings.setVisibility(View.VISIBLE);
        int translationY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.f, mContext.getResources().getDisplayMetrics());
        ObjectAnimator alphaSettings = initAnimation(mExportSettings, View.ALPHA, mExportSettings.getAlpha(), isMax ? 1.f: 0.f, 200, 0);
        ObjectAnimator alphaTouch = initAnimation(mExportTouchPanel, View.ALPHA, mExportTouchPanel.getAlpha(), isMax ? 1.f: 0.f, 200, 0);
        ObjectAnimator translationYAnim = initAnimation(mExportSettings, View.TRANSLATION_Y, isMax ? (float)translationY: 0.f, isMax ? 0.f: (float)translationY, 200, 0);

        // The navigation bar colour follows the animation fraction, except on a tablet.
        if(Device.getType(mContext) != Device.TABLET) {
            // The navigation bar colour is blended by the animation fraction, so it changes in
            // step with the fade.
            alphaSettings.addUpdateListener(animation -> {
                float value = animation.getAnimatedFraction();
                Device.updateNavigationAndStatusBarColor(mContext, mContext.getResources().getColor(R.color.main_color, mContext.getTheme()),
                                                                   mContext.getResources().getColor(R.color.black, mContext.getTheme()),
                                                                   isMax, value, Device.AndroidBars.NAVIGATION_BAR);
            });
        }

        AnimatorSet as = new AnimatorSet();
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.playTogether(alphaSettings, alphaTouch, translationYAnim);
        // The direction is copied into a separate local so the end listener sees the direction
        // this toggle began with.
        boolean needToBeShow = isMax;
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!needToBeShow)
                    mExportTouchPanel.setVisibility(View.INVISIBLE);
                if (!needToBeShow)
                    mExportSettings.setVisibility(View.INVISIBLE);
            }
        });
        as.start();
        // Opening passes false and turns the arrows to 180 degrees; closing passes true and turns
        // them back to 0.
        startArrowAnimation(!isMax);
    }

    /**
     * Animates the view's layout height from one pixel value to another over DURATION ms,
     * requesting a layout on each frame.
     */
    private void animateHeight(View view, int from, int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        valueAnimator.addUpdateListener(animation -> {

            Integer value = (Integer) animation.getAnimatedValue();
            view.getLayoutParams().height = value.intValue();
            view.requestLayout();
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        animatorSet.start();
    }

    /**
     * Measures with unspecified specs, giving the view's natural height whatever its parent
     * currently allows.
     */
    private int getMeasuredHeight(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }

    /**
     * Uses a 100 ms fade for changes the user triggers.
     */
    private void qualityAnimation(boolean enable) {
        qualityAnimation(enable, 100);
    }

    /**
     * Fades the quality block toward the target alpha from wherever it is now. The spinner is
     * enabled or disabled at once, without waiting for the fade.
     */
    private void qualityAnimation(boolean enable, int duration) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(mJpegQualityContainer, "alpha", mJpegQualityContainer.getAlpha(), enable ? 1.F: 0.F);
        oa.setDuration(duration);
        oa.start();
        mJpegQuality.setEnabled(enable);
    }

    private void startArrowAnimation(boolean isMax) {
        if (isMax) {
            mSettingsArrow.animate().rotation(0).start();
            mSettingsArrowAlternative.animate().rotation(0).start();
        } else {
            mSettingsArrow.animate().rotation(180).start();
            mSettingsArrowAlternative.animate().rotation(180).start();

        }
    }

    /**
     * The temp settings and the visibility, alpha and translation of the panels are captured
     * before the super call and written back after it. The choices and open panels therefore carry
     * over to the new views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        saveTempExportSettings();
        int currentHintState = findViewById(R.id.hintPanel).getVisibility();
        float currentHintAlpha = findViewById(R.id.hintPanel).getAlpha();
        int currentPickColorState = findViewById(R.id.pickColorPanel).getVisibility();
        float currentPickColorAlpha = findViewById(R.id.pickColorPanel).getAlpha();
        float currentSettingsAlpha = mExportSettings.getAlpha();
        float currentExportTouchPanelAlpha = mExportTouchPanel.getAlpha();
        int currentExportTouchPanelVisibility = mExportTouchPanel.getVisibility();
        int currentExportSettingsVisibility = mExportSettings.getVisibility();
        float currentExportSettingsTranslation = mExportSettings.getTranslationY();
        super.onConfigurationChanged(newConfig);
        findViewById(R.id.hintPanel).setVisibility(currentHintState);
        findViewById(R.id.hintPanel).setAlpha(currentHintAlpha);
        findViewById(R.id.pickColorPanel).setVisibility(currentPickColorState);
        findViewById(R.id.pickColorPanel).setAlpha(currentPickColorAlpha);
        // The pick-colour panel is rebuilt only if it was fully shown and a background had been
        // chosen. The HSV slider positions are posted so they are applied after the sliders are
        // laid out.
        if (currentPickColorState == View.VISIBLE && currentPickColorAlpha == 1.0f) {
            if (PICK_COLOR_BTN_ID != -1) {
                showPickColorPanel(SAVE_OR_MODIFY_BTN_ID);
                if (PICK_COLOR_BTN_ID == R.id.hsv) {
                    mSkbHUE.post(() -> {
                        mSkbHUE.setProgress(HUE);
                        mSkbSaturation.setProgress(SATURATION);
                        mSkbBrightness.setProgress(BRIGHTNESS);
                        updateColor();
                    });
                }
            }
        }
        mExportSettings.setAlpha(currentSettingsAlpha);
        mExportTouchPanel.setAlpha(currentExportTouchPanelAlpha);
        mExportTouchPanel.setVisibility(currentExportTouchPanelVisibility);
        mExportSettings.setVisibility(currentExportSettingsVisibility);
        mExportSettings.setTranslationY(currentExportSettingsTranslation);
        // Hint panel listeners are attached only in onClick, so they are attached again here while
        // the hint is still showing.
        if (currentHintState == View.VISIBLE && currentHintAlpha > 0) {
            findViewById(R.id.hintPanel).setOnClickListener(this);
            findViewById(R.id.btnCancelHint).setOnClickListener(this);
        }
    }
    @Override
    protected void showMenu(OnCompleteListener listener) {
        // The panel view is added GONE (MenuPanel.addMenuView); showing it slides it in visible.
        mView.setVisibility(View.VISIBLE);
        // Starts a full screen height below and slides to 0 over 200 ms.
        mView.setAlpha(1);
        mView.setTranslationY(mDisplayMetrics.heightPixels);
        AnimationWrapper.animateMenuTranslationY(mView, 200, mDisplayMetrics.heightPixels, 0, AnimationWrapper.onEnd(listener), null);
    }

    @Override
    protected void hideMenu(OnCompleteListener listener) {
        // Saves the choices while the checkbox is on, then clears the static temp state so the
        // next panel starts from preferences or defaults.
        saveExportSettings();
        clearTempExportSettings();
        AnimationWrapper.animateMenuTranslationY(mView, 200, 0, mDisplayMetrics.heightPixels, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the settings sheet is open when the panel closes, the navigation bar is set
                // back to the main colour, except on a tablet.
                if (mExportSettings.getTranslationY() == 0 && Device.getType(mContext) != Device.TABLET)
                    Device.setNavigationBarColor(getContext(), R.color.main_color);
                listener.onComplete();
            }
        }, null);
    }

    /**
     * Stores the constants (JPEG, SMALL, spinner position), not the ImageOptions type values, so
     * initFormats and selectSize can read them back as indices.
     */
    protected void saveExportSettings() {
        if (mCheckBox.isChecked()) {
            setIPreferences(PREF_IMG_FORMAT_SETTINGS, formatToInt(FORMAT_NAMES[mFormats.getSelected()]));
            setIPreferences(PREF_IMG_SIZE_SETTINGS, sizeToInt(mImageSize[mSize.getSelected()]));
            setIPreferences(PREF_JPEG_QUALITY_SETTINGS, mJpegQuality.getSelectedItemPosition());
        }
    }

    /**
     * Written on every configuration change, whatever the checkbox state. init reads them only
     * when the checkbox is off.
     */
    private void saveTempExportSettings() {
        PREF_TEMP_JPEG_QUALITY_SETTINGS = mJpegQuality.getSelectedItemPosition();
        PREF_TEMP_IMG_FORMAT_SETTINGS = formatToInt(FORMAT_NAMES[mFormats.getSelected()]);
        PREF_TEMP_IMG_SIZE_SETTINGS = sizeToInt(mImageSize[mSize.getSelected()]);
    }

    protected void clearTempExportSettings() {
        PREF_TEMP_JPEG_QUALITY_SETTINGS = -1;
        PREF_TEMP_IMG_FORMAT_SETTINGS = -1;
        PREF_TEMP_IMG_SIZE_SETTINGS = -1;
        SAVE_OR_MODIFY_BTN_ID = -1;
        PICK_COLOR_BTN_ID = -1;
        HUE = 0;
        SATURATION = 100;
        BRIGHTNESS = 100;
    }

    /**
     * Reverses the order of the layout's children. For example A, B, C becomes C, B, A.
     */
    protected void swapChildViews(ViewGroup layout){
        int cnt = layout.getChildCount();
        View[] views = new View[cnt];
        for (int i = 0; i < cnt; i++) {
            View v = layout.getChildAt(i);
            views[cnt - 1 - i] = v;
        }
        layout.removeAllViews();
        for (int i = 0; i < cnt; i++) {
            View v = views[i];
            layout.addView(v);
        }
    }

    /**
     * Sets the local quality and pushes it to the activity. Indices outside 0 to 2 change neither
     * value.
     */
    private void setQuality(int index) {

        switch (index) {
            case JPEG_QUALITY_MAX:
                mExportedImageQuality = 100;
                mToolMenu.getContext().setImageQuality(100);
                break;
            case JPEG_QUALITY_HIGH:
                mExportedImageQuality = 95;
                mToolMenu.getContext().setImageQuality(95);
                break;
            case JPEG_QUALITY_Medium:
                mExportedImageQuality = 70;
                mToolMenu.getContext().setImageQuality(70);
                break;
        }
    }

    /**
     * Returns without a toast when the paid flag is set, or when no trial message was set (only
     * the China build sets one). Otherwise it shows CHINA_MARKET_TRIAL, placed 1.5 or 2.1
     * top-panel heights from the top.
     */
    private void setTriesLeft() {
        if (CHINA_IS_PAID_APP || CHINA_MARKET_TRIAL == null)
            return;
        mContext.runOnUiThread(() -> {
            float toastY = mContext.getResources().getDimension(R.dimen.menu_top_panel_height_quick) * ((Device.getRealType(mContext) != 2) ? 1.5f: 2.1f);
            Toast toast = Toast.makeText(getContext(), CHINA_MARKET_TRIAL, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) toastY);
            toast.show();
        });
    }

    /**
     * The static message and paid flag are read by setTriesLeft the next time a panel is
     * initialized.
     */
    public static void setTriesLeftMessage(String str) {
        CHINA_MARKET_TRIAL = str;
    }

    public static String getTriesLeftMessage() {
        return CHINA_MARKET_TRIAL;
    }

    public static void setPaidStatus(boolean isPaid) {
        CHINA_IS_PAID_APP = isPaid;
    }

    private View inflateButton (ViewGroup parent) {
        // Inflates with attachToRoot false, so the caller must add the button to the parent
        // itself.
        return ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.export_button, parent, false);
    }

    /**
     * Called after a successful export. It shows the open-new block with a fade and a toast that
     * depends on mExportActionBtnId.
     */
    public void notifyImageSaved(ExportedImageInfo info) {
        mExportedImage = info;
        showOpenNewImage(true);
        showSavedPhotoToast();
    }

    /**
     * Runs the write check again after storage permission is granted. Only a positive result
     * enables modify-original; a negative one leaves the button as it is.
     */
    public void onWriteToSDCardPermissionAllowed() {
        ImageFileInfo imageInfo = mContext.getCurrentImageInfo();
        mModifyOriginalInfo = ModifyOriginalRoutines.checkModifyOriginalAllowed(mContext, imageInfo.getInputImageUri());
        imageInfo.setModifyOriginalUri(mModifyOriginalInfo.modifyOriginalUri);
        if (mModifyOriginalInfo.canWrite) {
            mModifyOriginal.setOnClickListener(this);
            setModifyOriginalEnabled(true);
            if(mExportedImageFormat == FORMATS[JPEG])
                ((ImageView)findViewById(R.id.modifyOriginalIcon)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_export_modify_original_jpg));
        }
    }

    private void showOpenNewImage(boolean animated) {
        View openNew = findViewById(R.id.openNewCont);
        // Returns at once if the block is already visible, so repeated saves do not replay the
        // animation.
        if(openNew.getVisibility() == View.VISIBLE)
            return;
        if(animated)
            openNew.setAlpha(0);
        openNew.setVisibility(View.VISIBLE);
        if(animated) {
            openNew.animate()
                    .alpha(1)
                    .setDuration(300)
                    .start();
        }

        // The preview and its background fade out over 300 ms whether or not the block fades in.
        mImagePreview.animate()
                .alpha(0)
                .setDuration(300)
                .start();
        mImageBackground.animate()
                .alpha(0)
                .setDuration(300)
                .start();

    }

    private void showSavedPhotoToast() {
        // The toast sits 1.5 top-panel heights down, or 2.1 on a tablet. Open-in and
        // copy-to-clipboard have their own text, and every other action uses the save text.
        float toastY = mContext.getResources().getDimension(R.dimen.menu_top_panel_height_quick) * ((Device.getRealType(mContext) != Device.TABLET) ? 1.5f: 2.1f);
        String text;
        if (mExportActionBtnId == R.id.btnOpenIn)
            text = getContext().getResources().getString(R.string.ios_the_photo_has_been_b368e3e);
        else if (mExportActionBtnId == R.id.btnSaveCB)
            text = getContext().getResources().getString(R.string.ios_the_photo_has_been_1bf4a92);
        else
            text = getContext().getResources().getString(R.string.ios_the_photo_has_been_5899edd);
        Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) toastY);
        View toastView = toast.getView();
        // The toast is tinted only when it has a view with a background drawable; otherwise the
        // system look is kept.
        if (toastView != null) {
            Drawable bg = toastView.getBackground();
            if (bg != null) {
                bg.setColorFilter(mContext.getResources().getColor(R.color.export_hint_bg_color, mContext.getTheme()),
                        PorterDuff.Mode.SRC_IN);
                TextView tv = (TextView) toastView.findViewById(android.R.id.message);
                tv.setTextColor(
                        mContext.getResources().getColor(R.color.export_hint_text_color, mContext.getTheme()));
            }
        }
        toast.show();
    }

    private void initBlurPanel(BlurView blurView, float radius, boolean overlay) {
        // The blur samples the exportPanel view group inside the window's decor view, with the
        // window background as the clear colour.
        View rootView = mContext.getWindow().getDecorView();
        ViewGroup rootViewGroup = (ViewGroup)rootView.findViewById(R.id.exportPanel);
        Drawable windowBackground = rootView.getBackground();
        blurView.setupWith(rootViewGroup)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(mContext))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);
        if(overlay)
            blurView.setOverlayColor(mContext.getResources().getColor(R.color.transparent_black_55pct, mContext.getTheme()));
        // Blur is switched on after a further layout pass, with auto update off, so it is not
        // redrawn on every frame.
        blurView.post(() -> {
            blurView.setBlurEnabled(true);
            blurView.setBlurAutoUpdate(false);
        });
    }

    /**
     * Builds a float animator without starting it; callers combine several of them in an
     * AnimatorSet.
     */
    protected ObjectAnimator initAnimation(View view, Property<View, Float> property, float from, float to, int duration, int delay) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, property, from, to);
        anim.setDuration(duration);
        anim.setStartDelay(delay);
        return anim;
    }

    /**
     * Views are made visible before a show. After a hide the background becomes GONE and the block
     * INVISIBLE. The panel slides between -20 dp and 0 while fading over DURATION ms.
     */
    private void showCustomSizePanel(final boolean isMax) {
        if (isMax) {
            mCsBg.setVisibility(View.VISIBLE);
            mCsBlock.setVisibility(View.VISIBLE);
        }
        int translation = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.f, mContext.getResources().getDisplayMetrics());
        ObjectAnimator alphaBg = initAnimation(mCsBg, View.ALPHA, mCsBg.getAlpha(), isMax ? 1.0f: 0.0f, DURATION, 0);
        ObjectAnimator alphaHint = initAnimation(mCsHint, View.ALPHA, mCsHint.getAlpha(), isMax ? 1.0f: 0.0f, DURATION, 0);
        ObjectAnimator alphaPanel = initAnimation(mCsPanel, View.ALPHA, mCsPanel.getAlpha(), isMax ? 1.0f: 0.0f, DURATION, 0);
        ObjectAnimator translationYAnim = initAnimation(mCsPanel, View.TRANSLATION_Y, isMax ? -(float)translation : 0, isMax ? 0 : -(float)translation, DURATION, 0);
        AnimatorSet as = new AnimatorSet();
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.playTogether(alphaBg, alphaHint, alphaPanel, translationYAnim);
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCsBg.setVisibility(isMax ? View.VISIBLE : View.GONE);
                mCsBlock.setVisibility(!isMax ? View.INVISIBLE : View.VISIBLE);
            }
        });
        as.start();
    }

    private void hideKeyboard() {
        // Check if no view has focus:
        View view = mContext.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Modify-original needs the export format to equal the source type; for example a JPEG source
     * with PNG selected disables it. When the formats match, it is enabled again only if writing
     * was allowed.
     */
    private void disableModifyOriginalIfNeeded() {
        if (mExportedImageFormat != mContext.getCurrentImageInfo().getType()) {
            mModifyOriginal.findViewById(R.id.modifyOriginalIcon).setEnabled(false);
            mModifyOriginal.findViewById(R.id.modifyOriginalText).setEnabled(false);
            mModifyOriginal.findViewById(R.id.modifyOriginalHint).setVisibility(View.INVISIBLE);
            mModifyOriginal.setEnabled(false);
        } else {
            if (mModifyOriginalInfo.canWrite) {
                mModifyOriginal.setOnClickListener(this);
                if (mExportedImageFormat == FORMATS[JPEG])
                    ((ImageView) findViewById(R.id.modifyOriginalIcon)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_export_modify_original_jpg));
                mModifyOriginal.findViewById(R.id.modifyOriginalIcon).setEnabled(true);
                mModifyOriginal.findViewById(R.id.modifyOriginalText).setEnabled(true);
                mModifyOriginal.setEnabled(true);
            }
            else
                setModifyOriginalEnabled(false);
        }
    }

    /**
     * Toggles only the icon and text. The hint is shown when disabled, and only while the
     * multiple-pickers setting is on.
     */
    private void setModifyOriginalEnabled(boolean enabled) {
        mModifyOriginal.findViewById(R.id.modifyOriginalIcon).setEnabled(enabled);
        mModifyOriginal.findViewById(R.id.modifyOriginalText).setEnabled(enabled);
        if (Settings.getPhotoImportMultiplePickersAllowed(mContext))
            mModifyOriginal.findViewById(R.id.modifyOriginalHint).setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Fades from the current alpha over DURATION_QUICK ms. The panel becomes visible when the fade
     * starts and invisible only after a hide ends, so it can still be seen while fading out.
     */
    private void showOrHideAdditionalPanel(View panel, boolean show) {
        ObjectAnimator oa = initAnimation(panel, View.ALPHA, panel.getAlpha(), show ? 1.0f : 0.0f, DURATION_QUICK, 0);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show)
                    panel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (show)
                    panel.setVisibility(View.VISIBLE);
            }
        });
        oa.start();
    }

    /**
     * Choosing transparent disables modify in the picker. Save-as-copy is disabled with it only
     * when the modify button is hidden (the save flow). The HSV sliders replace the preset row
     * only for the HSV choice.
     */
    private void setupPickColorPanelButtons(int id) {
        PICK_COLOR_BTN_ID = id;
        boolean enabled = (id != R.id.transparent);
        findViewById(R.id.modifyPC).setEnabled(enabled);
        findViewById(R.id.txtModifyPC).setEnabled(enabled);
        if (findViewById(R.id.modifyPC).getVisibility() != View.VISIBLE) {
            findViewById(R.id.saveAsCopyPC).setEnabled(enabled);
            findViewById(R.id.txtSaveAsCopyPC).setEnabled(enabled);
        }
        findViewById(R.id.transparent).setSelected(id == R.id.transparent);
        findViewById(R.id.white).setSelected(id == R.id.white);
        findViewById(R.id.black).setSelected(id == R.id.black);
        findViewById(R.id.hsv).setSelected(id == R.id.hsv);
        findViewById(R.id.pickColorPanel).findViewById(R.id.HSVContainer).setVisibility( (id == R.id.hsv) ? View.VISIBLE : View.GONE);
        findViewById(R.id.pickColorPanel).findViewById(R.id.pickColorPC).setVisibility( (id == R.id.hsv) ? View.GONE : View.VISIBLE);
        // The preview background follows the choice only for transparent images; the HSV choice
        // shows the current mColor.
        if (PhotoEditor.isImageTransparent()) {
            if (id == R.id.transparent)
                ((ImageView)findViewById(R.id.pickColorPanel).findViewById(R.id.imgBackground)).setImageDrawable(mContext.getDrawable(R.drawable.transparent_bg));
            else if (id == R.id.white)
                updatePreviewBackground(mContext.getColor(R.color.white));
            else if (id == R.id.black)
                updatePreviewBackground(mContext.getColor(R.color.black));
            else if (id == R.id.hsv)
                updatePreviewBackground(mColor);
        }
    }

    /**
     * Titles and buttons depend on whether modify or save opened the panel. The last background
     * choice is reselected, or transparent when none was made.
     */
    private void showPickColorPanel(int id) {
        SAVE_OR_MODIFY_BTN_ID = id;
        boolean modify = (id == R.id.btnModify);
        if (modify) {
            findViewById(R.id.modifyPC).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.titleHintPC)).setText(mContext.getResources().getText(R.string.ios_modify_original_0fb82bb));
            ((TextView)findViewById(R.id.txtSaveAsCopyPC)).setText(mContext.getResources().getText(R.string.ios_save_as_copy_keep_d4b0bb1));
            ((TextView)findViewById(R.id.messagePC)).setText(mContext.getResources().getText(R.string.ios_jpegs_are_not_capable_7bda150));
        } else {
            findViewById(R.id.modifyPC).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.titleHintPC)).setText(mContext.getResources().getText(R.string.ios_save_as_copy_917f3bd));
            ((TextView)findViewById(R.id.txtSaveAsCopyPC)).setText(mContext.getResources().getText(R.string.ios_save_as_copy_917f3bd));
            ((TextView)findViewById(R.id.messagePC)).setText(mContext.getResources().getText(R.string.ios_unlike_pngs_jpegs_are_a5e049a));
        }
        showOrHideAdditionalPanel(findViewById(R.id.pickColorPanel), true);
        findViewById(R.id.pickColorPanel).setOnClickListener(this);
        findViewById(R.id.btnCancelPC).setOnClickListener(this);
        findViewById(R.id.transparent).setOnClickListener(this);
        findViewById(R.id.white).setOnClickListener(this);
        findViewById(R.id.black).setOnClickListener(this);
        findViewById(R.id.hsv).setOnClickListener(this);
        if (PICK_COLOR_BTN_ID != -1)
            setupPickColorPanelButtons(PICK_COLOR_BTN_ID);
        else
            setupPickColorPanelButtons(R.id.transparent);

    }

    /**
     * Fills the picker preview's background layer with a solid colour.
     */
    private void updatePreviewBackground(int color) {
        ((ImageView)findViewById(R.id.pickColorPanel).findViewById(R.id.imgBackground)).setImageDrawable(new ColorDrawable(color));
    }

    /**
     * Builds the colour in a chain. Hue progress (as a fraction of 100) tints both other bars, the
     * saturation colour tints the brightness bar, and brightness sets the saturation bar's alpha.
     * For example 50 gives 50*255/100 = 127.5, cast to 127. The brightness bar's ARGB becomes
     * mColor and the preview.
     */
    private void updateColor() {

        HUE = mSkbHUE.getProgress();
        int colorHUE = mSkbHUE.getPixelColorRGB(HUE / 100.f);
        mSkbSaturation.setColor(colorHUE);
        mSkbBrightness.setColor(colorHUE);
        SATURATION = mSkbSaturation.getProgress();
        int colorSaturation = mSkbSaturation.getPixelColorRGB(SATURATION / 100.f);
        mSkbBrightness.setColor(colorSaturation);
        BRIGHTNESS = mSkbBrightness.getProgress();
        mSkbSaturation.setColorAlpha((int) (BRIGHTNESS * 255 / 100.f));
        int colorBrightness = mSkbBrightness.getPixelColorARGB(BRIGHTNESS / 100.f);

        updatePreviewBackground(mColor = colorBrightness);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Recomputes on every change, so the preview follows the slider while it is dragged.
        updateColor();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateColor();
    }

    /**
     * Makes the progress view visible and restarts it from its initial state.
     */
    public void showProgress() {
        mProgressView.setAlpha(1.f);
        mProgressView.reset();
    }

    /**
     * Converts a 0 to 1 fraction to the 0 to 100 range, so 0.42 becomes 42.
     */
    public void notifyProgress(float value) {
        mProgressView.setProgress(value * 100.f);
    }

    /**
     * Sets the finish callback first, then runs the bar to its maximum. When it finishes, the view
     * fades out over 200 ms on the UI thread, and on a tablet the user's screen orientation is
     * restored.
     */
    public void hideProgress() {
        mProgressView.setOnProgressListener(new ProgressView.OnProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                Runnable gone = () -> {
                    hideView(mProgressView,
                            AnimationWrapper.getAnimation(mProgressView, AnimationWrapper.Type.FADE_OUT, 200,
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if(Device.getType(mContext) == Device.TABLET)
                                                Device.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_USER);
                                        }
                                    }));
                };
                mContext.runOnUiThread(gone);
            }
        });
        mProgressView.accelerateToMaxProgressValue();
    }


    /**
     * Background choices for a transparent image exported as JPEG;
     * setBackgroundColorForTransparentImage turns each into a colour option.
     */
    private enum ImageBG {
        TRANSPARENT,
        WHITE,
        BLACK,
        HSV
    };
}
