/*
 * Tab group that, once created, starts MovieActorsActivity as a tab tagged "Actors".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class MovieActorsActivityGroup extends MoviesTabActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MovieActorsActivity.class);
		startTab(intent, "Actors");
	}

}
