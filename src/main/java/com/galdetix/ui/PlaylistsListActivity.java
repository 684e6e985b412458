/*
 * Lists the current room's playlists and lets the user open one or queue it. onCreate binds the
 * views from the layout chosen by setContentLayout. If a room is current, it then calls the
 * onSetup hook and attaches the adapter from createAdapter. The progress bar shows while
 * getLibrary reports playlists loading or rebuilding. Each resume asks the adapter to load
 * playlists, and onPlaylistsUpdated refreshes the empty view on the UI thread. Tapping a row opens
 * PlaylistActivity, while onPlaylistSelected stores the playlist and asks the tab group for dialog
 * 77, whose button choice reaches onClick.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Playlist;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.PlaylistsAdapter;
import com.galdetix.myhome.widget.PlaylistsAdapter$OnPlaylistSelectedListener;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class PlaylistsListActivity
    extends SubTabActivity
    implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, PlaylistsAdapter$OnPlaylistSelectedListener
{
    public static final String GENRE_ID_EXTRA = "genreId";

    // Members
    @Inject protected Navigator _navigator;

    // Views
    protected TextView titleView;

    // Data
    protected Genre genre;
    protected PlaylistsAdapter adapter;
    /**
     * Optional extra; null when the intent does not carry it.
     */
    @Nullable @InjectExtra(value = GENRE_ID_EXTRA, optional = true) protected String genreId;

    // Views
    private ListView listView;
    private ProgressBar progressBar;
    private TextView emptyView;

    /**
     * Playlist waiting for the dialog's choice; onClick clears it once the playlist is enqueued.
     */
    private Playlist selectedPlaylist;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Subclasses can override the layout, but it must still contain the list, progressBar,
        // title and empty ids looked up below.
        setContentLayout();

        this.listView = (ListView) findViewById(R.id.list);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.titleView = (TextView) findViewById(R.id.title);
        this.emptyView = (TextView) findViewById (R.id.empty);

        // The view lookups above run even when the user is sent home here. Only the adapter and
        // library setup depend on a current room.
        if (_navigator.getCurrentRoom() == null)
        {
            goHome();
        }
        else
        {
            // The hook runs after the room check and before the adapter exists, so an override
            // cannot rely on the adapter.
            onSetup();

            // Set up list
            this.adapter = createAdapter();
            this.adapter.setProgressBar(this.progressBar);
            this.adapter.setListener(this);

            this.listView.setAdapter(adapter);
            this.listView.setOnItemClickListener(this);
            this.listView.setFastScrollEnabled(true);

            AudioLibrary library = getLibrary();
            // Either a rebuild or an ongoing load keeps the progress bar visible.
            if (library.isPlaylistsRebuilding() == true || library.isPlaylistsLoading() == true)
            {
                this.progressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                this.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Empty by default; subclasses can add setup work here.
     */
    protected void onSetup()
    {
    }

    protected void updateEmptyView()
    {
        try
        {
            // The empty label shows only when an adapter exists, has finished loading and holds no
            // rows.
            boolean showEmpty = this.adapter != null && this.adapter.isLoading() == false
                                && this.adapter.getCount() <= 0;
            this.emptyView.setVisibility(showEmpty == true ? View.VISIBLE : View.INVISIBLE);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    protected void setContentLayout()
    {
        setContentView(R.layout.playlists_list_activity);
    }

    @Override
    protected void onResume()
    {
        try
        {
            super.onResume();

            // Playlists are reloaded on every resume, not only on first creation.
            adapter.loadPlaylists();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    protected boolean usesGenreFilter()
    {
        return false;
    }

    /**
     * Subclasses can supply another library. The default reads the current room's audio library,
     * so it needs a current room.
     */
    protected AudioLibrary getLibrary()
    {
        return this._navigator.getCurrentRoom().getAudioLibrary();
    }

    protected PlaylistsAdapter createAdapter()
    {
        return new PlaylistsAdapter(this, this._navigator.getCurrentRoom());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        try
        {
            Playlist playlist = (Playlist) adapter.getItem(position);

            Intent i = new Intent(this, PlaylistActivity.class);
            if (i != null)
            {
                // The "AlbumId" key is the same string as PlaylistSubTabActivity.ALBUM_ID_EXTRA.
                // No IsRhapsody extra is added here.
                i.putExtra("AlbumId", playlist.getId());
                startActivity(i);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    @Override
    public void onPlaylistSelected(Playlist playlist)
    {
        this.selectedPlaylist = playlist;
        
        showPlaylistDialog();
    }
    
    public void showPlaylistDialog()
    {
        ActivityGroup group = tabGroup;
        
        if(group != null)
        {
            if (group instanceof MusicTabActivityGroup)
            {
                String temp = getResources().getString(R.string.ContextPlaylist);
                // Uses the playlist's name when one is selected, and the generic ContextPlaylist
                // string otherwise.
                String title = this.selectedPlaylist != null ? this.selectedPlaylist.getName() : temp;
                
                ((MusicTabActivityGroup)group).setDialogTitle(title);
            }
            
            // As in PlaylistSubTabActivity, the dialog is requested on the group with id 77.
            group.showDialog(77);
        }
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
            
            // Nothing happens when no playlist is pending. After enqueueing, the selection is
            // cleared, so a repeated click does nothing.
            if (this.selectedPlaylist != null)
            {
                this.selectedPlaylist.enqueue(addTracks);
                this.selectedPlaylist = null;
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
    
    public void onPlaylistsUpdated()
    {
       try
       {
           // Posted to the UI thread because updateEmptyView changes a view.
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
}
