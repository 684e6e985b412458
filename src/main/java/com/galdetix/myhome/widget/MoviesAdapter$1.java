/*
 * Handles a click on a row's play button: finds the movie behind that row and hands it to the
 * selection listener, logging any failure instead of throwing.
 */
package com.galdetix.myhome.widget;

import android.view.View;

import com.galdetix.director.video.Movie;

import roboguice.util.Ln;

class MoviesAdapter$1 implements View.OnClickListener
{
	final MoviesAdapter adapter;

	MoviesAdapter$1(MoviesAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			// The play button's tag is the row holder, set each time the row is bound, so
			// holder.position is the row's current item.
			MoviesAdapter$Holder holder = (MoviesAdapter$Holder)view.getTag();
			Movie movie = (Movie)this.adapter.getItem(holder.position);
			if (this.adapter.selectionListener != null)
			{
				this.adapter.selectionListener.onMovieSelected(movie);
			}
			else
			{
				// With no selection listener the movie plays at once.
				movie.play();
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}

	}
}
