/*
 * Fills in the pages of an information window held in a ViewPager, starting from the quick main
 * menu layout. initPage checks the layout id at a page's position in m_layouts and sets fonts,
 * text, click listeners and right-to-left ordering for that kind of page. onClick either opens a
 * further page through addPage, which also resets the header text, or hands off to a
 * TouchRetouch4Social action on the hosting activity. m_context is cast to Activity and
 * TR4Activity in several places, so the context must be one of those.
 */
package com.sydetro.touchretouch4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.AppConfig;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;

import java.util.Calendar;

public class InfoAdapter extends InformationWindowAdapter implements View.OnClickListener {

    public InfoAdapter(Context context, ViewPager pager)
    {
        // The quick main menu layout is handed to the base as the first page.
        super(context, pager, R.layout.view_info_main_quick);
    }

    @Override
    protected void initPage(View view, int position)
    {

        // Each branch matches one layout id; a page whose id matches no branch is left as
        // inflated.
        if (m_layouts.get(position) == R.layout.view_info_main_quick)
        {
            // Roboto Regular is applied to the whole page first, then applyFont overrides only the
            // title.
            Fonts.applyFontToViewHierarchy(view, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"));

            applyFont(view, new int[]{R.id.title});

            view.findViewById(R.id.btnAboutApp).setOnClickListener(this);
            view.findViewById(R.id.btnWhatsNew).setOnClickListener(this);
            view.findViewById(R.id.btnAppTools).setOnClickListener(this);
            view.findViewById(R.id.btnAboutRetouching).setOnClickListener(this);
            view.findViewById(R.id.btnSuggest).setOnClickListener(this);
            view.findViewById(R.id.btnReport).setOnClickListener(this);
            view.findViewById(R.id.btnRate).setOnClickListener(this);
            view.findViewById(R.id.btnRecommend).setOnClickListener(this);
            view.findViewById(R.id.btnMoreApps).setOnClickListener(this);

            // Instant app builds hide the what's-new entry.
            if (AppConfig.isInstantApp())
                view.findViewById(R.id.btnWhatsNew).setVisibility(View.GONE);

        }
        else if (m_layouts.get(position) == R.layout.view_about || m_layouts.get(position) == R.layout.view_about_mw)
        {
            ((TextView) view.findViewById(R.id.aboutMessage)).setTypeface(Fonts.get(m_context, "fonts/Roboto-Light.ttf"));

            TextView aboutVersion = (TextView) view.findViewById(R.id.aboutVersion);

            aboutVersion.setTypeface(Fonts.get(m_context, "fonts/Roboto-Regular.ttf"));
            // The string's %@ placeholder is replaced with the version name and the code is
            // appended in parentheses, e.g. name 4.4.1 and code 110 give the name inserted into
            // the text followed by " (110)".
            String appVersion = m_context.getResources().getString(R.string.ios_version__ee6e9f7).replace("%@", BuildConfig.VERSION_NAME) + " (" + BuildConfig.VERSION_CODE + ")";

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);

            String txt = appVersion + " \u00A9 Example Studio 2010-" + String.valueOf(year) + ". ";
            txt = txt + m_context.getResources().getString(R.string.ios_all_rights_reservedd_c72d033);

            aboutVersion.setText(txt);

            applyFont(view, new int[]{R.id.aboutMore, R.id.siteRef, R.id.aboutTell});


            view.findViewById(R.id.about_site).setOnClickListener(this);
            view.findViewById(R.id.btnTwitter).setOnClickListener(this);
            view.findViewById(R.id.btnFacebook).setOnClickListener(this);
            view.findViewById(R.id.btnInstagram).setOnClickListener(this);

            // Multi-window mode exists from API level N onward; the short-circuit keeps the
            // isInMultiWindowMode call off older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((Activity)m_context).isInMultiWindowMode())
            {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) m_context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                // This compares the smaller screen side in dp, e.g. 1080 px at density 3.0 gives
                // 360 dp, which is not below 360, so a tablet of that size skips the branch; a
                // non-tablet always enters it.
                if(Math.min(dm.widthPixels, dm.heightPixels) / dm.density < 360 || Device.getRealType(m_context) != Device.TABLET)
                {
                    // The icon is hidden on any non-tablet, and on a tablet only in landscape.
                    if (Device.getOrientation(m_context) == Device.ORIENTATION_LANDSCAPE || Device.getRealType(m_context) != Device.TABLET)
                    {
                        View view_icon = view.findViewById(R.id.infoIcon);
                        view_icon.setVisibility(View.GONE);
                    }

                    View view_container = view.findViewById(R.id.aboutContainer);
                    if (view_container != null)
                    {
                        // Top padding becomes 20 dp in pixels, e.g. 60 px at density 3.0, and the
                        // tell section below loses its own top padding.
                        view_container.setPadding(view_container.getPaddingLeft(), (int)(dm.density * 20), view_container.getPaddingRight(), view_container.getPaddingBottom());

                        View layout_tell = view.findViewById(R.id.aboutTell);
                        layout_tell.setPadding(layout_tell.getPaddingLeft(), 0, layout_tell.getPaddingRight(), layout_tell.getPaddingBottom());
                    }
                }
            }

        }
        else if (m_layouts.get(position) == R.layout.view_welcome_info_page)
        {
            // The welcome page holds a nested pager with its own WelcomeAdapter.
            final ViewPager pages_pager = (ViewPager) view.findViewById(R.id.pagerWelcome);
            final WelcomeAdapter adapter = new WelcomeAdapter(m_context, pages_pager, true);
            pages_pager.setAdapter(adapter);
        }
        else if (m_layouts.get(position) == R.layout.view_info_app_tools)
        {
            Fonts.applyFontToViewHierarchy(view, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"));
            applyFont(view, new int[]{R.id.title});
            // This walks the fixed nesting of the app tools layout: in each LinearLayout row, the
            // first child of the row's title container and the title block are reversed; a change
            // to that nesting breaks these casts.
            if (Device.isInRightToLeftMode(m_context))
            {
                ViewGroup containerSamples = (ViewGroup)((ViewGroup) view).getChildAt(0);
                for (int i = 0; i < containerSamples.getChildCount(); i++)
                {
                    if (containerSamples.getChildAt(i) instanceof LinearLayout)
                    {
                        swapToRTL(((LinearLayout)((LinearLayout) containerSamples.getChildAt(i)).getChildAt(0)).getChildAt(0), i);
                        View titleContainer = ((LinearLayout) containerSamples.getChildAt(i)).getChildAt(0);
                        View titleLayout = ((LinearLayout) titleContainer).getChildAt(1);
                        // If the second child is an empty LinearLayout, the third child is used as
                        // the title block instead.
                        if (((LinearLayout) titleLayout).getChildCount() == 0)
                            titleLayout = ((LinearLayout) titleContainer).getChildAt(2);
                        swapToRTL(titleLayout, i);
                    }
                }
            }
        }
        else if (m_layouts.get(position) == R.layout.view_info_about_retouching)
        {
            // Roboto Light is the base here, and msgTitle is raised to Regular after the title
            // font is set.
            Fonts.applyFontToViewHierarchy(view, Fonts.get(m_context, "fonts/Roboto-Light.ttf"));
            applyFont(view, new int[]{R.id.title});
            Fonts.applyFontToViewsWithIds(view, new int[] {R.id.msgTitle}, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"));
        }
    }

    /**
     * Cyrillic text gets Roboto Regular in place of Baron Neue; the trailing 1 or 2 is passed to
     * Fonts unchanged.
     */
    private void applyFont(View viewHierarchy , int[] viewsId)
    {
        if (!Fonts.isCyrillic())
            Fonts.applyFontToViewsWithIds(viewHierarchy, viewsId, Fonts.get(m_context, "fonts/Baron-Neue.otf"), 1);
        else
            Fonts.applyFontToViewsWithIds(viewHierarchy, viewsId, Fonts.get(m_context, "fonts/Roboto-Regular.ttf"), 2);
    }

    /**
     * Reverses a LinearLayout's child order so it reads right to left, e.g. A, B, C becomes C, B,
     * A. The children are copied into an array before removeAllViews detaches them, then added
     * back in the new order.
     */
    private void swapToRTL(View view, int pos)
    {
        LinearLayout container = (LinearLayout)view;
        View[] allViews = new View[container.getChildCount()];
        for (int j = 0; j < container.getChildCount(); j++)
            allViews[container.getChildCount() - j - 1] = container.getChildAt(j);
        container.removeAllViews();
        for (int j = 0; j < allViews.length; j++)
            container.addView(allViews[j]);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btnAboutApp) {
            // This uses the same rule AboutUsActivity applies on restore: the plain about layout
            // when shown in a window or in portrait, the _mw layout otherwise.
            if (((TR4Activity)m_context).isShowInWindow() || Device.getOrientation(m_context) == Device.ORIENTATION_PORTRAIT)
                addPage(R.layout.view_about);
            else
                addPage(R.layout.view_about_mw);
        }
        else if (id == R.id.about_site) {
            // Each social action receives the hosting activity, so this cast fails if the context
            // is not an Activity.
            TouchRetouch4Social.visitWebsite((Activity) m_context);
        }
        else if (id == R.id.btnFacebook) {
            TouchRetouch4Social.likeUsOnFacebook((Activity) m_context);
        }
        else if (id == R.id.btnTwitter) {
            TouchRetouch4Social.followUsOnTwitter((Activity) m_context);
        }
        else if (id == R.id.btnInstagram) {
            TouchRetouch4Social.followUsOnInstagram((Activity) m_context);
        }
        else if (id == R.id.btnWhatsNew) {
            addPage(R.layout.view_welcome_info_page);
        }
        else if (id == R.id.btnAppTools) {
            addPage(R.layout.view_info_app_tools);
        }
        else if (id == R.id.btnAboutRetouching) {
            addPage(R.layout.view_info_about_retouching);
        }
        else if (id == R.id.btnSuggest) {
            TouchRetouch4Social.suggestFeature((Activity) m_context);
        }
        else if (id == R.id.btnReport) {
            TouchRetouch4Social.reportProblem((Activity) m_context);
        }
        else if (id == R.id.btnRate) {
            TouchRetouch4Social.rateUs((Activity) m_context);
        }
        else if (id == R.id.btnRecommend) {
            TouchRetouch4Social.tellAFriend((Activity) m_context);
        }
        else if (id == R.id.btnMoreApps) {
            TouchRetouch4Social.moreApps((Activity) m_context);
        }
    }

    @Override
    protected void addPage(int id)
    {
      // Wraps the base addPage so the header text is reset after each new page.
      super.addPage(id);
      updateBtnBackText();
    }

    private void updateBtnBackText()
    {
        // The header is looked up in the pager's parent, so the pager must sit in a ViewGroup that
        // contains viewHeader.
        TextView textViewHeader = (TextView)((ViewGroup)m_pager.getParent()).findViewById(R.id.viewHeader);
        textViewHeader.setText(R.string.ios_info_86cb660);

        // Header case follows the same Cyrillic test as applyFont: lowercase normally, uppercase
        // for Cyrillic.
        if (!Fonts.isCyrillic())
            Fonts.setLowercase(textViewHeader);
        else
            Fonts.setUppercase(textViewHeader);
    }

    private void showMobirooDialog(DialogInterface.OnClickListener onYes)
    {
        // Shows a yes/no alert whose positive button runs onYes; the negative button has a null
        // listener, so it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle("外 部 サイトへの接続");
        builder.setMessage("App Pass外 サ イトへ接続します。よろしいですか？");
        builder.setPositiveButton("は い", onYes);
        builder.setNegativeButton("い いえ", null);
        builder.show();
    }
}
