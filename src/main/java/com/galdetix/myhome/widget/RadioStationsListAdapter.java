/*
 * Lists a room's radio stations by reusing TVChannelsListAdapter and changing only the collection
 * it reads, which comes from room.getRadioStations().
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.widget.ProgressBar;

import com.galdetix.director.broadcast.BroadcastCollection;
import com.galdetix.director.data.Room;

public class RadioStationsListAdapter extends TVChannelsListAdapter
{
    public RadioStationsListAdapter(Context context, Room room, ProgressBar spinner)
    {
        super(context, room, spinner);
    }

    @Override
    protected BroadcastCollection getBroadcastCollection()
    {
        return room.getRadioStations();
    }
}
