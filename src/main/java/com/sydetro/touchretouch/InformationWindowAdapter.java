/*
 * A PagerAdapter keeps an ordered list of layout resource IDs, one per page, starting with the
 * constructor's ID. It caches inflated views by position in a SparseArray. instantiateItem reuses
 * a cached view, rerunning initPage through updatePage, or inflates and caches a new one;
 * destroyItem removes the view from both the container and the cache. addPage appends a layout and
 * scrolls the pager forward, and deletePage removes a page after the subclass hook
 * beforePageDeleted.
 */
package com.sydetro.touchretouch;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public abstract class InformationWindowAdapter extends PagerAdapter implements View.OnClickListener
{

	protected ViewPager mPager;
	protected SparseArray<View> mPages;
	protected ArrayList<Integer> mLayouts;
	protected Context mContext;
	protected OnBeforePageAddingListener mListener;

	public interface OnBeforePageAddingListener {
		public void onBeforePageAdded();
	}

	public InformationWindowAdapter( Context context, ViewPager pager, int ID )
	{
		mContext = context;
		mPages = new SparseArray<View>();
		mLayouts = new ArrayList<Integer>();
		mLayouts.add( ID );
		mPager = pager;
	}


	@Override
	public final int getCount()
	{
		// The page count is the number of layout IDs.
		return (mLayouts != null ) ? mLayouts.size() : 0;
	}


	@Override
	public final Object instantiateItem( ViewGroup container, int position )
	{
		View view;

		// A cached view is reused, and initPage runs again on it so a subclass can refresh its
		// contents.
		if ( mPages != null && mPages.get( position ) != null ) {
			view = mPages.get( position );
			updatePage( view, position );
		} else {
			view = createPage( container, position );
			mPages.put( position, view );
		}

		container.addView( view );
		return view;
	}


	protected View createPage( ViewGroup container, int position )
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Not attached here because instantiateItem adds the view to the container itself.
		View view = inflater.inflate( mLayouts.get( position ), container, false );
		initPage( view, position );

		return view;
	}


	protected void initPage( View view, int page )
	{
	}


	protected void updatePage( View view, int position )
	{
		initPage( view, position );
	}


	public View getPage( int position )
	{
		return mPages.get( position );
	}


	@Override
	public final void destroyItem( ViewGroup parent, int position, Object obj )
	{
		// A null or non-View object is ignored; otherwise the view leaves the container and the
		// cache entry at position is dropped.
		if ( obj == null | !(obj instanceof View) )
			return;
		
		parent.removeView( (View)obj );
		mPages.remove( position );
	}


	protected void addPage( int ID )
	{
		// The listener hears of the addition before the layout list changes.
		if ( mListener != null )
			mListener.onBeforePageAdded();

		mLayouts.add( ID );
		notifyDataSetChanged();

		// The data set is notified first so the new page exists when the pager scrolls one item
		// forward.
		mPager.setCurrentItem( mPager.getCurrentItem() + 1, true );
	}


	public void deletePage( int position )
	{
		// The hook runs even when the position is out of range and nothing is deleted.
		beforePageDeleted( position );

		// Page 0 is never deleted, nor a position at or past the number of pages.
		if ( position <= 0 || position >= mLayouts.size() )
			return;

		mPages.remove( position );
		mLayouts.remove( position );
		notifyDataSetChanged();
	}


	abstract void beforePageDeleted( int position );


	@Override
	public int getItemPosition( Object object )
	{
		// Maps a view to its cache key: a view cached at key 2 returns 2, and a view no longer
		// cached returns POSITION_NONE, so the pager drops it after notifyDataSetChanged.
		int position = mPages.indexOfValue( (View)object );
		return ( position == -1 ) ? POSITION_NONE : mPages.keyAt( position );
	}


	@Override
	public final boolean isViewFromObject( View view, Object obj )
	{
		return view == obj;
	}


	@Override
	public void onClick( View view )
	{
	}


	/**
	 * Holds a single listener; a new call replaces the previous one.
	 */
	public void setOnPageAddedListener( OnBeforePageAddingListener l )
	{
		mListener = l;
	}
}
