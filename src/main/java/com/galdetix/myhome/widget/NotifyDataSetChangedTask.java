/*
 * UI-thread task that tells the grid its data changed and swallows any exception the refresh
 * throws.
 */
package com.galdetix.myhome.widget;

class NotifyDataSetChangedTask implements Runnable {
    
    final RhapsodyAlbumsGridAdapter adapter;

    NotifyDataSetChangedTask(RhapsodyAlbumsGridAdapter a) {
        adapter = a;
    }

    public void run() {
        try {
            adapter.notifyDataSetChanged();
        }
        catch (final Exception e) {}
    }
}
