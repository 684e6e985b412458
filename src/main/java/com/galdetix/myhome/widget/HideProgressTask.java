/*
 * UI-thread task that hides the adapter's progress bar and does nothing when no bar was given.
 * INVISIBLE keeps the bar's layout space.
 */
package com.galdetix.myhome.widget;

import android.view.View;

class HideProgressTask implements Runnable {
    final RhapsodyAlbumsGridAdapter adapter;
    
    HideProgressTask(RhapsodyAlbumsGridAdapter a) {
        adapter = a;
    }

    public void run() {
        if (adapter.progressBar != null)
            adapter.progressBar.setVisibility(View.INVISIBLE);
    }
}
