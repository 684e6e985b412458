/*
 * Shows a grid of the current room's Rhapsody albums, either the whole library or one artist's,
 * optionally narrowed to a genre, chosen by the ArtistId and GenreId extras. onCreate picks the
 * layout, resolves the artist and its genre filter, sets the spinner from the loading state, and
 * installs RhapsodyAlbumsGridAdapter as both adapter and scroll listener. Tapping an album opens
 * an AlbumWindow. The adapter calls back through onChanged, which updates the empty view on the UI
 * thread, and the lifecycle methods pause, resume and suspend covers on the adapter.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AlbumsGridAdapter;
import com.galdetix.myhome.widget.RhapsodyAlbumsGridAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class RhapsodyAlbumsGridActivity extends SubTabActivity implements AlbumsGridAdapter.OnGridAlbumsListener {

    private static final String artistIdKey = "ArtistId";
    private static final String genreIdKey = "GenreId";

    /**
     * Null until onCreate reaches the room branch, so a missing room or an exception leaves it
     * unset; the lifecycle methods check for that.
     */
    RhapsodyAlbumsGridAdapter adapter;

    @InjectExtra(optional=true, value=artistIdKey) @Nullable
    private String artistId;

    @InjectExtra(optional=true, value=genreIdKey) @Nullable
    private String genreId;

    @Inject
    protected Navigator _navigator;

    /**
     * Stays null when ArtistId is absent, empty or not found, and the screen then shows the whole
     * library.
     */
    protected Artist artist;

    /**
     * Handed to the adapter in createAlbumsAdapter as well as set here.
     */
    protected ProgressBar progressBar;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        try {
            // Only null is checked, so an empty ArtistId gets the for-artist layout while the
            // lookup below is skipped.
            if (artistId == null) {
                setContentView(R.layout.rhapsody_albums_grid_activity);
            } else {
                setContentView(R.layout.rhapsody_albums_grid_for_artist_activity);
            }
            progressBar = (ProgressBar)findViewById(R.id.albumsProgress);
            emptyView = (TextView) findViewById(R.id.list_empty);

            if (_navigator.getCurrentRoom() == null) {
                // No adapter is created on this path, so adapter stays null.
                handleMissingRoom();
            }
            else {
                AudioLibrary library = getAudioLibrary();
                if (artistId != null && artistId.length() > 0) {
                    artist = library.findArtist(artistId);
                }
                if (artist != null) {
                    library.setArtistSelected(artist, true);
                    // The GenreId extra narrows the artist's albums to that genre; without it, or
                    // when empty, the filter is cleared.
                    if (genreId != null && genreId.length() > 0) {
                        artist.setGenreFilter(genreId);
                    } else {
                        artist.setGenreFilter(null);
                    }
                }
                // Example: GenreId "x", getGenreFilter returns "x" and nothing is loading or
                // needed: hidden. An empty GenreId clears the filter, so if getGenreFilter then
                // returns null, the spinner stays visible.
                if (artist != null) {
                    // Without a genre, the spinner shows while the artist's albums are loading or
                    // still to come. With a genre, it shows while the genre's albums are loading or
                    // still to come, or when its getGenreFilter differs from genreId.
                    if (genreId == null) {
                        if (artist.isAlbumsLoading() || artist.needsAlbums()) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(ProgressBar.INVISIBLE);
                        }
                    } else {
                        String genre = artist.getGenreFilter();
                        if (artist.isGenreAlbumsLoading() || artist.needsGenreAlbums() || genre == null || !genre.equals(genreId)) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(ProgressBar.INVISIBLE);
                        }
                    }
                    TextView artistName = (TextView) findViewById(R.id.title);
                    artistName.setText(artist.getName());
                } else if (library.isAlbumsRebuilding() || library.isAlbumsLoading()) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
                // Built after artist and progressBar are set, since the adapter receives both.
                adapter = createAlbumsAdapter();
                GridView grid = (GridView)findViewById(R.id.albumsView);

                grid.setAdapter(adapter);
                grid.setFastScrollEnabled(true);
                // The adapter also serves as the scroll listener.
                grid.setOnScrollListener(adapter);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Album album = (Album) parent.getItemAtPosition(position);
                        if (album != null) {
                            // Anchored to the hosting parent activity, with the album looked up by
                            // ID in the current room.
                            new AlbumWindow(getParent(), _navigator.getCurrentRoom(), album.getId(), true).show(view);
                        }
                    }

                });
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    /**
     * Called once artist is resolved; subclasses can supply another adapter.
     */
    protected RhapsodyAlbumsGridAdapter createAlbumsAdapter() {
        return new RhapsodyAlbumsGridAdapter(this, progressBar, _navigator.getCurrentRoom(), artist, this);
    }

    protected AudioLibrary getAudioLibrary() {
        return _navigator.getCurrentRoom().getRhapsodyLibrary();
    }

    @Override
    public void onLowMemory() {
        Ln.w("*** Albums Activity is Low on Memory.");
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            // Paused after super.onPause; skipped when onCreate never created the adapter.
            adapter.pause();
        }
    }

    @Override
    protected void onStop() {
        try {
            // super.onStop runs first, and a failure in either step is logged rather than thrown.
            super.onStop();
            if (adapter != null) {
                adapter.suspendCovers();
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onResume() {
        try {
            // The adapter resumes before super.onResume.
            if (adapter != null) {
                adapter.resume();
            }
            super.onResume();
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void onChanged() {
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

    protected void updateEmptyView() {
        try {
            // Empty only when the adapter exists, expects no more items and holds none; while
            // items are still coming, a count of 0 keeps the view hidden.
            boolean empty = adapter != null && !adapter.hasMoreItems() && adapter.getCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }
}
