/*
 * A full-screen hint panel for the quick brush and blemish remover tools. Once laid out, it hides
 * its preview image when the content does not fit the screen. It blurs its root behind the card,
 * mirrors arrow icons for right-to-left locales, bolds three tool names inside the message, and on
 * cancel stores a shown flag and fades out.
 */
package com.sydetro.touchretouch.UIMenus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sydetro.photoeditor.ui.AnimationWrapper;
import com.sydetro.photoeditor.ui.OnCompleteListener;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch.R;
import com.sydetro.touchretouch.Settings;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.BlurViewFacade;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.Locale;

public class QBBRHintMenu extends MenuPanel implements View.OnClickListener
{
	@Override
	protected void init(Bundle _state)
	{
		// Taps on the clicks blocker reach onClick but match no case, so they are consumed without
		// any action.
		setOnClickListener(R.id.clicksBlocker, this);
		setOnClickListener(R.id.btnCancelQBBR, this);

		final DisplayMetrics displayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Posted so the measured heights exist. The preview is hidden when the screen is shorter
		// than the larger of the root height and the summed child heights, or when the root
		// exactly fills the screen height, e.g. 1600 px screen and 1600 px root.
		mView.post(() -> {
			int headerHeight = getViewHeightWithMargins(findViewById(R.id.viewTop));
			int messageHeight = getViewHeightWithMargins(findViewById(R.id.message));
			int bottomHeight = getViewHeightWithMargins(findViewById(R.id.bottom));
			int childrenHeight = headerHeight + messageHeight + bottomHeight;

			int rootHeight = findViewById(R.id.QBBRRoot).getHeight();

			if(displayMetrics.heightPixels < Math.max(rootHeight, childrenHeight) || displayMetrics.heightPixels == rootHeight)
			{
				findViewById(R.id.preview).setVisibility(View.GONE);
			}
		});

		BlurView blurView = (BlurView) findViewById((R.id.blurView));
		// Posted so the blur view is attached before being set up, with radius 25 and the overlay
		// tint.
		blurView.post(() -> initBlurPanel(blurView, 25f, true));

		mView.findViewById(R.id.btnBrush).setSelected(true);

		boolean isLTR = getSystemLocaleLayoutDirection() == View.LAYOUT_DIRECTION_LTR;

        // Right-to-left locales get the arrow images mirrored horizontally through a scaleX of -1.
        if(!isLTR)
        {
            final ImageView arrowDown = (ImageView) findViewById(R.id.arrowDown);
            final ImageView arrowAuto = (ImageView) findViewById(R.id.arrowAuto);
            arrowDown.setScaleX(-1);
            arrowAuto.setScaleX(-1);
        }
	}

	private int getViewHeightWithMargins(View view)
	{
		// Each view's parent must be a ConstraintLayout, since the layout params are cast to that
		// type.
		return view.getHeight() + ((ConstraintLayout.LayoutParams)view.getLayoutParams()).topMargin
				+ ((ConstraintLayout.LayoutParams)view.getLayoutParams()).bottomMargin;
	}


	private static int getSystemLocaleLayoutDirection()
	{
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
	}

	@Override
	protected void onInitComplete(boolean _restored)
	{
		super.onInitComplete(_restored);
		// Fonts are applied first, then the message is rebuilt with bold spans.
		Fonts.applyFontToViewHierarchy(mView, Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"));
		Fonts.applyFontToViewsWithIds(mView, new int[] {R.id.titleQBBR }, Fonts.get(mContext,"fonts/Roboto-Medium.ttf"));
		highlightText();
	}

	private void highlightText()
	{
		// A substring missing from the message makes indexOf return -1, so setSpan throws; this
		// and any failed cast are caught and printed, and the message keeps its previous text.
		try
		{
			TextView message = (TextView) findViewById(R.id.message);

			String fullText = (String) message.getText();

			String quickRepairSubStr = mContext.getString(R.string.ios_quick_repair_8ff1c65);
			String quickBrushSubStr = mContext.getString(R.string.ios_quick_brush_8142864);
			String blemishRemoverSubStr = mContext.getString(R.string.ios_blemish_remover_c26aea1);

			int[] spanList1 = new int[2];
			int[] spanList2 = new int[2];
			int[] spanList3 = new int[2];

			spanList1[0] = fullText.indexOf(quickRepairSubStr);
			spanList1[1] = spanList1[0] + quickRepairSubStr.length();

			spanList2[0] = fullText.indexOf(quickBrushSubStr);
			spanList2[1] = spanList2[0] + quickBrushSubStr.length();

			spanList3[0] = fullText.indexOf(blemishRemoverSubStr);
			spanList3[1] = spanList3[0] + blemishRemoverSubStr.length();

			SpannableStringBuilder sb = new SpannableStringBuilder(fullText);
			sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), spanList1[0], spanList1[1],	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), spanList2[0], spanList2[1],	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), spanList3[0], spanList3[1],	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			message.setText(sb);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.btnCancelQBBR:
				// The preference flag is committed before the panel fades out.
				Settings.setBooleanPreference(mContext, "QBBRHintWasShown", true);
				Settings.commit();
				hide();
				break;

		}
	}

	public QBBRHintMenu(UIMenu _menu)
	{
		super(_menu);
	}

	@Override
	protected void showMenu(OnCompleteListener _listener)
	{
		AnimationWrapper.showMenuWithAlpha(mView, _listener);
	}

	@Override
	protected void hideMenu(OnCompleteListener _listener)
	{
		AnimationWrapper.hideMenuWithAlpha(mView, _listener);
	}

	public void show(int _delay)
	{
		onStartShowing();
		AnimationWrapper.showMenuWithAlpha(mView, _delay, null, null);
	}

	public void hide(int _delay)
	{
		onStartHiding();
		// Fades out after the delay, with a callback that calls remove().
		AnimationWrapper.hideMenuWithAlpha(mView, _delay, () -> {remove();}, null);
	}

	private void initBlurPanel(BlurView blurPanel, float radius, boolean animated)
	{
		// The blur samples the view tree under QBBRRoot, and the clear drawable fills the frame
		// before each blur pass.
		ViewGroup rootView = (ViewGroup) mContext.getWindow().getDecorView().findViewById(R.id.QBBRRoot);
		Drawable windowBackground = mContext.getDrawable(R.drawable.girl_face_for_dialog);

		BlurViewFacade update = blurPanel.setupWith(rootView);
		update.setFrameClearDrawable(windowBackground);
		update.setBlurAlgorithm(new RenderScriptBlur(mContext));
		update.setBlurRadius(radius);
		update.setHasFixedTransformationMatrix(false);

		if (animated)
		{
			// The white overlay tint is added only when animated is true.
			blurPanel.setOverlayColor(mContext.getResources().getColor(R.color.white_20pct, mContext.getTheme()));
		}

		// Blur is turned on after the setup has been applied; auto update is off, so the blur is
		// not recomputed on each redraw of the root.
		blurPanel.post(() -> {
			blurPanel.setBlurEnabled(true);
			blurPanel.setBlurAutoUpdate(false);
		});
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.view_quick_brush_blemish_remover_hint;
	}
}
