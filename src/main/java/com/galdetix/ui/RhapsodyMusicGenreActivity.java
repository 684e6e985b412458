/*
 * Shows one genre's top tracks, top albums or top artists in a single list, switching between
 * three adapters that are built on first use behind three toggle buttons. onCreate finds the genre
 * from the genreId extra through loadGenre, then restoreTab shows the list for currentTab, which
 * is also saved across restarts under CURRENT_MUSIC_KEY. Album and artist taps open their own
 * screens. Track taps and the adapters' selection callbacks store the chosen item in
 * selectedAlbum, selectedSong or selectedArtist and open managed dialog 77, whose first two
 * choices reach onClick and enqueue the item with add set to true or false. The lifecycle
 * callbacks pause the adapters, clear their images and flush the genre.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Dialog;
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
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Results;
import com.galdetix.director.data.Room;
import com.galdetix.director.rhapsody.RhapsodyMusicGuide;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener;
import com.galdetix.myhome.widget.RhapsodyMusicAlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicArtistsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicSongsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicTopTracksForGenreAdapter;
import com.galdetix.myhome.widget.RhapsodyTopAlbumsForGenreAdapter;
import com.galdetix.myhome.widget.RhapsodyTopArtistsForGenreAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

/**
 * Displays music for a given Rhapsody genre (top tracks, albums, & artists.).
 */
public class RhapsodyMusicGenreActivity extends NavigationActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, OnRhapsodyMusicSelectedListener {
    /**
     * Tab indexes kept in currentTab; restoreTab treats any value other than TAB_ALBUMS or
     * TAB_ARTISTS as the tracks tab.
     */
    private final static int TAB_TRACKS = 0;
    private final static int TAB_ALBUMS = 1;
    private final static int TAB_ARTISTS = 2;

    /**
     * Intent extra key injected into genreId; the extra is optional, so genreId is null when it is
     * absent.
     */
    public static final String GENRE_ID_EXTRA = "genreId";

    /**
     * Bundle key under which currentTab is saved and read back; it stores nothing else.
     */
    protected static final String CURRENT_MUSIC_KEY = "currentMusic";
    
    private RhapsodyMusicAlbumsAdapter albumsAdapter;
    private RhapsodyMusicArtistsAdapter artistsAdapter;
    private int selectedPosition;
    /**
     * Item that the options dialog acts on; the dialog title uses the album name first, then the
     * song name, and onClick clears all three fields after a handled choice.
     */
    private Album selectedAlbum;
    private Song selectedSong;
    private Artist selectedArtist;
    /**
     * Last dialog built by onCreateDialog, kept so that state save and restore can dismiss it.
     */
    private Dialog optionsDialog;
    
    @Inject protected Navigator _navigator;

    @Nullable
    @InjectExtra(value = GENRE_ID_EXTRA, optional = true)
    protected String genreId;

    /**
     * Set by loadGenre; it stays null when neither the guide nor the room library knows genreId,
     * and each adapter receives whatever value it holds when that adapter is first built.
     */
    protected Genre genre;
    protected RhapsodyMusicGuide guide;

    private ListView listView;
    private ProgressBar progressBar;
    private TextView titleView;
    private ToggleButton tracksToggle;
    private ToggleButton albumsToggle;
    private ToggleButton artistsToggle;
    private TextView emptyView;
    private RhapsodyMusicSongsAdapter tracksAdapter;

    /**
     * Starts on tracks; showTopTracks, showTopAlbums and showTopArtists each set it last, after
     * the list has its adapter.
     */
    protected int currentTab = TAB_TRACKS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Ln.v("RhapsodyMusicGenreActivity onCreate called.");

            listView = (ListView) findViewById(R.id.list);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            tracksToggle = (ToggleButton) findViewById(R.id.TopTracksButton);
            albumsToggle = (ToggleButton) findViewById(R.id.TopAlbumsButton);
            artistsToggle = (ToggleButton) findViewById(R.id.TopArtistsButton);
            titleView = (TextView) findViewById(R.id.TitleView);
            emptyView = ((TextView) findViewById(R.id.empty));

