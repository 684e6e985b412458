/*
 * Shows lights as rows of two kinds, a switch for plain lights and a slider for dimmers, each
 * wrapped under a room section header.
 */
package com.galdetix.widget;

import com.galdetix.myhome.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galdetix.director.device.Light;

public class LightsListAdapter2 extends LightsListAdapterBase<Light>
{
	public static final int VIEW_TYPE_SWITCH = 0;
	public static final int VIEW_TYPE_DIMMER = 1;
	
	public LightsListAdapter2(Context context, RoomIndexer roomIndexer)
	{
        super(context, roomIndexer, R.layout.list_item_light_switch);
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Reporting the kind makes the list hand back only rows of the same kind, since a switch
		// row has no dimmer view for bindView to use.
		return getItem(position).isDimmer() ? VIEW_TYPE_DIMMER : VIEW_TYPE_SWITCH;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Light item = getItem(position);
		
		// If we don't have a view, create a new one
		if (convertView == null)
		{
			View view = newView(item);
			convertView = wrapView(getContext(), view);
			// The holder is tagged on the inner row, so it is copied to the wrapper, which is the
			// view the list recycles.
			convertView.setTag(view.getTag());
		}

		LightsListAdapterBase$ViewHolder holder = (LightsListAdapterBase$ViewHolder)convertView.getTag();
		holder.light = item;

		// Bind the view to our current state
		bindView(holder);
		updateSectionHeader(convertView, position);

		// Return the view
		return convertView;
	}
}
