/*
 * Inflates an information panel into a given container and pairs a top bar (back button, title,
 * hidden done button) with a ViewPager whose adapter must be an InformationWindowAdapter. Pages
 * work like a navigation stack: setCurrentLayout appends a layout and the adapter scrolls one page
 * forward. Back scrolls one page left, or finishes the hosting Activity from page 0. When a
 * backward scroll settles, the page that was left is deleted. The page-change callbacks and
 * setCurrentLayout share mCurrPage and mNewPage, and setAdapter must run before setCurrentLayout.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Fonts;

public class InformationWindow implements View.OnClickListener
{
	protected Context mContext;

	private ViewGroup mContainer;
	private ViewGroup mRoot;
	private ViewGroup mTopPanel;
	private View mBtnBack;
	private View mTxtTitle;
	private View mBtnDone;
	private ViewPager mPager;
	private PagerAdapter mAdapter;
	private int mCurrPage;
	private int mNewPage;


	public InformationWindow( Context context, ViewGroup container )
	{
		mContext = context;
		mContainer = container;

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// With a non-null parent the layout is attached to mContainer and the call returns
		// mContainer itself, so mRoot is the container and later lookups search all of it.
		mRoot = (ViewGroup)inflater.inflate( R.layout.view_information_panel, mContainer );

		Typeface font = Fonts.get( mContext, "fonts/Roboto-Medium.ttf" );
		Fonts.applyFontToViewHierarchy( mRoot, font );
		// init looks views up in mRoot, so it has to follow inflation.
		init();
	}


	public View getRoot()
	{
		return mRoot;
	}


	public void init()
	{
		mTopPanel = (ViewGroup)mRoot.findViewById( R.id.viewTop );
		mBtnBack = setOnClickListener( mTopPanel, R.id.viewHeader, this );
		mTxtTitle = mTopPanel.findViewById( R.id.title );

		mBtnDone = setOnClickListener( mTopPanel, R.id.viewDone, this );
		mBtnDone.setVisibility( View.GONE );

		mPager = (ViewPager)mRoot.findViewById( R.id.infoViewPager );
		// Only stores the pager; no adapter is attached until setAdapter.
		setViewPager( mPager );
	}


	public void setTitle( int titleID )
	{
		((TextView)mTxtTitle).setText( titleID );
	}


	public void setBtnBackText( int textID )
	{
		((TextView)mBtnBack).setText( textID );
	}


	public void setViewPager( ViewPager pager )
	{
		mPager = pager;
	}


	public ViewPager getViewPager()
	{
		return mPager;
	}


	public void setAdapter( PagerAdapter adapter )
	{
		mAdapter = adapter;

		// The adapter is cast to InformationWindowAdapter below, so any other PagerAdapter type
		// fails with a ClassCastException.
		mPager.setAdapter( mAdapter );

		mPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected( int position )
			{
				// Page 0 brings the title back and resets the back label; deeper pages show the
				// back button and fade the title out.
				if ( position == 0 ) {
					showView( mTxtTitle, getAnimation( R.anim.fade_in, 100 ));
					setBtnBackText( R.string.ios_back_005b1a6 );
				} else {
					showView( mBtnBack, getAnimation( R.anim.fade_in, 100 ));
					hideView( mTxtTitle, getAnimation( R.anim.fade_out, 100 ));
				}

				// Only the target is recorded here; the real page change is handled once scrolling
				// goes idle.
				mNewPage = position;
			}


			@Override
			public void onPageScrolled( int arg0, float arg1, int arg2 )
			{}


			@Override
			public void onPageScrollStateChanged( int state )
			{
				// Acts once per settled scroll that landed on a different page. Example: on page
				// 2, back scrolls to 1, so mNewPage is 1; at idle onPageChanged(2, 1) runs,
				// deletePage(2) drops the page left behind, and mCurrPage becomes 1.
				if ( state != ViewPager.SCROLL_STATE_IDLE || mNewPage == mCurrPage )
					return;

				onPageChanged( mCurrPage, mNewPage );
				if ( mNewPage < mCurrPage )
					((InformationWindowAdapter)mAdapter).deletePage( mCurrPage );
				mCurrPage = mNewPage;

				// Undoes the disable from onBeforePageAdded once the pager has come to rest.
				mBtnBack.setEnabled( true );
			}
		});

		((InformationWindowAdapter)mAdapter).setOnPageAddedListener( new InformationWindowAdapter.OnBeforePageAddingListener()
		{
			@Override
			public void onBeforePageAdded()
			{
				// Back is blocked while a page is being added, so a click cannot move the pager
				// mid-scroll.
				mBtnBack.setEnabled( false );
			}
		});
	}


	protected PagerAdapter getAdapter()
	{
		return mAdapter;
	}


	/**
	 * ID must exist under parent, since the found view is used without a null check.
	 */
	protected View setOnClickListener( View parent, int ID, View.OnClickListener listener )
	{
		View view = parent.findViewById( ID );
		view.setOnClickListener( listener );

		return view;
	}


	public Animation getAnimation( int ID )
	{
		return AnimationUtils.loadAnimation( mContext, ID );
	}


	public Animation getAnimation( int ID, long duration )
	{
		Animation anim = getAnimation( ID );
		anim.setDuration( duration );

		return anim;
	}


	public Animation getAnimation( int ID, long duration, AnimationEndListener animListener )
	{
		Animation anim = getAnimation( ID, duration );
		anim.setAnimationListener( animListener );

		return anim;
	}


	/**
	 * Returns early if already visible, so a repeated call does not replay the fade-in;
	 * setAnimation starts the fade when the view is next drawn.
	 */
	public void showView( View view, Animation animation )
	{
		if ( view.getVisibility() == View.VISIBLE )
			return;

		if ( animation != null )
			view.setAnimation( animation );

		view.setVisibility( View.VISIBLE );
	}


	/**
	 * Returns early unless visible, so a hidden view is not faded out twice.
	 */
	protected void hideView( View view, Animation animation )
	{
		if ( view.getVisibility() != View.VISIBLE )
			return;

		if ( animation != null )
			view.startAnimation( animation );

		view.setVisibility( View.INVISIBLE );
	}


	@Override
	public void onClick( View view )
	{
		int id = view.getId();
		// Back goes one page left with a smooth scroll, or leaves the screen when already on page
		// 0.
		if ( id == R.id.viewHeader && view.isEnabled() ) {
			// handle back button's click listener
			if ( mPager.getCurrentItem() != 0 )
				mPager.setCurrentItem( mPager.getCurrentItem() - 1, true );
			else
				hide();
		} else if ( id == R.id.viewDone ) {
			hide();
		}
	}


	/**
	 * Requires mContext to be an Activity.
	 */
	protected void hide()
	{
		((Activity)mContext).finish();
	}


	public void hideTopPanel()
	{
		mTopPanel.setVisibility( View.GONE );
	}


	protected void setButtonBackEnabled( boolean enabled )
	{
		mBtnBack.setEnabled( enabled );
	}


	/**
	 * Hides the title at once, then asks the adapter to append the layout and scroll forward. The
	 * current page is set to 1 directly rather than read from the pager, which matches a single
	 * page added after page 0.
	 */
	protected void setCurrentLayout( int ID )
	{
		mTxtTitle.setVisibility( View.INVISIBLE );

		((InformationWindowAdapter)mAdapter).addPage( ID );
		mCurrPage = 1;

		setButtonBackEnabled( true );
	}


	/**
	 * Returns the layout resource ID of mCurrPage, or 0 when no adapter or layout list is set.
	 */
	protected int getCurrentLayout()
	{
		int ID = 0;

		if ( mAdapter != null && ((InformationWindowAdapter)mAdapter).mLayouts != null )
			ID = ((InformationWindowAdapter)mAdapter).mLayouts.get( mCurrPage );

		return ID;
	}


	/**
	 * Hook for subclasses, called once per settled page change and before a backward move deletes
	 * the old page.
	 */
	protected void onPageChanged( int oldPage, int newPage )
	{}

}
