/*
 * UI-thread task that repaints the adapter's visible cells.
 */
package com.galdetix.myhome.widget;

class RefreshVisibleItemsTask implements Runnable {
    final RhapsodyAlbumsGridAdapter adapter;

    RefreshVisibleItemsTask(RhapsodyAlbumsGridAdapter a) {
        adapter = a;
    }

    public void run() {
        adapter.refreshVisibleItems();
    }
}
