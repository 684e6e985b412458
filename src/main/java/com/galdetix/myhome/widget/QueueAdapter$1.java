package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.audio.Song;
import com.galdetix.director.audio.Song.OnSongUpdateListener;

class QueueAdapter$1
    implements OnSongUpdateListener
{
    final QueueAdapter adapter;

    @Override
    public void onSongUpdated(Song song)
    {
        // Frees one load slot for getView. The refresh is posted with runOnUiThread because views
        // are touched there.
        adapter.pendingLoads--;
        ((Activity)adapter.context).runOnUiThread(notifyRunnable);
    }

    private final Runnable notifyRunnable;

    QueueAdapter$1(QueueAdapter adapter)
    {
        this.adapter = adapter;
        notifyRunnable = new QueueAdapter$1$1(this);
    }
}
