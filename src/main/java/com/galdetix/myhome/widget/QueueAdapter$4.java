package com.galdetix.myhome.widget;

import android.view.View;

class QueueAdapter$4
    implements Runnable
{
    final QueueAdapter adapter;

    @Override
    public void run()
    {
        // Hides the progress bar. Does nothing when no bar has been set.
        if (adapter.progressBar != null)
            adapter.progressBar.setVisibility(View.INVISIBLE);
    }

    QueueAdapter$4(QueueAdapter adapter)
    {
        this.adapter = adapter;
    }
}
