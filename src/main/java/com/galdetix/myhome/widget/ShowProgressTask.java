/*
 * UI-thread task that makes the adapter's progress bar visible and does nothing when no bar was
 * given.
 */
package com.galdetix.myhome.widget;

import android.view.View;

class ShowProgressTask implements Runnable {
    final RhapsodyAlbumsGridAdapter adapter;

    ShowProgressTask(final RhapsodyAlbumsGridAdapter a) {
        adapter = a;
    }

    public void run() {
        if (adapter.progressBar != null)
            adapter.progressBar.setVisibility(View.VISIBLE);
    }
}
