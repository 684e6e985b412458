/*
 * Runs on the UI thread after a library update, passing the current section labels (never null) to
 * the selection listener if one is set.
 */
package com.galdetix.myhome.widget;

class MoviesAdapter$2$1 implements Runnable
{
	final MoviesAdapter$2 adapter;

	MoviesAdapter$2$1(MoviesAdapter$2 adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		if (this.adapter.adapter.selectionListener != null)
			this.adapter.adapter.selectionListener.onSectionsChanged(this.adapter.adapter.getSectionLabels());
	}
}
