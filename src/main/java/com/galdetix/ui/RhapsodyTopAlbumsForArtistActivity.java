/*
 * Shows an artist's top albums by reusing the album-list screen it extends and supplying only the
 * adapter and the title.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import com.galdetix.myhome.widget.AlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyTopAlbumsForArtistAdapter;

import roboguice.util.Ln;

public class RhapsodyTopAlbumsForArtistActivity extends RhapsodyAlbumsForArtistNavigationActivity
{
  @Override
  protected AlbumsAdapter createAdapter()
  {
    return new RhapsodyTopAlbumsForArtistAdapter(
        this, _navigator.getCurrentRoom(), artist, _navigator.getDirector(), this);  
  }

  @Override
  protected String getTitleText()
  {
    String text = null;

    try
    {
      // The title is the top_albums string, " - " and the artist name; with no artist, or on a
      // failure, it stays null.
      if( artist != null )
        text = getString( R.string.top_albums ) + " - " + artist.getName();
    }
    catch( Exception e )
    {
      Ln.e(e);
    }

    return text;
  }

}
