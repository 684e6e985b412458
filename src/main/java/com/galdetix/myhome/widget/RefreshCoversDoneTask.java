/*
 * Posted by RefreshCoversTask when a pass ends, it repaints the grid's visible cells on the UI
 * thread.
 */
package com.galdetix.myhome.widget;

class RefreshCoversDoneTask implements Runnable {
    final RefreshCoversTask owner;
    
    RefreshCoversDoneTask(RefreshCoversTask o) {
        owner = o;
    }

    public void run() {
        owner.adapter.refreshVisibleItems();
    }
}
