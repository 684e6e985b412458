/*
 * Fills the lighting-scene list with every scene in the project, in index order, at construction
 * and on each reload.
 */
package com.galdetix.myhome.widget;

import android.content.Context;

import com.galdetix.director.data.Project;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class AllLightingScenesListAdapter extends LightingScenesBaseAdapter
{
    private final Project project;

    @Inject
    public AllLightingScenesListAdapter(Context context, Project project)
    {
        super(context);
        this.project = project;
        reloadScenes();
    }

    @Override
    protected void reloadScenes()
    {
        try
        {
            clear();
            // clear() runs before notification is switched off. The scenes are then added quietly
            // and announced with a single notifyDataSetChanged; a null project gives an empty
            // list.
            setNotifyOnChange(false);
            if (project != null)
            {
                int sceneCount = project.getLightingSceneCount();
                for (int i = 0; i < sceneCount; i++)
                {
                    add(project.getLightingScene(i));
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
