/*
 * Runs the quick-mode editing menu. It has a top bar with home, export, undo, redo and compare,
 * and a bottom bar that slides between the main tool row and the row of the chosen tool (object
 * removal, quick eraser, lines or clone stamp). Button clicks arrive in onClick, which updates
 * button selection and sends edit-tool codes and brush, spot, thickness and mirroring values to
 * the engine through performGLAction. Engine callbacks such as onMenuAction, onStartDrawing,
 * onFinishDrawing and onImageLoaded come back and refresh undo/redo, the Go button and panels on
 * the UI thread. Pop-up panels live in m_panels under the slot getPanelId gives them;
 * onStartHiding empties the slot and copies a closing parameter panel's values into fields and
 * default shared preferences, so the next open starts from them. One instance is kept in a static
 * field by getToolsMenu and dropped by destroy.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.sydetro.photoeditor.ExportedImageOptions;
import com.sydetro.photoeditor.ImageFileInfo;
import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.Settings;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.PEATools;
import com.sydetro.photoeditor.enums.PEQuery;
import com.sydetro.photoeditor.enums.ProgressType;
import com.sydetro.photoeditor.enums.UAction;
import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.CustomViews.ProgressView;
import com.sydetro.touchretouch4.MainActivity;
import com.sydetro.touchretouch4.R;
import com.sydetro.touchretouch4.TR4Dialog;

/**
 * Acts as the click, long-click and touch listener of its own buttons, so one onClick dispatches
 * every button by view id.
 */
