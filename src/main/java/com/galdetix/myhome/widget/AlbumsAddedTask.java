/*
 * Posted to the UI thread after albums are added, it repaints the grid's visible cells.
 */
package com.galdetix.myhome.widget;

class AlbumsAddedTask implements Runnable {
    
    final AlbumsListener owner;
    
    AlbumsAddedTask(AlbumsListener o) {
        owner = o;
    }

    public void run() {
        owner.adapter.refreshVisibleItems();
    }
}
