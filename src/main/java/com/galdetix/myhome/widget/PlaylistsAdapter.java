/*
 * Lists a room's audio library playlists as rows with a play button and an optional add button.
 * The constructor loads the library, then loadPlaylists shows the progress bar and registers a
 * PlaylistsUpdateListener while the library is still loading. When the library reports a change,
 * that listener posts a refresh (notifyDataSetChanged followed by another loadPlaylists) and a
 * progress hide to the UI thread, then tells the OnPlaylistSelectedListener. A tapped play button
 * hands its playlist to that listener, or plays it when none is set. The context must be an
 * Activity, and most library calls are wrapped so exceptions are logged through Ln.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.AudioLibrary.OnPlaylistsUpdateListener;
import com.galdetix.director.audio.Playlist;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.R;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class PlaylistsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    protected PlaylistsAdapter$OnPlaylistSelectedListener listener;
    private final View.OnClickListener playClickListener = new PlayClickListener(this);
    private final View.OnClickListener addClickListener = new AddClickListener(this);
    private final Object[] emptyArray = new String[0];
    /**
     * Posted with runOnUiThread, so the list and progress bar change on the UI thread whichever
     * thread asks for it.
     */
    protected final Runnable refreshRunnable = new RefreshRunnable(this);
    protected final Runnable showProgressRunnable = new ShowProgressRunnable(this);
    protected final Runnable hideProgressRunnable = new HideProgressRunnable(this);
    /**
     * Set only by loadLibrary; with a null room it stays null, and getCount, getItem and isLoading
     * then give 0, null and false.
     */
    protected AudioLibrary library;
    private ProgressBar progressBar;
    protected final Room room;
    protected final Context context;

    public PlaylistsAdapter$OnPlaylistSelectedListener getListener() {
        return this.listener;
    }

    public void setListener(PlaylistsAdapter$OnPlaylistSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the previous library when room is null and returns whatever is held.
     */
    protected AudioLibrary loadLibrary() {
        if(this.room != null) {
            this.library = this.room.getAudioLibrary();
        }

        return this.library;
    }

    @Inject
    public PlaylistsAdapter(Context context, Room room) {
        this.inflater = LayoutInflater.from(context);
        this.room = room;
        this.context = context;
        this.loadLibrary();
        this.loadPlaylists();
    }

    protected Context getContext() {
        return this.context;
    }

    /**
     * True only while the library reports its playlists as rebuilding; a null library or a thrown
     * exception yields false.
     */
    public boolean isLoading() {
        boolean libReady = false;

        try {
            if(this.library != null && this.library.isPlaylistsRebuilding()) {
                libReady = true;
            }
        } catch (Exception e) {
            Ln.e(e);
        }

        return libReady;
    }

    /**
     * Three outcomes: when the library is not loading, progress is hidden; when it is loading but
     * not rebuilding, progress is shown and a new PlaylistsUpdateListener is registered, leaving
     * the bar up until its callback; when it is loading and rebuilding, progress is shown, then
     * hidden, and a listener is removed. Each call builds a fresh listener instance.
     */
    public void loadPlaylists() {
        try {
            // Stays set when no update is pending, so the progress bar is hidden right away
            boolean hideProgressNow = true;
            if(this.library.isPlaylistsLoading()) {
                ((Activity)this.getContext()).runOnUiThread(this.showProgressRunnable);
                hideProgressNow = false;
                PlaylistsUpdateListener list = new PlaylistsUpdateListener(this);
                if(!this.library.isPlaylistsRebuilding()) {
                    if(!this.library.addPlaylistsListener(list)) {
                        ;
                    }
                } else {
                    this.library.removePlaylistsListener(list);
                    hideProgressNow = true;
                }
            }

            if(hideProgressNow) {
                ((Activity)this.getContext()).runOnUiThread(this.hideProgressRunnable);
            }
        } catch (Exception e) {
            Ln.e(e);
        }

    }

    public void hideProgress() {
        if(this.progressBar != null) {
            // 4 is View.INVISIBLE, so the bar keeps its layout space.
            this.progressBar.setVisibility(4);
        }

    }

    public void showProgress() {
        if(this.progressBar != null) {
            // 0 is View.VISIBLE.
            this.progressBar.setVisibility(0);
        }

    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public int getCount() {
        int retVal = 0;

        try {
            // Reports no rows while the library rebuilds, so the list shows nothing mid-rebuild.
            if(!this.library.isPlaylistsRebuilding()) {
                retVal = this.library.getPlaylistCount();
            }
        } catch (Exception e) {
            Ln.e(e);
        }

        return retVal;
    }

    public Object getItem(int index) {
        Playlist retVal = null;

        try {
            retVal = this.library.getPlaylist(index);
        } catch (Exception e) {
            Ln.e(e);
        }

        return retVal;
    }

    public long getItemId(int index) {
        // The position doubles as the id.
        return (long)index;
    }

    /**
     * Hook for subclasses: true shows each row's add button, false (here) hides it with GONE.
     */
    protected boolean showAddButton() {
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PlaylistsAdapter$Holder holder;
        try {
            if(convertView == null) {
                // With a null parent, the row is inflated without the list's layout params.
                convertView = this.inflater.inflate(R.layout.playlist_list_item, (ViewGroup)null);
                holder = new PlaylistsAdapter$Holder(this);
                holder.playButton = (ImageView)convertView.findViewById(R.id.playlist_play);
                holder.playButton.setOnClickListener(this.playClickListener);
                holder.addButton = (ImageView)convertView.findViewById(R.id.playlist_add);
                if(holder.addButton != null) {
                    holder.addButton.setOnClickListener(this.addClickListener);
                }

                holder.nameText = (TextView)convertView.findViewById(R.id.playlist_name);
                // The holder rides on the row as its tag, so recycled rows skip the view lookups.
                convertView.setTag(holder);
            } else {
                holder = (PlaylistsAdapter$Holder)convertView.getTag();
            }

            // Rebound on every call because a recycled row may now stand for another position;
            // both buttons carry the holder so the shared click listeners can read it.
            holder.position = position;
            holder.playButton.setTag(holder);
            if(holder.addButton != null) {
                holder.addButton.setTag(holder);
            }

            Playlist playlist = (Playlist)this.getItem(position);
            if(playlist != null) {
                holder.nameText.setText(playlist.getName());
                holder.playButton.setVisibility(0);
                if(holder.addButton != null) {
                    // 8 is View.GONE, 0 is View.VISIBLE.
                    holder.addButton.setVisibility(this.showAddButton()?0:8);
                }
            } else {
                // No playlist at this position: the name is blanked and the button visibility is
                // left from the row's previous use.
                holder.nameText.setText("");
            }
        } catch (Exception e) {
            Ln.e(e);
        }

        return convertView;
    }

    private static class PlayClickListener implements View.OnClickListener
    {
      final PlaylistsAdapter adapter;
  
      PlayClickListener( PlaylistsAdapter adapter )
      {
        this.adapter = adapter;
      }
  
      /**
       * Looks up the playlist by the holder's position at tap time; a registered listener receives
       * it instead of the playlist playing itself through play(true).
       */
      public void onClick( View view )
      {
        try
        {
          PlaylistsAdapter$Holder tee = (PlaylistsAdapter$Holder)view.getTag();
          Playlist playlist = (Playlist)this.adapter.getItem( tee.position );
          if ( this.adapter.listener != null )
          {
            this.adapter.listener.onPlaylistSelected( playlist );
          }
          else
          {
            playlist.play( true );
          }
        }
        catch ( Exception e )
        {
          Ln.e( e );
        }
      }
    }

    private static class AddClickListener implements View.OnClickListener
    {
      final PlaylistsAdapter adapter;

      AddClickListener( PlaylistsAdapter adapter )
      {
        this.adapter = adapter;
      }

      public void onClick( View view )
      {
        try
        {
          PlaylistsAdapter$Holder tee = (PlaylistsAdapter$Holder)view.getTag();
          Playlist playlist = (Playlist)this.adapter.getItem( tee.position );
          // Toast length 0 is Toast.LENGTH_SHORT; each message joins the playlist name and string
          // resources with spaces, in the order shown for success and failure.
          if ( playlist.addToLibrary() )
          {
            String message = playlist.getName() + " " + this.adapter.context.getString( R.string.added_to_library );
            Toast.makeText( this.adapter.context, message, 0 ).show();
          }
          else
          {
            String message = this.adapter.context.getString( R.string.unable_to_add ) + " " + playlist.getName() + " "
                + this.adapter.context.getString( R.string.to_library );
            Toast.makeText( this.adapter.context, message, 0 ).show();
          }
        }
        catch ( Exception e )
        {
          Ln.e( e );
        }
      }
    }

    private static class PlaylistsUpdateListener implements AudioLibrary.OnPlaylistsUpdateListener
    {
      final PlaylistsAdapter adapter;
  
      PlaylistsUpdateListener( PlaylistsAdapter adapter )
      {
        this.adapter = adapter;
      }
  
      /**
       * Whatever thread the library calls this on, the refresh and the hide are posted to the UI
       * thread, while onPlaylistsUpdated runs directly on the calling thread.
       */
      public void onPlaylistsChanged( AudioLibrary library )
      {
        ( (Activity)this.adapter.getContext() ).runOnUiThread( this.adapter.refreshRunnable );
        ( (Activity)this.adapter.getContext() ).runOnUiThread( this.adapter.hideProgressRunnable );
        if ( this.adapter.listener != null )
        {
          this.adapter.listener.onPlaylistsUpdated();
        }
      }
    }

    private static class RefreshRunnable implements Runnable
    {
      final PlaylistsAdapter adapter;
  
      RefreshRunnable( PlaylistsAdapter adapter )
      {
        this.adapter = adapter;
      }
  
      /**
       * Notifies the list first, then re-runs loadPlaylists, which registers another listener if
       * the library is still loading.
       */
      public void run()
      {
        this.adapter.notifyDataSetChanged();
        this.adapter.loadPlaylists();
      }
    }

    private static class ShowProgressRunnable implements Runnable
    {
      final PlaylistsAdapter adapter;
  
      ShowProgressRunnable( PlaylistsAdapter adapter )
      {
        this.adapter = adapter;
      }
  
      public void run()
      {
        this.adapter.showProgress();
      }
    }

    private static class HideProgressRunnable implements Runnable
    {
      final PlaylistsAdapter adapter;
  
      HideProgressRunnable( PlaylistsAdapter adapter )
      {
        this.adapter = adapter;
      }
  
      public void run()
      {
        this.adapter.hideProgress();
      }
    }
}
