package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * Tab group that starts with the list or grid of movies.
 */
public class MoviesActivityGroup extends MoviesTabActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// start the movie list activity by default
		Intent intent = null;
		// If the screen is large, switch to the grid view.
		if (isXLargeScreen()) {
			intent = new Intent(this, MoviesGridActivity.class);
		}
		// Otherwise we need to switch to the list view.
		else {
			intent = new Intent(this, MoviesActivity.class);
		}
		this.startTab(intent, "Movies");
	}
}
