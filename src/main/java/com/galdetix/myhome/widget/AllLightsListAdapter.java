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
        // Rooms are looked up with the row position as the id. A missing project or room, or any
        // exception, gives an empty name.
        String roomName = "";

        try
        {
            Room r = (this.project != null)
                ? this.project.getRoomById(position)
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
                int sceneCount = project.getButtonScreenCount();
                for (int i = 0; i < sceneCount; i++)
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
