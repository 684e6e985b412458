/*
 * Lists the playlists of one genre by reusing the featured playlists screen with its own layout,
 * adapter and click handling. onSetup resolves the inherited genre field from genreId. It first
 * looks in the playlist central's genre results, then in the current room's library, and titles
 * the screen with the genre name. createAdapter hands that genre field to the adapter. A tap marks
 * the playlist selected in the library and opens PlaylistSubTabActivity for it.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.Rhapsody;
import com.galdetix.director.rhapsody.RhapsodyPlaylistCentral;
import com.galdetix.myhome.widget.PlaylistsAdapter;
import com.galdetix.myhome.widget.RhapsodyPlaylistsForGenreAdapter;

import roboguice.util.Ln;

public class RhapsodyPlaylistsForGenreActivity extends RhapsodyFeaturedPlaylistsActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{ 		
		super.onCreate(savedInstanceState);
		
		try
        {
			// The inherited onCreate runs first. Without a current room the screen returns home.
			Room room = _navigator.getCurrentRoom(); 
			if (room == null)
			{
				goHome();				
			}
        }
        catch (Exception e) 
        {
        	Ln.e(e);
        }		
	}
	
	@Override
	protected void setContentLayout()
	{
    	setContentView(R.layout.rhapsody_playlists_for_genre);
	}
	
	@Override
	protected void onSetup()
	{
		try
		{
			// A null director, service or central throws into the catch below, leaving genre
			// unchanged and the title unset.
			Rhapsody rhapsody = _navigator.getDirector().getRhapsody();
			RhapsodyPlaylistCentral central = rhapsody.getPlaylistCentral();
			
			if (genreId != null)
			{
				Results<Genre> genres = central.getPlaylistGenres();
				if (genres != null)
				{
					// Looks the genre up by its id in the central's genre results.
					genre = genres.get(genreId);
				}
				// Falls back to the room library when the central has no genre results or none
				// with this id.
				if (genre == null)
				{
					Room room = _navigator.getCurrentRoom();
					if (room != null)
					{
						AudioLibrary library = room.getRhapsodyLibrary();
						if (library != null)
						{
							genre = library.findGenre(genreId);
						}
					}
				}
			}
			
			if (genre != null && titleView != null)
			{
				// A genre named "Jazz" gives "Jazz - " followed by the R.string.playlists text.
				titleView.setText(genre.getName() + " - " + getString(R.string.playlists));
			}
		}
		catch (Exception e) 
		{
			Ln.e(e);
		}		
	}
	
	@Override
	protected PlaylistsAdapter createAdapter()
	{
		return new RhapsodyPlaylistsForGenreAdapter(this, _navigator.getCurrentRoom(), _navigator.getDirector().getRhapsody().getPlaylistCentral(), genre);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) 
	{ 
		try
		{
			// Show the selected playlist
			Playlist playlist = (Playlist)adapter.getItem(position);
			AudioLibrary library = getLibrary();
			if (library != null)
			{			
				library.setPlaylistSelected(playlist, false);
			}			
			
			Intent intent = new Intent(this, PlaylistSubTabActivity.class);			
			if (intent != null)
			{
				// The playlist id travels under the "AlbumId" key, and the tab tag is "playlist"
				// plus that id.
				intent.putExtra("AlbumId", playlist.getId());
				intent.putExtra("ShowAddOptions", true);
				
				if (tabGroup != null)
				{
					tabGroup.startTab(intent, "playlist" + playlist.getId());
				}
				else
				{
					startActivity(intent);
				}
			}
		}
		catch (Exception e) 
    	{
    		Ln.e(e); 
    	}
    }	
}
