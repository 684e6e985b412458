/*
 * Shows Rhapsody featured albums in one list with three tabs, new releases, staff picks and just
 * added, each backed by its own album adapter that is built on first use. onCreate takes the music
 * guide from the navigator, restores the saved tab index and binds that tab's adapter. The toggles
 * switch tabs, and the tab index is saved in the bundle. Tapping a row marks the album selected
 * and opens it, while the adapter's album callback asks tabGroup to show dialog 77, where the
 * button pressed sets the sync flag passed to enqueue. Pause, stop and destroy pause the adapters,
 * clear their images and finally drop them.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicAlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicJustAddedAlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicNewAlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicStaffPickAlbumsAdapter;
import com.google.inject.Inject;

import roboguice.util.Ln;

/**
 * Class for the Rhapsody featured music page.
 */
public class RhapsodyFeaturedMusicActivity extends SubTabActivity
    implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener,
        RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener
{
    /**
     * Tab indexes kept in currentTab and in the saved bundle; showCurrentTab sends any value other
     * than 1 or 2 to new releases.
     */
    private static final int TAB_NEW_RELEASES = 0;
    private static final int TAB_STAFF_PICKS = 1;
    private static final int TAB_JUST_ADDED = 2;
    /**
     * Bundle key under which currentTab is saved and restored.
     */
    protected static final String FEATURED_MUSIC_KEY = "currentFeaturedMusic";
    
    //view elements
    private ListView listView;
    private ProgressBar progressBar;
    private TextView emptyView;
    
    /**
     * The staff picks and just added toggles are looked up under the toggle_playlists and
     * toggle_stations ids.
     */
    private ToggleButton newReleasesToggle;
    private ToggleButton staffPicksToggle;
    private ToggleButton justAddedToggle;
    
    //state
    private RhapsodyMusicAlbumsAdapter newReleasesAdapter;
    /**
     * This adapter, newReleasesAdapter above and justAddedAdapter below are created the first time
     * their tab is shown and kept until onDestroy.
     */
    private RhapsodyMusicAlbumsAdapter staffPicksAdapter;
    private RhapsodyMusicAlbumsAdapter justAddedAdapter;
    
    /**
     * Last tapped position, reset to -1 when a dialog button is handled.
     */
    private int selectedIndex;
    /**
     * Set by onAlbumSelected and used as the dialog title and as the album to enqueue.
     */
    private Album selectedAlbum;
    protected int currentTab = TAB_NEW_RELEASES;

    @Inject protected Navigator _navigator;
    /**
     * Fetched again in onCreate and in every onResume; updateProgressBar reads its loading flags.
     */
    protected RhapsodyMusicGuide guide;
    
    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        try
        {
            Ln.v("RhapsodyFeaturedMusicActivity onCreate called.");

            //set the content view
            setContentView(R.layout.featured_music_activity);
            
            //grab UI elements
            listView = (ListView) findViewById(R.id.my_music_list);
            progressBar = (ProgressBar) findViewById(R.id.my_music_progress_bar);
            
            newReleasesToggle = (ToggleButton) findViewById(R.id.toggle_new_releases);
            staffPicksToggle = (ToggleButton) findViewById(R.id.toggle_playlists);
            justAddedToggle = (ToggleButton) findViewById(R.id.toggle_stations);
            
            emptyView = (TextView) findViewById(R.id.my_music_empty_view);
            
            // Nothing can be shown without a room.
            Room room = _navigator.getCurrentRoom();
            // Without a current room the activity goes home before the guide or any adapter is set
            // up, so getCurrentAdapter stays null.
            if(room == null)
            {
                goHome();
                return;
            }
            
            // Load the music guide
            loadGuide();
            // The guide is loaded first because updateProgressBar reads it, and a saved tab index
            // replaces the default new releases tab.
            if (savedInstanceState != null)
            {
                currentTab = savedInstanceState.getInt(FEATURED_MUSIC_KEY, currentTab);
            }
            
            showCurrentTab();
            listView.setOnItemClickListener(this);
            listView.setFastScrollEnabled(true);

            updateProgressBar();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
    
    /**
     * Maps currentTab to its show method; for example 2 calls showJustAdded, while 0 or an unknown
     * value calls showNewReleases, which then resets currentTab to 0.
     */
    private void showCurrentTab()
    {
        if (currentTab == TAB_STAFF_PICKS)
        {
            showStaffPicks();
        }
        else if (currentTab == TAB_JUST_ADDED)
        {
            showJustAdded();
        }
        else
        {
            showNewReleases();
        }
    }

    /**
     * Stores only the tab index; the adapters are rebuilt from it when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        try
        {
            outState.putInt(FEATURED_MUSIC_KEY, currentTab);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Uses getInt's default of 0 when the key is missing, then rebuilds the list for the restored
     * tab.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        
        // See if we've saved instance state away
        try
        {
            if (savedInstanceState != null)
            {
                currentTab = savedInstanceState.getInt(FEATURED_MUSIC_KEY);
                showCurrentTab();
            }

        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Decides which guide flags count as busy for each tab. New releases wait on top albums or a
     * refresh, staff picks wait on top tracks or top artists, and just added waits while those
     * albums are loading or still needed. A null guide throws, and the exception is logged.
     */
    private void updateProgressBar()
    {
        try
        {
            if (isNewReleasesTab())
            {
                if (guide.isTopAlbumsLoading() || guide.isRefreshing())
                {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                else
                {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
            }
            else if (isStaffPicksTab())
            {
                if (guide.isTopTracksLoading() || guide.isTopArtistsLoading())
                {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                else
                {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
            }
            else if (isJustAddedTab())
            {
                if (guide.isJustAddedAlbumsLoading() || guide.needsJustAddedAlbums())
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

    private boolean isJustAddedTab()
    {
        return currentTab == TAB_JUST_ADDED;
    }

    private boolean isStaffPicksTab()
    {
        return currentTab == TAB_STAFF_PICKS;
    }

    private boolean isNewReleasesTab()
    {
        return currentTab == TAB_NEW_RELEASES;
    }

    /**
     * Any failure in the lookup chain is logged and leaves guide unchanged.
     */
    private void loadGuide()
    {
        try
        {
            guide = _navigator.getDirector().getRhapsody().getMusicGuide();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Each of the three tab handlers switches the list and logs any failure instead of throwing.
     */
    public void onNewReleasesClicked(View v)
    {
        try
        {
            showNewReleases();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    public void onStaffPicksClicked(View v)
    {
        try
        {
            showStaffPicks();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    public void onJustAddedClicked(View v)
    {
        try
        {
            showJustAdded();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Checks only its own toggle, creates the new albums adapter once and reapplies the navigator,
     * progress bar and listener. It then binds the adapter as both list adapter and scroll
     * listener and refreshes it before recording the tab.
     */
    public void showNewReleases()
    {        
        newReleasesToggle.setChecked(true);
        staffPicksToggle.setChecked(false);
        justAddedToggle.setChecked(false);
        
        // Create it if we need to
        if (newReleasesAdapter == null)
        {
            newReleasesAdapter = new RhapsodyMusicNewAlbumsAdapter(this, _navigator, this);
        }
        newReleasesAdapter.setNavigator(_navigator);
        newReleasesAdapter.setProgressBar(progressBar);
        newReleasesAdapter.setListener(this);
        newReleasesAdapter.setActive(true);
        listView.setAdapter(newReleasesAdapter);
        listView.setOnScrollListener(newReleasesAdapter);
        newReleasesAdapter.onDataChanged();

        currentTab = TAB_NEW_RELEASES;
    }

    /**
     * Does the same steps as showNewReleases for the staff picks adapter.
     */
    public void showStaffPicks()
    {
        newReleasesToggle.setChecked(false);
        staffPicksToggle.setChecked(true);
        justAddedToggle.setChecked(false);
        
        // Create it if we need to
        if (staffPicksAdapter == null)
        {
            staffPicksAdapter = new RhapsodyMusicStaffPickAlbumsAdapter(this, _navigator, this);
        }
        staffPicksAdapter.setNavigator(_navigator);
        staffPicksAdapter.setProgressBar(progressBar);
        staffPicksAdapter.setListener(this);
        staffPicksAdapter.setActive(true);
        listView.setAdapter(staffPicksAdapter);
        listView.setOnScrollListener(staffPicksAdapter);
        staffPicksAdapter.onDataChanged();

        currentTab = TAB_STAFF_PICKS;
    }

    /**
     * Does the same steps as showNewReleases for the just added adapter.
     */
    public void showJustAdded()
    {
        newReleasesToggle.setChecked(false);
        staffPicksToggle.setChecked(false);
        justAddedToggle.setChecked(true);
        
        // Create it if we need to
        if (justAddedAdapter == null)
        {
            justAddedAdapter = new RhapsodyMusicJustAddedAlbumsAdapter(this, _navigator, this);
        }
        justAddedAdapter.setNavigator(_navigator);
        justAddedAdapter.setProgressBar(progressBar);
        justAddedAdapter.setListener(this);
        justAddedAdapter.setActive(true);
        listView.setAdapter(justAddedAdapter);
        listView.setOnScrollListener(justAddedAdapter);
        justAddedAdapter.onDataChanged();

        currentTab = TAB_JUST_ADDED;
    }

    /**
     * Returns the adapter for currentTab, or null if that tab has never been shown.
     */
    public RhapsodyMusicAlbumsAdapter getCurrentAdapter()
    {
        return isJustAddedTab() ? justAddedAdapter : (isStaffPicksTab() ? staffPicksAdapter : newReleasesAdapter);
    }

    /**
     * Fetches the guide again, then resumes and refreshes only the current tab's adapter before
     * calling the superclass.
     */
    @Override
    protected void onResume()
    {
        try
        {
            Ln.v("onResume called for RhapsodyFeaturedMusicActivity.");
            
            // Reload the guide
            loadGuide();

            // Resume
            RhapsodyMusicAlbumsAdapter adapter = getCurrentAdapter();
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
     * three adapters and unbinds the list.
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
            newReleasesAdapter = null;
            staffPicksAdapter = null;
            justAddedAdapter = null;
            listView.setAdapter(null);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Works the same on every tab, because each adapter holds albums. It marks the tapped album
     * selected in the room's Rhapsody library, then opens an AlbumWindow anchored at the tapped
     * row on extra-large screens, or AlbumActivity with AlbumId and ShowAddOptions otherwise.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            selectedIndex = position;
            // getItem already returns an Album here, because every tab uses an albums adapter.
            Album album = getCurrentAdapter().getItem(position);

            Room room = _navigator.getCurrentRoom();
            if (room != null)
            {
                room.getRhapsodyLibrary().setAlbumSelected(album, false);
            }

            if (isXLargeScreen())
            {
                // The window is given the parent activity as its context.
                AlbumWindow albumWindow = new AlbumWindow(getParent(), _navigator.getCurrentRoom(), album.getId(), false);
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
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
    
    /**
     * The dialog is shown by tabGroup rather than by this activity. When tabGroup is a
     * MusicTabActivityGroup, it first receives the selected album's name as the title, or the
     * music options string if there is no selection. When tabGroup is null, nothing is shown.
     */
    public void showAlbumSelectionDialog()
    {
        if (tabGroup != null && tabGroup instanceof MusicTabActivityGroup)
        {
            String dialogTitle = getResources().getString(R.string.music_options_title);
            if (selectedAlbum != null)
            {
                dialogTitle = selectedAlbum.getName();
            }
            ((MusicTabActivityGroup) tabGroup).setDialogTitle(dialogTitle);
        }
        if (tabGroup != null)
        {
            tabGroup.showDialog(77);
        }
    }

    /** Called when a button in a dialog is clicked */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // Button 0 enqueues the selected album with sync set to true and button 1 with sync
            // set to false. Any other index returns without clearing the selection; otherwise the
            // selection is cleared after the enqueue.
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
            
            if (selectedAlbum != null)
            {
                selectedAlbum.enqueue(sync);
            }
            
            // Clear the selection
            selectedIndex = -1;
            selectedAlbum = null;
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
            if (justAddedAdapter != null)
            {
                justAddedAdapter.pause();
            }
            if (newReleasesAdapter != null)
            {
                newReleasesAdapter.pause();
            }
            if (staffPicksAdapter != null)
            {
                staffPicksAdapter.pause();
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Pauses each created adapter and clears its images; onResume later resumes only the current
     * one.
     */
    @Override
    protected void onStop()
    {
        try
        {
            super.onStop();
            if (justAddedAdapter != null)
            {
                justAddedAdapter.pauseAndClearImages();
            }
            if (newReleasesAdapter != null)
            {
                newReleasesAdapter.pauseAndClearImages();
            }
            if (staffPicksAdapter != null)
            {
                staffPicksAdapter.pauseAndClearImages();
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Only album selections lead to a dialog here; the artist, song and current song callbacks do
     * nothing.
     */
    @Override
    public void onAlbumSelected(Album album)
    {
        selectedAlbum = album;
        showAlbumSelectionDialog();
    }

    @Override
    public void onArtistSelected(Artist artist)
    {
        // Nothing to do here.
    }
    
    @Override
    public void onSongSelected(Song song)
    {
        // Nothing to do here.
    }

    @Override
    public void onCurrentSongClicked()
    {
        // Nothing to do here.
    }
    
    /**
     * Posts the empty view update to the main thread with runOnUiThread.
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
     * Shows the empty message only when the current adapter exists, is not loading and has no
     * rows, and skips the update if the empty view was not found.
     */
    protected void updateEmptyView()
    {
        try
        {
            RhapsodyMusicAdapter adapter = getCurrentAdapter();
            boolean showEmptyView = false;
            if (adapter != null && !adapter.isLoading() && adapter.getCount() == 0)
            {
                showEmptyView = true;
            }
            if (emptyView != null)
            {
                emptyView.setVisibility(showEmptyView ? TextView.VISIBLE : TextView.INVISIBLE);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
}
