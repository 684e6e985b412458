/*
 * Draws one header view over a list and keeps it in step with scrolling. setPinnedHeaderView
 * supplies the view, onMeasure and onLayout size and place it, and updatePinnedHeader asks the
 * adapter how to show it for a given position. dispatchDraw paints it over the rows only while
 * pinnedVis is set.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView
{
	private static final int MAX_ALPHA = 255;
	private PinnedHeaderListView$PinnedHeaderAdapter adapt;
	private View pinnedHeader;
	private int pinnedW, pinnedH;
	private boolean pinnedVis;

	
	public PinnedHeaderListView( Context context )
	{
		super( context );
	}

	
	public PinnedHeaderListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	
	public PinnedHeaderListView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	
	/**
	 * Null turns the header off; a non-null view also zeroes the fading edge length, and the
	 * layout request gets it measured and placed.
	 */
	public void setPinnedHeaderView( View v )
	{
		pinnedHeader = v;
		if ( pinnedHeader != null )
		{
			setFadingEdgeLength( 0 );
		}
		requestLayout();
	}

	
	/**
	 * The adapter must also implement the pinned header contract, or this cast throws
	 * ClassCastException after the list already holds it.
	 */
	public void setAdapter( ListAdapter a )
	{
		super.setAdapter( a );
		adapt = (PinnedHeaderListView$PinnedHeaderAdapter)a;
	}

	
	@Override
	protected void onMeasure( int ws, int hs )
	{
		super.onMeasure( ws, hs );
		if ( pinnedHeader != null )
		{
			// Measured with the list's own size specs; the sizes feed the layout calls below.
			measureChild( pinnedHeader, ws, hs );
			pinnedW = pinnedHeader.getMeasuredWidth();
			pinnedH = pinnedHeader.getMeasuredHeight();
		}
	}

	
	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b )
	{
		super.onLayout( changed, l, t, r, b );
		if ( pinnedHeader != null )
		{
			pinnedHeader.layout( 0, 0, pinnedW, pinnedH );
			// Re-evaluated after each layout so the header matches the first visible row.
			updatePinnedHeader( getFirstVisiblePosition() );
		}
	}

	
	public void updatePinnedHeader( int visibleItem )
	{
		int alpha;
		if ( pinnedHeader != null )
		{
			switch ( adapt.getPinnedHeaderState( visibleItem ) )
			{
				case PinnedHeaderListView$PinnedHeaderAdapter.STATE_HIDDEN:
					pinnedVis = false;
					break;

				case PinnedHeaderListView$PinnedHeaderAdapter.STATE_VISIBLE:
					alpha = MAX_ALPHA;
					adapt.configurePinnedHeader( pinnedHeader, visibleItem, alpha );
					// Moves the header back to the top if a pushed-up state had shifted it.
					if ( pinnedHeader.getTop() != 0 )
					{
						pinnedHeader.layout( 0, 0, pinnedW, pinnedH );
					}
					pinnedVis = true;
					break;

				case PinnedHeaderListView$PinnedHeaderAdapter.STATE_PUSHED_UP:
					View first = getChildAt( 0 );
					// Before the rows are laid out (a list just given its adapter) there is no
					// row to push the header against yet; the next scroll places it.
					if ( first == null )
					{
						break;
					}
					int bottom = first.getBottom();
					first.getHeight();
					int y;
					int headerHeight = pinnedHeader.getHeight();
					// Push the header up and fade it out as the next section reaches it
					if ( bottom < headerHeight )
					{
						// Example: header 40 high, first row bottom at 30, so y is -10 and alpha
						// is 255 * 30 / 40 = 191.
						y = ( bottom - headerHeight );
						alpha = MAX_ALPHA * ( headerHeight + y ) / headerHeight;
					}
					else
					{
						y = 0;
						alpha = MAX_ALPHA;
					}
					adapt.configurePinnedHeader( pinnedHeader, visibleItem, alpha );
					if ( pinnedHeader.getTop() != y )
					{
						pinnedHeader.layout( 0, y, pinnedW, pinnedH + y );
					}
					pinnedVis = true;
					break;
			}
		}
	}

	
	@Override
	protected void dispatchDraw( Canvas canvas )
	{
		super.dispatchDraw( canvas );
		if ( pinnedVis && pinnedHeader != null )
		{
			// Drawn after the rows so it sits on top of them.
			drawChild( canvas, pinnedHeader, getDrawingTime() );
		}
	}
}
