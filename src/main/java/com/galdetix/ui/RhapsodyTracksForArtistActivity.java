/*
 * Looks up the artist named by the ArtistId extra in the current room's Rhapsody library, then
 * fills the list from the adapter a subclass supplies. A row tap, a song reported by the adapter,
 * or the current-song action each set selectedIndex and selectedSong, then open managed dialog 77.
 * onPrepareDialog rebuilds that dialog's header from the pair each time it is shown. The dialog's
 * button handler reads the same pair to enqueue one song or pass the choice to applyToAllTracks,
 * and then clears selectedIndex. The empty-list label is recomputed on the UI thread whenever the
 * adapter reports new results.
 */
package com.galdetix.ui;

import com.galdetix.myhome.widget.RhapsodyMusicAdapter;

import com.galdetix.myhome.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener;
import com.galdetix.myhome.widget.RhapsodyMusicSongsAdapter;
import com.google.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

/**
 * Screen listing one artist's tracks. Tapping a row, or the all-tracks entry, opens an options
 * dialog that plays the track now or adds it to the queue. Subclasses supply the adapter, the progress-bar
 * choice and the all-tracks action.
 */
public class RhapsodyTracksForArtistActivity extends NavigationActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener
{
    /**
     * Kept so the save and restore hooks can tell whether the options dialog is on screen.
     */
    private Dialog optionsDialog;

    protected @Inject Navigator _navigator;

    /**
     * Read from the launching intent; loadArtist looks it up again each time it runs.
     */
    @InjectExtra("ArtistId") protected String artistId;

    /**
     * Stays null until loadArtist finds the id; onCreate binds no views and builds no adapter
     * while it is null.
     */
    protected Artist artist;

    protected ListView tracksList;
    protected ProgressBar progressBar;
    protected TextView titleText;
    protected RhapsodyMusicSongsAdapter adapter;

    /**
     * Holds a row position, ALL_TRACKS_INDEX, or -1 after a dialog choice or an adapter song pick;
     * the dialog header and onClick branch on it.
     */
    protected int selectedIndex;
    protected Song selectedSong;

    /**
     * Sentinel kept apart from -1 and from every list position, so the all-tracks choice cannot be
     * confused with a single row.
     */
    private static final int ALL_TRACKS_INDEX = -22;

    /**
     * Same name as the extra injected into artistId, so callers can build the launching intent
     * with it.
     */
    public static final String ARTIST_ID_KEY = "ArtistId";

