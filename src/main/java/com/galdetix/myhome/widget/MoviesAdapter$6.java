/*
 * Tells the list its data changed, then reloads movies and section data from the current source.
 */
package com.galdetix.myhome.widget;

class MoviesAdapter$6 implements Runnable
{
	final MoviesAdapter adapter;

	MoviesAdapter$6(MoviesAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		this.adapter.notifyDataSetChanged();
		this.adapter.reloadMovies();
	}
}
