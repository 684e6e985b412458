/*
 * Tab group that opens a single "Artists" tab showing ArtistsListActivity and logs each resume.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

import roboguice.util.Ln;

public class ArtistsActivityGroup extends MusicTabActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTab(new Intent(this, ArtistsListActivity.class), "Artists");
		}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			Ln.v("onResume called for Artists Activity Group.");		
		} catch (Exception e) {
			Ln.e(e);
		}
	}}
