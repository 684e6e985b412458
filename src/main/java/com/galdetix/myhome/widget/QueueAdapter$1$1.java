package com.galdetix.myhome.widget;

import android.view.View;

class QueueAdapter$1$1
    implements Runnable
{
    final QueueAdapter$1 listener;

    QueueAdapter$1$1(QueueAdapter$1 listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // Runs on the UI thread after a song's details arrive. It redraws rows and shows the
        // progress bar only while shuffled.
        listener.adapter.notifyDataSetChanged();
        if(listener.adapter.progressBar != null)
            if(listener.adapter.audioQueue.isShuffled())
                listener.adapter.progressBar.setVisibility(View.VISIBLE);
            else
                listener.adapter.progressBar.setVisibility(View.INVISIBLE);
    }
}
