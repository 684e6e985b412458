/*
 * Shows an artist's top tracks by reusing the artist tracks screen. It swaps in a top-tracks
 * adapter, titles the screen with the top_tracks string and the artist name, and ties the progress
 * indicator to the artist's top-track loading state.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import com.galdetix.director.audio.Song;
import com.galdetix.myhome.widget.RhapsodyMusicSongsAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicTopTracksForArtistAdapter;

import roboguice.util.Ln;

public class RhapsodyTopTracksForArtistActivity extends RhapsodyTracksForArtistActivity
{
  @Override
  protected boolean isProgressVisible()
  {
    // Progress shows only when an artist is set and isTopTracksLoading returns true. It stays false
    // on any exception.
    boolean isProgressVisible = false;

    try
    {
      if( artist != null )
      {
        isProgressVisible = artist.isTopTracksLoading();
      }
    }
    catch( Exception e )
    {
      Ln.e( e );
    }

    return isProgressVisible;
  }

  @Override
  protected RhapsodyMusicSongsAdapter createAdapter()
  {
    return new RhapsodyMusicTopTracksForArtistAdapter( this, _navigator, this, artist );
  }

  @Override
  protected String getArtistName()
  {
    String artistName = null;
    try
    {
      // With no artist the title ends in " - " with nothing after it; a failure falls back to the
      // inherited name.
      artistName = new StringBuilder( getString( R.string.top_tracks ) )
          .append( " - " )
          .append( ( artist != null ? artist.getName() : "" ) )
          .toString();
    }
    catch( Exception e )
    {
      Ln.e( e );
      artistName = super.getArtistName();
    }
    return artistName;
  }

  @Override
  protected void applyToAllTracks( boolean enable )
  {
    try
    {
      // loop over all the tracks in the list
      int count = adapter.getCount();
      // Visits i from count down to 1 and passes each i to getItem. Only the song at i == 1, the
      // last one visited, is enqueued with enable; every other song is enqueued with false, and
      // null songs are skipped. For count 3, getItem(3) and getItem(2) get false, then getItem(1)
      // gets enable.
      for( int i = count; i > 0; --i )
      {
        Song song = adapter.getItem( i );
        if( song != null )
        {
          if( i == 1 )
          {
            song.enqueue( enable );
          }
          else
          {
            song.enqueue( false );
          }
        }
      }
    }
    catch( Exception e )
    {
      Ln.e( e );
    }
  }
}
