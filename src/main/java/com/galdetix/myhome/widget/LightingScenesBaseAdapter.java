/*
 * Shows lighting scenes as a list of buttons, one per scene, and activates a scene when its button
 * is tapped. Rows are recycled through a Holder stored on both the row and its button. The
 * holder's position is rewritten on every bind, so the one shared click listener always resolves
 * the scene that is currently shown. Subclasses fill the items through reloadScenes.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.galdetix.director.data.LightingScene;
import com.galdetix.myhome.R;
import com.google.inject.Inject;

import roboguice.util.Ln;

public abstract class LightingScenesBaseAdapter extends ArrayAdapter<LightingScene>
{
    private final LayoutInflater inflater;
    
    public static class Holder
    {
        final LightingScenesBaseAdapter adapter;

        Button button;
        int position;

        public Holder(LightingScenesBaseAdapter adapter)
        {
            this.adapter = adapter;
        }
    }

    @Inject
    public LightingScenesBaseAdapter(Context context)
    {
        super(context, R.layout.light_list_item);
        inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        try
        {
            if (convertView != null)
            {
                holder = (Holder)convertView.getTag();
            }
            else
            {
                convertView = inflater.inflate(R.layout.lightingscene_list_item, null);
                holder = new Holder(this);
                holder.button = (Button)convertView.findViewById(R.id.lighting_scene);
                // Tagging the button with its holder lets the shared click listener find the row's
                // current position from the clicked view alone.
                holder.button.setTag(holder);
                holder.button.setOnClickListener(clickListener);
                
                convertView.setTag(holder);
            }
    
            // Must be set on every bind, because a recycled button would otherwise activate the
            // scene of the row it last showed.
            holder.position = position;
            LightingScene scene = getItem(position);
            holder.button.setText(scene.getName());
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        return convertView;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The position is read at click time, so the scene matches what the button shows then.
            Holder holder = (Holder)view.getTag();
            LightingScene scene = getItem(holder.position);
            scene.activate();
        }
    };

    /**
     * Subclasses replace the adapter's items here; LightingScenesListAdapter runs it from its
     * constructor.
     */
    protected abstract void reloadScenes();
}
