/*
 * Receives the paging flag changes that AmazingAdapter's setHasMorePages and setNoMorePages make.
 */
package com.galdetix.myhome.widget;

public interface AmazingAdapter$HasMorePagesListener {

	void onNoMorePages();
	void onHasMorePages();
}
