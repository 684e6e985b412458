/*
 * Activity group that opens the playlists list as its root screen under the tag "Playlists".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyPlaylistsActivityGroup extends MusicTabActivityGroup 
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, RhapsodyPlaylistsListActivity.class);
		startTab(intent, "Playlists");
	}

}
