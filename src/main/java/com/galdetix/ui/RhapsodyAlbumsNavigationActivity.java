/*
 * Shows a Rhapsody library's albums in a list, either for one artist named by the ArtistId extra
 * (optionally filtered by GenreId) or, with no artist, as a list with a pinned section header.
 * onCreate, onStart and onResume each reload the artist and genre through loadArtistAndGenre and
 * refresh the title before the adapter updates its items. The adapter reports back through
 * onAlbumSelected, onListCleared, onSectionsChanged and onLibraryUpdated. A selection stores
 * selectedAlbum and pendingIndex and opens dialog 77, whose onClick then queues either that album
 * or, when pendingIndex is NO_ALBUM_INDEX, the whole artist.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AlbumsAdapter;
import com.galdetix.myhome.widget.AmazingListView;
import com.galdetix.myhome.widget.RhapsodyAlbumsAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class RhapsodyAlbumsNavigationActivity extends NavigationActivity implements
        DialogInterface.OnClickListener, AdapterView.OnItemClickListener, AlbumsAdapter.OnAlbumSelectedListener {

	private TextView titleView;

    /**
     * Optional extra; when it is null or empty no artist lookup happens and the activity stays in
     * its no-artist mode with section headers.
     */
    @InjectExtra(value = ARTIST_ID_EXTRA, optional = true)
    @Nullable private String artistId;

    @Inject protected Navigator _navigator;
    /**
     * Boxed so that a missing extra reads as null, which createAdapter treats as false.
     */
    @InjectExtra(value = SHOW_ADD_OPTIONS_EXTRA, optional = true) @Nullable protected Boolean showAddOptions;

    protected AmazingListView listView;
    protected ProgressBar progressBar;
    protected TextView emptyView;
    protected AlbumsAdapter adapter;
    protected Artist artist;
    protected Genre genre;
    /**
     * Flipped on every onSectionsChanged call, so the list width alternates between one pixel
     * narrower than its current width and -1 (match parent), forcing a relayout each time.
     */
    protected boolean layoutFlipped = false;
    protected AudioLibrary library;

    /**
     * Serves both as the artist's genre filter and as the key for the genre lookup; a non-null
     * genre selects LinearLayout parameters in onSectionsChanged.
     */
    @InjectExtra(value = GENRE_ID_EXTRA, optional = true)
    @Nullable protected String genreId;
	
    /**
     * Runs only from onCreate and only when a director exists; artist must already be loaded
     * because it is passed into the adapter.
     */
    protected AlbumsAdapter createAdapter() {
        RhapsodyAlbumsAdapter adapter = new RhapsodyAlbumsAdapter(this, _navigator.getCurrentRoom(), artist, _navigator.getDirector(), this);
        // Add Options are disabled unless the intent extra enables them.
        adapter.setShowAddButton(showAddOptions != null ? showAddOptions : false);
        return adapter;
    }

    protected AudioLibrary getLibrary()
    {
    	// Read from the current room on every call, so onItemClick uses whichever room is current
    	// at click time.
    	return _navigator.getCurrentRoom().getRhapsodyLibrary();
    }

    protected static final String ARTIST_ID_EXTRA = "ArtistId";
    protected static final String GENRE_ID_EXTRA = "GenreId";
    public static final String SHOW_ADD_OPTIONS_EXTRA = "showAddOptions";

    protected boolean supportsSearch() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Ln.v("RhapsodyAlbumsNavigationActivity onCreate called.");

            // Must precede createAdapter, which reads artist.
            loadArtistAndGenre();

            listView = (AmazingListView) findViewById(R.id.list);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            titleView = (TextView)findViewById(R.id.label);
            emptyView = (TextView) findViewById(R.id.title);

            // With no director the adapter stays null, which is why the later lifecycle callbacks
            // and updateEmptyView all check adapter for null.
            if (_navigator.getDirector() == null) {
                handleMissingDirector();
            } else {
                adapter = createAdapter();
                adapter.setNavigator(_navigator);
                adapter.setProgressBar(progressBar);
                adapter.setListener(this);

                listView.setAdapter(adapter);

                listView.setOnItemClickListener(this);
                listView.setFastScrollEnabled(true);

                // Artist mode: the title is the artist's name and no pinned section header is
                // used.
                if (artist != null) {
                    // We're looking at albums for a specific artist
                    if (adapter.isLoading()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                     
                    final String titleText = getTitleText();
                    if (titleView != null) {
                    	titleView.setText(titleText);
                    } else {
                    	// Falls back to the activity title when the layout has no label view.
                    	setTitle(titleText);
                    }

                    listView.setPinnedHeaderView(null);
                } else {
                    if (adapter.isLoading()) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    // A pinned header is inflated only when the adapter already reports at least
                    // one section; onSectionsChanged repeats this test later.
                    String[] sections = adapter.getSectionArray();
                    if (sections == null || sections.length == 0) {
                        listView.setPinnedHeaderView(null);
                    } else {
                        View view = LayoutInflater.from(this).inflate(R.layout.list_section_view, listView, false);
                        listView.setPinnedHeaderView(view);
                    }
                }

            }

        } catch (Exception e) {
            // Any setup failure is logged only, so the activity may stay up with only some views
            // wired.
            Ln.e(e);
        }

    }

    /**
     * Null when there is no artist; onStart and onResume then skip setTitle because the text is
     * empty.
     */
    protected String getTitleText() {
        return artist != null ? artist.getName() : null;
    }

    /**
     * Looks up the library, the artist for the passed in ArtistId and the genre
     * for the passed in GenreId, and applies the genre filter to the artist.
     */
    private void loadArtistAndGenre() {
        try {
            // artist and genre are replaced only when their ids are non-empty, so a value given
            // through setArtist survives when no ArtistId extra is present.
            library = getLibrary();

            if (artistId != null && artistId.length() > 0) {
                artist = library.findArtist(artistId);
            }

            if (artist != null) {
                // Before any list work, the artist found is marked selected in the library.
                library.setArtistSelected(artist, true);
                if (genreId != null && genreId.length() > 0) {
                    // An empty GenreId clears the filter exactly as a missing one does.
                    artist.setGenreFilter(genreId);
                } else {
                    artist.setGenreFilter(null);
                }
            }
            
            if (genreId != null && genreId.length() > 0) {
                genre = library.findGenre(genreId);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
        	Ln.v("onResume called for RhapsodyAlbumsNavigationActivity.");
            // Reloaded on each resume so the title and artist filter match the library's current
            // state.
            loadArtistAndGenre();
            String titleText = getTitleText();
            if (titleView != null) {
            	titleView.setText(titleText);
            } else if (titleText != null && titleText.length() > 0) {
            	setTitle(titleText);
            }

            if (adapter != null) {
                // The adapter is resumed before it is asked to refresh its items.
                adapter.onResume();
                adapter.updateListItems();
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (adapter != null) {
                // The adapter is released before it is detached from the list; if listView was
                // never found, the exception is logged.
                adapter.release();
            }
            adapter = null;
            listView.setAdapter(null);
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        try {
            if (artist != null) {
                clickedPosition = position;
            } else {
                clickedPosition = position;
            }

            // The clicked album is marked in the library (second argument false) before it is
            // opened.
            Album album = (Album)adapter.getItem(position);
            AudioLibrary lib = getLibrary();
            if (lib != null && album != null) {
                lib.setAlbumSelected(album, false);
            }

            // Extra-large screens show the album in a popup anchored at the clicked row; other
            // screens start AlbumActivity with the album id and Rhapsody and add-option flags.
            if (isXLargeScreen()) {
                AlbumWindow albumWnd = new AlbumWindow(this, _navigator.getCurrentRoom(), album.getId(), true);
                
                albumWnd.show(view);
            } else {
                final Intent intent = new Intent(this, AlbumActivity.class);
                if (intent != null) {
                    intent.putExtra("AlbumId", album.getId());
                    intent.putExtra("IsRhapsody", true);
                    intent.putExtra("ShowAddOptions", true);
                    startActivity(intent);
                }
            }

        } catch (Exception e) {
            Ln.e(e);
        }
    }

    public Artist getArtist() {
        return artist;
    }
    
    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    /**
     * Set by onAlbumSelected, cleared by onListCleared and after a dialog choice; its name titles
     * dialog 77.
     */
    private Album selectedAlbum;
    /**
     * Reset to -1 after each dialog choice.
     */
    private int clickedPosition;
    /**
     * While pendingIndex holds this value, onClick queues the artist rather than selectedAlbum.
     */
    private static final int NO_ALBUM_INDEX = -22;

    public void showAlbumDialog() {
        // Managed dialog: onCreateDialog builds it the first time and onPrepareDialog refreshes it
        // on every showing.
        showDialog(77);
    }

    private Dialog dialog;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 77: {
                    String albumName = getResources().getString(R.string.album);
                    // The title falls back to the generic album string when no album is selected,
                    // as after onListCleared.
                    dialog = MyMusicActivity.createDialog(this, this, (selectedAlbum==null?albumName:selectedAlbum.getName()));
                    return dialog;
        	
            }
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 77: {
                    // Needed because the dialog built in onCreateDialog is reused; without this
                    // the label would keep the first album's name.
                    String albumName = getResources().getString(R.string.album);
                    if (selectedAlbum != null) {
                        albumName = selectedAlbum.getName();
                    }
                    TextView textView = (TextView)dialog.findViewById(R.id.label);
                    if (textView != null) {
                        textView.setText(albumName);
                    }
                    MyMusicActivity.setupDialog(this, this, dialog, albumName);
            }
            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Dismisses the album dialog if it is showing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // removeDialog drops the managed instance so the next showDialog(77) builds a fresh
            // one through onCreateDialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                removeDialog(77);
            }
        } catch (Exception e) {
            Ln.e(e);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Dismisses the album dialog if it is showing.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Removed before super runs so the base class has no open managed dialog to save and
            // bring back.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                removeDialog(77);
            }
        } catch (Exception e) {
            Ln.e(e);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Choice 0 maps to true and 1 to false; any other value, such as a dialog button constant,
        // returns early and leaves selectedAlbum in place.
        boolean whichChoice = false;

        switch (which) {
            case 0: {
                whichChoice = true;
                break;
            }
            case 1: {
                whichChoice = false;
                break;
            }
            default:
                return;
        }

        try {
            Album album = selectedAlbum;
            // After onListCleared, selectedAlbum is null and pendingIndex is NO_ALBUM_INDEX, so
            // the artist is queued; with no artist nothing is queued because album is also null.
            if (artist != null && artist != null &&
                    pendingIndex == NO_ALBUM_INDEX) {
                artist.enqueue(whichChoice, null);
                album = null;
            }

            if (album != null) {
                album.enqueue(whichChoice);
            }

            // Clears the selection so a later dialog does not queue the same album again.
            clickedPosition = -1;
            selectedAlbum = null;
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public void onAlbumSelected(Album album) {
        // pendingIndex -1 routes the next dialog choice to album.enqueue instead of the artist.
        selectedAlbum = album;
        pendingIndex = -1;
        showAlbumDialog();
    }
    
    /**
     * Holds either -1 or NO_ALBUM_INDEX once the adapter has reported a selection.
     */
    private int pendingIndex;

    @Override
    public void onSectionsChanged(String[] sections) {
        try {
            // Same header rules as onCreate: no header in artist mode, otherwise a header only
            // when sections exist.
            if (artist != null) {
                listView.setPinnedHeaderView(null);
            } else {
                if (sections == null || sections.length == 0) {
                    listView.setPinnedHeaderView(null);
                } else {
                    View view = LayoutInflater.from(this).inflate(R.layout.list_section_view, listView, false);
                    listView.setPinnedHeaderView(view);
                }
            }

            // Toggle fast scroll so the list picks up the new sections
            listView.setFastScrollEnabled(false);
            listView.setFastScrollEnabled(true);

            // We need to specifically set the width/height to make the list
            // redraw properly.
            if (artist != null || genre != null || isSearchMode()) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        (layoutFlipped ? -1 : listView.getWidth() - 1), -2);
                listView.setLayoutParams(param);
            } else {
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        (layoutFlipped ? -1 : listView.getWidth() - 1), -2);
                listView.setLayoutParams(param);
            }
            layoutFlipped = !layoutFlipped;
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    protected boolean isSearchMode() {
        // Subclasses return true to get LinearLayout parameters in onSectionsChanged.
        return false;
    }

    @Override
    public void onListCleared() {
        // Clears the album and sets the marker so the dialog choice queues the whole artist.
        selectedAlbum = null;
        pendingIndex = NO_ALBUM_INDEX;
        showAlbumDialog();
    }
    
    @Override
    public void onLowMemory() {
        Ln.w("*** Albums Activity is Low on Memory.");
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        try {
            // The adapter is paused after the base class pauses.
            super.onPause();
            if (adapter != null) {
                adapter.onPause();
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            if (adapter != null) {
                adapter.onStop();
            }
        } catch (Exception e) {
            Ln.e(e);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {

        try {
            // Reloads before super.onStart, repeating the onResume refresh but without calling
            // adapter.onResume.
            loadArtistAndGenre();
            String titleText = getTitleText();
            if (titleView != null) {
            	titleView.setText(titleText);
            } else if (titleText != null && titleText.length() > 0) {
            	setTitle(titleText);
            }
 
            if (adapter != null) {
                adapter.updateListItems();
            }
        } catch (Exception e) {
            Ln.e(e);
        }

        super.onStart();
    }

    @Override
    protected View createContentView() {
        // The layout is expected to hold the list, progress, label and title views looked up in
        // onCreate.
        return _layoutInflater.inflate(R.layout.album_list, null);
    }

    @Override
    public void onLibraryUpdated() {
        try {
            // The update is posted to the UI thread because it changes emptyView's visibility.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateEmptyView();
                }

            });
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    protected void updateEmptyView() {
        try {
            // Shown only when an adapter exists, has finished loading and has zero items; a null
            // adapter hides it.
            final boolean visible = adapter != null
                    && !adapter.isLoading()
                    && adapter.getCount() == 0;

            emptyView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            Ln.e(e);
        }
    }
}
