/*
 * Lays adapter items out as a vertically scrolling grid of left-to-right rows, creating or reusing
 * child views only for the rows that cover the screen. onMeasure does all the work: starting from
 * m_list_top, the screen offset of the first visible row, it builds rows upward when a gap opens
 * above and downward until the height is filled. Rows that scroll off are hidden and parked in
 * removed_views, and createRow hands them back to the adapter as convertView. Each item's position
 * is kept in an ItemInfo tag relative to the list top, and onDraw paints items itself using those
 * tags. setAdapter must be called before the first measure.
 */
package com.sydetro.imagepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;

@SuppressLint("NewApi")
public class GalleryView  extends FrameLayout implements View.OnTouchListener
{
	/**
	 * Saved on every measure so that createRow can measure new children with the same constraints
	 * the view itself received.
	 */
	protected int m_width_measure_spec;
	protected int m_height_measure_spec;
	protected Adapter m_adapter;
	protected int m_first_visible_view_index;
	protected int m_last_visible_view_index;
	/**
	 * Screen y of the first visible row's top edge; drags move it freely, and onMeasure then
	 * brings it back into the range of the rows it keeps.
	 */
	protected int m_list_top;
	protected int m_visible_items_count;
	protected int m_item_height;
	protected int m_item_width;

	/**
	 * Offset actually used by layout and drawing; onMeasure copies m_list_top into it only after
	 * the rows have been rebuilt.
	 */
	protected int			m_list_top_UI_thread;
	private   long			m_time;
	private   int			m_height;
	private   int			m_width;
	/**
	 * Views currently placed, keyed by adapter position; only positions between
	 * m_first_visible_view_index and m_last_visible_view_index (exclusive) are meant to be
	 * present.
	 */
	private   SparseArray<View> m_items = new SparseArray<View>();

	private int removed_views_pos=0;
	/**
	 * Stack of hidden views waiting for reuse, with removed_views_pos as its size; they stay
	 * attached as children and are only marked GONE.
	 */
	private View removed_views[] = new View[100];

	protected static final int KAlignRowAbove=-1;
	protected static final int KAlignRowBelow= 1;
	protected static final int KRemoveRowAtStart = 0;
	protected static final int KRemoveRowAtEnd   = 1;

	private static class ItemInfo
	{
		public int top;
		public int bottom;
		public int left;
		public int right;
		public GalleryRow row;
	}

	private static class GalleryRow
	{
		public int height;
		public int items_count;
	}

	protected float m_touch_x;
	protected float m_touch_y;


	public GalleryView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		setBackgroundColor(0xff00ff00);

		setOnTouchListener(this);

