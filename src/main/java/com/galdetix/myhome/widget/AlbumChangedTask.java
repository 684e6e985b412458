/*
 * Posted to the UI thread after one album changes, it repaints the grid's visible cells.
 */
package com.galdetix.myhome.widget;

class AlbumChangedTask implements Runnable { 
    
    final AlbumsListener owner;
    
    AlbumChangedTask(AlbumsListener o) {
        owner = o;
    }

    public void run() {
        owner.adapter.refreshVisibleItems();
    }
}
