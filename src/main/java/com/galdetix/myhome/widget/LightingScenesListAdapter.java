/*
 * Fills the button list from a room's lighting scenes, reading them once when constructed.
 */
package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.data.Room;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class LightingScenesListAdapter extends LightingScenesBaseAdapter
{
    private final Room room;

    @Inject
    public LightingScenesListAdapter(Context context, Room room)
    {
        super(context);
        this.room = room;
        reloadScenes();
    }

    @Override
    protected void reloadScenes()
    {
        try
        {
            // Runs while notifications are still on, so ArrayAdapter reports the now-empty list
            // right away.
            clear();
            setNotifyOnChange(false);
            
            if (room != null)
            {
                int size = room.getLightingSceneCount();
                for (int i = 0; i < size; i++)
                {
                    add(room.getLightingScene(i));
                }
            }
            
            // Re-enabling doesn't notify by itself, so the scenes added above show on the list's
            // next redraw; a null room leaves the list empty.
            setNotifyOnChange(true);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
    
}
