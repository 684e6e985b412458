/*
 * Activity group whose root screen is the playlist genre list, started in onCreate under the tag
 * "Recent Playlists".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyPlaylistGenresActivityGroup extends MusicTabActivityGroup
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, RhapsodyPlaylistCentralGenresActivity.class);
		startTab(intent, "Recent Playlists");
	}

}
