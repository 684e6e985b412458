/*
 * Caches one song row's title, artist and now-playing views so that recycled rows skip the view
 * lookups.
 */
package com.galdetix.myhome.widget;

import android.widget.ImageView;
import android.widget.TextView;

class QueueAdapter$Holder
{

    QueueAdapter$Holder(QueueAdapter adapter)
    {
        this.adapter = adapter;
    }

    public ImageView playingIcon;
    public TextView titleView;
    public TextView artistView;
    final QueueAdapter adapter;
}
