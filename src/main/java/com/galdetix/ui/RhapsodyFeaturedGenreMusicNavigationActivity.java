/*
 * Shows one genre's sampler tracks, key albums and key artists in a single list, with three
 * toggles that switch between three adapters. onCreate looks up the genre, restores the saved tab
 * index and calls showCurrentTab, which builds the matching adapter on first use and binds it to
 * the list. Tapping an album or artist row opens that item's screen, and tapping a track goes
 * through onSongSelected. The adapters' selection callbacks store the picked item and open dialog
 * 77, and the button pressed there sets the sync flag passed to enqueue. Lifecycle methods pause
 * the adapters, clear their images and finally drop them, while the tab index survives through the
 * saved-state bundle.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicAlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicArtistsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicGenreSamplerTracksAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicKeyAlbumsForGenreAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicKeyArtistsForGenreAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicSongsAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

/**
 * Shows the featured tracks, albums and artists of a Rhapsody genre.
 */
public class RhapsodyFeaturedGenreMusicNavigationActivity extends NavigationActivity
    implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener,
        RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener
{
    /**
     * Tab indexes kept in currentTab and in the saved bundle; showCurrentTab sends any value other
     * than 1 or 2 to the tracks tab.
     */
    private static final int TAB_TRACKS = 0;
    private static final int TAB_ALBUMS = 1;
    private static final int TAB_ARTISTS = 2;

    /**
     * Extra key injected into genreId below; the extra is optional, so genreId can stay null.
     */
    protected static final String GENRE_ID_KEY = "genreId";
    /**
     * Bundle key under which currentTab is saved and read back in onCreate and
     * onRestoreInstanceState.
     */
    protected static final String CURRENT_MUSIC_KEY = "currentMusic";

    //view elements
    private ListView listView;
    private ProgressBar progressBar;
    private ToggleButton tracksToggle;
    private ToggleButton albumsToggle;
    private ToggleButton artistsToggle;
    private TextView titleView;
    private Dialog dialog;
    private TextView emptyView; // shown when the list is empty

    //parameter that we pass to the activity
    @Nullable @InjectExtra(value = GENRE_ID_KEY, optional = true) private String genreId;

    // state
    private RhapsodyMusicSongsAdapter songsAdapter;
    /**
     * This adapter, songsAdapter above and artistsAdapter below are each created the first time
     * their tab is shown and kept until onDestroy, so switching back to a tab reuses the same
     * adapter.
     */
    private RhapsodyMusicAlbumsAdapter albumsAdapter;
    private RhapsodyMusicArtistsAdapter artistsAdapter;
    /**
     * Selected tab, set by each show method after its adapter is bound; the progress bar, item
     * clicks, dialogs and the empty view all branch on it.
     */
    protected int currentTab = TAB_TRACKS;
    @Inject protected Navigator _navigator;
    /**
     * Found by loadGenre and handed to each adapter when the adapter is constructed; it stays null
     * if neither the guide nor the library knows genreId.
     */
    protected Genre genre;
    /**
     * The three selections are set by the adapter callbacks, read by the dialog methods and
     * onClick, and all cleared in onClick after an enqueue.
     */
    private Song selectedSong;
    private Album selectedAlbum;
    private Artist selectedArtist;
    /**
     * Last tapped list position, reset to -1 when a dialog button is handled.
     */
    private int selectedIndex;

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            //grab UI elements
            listView = (ListView) findViewById(R.id.my_music_list);
            progressBar = (ProgressBar) findViewById(R.id.my_music_progress_bar);
            tracksToggle = (ToggleButton) findViewById(R.id.toggle_tracks);
            albumsToggle = (ToggleButton) findViewById(R.id.toggle_albums);
            artistsToggle = (ToggleButton) findViewById(R.id.toggle_artists);
            titleView = (TextView) findViewById(R.id.my_music_title_text_view);
            emptyView = (TextView) findViewById(R.id.my_music_empty_view);

            // Nothing can be shown without a room.
            Room room = _navigator.getCurrentRoom();
            // Without a current room the activity goes home and returns before loading, so no
            // adapter is bound and getCurrentAdapter stays null.
            if(room == null)
            {
                goHome();
                return;
            }

            // The genre has to be loaded before showCurrentTab, because each adapter receives it
            // in its constructor.
            loadGenre();

            // A saved tab index replaces the default tracks tab; if the key is missing, the
            // current value is passed as the default and kept.
            if (savedInstanceState != null)
            {
                currentTab = savedInstanceState.getInt(
                    CURRENT_MUSIC_KEY, currentTab);
            }

            showCurrentTab();
            listView.setOnItemClickListener(this);
            listView.setFastScrollEnabled(true);
            // Runs after the tab is chosen, because it decides which loading flag to check from
            // currentTab.
            updateProgressBar();
        }
        catch (Exception e)
        {
            // Any failure during setup is only logged, and the activity stays open with whatever
            // state it reached.
            Ln.e(e);
        }
    }

    /**
     * Maps currentTab to its show method; for example 1 calls showAlbums, while 0 or an unknown
     * value such as 5 calls showTracks, which then resets currentTab to 0.
     */
    private void showCurrentTab()
    {
        if (currentTab == TAB_ALBUMS)
        {
            showAlbums();
        }
        else if (currentTab == TAB_ARTISTS)
        {
            showArtists();
        }
        else
        {
            showTracks();
        }
    }

    /**
     * Dismisses dialog 77 and removes it from the managed dialogs before the superclass saves
     * state, then stores the tab index. A failure while dismissing is logged separately so the tab
     * index is still saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        try
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                removeDialog(77);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        super.onSaveInstanceState(outState);
        try
        {
            outState.putInt(CURRENT_MUSIC_KEY, currentTab);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Reads the tab with getInt's default of 0 when the key is absent, rebuilds the list for that
     * tab, then dismisses dialog 77 if it is showing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        try
        {
            // See if we've saved instance state away
            if (savedInstanceState != null)
            {
                currentTab = savedInstanceState.getInt(CURRENT_MUSIC_KEY);
                showCurrentTab();
            }

            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                removeDialog(77);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Only passes the change to the superclass; the tab and adapters are not touched here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the spinner while the genre is still loading the list for the current tab and hides it
     * otherwise. If genre is null, the call throws inside the try, the error is logged and the
     * visibility is left unchanged.
     */
    private void updateProgressBar()
    {
        try
        {
            if (isTracksTab())
            {
                if (genre.isLoadingSamplerTracks())
                {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                else
                {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
            }
            else if (isAlbumsTab())
            {
                if (genre.isLoadingKeyAlbums())
                {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                else
                {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
            }
            else if (isArtistsTab())
            {
                if (genre.isLoadingKeyArtists())
                {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                else
                {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    private boolean isTracksTab()
    {
        return currentTab == TAB_TRACKS;
    }

    private boolean isAlbumsTab()
    {
        return currentTab == TAB_ALBUMS;
    }

    private boolean isArtistsTab()
    {
        return currentTab == TAB_ARTISTS;
    }

    /**
     * Looks up the genre by genreId, first in the genre results of the Rhapsody music guide and
     * then in the room's Rhapsody library. It then sets the title. Any exception is logged and
     * leaves genre as it was before.
     */
    private void loadGenre()
    {
        try
        {
            // Find the genre
            Results<Genre> res = _navigator.getDirector().getRhapsody().getMusicGuide().getGenres();
            if (res != null)
            {
                genre = res.get(genreId);
            }
            // Fall back to the audio library
            if (genre == null)
            {
                AudioLibrary alib = room.getRhapsodyLibrary();
                if (alib != null)
                {
                    genre = alib.findGenre(genreId);
                }
            }

            // Set the title
            if (genre != null && titleView != null)
            {
                titleView.setText(genre.getName() + " - " + getString(R.string.sampler));
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Each of the three tab handlers switches the list and logs any failure instead of throwing.
     */
    public void onTracksClicked(View v)
    {
        try
        {
            showTracks();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    public void onAlbumsClicked(View v)
    {
        try
        {
            showAlbums();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    public void onArtistsClicked(View v)
    {
        try
        {
            showArtists();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Checks only the tracks toggle, creates the sampler tracks adapter once, reapplies the
     * navigator, progress bar and listener, binds it and asks it to refresh. No scroll listener is
     * set here, so the list keeps whichever one was registered before.
     */
    public void showTracks()
    {
        tracksToggle.setChecked(true);
        albumsToggle.setChecked(false);
        artistsToggle.setChecked(false);

        // Create it if we need to
        if (songsAdapter == null)
        {
            // Built with this activity as both context and selection listener, and with the genre
            // as it is at this moment; a genre replaced later by loadGenre is not passed to an
            // adapter that already exists.
            songsAdapter = new RhapsodyMusicGenreSamplerTracksAdapter(this, _navigator, this, genre);
        }
        // The setters run on every switch, so a cached adapter also picks up the current progress
        // bar and listener.
        songsAdapter.setNavigator(_navigator);
        songsAdapter.setProgressBar(progressBar);
        songsAdapter.setListener(this);
        songsAdapter.setActive(true);
        listView.setAdapter(songsAdapter);
        songsAdapter.onDataChanged();

        currentTab = TAB_TRACKS;

    }

    /**
     * Does the same steps as showTracks for the key albums adapter, which is also registered as
     * the list's scroll listener.
     */
    public void showAlbums()
    {
        tracksToggle.setChecked(false);
        albumsToggle.setChecked(true);
        artistsToggle.setChecked(false);

        // Create it if we need to
        if (albumsAdapter == null)
        {
            albumsAdapter = new RhapsodyMusicKeyAlbumsForGenreAdapter(this, _navigator, this, genre);
        }
        albumsAdapter.setNavigator(_navigator);
        albumsAdapter.setProgressBar(progressBar);
        albumsAdapter.setListener(this);
        albumsAdapter.setActive(true);
        listView.setAdapter(albumsAdapter);
        listView.setOnScrollListener(albumsAdapter);
        albumsAdapter.onDataChanged();

        currentTab = TAB_ALBUMS;

    }

    /**
     * Does the same steps as showAlbums for the key artists adapter, which becomes both the list
     * adapter and the scroll listener.
     */
    public void showArtists()
    {
        tracksToggle.setChecked(false);
        albumsToggle.setChecked(false);
        artistsToggle.setChecked(true);

        // Create it if we need to
        if (artistsAdapter == null)
        {
            artistsAdapter = new RhapsodyMusicKeyArtistsForGenreAdapter(this, _navigator, this, genre);
        }
        artistsAdapter.setNavigator(_navigator);
        artistsAdapter.setProgressBar(progressBar);
        artistsAdapter.setListener(this);
        artistsAdapter.setActive(true);
        listView.setAdapter(artistsAdapter);
        listView.setOnScrollListener(artistsAdapter);
        artistsAdapter.onDataChanged();

        currentTab = TAB_ARTISTS;

    }

    /**
     * Returns the adapter for currentTab, or null if that tab has never been shown, for example
     * after the early return in onCreate.
     */
    public RhapsodyMusicAdapter getCurrentAdapter()
    {
        return isArtistsTab() ? artistsAdapter : (isAlbumsTab() ? albumsAdapter : songsAdapter);
    }

    /**
     * Reloads the genre, then resumes and refreshes only the current tab's adapter before calling
     * the superclass.
     */
    @Override
    protected void onResume()
    {
        RhapsodyMusicAdapter adapter = null;
        try
        {
            // Reload the genre
            loadGenre();

            // Resume
            adapter = getCurrentAdapter();
            if (adapter != null)
            {
                adapter.resume();
                adapter.onDataChanged();
            }

            super.onResume();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * After the superclass call, it notifies the current adapter with onLoadStarted, drops all
     * three adapters and unbinds the list, so nothing is reused after destroy.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            RhapsodyMusicAdapter adapter = getCurrentAdapter();
            if (adapter != null)
            {
                adapter.onLoadStarted();
            }
            // Clear all the adapters
            songsAdapter = null;
            albumsAdapter = null;
            artistsAdapter = null;
            listView.setAdapter(null);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Handles a row tap according to the tab. On the albums tab it marks the album selected in the
     * room's Rhapsody library and opens it in an AlbumWindow on extra-large screens, or in
     * AlbumActivity with AlbumId and ShowAddOptions otherwise. On the artists tab it marks the
     * artist selected, opens RhapsodyArtistActivity and pauses the artists adapter. On the tracks
     * tab it goes straight to onSongSelected, which opens the options dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            selectedIndex = position;
            if (isAlbumsTab())
            {
                // The cast relies on the albums tab's adapter holding Album rows.
                Album album = (Album) getCurrentAdapter().getItem(position);

                Room room = _navigator.getCurrentRoom();
                if (room != null)
                {
                    room.getRhapsodyLibrary().setAlbumSelected(album, false);
                }

                if (isXLargeScreen())
                {
                    AlbumWindow albumWindow = new AlbumWindow(this, _navigator.getCurrentRoom(), album.getId(), false);
                    albumWindow.setAddOptions(true);
                    albumWindow.show(view);
                }
                else
                {
                    Intent intent = new Intent(this, AlbumActivity.class);
                    if (intent != null)
                    {
                        intent.putExtra("AlbumId", album.getId());
                        intent.putExtra("ShowAddOptions", true);
                        startActivity(intent);
                    }
                }
            }
            else if (isArtistsTab())
            {
                RhapsodyMusicAdapter adapter = getCurrentAdapter();
                Artist artist = (Artist) adapter.getItem(position);

                Room room = _navigator.getCurrentRoom();
                if (room != null)
                {
                    room.getRhapsodyLibrary().setArtistSelected(artist, false);
                }

                Intent intent = new Intent(this, RhapsodyArtistActivity.class);
                if (intent != null)
                {
                    intent.putExtra("ArtistId", artist.getId());
                    startActivity(intent);
                }

                // The artists adapter is paused after the artist screen is started; onResume
                // resumes it when this screen returns, as long as the artists tab is still
                // current.
                adapter.pause();
            }
            else if (isTracksTab())
            {
                Song song = (Song) getCurrentAdapter().getItem(position);
                onSongSelected(song);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }

    }

    /**
     * Dialog id 77 is shared with onCreateDialog, onPrepareDialog, onSaveInstanceState and
     * onRestoreInstanceState.
     */
    public void showSelectionDialog()
    {
        showDialog(77);
    }

    /**
     * For id 77, uses the selected item that matches the current tab as the title and builds the
     * dialog through MyMusicActivity.createDialog, keeping it in the dialog field. If no selection
     * matches the tab, it returns null instead.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog returnDialog = null;
        switch (id)
        {
            case 77:
            {
                getResources().getString(R.string.music_options_title);
                String dialogTitle;
                if (isAlbumsTab() && selectedAlbum != null)
                {
                    dialogTitle = selectedAlbum.getName();
                }
                else if (isArtistsTab() && selectedArtist != null)
                {
                    dialogTitle = selectedArtist.getName();
                }
                else if (isTracksTab() && selectedSong != null)
                {
                    dialogTitle = selectedSong.getName();
                }
                else
                {
                    // Nothing selected, no dialog
                    returnDialog = null;
                    break;
                }
                dialog = MyMusicActivity.createDialog(this, this, dialogTitle);
                returnDialog = dialog;
                break;
            }
            default:
                // Any other id is left to the superclass.
                returnDialog = super.onCreateDialog(id);
        }
        return returnDialog;
    }

    /**
     * Runs before every display of dialog 77, so a dialog built earlier gets the latest
     * selection's name. Without a matching selection the title falls back to the music options
     * string. The title goes to the dialog's title view, if it has one, and to
     * MyMusicActivity.setupDialog.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case 77:
            {
                String dialogTitle = getResources().getString(R.string.music_options_title);
                if (isAlbumsTab() && selectedAlbum != null)
                {
                    dialogTitle = selectedAlbum.getName();
                }
                else if (isArtistsTab() && selectedArtist != null)
                {
                    dialogTitle = selectedArtist.getName();
                }
                else if (isTracksTab() && selectedSong != null)
                {
                    dialogTitle = selectedSong.getName();
                }
                TextView text = (TextView) dialog.findViewById(R.id.my_music_title_text_view);
                if (text != null)
                {
                    text.setText(dialogTitle);
                }
                MyMusicActivity.setupDialog(this, this, dialog, dialogTitle);
                break;
            }
        }
        super.onPrepareDialog(id, dialog);
    }

    /** Called when a button in a dialog is clicked */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // Button 0 enqueues with sync set to true and button 1 with sync set to false; any
            // other index returns at once and keeps the selection. Only the selection that matches
            // the current tab is enqueued, and then all selections are cleared.
            boolean sync = true;
            switch (which)
            {
                case 0:
                    sync = true;
                    break;
                case 1:
                    sync = false;
                    break;
                default:
                    return;
            }

            if (isAlbumsTab() && selectedAlbum != null)
            {
                selectedAlbum.enqueue(sync);
            }
            else if (isArtistsTab() && selectedArtist != null)
            {
                selectedArtist.enqueue(sync, null);
            }
            else if (isTracksTab() && selectedSong != null)
            {
                selectedSong.enqueue(sync);
            }

            // Clear the selection
            selectedIndex = -1;
            selectedAlbum = null;
            selectedArtist = null;
            selectedSong = null;
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Pauses every adapter created so far, not only the one on screen.
     */
    @Override
    protected void onPause()
    {
        try
        {
            super.onPause();
            if (albumsAdapter != null)
            {
                albumsAdapter.pause();
            }
            if (artistsAdapter != null)
            {
                artistsAdapter.pause();
            }
            if (songsAdapter != null)
            {
                songsAdapter.pause();
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Pauses each created adapter and clears its images; onResume later resumes only the current
     * tab's adapter.
     */
    @Override
    protected void onStop()
    {
        try
        {
            super.onStop();
            if (albumsAdapter != null)
            {
                albumsAdapter.pauseAndClearImages();
            }
            if (artistsAdapter != null)
            {
                artistsAdapter.pauseAndClearImages();
            }
            if (songsAdapter != null)
            {
                songsAdapter.pauseAndClearImages();
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * The three callbacks store the chosen item and request dialog 77; the dialog only gets a
     * title from that item if the current tab shows the same kind of item.
     */
    @Override
    public void onAlbumSelected(Album album)
    {
        selectedAlbum = album;
        showSelectionDialog();
    }

    @Override
    public void onArtistSelected(Artist artist)
    {
        selectedArtist = artist;
        showSelectionDialog();
    }

    @Override
    public void onSongSelected(Song song)
    {
        selectedSong = song;
        showSelectionDialog();
    }

    @Override
    public void onCurrentSongClicked()
    {
        // Nothing to do here.
    }

    /**
     * Returns the featured genre layout, inflated without a parent view.
     */
    @Override
    protected View createContentView()
    {
        return _layoutInflater.inflate(R.layout.featured_genre_music_activity, null);
    }

    /**
     * Posts the empty view update with runOnUiThread, because views may only be changed on the
     * main thread.
     */
    @Override
    public void onSearchResultsChanged()
    {
        try
        {
            runOnUiThread(new Runnable() {
                @Override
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

    /**
     * Shows the empty message only when the current adapter exists, has finished loading and has
     * no rows. For example, 0 rows while still loading keeps the message hidden, and so does a
     * null adapter.
     */
    protected void updateEmptyView()
    {
        try
        {
            RhapsodyMusicAdapter adapter = getCurrentAdapter();
            if (adapter != null && !adapter.isLoading() && adapter.getCount() == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
}
