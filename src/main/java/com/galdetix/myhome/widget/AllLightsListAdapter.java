package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.google.inject.Inject;

import roboguice.util.Ln;

/**
 * Adapter class which returns a list of all available lights
 */
public class AllLightsListAdapter extends LightDeviceBaseAdapter
{
    private final Project project;

    /**
     * Injected Constructor
     * 
     * @param context - the context
     * @param project - the project
     */
    @Inject
    public AllLightsListAdapter(Context context, Project project)
    {
        super(context);

        this.project = project;

        // This is set before reload so that rows are built with room names.
        setShowRoomNames(true);

        reload();
    }

    @Override
    protected String getRoomName(int position)
    {
        // The room of the row's light. A missing project or room, or any exception, gives an
        // empty name.
        String roomName = "";

        try
        {
            Room r = (this.project != null)
                ? this.project.getRoomById(getItem(position).getRoomId())
                : null;
            roomName = (r != null)
                ? r.getDisplayName()
                : "";
        }
        catch (Exception ex)
        {
            Ln.e(ex);
            roomName = "";
        }

        return roomName;
    }

    @Override
    public void reload()
    {
        try
        {
            // Notifications are turned off while lights are added, then published once. A null
            // project gives an empty list, and an exception is logged and stops the fill partway.
            clear();
            setNotifyOnChange(false);
            if (this.project != null)
            {
                int lightCount = project.getLightCount();
                for (int i = 0; i < lightCount; i++)
                {
                    add(project.getLight(i));
                }
            }
            this.notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }
}
