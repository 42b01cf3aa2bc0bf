/*
 * Builds the pages of a tutorials pager: a menu page whose buttons push tutorial pages, each with
 * a video area, numbered steps and a collapsible read-more panel. The constructor and onClick pick
 * between plain and "_mw" layout variants from window mode, orientation and device type, and
 * onClick hands the chosen layout to addPage. initPage, given a page view and its index in
 * m_layouts, wires listeners, applies fonts, numbers steps, reverses rows in right-to-left mode
 * and calls prepareVideo, which sizes the video after layout and pads the content to fill the
 * scroll area. The four fields hold views of the last tutorial page initialised and are shared by
 * prepareVideo and the read-more toggle.
 */
package com.sydetro.touchretouch4;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.CustomViews.AnimatedExpandableView;
import com.sydetro.touchretouch4.CustomViews.TutorialsScrollView;

import java.util.ArrayList;

/**
 * Adapter for the tutorials pager; it also listens for clicks on the menu buttons and the
 * read-more button of its own pages.
 */
@SuppressWarnings("deprecation")
public class TutorialsAdapter extends InformationWindowAdapter implements View.OnClickListener {
    /**
     * The views below are reassigned by initPage for each tutorial page, so they always refer to
     * the last tutorial page initialised, not necessarily the one on screen.
     */
    ScrollView m_scroll;
    View m_btn_container;
    View m_resizable_panel;
    AnimatedExpandableView m_panel;

    /**
     * The menu uses the "_mw" layout only when TR4Activity is not shown in a window and the device
     * is in portrait; otherwise the plain layout is used.
     */
    public TutorialsAdapter(Context context, ViewPager pager) {
        super(context, pager, !((TR4Activity) context).isShowInWindow() && Device.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? R.layout.view_tutorials_main_quick_mw : R.layout.view_tutorials_main_quick);
    }

    /**
     * Returns the sum of each view's bottom edge, measured in its own parent, going up from v. The
     * recursion stops at the ancestor whose parent is root_view or the window root, and that
     * ancestor adds its top instead. Example: a container with bottom 120 inside a panel with top
     * 40 that sits directly in root_view gives 120 + 40 = 160. If v's own parent is root_view, the
     * result is v's top, not its bottom.
     */
    final int getViewBottomPos(View v, View root_view) {
        if (v.getParent() == v.getRootView() || v.getParent() == root_view) {
            return v.getTop();
        }
        return v.getBottom() + getViewBottomPos((View) v.getParent(), root_view);
    }

