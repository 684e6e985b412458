/*
 * Puts pairs of lighting scenes into two-column rows. A row is built once with two equal halves
 * from newView, and their ViewHolders are kept in an array in the row's tag. Every getView call
 * then rebinds both halves to the current pair.
 */
package com.galdetix.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdetix.director.data.LightingScene;
import com.galdetix.ui.LightingScenesListFragment.TwoLightingScenesHolder;

/**
 * Lighting scenes two to a row, for the two-column layout; the last row's second scene may be
 * missing, and then its half stays empty.
 */
public class TwoLightingScenesListAdapter extends LightingScenesListAdapterBase<TwoLightingScenesHolder>
{
	public TwoLightingScenesListAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TwoLightingScenesHolder item = getItem(position);
		LightingScene[] scenes = { item.getFirst(), item.getSecond() };
		if (convertView == null)
		{
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			LightingScenesListAdapterBase$ViewHolder[] holders = new LightingScenesListAdapterBase$ViewHolder[2];
			for (int i = 0; i < 2; i++)
			{
				// Both halves are created from the first scene; each is bound to its own scene in
				// the loop below.
				View half = newView(scenes[0]);
				half.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				// newView leaves the half's ViewHolder in its tag, and it is collected here so
				// rebinding needs no lookup.
				holders[i] = (LightingScenesListAdapterBase$ViewHolder) half.getTag();
				row.addView(half);
			}
			row.setTag(holders);
			convertView = row;
		}

		LightingScenesListAdapterBase$ViewHolder[] holders = (LightingScenesListAdapterBase$ViewHolder[]) convertView.getTag();
		for (int i = 0; i < 2; i++)
		{
			View half = ((ViewGroup) convertView).getChildAt(i);
			// INVISIBLE rather than GONE keeps the empty half's width, so a lone scene stays at
			// half width in the left column.
			half.setVisibility(scenes[i] != null ? View.VISIBLE : View.INVISIBLE);
			// A hidden half keeps its old binding; it is rebound only when a scene is present.
			if (scenes[i] != null)
			{
				holders[i].item = scenes[i];
				bindView(holders[i]);
			}
		}
		return convertView;
	}
}
