/*
 * Tab group that opens PlaylistsListActivity as its first child, passing the string "Playlists".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class PlaylistsActivityGroup extends MusicTabActivityGroup
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	startTab(new Intent(this, PlaylistsListActivity.class), "Playlists");
    }
}
