/*
 * Shows wakeup scenes by name, keeping its own reference to the scene list it also hands to
 * ArrayAdapter. Count, ids and labels all read that list. Scene ids are strings, which getItemId
 * turns into numbers, and indexOfId maps an id back to its row.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdetix.director.device.WakeupControls.WakeupScene;

import java.util.List;

public class WakeupAdapter extends ArrayAdapter<WakeupScene>
{
    private final Context context;
	private final LayoutInflater inflater;
	private final int layoutResource;
	private final int textViewId;
	private final List<WakeupScene> scenes;
	private TextView textView;

	public WakeupAdapter(Context context, int layoutResource, int textViewId, List<WakeupScene> objects)
    {
        super(context, layoutResource, textViewId, objects);
        this.context = context;
		inflater = LayoutInflater.from(context);
		this.layoutResource = layoutResource;
		this.textViewId = textViewId;
		scenes = objects;
    }
    
    @Override
	public int getCount()
	{
		return scenes.size();
	}
    
    @Override
	public long getItemId(int position)
	{
    	// The id string must parse as a long, so "12" gives 12; any other text throws
    	// NumberFormatException.
    	return Long.parseLong(scenes.get(position).id);
	}
    
    public int indexOfId(String id)
    {
    	// A linear scan that returns the first row whose id equals the argument, or -1 when none
    	// does.
    	for (int i = 0; i < scenes.size(); i++)
    	{
    		if (scenes.get(i).id.equals(id))
    		{
    			return i;
    		}
    	}
    	
    	return -1;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(layoutResource, null);
			textView = (TextView)convertView.findViewById(textViewId);
			// The tag holds the TextView itself, not a holder, and the textView field only keeps
			// the last one bound.
			convertView.setTag(textView);
		}
		else
		{
			textView = (TextView)convertView.getTag();
		}
		
		textView.setText(scenes.get(position).name);
		
		return convertView;
	}
}