		m_list_top=0;
		m_list_top_UI_thread = 0;
	}


	private void startTimer()
	{
		m_time = System.currentTimeMillis();
	}
	
	/**
	 * Turns m_time into the milliseconds elapsed since startTimer and logs it with a method name
	 * taken from the current stack trace, so calls must be paired and not nested.
	 */
	private void stopTimer()
	{
		m_time = System.currentTimeMillis() - m_time;
		Log.d("Execution time", "#GC_ "+Thread.currentThread().getStackTrace()[3].getMethodName()+" time = "+m_time);
	}

	/**
	 * Fixes 10-pixel margins, then stores bounds in the view's ItemInfo tag, reusing any existing
	 * tag. Below alignment hangs the item under top and above alignment stands it on top: with top
	 * 0 and height 80 that gives 10..90 or -90..-10. Layout adds the current list offset to these
	 * coordinates.
	 */
	private void setItemPosition(View itm,int sign_y, int left, int top,int width,int height,GalleryRow row)
	{		
		FrameLayout.LayoutParams lp = (LayoutParams) itm.getLayoutParams();
		lp.bottomMargin = 10;
		lp.topMargin = 10;
		lp.rightMargin = 10;
		lp.leftMargin = 10;

		ItemInfo info = (ItemInfo) itm.getTag();
		if (info == null)
			info = new ItemInfo();

		info.left = left + lp.leftMargin;
		info.right = info.left + width;

		if (sign_y==KAlignRowBelow)
		{
			info.top = top+lp.topMargin;
			info.bottom = info.top + height;
		}
		else
		{
			info.bottom=top-lp.bottomMargin;
			info.top=info.bottom-height;
		}
		info.row = row;
		itm.setTag(info);
		itm.setVisibility(View.VISIBLE);
		itm.layout(info.left, m_list_top_UI_thread+info.top, info.right, m_list_top_UI_thread + info.bottom);
	}

	/**
	 * Fills one row starting at adapter position i and stepping by sign_y, so upward rows take
	 * decreasing positions. Views already in m_items keep their row object and are only
	 * repositioned; missing ones come from the adapter. Returns the row with its tallest item's
	 * height including margins and the number of items placed.
	 */
	private GalleryRow createRow(int i, final int count, final int width, final int sign_y,int align_vertical,int top)
	{
		int max_bottom=0;
		int row_left=0;
		int items_in_row=0;
		int row_top=top;
		GalleryRow row=null;
		// The width test runs before each item is placed: with width 300 and items 80 wide plus 20
		// of margins, row_left goes 100, 200, 300 and the row holds three items.
		while ( (row_left<width)&&(i >-1) &&(i<count) )
		{			
			
			View itm = m_items.get(i);
			if (itm!=null)
			{
				i += sign_y;
				items_in_row++;				
				int itm_width  = itm.getMeasuredWidth();
				int itm_height = itm.getMeasuredHeight();

				row = ((ItemInfo)itm.getTag()).row; 
				setItemPosition(itm,sign_y,row_left,row_top, itm_width, itm_height,row);
				
				LayoutParams lp = (LayoutParams)itm.getLayoutParams();

				row_left += itm_width + lp.leftMargin + lp.rightMargin;
				int total_height = itm_height + lp.topMargin + lp.bottomMargin;
				if (total_height>max_bottom)
					max_bottom = total_height ;
				
			}
			else
			{				
				if (row==null)
					row = new GalleryRow();


				View convertView = null;
				// A parked view is offered to the adapter as convertView, so hidden rows are
				// recycled before new views are inflated.
				if (removed_views_pos>0)
				{
					convertView = removed_views[removed_views_pos-1];
					removed_views_pos--;
				}			
				
				
				Log.d("", "!#1");
				convertView = m_adapter.getView(i, convertView, this);
				Log.d("", "!#2");

				// A position the adapter returns no view for is skipped and not counted in
				// items_in_row.
				if (convertView == null)
				{
					i += sign_y;
					continue;
				}

				measureChild(convertView,m_width_measure_spec,m_height_measure_spec);

				int child_width = convertView.getMeasuredWidth();
				int child_height = convertView.getMeasuredHeight();

				setItemPosition(convertView,sign_y,row_left,row_top, child_width, child_height,row);
				LayoutParams lp = (LayoutParams)convertView.getLayoutParams();
				row_left += child_width + lp.leftMargin + lp.rightMargin;
				
				int total_heigth = child_height + lp.topMargin + lp.bottomMargin;
				if (total_heigth>max_bottom)
					max_bottom = total_heigth ;

				// Recycled views are still children, and the addView override does not add them a
				// second time.
				this.addView(convertView);
				
				m_items.put(i,convertView);
				convertView.setOnTouchListener(this);
				
				i += sign_y;
				items_in_row++;
				
				
			}
		}
		if (row==null)
			row = new GalleryRow();		
		
		row.height = max_bottom;
		row.items_count = items_in_row;
		
		Log.d("","###Removed_views count = "+removed_views_pos );
		
		return row;
	}
	

	/**
	 * Hides one whole row at the top or bottom edge, using items_count from the first item's row,
	 * and parks its views in removed_views. Only the end case updates m_last_visible_view_index;
	 * at the start the caller has to move m_first_visible_view_index. Returns false, after
	 * logging, when no view sits at the expected position.
	 */
	private boolean removeInvisibleRows(int first_last)
	{
		boolean invalidate_needed=false;
		int ind = 0;
		if (first_last==KRemoveRowAtStart)
		{
			ind=m_first_visible_view_index;			
			View itm = m_items.get(ind);
			if (itm==null)
			{
				Log.e("","#Wrong first index = "+m_first_visible_view_index);				
				return invalidate_needed;
			}
			
			ItemInfo info = (ItemInfo)itm.getTag();
			int last = m_first_visible_view_index + info.row.items_count;
			for (int i =m_first_visible_view_index;i<last;i++)
			{
				itm = m_items.get(i);
				m_items.remove(i);
				removed_views[removed_views_pos++] = itm;
				itm.setVisibility(View.GONE);
				invalidate_needed=true;
			}				
		}
		else
		{
			ind = m_last_visible_view_index-1;
			View itm = m_items.get(ind);
			if (itm==null)
			{
				Log.e("","#Wrong last index = "+(m_last_visible_view_index-1));		
				return invalidate_needed;
			}
			
			ItemInfo info = (ItemInfo)itm.getTag();
			for (int i = m_last_visible_view_index-1;i>m_last_visible_view_index-1-info.row.items_count;i--)
			{
				itm = m_items.get(i);
				m_items.remove(i);
				removed_views[removed_views_pos++] = itm;
				itm.setVisibility(View.GONE);
				invalidate_needed=true;
			}
			
			m_last_visible_view_index-=info.row.items_count;  
		}
		return invalidate_needed;
	}	
	
	/**
	 * Ignores views that already have this view as parent, which is what lets parked views be
	 * handed out again without detaching them.
	 */
	@Override
	public void addView(View v)
	{
		if (v.getParent()!=this)
			super.addView(v);
	}
	
	@Override
    public void removeView(View v)
	{
		super.removeView(v);
	}

	/**
	 * Children are not drawn through the normal dispatch; onDraw paints them directly from their
	 * ItemInfo tags.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child,long drawingTime)
	{
		return false;
	}


	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		
	}
	

	/**
	 * Translates the canvas to each item's stored left and top plus m_list_top_UI_thread, draws
	 * the item, then translates back so the next item starts from the origin.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		startTimer();
		int count = m_items.size();
		for (int i=0; i<count; i++)
		{
			View itm = m_items.get(m_items.keyAt(i));
			if (itm!=null)
			{
				ItemInfo info = (ItemInfo)itm.getTag();				
				canvas.translate(info.left,m_list_top_UI_thread+info.top);
				itm.draw(canvas);
				canvas.translate(-info.left,-(m_list_top_UI_thread+info.top));
			}	
		}

		stopTimer();
	}
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		/*
		 * 1) Если появились элементы
		 * 1.1 Проверяем, можно ли добавить вверху
		 * 1.2 Добавляем к каждой строке, удаляем строки, которые выходят за нижнюю границу экрана
		 * 2) Проверяем, можно ли добавить внизу
		 * 2.1 Добавляем к каждой строке, если осталось место в строке, удаляем строки, которые выходят за верхнюю границу экрана
		 */
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


		this.m_width_measure_spec   = widthMeasureSpec;
		this.m_height_measure_spec  = heightMeasureSpec;
		m_width  = this.getMeasuredWidth();
		m_height = this.getMeasuredHeight();

		// Callers change m_list_top before requesting layout; this pass turns it into a consistent
		// set of rows and writes the corrected value back.
		int top = m_list_top;
		int position;
		
		int count = m_adapter.getCount();
		int scrollbar_width = this.getVerticalScrollbarWidth();
		
		int top_offset=0;
 				
		position = m_first_visible_view_index;
		if ((top > 0)&&(position>0))
		{
			int above = position-1;
			
			// Build rows upward until the gap is filled or no items remain above; top then drops by the filled height.
			while (((top-top_offset)>0)&&(above>=0))
			{
				// Each row is built ending at -top_offset, so it sits above the previous one. With
				// top 150 and rows 100 high, two rows are built, top_offset becomes 200, and after
				// the shift top becomes -50.
				GalleryRow row = createRow(above,count,m_width - scrollbar_width,KAlignRowAbove,0,-top_offset);
				above -=row.items_count;
				top_offset+=row.height;
			}
			// Move the new rows down so they end where the first visible row starts.
			for (int i=above+1;i<position;i++)
			{
				View itm = m_items.get(i);
				if (itm!=null)
				{
					ItemInfo info = (ItemInfo)itm.getTag();
					info.top+=top_offset;
					info.bottom+=top_offset;
				}
			}
			
			// top_offset is not reset here, so the downward pass resumes directly under the rows
			// just built.
			top-=top_offset;
			m_first_visible_view_index = above+1;
		}

		// The downward pass reuses existing views in rows and creates the missing ones until the
		// screen height is covered or the adapter runs out.
		while (( (top+top_offset) < m_height) && (position<count))
		{
			GalleryRow row = createRow(position,count,m_width - scrollbar_width,KAlignRowBelow,0,top_offset);
			position+=row.items_count;

			int row_bottom = top_offset+row.height;
			top_offset+=row.height;

			// With top -120 and a 100-pixel row, its bottom lands at -20, so the row is dropped
			// and top becomes -20 relative to the next row.
			if ((top+row_bottom)<=0) // row isn't visible
			{
				top+=row_bottom;
				top_offset=0;
				// Must run before m_first_visible_view_index moves, because removal finds the row
				// through that index.
				removeInvisibleRows(KRemoveRowAtStart);
				m_first_visible_view_index = position;
			}
		}


		// обновляем значение для отрисовки
		m_list_top_UI_thread = top;
		m_list_top = top;

		// When fewer rows are needed than before, one trailing row is removed per pass; otherwise
		// position becomes the new exclusive end.
		if ((m_last_visible_view_index-1)>=position)
		{
			Log.d("","m_last_visible_view_index = "+m_last_visible_view_index+" position = "+position);		

			removeInvisibleRows(KRemoveRowAtEnd); 
		}
		else
			m_last_visible_view_index=position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Raw screen coordinates are used because this listener is also set on every child, so
		// item-relative coordinates would jump between views.
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// -1 marks the start of a gesture, so the first move only records the position and
				// does not scroll.
				m_touch_x = -1;
				m_touch_y = -1;
				break;

			case MotionEvent.ACTION_MOVE:
				float dy = y - m_touch_y;

				if (m_touch_y >=0 )
					m_list_top += dy;

				Log.d("","#list top = "+m_list_top+" m_touch_y = "+m_touch_y);
				
				m_touch_x = x;
				m_touch_y = y;
				// The new offset takes effect only through the layout pass that requestLayout
				// triggers.
				requestLayout();
				postInvalidate();
				break;

			case MotionEvent.ACTION_UP:				
				break;
			default:
				return false;
		}
		return true;
	}
	
	
	/**
	 * Moves nothing by itself, since all its deltas are 0. It drives m_list_top from 0 to a third
	 * of distanceY over |distanceY| milliseconds: 300 gives 300 ms ending at 100.
	 */
	private class TAnimation extends TranslateAnimation
	{
		private int distance;
		public TAnimation (int distanceY)
		{
			super(0,0,0,0);
			this.distance = distanceY/3;
			this.setDuration(Math.abs(distanceY));
		}

		@Override
		public void	applyTransformation(float interpolatedTime, Transformation t)
		{
			m_list_top=(int)(distance*interpolatedTime);
			requestLayout();
		}
	}



	public void setAdapter(Adapter adapter)
	{
		m_adapter  = adapter;
	}
}
