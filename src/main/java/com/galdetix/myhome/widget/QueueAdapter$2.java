package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.AudioQueue.OnAudioQueueUpdateListener;

class QueueAdapter$2
    implements OnAudioQueueUpdateListener
{
    final QueueAdapter adapter;

    /**
     * Called when the queue changes. View work is handed to the UI thread through runOnUiThread.
     */
    @Override
    public void onQueueChanged(AudioQueue queue)
    {
        ((Activity)adapter.context).runOnUiThread(new QueueAdapter$2$1(this, queue));
    }

    QueueAdapter$2(QueueAdapter adapter)
    {
        this.adapter = adapter;
    }
}
