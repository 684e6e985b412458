/*
 * A music screen that reuses the parent's onCreate flow, title handling and dialogs. It swaps in
 * five tab groups (playlists, artists, albums, genres and channels) and reads its library from
 * getRhapsodyLibrary. Because the parent's onCreate calls createTabs and getAudioLibrary, these
 * overrides decide which tabs are built and which library is rescanned. This class's own onCreate
 * then repeats the listener, tab restore, setup and orientation steps after the parent's.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galdetix.director.audio.AudioLibrary;

import roboguice.util.Ln;

public class MyRhapsodyMusicActivity extends MyMusicActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    
    	
        // The parent builds the tabs through the overridden createTabs and rescans the library
        // returned by getRhapsodyLibrary before the steps below run.
        super.onCreate(savedInstanceState);
        
        try
        {      	    	
	        // setting onTabChangeListener to take care of updating the title when the active tab changes
			tabHost.setOnTabChangedListener(this);
			
			// With five tabs, a saved index runs from 0 to 4; for example, 4 reopens the channels
			// tab.
			int activeIndex = 0;
			
	    	if(savedInstanceState != null) {
	    		activeIndex = savedInstanceState.getInt("activeTab");
	    	}
	    	
	    	// this sets the current tab to either the index that was in the
	    	// savedInstanceState or the default value if not.
	    	tabHost.setCurrentTab(activeIndex);
			tabHost.setup();
			
			// force a vertical layout when not in portrait
			if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				contentLayout.setOrientation(LinearLayout.VERTICAL);
			}
        } catch(Exception e) {
        	Ln.e(e);
        }
    }
    
    @Override
    protected boolean isRhapsody() {
    	// Returns true where MyMusicActivity returns false, marking this as the variant backed by
    	// the other library.
    	return true;
    }
    
    @Override
    protected void createTabs() {
    	
    	Resources res = this.getResources();
    	 
    	Intent playlistsIntent = new Intent(this, RhapsodyPlaylistsActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("playlists").setIndicator(createTabIndicator(tabHost, res.getString(R.string.playlists), res.getDrawable(R.drawable.playlists_tabicon))).setContent(playlistsIntent));
        Intent artistsIntent = new Intent(this, RhapsodyArtistsActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("artists").setIndicator(createTabIndicator(tabHost, res.getString(R.string.artists), res.getDrawable(R.drawable.artists_tabicon))).setContent(artistsIntent));
        Intent albumsIntent  = new Intent(this, RhapsodyAlbumsActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("albums").setIndicator(createTabIndicator(tabHost, res.getString(R.string.albums), res.getDrawable(R.drawable.albums_tabicon))).setContent(albumsIntent));
        Intent genresIntent  = new Intent(this, RhapsodyGenresActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("genres").setIndicator(createTabIndicator(tabHost, res.getString(R.string.genres), res.getDrawable(R.drawable.genres_tabicon))).setContent(genresIntent));

        // setting onTabChangeListener to take care of updating the title when the active tab changes
		tabHost.setOnTabChangedListener(this);
        
        // The channels tab is added last, at index 4, and exists only in this variant.
        Intent channelsIntent = new Intent(this, RhapsodyChannelsActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("channels").setIndicator(createTabIndicator(tabHost, res.getString(R.string.channels), res.getDrawable(R.drawable.channels_tabicon))).setContent(channelsIntent));
        
    }
    
    @Override
	protected boolean isNavigationEnabled() {
		return false;
	}
    
    @Override
    protected AudioLibrary getAudioLibrary() {
    	AudioLibrary library = null;
    	
    	try
    	{
    		if(mediaSource != null)
    		{
    			// Reads from getRhapsodyLibrary instead of getAudioLibrary, and gives null when
    			// mediaSource is unset or the call throws.
    			library = mediaSource.getRhapsodyLibrary();
    		}
    	} catch(Exception e) {
    		Ln.e(e);
    	}
    	
    	return library;
    }
}
