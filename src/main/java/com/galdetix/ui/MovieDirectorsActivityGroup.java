/*
 * Tab group that, once created, starts MovieDirectorsActivity as a tab tagged "Directors".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class MovieDirectorsActivityGroup extends MoviesTabActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MovieDirectorsActivity.class);
		startTab(intent, "Directors");
	}

}
