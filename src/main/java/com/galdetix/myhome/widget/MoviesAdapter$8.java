/*
 * Hides the adapter's progress bar; does nothing when none has been set.
 */
package com.galdetix.myhome.widget;

class MoviesAdapter$8 implements Runnable
{
	final MoviesAdapter adapter;

	MoviesAdapter$8(MoviesAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		this.adapter.hideProgress();
	}
}
