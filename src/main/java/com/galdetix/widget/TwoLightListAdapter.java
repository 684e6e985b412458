/*
 * Puts pairs of lights into rows of two equal-width halves. The base class's newView builds each
 * half and bindView fills it through the ViewHolder in the half's tag. The row's tag keeps both
 * holders, so a recycled row is rebound without looking them up again. View types make sure a
 * recycled row has the same shape as the pair it is given.
 */
package com.galdetix.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdetix.director.device.Light;
import com.galdetix.myhome.R;
import com.galdetix.ui.LightsListFragment.TwoLightsHolder;

/**
 * Lights two to a row, for the two-column layout; the second light of a room's last row may be
 * missing. A row is recycled only for the same kinds of light (switch, dimmer, none).
 */
public class TwoLightListAdapter extends LightsListAdapterBase<TwoLightsHolder>
{
	public TwoLightListAdapter(Context context, RoomIndexer roomIndexer)
	{
		super(context, roomIndexer, R.layout.list_item_light_switch);
	}

	private static int kind(Light light)
	{
		// 0 for a switch, 1 for a dimmer, 2 for an absent light.
		return light == null ? 2 : light.isDimmer() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount()
	{
		// With the first light present, its kind is 0 or 1, so kind×3 plus the second kind runs
		// from 0 to 5: six types.
		return 6;
	}

	@Override
	public int getItemViewType(int position)
	{
		TwoLightsHolder item = getItem(position);
		// For example, a dimmer then no light gives 1×3+2 = 5; a switch then a dimmer gives 0×3+1
		// = 1.
		return kind(item.getFirstLight()) * 3 + kind(item.getSecondLight());
	}

	private View half(Light light)
	{
		// An absent light gets a blank view that still takes half the width, so a lone light stays
		// in the left column.
		View view = light != null ? newView(light) : new View(getContext());
		// Zero width with weight 1 splits the row evenly between the two halves.
		view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TwoLightsHolder item = getItem(position);
		if (convertView == null)
		{
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			View first = half(item.getFirstLight());
			View second = half(item.getSecondLight());
			row.addView(first);
			row.addView(second);
			// The holders go on the wrapped view, since that is the view the list hands back as
			// convertView.
			convertView = wrapView(getContext(), row);
			convertView.setTag(new LightsListAdapterBase$ViewHolder[] {
					(LightsListAdapterBase$ViewHolder) first.getTag(), (LightsListAdapterBase$ViewHolder) second.getTag() });
		}

		LightsListAdapterBase$ViewHolder[] holders = (LightsListAdapterBase$ViewHolder[]) convertView.getTag();
		Light[] lights = { item.getFirstLight(), item.getSecondLight() };
		for (int i = 0; i < 2; i++)
		{
			// An absent half is left as built; its view type means a recycled row also has a blank
			// half in that place.
			if (lights[i] != null)
			{
				holders[i].light = lights[i];
				bindView(holders[i]);
			}
		}
		updateSectionHeader(convertView, position);
		return convertView;
	}
}
