/*
 * Shows Location items as text rows in a checked-text layout, reusing recycled row views and
 * writing each location's label into the primary text. A zone manager is held in a field set by
 * the constructor or by setZoneManager.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdetix.director.audio.ZoneManager;
import com.galdetix.director.data.Location;
import com.galdetix.myhome.R;

public class LocationArrayAdapter extends ArrayAdapter<Location> {
	
	/**
	 * Holds a row's two text views together with the adapter that built them.
	 */
	static class Holder {
		public TextView primaryText;
		public TextView secondaryText;
		final LocationArrayAdapter adapter;

		Holder(LocationArrayAdapter adapter) {
			this.adapter = adapter;
		}
	}
	
	private final LayoutInflater inflater;
	private ZoneManager zoneManager;
	
	public LocationArrayAdapter(Context context, ZoneManager zoneManager) {
		super(context, R.layout.checked_text_view);
		inflater = LayoutInflater.from(context);
		this.zoneManager = zoneManager;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		//Returns the view 'convertView' per the getView documentation
		Holder holder = null;
		// A null view means no recycled row is available, so a new one is inflated. Otherwise the
		// holder is read from the view's tag, which may be null.
		if(view == null){
			view = inflater.inflate(R.layout.checked_text_view, null);
		}else{
			holder = (Holder)view.getTag();
		}
		
		
		// With no holder from the tag, the text views are looked up by the platform's standard
		// text1 and text2 ids.
		if (holder == null) {
			holder = new Holder(this);
			holder.primaryText = ((TextView) view.findViewById(android.R.id.text1));
			holder.secondaryText = ((TextView) view.findViewById(android.R.id.text2));
	        
		} else {
			holder = (Holder)view.getTag();
		}
			
		Location location = getItem(position);
		if (location != null) {
			String volume = null;

			if (volume != null && volume.length() != 0) {
				holder.primaryText.setText(location.getLabel()+"\n"+volume);
			} else {
				holder.primaryText.setText(location.getLabel());
			}
		} else {
			holder.primaryText.setText("null");
		}
		
		return view;
	}
	
	public void setZoneManager(ZoneManager mgr) {
		this.zoneManager = mgr;
	}
	
}
