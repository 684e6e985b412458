/*
 * Activity group whose root screen, started in onCreate under the tag "Recent Playlists", is the
 * recent playlists list.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyRecentPlaylistsActivityGroup extends MusicTabActivityGroup
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, RhapsodyRecentPlaylistsActivity.class);
		startTab(intent, "Recent Playlists");
	}

}
