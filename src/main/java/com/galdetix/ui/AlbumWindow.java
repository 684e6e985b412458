/*
 * Shows one album in a popup window centered on the display, with name, artist, cover, song count
 * and a song list from AlbumPopupAdapter. The constructor finds the album by id in the room's two
 * libraries, using the same order rule as AlbumActivity.loadAlbum, and builds the popup. show then
 * places it and binds the details. While the album still needs its songs, albumUpdateListener is
 * attached; it later fills in the count and hides the spinner. updateTrackCount depends on
 * bindAlbumDetails having created popupAdapter first.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnAlbumsUpdateListener;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.widget.AlbumPopupAdapter;

import java.util.Vector;

public class AlbumWindow
{
    /**
     * Must be an Activity, because the listeners cast it in order to post work with runOnUiThread.
     */
    final Context                   context;

    private final WindowManager     windowManager;

    /**
     * Null when the lookup in the constructor fails, in which case show does nothing.
     * albumsListener replaces it when the library reports a changed album.
     */
    Album                           album;

    private final PopupWindow       popupWindow;

    private final FrameLayout       contentView;

    private AlbumPopupAdapter       popupAdapter;

    final ProgressBar               progressBar;

    private boolean                 showAddOptions = false;

    /**
     * Only onAlbumChanged acts. It swaps in the changed album, posts a rebind of the views to the
     * UI thread, and attaches albumUpdateListener to the new album. Because the rebind is posted,
     * it may run after the listener is attached.
     */
    private final OnAlbumsUpdateListener albumsListener = new OnAlbumsUpdateListener()
                                                        {
                                                            @Override
                                                            public void onAlbumsAdded(AudioLibrary sender, Vector<Album> added)
                                                            {
                                                            }

                                                            @Override
                                                            public void onAlbumsChanged(AudioLibrary sender)
                                                            {
                                                            }

                                                            @Override
                                                            public void onAlbumChanged(AudioLibrary sender, Album changed)
                                                            {
                                                                album = changed;

                                                                ((Activity)context).runOnUiThread(new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        bindAlbumDetails();
                                                                    }
                                                                });

                                                                album.addUpdateListener(albumUpdateListener);
                                                            }
                                                        };

    /**
     * Runs its view work on the UI thread. A change fills in the track count and removes the
     * spinner with GONE; a removal shows the spinner again.
     */
    final Album.OnAlbumUpdateListener albumUpdateListener = new Album.OnAlbumUpdateListener()
                                                            {
                                                                @Override
                                                                public void onAlbumChanged(Album updated)
                                                                {
                                                                    ((Activity)context).runOnUiThread(new Runnable()
                                                                    {
                                                                        @Override
                                                                        public void run()
                                                                        {
                                                                            updateTrackCount();

                                                                            progressBar.setVisibility(View.GONE);
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onAlbumRemoved(Album updated)
                                                                {
                                                                    ((Activity)context).runOnUiThread(new Runnable()
                                                                    {
                                                                        @Override
                                                                        public void run()
                                                                        {
                                                                            progressBar.setVisibility(View.VISIBLE);
                                                                        }
                                                                    });
                                                                }
                                                            };

    /**
     * When rhapsody is true the main library is searched first; when false, the rhapsody library
     * is searched first. Either way the other library is tried if nothing is found, and a null
     * library is skipped. The popup is made touchable and focusable, and is set to receive touches
     * outside it.
     */
    public AlbumWindow(Context context, Room room, String albumId, boolean rhapsody)
    {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        AudioLibrary root = room.getAudioLibrary();
        AudioLibrary rhapsodyRoot = room.getRhapsodyLibrary();
        
        if (rhapsody)
        {
	        if (root != null)
	        	album = root.findAlbum(albumId);
	        
	        if (album == null && rhapsodyRoot != null)
	        	album = rhapsodyRoot.findAlbum(albumId);
        }
        else
        {
        	if (rhapsodyRoot != null)
            	album = rhapsodyRoot.findAlbum(albumId);
            
            if (album == null && root!= null)
            	album = root.findAlbum(albumId);
        }

        if (album != null)
            album.setThumbnail(true);

        contentView = (FrameLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.album_popup, null);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        progressBar = (ProgressBar)contentView.findViewById(R.id.progress_bar);
    }

    @SuppressWarnings("deprecation") // getDefaultDisplay
    public void show(View parent)
    {
        if (album == null)
            return;

        // Measured at exactly 500 by 500, so the popup takes that size and is placed at the
        // display's center. On a 1280 by 800 display, xpos is (1280-500)/2 = 390 and ypos is
        // (800-500)/2 = 150.
        contentView.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));

        popupWindow.setWidth(contentView.getMeasuredWidth());
        popupWindow.setHeight(contentView.getMeasuredHeight());

        int xpos = (windowManager.getDefaultDisplay().getWidth() - contentView.getMeasuredWidth()) / 2;
        int ypos = (windowManager.getDefaultDisplay().getHeight() - contentView.getMeasuredHeight()) / 2;

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xpos, ypos);

        progressBar.setVisibility(View.VISIBLE);

        // With pending changes, the spinner stays up and the count is left to albumUpdateListener.
        // That listener is attached whether or not the album is already updating.
        if (album.needsSongs())
        {
            progressBar.setVisibility(View.VISIBLE);

            bindAlbumDetails();

            if (!album.isUpdating())
                album.addUpdateListener(albumUpdateListener);
            else
                album.addUpdateListener(albumUpdateListener);
        }
        else
        {
            // With the songs already present, the count is filled in at once and the spinner is
            // hidden while keeping its space.
            bindAlbumDetails();
            updateTrackCount();

            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the popup's views from the current album, including a new AlbumPopupAdapter on each
     * call, so rerunning it after album is replaced makes the list follow the new album. The cover
     * is set only when a bitmap exists; otherwise the earlier image stays.
     */
    final void bindAlbumDetails()
    {
        TextView title = (TextView)contentView.findViewById(R.id.album_name);
        TextView subtitle = (TextView)contentView.findViewById(R.id.artist_name);

        title.setText(album.getName());
        subtitle.setText(album.getTitle());

        if (album.getImage() == null)
            album.hasImage();

        if (album.getImage() != null)
        {
            ImageView cover = (ImageView)contentView.findViewById(R.id.album_cover);
            cover.setImageBitmap(album.getImage());
        }

        ListView songList = (ListView)contentView.findViewById(R.id.song_list);
        popupAdapter = new AlbumPopupAdapter(context, album);
        popupAdapter.setShowAddButtons(showAddOptions);
        songList.setAdapter(popupAdapter);
    }

    final void updateTrackCount()
    {
        TextView count = (TextView)contentView.findViewById(R.id.song_count);
        // A count of one or less, zero included, gets the single-song text. Twelve songs give
        // song_count_x formatted with 12.
        if (album.getSongCount() > 1)
            count.setText(context.getString(R.string.song_count_x, album.getSongCount()));
        else
            count.setText(R.string.song_count_single);

        // The listener is removed only while the album still reports itself updating; otherwise it
        // stays attached.
        if (album.isUpdating())
            album.removeUpdateListener(albumUpdateListener);

        popupAdapter.setShowAddButtons(showAddOptions);
        popupAdapter.notifyDataSetChanged();
    }

    /**
     * May be called before or after show. The flag is stored for the next bindAlbumDetails and
     * also passed straight to any adapter that already exists.
     */
    public void setAddOptions(boolean showAddOptions)
    {
        this.showAddOptions = showAddOptions;


        if (popupAdapter != null)
        	popupAdapter.setShowAddButtons(showAddOptions);

    }

}
