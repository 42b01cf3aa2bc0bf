/*
 * Builds the pages of the tutorials pager. These are a menu page listing seven topics, a tutorial
 * page with a video thumbnail, a blurred panel and stepped hints, and extended pages with numbered
 * step labels. A topic click stores its view id in the static m_last_clicked and adds the tutorial
 * page. initPage then turns that id into a row index 0..6 shared by m_steps, m_icons and
 * m_steps_numbers, and records in m_read_more which extended layout the read-more button will add.
 * The page's StepsControl reports step indices back, and each index picks a message and an icon
 * from that same row. So showTutorial must run before the tutorial page is initialised, and
 * read-more relies on a tutorial page having set m_read_more.
 */
package com.sydetro.touchretouch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.CustomViews.StepsControl;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.Arrays;

public class TutorialsAdapter extends InformationWindowAdapter implements View.OnClickListener {
    /**
     * Layout id of the extended page that the read-more button adds; set while a tutorial page is
     * initialised, static so every adapter instance shares it, and 0 until the first tutorial page
     * is built.
     */
    private static int m_read_more;
    /**
     * View id of the topic last chosen, shared by all instances; getStepIndexForLayout turns it
     * into the row used in all three tables below.
     */
    private static int m_last_clicked;
    /**
     * Step button labels passed to StepsControl.initButtons, one row per topic in
     * getStepIndexForLayout order (0 object retouching ... 6 import/export); each row has as many
     * entries as the same row of m_steps and m_icons, e.g. row 2 has four labels for four
     * line-removal hints.
     */
    private static String m_steps_numbers[][] = {
            {"1","2","3"},
            {"1","2"},
            {"1","2","3","4"},
            {"1","2","3"},
            {"1","2","3"},
            {"1","2","3"},
            {"1","2","3"}
    };

    /**
     * Hint message string for each step, indexed [topic row][step index]; an index past a row's
     * end throws, and initStepWithIndex catches and prints it.
     */
    private static int m_steps[][] = {
            {
                    R.string.ios_select_objects_69714b9,
                    R.string.ios_in_the_tools_settings_ddd9de3,
                    R.string.ios_mark_an_object_with_6b14173
            },
            {
                    R.string.ios_select_objects_69714b9,
                    R.string.ios_with_brush_mark_or_9c1195d
            },
            {
                    R.string.ios_select_lines_line_d7d6d7d,
                    R.string.ios_switch_to_the_manual_2289a37,
                    R.string.ios_mark_a_line_or_fe701a9,
                    R.string.ios_tap_go_to_have_f9e7b99
            },
            {
                    R.string.ios_select_meshes_in_the_d7dd8c1,
                    R.string.ios_use_eraser_to_unmark_2467a70,
                    R.string.ios_tap_go_to_have_eaa06d9
            },
            {
                    R.string.ios_with_a_1finger_drag_203beea,
                    R.string.ios_select_a_tool_to_380eacc,
                    R.string.ios_with_a_2finger_drag_046c202
            },
            {
                    R.string.ios_select_one_of_the_214cecb,
                    R.string.ios_put_the_source_pointer_3f769b0,
                    R.string.ios_start_brushing_with_the_8f2e208
            },
            {
                    R.string.ios_tap_export_in_the_d497b58,
                    R.string.ios_choose_a_method_for_b24d794,
                    R.string.ios_tap_open_gallery_to_b3d6e6e
            }
    };

    /**
     * Icon for each step, indexed like m_steps; go_button, l_objects_tap and r_switch_to_manual
     * get special tint handling in initStepWithIndex.
     */
    private static int m_icons[][] = {
            {
                    R.drawable.button_menu_objects,
                    R.drawable.menu_settings_active,
                    R.drawable.objects_brush_active
            },
            {
                    R.drawable.button_menu_objects,
                    R.drawable.l_objects_tap
            },
            {
                    R.drawable.menu_line_active,
                    R.drawable.r_switch_to_manual,
                    R.drawable.r_select_line,
                    R.drawable.go_button
            },
            {
                    R.drawable.menu_settings_active,
                    R.drawable.eraser_active,
                    R.drawable.go_button
            },
            {
                    R.drawable.r_1_finger_move,
                    R.drawable.button_menu_objects,
                    R.drawable.r_2_finger_move
            },
            {
                    R.drawable.button_stamp_horiz_mirror,
                    R.drawable.r_move_source,
                    R.drawable.r_use_clone
            },
            {
                    R.drawable.export_active,
                    R.drawable.button_export_save_copy,
                    R.drawable.open_new_active
            }
    };