    @Override
    protected View createContentView()
    {
        return _layoutInflater.inflate(R.layout.list_activity_with_title_standard, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // A room must be available before continuing.

            Room room = _navigator.getCurrentRoom();
            // handleMissingRoom takes over, and none of the list setup below runs.
            if (room == null)
            {
                handleMissingRoom();
            }
            else if (room != null)
            {
                // The artist must resolve first; with no match, the screen keeps its bare layout
                // with no adapter attached.
                loadArtist();
                if (artist != null)
                {
                    artist.setThumbnail(true);
                    bindViews();

                    // The adapter gets the progress bar and this activity as listener before the
                    // list sees it, so its first callbacks already reach this screen.
                    adapter = createAdapter();
                    adapter.setProgressBar(progressBar);
                    adapter.setListener(this);
                    tracksList.setAdapter(adapter);
                    tracksList.setOnItemClickListener(this);
                    tracksList.setFastScrollEnabled(true);

                    String title = getArtistName();
                    if (titleText != null)
                    {
                        titleText.setText(title);
                    }
                    
                    // Show a progress bar if the subclass requests it.

                    if (isProgressVisible())
                    {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Returns an empty string rather than null, so the title view is never given null.
     */
    protected String getArtistName()
    {
        return (artist != null) ? artist.getName() : "";
    }

    protected boolean isHomeEnabled()
    {
        return true;
    }

    protected boolean isSearchEnabled()
    {
        return false;
    }

    protected void loadArtist()
    {
        // artist is replaced only when the library exists; a missing library leaves the previous
        // value in place, and findArtist may set it to null.
        AudioLibrary library = _navigator.getCurrentRoom().getRhapsodyLibrary();
        if (library != null)
        {
            artist = library.findArtist(artistId);
        }
        if (artist != null)
        {
            artist.setThumbnail(true);
        }
    }

    /**
     * Looks views up in the inflated list_activity_with_title_standard layout; this must run after
     * the content view exists and before the adapter is attached.
     */
    protected void bindViews()
    {
        tracksList = (ListView)findViewById(R.id.list);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        titleText = (TextView)findViewById(R.id.titletext);
        emptyView = (TextView)findViewById(R.id.emptyview);
    }

    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
    {
        try
        {
            // With more than one entry, the first row stands for all tracks.

            int count = this.adapter.getCount();
            // Example: with 5 rows, tapping row 0 gives ALL_TRACKS_INDEX and tapping row 3 gives
            // 3. With a single row, position 0 is taken as that one song.
            boolean showingAll = false;
            if (count > 1)
            {
                showingAll = true;
            }
            if (showingAll)
            {
                if (position == 0)
                {
                    selectedIndex = ALL_TRACKS_INDEX;
                }
                else
                {
                    selectedIndex = position;
                }
            }
            else
            {
                selectedIndex = position;
            }

            // The header only decides whether the dialog opens; a null item from the adapter
            // leaves it null, and then no dialog appears.
            String header = null;
            if (selectedIndex == ALL_TRACKS_INDEX)
            {
                header = getResources().getString(R.string.all_songs);
            }
            else if (selectedIndex > -1)
            {
                // selectedSong keeps this item until the next selection, and the dialog title and
                // onClick both read it.
                selectedSong = this.adapter.getItem(selectedIndex);
                if (selectedSong != null)
                {
                    header = selectedSong.getName();
                }
            }

            if (header != null)
            {
                showOptionsDialog();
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
            // The artist is reloaded on every return to the screen so library changes are picked
            // up, and then the adapter is asked to refresh.
            loadArtist();
            if (artist != null)
            {
                artist.setThumbnail(true);
            }
            adapter.onDataChanged();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * When the artist can no longer be found, this navigates home instead of leaving a stale list.
     */
    protected void reloadOrGoHome()
    {
        try
        {
            loadArtist();
            if (artist == null)
            {
                onNavHomeClicked(null);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * By default the progress bar stays hidden; a subclass returns true to show it when the screen
     * opens.
     */
    protected boolean isProgressVisible()
    {
        return false;
    }

    /**
     * Subclass hook for the adapter that fills the list.
     */
    protected RhapsodyMusicSongsAdapter createAdapter()
    {
        return null;
    }

    public void onAlbumSelected(Album album)
    {
    }

    public void onArtistSelected(Artist artist)
    {
    }

    /**
     * Set to -1 so that a song picked through the adapter is never taken for an all-tracks choice
     * left over from an earlier tap.
     */
    public void onSongSelected(Song song)
    {
        selectedSong = song;
        selectedIndex = -1;

        showOptionsDialog();
    }

    public void showOptionsDialog()
    {
        // Id 77 is shared with onCreateDialog, onPrepareDialog and removeDialog, and it must match
        // in all of them.
        showDialog(77);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 77:
            {
                // This runs only the first time dialog 77 is shown after a removal; later showings
                // reuse the dialog and get their header from onPrepareDialog.
                String header = getResources().getString(R.string.play);
                if (selectedIndex == ALL_TRACKS_INDEX)
                {
                    header = getResources().getString(R.string.all_songs);
                }
                else if (selectedSong != null)
                {
                    header = selectedSong.getName();
                }
                optionsDialog = MyMusicActivity.createDialog(this, this, header);
                return optionsDialog;
            }
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case 77:
            {
                // This runs on every showDialog call, so the header follows the latest selection:
                // ALL_TRACKS_INDEX gives all_songs, a song gives its name, and otherwise the play
                // string is used.
                String header = getResources().getString(R.string.play);
                if (selectedIndex == ALL_TRACKS_INDEX)
                {
                    header = getResources().getString(R.string.all_songs);
                }
                else if (selectedSong != null)
                {
                    header = selectedSong.getName();
                }
                TextView headerText = (TextView)dialog.findViewById(R.id.titletext);
                if (headerText != null)
                {
                    headerText.setText(header);
                }
                MyMusicActivity.setupDialog(this, this, dialog, header);
                break;
            }
        }

        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        try
        {
            // Removing dialog 77 here means the framework does not rebuild it with a selection
            // that the recreated screen no longer holds.
            if (optionsDialog != null && optionsDialog.isShowing())
            {
                optionsDialog.dismiss();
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
            // Done before super saves state, so the framework has no showing dialog 77 to record.
            if (optionsDialog != null && optionsDialog.isShowing())
            {
                optionsDialog.dismiss();
                removeDialog(77);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        
        super.onSaveInstanceState(outState);
    }

    public void onClick(DialogInterface dialog, int which)
    {
        boolean doSong = false;
        // Button 0 plays the song now and button 1 adds it to the queue. Any other value returns without
        // touching the selection.
        switch (which)
        {
            case 0:
            {
                doSong = true;
                break;
            }
            case 1:
            {
                doSong = false;
                break;
            }
            default:
            {
                return;
            }
        }

        try
        {
            // The branch tests the index, not selectedSong, because the all-tracks path may still
            // hold a song from an earlier row.
            if (selectedIndex == ALL_TRACKS_INDEX)
            {
                applyToAllTracks(doSong);
            }
            else
            {
                // Play the song now or add it to the queue.

                if (selectedSong != null)
                {
                    selectedSong.enqueue(doSong);
                }
            }
            // Cleared after each choice, so a stale ALL_TRACKS_INDEX cannot make a later dialog
            // act on all tracks.
            selectedIndex = -1;
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Subclass hook for the all-tracks entry: doAdd is true for button 0 and false for button 1.
     * It does nothing in this class.
     */
    protected void applyToAllTracks(boolean doAdd)
    {
    }

	/**
	 * Clearing the song makes the dialog header fall back to all_songs and sends the button choice
	 * to applyToAllTracks.
	 */
	public void onCurrentSongClicked()
	{
		selectedSong = null;
		selectedIndex = ALL_TRACKS_INDEX;
		showOptionsDialog();
	}

    public void onSearchResultsChanged()
    {
        try
        {
            // View changes must happen on the UI thread, so the update is posted with
            // runOnUiThread instead of being applied inside the callback.
            runOnUiThread(new UpdateEmptyViewRunnable(this));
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
            // The label shows only when an adapter exists, has finished loading and holds no rows;
            // otherwise INVISIBLE hides it but keeps its layout space.
            boolean visible = (adapter != null && !adapter.isLoading() && adapter.getCount() == 0);
            emptyView.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    private TextView emptyView;

    /**
     * Static nested runnable holding an explicit activity reference; it only calls
     * updateEmptyView.
     */
    private static class UpdateEmptyViewRunnable
      implements Runnable
    {
      final RhapsodyTracksForArtistActivity activity;

      UpdateEmptyViewRunnable(RhapsodyTracksForArtistActivity activity)
      {
        this.activity = activity;
      }

      public void run()
      {
        this.activity.updateEmptyView();
      }
    }
}
