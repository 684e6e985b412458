/*
 * Shows one album of the current room as a song list with title, subtitle and cover art, and lets
 * the user queue either the whole album or one song through a dialog. The album is found by the
 * albumId extra in the room's two audio libraries, with the isRhapsody extra choosing which one is
 * searched first. It is then handed to an AlbumAdapter, which fills the list and reports song
 * clicks back here. A click stores selectedIndex, showDialog(77) builds or refreshes the dialog
 * from that index, and onClick enqueues the selection with the chosen flag and resets the index.
 * The lifecycle methods set the album's thumbnail flag while the screen is in front, clear it when
 * paused or stopped, and take the adapter's update listener off the album.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Result$OnImageUpdateListener;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.AlbumAdapter;
import com.galdetix.myhome.widget.AlbumAdapter.OnAlbumSongSelectedListener;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

public class AlbumActivity extends NavigationActivity implements OnClickListener, OnItemClickListener, OnAlbumSongSelectedListener
{
    public static final String ALBUM_ID = "AlbumId";

    public static final String SHOW_ADD_OPTIONS = "ShowAddOptions";

    public static final String IS_RHAPSODY = "IsRhapsody";
    
    // Selection index standing for the whole album rather than a single song
    private static final int ALBUM_ENTRY_INDEX = -22;

    /**
     * Item chosen for the dialog: ALBUM_ENTRY_INDEX for the whole album, 0 or more for one song,
     * and -1 once onClick has acted on a choice. onCreateDialog and onPrepareDialog both read it,
     * so it must be set before showSongDialog is called.
     */
    private int selectedIndex;

    @Inject
    protected Navigator    _navigator;

    protected ListView     listView;
    protected ProgressBar  progressBar;
    protected TextView     titleView;
    protected TextView     subtitleView;
    protected ImageView    coverView;
    protected TextView     emptyView;

    protected AlbumAdapter adapter;
    protected Album        album;

    @InjectExtra(ALBUM_ID)
    protected String       albumId;

    /**
     * Boxed and nullable because the extras are optional: loadAlbum treats a null isRhapsody as
     * false, and onResume treats a null showAddOptions as false.
     */
    @Nullable @InjectExtra(optional=true, value=IS_RHAPSODY)
    protected Boolean      isRhapsody;

    @Nullable @InjectExtra(optional=true, value=SHOW_ADD_OPTIONS)
    protected Boolean      showAddOptions;

    /**
     * The last dialog returned by onCreateDialog, kept so that the save and restore hooks can
     * dismiss it.
     */
    private Dialog         dialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // Without a current room there is nowhere to look the album up, so setup ends here and
            // the views and adapter are left unset.
            Room room = _navigator.getCurrentRoom();
            if (room == null)
            {
                handleMissingRoom();
            }
            else if (room != null)
            {
                // loadAlbum sets the album field. If neither library has the id, album stays null
                // and none of the views or the adapter are bound.
                loadAlbum();
                if (album != null)
                {
                    album.setThumbnail(true);

                    findViews();

                    // The adapter gets this activity as its listener, so song clicks come back
                    // through onSongClicked and onAllSongsClicked. It also gets the spinner, so it
                    // can show loading.
                    adapter = new AlbumAdapter(this, _navigator.getCurrentRoom(), album);
                    adapter.setProgressBar(progressBar);
                    adapter.setSongSelectedListener(this);

                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(this);
                    listView.setFastScrollEnabled(true);

                    if (titleView != null)
                        titleView.setText(album.getName());

                    if (subtitleView != null)
                        subtitleView.setText(album.getTitle());

                    updateCoverArt();

                    if (album != null)
                    {
                        album.setThumbnail(true);
                        // The spinner shows while the album is updating or still lacks its songs.
                        // Otherwise it is hidden with INVISIBLE, which keeps its space in the
                        // layout.
                        if (album.isUpdating() || album.needsSongs())
                            progressBar.setVisibility(View.VISIBLE);
                        else
                            progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    /**
     * Shows the cover only while the album's thumbnail flag is set. A bitmap already held is shown
     * at once. If there is none, or the screen is not in portrait and the image is not marked
     * loaded, loadImage is started with a listener that posts the result to the UI thread. Until
     * that callback arrives, a default drawable is shown: the landscape one when not in portrait,
     * the plain cover otherwise.
     */
    private void updateCoverArt()
    {
        try
        {
            if (album.isThumbnail())
            {
                Bitmap b = album.getImage();
                if (b == null)
                {
                    // The return value of hasImage is discarded; getImage is read again right
                    // after the call.
                    album.hasImage();
                    b = album.getImage();
                }

                // load is true for any orientation other than portrait. Example: in landscape, a
                // cached bitmap that is not marked loaded still starts a load; in portrait, a
                // cached bitmap starts none.
                boolean load = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
                if ((load && !album.isImageLoaded()) || b == null)
                {
                    album.loadImage(load, new Result$OnImageUpdateListener()
                    {
                        @Override
                        public void onImageLoaded(Result sender)
                        {
                            // Posted with runOnUiThread because Android views may only be changed
                            // on the UI thread.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        // While disconnected, the loaded image is ignored and the
                                        // default cover is shown instead.
                                        if (_isConnected)
                                        {
                                            if (album.getImage() != null)
                                                coverView.setImageBitmap(album.getImage());
                                        }
                                        else
                                            coverView.setImageResource(R.drawable.cover_art_default);
                                    }
                                    catch (Exception ex)
                                    {
                                        Ln.e(ex);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onImageFailed(Result sender)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // On failure the view changes only if the album still holds a
                                    // bitmap; otherwise the default set below stays in place.
                                    if (album.getImage() != null)
                                        coverView.setImageBitmap(album.getImage());
                                }
                            });
                        }
                    });
                }
                // This runs right after loadImage is started, so the cover shown here stays until
                // a callback replaces it.
                if (b != null)
                    coverView.setImageBitmap(album.getImage());
                else if (load)
                    coverView.setImageResource(R.drawable.default_album_landscape);
                else
                    coverView.setImageResource(R.drawable.cover_art_default);
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    @Override
    protected boolean isNavigationEnabled()
    {
        return false;
    }

    /**
     * Looks up albumId in the room's libraries. When isRhapsody is true the main library is
     * searched first; otherwise the rhapsody library is searched first. The other library is tried
     * only while album is still null, and a null library is skipped. So if the first library is
     * missing, an album from an earlier call is kept. refreshContent relies on album being null to
     * leave the screen.
     */
    protected void loadAlbum()
    {
        AudioLibrary root = room.getAudioLibrary();
        AudioLibrary rhapsody = room.getRhapsodyLibrary();
        
        if (isRhapsody != null && isRhapsody)
        {
            if (root != null)
                album = root.findAlbum(albumId);
            
            if (album == null && rhapsody != null)
                album = rhapsody.findAlbum(albumId);
        }
        else
        {
            if (rhapsody != null)
                album = rhapsody.findAlbum(albumId);
            
            if (album == null && root != null)
                album = root.findAlbum(albumId);
        }
        
        if (album != null)
            album.setThumbnail(true);
    }

    /**
     * Must run after the content view exists and before the adapter is built, because onCreate
     * passes progressBar to the adapter and uses listView right away.
     */
    protected void findViews()
    {
        listView = (ListView) findViewById(R.id.song_list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        coverView = (ImageView) findViewById(R.id.cover);
        emptyView = (TextView) findViewById(R.id.empty);
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            if (album != null)
            {
                album.setThumbnail(false);

                // As in onPause: scaling is turned off and the adapter's update listener comes off
                // the album, so the album holds no closed screen.
                if (adapter != null && adapter.getAlbumUpdateListener() != null)
                    album.removeUpdateListener(adapter.getAlbumUpdateListener());
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
        super.onDestroy();
    }

    /**
     * With more than one song, the first row stands for the whole album, so the song rows shift by
     * one. For a 5-song album, position 0 gives ALBUM_ENTRY_INDEX and position 3 gives song index
     * 2. With one song or none, the position is used as the song index itself.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            boolean round = album.getSongCount() > 1;
            if (round)
            {
                if (position == 0)
                {
                    selectedIndex = ALBUM_ENTRY_INDEX;
                }
                else
                    selectedIndex = position - 1;
            }
            else
                selectedIndex = position;

            // itemName is worked out only to decide whether the dialog opens; the dialog builds
            // its own title from selectedIndex. A null song gives no name and so no dialog, and
            // any exception is logged.
            String itemName = null;
            if (selectedIndex == ALBUM_ENTRY_INDEX)
            {
                itemName = getResources().getString(R.string.album_cover_song_name);
            }
            else if (selectedIndex > -1 && album != null)
            {
                Song song = album.getSong(selectedIndex);
                if (song != null)
                    itemName = song.getName();
            }

            if (itemName != null)
            {
                showSongDialog();
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        try
        {
            if (album != null)
            {
                album.setThumbnail(false);

                if (adapter != null && adapter.getAlbumUpdateListener() != null)
                    album.removeUpdateListener(adapter.getAlbumUpdateListener());
            }

            // refreshRunnable waits four seconds in the background and then, if the connection is
            // gone, resets the cover to the default art.
            _director.runInBackground(refreshRunnable);
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try
        {
            // The album is looked up again on every resume, so changes in the libraries are picked
            // up before the cover and songs are reloaded.
            loadAlbum();
            updateCoverArt();
            if (album != null)
            {
                album.setThumbnail(true);

                // The adapter's listener is taken off the album; loadSongs below adds it again
                // while the songs are still to come, and onPause and onDestroy take it off.
                if (adapter != null && adapter.getAlbumUpdateListener() != null)
                    album.removeUpdateListener(adapter.getAlbumUpdateListener());
            }
            // A missing SHOW_ADD_OPTIONS extra counts as false.
            adapter.setAddButtonsVisible(showAddOptions == null ? false : showAddOptions);

            adapter.loadSongs();
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    /**
     * Shared by every onPause. An interrupt is logged and only cuts the wait short; the cover
     * check still runs afterwards on the UI thread.
     */
    private final Runnable refreshRunnable = new Runnable()
                                           {
                                               @Override
                                               public void run()
                                               {
                                                   try
                                                   {
                                                       Thread.sleep(4000);
                                                   }
                                                   catch (InterruptedException ex)
                                                   {
                                                       Ln.e(ex);
                                                   }

                                                   try
                                                   {
                                                       runOnUiThread(new Runnable()
                                                       {
                                                           @Override
                                                           public void run()
                                                           {
                                                               try
                                                               {
                                                                   if (!_isConnected && coverView != null)
                                                                       coverView.setImageResource(R.drawable.cover_art_default);
                                                               }
                                                               catch (Exception ex)
                                                               {
                                                                   Ln.e(ex);
                                                               }
                                                           }
                                                       });
                                                   }
                                                   catch (Exception ex)
                                                   {
                                                       Ln.e(ex);
                                                   }
                                               }
                                           };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        try
        {
            // Any open song dialog is closed and discarded with removeDialog. The next showDialog
            // then builds it anew through onCreateDialog, using the current selectedIndex.
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                removeDialog(77);
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        try
        {
            // The same dismissal is done before state is saved, so the system keeps no song dialog
            // to restore.
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                removeDialog(77);
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * If the album is now found in neither library, the screen leaves through home navigation;
     * otherwise only the cover is redrawn.
     */
    @Override
    protected void refreshContent()
    {
        try
        {
            loadAlbum();
            if (album == null)
                onNavHomeClicked(null);
            else
                updateCoverArt();
        }
        catch (Exception ex)
        {
            Ln.e(ex);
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

    @Override
    public void onSongClicked(Album album, int position)
    {
        // The adapter's position is used directly as the song index, with no shift for an album
        // row as in onItemClick.
        selectedIndex = position;
        showSongDialog();
    }

    @Override
    public void onAllSongsClicked(Album album)
    {
        // The whole-album choice from the adapter takes the same dialog path as the album row in
        // onItemClick.
        selectedIndex = ALBUM_ENTRY_INDEX;
        showSongDialog();
    }

    public void showSongDialog()
    {
        // Id 77 is shared by this call, onCreateDialog, onPrepareDialog and both removeDialog
        // calls, so all of them must change together.
        showDialog(77);
    }

    /**
     * Android calls onCreateDialog once per id until removeDialog, but calls onPrepareDialog
     * before every showing. So the title is set here for the first build, and again in
     * onPrepareDialog for later selections.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 77:
            {
                String title = getResources().getString(R.string.loading);

                // If nothing valid is selected, for example -1 after a choice was acted on, the
                // title stays the loading string.
                if (selectedIndex == ALBUM_ENTRY_INDEX)
                {
                    title = getResources().getString(R.string.album_cover_song_name);
                }
                else if (selectedIndex > -1 && album != null)
                {
                    Song song = album.getSong(selectedIndex);
                    if (song != null)
                        title = song.getName();
                }

                dialog = MyMusicActivity.createDialog(this, this, title);

                return dialog;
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

                // Same lookup as in onCreateDialog; it refreshes the title of a dialog that was
                // built for an earlier selection.
                String itemName = getResources().getString(R.string.loading);

                if (selectedIndex == ALBUM_ENTRY_INDEX)
                {
                    itemName = getResources().getString(R.string.album_cover_song_name);
                }
                else if (selectedIndex > -1 && album != null)
                {
                    Song song = album.getSong(selectedIndex);
                    if (song != null)
                        itemName = song.getName();
                }

                TextView songTitle = (TextView) dialog.findViewById(R.id.title);
                if (songTitle != null)
                    songTitle.setText(itemName);

                MyMusicActivity.setupDialog(this, this, dialog, itemName);

                break;
            }
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Choice 0 sets enabled and then falls through into choice 1's code, so both enqueue the
     * selection. They differ only in the flag: 0 passes true and 1 passes false. Any other choice
     * does nothing and leaves selectedIndex unchanged.
     */
    @Override
    public void onClick(DialogInterface di, int choice)
    {
        try
        {
            boolean enabled = false;
            switch (choice)
            {
                case 0:
                    enabled = true;
                case 1:
                    if (selectedIndex == ALBUM_ENTRY_INDEX)
                    {
                        album.enqueue(enabled);
                    }
                    else
                    {
                        album.enqueueTrack(selectedIndex, enabled);
                    }
                    // Reset so that a later dialog shows the loading title until a new item is
                    // picked.
                    selectedIndex = -1;
                    break;
            }
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    @Override
    protected View createContentView()
    {
        return _layoutInflater.inflate(R.layout.album_activity, null);
    }

    @Override
    protected boolean isTitleBarVisible()
    {
        return false;
    }

    @Override
    protected void onStopped()
    {
        super.onStopped();

        try
        {
            if (album != null)
                album.setThumbnail(false);

            // Half a second after the stop, in the background, an album that reports itself not
            // selectable is refreshed. Then, if the connection is gone, the cover is reset to the
            // default art.
            _director.runInBackground(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException ex)
                    {
                        Ln.e(ex);
                    }
                    
                    if (album != null)
                    {
                        if (!album.isSelectable())
                            album.refresh();
                    }

                    runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    if (!_isConnected && coverView != null)
                                        coverView.setImageResource(R.drawable.cover_art_default);
                                }
                                catch (Exception ex)
                                {
                                    Ln.e(ex);
                                }
                            }
                        });
                }
            });
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    /**
     * Called by the adapter. The empty hint is a view, so its update is posted to the UI thread.
     */
    @Override
    public void onSongsReady()
    {
        try
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    updateEmptyView();
                }
            });
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    protected void updateEmptyView()
    {
        try
        {
            // The hint shows only when an adapter exists, has not finished loading the album and
            // has no rows; with no adapter it is hidden. Example: a loaded album with zero songs
            // keeps the hint hidden.
            boolean showHint = adapter == null ? false : (!adapter.isAlbumLoaded() && adapter.getCount() == 0);
            emptyView.setVisibility(showHint ? View.VISIBLE : View.INVISIBLE);
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

}