            // Without a current room the screen leaves through goHome, and none of the list setup
            // below runs.
            if (_navigator.getCurrentRoom() == null) {
                goHome();
            }
            else {
                // The genre is loaded before restoreTab, so the first adapter is built with it.
                loadGenre();

                if (savedInstanceState != null) {
                    // The saved tab overrides the default; if the key is missing, the current
                    // value is kept.
                    currentTab = savedInstanceState.getInt(CURRENT_MUSIC_KEY, currentTab);
                }
                
                restoreTab();

                listView.setOnItemClickListener(this);
                listView.setFastScrollEnabled(true);

                updateProgressVisibility();
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Shows the list for currentTab: 1 shows albums, 2 shows artists, and 0 or any other number,
     * such as 5, falls through to tracks.
     */
    private void restoreTab() {
        if (currentTab == TAB_ALBUMS) {
            showTopAlbums();
        }
        else if (currentTab == TAB_ARTISTS) {
            showTopArtists();
        }
        else {
            showTopTracks();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Dismiss any open options dialog before saving the state.
        try {

            // Android keeps managed dialogs across restarts; dismissing and removing dialog 77
            // here makes the next showDialog build it again through onCreateDialog.
            if (optionsDialog != null && optionsDialog.isShowing()) {
                optionsDialog.dismiss();
                removeDialog(77);
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }

        super.onSaveInstanceState(outState);

        try {
            // Only the tab index is kept; the selected item and the dialog are not restored.
            outState.putInt(CURRENT_MUSIC_KEY, currentTab);
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Dismiss any open options dialog before restoring the state.
        try {
            if (optionsDialog != null && optionsDialog.isShowing()) {
                optionsDialog.dismiss();
                removeDialog(77);
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }

        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            try {
                // getInt without a default gives 0, the tracks tab, when the key is absent.
                currentTab = savedInstanceState.getInt(CURRENT_MUSIC_KEY);
                // Shows the list for the restored tab, reusing any adapter already built in
                // onCreate.
                restoreTab();
            }
            catch (Exception e) {
                Ln.e(e);
            }
        }
    }

    private void updateProgressVisibility() {
        try {
            // Until a genre has been found, the bar keeps whatever visibility it already has.
            if (genre == null) return;
            /*
             * setting to INVISIBLE instead of GONE ensures that the progress
             * bar will take up its assigned space even when not visible
             */
            if (isTracksTab()) {
                // check result lists here:
                if (genre.isLoadingTopTracks()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
            else if (isAlbumsTab()) {
                // check result lists here:
                if (genre.isLoadingTopAlbums()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
            else if (isArtistsTab()) {
                if (genre.isLoadingTopArtists()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    private boolean isTracksTab() {
        return currentTab == TAB_TRACKS;
    }

    private boolean isAlbumsTab() {
        return currentTab == TAB_ALBUMS;
    }

    private boolean isArtistsTab() {
        return currentTab == TAB_ARTISTS;
    }

    // This can be called from several places, so just be safe.
    private void loadGenre() {
        try {
            // The guide is fetched again on every call, so each onResume uses the director's
            // current one.
            guide = _navigator.getDirector().getRhapsody().getMusicGuide();

            if (genreId != null) {

                // The guide's genre list is tried first; the room's Rhapsody library is searched
                // only when that leaves genre null.
                Results<Genre> results = guide.getGenres();
                if (results != null) {
                    genre = results.get(genreId);
                }
                if (genre == null) {
                    // fall back to the room's audio library
                    Room currentRoom = _navigator.getCurrentRoom();
                    if (currentRoom != null) {
                        AudioLibrary library = currentRoom.getRhapsodyLibrary();
                        if (library != null) {
                            genre = library.findGenre(genreId);
                        }
                    }

                }
            }

            // The title is set only once a genre is found and the title view exists; onCreate
            // looks up titleView before its first call here.
            if (genre != null && titleView != null) {
                titleView.setText(genre.getName());
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Button handler; each of the three tab handlers switches the list and logs any failure
     * instead of throwing.
     */
    public void onTopTracksClicked(View v) {
        try {
            showTopTracks();
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    public void onTopAlbumsClicked(View v) {
        try {
            showTopAlbums();
        }
        catch (Exception e) {
            Ln.e(e);
        }

    }

    public void onTopArtistsClicked(View v) {
        try {
            showTopArtists();
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Opens the sub-genre list with this genre as parent; genreId is null when no extra was given.
     */
    public void onSubGenresClicked(View v) {
        try {
            Intent intent = new Intent(this, RhapsodyMusicGuideGenresNavigationActivity.class);
            intent.putExtra("parentGenreId", genreId);

            startActivity(intent);
        }
        catch (Exception e) {
            Ln.e(e);
        }

    }

    public void onFeaturedMusicClicked(View v) {
        try {
            Intent intent = new Intent(this, RhapsodyFeaturedGenreMusicNavigationActivity.class);
            intent.putExtra("genreId", genreId);

            startActivity(intent);
        }
        catch (Exception e) {
            Ln.e(e);
        }

    }

    public void onNewThisWeekClicked(View v) {
        try {
            Intent intent = new Intent(this, RhapsodyNewGenreAlbumsNavigationActivity.class);
            intent.putExtra("GenreId", genreId);

            startActivity(intent);
        }
        catch (Exception e) {
            Ln.e(e);
        }

    }

    /**
     * Checks only the tracks toggle, builds the tracks adapter on first use, gives it the
     * navigator, progress bar and listener, marks it active and attaches it to the list before
     * onDataChanged refreshes it.
     */
    public void showTopTracks() {

        tracksToggle.setChecked(true);
        albumsToggle.setChecked(false);
        artistsToggle.setChecked(false);

        // Built once and then reused; later calls pass no new genre, so it keeps the genre value
        // it was built with.
        if (tracksAdapter == null) {
            tracksAdapter = new RhapsodyMusicTopTracksForGenreAdapter(this, _navigator, this, genre);
        }

        tracksAdapter.setNavigator(_navigator);
        tracksAdapter.setProgressBar(progressBar);
        tracksAdapter.setListener(this);
        tracksAdapter.setActive(true); // this is the active adapter now.

        listView.setAdapter(tracksAdapter);
        tracksAdapter.onDataChanged();

        currentTab = TAB_TRACKS;
    }

    /**
     * Same steps as showTopTracks for albums, and the albums adapter also becomes the list's
     * scroll listener.
     */
    public void showTopAlbums() {

        tracksToggle.setChecked(false);
        albumsToggle.setChecked(true);
        artistsToggle.setChecked(false);

        if (albumsAdapter == null) {
            albumsAdapter = new RhapsodyTopAlbumsForGenreAdapter(this, _navigator, this, genre);
        }

        albumsAdapter.setNavigator(_navigator);
        albumsAdapter.setProgressBar(progressBar);
        albumsAdapter.setListener(this);
        albumsAdapter.setActive(true); // this is the active adapter now.

        listView.setAdapter(albumsAdapter);
        listView.setOnScrollListener(albumsAdapter);
        albumsAdapter.onDataChanged();

        currentTab = TAB_ALBUMS;
    }

    /**
     * Artist counterpart of showTopAlbums, including the scroll listener.
     */
    public void showTopArtists() {

        tracksToggle.setChecked(false);
        albumsToggle.setChecked(false);
        artistsToggle.setChecked(true);

        if (artistsAdapter == null) {
            artistsAdapter = new RhapsodyTopArtistsForGenreAdapter(this, _navigator, this, genre);
        }

        artistsAdapter.setNavigator(_navigator);
        artistsAdapter.setProgressBar(progressBar);
        artistsAdapter.setListener(this);
        artistsAdapter.setActive(true); // this is the active adapter now.

        listView.setAdapter(artistsAdapter);
        listView.setOnScrollListener(artistsAdapter);
        artistsAdapter.onDataChanged();

        currentTab = TAB_ARTISTS;
    }

    /**
     * Maps currentTab to its adapter; returns null when that tab's adapter has not been built yet
     * or after onDestroy.
     */
    public RhapsodyMusicAdapter getCurrentAdapter() {

        if (isArtistsTab()) {
            return artistsAdapter;
        }
        else if (isAlbumsTab()) {
            return albumsAdapter;
        }
        // default
        return tracksAdapter;
    }

    @Override
    protected void onResume() {
        try {
            Ln.v("onResume called for RhapsodyMusicGenreActivity.");

            // Reload the genre and refresh the current adapter's data.
            loadGenre();
            // Only the visible tab's adapter is resumed and refreshed; the others stay paused from
            // onPause.
            RhapsodyMusicAdapter adapter = getCurrentAdapter();
            if (adapter != null) {
                adapter.resume();
                adapter.onDataChanged();
            }

            super.onResume();
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {

            RhapsodyMusicAdapter adapter = getCurrentAdapter();
            if (adapter != null) {
                adapter.onLoadStarted();
            }
            // References are dropped and the list is detached, so no adapter stays attached to the
            // destroyed list view.
            tracksAdapter = null;
            albumsAdapter = null;
            artistsAdapter = null;
            listView.setAdapter(null);

            // The genre's data is flushed unless the genre is retained.
            if (genre != null && !genre.isRetained()) {
                // flush
                genre.flush();
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

        try {

            selectedPosition = position;

            if (isAlbumsTab()) {
                // Items are cast by tab, so each adapter must hold Album, Artist or Song objects
                // to match.
                Album album = (Album) getCurrentAdapter().getItem(position);

                Room currentRoom = _navigator.getCurrentRoom();
                if (currentRoom != null) {
                    // Marks the album as selected in the room's Rhapsody library, with false as
                    // the second argument, before it is opened.
                    currentRoom.getRhapsodyLibrary().setAlbumSelected(album, false);
                }

                // Extra-large screens show the album in a popup anchored at the tapped row; other
                // screens open AlbumActivity with add options shown.
                if (isXLargeScreen()) {
                    AlbumWindow window = new AlbumWindow(this, _navigator.getCurrentRoom(), album.getId(), false);
                    window.setAddOptions(true);
                    window.show(v);
                }
                else {

                    // start AlbumActivity
                    Intent intent = new Intent(this, AlbumActivity.class);
                    if (intent != null) {
                        intent.putExtra("AlbumId", album.getId());
                        intent.putExtra("ShowAddOptions", true);
                        startActivity(intent);
                    }
                }
            }
            else if (isArtistsTab()) {
                RhapsodyMusicAdapter adapter = getCurrentAdapter();
                Artist artist = (Artist) adapter.getItem(position);

                Room currentRoom = _navigator.getCurrentRoom();
                if (currentRoom != null) {
                    currentRoom.getRhapsodyLibrary().setArtistSelected(artist, false);
                }

                // start RhapsodyArtistActivity
                Intent intent = new Intent(this, RhapsodyArtistActivity.class);
                if (intent != null) {
                    intent.putExtra("ArtistId", artist.getId());
                    startActivity(intent);
                }
                // The artists adapter is paused once the artist screen has been started.
                adapter.pause();
            }
            else if (isTracksTab()) {
                // Track taps go straight to the options dialog instead of a detail screen.
                onSongSelected((Song) getCurrentAdapter().getItem(position));
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    public void showOptionsDialog() {
        showDialog(77);
        /*
         * after invoking showDialog, onPrepareDialog IS invoked, so we do NOT
         * have to call it directly
         */
    }

    /**
     * Builds dialog 77 once; its title is the selected album's name, else the song's name, else
     * the play string, and this activity receives the choices in onClick.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 77:

                String name = getResources().getString(R.string.play);
                if (selectedAlbum != null) {
                    name = selectedAlbum.getName();
                }
                else if (selectedSong != null) {
                    name = selectedSong.getName();
                }

                optionsDialog = MyMusicActivity.createDialog(this, this, name);
                dialog = optionsDialog;

                break;

            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Runs before every showing of the dialog, and onCreateDialog is not called again for a dialog
     * that is kept, so the title is worked out again here for the current selection.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch (id) {
            case 77:

                String name = getResources().getString(R.string.play);
                if (selectedAlbum != null) {
                    name = selectedAlbum.getName();
                }
                else if (selectedSong != null) {
                    name = selectedSong.getName();
                }

                TextView titleView = (TextView) dialog.findViewById(R.id.TitleView);
                if (titleView != null) {
                    titleView.setText(name);
                }

                MyMusicActivity.setupDialog(this, this, dialog, name);

                break;
        }

        super.onPrepareDialog(id, dialog);
    }

    /**
     * Handles dialog choices: which 0 enqueues with add true and 1 with add false; which 2, for
     * example, returns at once and leaves the selection in place.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Only the first two choices are handled.
            boolean add = true;
            if (which != 0) {
                if (which != 1) {
                    return;
                }
                add = false;
            }
            // The current tab decides which selected field is enqueued.
            if (isAlbumsTab()) {
                if (selectedAlbum != null) {
                    selectedAlbum.enqueue(add);
                }
            }
            else if (isArtistsTab()) {
                if (selectedArtist != null) {
                    selectedArtist.enqueue(add, null);
                }
            }
            else if (isTracksTab()) {
                if (selectedSong != null) {
                    selectedSong.enqueue(add);
                }
            }

            // The selection is cleared after either handled choice, so the next dialog falls back
            // to the play label unless a new item is chosen.
            selectedPosition = -1;
            selectedAlbum = null;
            selectedArtist = null;
            selectedSong = null;
        }
        catch (Exception e) {
            Ln.e(e);
        }

    }

    @Override
    protected void onPause() {
        try {
            // Every adapter built so far is paused, not only the visible one.
            super.onPause();

            if (albumsAdapter != null) {
                albumsAdapter.pause();
            }
            if (artistsAdapter != null) {
                artistsAdapter.pause();
            }
            if (tracksAdapter != null) {
                tracksAdapter.pause();
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onStop() {
        try {

            super.onStop();

            // Stopping calls pauseAndClearImages on every adapter built so far.
            if (albumsAdapter != null) {
                albumsAdapter.pauseAndClearImages();
            }
            if (artistsAdapter != null) {
                artistsAdapter.pauseAndClearImages();
            }
            if (tracksAdapter != null) {
                tracksAdapter.pauseAndClearImages();
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Adapter callback: the chosen album becomes the dialog's subject; the artist and song
     * callbacks below do the same for their types.
     */
    @Override
    public void onAlbumSelected(Album album) {
        selectedAlbum = album;
        showOptionsDialog();
    }

    @Override
    public void onArtistSelected(Artist artist) {
        selectedArtist = artist;
        showOptionsDialog();
    }

    @Override
    public void onSongSelected(Song song) {
        selectedSong = song;
        showOptionsDialog();
    }

    /**
     * Inflates the genre layout with no parent view.
     */
    @Override
    protected View createContentView() {
        return _layoutInflater.inflate(R.layout.rhapsody_genre_activity, null);
    }

    @Override
    public void onCurrentSongClicked() {
    }

    @Override
    public void onSearchResultsChanged() {
        // Update the empty view on the UI thread.
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateEmptyView();
                }
            });
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * The empty label shows only when the current adapter exists, is not loading and has a count
     * of zero; zero items while loading, for example, keeps it hidden.
     */
    protected void updateEmptyView() {
        try {
            boolean displayEmpty = false;
            RhapsodyMusicAdapter adapter = getCurrentAdapter();
            if (adapter != null && !adapter.isLoading()) {
                displayEmpty = adapter.getCount() == 0;

            }

            emptyView.setVisibility(displayEmpty ? View.VISIBLE : View.INVISIBLE);
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

}
