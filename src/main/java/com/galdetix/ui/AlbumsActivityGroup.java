/*
 * Tab group that opens a single "All Albums" tab, using the album grid on extra-large screens and
 * the album list otherwise.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

import roboguice.util.Ln;

public class AlbumsActivityGroup extends MusicTabActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isXLargeScreen()) {
			startTab(new Intent(this, AlbumsGridActivity.class), "All Albums");
		} else {
			startTab(new Intent(this, AlbumsActivity.class), "All Albums");
		}
	}
	@Override
	protected void onResume() {
		Ln.v("OnResume called for AlbumsActivity Group.");
		super.onResume();
	}
	
	}
