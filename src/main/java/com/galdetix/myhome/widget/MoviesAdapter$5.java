/*
 * Posted at the end of each reload to pass the freshly built section labels, or an empty array, to
 * the selection listener.
 */
package com.galdetix.myhome.widget;

class MoviesAdapter$5 implements Runnable
{
	final MoviesAdapter adapter;

	MoviesAdapter$5(MoviesAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		if (this.adapter.selectionListener != null)
			this.adapter.selectionListener.onSectionsChanged(this.adapter.getSectionLabels());
	}
}
