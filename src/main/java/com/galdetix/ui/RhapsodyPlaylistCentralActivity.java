/*
 * Builds a tabbed screen of five playlist tabs, each hosted by its own activity group, and
 * refreshes the playlist data behind them. It uses the tabHost and contentLayout fields inherited
 * from MyMusicActivity. onCreate listens for tab changes, restores the tab index saved under
 * "activeTab", and stacks the content vertically outside portrait. createTabs adds the tabs in a
 * fixed order (featured, top, recent, dynamic, genres), so a saved index of 4 reselects genres.
 * getAudioLibrary reads from the shared room field, and updateLibrary flushes that library and
 * refreshes the playlist central only when the library is not loading.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TabHost.TabSpec;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.rhapsody.Rhapsody;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral;

import roboguice.util.Ln;

public class RhapsodyPlaylistCentralActivity extends MyMusicActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{ 		
		super.onCreate(savedInstanceState);
		
		try
		{
			// Listen for tab changes
			tabHost.setOnTabChangedListener(this);

			// Restore the previously active tab
			int tab = 0;
			if (savedInstanceState != null)
			{
				// Bundle.getInt returns 0 when the key is absent, so state saved without a tab
				// index falls back to the first tab.
				tab = savedInstanceState.getInt("activeTab");
			}
			tabHost.setCurrentTab(tab);	
			tabHost.setup();

			// Stack the content vertically in orientations other than portrait
			Configuration config = getResources().getConfiguration();
			// Any orientation other than portrait, including landscape or undefined, gets the
			// vertical layout.
			if (config.orientation != Configuration.ORIENTATION_PORTRAIT)
			{
				contentLayout.setOrientation(LinearLayout.VERTICAL);				
			}
		}
		catch (Exception e) 
		{
			// A failure is logged and the activity keeps whatever was set up before it.
			Ln.e(e);
		}
	}

	@Override
	protected boolean isRhapsody()
	{
		// Reports true to inherited code that checks isRhapsody().
		return true;
	}
	
	@Override
	protected void createTabs()
	{
		Resources res = getResources();
		Intent intent = null;
		TabSpec tabSpec = null;
			
		// Featured Playlists
		intent = new Intent(this, RhapsodyFeaturedPlaylistsActivityGroup.class);
		// Each tag string identifies its tab. The indicator gets a text label and no icon; only
		// the genres tab below is given a drawable.
		tabSpec = tabHost.newTabSpec("featured").setIndicator(createTabIndicator(tabHost, res.getString(R.string.featured_playlists), null)).setContent(intent);
		tabHost.addTab(tabSpec);
		
		// Top Playlists
		intent = new Intent(this, RhapsodyTopPlaylistsActivityGroup.class);
		tabSpec = tabHost.newTabSpec("top").setIndicator(createTabIndicator(tabHost, res.getString(R.string.top_playlists), null)).setContent(intent);
		tabHost.addTab(tabSpec);
		
		// Recent Playlists
		intent = new Intent(this, RhapsodyRecentPlaylistsActivityGroup.class);
		tabSpec = tabHost.newTabSpec("recent").setIndicator(createTabIndicator(tabHost, res.getString(R.string.recent_playlists), null)).setContent(intent);
		tabHost.addTab(tabSpec);

		// Dynamic Playlists
		intent = new Intent(this, RhapsodyDynamicPlaylistsActivityGroup.class);
		tabSpec = tabHost.newTabSpec("dynamic").setIndicator(createTabIndicator(tabHost, res.getString(R.string.dynamic_playlists), null)).setContent(intent);
		tabHost.addTab(tabSpec);		

		// Playlist Genres
		intent = new Intent(this, RhapsodyPlaylistGenresActivityGroup.class);
		tabSpec = tabHost.newTabSpec("genres").setIndicator(createTabIndicator(tabHost, res.getString(R.string.genres), res.getDrawable(R.drawable.genres_tabicon))).setContent(intent);
		tabHost.addTab(tabSpec);		
				
		// The same listener is also set in onCreate, so setting it again leaves this activity as
		// the listener.
		tabHost.setOnTabChangedListener(this);
	}
	
	@Override
	protected AudioLibrary getAudioLibrary() 
	{ 
		// Stays null when room is null or the lookup throws, so callers must handle a null
		// library.
		AudioLibrary library = null;
	
		try
		{
			if (room != null)
			{
				library = room.getRhapsodyLibrary();
			}
		}
		catch (Exception e) 
		{
			Ln.e(e);
		}
		
		return library;
	}
	
	@Override
	protected void updateLibrary()
	{
		try
		{
			AudioLibrary library = getAudioLibrary();
			// Nothing is flushed or refreshed when no library is available or while the library
			// reports it is loading.
			if (library != null && library.isLoading() == false)
			{
				library.flush();
		
				// Flush Rhapsody Playlist Central
				Rhapsody rhapsody = _director.getRhapsody();				
				RhapsodyPlaylistCentral playlistCentral = rhapsody.getPlaylistCentral();
				if (playlistCentral != null)
				{
					Ln.v("Flushing Rhapsody Playlist Central from Activity.");
					playlistCentral.refreshAll();
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}		
	}

}
