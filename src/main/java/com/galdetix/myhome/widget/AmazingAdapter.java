/*
 * Abstract list adapter that combines page-by-page loading, a section index and a pinned section
 * header. getView has getItemView build the row. If that row is the last one and hasMorePages is
 * set, it asks loadPage for the next page, then calls updateHeader saying whether the row starts
 * its section. onScroll passes the first visible row to AmazingListView.configureHeaderView, and
 * the pinned-header methods map onto getRowType and updateHeaderAlpha. Subclasses supply the
 * section mapping and call setHasMorePages or setNoMorePages, which also notify the optional
 * listener.
 */
package com.galdetix.myhome.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer,
        PinnedHeaderListView$PinnedHeaderAdapter {

    public static final String TAG = AmazingAdapter.class.getSimpleName();

    /**
     * Last state reported by onScrollStateChanged; it starts out idle.
     */
    protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public static final int TYPE_NONE = 0;

    public static final int TYPE_NORMAL = 1;

    public static final int TYPE_LAST = 2;
    
    /**
     * Page counter: resetPage copies startPage into it and incrementPage adds one. getView asks
     * loadPage for the page after it but never changes it.
     */
    int currentPage = 1;
    
    int startPage = 1;
    
    /**
     * Starts false, so no page loads automatically until a subclass calls setHasMorePages.
     */
    boolean hasMorePages = false;
    
    abstract protected void loadPage(int page);
    
    abstract protected void updateHeader(View header, int position, boolean first);
    
    abstract public void updateHeaderAlpha(View header, int position, int alpha);
    
    abstract public View getItemView(int position, View convertView, ViewGroup parent);

    AmazingAdapter$HasMorePagesListener hasMorePagesListener;
    
    void setHasMorePagesListener(AmazingAdapter$HasMorePagesListener hasMorePagesListener) {
    	this.hasMorePagesListener = hasMorePagesListener;
    }
    

    /**
     * Row type from the section boundaries. With sections starting at rows 0 and 5, row 4 is in
     * section 0 and the next section starts at 5, so row 4 is TYPE_LAST; row 2 is TYPE_NORMAL. A
     * negative row or an empty list gives TYPE_NONE, and -1 from getPositionForSection counts as
     * no next section.
     */
    public int getRowType(int position) {
        if (position < 0 || getCount() == 0) {
            return TYPE_NONE;
        } else {
            final int section = getSectionForPosition(position);
            final int nextSectionPos = getPositionForSection(section + 1);
            if (nextSectionPos != -1 && position == nextSectionPos - 1) {
                return TYPE_LAST;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    /** The row types are the pinned header's states: none hidden, normal shown, last pushed up. */
    @Override
    public int getPinnedHeaderState(int position) {
        return getRowType(position);
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        updateHeaderAlpha(header, position, alpha);
    }

    public void setStartPage(int startPage) {
    	this.startPage = startPage;
    }
    
	public void resetPage() {
	    currentPage = startPage;
	}
	
	public void incrementPage() {
	    currentPage += 1;
	}

    /**
     * Each scroll event re-places the header, but only when the list is an AmazingListView; other
     * lists are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
    	
        View itemView = getItemView(position, convertView, parent);

        // Load more when we get to the last one
        if (position == getCount() -1 && hasMorePages) {
            // Runs on every bind of the last row while the flag is true. currentPage is not
            // advanced here, so repeated binds before incrementPage request the same page again.
            loadPage(currentPage + 1);
        }
        
        // A row starts its section when the section's first row is the row itself. With a section
        // starting at 5, row 5 gets a header and row 6 does not.
        int type = getPositionForSection(getSectionForPosition(position)) == position ? TYPE_NORMAL : TYPE_NONE;
        updateHeader(itemView, position, type == TYPE_NORMAL);
        return itemView;
    }

    public void setNoMorePages() {
        hasMorePages = false;
        if (hasMorePagesListener != null) {
        	hasMorePagesListener.onNoMorePages();
        }
    }
    
    public void setHasMorePages() {
    	hasMorePages = true;
        if (hasMorePagesListener != null) {
        	hasMorePagesListener.onHasMorePages();
        }    	
    }

    @Override
    public abstract int getPositionForSection(int section);

    @Override
    public abstract int getSectionForPosition(int position);

    @Override
    public abstract Object[] getSections();
}
