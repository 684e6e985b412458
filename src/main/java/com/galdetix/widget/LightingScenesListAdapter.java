package com.galdetix.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galdetix.director.data.LightingScene;

/**
 * Adapter for a plain list of lighting scenes. Rows are built and bound by the base class.
 */
public class LightingScenesListAdapter extends LightingScenesListAdapterBase<LightingScene>
{
	public LightingScenesListAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LightingScene item = getItem(position);
		
		// If we don't have a view, create a new one
		if (convertView == null)
		{
			convertView = newView(item);
		}
		
		// The holder comes from newView's tag. A recycled row keeps its views and indicator, and
		// only the scene is swapped.
		LightingScenesListAdapterBase$ViewHolder holder = (LightingScenesListAdapterBase$ViewHolder)convertView.getTag();
		holder.item = item;

		// Bind the view to our current state
		bindView(holder);

		// Return the view
		return convertView;
	}
}
