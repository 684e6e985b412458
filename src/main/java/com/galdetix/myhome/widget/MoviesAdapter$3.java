/*
 * Listens for a movie's cover image being updated, loaded or failing. Each outcome drops that
 * movie from the adapter's holder index and posts a UI-thread refresh of all rows, which re-queues
 * any row still lacking a bitmap.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.director.video.Movie;

import roboguice.util.Ln;

class MoviesAdapter$3 implements Result$OnImageUpdateListener
{
	final MoviesAdapter adapter;

	MoviesAdapter$3(MoviesAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	public void onImageUpdated(Result movieReference)
	{
		try
		{
			Ln.v("Image updated for Movie: " + movieReference.getName() + ".  Image: " + movieReference.getImage());
			Movie movie = (Movie)movieReference;
			MoviesAdapter$MovieHolder movieHolder = null;
			movieHolder = this.adapter.holderIndex.get(movie.getId());
			this.adapter.holderIndex.remove(movie.getId());

			((Activity) this.adapter.context).runOnUiThread(new MoviesAdapter$3$1(this));
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
	}

	@Override
	public void onImageFailed(Result movieReference)
	{
		// A failed load still triggers the refresh, so the row keeps default art and the movie
		// leaves the index.
		this.onImageUpdated(movieReference);
	}

	@Override
	public void onImageLoaded(Result movieReference)
	{
		this.onImageUpdated(movieReference);
	}
}
