/*
 * UI-thread task that passes the search adapter's current section array to its outside listener,
 * if one is set.
 */
package com.galdetix.myhome.widget;

class SectionsChangedTask implements Runnable {
    final RhapsodyAlbumsSearchAdapter adapter;
    
    SectionsChangedTask(RhapsodyAlbumsSearchAdapter a) {
        adapter = a;
    }

    public void run() {
        if (adapter.listener != null)
            adapter.listener.onSectionsChanged(adapter.getSectionArray());
    }
}