    public TutorialsAdapter(Context context, ViewPager pager)
    {
        // The _mw menu layout is used only when the activity is not shown in a window and the
        // device is in landscape (Device.getOrientation gives 1 for landscape, the value of
        // ORIENTATION_PORTRAIT). The context must be a TRActivity, or the cast throws.
        super(
                context,
                pager,
                (!((TRActivity)context).isShowInWindow() && Device.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT ?
                        R.layout.view_tutorials_main_mw :
                        R.layout.view_tutorials_main)
        );
    }

    /**
     * Fills a freshly inflated page by the layout id stored for its index. Menu layouts get click
     * wiring and numbered labels, the tutorial layout gets video, steps and read-more for the
     * topic in m_last_clicked, and extended layouts get their step labels; every page then gets
     * the medium font on its step, title, tutorial and readMoreText ids.
     */
    @Override
    protected void initPage(final View page, int index)
    {
        Fonts.applyFontToViewHierarchy(page, Fonts.get(mContext, "fonts/Roboto-Regular.ttf"));
        if(mLayouts.get(index) == R.layout.view_tutorials_main || mLayouts.get(index) == R.layout.view_tutorials_main_mw)
        {
            Fonts.applyFontToViewHierarchy(page, Fonts.get(mContext, "fonts/Roboto-Regular.ttf"));
            // All seven topic buttons route to onClick, which passes the clicked id to
            // showTutorial.
            page.findViewById(R.id.meshRemoval).setOnClickListener(this);
            page.findViewById(R.id.oaRetouching).setOnClickListener(this);
            page.findViewById(R.id.blemishRemoval).setOnClickListener(this);
            page.findViewById(R.id.lineRemoval).setOnClickListener(this);
            page.findViewById(R.id.panorama360Editing).setOnClickListener(this);
            page.findViewById(R.id.manualRetouching).setOnClickListener(this);
            page.findViewById(R.id.importExportSettings).setOnClickListener(this);

            page.findViewById(R.id.btnYouTube).setOnClickListener(this);
            // The Medium button is hidden and never given a listener, so only the YouTube link
            // works from this page.
            page.findViewById(R.id.btnMedium).setVisibility(View.GONE);

            // Each TextView with id tutorial gets its position appended, so three views reading
            // "T" become "T 1", "T 2" and "T 3".
            ArrayList<TextView> texts = Fonts.getAllTextViewsWithSameIds(page, R.id.tutorial);
            for(int i = 0; i < texts.size(); i++) {
                texts.get(i).setText(texts.get(i).getText().toString() + " " + (i + 1));
            }

            Fonts.applyFontToViewsWithIds(page,
                    new int[]{
                            R.id.btnYouTubeText,
                            R.id.btnMediumText
                    },
                    Fonts.get(mContext, "fonts/Roboto-Medium.ttf"));
        }
        else if(mLayouts.get(index) == R.layout.view_tutorials_tutorial)
        {
            // Picks the video, its first-frame image and the read-more layout from m_last_clicked;
            // an unmatched id skips initTutorial, leaves m_read_more unchanged and makes the step
            // lookups below use row -1.
            if(m_last_clicked == R.id.oaRetouching)
            {
                initTutorial(page, R.raw.tut_objects, R.drawable.tut_objects_first_frame);
                m_read_more = R.layout.view_tutorials_retouching_extended;
            }
            else if(m_last_clicked == R.id.blemishRemoval)
            {
                initTutorial(page, R.raw.tut_natural_blemish, R.drawable.tut_natural_blemish_first_frame);
                m_read_more = R.layout.view_tutorials_blemishes_extended;
            }
            else if(m_last_clicked == R.id.lineRemoval)
            {
                initTutorial(page, R.raw.tut_lines, R.drawable.tut_lines_first_frame);
                m_read_more = R.layout.view_tutorials_line_removal_extended;
            }
            else if(m_last_clicked == R.id.meshRemoval)
            {
                initTutorial(page, R.raw.tut_meshes, R.drawable.tut_meshes_first_frame);
                m_read_more = R.layout.view_tutorials_mesh_removal_extended;
            }
            else if(m_last_clicked == R.id.panorama360Editing)
            {
                initTutorial(page, R.raw.tut_360_panorama, R.drawable.tut_360_panorama_first_frame);
                m_read_more = R.layout.view_tutorials_360_extended;
            }
            else if(m_last_clicked == R.id.manualRetouching)
            {
                initTutorial(page, R.raw.tut_clone_mirroring, R.drawable.tut_clone_first_frame);
                m_read_more = R.layout.view_tutorials_manual_retouching_extended;
            }
            else if(m_last_clicked == R.id.importExportSettings)
            {
                initTutorial(page, R.raw.tut_export, R.drawable.tut_export_first_frame);
                m_read_more = R.layout.view_tutorials_import_export_extended;
            }
            // Step 1 is drawn before any user action; the listener then redraws message and icon
            // for each step index the control reports.
            initStepWithIndex(page, 0);
            ((StepsControl)page.findViewById(R.id.steps)).setOnStepChangedListener(new StepsControl.OnStepChangedListener() {
                @Override
                public void onStepChangedListener(int step_index) {
                    initStepWithIndex(page, step_index);
                }
            });
            page.findViewById(R.id.btnReadMore).setOnClickListener(this);

            Fonts.applyFontToViewHierarchy(page, Fonts.get(mContext, "fonts/Roboto-Regular.ttf"));
        }

        // A separate check rather than part of the chain above; each list's length must equal the
        // number of step TextViews in that layout, or setStepNumber throws. The retouching list
        // 1,2,3,1,2 restarts numbering for a second group of steps.
        if(mLayouts.get(index) == R.layout.view_tutorials_retouching_extended)
        {
            setStepNumber(page, new ArrayList<Integer>(Arrays.asList(1,2,3,1,2)));
        }
        else if(mLayouts.get(index) == R.layout.view_tutorials_blemishes_extended)
        {
            setStepNumber(page, new ArrayList<Integer>(Arrays.asList(1,2)));
        }
        else if(mLayouts.get(index) == R.layout.view_tutorials_line_removal_extended)
        {
            setStepNumber(page, new ArrayList<Integer>(Arrays.asList(1,2,3,4)));
        }
        else if(mLayouts.get(index) == R.layout.view_tutorials_mesh_removal_extended)
        {
            setStepNumber(page, new ArrayList<Integer>(Arrays.asList(1,2,3)));
        }
        else if(mLayouts.get(index) == R.layout.view_tutorials_360_extended)
        {
            setStepNumber(page, new ArrayList<Integer>(Arrays.asList(1,2,3)));
        }
        else if(mLayouts.get(index) == R.layout.view_tutorials_manual_retouching_extended)
        {
            setStepNumber(page, new ArrayList<Integer>(Arrays.asList(1,2,3)));
        }
        else if(mLayouts.get(index) == R.layout.view_tutorials_import_export_extended)
        {
            setStepNumber(page, new ArrayList<Integer>(Arrays.asList(1,2,3)));
        }

        Fonts.applyFontToViewsWithIds(page,
                new int[]{R.id.step, R.id.title, R.id.tutorial, R.id.readMoreText},
                Fonts.get(mContext, "fonts/Roboto-Medium.ttf"));
    }

