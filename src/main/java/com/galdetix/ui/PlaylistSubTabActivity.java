/*
 * Sub-tab screen that lists the songs of one playlist and lets the user queue a single song or the
 * whole playlist. onCreate resolves the playlist through loadAlbum, binds the views from
 * R.layout.album_activity and attaches a PlaylistAdapter. The adapter's selection callbacks land
 * in onSongClicked or onAllSongsClicked. Those callbacks and onItemClick store the chosen row in
 * selectedIndex, using ALL_SONGS_INDEX for the whole-playlist row, and ask the enclosing tab group
 * to show dialog 77. The button the user picks comes back to onClick, which enqueues and then
 * resets selectedIndex. The playlist is marked in use on create and on resume, and released on
 * pause and on destroy.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Playlist;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AlbumAdapter;
import com.galdetix.myhome.widget.PlaylistAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class PlaylistSubTabActivity
    extends SubTabActivity
    implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, AlbumAdapter.OnAlbumSongSelectedListener
{
    public static final String ALBUM_ID_EXTRA = "AlbumId";
    public static final String SHOW_ADD_OPTIONS_EXTRA = "ShowAddOptions";
    public static final String IS_RHAPSODY_EXTRA = "IsRhapsody";

    /**
     * Sentinel for the whole-playlist row. It is negative, so the selectedIndex > -1 checks below
     * never treat it as a song position.
     */
    private static final int ALL_SONGS_INDEX = -22;

    // Members
    @Inject protected Navigator _navigator;

    // Views
    protected ListView songList;
    protected ProgressBar progressBar;
    protected TextView titleView;
    protected TextView subtitleView;
    protected ImageView albumArtView;

    // Data
    protected AlbumAdapter adapter;
    protected Album album;
    @InjectExtra(ALBUM_ID_EXTRA) protected String albumId;
    /**
     * Null when the extra is absent; loadAlbum then behaves as for false and searches the audio
     * library first.
     */
    @Nullable @InjectExtra(value = IS_RHAPSODY_EXTRA, optional = true) protected Boolean isRhapsody;
    /**
     * Null when absent, which onResume treats as hiding the adapter's add buttons.
     */
    @Nullable @InjectExtra(value = SHOW_ADD_OPTIONS_EXTRA, optional = true) protected Boolean showAddOptions;
    private TextView emptyView;
    /**
     * Row that the next dialog acts on: a song index or ALL_SONGS_INDEX. onClick sets it back to
     * -1 after acting on it.
     */
    private int selectedIndex;
    /**
     * Last dialog built for id 77, kept so that onSaveInstanceState and onRestoreInstanceState can
     * close it if it is still showing.
     */
    private Dialog songDialog;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            Room room = _navigator.getCurrentRoom();
            // Without a current room, loadAlbum would fail on getCurrentRoom(), so the user is
            // sent home instead.
            if (room == null)
            {
                goHome();
            }
            else
            {
                setContentView(R.layout.album_activity);

                if (room != null)
                {
                    // loadAlbum fills this.album. When no library holds albumId the field stays
                    // null, and the list gets no adapter and no click listener.
                    loadAlbum();

                    if (this.album != null)
                    {
                        ((Playlist) this.album).setInUse(true);

                        bindViews();

                        // The cast relies on loadAlbum returning only playlists, since it uses
                        // findPlaylist.
                        adapter = new PlaylistAdapter(this, _navigator.getCurrentRoom(), (Playlist) this.album);
                        adapter.setProgressBar(this.progressBar);
                        adapter.setSongSelectedListener(this);

                        this.songList.setAdapter(adapter);
                        this.songList.setOnItemClickListener(this);
                        this.songList.setFastScrollEnabled(true);

                        if (this.titleView != null)
                        {
                            this.titleView.setText(this.album.getName());
                        }

                        // The title shows the playlist name and the subtitle shows its getTitle
                        // value.
                        if (this.subtitleView != null)
                        {
                            this.subtitleView.setText(this.album.getTitle());
                        }
                        
                        if (this.album != null)
                        {
                            ((Playlist) this.album).setInUse(true);
                            
                            // The progress bar is visible while the playlist is updating or still
                            // needs its songs, and hidden otherwise.
                            if (this.album.isUpdating() || this.album.needsSongs())
                            {
                                this.progressBar.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                this.progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                // Binds the views again so the view fields are set even when no playlist was found
                // and the earlier bindViews call was skipped.
                bindViews();
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Looks albumId up first in the library picked by isRhapsody and falls back to the other one.
     * A library that is null is skipped rather than queried. Example: isRhapsody true with a null
     * Rhapsody library leaves album unchanged after the first step and then tries the audio
     * library.
     */
    protected void loadAlbum()
    {
        AudioLibrary rhapsody = this._navigator.getCurrentRoom().getRhapsodyLibrary();
        AudioLibrary director = this._navigator.getCurrentRoom().getAudioLibrary();

        if (isRhapsody != null && isRhapsody.booleanValue() == true)
        {
            if (rhapsody != null)
            {
                this.album = rhapsody.findPlaylist(this.albumId);
            }
            
            if (this.album == null)
            {
                if (director != null)
                {
                    this.album = director.findPlaylist(this.albumId);
                }
            }
        }
        else
        {
            if (director != null)
            {
                this.album = director.findPlaylist(this.albumId);
            }
            
            if (this.album == null)
            {
                if (rhapsody != null)
                {
                    this.album = rhapsody.findPlaylist(this.albumId);
                }
            }
        }
        
        // Marks the found playlist in use.
        if (this.album != null)
        {
            ((Playlist) this.album).setInUse(true);
        }
    }

    /**
     * Needs R.layout.album_activity set as content view first, or every lookup returns null.
     */
    protected void bindViews()
    {
        this.songList = (ListView) findViewById(R.id.song_list);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.titleView = (TextView) findViewById(R.id.title);
        this.subtitleView = (TextView) findViewById(R.id.subtitle);
        this.albumArtView = (ImageView) findViewById(R.id.cover);
        this.emptyView = (TextView) findViewById (R.id.empty);
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Undoes onResume: the playlist is no longer in use, and the adapter's listener comes
            // off it.
            if (this.album != null)
            {
                ((Playlist) this.album).setInUse(false);
                
                // The adapter's update listener is detached only when an adapter exists and
                // reports one.
                if (this.adapter != null)
                {
                    if (this.adapter.getAlbumUpdateListener() != null)
                    {
                        this.album.removeUpdateListener(this.adapter.getAlbumUpdateListener());
                    }
                }
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        
        super.onDestroy();
    }
    
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        try
        {
            boolean showAllSongs = false;
            // Handle the "All Songs" record at the head of the list:
            if (album.getSongCount() > 1)
            {
                // This code is kind of tricky because of the "All Songs" row
                // at the head of our ListView. We need to adjust the position
                // so that it maps to the correct song from the album.
                showAllSongs = true;
            }
            // With more than one song, row 0 is All Songs and the song rows shift down by one. So
            // position 0 selects ALL_SONGS_INDEX and position 3 selects song 2. With one song or
            // none, the position is the song index itself.
            if (showAllSongs)
            {
            	if (position == 0)
            	{
            		this.selectedIndex = ALL_SONGS_INDEX;
            	}
            	else
            	{
            		this.selectedIndex = position - 1;
            	}
            }
            else
            {
                this.selectedIndex = position;
            }
            
            // The title is worked out only to decide whether the row maps to anything; the dialog
            // computes its own title later. If getSong returns null for the index, no dialog is
            // shown.
            String title = null;
            
            if (this.selectedIndex == ALL_SONGS_INDEX)
            {
            	title = getResources().getString(R.string.all_songs);
            }
            else if (this.selectedIndex > -1 && album != null)
            {
            	Song song = album.getSong(this.selectedIndex);
            	if (song != null)
            	{
            		title = song.getName();
            	}
            }
            
            if (title != null)
            {
                showSongDialog();
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    @Override
    protected void onPause()
    {
        // The superclass runs first here, unlike onDestroy, where it runs last.
        super.onPause();

        try
        {
            // Same as onDestroy; onResume marks the playlist in use again.
            if (this.album != null)
            {
                ((Playlist) this.album).setInUse(false);
                
                if (this.adapter != null)
                {
                    if (this.adapter.getAlbumUpdateListener() != null)
                    {
                        this.album.removeUpdateListener(this.adapter.getAlbumUpdateListener());
                    }
                }
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try
        {
            // Reloads the playlist on every resume, so a library change while paused is picked up
            // before it is marked in use again.
            loadAlbum();
            
            if (this.album != null)
            {
                ((Playlist) this.album).setInUse(true);
                
                if (this.adapter != null)
                {
                    if (this.adapter.getAlbumUpdateListener() != null)
                    {
                        this.album.removeUpdateListener(this.adapter.getAlbumUpdateListener());
                    }
                }
            }
            
            // A missing ShowAddOptions extra (null) hides the add buttons.
            adapter.setAddButtonsVisible(showAddOptions != null ? showAddOptions.booleanValue() : false);
            // Asks the adapter to load the playlist's songs.
            adapter.loadSongs();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    public Album getAlbum()
    {
        return album;
    }

    public void setAlbum(Album album)
    {
        this.album = album;
    }

    public void onSongClicked(Album album, int songIndex)
    {
        // The adapter supplies songIndex, which is used as it is, without the All Songs offset
        // that onItemClick applies.
        this.selectedIndex = songIndex;
        
    	showSongDialog();
    }
    
    @Override
    public void onAllSongsClicked(Album album)
	{
    	this.selectedIndex = ALL_SONGS_INDEX;
    	
    	showSongDialog();
	}
    
    public void showSongDialog()
    {
    	// tabGroup is the enclosing ActivityGroup. When there is none, the method does nothing and
    	// no dialog appears.
    	ActivityGroup group = tabGroup;
    	
    	if(group != null)
    	{
    		if (group instanceof MusicTabActivityGroup)
    		{
    			// Title fallback order: the All Songs string for the sentinel, the song's name for
    			// a valid index, otherwise the generic play string.
    			String title = getResources().getString(R.string.play);
    			
    			if (selectedIndex == ALL_SONGS_INDEX)
    			{
    				title = getResources().getString(R.string.all_songs);
    			}
    			else if (this.selectedIndex > -1 && album != null)
    			{
    				Song song = album.getSong(this.selectedIndex);
    				if (song != null)
    				{
    					title = song.getName();
    				}
    			}
    			
    			((MusicTabActivityGroup)group).setDialogTitle(title);
    		}
    		
    		// The dialog is requested on the group with id 77, not on this activity.
    		group.showDialog(77);
    	}
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        
        switch(id)
        {
        // Builds the song dialog through MyMusicActivity.createDialog, with this activity as its
        // click listener, so the chosen button reaches onClick. Any other id goes to the
        // superclass.
        case 77:
        {
        	// The generic we_dont_know string stays the title when selectedIndex names neither All
        	// Songs nor an existing song.
        	String title = getResources().getString(R.string.we_dont_know);
			
			if (selectedIndex == ALL_SONGS_INDEX)
			{
				title = getResources().getString(R.string.all_songs);
			}
			else if (this.selectedIndex > -1 && album != null)
			{
				Song song = album.getSong(this.selectedIndex);
				if (song != null)
				{
					title = song.getName();
				}
			}
			
			songDialog = MyMusicActivity.createDialog(this, this, title);
            dialog = songDialog;
        }
        break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
    	switch(id)
    	{
    	case 77:
        {
        	// A managed dialog is created once but prepared before every showing. The title is
        	// therefore recomputed here from the current selectedIndex instead of keeping the one
        	// set at creation.
        	String title = getResources().getString(R.string.we_dont_know);
			
			if (selectedIndex == ALL_SONGS_INDEX)
			{
				title = getResources().getString(R.string.all_songs);
			}
			else if (this.selectedIndex > -1 && album != null)
			{
				Song song = album.getSong(this.selectedIndex);
				if (song != null)
				{
					title = song.getName();
				}
			}
			
			TextView tv;
			// If the dialog has no R.id.title view, the title only reaches it through setupDialog.
			if ((tv = (TextView)dialog.findViewById(R.id.title)) != null)
			{
				tv.setText(title);
			}
			
			MyMusicActivity.setupDialog(this, this, dialog, title);
        }
        // Case 77 falls through to here, and the default does nothing, so every id ends at the
        // superclass call.
        default:
            break;
    	}
        
        super.onPrepareDialog(id, dialog);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	try
    	{
    	    // Dismissing the dialog and calling removeDialog(77) drops the cached dialog, so the
    	    // next request rebuilds it through onCreateDialog.
    	    if (songDialog != null && songDialog.isShowing())
    	    {
    	        songDialog.dismiss();
    	        removeDialog(77);
    	    }
        }
    	catch (Exception e)
    	{
    		Ln.e(e);
    	}
    	
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	try
    	{
	        // Closing and removing a showing dialog before super runs keeps it out of the saved
	        // managed-dialog state, so it is rebuilt fresh when next requested.
	        if (songDialog != null && songDialog.isShowing())
	        {
	            songDialog.dismiss();
	            removeDialog(77);
	        }
        }
    	catch (Exception e)
    	{
    		Ln.e(e);
    	}
        
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            boolean addTracks = false;
            
            // Item 0 enables, item 1 disables; anything else is ignored
            switch(which)
            {
                case 0:
                    addTracks = true;
                    break;
                    
                case 1:
                    addTracks = false;
                    break;
                    
                default:
                    return;
            }
            
            // ALL_SONGS_INDEX enqueues the whole playlist; any other index is passed to
            // enqueueTrack together with the chosen flag.
            if (selectedIndex == ALL_SONGS_INDEX)
            {
                album.enqueue(addTracks);
            }
            else
            {
                this.album.enqueueTrack(selectedIndex, addTracks);
            }
            
            // Clears the selection, so later title lookups that check selectedIndex > -1 find no
            // song.
            selectedIndex = -1;
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
    
    public void onSongsReady()
    {
        try
        {
            // Views may only be changed on the UI thread, so the refresh is posted there whichever
            // thread calls this.
            this.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                   updateEmptyView();
                }
            });
        }
        catch (Exception e)
        { 
            Ln.e(e);
        }
    }
    
    protected void updateEmptyView()
    {
        try
        {
            // The empty label shows only when an adapter exists, reports that its album is not
            // loaded and has no rows. Any other state hides the label.
            boolean showEmpty = this.adapter != null && this.adapter.isAlbumLoaded() == false 
                                && this.adapter.getCount() == 0;
            this.emptyView.setVisibility(showEmpty == true ? View.VISIBLE : View.INVISIBLE);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
}
