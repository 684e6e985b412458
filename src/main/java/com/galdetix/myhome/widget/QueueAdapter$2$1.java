package com.galdetix.myhome.widget;

import android.view.View;

import com.galdetix.director.audio.AudioQueue;

class QueueAdapter$2$1
    implements Runnable
{
    final QueueAdapter$2 listener;
    final AudioQueue queue;

    @Override
    public void run()
    {
        // Redraws after a queue change. Progress bar visibility follows the shuffle state of the
        // queue passed to the callback.
        listener.adapter.notifyDataSetChanged();
        if(listener.adapter.progressBar != null)
            if(queue.isShuffled())
                listener.adapter.progressBar.setVisibility(View.VISIBLE);
            else
                listener.adapter.progressBar.setVisibility(View.INVISIBLE);
    }

    QueueAdapter$2$1(QueueAdapter$2 listener, AudioQueue queue)
    {
        this.listener = listener;
        this.queue = queue;
    }
}