    /**
     * Sizes the video and thumbnail for the page and grows the content so that it fills the scroll
     * area. The work is posted so that it runs after layout, when getWidth and getHeight return
     * measured sizes. The video starts invisible.
     */
    private void prepareVideo(final View page, String uri, final int thumbnail_id) {
        final View video = page.findViewById(R.id.videoView);
        video.setVisibility(View.INVISIBLE);

        video.post(new Runnable() {
            @Override
            public void run() {
                int newW;
                int newH;
                int extraSpace;
                // video aspect ratio (width / height)
                final float ratio = 1.4888338F;

                // The default fills the slot's width at the fixed ratio. Example: width 1000 gives
                // height (int)(1000 / 1.4888338) = 671, and extraSpace is the slot height minus
                // 671, which is space the video leaves unused.
                newH = (int) (video.getWidth() / ratio);
                newW = video.getWidth();
                extraSpace = video.getHeight() - newH;

                // isInMultiWindowMode exists only from API 24, so older devices count as not in
                // multi-window mode.
                boolean inMultiWindowMode = (Build.VERSION.SDK_INT >= 24) && ((Activity) m_context).isInMultiWindowMode();
                // Full-screen portrait tablet in multi-window mode. The height left for the video
                // is the scroll's parent minus the title with its margins and minus the buttons.
                // extraSpace resets to 0 and becomes nonzero only when the video has to shrink.
                if (!((TR4Activity) m_context).isShowInWindow() && inMultiWindowMode && Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT && Device.getRealType(m_context) == Device.TABLET) {
                    View content_layout = ((View) m_scroll.getParent());
                    int scroll_height = content_layout.getHeight();
                    scroll_height -= page.findViewById(R.id.title).getHeight() + ((LinearLayout.LayoutParams) page.findViewById(R.id.title).getLayoutParams()).topMargin + ((LinearLayout.LayoutParams) page.findViewById(R.id.title).getLayoutParams()).bottomMargin;
                    scroll_height -= m_btn_container.getHeight();

                    extraSpace = 0;
                    // When the video is too tall, its height is clamped to that space and the
                    // width is taken from the ratio. If the width then reaches the parent's width,
                    // it drops to 85% of the parent width and the height is recomputed. Example:
                    // scroll_height 400 gives width 595; with a parent width of 500 this becomes
                    // width 425 and height 285.
                    if (newH > scroll_height) {
                        newH = scroll_height;

                        int max_w = ((View) video.getParent()).getWidth();
                        int max_h = ((View) video.getParent()).getHeight();

                        newW = (int) (newH * ratio);
                        if (newW >= max_w) {
                            newW = (int) (0.85 * max_w);
                            newH = (int) (newW / ratio);
                        }

                        extraSpace = video.getHeight() - newH;
                    }
                } else if (!((TR4Activity) m_context).isShowInWindow() && inMultiWindowMode && Device.getOrientation(m_context) == Device.ORIENTATION_PORTRAIT && Device.getRealType(m_context) == Device.TABLET) {
                    int w = m_scroll.getWidth();
                    int h = m_scroll.getHeight();
                    int max_w = ((View) video.getParent()).getWidth();
                    if ((float) h / w < 1.3) {
                        newW = (int) (0.75 * max_w);
                        newH = (int) (newW / ratio);
                        extraSpace = video.getHeight() - newH;
                    }
                }
                // On non-tablets in multi-window mode the video gets zero height, and its whole
                // slot counts as unused space.
                if (inMultiWindowMode && Device.getRealType(m_context) != Device.TABLET) {
                    extraSpace = video.getHeight();
                    newH = 0;
                }

                // The video and the thumbnail share one centred params object, so the thumbnail
                // always matches the video's final size.
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(newW, newH, Gravity.CENTER);

                video.setLayoutParams(params);

                ImageView image = (ImageView) page.findViewById(R.id.thumbnailView);
                image.setImageDrawable(page.getResources().getDrawable(thumbnail_id));
                image.setLayoutParams(params);

                int video_cutting = 0;
                // On a tablet shown in a window, both views are aligned to the bottom, and their
                // parent frame is made video_cutting shorter than the video. The top strip of that
                // height therefore falls outside the frame.
                if (Device.getType(m_context) == Device.TABLET && ((TR4Activity) m_context).isShowInWindow()) {
                    video_cutting = (int) m_context.getResources().getDimension(R.dimen.tutorials_video_cutting);
                    FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams) video.getLayoutParams();
                    layout_params.gravity = Gravity.BOTTOM;

                    FrameLayout.LayoutParams image_params = (FrameLayout.LayoutParams) image.getLayoutParams();
                    image_params.gravity = Gravity.BOTTOM;

                    LinearLayout.LayoutParams l_layout_params = new LinearLayout.LayoutParams(video.getWidth(), newH - video_cutting);
                    ((View) video.getParent()).setLayoutParams(l_layout_params);
                }

                // The positions measured here are from the layout pass before the frame shrank, so
                // the cut height is subtracted by hand.
                int content_bottom_y = getViewBottomPos(m_btn_container, page);
                if (Device.getType(m_context) == Device.TABLET && ((TR4Activity) m_context).isShowInWindow()) {
                    content_bottom_y -= video_cutting;
                }
                int parent_height = ((View) m_scroll.getParent()).getHeight();

                int dif = 0;
                // dif is how far the content, without the video's unused space, ends above the
                // bottom of the scroll's parent. Example: parent 900, content bottom 800 and
                // extraSpace 50 give an effective bottom of 750 and dif 150. If the content
                // already reaches the bottom, dif stays 0 and nothing is resized.
                if (content_bottom_y - extraSpace < parent_height) {
                    dif = parent_height - content_bottom_y + extraSpace;
                }

                if (dif > 0) {
                    // The resizable panel grows by the whole gap, and the rows inside it are then
                    // spread apart.
                    LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(m_resizable_panel.getWidth(), m_resizable_panel.getHeight() + dif);
                    m_resizable_panel.setLayoutParams(layout_params);
                    ViewGroup scroll_child = (ViewGroup) ((ViewGroup) m_resizable_panel).getChildAt(0);
                    // On a full-screen portrait tablet the rows sit in the second child of the
                    // panel's first child, not in that first child itself.
                    if (!((TR4Activity) m_context).isShowInWindow() && Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT && Device.getRealType(m_context) == Device.TABLET && scroll_child.getChildCount() > 0 && scroll_child.getChildAt(1) instanceof ViewGroup) {
                        scroll_child = (ViewGroup) scroll_child.getChildAt(1);
                    }
                    // The count includes every LinearLayout row, including the last child, so each
                    // share is dif divided by all the rows.
                    int count = 0;
                    for (int i = 0; i < scroll_child.getChildCount(); ++i) {
                        if (scroll_child.getChildAt(i) instanceof LinearLayout) {
                            ++count;
                        }
                    }
                    // Each LinearLayout row except the last child gets an extra bottom margin of
                    // at most 12dp, capped at its share of the gap. Example: dif 150 across 5 rows
                    // gives a share of 30; at density 2, 12dp is 24, so each row gets 24 more.
                    for (int i = 0; i < scroll_child.getChildCount(); ++i) {
                        if (scroll_child.getChildAt(i) instanceof LinearLayout && i != scroll_child.getChildCount() - 1) {
                            layout_params = (LinearLayout.LayoutParams) scroll_child.getChildAt(i).getLayoutParams();
                            int dp12 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, m_context.getResources().getDisplayMetrics());
                            int part = dif / count;
                            if (part < dp12) {
                                dp12 = part;
                            }
                            layout_params.bottomMargin = layout_params.bottomMargin + dp12;
                            scroll_child.getChildAt(i).setLayoutParams(layout_params);
                        }
                    }
                }

                // In multi-window mode on non-tablets the minimum scroll is 0. Otherwise it is the
                // scroll height minus the buttons' height.
                if (inMultiWindowMode && Device.getRealType(m_context) != Device.TABLET) {
                    ((TutorialsScrollView) m_scroll).setMinYScroll(0);
                } else {
                    ((TutorialsScrollView) m_scroll).setMinYScroll(m_scroll.getHeight() - m_btn_container.getHeight());
                }
            }
        });
    }

    /**
     * Labels every view with id R.id.step under v as the localised step word plus its 1-based
     * position, in the order getAllTextViewsWithSameIds returns them.
     */
    private void setStepNumber(View v) {
        ArrayList<TextView> all_step_views = Fonts.getAllTextViewsWithSameIds(v, R.id.step);
        for (int i = 0; i < all_step_views.size(); ++i) {
            String stage_name = m_context.getResources().getString(R.string.ios_step_231d612);
            all_step_views.get(i).setText(stage_name + " " + (i + 1));
        }
    }

    /**
     * For non-Cyrillic text, sets each step label's top margin to exactly 1dp, replacing any
     * earlier value rather than adding to it. The labels' parents must use FrameLayout params, or
     * the cast fails.
     */
    private void setTopPaddingForSteps(View v) {
        ArrayList<TextView> all_step_views = Fonts.getAllTextViewsWithSameIds(v, R.id.step);
        for (int i = 0; i < all_step_views.size(); ++i) {
            if (!Fonts.isCyrillic()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) all_step_views.get(i).getLayoutParams();
                int dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, m_context.getResources().getDisplayMetrics());

                params.topMargin = dp1;
            }
        }
    }

    /**
     * Reverses the order of the container's children, for example A, B, C becomes C, B, A. All
     * children are removed before any is added back, because a view that still has a parent cannot
     * be added to another.
     */
    private void swapChildViews(ViewGroup container) {
        View[] childs = new View[container.getChildCount()];
        for (int i = 0; i < container.getChildCount(); ++i) {
            childs[container.getChildCount() - i - 1] = container.getChildAt(i);
        }
        container.removeAllViews();
        for (int i = 0; i < childs.length; ++i) {
            container.addView(childs[i]);
        }
    }

    /**
     * The header sits in the pager's parent, not on a page. Its text is lowercased for
     * non-Cyrillic text and uppercased for Cyrillic text.
     */
    private void updateBtnBackText() {
        TextView header = (TextView) ((ViewGroup) m_pager.getParent()).findViewById(R.id.viewHeader);
        header.setText(R.string.ios_tutorials_7ef0569);
        if (!Fonts.isCyrillic()) {
            Fonts.setLowercase(header);
        } else {
            Fonts.setUppercase(header);
        }
    }

    @Override
    protected void addPage(int layout_id) {
        // The header text is reset after the base class has added the page.
        super.addPage(layout_id);
        updateBtnBackText();
    }

    @Override
    protected void initPage(View v, int i) {
        // Every page first gets the regular font. Headline ids are overridden with a display font
        // at the end of this method.
        Fonts.applyFontToViewHierarchy(v, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"));

        // The menu page: its buttons open tutorials through onClick.
        if (m_layouts.get(i) == R.layout.view_tutorials_main_quick || m_layouts.get(i) == R.layout.view_tutorials_main_quick_mw) {
            Fonts.applyFontToViewHierarchy(v, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"));

            // main videos
            v.findViewById(R.id.btnRemoveObjects).setOnClickListener(this);
            v.findViewById(R.id.btnRemoveLines).setOnClickListener(this);
            v.findViewById(R.id.btnRemoveObjectsQuick).setOnClickListener(this);
            v.findViewById(R.id.btnRemoveBlemishes).setOnClickListener(this);
            v.findViewById(R.id.btnClone).setOnClickListener(this);

            // numbered tutorial titles
            ArrayList<TextView> tutorials = Fonts.getAllTextViewsWithSameIds(v, R.id.tutorial);
            for (int j = 0; j < tutorials.size(); ++j) {
                // Each tutorial title gets its 1-based position appended to its layout text.
                tutorials.get(j).setText(tutorials.get(j).getText().toString() + " " + (j + 1));
            }
        } else if (m_layouts.get(i) == R.layout.view_tutorials_remove_objects || m_layouts.get(i) == R.layout.view_tutorials_remove_objects_mw) {
            // Each tutorial page stores its bundled video's resource URI as a tag on the video
            // view. The read-more tag from "1" to "5" identifies the tutorial.
            final String video_uri = "android.resource://" + m_context.getPackageName() + "/2131427332";
            v.findViewById(R.id.videoView).setTag(video_uri);
            prepareVideo(v, video_uri, R.drawable.remove_objects_thumbnail);
            View read_more_btn = v.findViewById(R.id.btnReadMore);
            read_more_btn.setOnClickListener(this);
            read_more_btn.setTag("1");
        } else if (m_layouts.get(i) == R.layout.view_tutorials_remove_lines || m_layouts.get(i) == R.layout.view_tutorials_remove_lines_mw) {
            final String video_uri = "android.resource://" + m_context.getPackageName() + "/2131427331";
            v.findViewById(R.id.videoView).setTag(video_uri);
            prepareVideo(v, video_uri, R.drawable.remove_lines_thumbnail);
            View read_more_btn = v.findViewById(R.id.btnReadMore);
            read_more_btn.setOnClickListener(this);
            read_more_btn.setTag("2");
        } else if (m_layouts.get(i) == R.layout.view_tutorials_remove_objects_quick || m_layouts.get(i) == R.layout.view_tutorials_remove_objects_quick_mw) {
            final String video_uri = "android.resource://" + m_context.getPackageName() + "/2131427333";
            v.findViewById(R.id.videoView).setTag(video_uri);
            prepareVideo(v, video_uri, R.drawable.remove_objects_quick_thumbnail);
            View read_more_btn = v.findViewById(R.id.btnReadMore);
            read_more_btn.setOnClickListener(this);
            read_more_btn.setTag("3");
        } else if (m_layouts.get(i) == R.layout.view_tutorials_remove_blemishes || m_layouts.get(i) == R.layout.view_tutorials_remove_blemishes_mw) {
            final String video_uri = "android.resource://" + m_context.getPackageName() + "/2131427329";
            v.findViewById(R.id.videoView).setTag(video_uri);
            prepareVideo(v, video_uri, R.drawable.remove_blemishes_thumbnail);
            View read_more_btn = v.findViewById(R.id.btnReadMore);
            read_more_btn.setOnClickListener(this);
            read_more_btn.setTag("4");
        } else if (m_layouts.get(i) == R.layout.view_tutorials_using_clone_stamp || m_layouts.get(i) == R.layout.view_tutorials_using_clone_stamp_mw) {
            final String video_uri = "android.resource://" + m_context.getPackageName() + "/2131427330";
            v.findViewById(R.id.videoView).setTag(video_uri);
            prepareVideo(v, video_uri, R.drawable.using_clone_stamp_thumbnail);
            View read_more_btn = v.findViewById(R.id.btnReadMore);
            read_more_btn.setOnClickListener(this);
            read_more_btn.setTag("5");
        }

        // Only tutorial pages get the read-more setup below, and it overwrites the shared fields
        // with this page's views.
        if (m_layouts.get(i) != R.layout.view_tutorials_main_quick && m_layouts.get(i) != R.layout.view_tutorials_main_quick_mw) {
            m_panel = (AnimatedExpandableView) v.findViewById(R.id.panelMore);
            // The panel starts fully collapsed; onClick expands and collapses it.
            if (m_panel != null) {
                m_panel.resizeTo(0, 0);
            }

            m_scroll = (ScrollView) v.findViewById(R.id.scroll);
            m_btn_container = v.findViewById(R.id.buttonsContainer);
            m_resizable_panel = v.findViewById(R.id.resizablePanel);
            // In right-to-left mode the child order of each row is reversed so that the rows read
            // from the right.
            if (Device.isInRightToLeftMode(m_context)) {
                ViewGroup content_block = (ViewGroup) ((ViewGroup) m_resizable_panel).getChildAt(0);
                // When the content block starts with a FrameLayout, the rows are in its second
                // child instead.
                if (content_block.getChildAt(0) instanceof FrameLayout) {
                    content_block = (ViewGroup) content_block.getChildAt(1);
                }
                ViewGroup container = content_block;
                for (int j = 0; j < container.getChildCount(); ++j) {
                    if (container.getChildAt(j) instanceof LinearLayout) {
                        ViewGroup frame = (ViewGroup) container.getChildAt(j);
                        swapChildViews(frame);
                    }
                }

                ViewGroup video_p = (ViewGroup) v.findViewById(R.id.panelMore);
                // Panel children before index 2 are left as they are. In each later group, the
                // first child is reversed, then every LinearLayout row in the second child, then
                // the third child if it is a LinearLayout.
                for (int j = 2; j < video_p.getChildCount(); ++j) {
                    if (video_p.getChildAt(j) instanceof ViewGroup) {
                        ViewGroup frame = (ViewGroup) video_p.getChildAt(j);
                        swapChildViews((ViewGroup) frame.getChildAt(0));
                        frame = (ViewGroup) frame.getChildAt(1);
                        for (int k = 0; k < frame.getChildCount(); ++k) {
                            if (frame.getChildAt(k) instanceof LinearLayout) {
                                swapChildViews((ViewGroup) frame.getChildAt(k));
                            }
                        }
                        frame = (ViewGroup) video_p.getChildAt(j);
                        frame = (ViewGroup) frame.getChildAt(2);
                        if (frame != null && frame instanceof LinearLayout) {
                            swapChildViews(frame);
                        }
                    }
                }

                // Only the read-more button's first child is reversed.
                ViewGroup more_btn = (ViewGroup) v.findViewById(R.id.btnReadMore);
                for (int j = 0; j < 1; ++j) {
                    swapChildViews((ViewGroup) more_btn.getChildAt(j));
                }
            }

            // Steps are numbered separately in the page and in the panel, so both count from 1.
            setStepNumber(v);
            setStepNumber(m_panel);

            setTopPaddingForSteps(v);
            Fonts.applyFontToViewHierarchy(m_panel, Fonts.get(m_context, "fonts/Roboto-Light.ttf"));
        }

        // Step, title and tutorial labels get a display font, with a different face for Cyrillic
        // text.
        final int ids[] = {R.id.step, R.id.title, R.id.tutorial};
        if (!Fonts.isCyrillic()) {
            Fonts.applyFontToViewsWithIds(v, ids, Fonts.get(m_context, "fonts/Baron-Neue.otf"), Typeface.BOLD);
        } else {
            Fonts.applyFontToViewsWithIds(v, ids, Fonts.get(m_context, "fonts/Roboto-Medium.ttf"), 2);
        }
    }

    /**
     * Menu buttons open the matching tutorial page. The read-more button toggles the panel, and
     * every other click clears the expanded flag.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.btnRemoveObjects) {
            // A tutorial uses its "_mw" variant when TR4Activity is not shown in a window, the
            // device is in portrait and the real device type is a tablet. The same test repeats
            // for each button.
            if (!((TR4Activity) m_context).isShowInWindow() && Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT && Device.getRealType(m_context) == Device.TABLET) {
                addPage(R.layout.view_tutorials_remove_objects_mw);
            } else {
                addPage(R.layout.view_tutorials_remove_objects);
            }
        } else if (id == R.id.btnRemoveLines) {
            if (!((TR4Activity) m_context).isShowInWindow() && Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT && Device.getRealType(m_context) == Device.TABLET) {
                addPage(R.layout.view_tutorials_remove_lines_mw);
            } else {
                addPage(R.layout.view_tutorials_remove_lines);
            }
        } else if (id == R.id.btnRemoveObjectsQuick) {
            if (!((TR4Activity) m_context).isShowInWindow() && Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT && Device.getRealType(m_context) == Device.TABLET) {
                addPage(R.layout.view_tutorials_remove_objects_quick_mw);
            } else {
                addPage(R.layout.view_tutorials_remove_objects_quick);
            }
        } else if (id == R.id.btnRemoveBlemishes) {
            if (!((TR4Activity) m_context).isShowInWindow() && Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT && Device.getRealType(m_context) == Device.TABLET) {
                addPage(R.layout.view_tutorials_remove_blemishes_mw);
            } else {
                addPage(R.layout.view_tutorials_remove_blemishes);
            }
        } else if (id == R.id.btnClone) {
            if (!((TR4Activity) m_context).isShowInWindow() && Device.getOrientation(m_context) == Configuration.ORIENTATION_PORTRAIT && Device.getRealType(m_context) == Device.TABLET) {
                addPage(R.layout.view_tutorials_using_clone_stamp_mw);
            } else {
                addPage(R.layout.view_tutorials_using_clone_stamp);
            }
        } else if (id == R.id.btnReadMore) {
            // A read-more click does nothing if the last initialised page has no panel.
            if (m_panel == null) {
                return;
            }
            // selected is true while the panel is expanded. The label changes to the action the
            // next click will perform.
            final boolean selected = v.isSelected();
            if (!selected) {
                ((TextView) v.findViewById(R.id.title)).setText(R.string.ios_back_to_video_7e532e2);
            } else {
                ((TextView) v.findViewById(R.id.title)).setText(R.string.ios_read_more_dd30da4);
            }
            if (!Fonts.isCyrillic()) {
                Fonts.applyFontToViewsWithIds(v, new int[]{R.id.title}, Fonts.get(m_context, "fonts/Baron-Neue.otf"), Typeface.BOLD);
            } else {
                Fonts.applyFontToViewsWithIds(v, new int[]{R.id.title}, Fonts.get(m_context, "fonts/Roboto-Medium.ttf"), 2);
            }
            // The scroll target is taken before the animation: the buttons' top when expanding, 0
            // when collapsing.
            final int scroll = !selected ? m_btn_container.getTop() : 0;
            m_panel.resizeTo(!selected ? LinearLayout.LayoutParams.WRAP_CONTENT : 0, 0, new AnimationEndListener() {
                @Override
                public void complete() {
                    // The scroll is posted after the animation so that it uses the layout with the
                    // panel at its new size.
                    m_scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!selected) {
                                int panel_height = m_panel.getHeight();
                                int btn_container_top = m_btn_container.getTop();
                                // When the expanded panel is shorter than the buttons' top, the
                                // spacer makes up the difference. This keeps the content tall
                                // enough to scroll to that target.
                                if (panel_height < btn_container_top) {
                                    m_scroll.findViewById(R.id.heightSpacer).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, btn_container_top - panel_height));
                                }
                            }
                            m_scroll.smoothScrollTo(0, scroll);
                        }
                    });
                }
            });

            // The selection flips at once, while the callbacks above still see the value from
            // before the click.
            v.setSelected(!selected);

            // The expanded state is also kept in TutorialsActivity's static flag.
            TutorialsActivity.m_expanded = !selected;
        }
        if (id != R.id.btnReadMore) {
            TutorialsActivity.m_expanded = false;
        }
    }
}
