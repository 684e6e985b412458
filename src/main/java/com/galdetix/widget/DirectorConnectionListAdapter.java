/*
 * Shows DirectorConnection items as rows inflated from the director_list_item layout, reusing a
 * recycled row when one is offered and binding each row to the connection at its position.
 */
package com.galdetix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galdetix.director.DirectorConnection;
import com.galdetix.myhome.R;
import com.galdetix.myhome.widget.DirectorListItem;

public class DirectorConnectionListAdapter extends ArrayAdapter<DirectorConnection>
{
	private final LayoutInflater inflater;

	public DirectorConnectionListAdapter(Context context)
	{
		// The resource id is 0 because getView is overridden and inflates its own layout.
		super(context, 0);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;

		if (view == null)
		{
			// The parent is passed only for layout params and the view is not attached; the root
			// of this layout must be a DirectorListItem for the cast below.
			view = inflater.inflate(R.layout.director_list_item, parent, false);
		}

		((DirectorListItem) view).setConnection(getItem(position));
		return view;
	}
}
