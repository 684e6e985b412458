/*
 * Tab host for the artists section: on creation, it starts the artists list activity as a tab with
 * the id "Artists".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyArtistsActivityGroup extends MusicTabActivityGroup 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, RhapsodyArtistsListActivity.class);
		startTab(intent, "Artists");
	}
}
