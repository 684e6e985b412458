/*
 * Connects a PinnedHeaderListView to an AmazingAdapter, so that the adapter hears every scroll and
 * can move the pinned section header.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The list of an AmazingAdapter: a PinnedHeaderListView whose adapter also follows its scrolling,
 * so that the pinned section header moves with the first visible row.
 */
public class AmazingListView extends PinnedHeaderListView {

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an AmazingAdapter is registered as the scroll listener, and setAdapter does this on
        // each call.
        if (adapter instanceof AmazingAdapter) {
            setOnScrollListener((AmazingAdapter) adapter);
        }
    }

    /** Places the pinned header for the first visible row. */
    public void configureHeaderView(int firstVisibleItem) {
        // Hands the position of the first visible row to PinnedHeaderListView.
        updatePinnedHeader(firstVisibleItem);
    }
}
