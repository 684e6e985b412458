/*
 * Drains the adapter's queue of movies awaiting images, starting their downloads, and logs any
 * exception instead of propagating it.
 */
package com.galdetix.myhome.widget;

import roboguice.util.Ln;

class MoviesAdapter$RetrieveQueuedMoviesRunnable implements Runnable
{
	final MoviesAdapter adapter;

	MoviesAdapter$RetrieveQueuedMoviesRunnable(MoviesAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		try
		{
			this.adapter.retrieveQueuedMovies();
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}
}
