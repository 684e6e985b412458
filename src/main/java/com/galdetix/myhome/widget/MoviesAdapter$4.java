/*
 * Reacts to an actor, director, genre or rating collection finishing its refresh by posting a data
 * reload and then the hiding of the progress bar; the reload itself reports the section labels.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.video.MoviesCollection;
import com.galdetix.director.video.MoviesCollection.OnMoviesCollectionUpdateListener;

class MoviesAdapter$4 implements MoviesCollection.OnMoviesCollectionUpdateListener
{
	final MoviesAdapter adapter;

	MoviesAdapter$4(MoviesAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void onMoviesCollectionUpdated(MoviesCollection movieCollection)
	{
		((Activity) this.adapter.context).runOnUiThread(this.adapter.updateRunnable);
		((Activity) this.adapter.context).runOnUiThread(this.adapter.hideProgressRunnable);
	}
}
