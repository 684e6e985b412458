/*
 * Reacts to the video library finishing a movie load by posting three UI-thread tasks in order:
 * reload the list data, hide the progress bar, then report the section labels.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;

import com.galdetix.director.video.VideoLibrary;
import com.galdetix.director.video.VideoLibrary.OnMoviesUpdateListener;

class MoviesAdapter$2 implements VideoLibrary.OnMoviesUpdateListener
{
	final MoviesAdapter adapter;

	MoviesAdapter$2(MoviesAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void onMoviesUpdated(VideoLibrary videoLibrary)
	{
		((Activity) this.adapter.context).runOnUiThread(this.adapter.updateRunnable);
		((Activity) this.adapter.context).runOnUiThread(this.adapter.hideProgressRunnable);
		((Activity) this.adapter.context).runOnUiThread(new MoviesAdapter$2$1(this));
	}
}
