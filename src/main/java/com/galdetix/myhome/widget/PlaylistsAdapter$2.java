package com.galdetix.myhome.widget;

import android.view.View;
import android.widget.Toast;

import com.galdetix.director.audio.Playlist;
import com.galdetix.myhome.R;

import roboguice.util.Ln;

/**
 * Shared add-button handler; adds the row's playlist to the library and reports the outcome in a
 * toast.
 */
class PlaylistsAdapter$2 implements View.OnClickListener
{
  final PlaylistsAdapter adapter;

  PlaylistsAdapter$2( PlaylistsAdapter adapter )
  {
    this.adapter = adapter;
  }

  public void onClick( View view )
  {
    try
    {
      // A view without a Holder tag, or a null playlist, throws here and is only logged.
      PlaylistsAdapter$Holder tee = (PlaylistsAdapter$Holder)view.getTag();
      Playlist playlist = (Playlist)this.adapter.getItem( tee.position );
      if ( playlist.addToLibrary() )
      {
        String message = playlist.getName() + " " + this.adapter.context.getString( R.string.added_to_library );
        // Duration 0 is Toast.LENGTH_SHORT.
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