    /**
     * Builds an android.resource URI from the package name and raw resource id and stores it as
     * the video view's tag, which TutorialsQuick.initMediaPlayer reads back to open the player.
     */
    private void initTutorial(View page, int video_res, int first_frame)
    {
        String video_path = "android.resource://" + mContext.getPackageName() + "/" + video_res;
        page.findViewById(R.id.videoView).setTag(video_path);
        prepareVideo(page, video_path, first_frame);
    }

    /**
     * The order of these checks must match the row order of the three static tables; an unknown id
     * gives -1, which makes any table access throw.
     */
    private int getStepIndexForLayout()
    {
        if(m_last_clicked == R.id.oaRetouching){
            return 0;
        }
        if(m_last_clicked == R.id.blemishRemoval){
            return 1;
        }
        if(m_last_clicked == R.id.lineRemoval){
            return 2;
        }
        if(m_last_clicked == R.id.meshRemoval){
            return 3;
        }
        if(m_last_clicked == R.id.panorama360Editing){
            return 4;
        }
        if(m_last_clicked == R.id.manualRetouching){
            return 5;
        }
        if(m_last_clicked == R.id.importExportSettings){
            return 6;
        }
        return -1;
    }

    /**
     * Reverses the child order: child i goes to slot n-1-i, so A,B,C are re-added as C,B,A.
     */
    private void swapChildViews(ViewGroup v)
    {
        View[] children = new View[v.getChildCount()];
        for (int i = 0; i < v.getChildCount(); i++) {
            children[v.getChildCount()-i-1] = v.getChildAt(i);
        }
        // All children are detached before re-adding, since addView throws for a view that still
        // has a parent.
        v.removeAllViews();
        for (View child : children) {
            v.addView(child);
        }
    }
    /**
     * Writes the step label as the step string plus step_index+1 (index 0 shows "... 1") and sets
     * the message and icon from the topic's row.
     */
    private void initStepWithIndex(View page, int step_index)
    {
        try
        {
            ((TextView)page.findViewById(R.id.step)).setText(mContext.getResources().getString(R.string.ios_step_231d612) + " " + (step_index + 1));
            ((TextView)page.findViewById(R.id.message)).setText(m_steps[getStepIndexForLayout()][step_index]);

            int icon_res = m_icons[getStepIndexForLayout()][step_index];
            // go_button hides the icon background and drops the tint; l_objects_tap and
            // r_switch_to_manual only drop the tint, leaving the background visibility as the
            // previous step set it; every other icon shows the background and the
            // tut_page_icon_tint colour.
            if(icon_res == R.drawable.go_button)
            {
                page.findViewById(R.id.iconBG).setVisibility(View.INVISIBLE);
                ((ImageView)page.findViewById(R.id.icon)).setImageTintList(null);
            }
            else if(icon_res == R.drawable.l_objects_tap || icon_res == R.drawable.r_switch_to_manual)
            {
                ((ImageView)page.findViewById(R.id.icon)).setImageTintList(null);
            }
            else
            {
                page.findViewById(R.id.iconBG).setVisibility(View.VISIBLE);
                ((ImageView) page.findViewById(R.id.icon)).setImageTintList(ColorStateList.valueOf(mContext.getColor(R.color.tut_page_icon_tint)));
            }
            ((ImageView)page.findViewById(R.id.icon)).setImageDrawable(mContext.getDrawable(icon_res));
        }
        catch(Exception e)
        {
            // A failure here, such as row -1 or a step past the row's end, is only printed, and
            // the page keeps whatever was set before it.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the text of each step TextView, in the order Fonts returns them, with the step
     * string and the matching number from the list.
     */
    private void setStepNumber(View page, ArrayList<Integer> numbers)
    {
        ArrayList<TextView> steps = Fonts.getAllTextViewsWithSameIds(page, R.id.step);
        if(steps.size() != numbers.size())
            throw new IllegalArgumentException("Tutorials page steps id's count mast be equal to mask values count...");
        for(int i = 0; i < steps.size(); i++)
            steps.get(i).setText(mContext.getResources().getString(R.string.ios_step_231d612) + " " + String.valueOf(numbers.get(i)));
    }

    /**
     * Topic buttons open a tutorial, read-more adds the m_read_more page, and the two social
     * buttons open their links; mContext must be a TutorialsActivity (and an AppCompatActivity)
     * for the casts below.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.meshRemoval || v.getId() == R.id.oaRetouching || v.getId() == R.id.blemishRemoval ||
                v.getId() == R.id.lineRemoval || v.getId() == R.id.panorama360Editing ||
                v.getId() == R.id.manualRetouching || v.getId() == R.id.importExportSettings)
        {
            showTutorial(v.getId());
        }
        else if(v.getId() == R.id.btnReadMore)
        {
            addPage(m_read_more);
        }
        else if(v.getId() == R.id.btnYouTube)
        {
            TouchRetouchSocial.followUsOnYouTube((AppCompatActivity)mContext);
        }
        else if(v.getId() == R.id.btnMedium)
        {
            TouchRetouchSocial.followUsOnMedium((AppCompatActivity)mContext);
        }
        // Every click except read-more clears mExpanded; TutorialsQuick reads that flag after a
        // layout change to decide whether to click read-more again.
        if(v.getId() != R.id.btnReadMore)
            ((TutorialsActivity)mContext).mExpanded = false;
    }

    /**
     * The id is stored before addPage so the tutorial page's initPage sees the new topic;
     * TutorialsQuick also calls this to open a topic straight from its bundle.
     */
    public void showTutorial(int v_id)
    {
        TutorialsAdapter.m_last_clicked = v_id;
        addPage(R.layout.view_tutorials_tutorial);
    }

    /**
     * Reads the video duration in milliseconds and passes it to the StepsControl. The retriever is
     * released in finally even when setDataSource throws, and that exception still propagates; a
     * null duration makes Integer.valueOf throw.
     */
    private void prepareVideo(View view, String video_res, int first_frame)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String time;
        try {
            retriever.setDataSource(view.getContext(), Uri.parse(video_res));
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int full_time = Integer.valueOf(time);

        final BlurView blur_view = view.findViewById(R.id.blurView);
        // The blur setup is posted to the view's message queue, so it runs after the current work
        // on the UI thread rather than during page initialisation.
        blur_view.post(new Runnable() {
            public void run() {
                initBlurPanel(blur_view, 25);
            }
        });

        ((ImageView)view.findViewById(R.id.thumbnailBG)).setImageDrawable(view.getResources().getDrawable(first_frame));

        // The video view starts hidden behind the first-frame thumbnail; TutorialsQuick shows the
        // video view and hides the thumbnail once frames arrive.
        view.findViewById(R.id.videoView).setVisibility(View.INVISIBLE);
        ((ImageView)view.findViewById(R.id.thumbnailView)).setImageDrawable(view.getResources().getDrawable(first_frame));

        StepsControl steps = view.findViewById(R.id.steps);
        // The step buttons come from the topic's label row, with the first selected and the total
        // duration set.
        steps.initButtons(m_steps_numbers[getStepIndexForLayout()]);
        steps.setSelected(0);
        steps.setTime(full_time);
    }

    /**
     * Adds the bottoms of v and each ancestor above it until one whose parent is the root view or
     * the given parent, which contributes its top instead; e.g. v with bottom 40 inside g with top
     * 100 whose parent is parent gives 40 + 100 = 140.
     */
    private int getViewBottomPos(View v, View parent)
    {
        if(v.getParent() == v.getRootView() || v.getParent() == parent)
            return v.getTop();
        else
            return v.getBottom() + getViewBottomPos((View) v.getParent(), parent);
    }

    @Override
    protected void addPage(int res_id)
    {
        super.addPage(res_id);
        // The header text is reset to the tutorials title after every added page.
        updateBtnBackText();
    }

    @Override
    void beforePageDeleted(int index) {
        View page = getPage(index);
        if(page != null)
        {
            StepsControl control = page.findViewById(R.id.steps);
            if(control != null)
                control.releaseAnimator();
        }
    }

    private void updateBtnBackText()
    {
        // The header TextView is looked up among the pager's parent's views, so the pager must sit
        // inside a ViewGroup that contains viewHeader.
        View view = (ViewGroup)mPager.getParent();
        TextView tv = view.findViewById(R.id.viewHeader);
        tv.setText(R.string.ios_tutorials_7ef0569);
    }

    /**
     * Blurs what lies under the panel by sampling the activity's tutorialRoot group, clearing each
     * frame with the window background. The second post turns blur on and switches off
     * auto-update, so the blur is not recomputed on each draw.
     */
    private void initBlurPanel(final BlurView blur_view, float radius)
    {
        View root = ((AppCompatActivity)mContext).getWindow().getDecorView();
        ViewGroup rootView = root.findViewById(R.id.tutorialRoot);
        Drawable windowBackground = root.getBackground();
        blur_view.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(mContext))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);
        blur_view.post(new Runnable() {
            @Override
            public void run() {
                blur_view.setBlurEnabled(true);
                blur_view.setBlurAutoUpdate(false);
            }
        });
    }
}
