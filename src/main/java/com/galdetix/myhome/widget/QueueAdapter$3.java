package com.galdetix.myhome.widget;

import android.view.View;

class QueueAdapter$3
    implements Runnable
{
    final QueueAdapter adapter;

    @Override
    public void run()
    {
        // Shows the progress bar. Does nothing when no bar has been set.
        if (adapter.progressBar != null)
            adapter.progressBar.setVisibility(View.VISIBLE);
    }

    QueueAdapter$3(QueueAdapter adapter)
    {
        this.adapter = adapter;
    }
}
