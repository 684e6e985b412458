/*
 * Re-binds every inflated movie row on the UI thread after a movie image changes.
 */
package com.galdetix.myhome.widget;

class MoviesAdapter$3$1 implements Runnable
{
	final MoviesAdapter$3 adapter;

	MoviesAdapter$3$1(MoviesAdapter$3 adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		this.adapter.adapter.refreshItemViews();
	}
}
