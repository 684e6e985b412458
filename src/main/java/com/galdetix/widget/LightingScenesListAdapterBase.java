/*
 * Lists lighting scenes as rows that each show a name and an on/off indicator icon. setItems
 * replaces the contents in one batch, newView builds a row with its holder and its own indicator
 * drawable, and bindView copies a scene's state into that row. Tapping a row activates its scene,
 * and for scenes of type 1 it also flashes the indicator with a pulse.
 */
package com.galdetix.widget;

import com.galdetix.myhome.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.director.data.LightingScene;

import java.util.List;

public abstract class LightingScenesListAdapterBase<T> extends ArrayAdapter<T>
{
	private static final String LOG_TAG = "LightingScenesListAdapterBase";

	private final LayoutInflater inflater;
	private final View.OnClickListener clickListener = new ClickListener(this);


	public LightingScenesListAdapterBase(Context context)
	{
		super(context, R.layout.list_item_lighting_scene);
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List<T> items)
	{
		clear();

		// add them all to the adapter and update the ui
		if (items != null)
		{
			// Notifications are paused while adding so the list redraws once after the whole
			// batch; a null list only clears.
			setNotifyOnChange(false);
			for (T item : items)
				add(item);
			setNotifyOnChange(true);
			notifyDataSetChanged();
		}
	}

	protected View newView(LightingScene item)
	{
		// Create a new row view
		View view = inflater.inflate(R.layout.list_item_lighting_scene, null);

		// Create a view holder to store the views we care about
		LightingScenesListAdapterBase$ViewHolder holder = new LightingScenesListAdapterBase$ViewHolder();
		holder.label = (TextView) view.findViewById(R.id.row_label_text);
		ImageView $indicatorView = (ImageView) view.findViewById(R.id.lightscene_indicator);
		// Each row gets its own drawable because the animation state lives in the drawable
		// instance.
		LightingSceneIndicator indicator = new LightingSceneIndicator(this.getContext().getResources());
		$indicatorView.setImageDrawable(indicator);
		holder.indicator = indicator;

		holder.item = item;

		// One shared listener serves every row and finds the scene through the row's tag.
		view.setOnClickListener(clickListener);

		// Create our holder tag
		view.setTag(holder);

		return view;
	}

	protected void bindView(LightingScenesListAdapterBase$ViewHolder holder)
	{
		if (holder != null)
		{
			LightingScene item = holder.item;
			TextView label = holder.label;
			LightingSceneIndicator indicator = holder.indicator;
			// The label's tag holds the scene last bound to this row, so reused is true only when
			// the same scene is bound again to the same row, not when a recycled row shows another
			// scene.
			LightingScene o = (LightingScene) label.getTag();
			boolean reused = o != null && o == item;
			boolean selected = item.isActive();

			label.setText(item.getName());
			label.setTag(item);

			// Only a favorite rebound to its own row animates; otherwise the icon jumps to the
			// state, unless it is still animating, which leaves a running pulse alone.
			if (item.isFavorite() && reused)
			{
				if (selected)
					indicator.animateOn();
				else
					indicator.animateOff();
			}
			else if (!indicator.isAnimating())
			{
				indicator.setSelected(selected);
			}
		}
	}

	private static class ClickListener implements android.view.View.OnClickListener
	{
	    final LightingScenesListAdapterBase adapter;

	    @Override
	    public void onClick(View view)
	    {
	        LightingScenesListAdapterBase$ViewHolder viewholder = (LightingScenesListAdapterBase$ViewHolder)view.getTag();
	        LightingScene lightingscene = viewholder.item;
	        LightingSceneIndicator lightingsceneindicator = viewholder.indicator;
	        lightingscene.activate();
	        if(lightingscene.getType() == 1)
	            lightingsceneindicator.pulse();
	    }

	    ClickListener(LightingScenesListAdapterBase adapter)
	    {
	        this.adapter = adapter;
	    }
	}
}
