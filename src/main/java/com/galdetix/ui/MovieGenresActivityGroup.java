/*
 * Tab group that, once created, starts MovieGenresActivity as a tab tagged "Genres".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class MovieGenresActivityGroup extends MoviesTabActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MovieGenresActivity.class);
		startTab(intent, "Genres");
	}

}
