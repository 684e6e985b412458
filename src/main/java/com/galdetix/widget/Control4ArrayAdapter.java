/*
 * An abstract array adapter whose setItems replaces all contents, adding a non-null list in one
 * batch with notifications suspended, then sending a single change notification.
 */
package com.galdetix.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class Control4ArrayAdapter<T> extends ArrayAdapter<T>
{

	public Control4ArrayAdapter(Context context, int layoutResource)
	{
		super(context, layoutResource);
	}

	public void setItems(List<T> items)
	{
		clear();
		if (items != null)
		{
			setNotifyOnChange(false);
			for (T item : items)
			{
				add(item);
			}
			setNotifyOnChange(true);
			notifyDataSetChanged();
		}
	}
}
