package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * Tab group that starts with the list of movie ratings.
 */
public class MovieRatingsActivityGroup extends MoviesTabActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// start the ratings list activity by default
		this.startTab(new Intent(this, MovieRatingsActivity.class), "Ratings");
	}
}