public class ToolsMenu extends MainToolMenu implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    public static final boolean SHOW_BTN_MOVE = false;

    /**
     * Idle time after the last tooltip or zoom update before the readout hides itself; the tooltip
     * polling thread wakes every tenth of it, 90 ms.
     */
    protected final static int KAutoHideToolTipTimeMs = 900;

    protected static final int MAIN_MENU = -1;

    /**
     * Slot indices into m_panels and m_panels_shown, returned for panel objects by getPanelId.
     */
    protected static final int HISTORY_PANEL = 0;
    protected static final int EXPORT_PANEL = 1;

    protected static final int LOUPE_SETTINGS_PANEL = 2;
    protected static final int EXIF_PANEL = 3;

    protected static final int BRUSH_SIMPLE_PARAMS_PANEL = 4;
    protected static final int BRUSH_COMPLEX_PARAMS_PANEL = 5; //Clone stamp

    protected static final int THICKNESS_PARAMS_PANEL = 6;
    protected static final int MIRRORING_PARAMS_PANEL = 7;
    protected static final int SPOT_PARAMS_PANEL = 8;

    protected static final int REVERT_TO_ORIGINAL = 9;
    protected static final int VIEW_360 = 10;
    protected static final int CONVERT_TO_360 = 11;

    /**
     * Sizes both panel arrays, so it has to stay one above the highest slot index, 11, or a slot
     * lookup would go out of bounds.
     */
    protected static final int PANELS_COUNT = 12;

    /**
     * Indices into m_brush_size, which keeps a separate radius per brush so switching tools does
     * not carry one size over to another.
     */
    protected static final int BS_RETOUCH = 0;
    protected static final int BS_QUICK_RETOUCH = 1;
    protected static final int BS_CLONE_STAMP = 2;

    /**
     * Values of m_current_tool; onClick's back branch and a confirmed revert set it to -1, meaning
     * no tool row is open.
     */
    protected static final int REMOVE_OBJECTS = 1;
    protected static final int REMOVE_SPOTS = 2;
    protected static final int REMOVE_LINES = 3;
    protected static final int CLONE_STAMP = 4;

    /**
     * Keys in the default shared preferences; resetToDefaults writes all seven and the parameter
     * panels' close handling writes the matching ones.
     */
    public static final String PREF_CLONE_STAMP_BRUSH_SIZE = "CloneStampBrushSize";
    public static final String PREF_CLONE_STAMP_FEATHER = "CloneStampFeather";
    public static final String PREF_CLONE_STAMP_FLOW = "CloneStampFlow";
    public static final String PREF_LINE_SIZE = "LineSize";
    public static final String PREF_Q_RETOUCH_BRUSH_SIZE = "QRetouchBrushSize";
    public static final String PREF_RETOUCH_BRUSH_SIZE = "RetouchBrushSize";
    public static final String PREF_SPOT_SIZE = "SpotSize";

    /**
     * Last code passed to setEditTool; getTooltipResID compares it with 18 and onStartHiding with
     * 66.
     */
    int m_current_edit_tool;

    protected ViewGroup m_top_panel;
    protected ViewGroup m_top_panel_buttons;
    protected View m_bottom_panel;

    protected View m_top_panel_blocker, m_bottom_panel_blocker;
    protected View m_menu_buttons;
    protected View m_tools_buttons;
    protected View m_bottom_buttons;

    protected View m_btn_back;
    protected View m_btn_brush;
    protected View m_btn_lasso;
    protected View m_btn_eraser;
    protected View m_btn_move;
    protected View m_btn_settings;
    protected View m_btn_go;

    protected View m_btn_home;
    protected View m_btn_export;
    protected View m_btn_original;
    protected View m_btn_undo;
    protected View m_btn_redo;
    protected View m_btn_history;

    protected View m_btn_spots;

    protected View m_btn_mark_line;
    protected View m_btn_mark_segment;
    protected View m_btn_thickness;

    protected View m_btn_cs_stamp;
    protected View m_btn_cs_eraser;
    protected View m_btn_cs_mirroring;


    protected View m_btn_thickness_thin, m_btn_thickness_medium, m_btn_thickness_thick;

    protected View m_last_clicked_view;

    /**
     * Enabled flag per view id, saved by enableButtons when a row is disabled and read back when
     * it is enabled; openMenu clears it before inflating a new tool row.
     */
    protected ArrayMap<Integer, Boolean> m_button_state;
    /**
     * Read from resources in init; it is the slide distance of both the top and bottom panels and
     * the offset of the tool row in switchPanels.
     */
    protected int m_top_panel_height;

    /**
     * Wire thickness value 1, 2 or 4 as set by setThickness; stored under PREF_LINE_SIZE and sent
     * with KSetWireThickness.
     */
    int m_current_wire_thickness;
    boolean m_is_panorama;
    /** Cleared when a new image resets the menu (ToolsMenu$34). */
    boolean m_view_360_shown;
    /**
     * Panel objects by slot id, null when no panel is held; m_panels_shown records which slots are
     * open and is checked before casting or hiding a slot.
     */
    protected MenuPanel m_panels[];
    protected boolean m_panels_shown[];
    protected int m_current_tool = 0;//1 - objects, 2 - spots, 3 - lines, 4 - clone stamp, -1 - none

    /**
     * When set, closing the simple brush panel does not bring back the Go button.
     */
    boolean m_skip_go;
    /** Cleared when the engine shows Go for a selection (ToolsMenu$26). */
    boolean m_go_button_hidden;

    protected BrushSimpleParams m_brush_params;
    protected BrushComplexParams m_brush_complex_params;
    /**
     * Undo and redo availability last reported to setUndoRedoEnabled, reapplied when the export
     * panel closes or the configuration changes.
     */
    private boolean m_last_undo, m_last_redo;
    private ViewGroup m_tools_buttons_container;

    /**
     * Tooltip container, created on the first showTooltip; its tag under lastModifiedTimeTag holds
     * the time of the last tooltip action, measured by the auto-hide thread.
     */
    protected View m_tooltip;
    /**
     * Set when the readout fades out so that the next show starts a fresh auto-hide thread, and
     * cleared once it has.
     */
    private boolean m_start_zoom_loop;
    private boolean m_start_tooltip_loop;
    /**
     * Uptime of the last accepted click; onClick drops any click within 500 ms of it.
     */
    protected long m_last_clicked_time;
    private RevertToOriginalDialog m_revert_to_original_dialog;
    /**
     * Radii indexed by BS_*; a value below 4, including the initial 0, counts as not loaded, and
     * openMenu or initCloneStamp then reads it from preferences.
     */
    int[] m_brush_size = {0, 0, 0};

    /**
     * -1 means the spot size has not been loaded yet; openMenu then reads it from preferences for
     * the quick eraser.
     */
    protected int m_spot_size = -1;
    SpotParams m_spot_params;
    private WiresThicknessParams m_wires_thickness_params;
    private CloneStampMirroringParams m_clone_stamp_mirroring_params;
    protected float m_brush_feather;
    protected float m_brush_flow;
    private int m_clone_stamp_mirroring;

    /**
     * The one instance handed out by getToolsMenu and isCreated.
     */
    private static MainToolMenu m_main_menu = null;

    /**
     * Runs after hideExtraPanels has finished hiding the other panels, so the export panel opens
     * only once they are gone.
     */
    private final Runnable SHOW_EXPORT_PANEL = new Runnable() {
        @Override
        public void run() {
            showExportPanel();
        }
    };

    /**
     * Spot size starts at -1 so that the first quick-eraser open reads it from preferences.
     */
    protected ToolsMenu(PhotoEditorActivity context, ViewGroup view) {
        super(context, view, R.layout.menu_tools_quick);
        m_spot_size = -1;
    }

    /**
     * Cyrillic text gets the regular font in upper case; any other text gets the display font in
     * lower case, applied to every view under the given one.
     */
    private void applyFont(View view) {
        if (!Fonts.isCyrillic()) {
            Fonts.applyFontToViewHierarchy(view, Fonts.get(getContext(), "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);
        } else {
            Fonts.applyFontToViewHierarchy(view, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);
        }
    }

    /**
     * Asks only after at least five saved images and only if the dialog was not marked as shown;
     * with a count of 4 it returns at once.
     */
    private void askUserToRateUs() {
        int count = Settings.getSavedImagesCount(getContext(), 0);

        if (count < 5)
            return;

        if (Settings.getRateUsDialogShownValue(getContext(), false))
            return;

        showRateUsDialog();
    }

    /**
     * Slides the back button out to the left over 200 ms, speeding up, and calls the listener when
     * the slide ends.
     */
    private void backButtonAnimation(final View view, final AnimationEndListener l) {
        Animation a = getAnimation(R.anim.hide_left, 200);
        a.setAnimationListener(l);
        a.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(a);
    }

    /**
     * Asks the engine whether the image is a panorama and shows or hides the 360 view panel to
     * match.
     */
    final void checkForPanorama() {
        m_is_panorama = m_is_panorama = PhotoEditor.isPanoramaImage();

        if (m_is_panorama) {
            showView360();
        } else {
            hideView360();
        }
    }

    /**
     * Deselects all buttons of the hierarchy.
     */
    private void deselectButtons(ViewGroup root) {
        // FrameLayout children count as buttons and are deselected themselves; any other ViewGroup
        // is walked into.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ViewGroup && !(root.getChildAt(i) instanceof FrameLayout)) {
                deselectButtons((ViewGroup) root.getChildAt(i));
            } else {
                root.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Once stored, askUserToRateUs returns before showing the dialog again.
     */
    final void disableRateUsDialog() {
        Settings.setRateUsDialogShownValue(getContext(), true);
        Settings.commit();
    }

    /**
     * Walks the hierarchy in the same way as deselectButtons. Disabling records each child's own
     * enabled state in m_button_state before turning the child off. Enabling uses the recorded
     * value where there is one and enables otherwise.
     */
    private void enableButtons(ViewGroup root, boolean enable) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ViewGroup && !(root.getChildAt(i) instanceof FrameLayout)) {
                enableButtons((ViewGroup) root.getChildAt(i), enable);
            } else {
                if (!enable) {
                    m_button_state.put(root.getChildAt(i).getId(), root.getChildAt(i).isEnabled());
                    root.getChildAt(i).setEnabled(enable);
                } else if (m_button_state.get(root.getChildAt(i).getId()) != null){
                    root.getChildAt(i).setEnabled(m_button_state.get(root.getChildAt(i).getId()));
                } else
                {
                    root.getChildAt(i).setEnabled(enable);
                }
            }
        }
    }

    /**
     * Reads and writes below all go to the default shared preferences; the setters use commit,
     * which writes before returning.
     */
    private float getFloatPreferences(String name, float defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        return prefs.getFloat(name, defaultValue);
    }

    /**
     * A hint flag that has never been stored reads as true.
     */
    private boolean getHintsPreferences(String name) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        return prefs.getBoolean(name, true);
    }


    private int getIntPreferences(String name, int defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        return prefs.getInt(name, defaultValue);
    }

    /**
     * Returns null for an empty slot; hideExtraPanels compares the result with its exception list.
     */
    private View getPanelView(int panelId) {
        MenuPanel p = m_panels[panelId];
        if (p == null)
            return null;
        else
            return p.getView();
    }

    /**
     * Creates the menu on the first call or when the activity changes. Later calls from the same
     * activity ignore their arguments and return the same instance until destroy clears it.
     */
    public static MainToolMenu getToolsMenu(PhotoEditorActivity context, ViewGroup view) {
        SystemOperations.d("ToolsMenu getToolsMenu");

        // The activity is compared by identity, so a recreated activity gets a new menu bound to
        // it.
        if (m_main_menu == null || m_main_menu.getContext() != context) {
            m_main_menu = m_main_menu = new ToolsMenu(context, view);
        }

        return m_main_menu;
    }

    /**
     * With no tooltip it returns the current time, so the elapsed time since the last action reads
     * as zero.
     */
    final synchronized long getTooltipLastActionTime() {
        if (m_tooltip == null)
            return System.currentTimeMillis();

        return (Long) m_tooltip.getTag(R.id.lastModifiedTimeTag);
    }

    /**
     * A button maps to its tool name; a null view maps to the name of the current tool, which
     * openMenu uses. 0 means no tooltip. For settings: quick eraser with edit tool 18 gives the
     * remover text, quick eraser with any other tool gives brush settings, and every other tool
     * gives brush and eraser settings.
     */
    private int getTooltipResID(View view) {
        if (view != null) {
            int id = view.getId();

            if (id == R.id.btnBrush || id == R.id.btnStamp) {
                return (m_current_tool == REMOVE_SPOTS && m_current_edit_tool != 18) ? R.string.ios_quick_brush_8142864 : R.string.ios_brush_46a5555;
            }

            if (id == R.id.btnLasso)
                return R.string.ios_lasso_35b2211;

            if (id == R.id.btnEraser || id == R.id.btnCSEraser)
                return R.string.ios_eraser_e6de242;

            if (id == R.id.btnSpots)
                return R.string.ios_blemish_remover_c26aea1;

            if (id == R.id.btnMarkLine)
                return R.string.ios_line_remover_09dc614;

            if (id == R.id.btnMarkSegment)
                return R.string.ios_segment_remover_94f8424;

            if (id == R.id.btnThickness)
                return R.string.ios_line_thickness_3a2f874;

            if (id == R.id.btnSettings)
                return (m_current_tool == REMOVE_SPOTS && m_current_edit_tool == 18) ? R.string.ios_remover_settings_e6e6c39 : (m_current_tool == REMOVE_SPOTS && m_current_edit_tool != 18 ? R.string.ios_brush_settings_74a7f53 : R.string.ios_brush_eraser_settings_5bbe5c2);

            if (id == R.id.btnCSMirroring)
                return R.string.ios_mirroring_8148b3d;
        } else {
            if (m_current_tool == REMOVE_OBJECTS)
                return R.string.ios_object_removal_f99d149;
            if (m_current_tool == REMOVE_SPOTS)
                return R.string.ios_quick_repair_8ff1c65;
            if (m_current_tool == REMOVE_LINES)
                return R.string.ios_line_removal_0f257cb;
            if (m_current_tool == CLONE_STAMP)
                return R.string.ios_clone_stamp_5b0a14a;
        }

        return 0;
    }

    /**
     * Runs at the start of every click and closes only the parameter panels that the clicked
     * button replaces: back closes all five, lasso the simple brush panel, mirroring the complex
     * brush panel, and stamp, clone eraser or settings the mirroring panel.
     */
    private void hideBrushParams(int clickedId) {
        if (m_brush_params != null) {
            if (clickedId == R.id.btnLasso || clickedId == R.id.btnBack)
                m_brush_params.hide();
        }

        if (m_brush_complex_params != null) {
            if (clickedId == R.id.btnCSMirroring || clickedId == R.id.btnBack)
                m_brush_complex_params.hide();
        }

        if (m_spot_params != null) {
            if (clickedId == R.id.btnBack)
                m_spot_params.hide();
        }

        if (m_wires_thickness_params != null) {
            if (clickedId == R.id.btnBack)
                m_wires_thickness_params.hide();
        }

        if (m_clone_stamp_mirroring_params != null) {
            if (clickedId == R.id.btnStamp || clickedId == R.id.btnCSEraser || clickedId == R.id.btnSettings || clickedId == R.id.btnBack)
                m_clone_stamp_mirroring_params.hide();
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    private void hideConvertTo360() {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_panels[CONVERT_TO_360] != null) {
                    m_panels[CONVERT_TO_360].hide();
                }
            }
        });
    }

    /**
     * Marks the slot closed and empties it right away, while the panel runs its own hide
     * animation; with an empty slot the listener completes at once so a chain in hideExtraPanels
     * goes on.
     */
    final void hidePanel(int id, AnimationEndListener animationEndCommand) {
        SystemOperations.d("hidePanel m_panels_shown[panel] = false; " + id);
        m_panels_shown[id] = false;
        if (m_panels[id] != null) {
            m_panels[id].hide(animationEndCommand);
            m_panels[id] = null;
        } else if (animationEndCommand != null) {
            animationEndCommand.complete();
        }
    }

    /**
     * Fades the tooltip out over 200 ms and sets the loop flag so the next showTooltip starts a
     * new auto-hide thread; with no tooltip the callback runs immediately.
     */
    final void hideTooltip(final AnimationEndListener onHidingAnimationEndCommand) {
        if (m_tooltip != null) {
            View view = m_tooltip.findViewById(R.id.viewTooltip);
            Animation a = getAnimation(R.anim.fade_out, 200, new AnimationEndListener() {
                @Override
                public void complete() {
                    if (onHidingAnimationEndCommand != null) {
                        onHidingAnimationEndCommand.complete();
                    }
                }
            });
            hideView(view, a);
            m_start_tooltip_loop = true;
            m_start_tooltip_loop = true;
        } else if (onHidingAnimationEndCommand != null) {
            onHidingAnimationEndCommand.complete();
        }
    }

    /**
     * Polls on a background thread every delay/10 ms (90 ms for 900) until at least delay has
     * passed since the last tooltip action, then posts one hide to the UI thread. For example,
     * actions at t and t+500 mean the hide is posted near t+1400. The thread stops if the tooltip
     * view is dropped or it is interrupted.
     */
    private void hideTooltipAfterDelay(final long delay) {
        if (m_tooltip == null)
            return;

        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(delay / 10);
                    } catch (InterruptedException e) {
                        return;
                    }

                    if (m_tooltip == null)
                        return;

                    // wait until the last action is at least the delay ago
                    if ((System.currentTimeMillis() - getTooltipLastActionTime()) < delay) {
                        continue;
                    }

                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // an UI action may occur while we are waiting for the UI thread,
                            // so check whether it has occurred during the last period
                            if ((System.currentTimeMillis() - getTooltipLastActionTime()) >= delay) {
                                hideTooltip(null);
                            }
                        }
                    });

                    // The thread ends after posting once, whether or not the UI-side check lets
                    // the hide run.
                    return;
                }
            }
        }.start();
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, and only hides a panel that is
     * held.
     */
    final void hideView360() {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_panels[VIEW_360] != null) {
                    m_panels[VIEW_360].hide();
                }
            }
        });
    }

    /**
     * Replaces whatever row the container held; initButtons has to run after the inflate because
     * it looks up the ids of the new row.
     */
    private void inflateMenu(ViewGroup container, int menuLayoutId) {
        container.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(menuLayoutId, container, true);
        container.setVisibility(View.VISIBLE);
        initButtons(menuLayoutId);
        applyFont(container);
    }

    /**
     * Restores the edit tool (66 when the bundle has none) and mirror mode from the bundle; the
     * brush size is read from preferences only when below 4, while feather and flow are always
     * read from them, before both settings are sent to the engine.
     */
    private void initCloneStamp(Bundle data) {
        switchMenu(4, true);
        int tool = data.getInt("state_edit_tool", 66);
        m_clone_stamp_mirroring = m_clone_stamp_mirroring = data.getInt("state_mirror_mode", 0);

        if (m_brush_size[BS_CLONE_STAMP] < 4) {
            m_brush_size[BS_CLONE_STAMP] = getIntPreferences(PREF_CLONE_STAMP_BRUSH_SIZE, BrushParams.KDefaultCSBrushSize);
        }
        m_brush_feather = m_brush_feather = getFloatPreferences(PREF_CLONE_STAMP_FEATHER, BrushParams.KDefaultFeather);
        m_brush_flow = m_brush_flow = getFloatPreferences(PREF_CLONE_STAMP_FLOW, BrushParams.KDefaultFlow);
        setEditTool(tool);
        setMirroring(m_clone_stamp_mirroring);
    }

    /**
     * Sends the size that matches the mode before the mode itself. For object removal the retouch
     * brush size is sent whatever the mode; for the quick eraser, mode 1 (spots) sends the spot
     * size as tap size and mode 2 sends the quick-retouch brush size.
     */
    private void initRetouch(int retouchMode) {
        switchMenu(3, true);

        if (m_current_tool == REMOVE_OBJECTS) {
            performGLAction(PEAction.KSetBrushSize, new PEAValue(m_brush_size[BS_RETOUCH]));
        } else if (m_current_tool == REMOVE_SPOTS && retouchMode == 1) {
            performGLAction(PEAction.KSetTapSize, new PEAValue(m_spot_size));
        } else if (m_current_tool == REMOVE_SPOTS && retouchMode == 2) {
            performGLAction(PEAction.KSetBrushSize, new PEAValue(m_brush_size[BS_QUICK_RETOUCH]));
        }

        performGLAction(PEAction.KSetRetouchMode, new PEAValue(retouchMode));
    }

    /**
     * Returns the current instance, or null, without creating one.
     */
    public static MainToolMenu isCreated() {
        return m_main_menu;
    }

    /**
     * Clears the icon colour filters that disableButton sets on older API levels, for the buttons
     * of the first child of the tools container.
     */
    final void resetColorFilters() {

        ViewGroup root = m_tools_buttons_container;
        ViewGroup container = (ViewGroup) root.getChildAt(0);
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (v.findViewById(R.id.icon) instanceof ImageView)
                    ((ImageView) v.findViewById(R.id.icon)).getDrawable().setColorFilter(null);
            }
        }
    }

    /**
     * Writes the defaults both to the fields and to preferences; the spot size becomes a real
     * value, so openMenu no longer reloads it from preferences.
     */
    final void resetToDefaults() {
        m_brush_size[BS_RETOUCH] = BrushParams.KDefaultBrushSize;
        m_brush_size[BS_QUICK_RETOUCH] = BrushParams.KDefaultBrushSize;
        m_brush_size[BS_CLONE_STAMP] = BrushParams.KDefaultCSBrushSize;
        m_brush_feather = m_brush_feather = BrushParams.KDefaultFeather;
        m_brush_flow = m_brush_flow = BrushParams.KDefaultFlow;
        m_spot_size = m_spot_size = BrushParams.KDefaultBrushSize;
        m_current_wire_thickness = 1;
        m_current_wire_thickness = 1;
        setIntPreferences(PREF_Q_RETOUCH_BRUSH_SIZE, m_brush_size[BS_QUICK_RETOUCH]);
        setIntPreferences(PREF_CLONE_STAMP_BRUSH_SIZE, m_brush_size[BS_CLONE_STAMP]);
        setIntPreferences(PREF_RETOUCH_BRUSH_SIZE, m_brush_size[BS_RETOUCH]);
        setFloatPreferences(PREF_CLONE_STAMP_FEATHER, m_brush_feather);
        setFloatPreferences(PREF_CLONE_STAMP_FLOW, m_brush_flow);
        setIntPreferences(PREF_SPOT_SIZE, m_spot_size);
        setIntPreferences(PREF_LINE_SIZE, m_current_wire_thickness);
        SystemOperations.d("resetToDefaults end");

    }

    private void resizeBottomPanel() {
    }

    /**
     * Stores the current clone stamp radius, feather and flow.
     */
    final void saveCloneStampPreferences() {
        setIntPreferences(PREF_CLONE_STAMP_BRUSH_SIZE, m_brush_size[BS_CLONE_STAMP]);
        setFloatPreferences(PREF_CLONE_STAMP_FEATHER, m_brush_feather);
        setFloatPreferences(PREF_CLONE_STAMP_FLOW, m_brush_flow);
    }

    private void setFloatPreferences(String name, float value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.edit().putFloat(name, value).commit();
    }

    private void setHintsPreferences(String name, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.edit().putBoolean(name, value).commit();
    }

    private void setIntPreferences(String name, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.edit().putInt(name, value).commit();
    }

    /**
     * Any mode other than the three mirror modes gets the no-mirror icon; nothing happens before
     * the clone stamp row has been inflated.
     */
    private void setMirroringIcon(int mirroring) {
        if (m_btn_cs_mirroring != null) {
            if (mirroring == CloneStampToolMenu.MIRRORING_HORIZONTAL) {
                setToolButtonIcon(m_btn_cs_mirroring, R.drawable.button_stamp_horiz_mirror_quick);
            } else if (mirroring == CloneStampToolMenu.MIRRORING_VERTICAL) {
                setToolButtonIcon(m_btn_cs_mirroring, R.drawable.button_stamp_vert_mirror_quick);
            } else if (mirroring == CloneStampToolMenu.MIRRORING_DIAGONAL) {
                setToolButtonIcon(m_btn_cs_mirroring, R.drawable.button_stamp_diag_mirror_quick);
            } else {
                setToolButtonIcon(m_btn_cs_mirroring, R.drawable.button_stamp_no_mirror_quick);
            }
        }
    }

    /**
     * The button has to contain an ImageView with id icon.
     */
    private void setToolButtonIcon(View viewButton, int iconResId) {
        ((ImageView) viewButton.findViewById(R.id.icon)).setImageDrawable(getContext().getResources().getDrawable(iconResId));
    }

    /**
     * The auto-hide thread measures idle time from this stamp, so each call pushes the hide back.
     */
    private void setTooltipLastActionTime() {
        if (m_tooltip == null)
            return;

        m_tooltip.setTag(R.id.lastModifiedTimeTag, System.currentTimeMillis());
    }

    /**
     * True fades the view in, false fades it out, over 150 ms; it animates only when that changes
     * visibility, so showing a view that is already visible does nothing. The enabled flag changes
     * at once, the visibility only when the fade ends.
     */
    final void showAdditionalButtons(View buttons, boolean animate) {
        int resId = animate ? R.anim.fade_in : R.anim.fade_out;
        Animation a = getAnimation(resId);
        a.setDuration(150);
        a.setFillAfter(true);
        final boolean show = animate;
        final View buttonsContainer = buttons;
        a.setAnimationListener(new AnimationEndListener() {
            @Override
            public void complete() {
                buttonsContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
        if ((buttons.getVisibility() != View.VISIBLE && animate) || (buttons.getVisibility() == View.VISIBLE && !animate)) {
            buttons.startAnimation(a);
            buttons.setEnabled(animate);
        }
    }

    /**
     * Toggles the convert panel on the UI thread, creating it on first use.
     */
    final void showConvertTo360() {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MenuPanel panel = m_panels[CONVERT_TO_360];

                if (panel == null) {
                    panel = new ConvertTo360Panel(ToolsMenu.this);
                    m_panels[CONVERT_TO_360] = panel;
                }

                if (panel.isVisible()) {
                    panel.hide();
                } else {
                    panel.show();
                }
            }
        });
    }

    /**
     * Accepting opens a view intent for this package's store listing and stops future asks; the
     * negative button cancels the dialog, which also stops them.
     */
    private void showRateUsDialog() {
        final Context context = getContext();

        String message = context.getString(R.string.ios_enjoying_touchretouch_919d6b3);
        String details = context.getString(R.string.ios_we_would_highly_appreciate_3780393);

        String yes = context.getString(R.string.ios_rate_now_9858418);
        String no = context.getString(R.string.ios_no_thanks_3973406);

        Dialog d = TR4Dialog.showDialog(context, message, details, yes, no, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the apply button opens the store page and stops future asks.
                if (v.getId() == R.id.btnApply) {
                    String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(i);
                    disableRateUsDialog();
                }
            }
        });

        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                disableRateUsDialog();
            }
        });
    }

    /**
     * A negative delay means the panel's own show without a delay.
     */
    private void showSpotParams() {
        showSpotParams(-1);
    }

    /**
     * The panel is created with the current spot size the first time and kept until onStartHiding
     * clears the field.
     */
    private void showSpotParams(int delay) {
        if (m_spot_params == null) {
            m_spot_params = m_spot_params = SpotParams.create(this, m_spot_size);
        }

        if (delay >= 0) {
            m_spot_params.show(delay);
        } else {
            m_spot_params.show();
        }
    }

    /**
     * Does nothing when the view has no tooltip text. The first call builds the view and starts
     * the auto-hide thread; later calls stamp the time, which postpones the hide, and start a new
     * thread only after the tooltip has been faded out.
     */
    private void showTooltip(View clickedView) {
        int resId = getTooltipResID(clickedView);

        if (resId == 0)
            return;

        // The zoom readout is hidden first so the two readouts are not shown together.
        hideZoomValue(null);

        if (m_tooltip == null) {
            m_tooltip = m_tooltip = findMenuViewById(R.id.tooltipContainer);
            ViewGroup container = (ViewGroup) m_tooltip;
            container.addView(createView(R.layout.view_tooltip_panel_quick));
            m_tooltip.findViewById(R.id.viewTooltip).setVisibility(View.INVISIBLE);
            setTooltipLastActionTime();
            hideTooltipAfterDelay(KAutoHideToolTipTimeMs);
            if (m_start_tooltip_loop) {
                m_start_tooltip_loop = false;
                m_start_tooltip_loop = false;
            }
        }

        TextView tTip = (TextView) m_tooltip.findViewById(R.id.txtToolTip);
        tTip.setText(resId);

        applyFont(m_tooltip);

        View v = m_tooltip.findViewById(R.id.viewTooltip);
        Animation a = getAnimation(R.anim.fade_in, 200);
        showView(v, a);
        setTooltipLastActionTime();
        if (m_start_tooltip_loop) {
            hideTooltipAfterDelay(KAutoHideToolTipTimeMs);
            m_start_tooltip_loop = false;
            m_start_tooltip_loop = false;
        }
    }

    /**
     * Unlike showConvertTo360 it only shows, leaving a visible panel as it is.
     */
    private void showView360() {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MenuPanel panel = m_panels[VIEW_360];

                if (panel == null) {
                    panel = new View360Panel(ToolsMenu.this);
                    m_panels[VIEW_360] = panel;
                }

                if (!panel.isVisible()) {
                    panel.show();
                }
            }
        });
    }

    /**
     * Rebuilds the top row in right-to-left order, export first and home last.
     */
    private void swapHomeAndExport() {
        m_top_panel_buttons.removeAllViews();
        m_top_panel_buttons.addView(m_btn_export);
        m_top_panel_buttons.addView(m_btn_undo);
        m_top_panel_buttons.addView(m_btn_redo);
        m_top_panel_buttons.addView(m_btn_original);
        m_top_panel_buttons.addView(m_btn_home);
    }

    /**
     * Factory for the simple brush panel, kept separate so a subclass can supply another panel.
     */
    protected BrushSimpleParams createBrushParamsPanel(int brushRadius) {
        return BrushSimpleParams.create(this, brushRadius);
    }

    /**
     * Clearing the static field makes the next getToolsMenu build a new menu.
     */
    @Override
    protected void destroy() {
        super.destroy();
        m_main_menu = null;

        m_main_menu = null;
    }

    /**
     * Runs on the UI thread; below API 16 it also greys the icon with a SRC_ATOP filter, for views
     * that are not RelativeLayout or FrameLayout and contain an icon ImageView.
     */
    protected void disableButton(final View view) {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(false);
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) && !(view instanceof RelativeLayout) && !(view instanceof FrameLayout)) {
                    Drawable icon = ((ImageView) view.findViewById(R.id.icon)).getDrawable();
                    icon.setColorFilter(0xFF808080, PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    /**
     * Releasing GL buttons is queued for the UI thread and the clone stamp mode request is
     * answered with an empty value; every other action goes to the base class.
     */
    @Override
    public PEAValue doAction(int action, PEAValue value1, PEAValue value2) {
        if (action == PEAction.KUnfocusAllGLButtons.getId()) {
            performUIAction(new Runnable() {
                @Override
                public void run() {
                    releaseAllGLButtons();
                }
            });
            return new PEAValue();
        }
        if (action == PEAction.KSetCloneStampMode.getId()) {
            return new PEAValue();
        }
        return super.doAction(action, value1, value2);
    }

    /**
     * Reverses disableButton: enables the view and, below API 16, removes the grey filter.
     */
    protected void enableButton(final View view) {

        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) && !(view instanceof RelativeLayout) && !(view instanceof FrameLayout))
                ((ImageView) view.findViewById(R.id.icon)).getDrawable().setColorFilter(null);
            }
        });
    }

    /**
     * 1 is also the menu id that back selects with switchMenu(1) and for which onActiveMenuChanged
     * may show the 360 panel.
     */
    @Override
    public final int getMenuEnum() {
        return 1;
    }

    /**
     * Maps a panel object to its slot by class; any class not tested here throws a
     * RuntimeException.
     */
    protected int getPanelId(com.sydetro.photoeditor.ui.MenuPanel panel) {
        if (panel instanceof LoupeSettingsPanel) {
            return LOUPE_SETTINGS_PANEL;
        }
        if (panel instanceof ExportPanel) {
            return EXPORT_PANEL;
        }
        if (panel instanceof SpotParams) {
            return SPOT_PARAMS_PANEL;
        }
        if (panel instanceof BrushSimpleParams) {
            return BRUSH_SIMPLE_PARAMS_PANEL;
        }
        if (panel instanceof BrushComplexParams) {
            return BRUSH_COMPLEX_PARAMS_PANEL;
        }
        if (panel instanceof WiresThicknessParams) {
            return THICKNESS_PARAMS_PANEL;
        }
        if (panel instanceof CloneStampMirroringParams) {
            return MIRRORING_PARAMS_PANEL;
        }
        if (panel instanceof RevertToOriginalDialog) {
            return REVERT_TO_ORIGINAL;
        }
        if (panel instanceof View360Panel) {
            return VIEW_360;
        }
        if (!(panel instanceof ConvertTo360Panel)) {
            throw new RuntimeException("Such panel id doesn't exist");
        }
        return CONVERT_TO_360;
    }

    /**
     * Already hidden when the bottom margin equals minus the panel height; the listener then
     * completes at once. Otherwise the panel slides down by that height and the margin is moved at
     * the end, so with a height of 56 px the margin goes from 0 to -56.
     */
    public void hideBottomPanel(int duration, final AnimationEndListener l) {

        int margin = ((FrameLayout.LayoutParams) m_bottom_panel.getLayoutParams()).bottomMargin;
        if (margin == -m_top_panel_height) {
            if (l != null) {
                l.complete();
            }
            return;
        }
        Animation a = new TranslateAnimation(0, 0, 0, m_top_panel_height);
        a.setDuration(duration);
        a.setAnimationListener(new AnimationEndListener() {
            @Override
            public void complete() {
                // The panel stays below the edge once the slide is over.
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) m_bottom_panel.getLayoutParams();
                p.bottomMargin = -m_top_panel_height;
                m_bottom_panel.setLayoutParams(p);
                if (l != null) {
                    l.complete();
                }
            }
        });
        m_bottom_panel.startAnimation(a);
    }

    /**
     * Uses a 300 ms slide.
     */
    @Override
    public void hideBottomPanel(AnimationEndListener l) {
        hideBottomPanel(300, l);
    }

    /**
     * Hides the zoom readout and the history, export, loupe and EXIF panels one after another,
     * each step passing the chain as its end listener so the next starts only when the previous
     * finishes. Views in exceptions are skipped, and the callback runs as the last step.
     */
    @Override
    protected void hideExtraPanels(final AnimationEndListener onHidingAnimationEndCommand, View... exceptions) {
        final ChainAnimationManager m = new ChainAnimationManager();
        if (!isIn(m_zoom_info, exceptions)) {
            m.addAction(new Runnable() {
                @Override
                public void run() {
                    hideZoomValue(m);
                }
            });
        }
        if (!isIn(getPanelView(HISTORY_PANEL), exceptions)) {
            m.addAction(new Runnable() {
                @Override
                public void run() {
                    hidePanel(HISTORY_PANEL, m);
                }
            });
        }
        if (!isIn(getPanelView(EXPORT_PANEL), exceptions)) {
            m.addAction(new Runnable() {
                @Override
                public void run() {
                    hidePanel(EXPORT_PANEL, m);
                }
            });
        }
        if (!isIn(getPanelView(LOUPE_SETTINGS_PANEL), exceptions)) {
            m.addAction(new Runnable() {
                @Override
                public void run() {
                    hidePanel(LOUPE_SETTINGS_PANEL, m);
                }
            });
        }
        if (!isIn(getPanelView(EXIF_PANEL), exceptions)) {
            m.addAction(new Runnable() {
                @Override
                public void run() {
                    hidePanel(EXIF_PANEL, m);
                }
            });
        }
        m.addAction(new Runnable() {
            @Override
            public void run() {
                if (onHidingAnimationEndCommand != null) {
                    onHidingAnimationEndCommand.complete();
                }
            }
        });
        m.run();
    }

    @Override
    public void hideMenu() {
        super.hideMenu();

        // Logs the name of the method four frames up the stack, the caller of the caller.
        SystemOperations.d("hideMenu " + Thread.currentThread().getStackTrace()[4].getMethodName());

        // The engine's edit tool is reset on the GL thread before both panels slide out.
        getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(PEATools.KBS_NONE));
            }
        });

        hideTopPanel((AnimationEndListener)null);
        hideBottomPanel();
    }

    /**
     * The progress view is not hidden at once: it runs to its maximum, and only when it reports
     * finish are the top buttons faded back in and the progress faded out and released.
     */
    @Override
    public void hideToolProgress() {
        if (m_progress_view == null) {
            return;
        }

        final Runnable onAnimationEnd = new Runnable() {
            @Override
            public void run() {
                // A configuration change may have dropped the progress view while it was still
                // running.
                if (m_progress_view == null) return;

                m_progress_view.setOnProgressListener(null);
                showView(m_top_panel_buttons, getAnimation(R.anim.fade_in, 200));
                hideView(m_progress_view, getAnimation(R.anim.fade_out, 200, new AnimationEndListener() {
                    @Override
                    public void complete() {
                        m_progress_view_wrapper = null;
                        m_progress_view = null;
                    }
                }));
            }
        };

        m_progress_view.setOnProgressListener(new ProgressView.OnProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                onAnimationEnd.run();
            }
        });

        m_progress_view.accelerateToMaxProgressValue();
    }

    /**
     * The panel becomes GONE at once; the animation plays over that.
     */
    @Override
    public void hideTopPanel(Animation animation) {
        m_top_panel.setVisibility(View.GONE);
        if (animation != null)
            m_top_panel.startAnimation(animation);
    }

    /**
     * Mirrors the bottom panel: already hidden when the top margin is minus the height, otherwise
     * it slides up by that height over 300 ms.
     */
    public void hideTopPanel(final AnimationEndListener l) {
        int margin = ((FrameLayout.LayoutParams) m_top_panel.getLayoutParams()).topMargin;
        if (margin == -m_top_panel_height) {
            if (l != null) {
                l.complete();
            }
            return;
        }
        Animation a = new TranslateAnimation(0, 0, 0, -m_top_panel_height);
        a.setDuration(300);

        a.setAnimationListener(new AnimationEndListener() {
            @Override
            public void complete() {
                // The panel stays above the edge once the slide is over.
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) m_top_panel.getLayoutParams();
                p.topMargin = -m_top_panel_height;
                m_top_panel.setLayoutParams(p);
                if (l != null) {
                    l.complete();
                }
            }
        });
        m_top_panel.startAnimation(a);
    }

    /**
     * Fades the zoom readout out and the top buttons back in, and sets the loop flag so the next
     * showZoomValue starts a new auto-hide timer.
     */
    @Override
    protected synchronized void hideZoomValue(final AnimationEndListener onHidingAnimationEndCommand) {
        if (m_zoom_info != null) {
            View v = m_zoom_info.findViewById(R.id.viewZoom);
            Animation a = getAnimation(R.anim.fade_out, 200, new AnimationEndListener() {
                @Override
                public void complete() {
                    if (onHidingAnimationEndCommand != null) {
                        onHidingAnimationEndCommand.complete();
                    }
                }
            });
            hideView(v, a);
            showView(m_top_panel_buttons, getAnimation(R.anim.fade_in, 200));
            m_start_zoom_loop = true;
            m_start_zoom_loop = true;
        } else if (onHidingAnimationEndCommand != null) {
            onHidingAnimationEndCommand.complete();
        }
    }

    /**
     * Two 100 ms scale steps around the icon's centre, first up to 1.15 and then back to 1; the
     * listener is on the second step, so it fires after about 200 ms.
     */
    protected void iconAnimation(View v, AnimationEndListener l) {
        final View icon = v.findViewById(R.id.icon);
        // scales the icon up and back down
        final Animation start = new ScaleAnimation(1.15f, 1, 1.15f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        start.setDuration(100);
        start.setAnimationListener(l);
        final Animation end = new ScaleAnimation(1, 1.15f, 1, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        end.setDuration(100);
        end.setAnimationListener(new AnimationEndListener() {
            @Override
            public void complete() {
                icon.startAnimation(start);
            }
        });

        icon.startAnimation(end);
    }

    /**
     * Looks up the shared views and wires listeners. On the first attach it creates the panel
     * arrays; on a later attach it keeps them and re-inflates the tool row that matches the active
     * menu and current tool.
     */
    @Override
    protected void init(final Context context, ViewGroup view) {
        m_top_panel = m_top_panel = (ViewGroup) findMenuViewById(R.id.topPanel);
        m_top_panel_buttons = m_top_panel_buttons = (ViewGroup) findMenuViewById(R.id.topPanelButtonsContainer);

        sendToBackground(m_top_panel);

        m_bottom_panel = m_bottom_panel = findMenuViewById(R.id.bottomPanel);

        m_top_panel_blocker = m_top_panel_blocker = setOnClickListener(R.id.lockUIClicksTopPanel, this);
        m_bottom_panel_blocker = m_bottom_panel_blocker = setOnClickListener(R.id.lockUIClicksBottomPanel, this);

        m_menu_buttons = m_menu_buttons = findMenuViewById(R.id.mainMenuButtons);
        m_tools_buttons = m_tools_buttons = findMenuViewById(R.id.toolMenuButtons);
        m_bottom_buttons = m_bottom_buttons = findMenuViewById(R.id.bottomButtons);

        m_tools_buttons_container = m_tools_buttons_container = (ViewGroup) findMenuViewById(R.id.buttonsContainer);
        if (m_btn_back != null) {
            removeMenuView(m_btn_back);
        }

        m_btn_back = m_btn_back = findMenuViewById(R.id.btnBack);
        m_btn_back.setOnClickListener(this);

        m_btn_go = m_btn_go = setOnClickListener(R.id.btnGo, this);

        m_btn_undo = m_btn_undo = setOnClickListener(R.id.btnUndo, this);
        m_btn_undo.setOnLongClickListener(this);
        m_btn_redo = m_btn_redo = setOnClickListener(R.id.btnRedo, this);

        m_btn_original = m_btn_original = findMenuViewById(R.id.btnCompare);
        m_btn_original.setOnTouchListener(this);

        m_btn_home = m_btn_home = setOnClickListener(R.id.btnHome, this);
        m_btn_export = m_btn_export = setOnClickListener(R.id.btnExport, this);

        // Undo and redo start disabled until the engine reports what is possible.
        setViewEnabled(m_btn_undo, false, DRAWABLE_LEFT);
        setViewEnabled(m_btn_redo, false, DRAWABLE_RIGHT);

        if (!isAttached()) {
            m_panels = m_panels = new MenuPanel[PANELS_COUNT];
            m_panels_shown = m_panels_shown = new boolean[PANELS_COUNT];
            m_panels_shown[HISTORY_PANEL] = false;
            m_panels_shown[EXPORT_PANEL] = false;
        } else {

            if (PhotoEditor.getActiveMenu() == 3 && m_current_tool == REMOVE_OBJECTS) {
                inflateMenu(m_tools_buttons_container, R.layout.menu_objects_removal_tool_quick);
            } else if (PhotoEditor.getActiveMenu() == 3 && m_current_tool == REMOVE_SPOTS) {
                inflateMenu(m_tools_buttons_container, R.layout.menu_quick_eraser_tool_quick);
            } else if (PhotoEditor.getActiveMenu() == 3 && m_current_tool == REMOVE_LINES) {
                inflateMenu(m_tools_buttons_container, R.layout.menu_wires_removal_tool_quick);
            } else if (PhotoEditor.getActiveMenu() == 4) {
                inflateMenu(m_tools_buttons_container, R.layout.menu_clone_stamp_tool_quick);
            }
        }

        setOnClickListener(R.id.btnObjects, this);
        setOnClickListener(R.id.btnQuickEraser, this);
        setOnClickListener(R.id.btnLines, this);
        setOnClickListener(R.id.btnCloneStamp, this);

        if (m_button_state == null) {
            m_button_state = m_button_state = new ArrayMap<Integer, Boolean>();
        }

        m_top_panel_height = m_top_panel_height = (int) getContext().getResources().getDimension(R.dimen.menu_top_panel_height_quick);

        applyFont(m_menu_buttons);

        if (Device.isInRightToLeftMode(getContext())) {
            swapHomeAndExport();
        }

        // The buy button hides the menu and opens in-app billing when a store object is available;
        // otherwise the click only hides the menu.
        View txtBuy = findMenuViewById(R.id.btnBuy);
        if (txtBuy != null) {
            if (!Fonts.isCyrillic()) {
                Fonts.applyFontToViewHierarchy(txtBuy, Fonts.get(context, "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);
            } else {
                Fonts.applyFontToViewHierarchy(txtBuy, Fonts.get(context, "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);
            }
            txtBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolsMenu.this.hideMenu();
                    PlayerStore player = PlayerStore.from(context);

                    if (player == null)
                        return;

                    player.showInAppBillingUI();
                }
            });
        }
    }

    /**
     * Looks up again only the buttons of the row just inflated; fields of other rows keep their
     * old references. The clone stamp row also restores the mirroring icon, and the weights are
     * recomputed at the end for the new button count.
     */
    protected void initButtons(int resId) {
        if (m_btn_back != null) {
            removeMenuView(m_btn_back);
        }

        m_btn_back = m_btn_back = findMenuViewById(R.id.btnBack);
        m_btn_back.setVisibility(View.VISIBLE);

        if (resId == R.layout.menu_objects_removal_tool_quick) {
            if (m_btn_brush != null) {
                removeMenuView(m_btn_brush);
            }

            if (m_btn_lasso != null) {
                removeMenuView(m_btn_lasso);
            }

            if (m_btn_eraser != null) {
                removeMenuView(m_btn_eraser);
            }

            if (m_btn_settings != null) {
                removeMenuView(m_btn_settings);
            }

            m_btn_brush = m_btn_brush = setOnClickListener(R.id.btnBrush, this);
            m_btn_lasso = m_btn_lasso = setOnClickListener(R.id.btnLasso, this);
            m_btn_eraser = m_btn_eraser = setOnClickListener(R.id.btnEraser, this);
            m_btn_settings = m_btn_settings = setOnClickListener(R.id.btnSettings, this);
        }

        if (resId == R.layout.menu_quick_eraser_tool_quick) {
            if (m_btn_brush != null) {
                removeMenuView(m_btn_brush);
            }

            if (m_btn_spots != null) {
                removeMenuView(m_btn_spots);
            }

            if (m_btn_settings != null) {
                removeMenuView(m_btn_settings);
            }

            m_btn_brush = m_btn_brush = setOnClickListener(R.id.btnBrush, this);
            m_btn_spots = m_btn_spots = setOnClickListener(R.id.btnSpots, this);
            m_btn_settings = m_btn_settings = setOnClickListener(R.id.btnSettings, this);

        }

        if (resId == R.layout.menu_wires_removal_tool_quick) {
            if (m_btn_mark_line != null) {
                removeMenuView(m_btn_mark_line);
            }

            if (m_btn_mark_segment != null) {
                removeMenuView(m_btn_mark_segment);
            }

            if (m_btn_thickness != null) {
                removeMenuView(m_btn_thickness);
            }

            m_btn_mark_line = m_btn_mark_line = setOnClickListener(R.id.btnMarkLine, this);
            m_btn_mark_segment = m_btn_mark_segment = setOnClickListener(R.id.btnMarkSegment, this);
            m_btn_thickness = m_btn_thickness = setOnClickListener(R.id.btnThickness, this);
        }

        if (resId == R.layout.menu_clone_stamp_tool_quick) {

            if (m_btn_cs_stamp != null) {
                removeMenuView(m_btn_cs_stamp);
            }

            if (m_btn_cs_eraser != null) {
                removeMenuView(m_btn_cs_eraser);
            }

            if (m_btn_settings != null) {
                removeMenuView(m_btn_settings);
            }

            if (m_btn_cs_mirroring != null) {
                removeMenuView(m_btn_cs_mirroring);
            }

            m_btn_cs_stamp = m_btn_cs_stamp = setOnClickListener(R.id.btnStamp, this);
            m_btn_cs_eraser = m_btn_cs_eraser = setOnClickListener(R.id.btnCSEraser, this);
            m_btn_settings = m_btn_settings = setOnClickListener(R.id.btnSettings, this);
            m_btn_cs_mirroring = m_btn_cs_mirroring = setOnClickListener(R.id.btnCSMirroring, this);

            setMirroringIcon(m_clone_stamp_mirroring);
        }

        setToolsButtonsWeight();
    }

    /**
     * Always true, so the base class's state saving applies to this menu.
     */
    @Override
    protected boolean isStateSavingEnabled() {
        return true;
    }

    /**
     * Forwarded only while the export panel is marked as shown.
     */
    @Override
    public void notifyImageSaved(ExportedImageOptions optionsUsedForSaving) {
        if (m_panels_shown[EXPORT_PANEL]) {
            ExportPanel p = (ExportPanel) m_panels[EXPORT_PANEL];
            p.notifyImageSaved(optionsUsedForSaving);
        }
    }

    /**
     * Ignored until showToolProgress has created the progress view.
     */
    @Override
    public void notifyToolProgress(float progress) {
        if (m_progress_view == null) {
            return;
        }

        m_progress_view.setProgress(progress);
    }

    @Override
    public void onActiveMenuChanged(int newMenuID) {
        // On entering menu 3 with object removal, the eraser is enabled if the engine reports a
        // selection.
        if (newMenuID == 3 && m_current_tool == REMOVE_OBJECTS) {
            if (PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getInt() > 0) {
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m_btn_eraser != null) {
                            m_btn_eraser.setEnabled(true);
                        }
                    }
                });
            }
        }

        // The 360 panel is shown only on menu 1 for a panorama and hidden on every other change.
        if (newMenuID == 1 && m_is_panorama) {
            showView360();
        } else {
            hideView360();
        }
    }

    @Override
    public void onActiveMenuChanging(int newMenuID, int oldMenuID) {
    }

    /**
     * The engine shows Go when object removal has a selection and hides it when the selection is
     * gone; the eraser is enabled and disabled with it.
     */
    @Override
    public PEAValue onMenuAction(int menu, UAction action, PEAValue value1, PEAValue value2) {
        if (action == UAction.KShowGoButton || action == UAction.KHideGoButton) {
            performUIAction(action == UAction.KShowGoButton ? new ToolsMenu$26(this) : new ToolsMenu$27(this));
        }
        // The base class still handles every action, including the two Go actions.
        return super.onMenuAction(menu, action, value1, value2);
    }

    @Override
    public boolean onBackPressedProcessed() {
        // Back closes the export panel first and consumes the press; otherwise it is left to the
        // caller.
        if (m_panels_shown[EXPORT_PANEL]) {
            m_panels[EXPORT_PANEL].hide();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Debounce on uptime: after an accepted click at 10 000 ms, a click at 10 300 ms is
        // dropped and one at 10 600 ms is taken.
        if (Math.abs(m_last_clicked_time - SystemClock.uptimeMillis()) < 500) {
            return;
        }
        m_last_clicked_time = SystemClock.uptimeMillis();
        m_last_clicked_view = v;
        final int id = v.getId();

        hideBrushParams(id);

        if (id == R.id.btnHome) {
            iconAnimation(v, null);
            // Home uses the activity's back handling.
            getContext().onBackPressed();
        } else if (id == R.id.btnExport) {
            iconAnimation(v, null);
            // The export panel's own view is excluded, so a second export tap reaches
            // showExportPanel and closes it.
            hideExtraPanels(SHOW_EXPORT_PANEL, getPanelView(EXPORT_PANEL));
        } else if (id == R.id.btnObjects) {
            openMenu(v, REMOVE_OBJECTS, R.layout.menu_objects_removal_tool_quick);
        } else if (id == R.id.btnQuickEraser) {
            openMenu(v, REMOVE_SPOTS, R.layout.menu_quick_eraser_tool_quick);
        } else if (id == R.id.btnLines) {
            openMenu(v, REMOVE_LINES, R.layout.menu_wires_removal_tool_quick);
        } else if (id == R.id.btnCloneStamp) {
            openMenu(v, CLONE_STAMP, R.layout.menu_clone_stamp_tool_quick);
        } else if (id == R.id.btnBack) {
            // Back hides Go, clears the engine tool, returns to menu 1 with no tool, deselects the
            // main buttons and slides the rows back once the back button has left.
            showAdditionalButtons(m_btn_go, false);
            performGLAction(new Runnable() {
                @Override
                public void run() {
                    PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(PEATools.KBS_NONE));
                }
            });
            switchMenu(1, true);
            m_current_tool = -1;
            m_current_tool = -1;
            releaseBottomButtons();
            backButtonAnimation(v, new AnimationEndListener() {
                @Override
                public void complete() {
                    switchPanels(m_menu_buttons, m_tools_buttons, false);
                }
            });
        } else if (id == R.id.btnBrush) {
            iconAnimation(v, null);

            // In the quick eraser the brush switches to retouch mode 2 and drops the spots
            // selection; an open spot panel is swapped for the brush panel with no delay.
            if (m_current_tool == REMOVE_SPOTS) {
                initRetouch(2);
                setEditTool(64);
                m_btn_spots.setSelected(false);

                if (m_spot_params != null && m_spot_params.isVisible()) {
                    m_spot_params.hide(0);
                    showBrushParams(R.string.ios_brush_eraser_settings_5bbe5c2, 0);
                }
            } else {
                setEditTool(64);
            }

            showTooltip(v);

            enableButton(m_btn_settings);
        } else if (id == R.id.btnLasso) {
            // Lasso has no size settings, so settings is disabled; brush and eraser enable it
            // again.
            iconAnimation(v, null);
            setEditTool(32);
            showTooltip(v);
            disableButton(m_btn_settings);
        } else if (id == R.id.btnEraser) {
            iconAnimation(v, null);
            setEditTool(65);
            showTooltip(v);

            enableButton(m_btn_settings);
        } else if (id == R.id.btnSettings) {
            iconAnimation(v, null);

            // Toggles the parameter panel of the current tool; object removal and clone stamp open
            // it only while a brush or eraser is selected.
            if (m_current_tool == REMOVE_OBJECTS) {
                if (m_brush_params != null && m_brush_params.isVisible()) {
                    m_brush_params.hide();
                } else {
                    if (m_btn_brush.isSelected() || m_btn_eraser.isSelected()) {
                        showBrushParams(R.string.ios_brush_eraser_settings_5bbe5c2);
                    }
                }
            } else if (m_current_tool == CLONE_STAMP) {
                if (m_brush_complex_params != null && m_brush_complex_params.isVisible()) {
                    m_brush_complex_params.hide();
                } else {
                    if (m_btn_cs_stamp.isSelected() || m_btn_cs_eraser.isSelected()) {
                        showBrushComplexParams(R.string.ios_brush_eraser_settings_5bbe5c2);
                    }
                }
            } else if (m_current_tool == REMOVE_SPOTS && m_btn_spots.isSelected()) {
                if (m_spot_params != null && m_spot_params.isVisible()) {
                    m_spot_params.hide();
                } else {
                    showSpotParams();
                }
            } else if (m_current_tool == REMOVE_SPOTS && m_btn_brush.isSelected()) {
                if (m_brush_params != null && m_brush_params.isVisible()) {
                    m_brush_params.hide();
                } else {
                    showBrushParams(R.string.ios_brush_eraser_settings_5bbe5c2);
                }
            }
            // The settings tooltip shows on a tablet or when not in landscape. In multi-window
            // mode it shows only on a tablet.
            if ((Device.getType(getContext()) == Device.TABLET || Device.getOrientation(getContext()) != Device.ORIENTATION_LANDSCAPE) && (!Device.isInMultiWindowMode(getContext()) || Device.getType(getContext()) == Device.TABLET)) {
                showTooltip(v);
            }
        } else if (id == R.id.btnGo) {
            // The retouch starts after the icon animation has finished.
            iconAnimation(v, new AnimationEndListener() {
                @Override
                public void complete() {
                    runRetouch();
                }
            });
        } else if (id == R.id.btnSpots) {
            iconAnimation(v, null);
            // Spots uses retouch mode 1 and edit tool 18; an open brush panel is swapped for the
            // spot panel with no delay.
            initRetouch(1);
            setEditTool(18);
            v.setSelected(true);
            m_btn_brush.setSelected(false);

            if (m_brush_params != null && m_brush_params.isVisible()) {
                m_brush_params.hide(0);
                showSpotParams(0);
            }
            showTooltip(v);
        } else if (id == R.id.btnMarkLine) {
            iconAnimation(v, null);
            setEditTool(20);
            showTooltip(v);
        } else if (id == R.id.btnMarkSegment) {
            iconAnimation(v, null);
            setEditTool(22);
            showTooltip(v);
        } else if (id == R.id.btnThickness) {
            iconAnimation(v, null);

            // Toggles the thickness panel; after showing it, the stored value 1, 2 or 4 only
            // reselects buttons, because setThickness sends to the engine only for button ids.
            if (m_wires_thickness_params != null && m_wires_thickness_params.isVisible()) {
                m_wires_thickness_params.hide();
            } else {
                showThicknessParams();
                setThickness(m_current_wire_thickness);
            }

            showTooltip(v);
        } else if (id == R.id.btnThicknessThin) {
            // Each thickness button passes its own id, which selects it and sends its value.
            setThickness(id);
        } else if (id == R.id.btnThicknessMedium) {
            setThickness(id);
        } else if (id == R.id.btnThicknessThick) {
            setThickness(id);
        } else if (id == R.id.btnStamp) {
            iconAnimation(v, null);
            setEditTool(66);

            showTooltip(v);
        } else if (id == R.id.btnCSEraser) {
            iconAnimation(v, null);
            // The clone stamp eraser shares code 65 with the object eraser.
            setEditTool(65);

            showTooltip(v);
        } else if (id == R.id.btnCSMirroring) {
            // Toggles the mirroring panel; the chosen mode is applied when the panel closes.
            iconAnimation(v, null);

            if (m_clone_stamp_mirroring_params != null && m_clone_stamp_mirroring_params.isVisible()) {
                m_clone_stamp_mirroring_params.hide();
            } else {
                showCloneStampMirroringParams();
            }

            showTooltip(v);
        } else if (id == R.id.btnUndo) {
            iconAnimation(v, null);
            undo();
        } else if (id == R.id.btnRedo) {
            iconAnimation(v, null);
            redo();
        }
    }

    @Override
    public synchronized void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The zoom and tooltip views are dropped so that the next show creates them again.
        m_zoom_info = null;
        m_zoom_info = null;

        m_tooltip = null;
        m_tooltip = null;

        // Outside menus 0 and 1 the tool row is put back in place with no animation.
        if (PhotoEditor.getActiveMenu() != 1 && PhotoEditor.getActiveMenu() != 0) {
            switchPanels(m_menu_buttons, m_tools_buttons, true, 0);
        }

        m_top_panel_buttons.setVisibility(View.VISIBLE);

        if (!isPanelsVisible()) {
            hideMenu();
        }

        // For object removal, the eraser is disabled again without a selection and settings is
        // disabled again while lasso is selected.
        if (m_current_tool == REMOVE_OBJECTS && PhotoEditor.getActiveMenu() == 3) {
            double selectionState = PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getInt();

            if (selectionState == 0) {
                disableButton(m_btn_eraser);
            }

            if (m_btn_lasso.isSelected()) {
                disableButton(m_btn_settings);
            }
        }

        // Reapplies the last undo and redo state reported before the change.
        setViewEnabled(m_btn_undo, m_last_undo, DRAWABLE_LEFT);
        setViewEnabled(m_btn_redo, m_last_redo, DRAWABLE_RIGHT);

        // Any running progress view is hidden and released; hideToolProgress then has nothing to
        // finish.
        if (m_progress_view != null) {
            m_progress_view.setVisibility(View.INVISIBLE);
            m_progress_view = null;
            m_progress_view = null;
        }
    }

    @Override
    public synchronized void onConfigurationGoingToChange(final Configuration newConfig) {
        super.onConfigurationGoingToChange(newConfig);
        // Icon colour filters are cleared before the change.
        resetColorFilters();
    }

    @Override
    public void onFinishDrawing() {
        super.onFinishDrawing();

        // After a stroke, undo, redo and the eraser are refreshed from the engine on the UI
        // thread.
        performUIAction(new Runnable() {
            @Override
            public void run() {
                setUndoRedoEnabled();
            }
        });

    }

    @Override
    public void onImageLoaded(final ImageFileInfo fileInfo) {
        super.onImageLoaded(fileInfo);

        if (((MainActivity) getContext()).checkIsNewImageLoaded()) {
            // Sizes go back to defaults only for a new image.
            resetToDefaults();
        }

        // Going through the GL thread first makes the UI step run only after the GL thread reaches
        // it; the step then clears the tool, disables undo/redo and checks for a panorama.
        getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        m_current_tool = -1;
                        m_current_tool = -1;
                        processNewImage();
                        checkForPanorama();
                    }
                });
            }
        });

        SystemOperations.d("ToolsMenu onImageLoaded end");
    }

    @Override
    public void onImagePicked() {
        // When the menu is not attached yet, a background thread checks for up to two seconds;
        // once attached it waits 600 ms and then resets undo/redo. If it never attaches in that
        // time, nothing is done.
        if (!isAttached()) {
            Thread th = new Thread() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    boolean attached = false;
                    while (System.currentTimeMillis() - start < 2000) {
                        if (isAttached()) {
                            try {
                                sleep(600);
                            } catch (InterruptedException e) {
                            }
                            attached = true;
                            break;
                        }
                    }
                    if (attached) {
                        processNewImage();
                    }
                }
            };
            th.start();
        } else {
            processNewImage();
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        // A long press on undo opens the revert dialog and returns true, which consumes the press
        // so the ordinary click does not fire.
        if (v.getId() == R.id.btnUndo) {
            showRevertToOriginalPanel();
            return true;
        }
        return false;
    }

    @Override
    public void onRemoved(com.sydetro.photoeditor.ui.MenuPanel panel) {
    }

    @Override
    public void onStartDrawing() {
        super.onStartDrawing();

        // Undo and redo stay disabled while a stroke is drawn; onFinishDrawing enables them again
        // from the engine.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setViewEnabled(m_btn_undo, false, DRAWABLE_LEFT);
                setViewEnabled(m_btn_redo, false, DRAWABLE_RIGHT);
            }
        });
    }

    @Override
    public void onStartHiding(com.sydetro.photoeditor.ui.MenuPanel panel) {
        // The slot is emptied and marked closed before the panel-specific handling.
        int id = getPanelId(panel);
        m_panels[id] = null;
        m_panels_shown[id] = false;

        if (id == HISTORY_PANEL) {
            m_btn_history.setSelected(false);
        } else if (id == EXPORT_PANEL) {
            SystemOperations.d("EXPORT onStartHiding EXPORT_PANEL");

            m_btn_export.setSelected(false);
            setViewEnabled(m_btn_home, true);
            setViewEnabled(m_btn_undo, m_last_undo, DRAWABLE_LEFT);
            setViewEnabled(m_btn_redo, m_last_redo, DRAWABLE_RIGHT);
            setViewEnabled(m_btn_original, true);

            m_top_panel.setVisibility(View.VISIBLE);
            m_top_panel_buttons.setVisibility(View.VISIBLE);

            // Showing the export panel requested portrait; hiding it requests the user's orientation
            // again and may ask for a rating.
            Device.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_USER);
            askUserToRateUs();

        } else if (id == BRUSH_SIMPLE_PARAMS_PANEL) {
            // The simple brush radius is stored for whichever tool opened it: retouch for object
            // removal, quick retouch for the quick eraser.
            if (m_brush_params != null) {
                if (m_current_tool == REMOVE_OBJECTS) {
                    m_brush_size[BS_RETOUCH] = m_brush_params.getBrushRadius();
                    setIntPreferences(PREF_RETOUCH_BRUSH_SIZE, m_brush_size[BS_RETOUCH]);
                } else if (m_current_tool == REMOVE_SPOTS) {
                    m_brush_size[BS_QUICK_RETOUCH] = m_brush_params.getBrushRadius();
                    setIntPreferences(PREF_Q_RETOUCH_BRUSH_SIZE, m_brush_size[BS_QUICK_RETOUCH]);
                }
            }
            m_brush_params = null;
            m_brush_params = null;
            // Go comes back after closing the brush panel only for object removal with a
            // selection, and not when back caused the close.
            if (!m_skip_go && m_current_tool == REMOVE_OBJECTS && m_last_clicked_view.getId() != R.id.btnBack) {
                PEAValue result = PhotoEditor.getUIValue(PEQuery.KGetHasSelection);

                if (result.isValue() && result.getInt() > 0) {
                    showAdditionalButtons(m_btn_go, true);
                }
            }
        } else if (id == BRUSH_COMPLEX_PARAMS_PANEL) {
            if (m_brush_complex_params != null) {
                m_brush_size[BS_CLONE_STAMP] = m_brush_complex_params.getBrushRadius();
                m_brush_feather = m_brush_feather = m_brush_complex_params.getBrushFeather();
                m_brush_flow = m_brush_flow = m_brush_complex_params.getBrushFlow();
            }
            saveCloneStampPreferences();
            m_brush_complex_params = null;
            m_brush_complex_params = null;
            // The clone source was hidden while the panel was open; it is shown again only with
            // the stamp tool, code 66.
            if (m_current_edit_tool == 66) {
                performGLAction(PEAction.KSetCloneStampSourceVisible, new PEAValue(1));
            }
        } else if (id == THICKNESS_PARAMS_PANEL) {
            if (m_wires_thickness_params != null) {
                m_current_wire_thickness = m_current_wire_thickness = m_wires_thickness_params.getThickness();
            }
            setIntPreferences(PREF_LINE_SIZE, m_current_wire_thickness);
            m_wires_thickness_params = null;
            m_wires_thickness_params = null;

            // The stored thickness is sent to the engine as the panel closes.
            performGLAction(PEAction.KSetWireThickness, new PEAValue(m_current_wire_thickness));

        } else if (id == MIRRORING_PARAMS_PANEL) {
            if (m_clone_stamp_mirroring_params != null) {
                m_clone_stamp_mirroring = m_clone_stamp_mirroring = m_clone_stamp_mirroring_params.getMirroring();
            }

            m_clone_stamp_mirroring_params = null;
            m_clone_stamp_mirroring_params = null;
            // The chosen mirror mode is sent to the engine and shown on the button.
            setMirroring(m_clone_stamp_mirroring);
        } else if (id == SPOT_PARAMS_PANEL) {
            if (m_spot_params != null) {
                m_spot_size = m_spot_size = m_spot_params.getBrushRadius();
            }
            setIntPreferences(PREF_SPOT_SIZE, m_spot_size);
            m_spot_params = null;
            m_spot_params = null;
            // The spot size is sent to the engine as tap size.
            performGLAction(PEAction.KSetTapSize, new PEAValue(m_spot_size));
        } else if (id == REVERT_TO_ORIGINAL) {
            // RESULT_OK reverts to the main menu: the edit tool is reset, the image goes back to
            // its first history item, no tool stays open, and the rows slide back. Any other result
            // only drops the dialog.
            if (m_revert_to_original_dialog.getResult() == RevertToOriginalDialog.RESULT_OK) {
                switchMenu(1, false);
                getContext().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(PEATools.KBS_NONE));
                    }
                });
                getContext().runOnGLThread(new ToolsMenu$24(this));
                m_current_tool = -1;
                m_current_tool = -1;
                releaseBottomButtons();
                showAdditionalButtons(m_btn_go, false);

                switchPanels(m_menu_buttons, m_tools_buttons, false);
            }
            m_revert_to_original_dialog = null;
            m_revert_to_original_dialog = null;
        }
    }

    @Override
    public void onToolMenuAttached(com.sydetro.photoeditor.ui.UIMenu menu) {
        // The clicked view is replayed into the newly attached menu's onClick; with no clicked
        // view nothing happens.
        final View v = getClickedView();

        if (v == null) {
            return;
        }

        menu.onClick(v);
    }

    /**
     * The compare button shows the original while pressed: any event other than ACTION_UP or
     * ACTION_CANCEL keeps it shown. Touches on the export view are consumed so they stop there.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == m_btn_original) {
            boolean show = event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
            showOriginal(show);
            v.setSelected(show);
            iconAnimation(v, null);
            return true;
        }
        if (v.getId() == R.id.viewExport) {
            return true;
        }
        return false;
    }

    /**
     * Opens a tool by its main-row button, as if that button had been clicked.
     */
    protected void openMenu(int menu, int submenu) {
        View m = null;
        if (menu == REMOVE_OBJECTS) {
            m = findMenuViewById(R.id.btnObjects);
        } else if (menu == REMOVE_SPOTS) {
            m = findMenuViewById(R.id.btnQuickEraser);
        } else if (menu == REMOVE_LINES) {
            m = findMenuViewById(R.id.btnLines);
        } else if (menu == CLONE_STAMP) {
            m = findMenuViewById(R.id.btnCloneStamp);
        }
        openMenu(m, menu, submenu);
    }

    /**
     * Sets the current tool, selects its button, inflates its row with fresh button state and
     * slides the rows once the icon animation ends. A Bundle left in the button's tag restores
     * saved state; the tag is cleared so it is used once.
     */
    protected void openMenu(View view, int menu, int submenu) {

        m_current_tool = menu;
        m_current_tool = menu;
        releaseBottomButtons();
        view.setSelected(true);
        iconAnimation(view, new AnimationEndListener() {
            @Override
            public void complete() {
                switchPanels(m_menu_buttons, m_tools_buttons, true);
            }
        });
        m_button_state.clear();
        inflateMenu(m_tools_buttons_container, submenu);

        Bundle b = (Bundle) view.getTag();

        if (b == null) {
            b = new Bundle();
        }
        view.setTag(null);

        switch (menu) {
            case REMOVE_OBJECTS: {
                boolean hasSelection = b.getBoolean("state_has_selection", false);

                // Without a saved selection there is nothing to erase, so the eraser starts
                // disabled.
                if (!hasSelection) {
                    disableButton(m_btn_eraser);
                }

                // A radius below 4, such as the initial 0, is read from preferences or falls back
                // to the default.
                if (m_brush_size[BS_RETOUCH] < 4) {
                    m_brush_size[BS_RETOUCH] = getIntPreferences(PREF_RETOUCH_BRUSH_SIZE, BrushParams.KDefaultBrushSize);
                }

                int tool = b.getInt("state_edit_tool", 64);
                initRetouch(0);
                setEditTool(tool);
                break;
            }

            case REMOVE_SPOTS: {
                int tool = b.getInt("state_edit_tool", 64);

                if (m_spot_size == -1) {
                    m_spot_size = m_spot_size = getIntPreferences(PREF_SPOT_SIZE, BrushParams.KDefaultBrushSize);
                }
                if (m_brush_size[BS_QUICK_RETOUCH] < 4) {
                    m_brush_size[BS_QUICK_RETOUCH] = getIntPreferences(PREF_Q_RETOUCH_BRUSH_SIZE, BrushParams.KDefaultBrushSize);
                }

                initRetouch(2);
                setEditTool(tool);
                break;
            }

            case REMOVE_LINES: {
                int tool = b.getInt("state_edit_tool", 20);
                // The thickness is always read from preferences, with 1 when none is stored.
                m_current_wire_thickness = m_current_wire_thickness = getIntPreferences(PREF_LINE_SIZE, 1);

                switchMenu(3, true);
                setEditTool(tool);
                performGLAction(PEAction.KSetWireThickness, new PEAValue(m_current_wire_thickness));

                break;
            }

            case CLONE_STAMP: {
                initCloneStamp(b);
                break;
            }
        }
        // A null view gives the current tool's name as the tooltip; the 360 panels are hidden
        // while a tool row is open.
        showTooltip(null);
        hideView360();
        hideConvertTo360();
    }

    /**
     * Posts to the UI thread, so the image-picked thread can call it.
     */
    protected void processNewImage() {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setViewEnabled(m_btn_undo, false, DRAWABLE_LEFT);
                setViewEnabled(m_btn_redo, false, DRAWABLE_RIGHT);
            }
        });
    }

    /**
     * Redo runs on the GL thread, and the button states are refreshed from the engine on the UI
     * thread afterwards.
     */
    public void redo() {
        performGLAction(new Runnable() {
            @Override
            public void run() {
                getContext().redo();
                performUIAction(new Runnable() {
                    @Override
                    public void run() {
                        setUndoRedoEnabled();
                    }
                });
            }
        });
    }

    /**
     * Deselects the four main-row tool buttons.
     */
    protected void releaseBottomButtons() {
        findMenuViewById(R.id.btnObjects).setSelected(false);
        findMenuViewById(R.id.btnQuickEraser).setSelected(false);
        findMenuViewById(R.id.btnLines).setSelected(false);
        findMenuViewById(R.id.btnCloneStamp).setSelected(false);
    }

    /**
     * Hides Go and shows progress before the retouch is queued on the GL thread. The retouch runs
     * only when there is a selection; the progress is hidden either way.
     */
    protected void runRetouch() {
        showAdditionalButtons(m_btn_go, false);
        getContext().showProgress(ProgressType.Processing);
        performGLAction(new Runnable() {
            @Override
            public void run() {
                if (PhotoEditor.getUIValue(PEQuery.KGetHasSelection).getInt() > 0) {
                    PhotoEditor.postActionSynchronized(PEAction.KProcessRetouch);
                }
                getContext().hideProgress();
            }
        });
    }

    /**
     * Code 64 selects brush, 32 lasso, 65 both erasers, 18 spots, 20 line, 22 segment and 66
     * stamp; buttons of rows not inflated are null and skipped, and any other code deselects all
     * of them. The code is then sent to the engine.
     */
    protected void setEditTool(final int tool) {
        setSelected(m_btn_brush, tool == 64);
        setSelected(m_btn_lasso, tool == 32);
        setSelected(m_btn_eraser, tool == 65);
        setSelected(m_btn_spots, tool == 18);
        setSelected(m_btn_mark_line, tool == 20);
        setSelected(m_btn_mark_segment, tool == 22);
        setSelected(m_btn_cs_stamp, tool == 66);
        setSelected(m_btn_cs_eraser, tool == 65);


        m_current_edit_tool = tool;
        m_current_edit_tool = tool;

        performGLAction(new Runnable() {
            @Override
            public void run() {
                PhotoEditor.postAction(PEAction.KSetEditTool, new PEAValue(tool));
            }
        });
    }

    /**
     * The view has to sit in a FrameLayout.
     */
    public void setFrameLayoutTopMargin(View v, int margin) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.getLayoutParams();
        p.topMargin = margin;
        p.topMargin = margin;
        v.setLayoutParams(p);
    }

    /**
     * Sends the mode to the engine and updates the button icon.
     */
    protected void setMirroring(int id) {
        performGLAction(PEAction.KSetCloneStampMirroring, new PEAValue(id));
        setMirroringIcon(id);
    }

    protected void setSelected(View v, boolean selected) {
        if (v == null) {
            return;
        }

        v.setSelected(selected);
    }

    /**
     * Takes either a button id or a plain value 1, 2 or 4. The medium button's id selects medium,
     * sends 2 and stores 2; the plain value 4 only selects the thick button.
     */
    public void setThickness(int id) {
        if (m_btn_thickness_thin != null) {
            m_btn_thickness_thin.setSelected(id == R.id.btnThicknessThin || id == 1);
        }
        if (m_btn_thickness_medium != null) {
            m_btn_thickness_medium.setSelected(id == R.id.btnThicknessMedium || id == 2);
        }
        if (m_btn_thickness_thick != null) {
            m_btn_thickness_thick.setSelected(id == R.id.btnThicknessThick || id == 4);
        }

        if (id == R.id.btnThicknessThin) {
            performGLAction(PEAction.KSetWireThickness, new PEAValue(1));
            m_current_wire_thickness = 1;
            m_current_wire_thickness = 1;
        } else if (id == R.id.btnThicknessMedium) {
            performGLAction(PEAction.KSetWireThickness, new PEAValue(2));
            m_current_wire_thickness = 2;
            m_current_wire_thickness = 2;
        } else if (id == R.id.btnThicknessThick) {
            performGLAction(PEAction.KSetWireThickness, new PEAValue(4));
            m_current_wire_thickness = 4;
            m_current_wire_thickness = 4;
        }
    }

    /**
     * The back button gets an equal share beside the row's buttons: with 4 tool buttons the count
     * is 5, so back takes 0.2 and the tools 0.8 of a weight sum of 1.
     */
    protected void setToolsButtonsWeight() {
        ViewGroup container = (ViewGroup) ((ViewGroup) m_tools_buttons).findViewById(R.id.buttonsContainer);
        int buttonsCount = ((ViewGroup) container.getChildAt(0)).getChildCount() + 1;
        float back = 1f / buttonsCount;
        float tools = 1f - back;

        ((LinearLayout) m_tools_buttons).setWeightSum(1f);
        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) ((ViewGroup) m_btn_back).getLayoutParams();
        backParams.weight = back;
        backParams.weight = back;

        LinearLayout.LayoutParams toolsParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        toolsParams.weight = tools;
        toolsParams.weight = tools;
    }

    /**
     * Shows the undo and redo availability that the engine reports.
     */
    protected void setUndoRedoEnabled() {
        setUndoRedoEnabled(PhotoEditor.getUIValue(PEQuery.KIsUndoPossible).getBoolean(), PhotoEditor.getUIValue(PEQuery.KIsRedoPossible).getBoolean());
    }

    @Override
    public void setUndoRedoEnabled(boolean undo, boolean redo) {
        // The eraser's enabled state follows whether the engine reports a selection; the change is
        // posted to the UI thread.
        PEAValue hasSelection = PhotoEditor.getUIValue(PEQuery.KGetHasSelection);
        if (hasSelection.isValue() && hasSelection.getInt() > 0) {
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_btn_eraser != null) {
                        m_btn_eraser.setEnabled(true);
                    }
                }
            });
        } else {

            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_btn_eraser != null) {
                        m_btn_eraser.setEnabled(false);
                    }
                }
            });
        }
        // Cached for reapplying after the export panel or a configuration change.
        m_last_undo = undo;
        m_last_undo = undo;
        m_last_redo = redo;
        m_last_redo = redo;
        setViewEnabled(m_btn_undo, undo, DRAWABLE_LEFT);
        setViewEnabled(m_btn_redo, redo, DRAWABLE_RIGHT);
    }

    /**
     * Does nothing until the zoom readout has been created.
     */
    public void setZoomMargin(int zoomMargin) {
        if (m_zoom_info != null) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) m_zoom_info.getLayoutParams();
            p.topMargin = zoomMargin;
            p.topMargin = zoomMargin;
            m_zoom_info.setLayoutParams(p);
        }
    }

    /**
     * Skipped when the margin is already 0 and the panel visible. Otherwise the margin is reset
     * first and the panel slides up from one panel height below, keeping its end position.
     */
    @Override
    public void showBottomPanel(AnimationEndListener l) {

        int margin = ((FrameLayout.LayoutParams) m_bottom_panel.getLayoutParams()).bottomMargin;
        if (margin == 0 && m_bottom_panel.getVisibility() == View.VISIBLE) {
            if (l != null) {
                l.complete();
            }
            return;
        }

        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) m_bottom_panel.getLayoutParams();
        p.bottomMargin = 0;
        p.bottomMargin = 0;
        m_bottom_panel.setLayoutParams(p);

        Animation a = new TranslateAnimation(0, 0, m_top_panel_height, 0);
        a.setDuration(300);
        a.setFillAfter(true);
        a.setAnimationListener(l);
        m_bottom_panel.startAnimation(a);
        m_bottom_panel.setVisibility(View.VISIBLE);
    }

    /**
     * The panel starts from the stored radius, feather and flow, its radius capped by
     * KMaxCSBrushSize. The clone source is hidden while it is open, and onStartHiding shows it
     * again for the stamp tool.
     */
    protected void showBrushComplexParams(int titleID) {
        Bundle argument = new Bundle();
        argument.putFloat("radius", m_brush_size[BS_CLONE_STAMP]);
        argument.putFloat("feather", m_brush_feather);
        argument.putFloat("flow", m_brush_flow);

        if (m_brush_complex_params == null) {
            m_brush_complex_params = m_brush_complex_params = new BrushComplexParams(this, argument) {
                @Override
                protected int getMaxRadius() {
                    return BrushParams.KMaxCSBrushSize;
                }
            };
        }

        performGLAction(PEAction.KSetCloneStampSourceVisible, new PEAValue(0));
        m_brush_complex_params.setTitle(titleID);
        m_brush_complex_params.show();
    }

    protected void showBrushParams(int titleID) {
        showBrushParams(titleID, -1);
    }

    /**
     * The radius is taken at creation from the tool that opens it, and the panel is kept until
     * onStartHiding clears the field. Go is hidden while it is open; closing may show it again.
     */
    protected void showBrushParams(int titleID, int delay) {
        if (m_brush_params == null) {

            if (m_current_tool == REMOVE_OBJECTS) {
                m_brush_params = m_brush_params = createBrushParamsPanel(m_brush_size[BS_RETOUCH]);
            } else {
                m_brush_params = m_brush_params = createBrushParamsPanel(m_brush_size[BS_QUICK_RETOUCH]);
            }

        }

        if (m_btn_go.getVisibility() == View.VISIBLE) {
            showAdditionalButtons(m_btn_go, false);
        }

        m_brush_params.setTitle(titleID);

        if (delay >= 0) {
            m_brush_params.show(delay);
        } else {
            m_brush_params.show();
        }
    }

    /**
     * Opens the mirroring panel on the current mode, creating it on first use.
     */
    protected void showCloneStampMirroringParams() {
        if (m_clone_stamp_mirroring_params == null) {
            m_clone_stamp_mirroring_params = m_clone_stamp_mirroring_params = new CloneStampMirroringParams(this);
        }

        m_clone_stamp_mirroring_params.show(m_clone_stamp_mirroring);
    }

    /**
     * Toggles the export panel. While it is open, home, undo, redo and compare are disabled and
     * portrait is requested; onStartHiding reverses all of this. A new panel shows itself once
     * its init is complete.
     */
    protected void showExportPanel() {
        if (m_panels_shown[EXPORT_PANEL]) {
            m_panels[EXPORT_PANEL].hide();
        } else {
            m_panels_shown[EXPORT_PANEL] = true;
            m_btn_export.setSelected(true);
            setViewEnabled(m_btn_home, false);
            setViewEnabled(m_btn_undo, false, DRAWABLE_LEFT);
            setViewEnabled(m_btn_redo, false, DRAWABLE_RIGHT);
            setViewEnabled(m_btn_original, false);

            Device.setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            m_panels[EXPORT_PANEL] = new ToolsMenu$6(this, this);
        }
    }

    /**
     * Both panels slide in; the top one passes a listener for when its slide ends.
     */
    @Override
    public void showMenu() {
        super.showMenu();

        SystemOperations.d("showMenu " + Thread.currentThread().getStackTrace()[4].getMethodName());

        showBottomPanel();
        showTopPanel(new ToolsMenu$3(this));

        SystemOperations.d("showMenu end");
    }

    /**
     * The original is shown or hidden on the GL thread.
     */
    public void showOriginal(final boolean show) {
        performGLAction(new Runnable() {
            @Override
            public void run() {
                getContext().showOriginal(show);
            }
        });
    }

    /**
     * The dialog is kept until onStartHiding reads its result and clears the field.
     */
    protected void showRevertToOriginalPanel() {
        if (m_revert_to_original_dialog == null) {
            m_revert_to_original_dialog = m_revert_to_original_dialog = new RevertToOriginalDialog(this);
        }
        m_revert_to_original_dialog.show();
    }

    /**
     * Opens the thickness panel on the stored value, creating it on first use.
     */
    protected void showThicknessParams() {
        if (m_wires_thickness_params == null) {
            m_wires_thickness_params = m_wires_thickness_params = new WiresThicknessParams(this);
        }

        m_wires_thickness_params.show(m_current_wire_thickness);
    }

    @Override
    public void showToolProgress() {
        // The zoom readout and tooltip are hidden first; if the zoom readout exists, the top
        // buttons are hidden at once with their animation cancelled.
        hideZoomValue(null);
        if (m_zoom_info != null) {
            m_top_panel_buttons.clearAnimation();
            m_top_panel_buttons.setVisibility(View.INVISIBLE);
        }
        hideTooltip(null);

        // The progress view is built once inside the progress container and reset before each run.
        if (m_progress_view == null) {
            m_progress_view_wrapper = m_progress_view_wrapper = findMenuViewById(R.id.progressContainer);
            ((ViewGroup) m_progress_view_wrapper).removeAllViews();
            ((ViewGroup) m_progress_view_wrapper).addView(createView(R.layout.view_tool_progress_quick));
            applyFont(m_progress_view_wrapper);
            m_progress_view = m_progress_view = (ProgressView) m_progress_view_wrapper.findViewById(R.id.viewToolProgress);
            m_progress_view.findViewById(R.id.viewToolProgress).setVisibility(View.INVISIBLE);
        }

        m_progress_view.reset();

        // With the export panel open, the top panel is brought to the front and made visible so
        // the progress shows above the export panel.
        if (m_panels_shown[EXPORT_PANEL]) {
            bringToFront(m_top_panel);
            m_top_panel.setVisibility(View.VISIBLE);
            m_top_panel_buttons.setVisibility(View.INVISIBLE);
        }

        hideView(m_top_panel_buttons, getAnimation(R.anim.fade_out, 200));
        showView(m_progress_view, getAnimation(R.anim.fade_in, 200));
    }

    /**
     * The panel becomes visible at once; the animation plays over that.
     */
    @Override
    public void showTopPanel(Animation animation) {
        m_top_panel.setVisibility(View.VISIBLE);
        if (animation != null)
            m_top_panel.startAnimation(animation);
    }

    /**
     * Mirrors showBottomPanel: skipped when already at margin 0 and visible, otherwise it slides
     * down from one panel height above over 300 ms.
     */
    public void showTopPanel(AnimationEndListener l) {
        int margin = ((FrameLayout.LayoutParams) m_top_panel.getLayoutParams()).topMargin;
        if (margin == 0 && m_top_panel.getVisibility() == View.VISIBLE) {
            if (l != null) {
                l.complete();
            }
            return;
        }
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) m_top_panel.getLayoutParams();
        p.topMargin = 0;
        p.topMargin = 0;
        m_top_panel.setLayoutParams(p);

        Animation a = new TranslateAnimation(0, 0, -m_top_panel_height, 0);
        a.setDuration(300);
        a.setFillAfter(true);
        a.setAnimationListener(l);

        m_top_panel.startAnimation(a);
        m_top_panel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showZoomValue(final int zoomValue) {
        hideTooltip(null);

        // Built once; in right-to-left mode its two children swap places and their inner gravities
        // swap sides. The text view is cached in a tag, and the first show starts the auto-hide
        // timer.
        if (m_zoom_info == null) {
            m_zoom_info = m_zoom_info = findMenuViewById(R.id.zoomContainer);
            ViewGroup container = (ViewGroup) m_zoom_info;
            container.addView(createView(R.layout.view_zoom_panel_quick));
            if (Device.isInRightToLeftMode(getContext())) {
                ViewGroup zoomContainer = (ViewGroup) m_zoom_info.findViewById(R.id.viewZoom);
                View view1 = zoomContainer.getChildAt(0);
                View view2 = zoomContainer.getChildAt(1);
                zoomContainer.removeAllViews();
                zoomContainer.addView(view2);
                zoomContainer.addView(view1);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((ViewGroup) view1).getChildAt(0).getLayoutParams();
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                ((ViewGroup) view1).getChildAt(0).setLayoutParams(params);
                params = (FrameLayout.LayoutParams) ((ViewGroup) view2).getChildAt(0).getLayoutParams();
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                ((ViewGroup) view2).getChildAt(0).setLayoutParams(params);
            }

            applyFont(m_zoom_info);

            if (Fonts.isCyrillic()) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_zoom_info.findViewById(R.id.txtPercentage).getLayoutParams();
                // Moves the percentage text up by 1 dp converted to pixels; the int cast
                // truncates, so -1.5 px becomes -1 px.
                lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -1f, getContext().getResources().getDisplayMetrics());
                lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -1f, getContext().getResources().getDisplayMetrics());
            }

            m_zoom_info.findViewById(R.id.viewZoom).setVisibility(View.INVISIBLE);
            m_zoom_info.setTag(R.id.textViewTag, m_zoom_info.findViewById(R.id.txtPercentage));
            setZoomLastActionTime();
            hideZoomValueAfterDelay(ToolsMenu.KAutoHideToolTipTimeMs);
            if (m_start_zoom_loop) {
                m_start_zoom_loop = false;
                m_start_zoom_loop = false;
            }
        }

        TextView tPercentage = (TextView) m_zoom_info.getTag(R.id.textViewTag);
        // The zoom value is shown as a percent, so 150 becomes "150%".
        tPercentage.setText(String.format("%d%%", zoomValue));
        tPercentage.postInvalidate();

        // The top buttons fade out while the readout is shown; hideZoomValue fades them back in.
        hideView(m_top_panel_buttons, getAnimation(R.anim.fade_out, 200));
        View v = m_zoom_info.findViewById(R.id.viewZoom);
        Animation a = getAnimation(R.anim.fade_in, 200);
        showView(v, a);
        setZoomLastActionTime();
        if (m_start_zoom_loop) {
            hideZoomValueAfterDelay(ToolsMenu.KAutoHideToolTipTimeMs);
            m_start_zoom_loop = false;
            m_start_zoom_loop = false;
        }
    }

    protected void switchPanels(View outgoing, View incoming, boolean isReverse) {
        switchPanels(outgoing, incoming, isReverse, 200);
    }

    /**
     * Both rows sit in the bottom buttons view. Reverse slides it up by half its own height to
     * reveal the tool row and, at the end, moves the menu row up by the panel height and the tool
     * row to 0. Forward first restores those margins and slides in from -0.5. The outgoing row is
     * disabled when reverse and enabled otherwise; the incoming row gets the opposite.
     */
    protected void switchPanels(final View outgoing, final View incoming, boolean isReverse, int duration) {
        TranslateAnimation a = null;
        if (isReverse) {
            a = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
        } else {
            a = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_menu_buttons.getLayoutParams();
            lp.topMargin = 0;
            lp.topMargin = 0;
            m_menu_buttons.setLayoutParams(lp);
            lp = (FrameLayout.LayoutParams) m_tools_buttons.getLayoutParams();
            lp.topMargin = m_top_panel_height;
            lp.topMargin = m_top_panel_height;
            m_tools_buttons.setLayoutParams(lp);
        }
        a.setDuration(duration);
        a.setInterpolator(new LinearInterpolator());

        final boolean reversed = isReverse;
        AnimationEndListener l = new AnimationEndListener() {
            @Override
            public void complete() {
                // keep the tools buttons in place once the animation is over
                if (reversed) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_menu_buttons.getLayoutParams();
                    lp.topMargin = -m_top_panel_height;
                    m_menu_buttons.setLayoutParams(lp);
                    lp = (FrameLayout.LayoutParams) m_tools_buttons.getLayoutParams();
                    lp.topMargin = 0;
                    m_tools_buttons.setLayoutParams(lp);
                }
            }
        };
        a.setAnimationListener(l);

        enableButtons((ViewGroup) outgoing, !isReverse);
        enableButtons((ViewGroup) incoming, isReverse);

        m_bottom_buttons.startAnimation(a);

    }

    /**
     * Undo runs on the GL thread, and the button states are refreshed from the engine on the UI
     * thread afterwards.
     */
    public void undo() {
        performGLAction(new Runnable() {
            @Override
            public void run() {
                getContext().undo();

                performUIAction(new Runnable() {
                    @Override
                    public void run() {
                        setUndoRedoEnabled();
                    }
                });
            }
        });
    }
}
