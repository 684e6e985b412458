package com.galdetix.myhome.widget;

import android.view.View;

import com.galdetix.director.audio.Artist;

import roboguice.util.Ln;

class ArtistsAdapter$1
  implements View.OnClickListener
{
  final ArtistsAdapter adapter;

  ArtistsAdapter$1(ArtistsAdapter adapt)
  {
    adapter = adapt;
  }

  /**
   * The row position comes from the holder in the button's tag. With a listener the artist is
   * handed over; without one, the artist's sort key is set instead.
   */
  public void onClick(View view)
  {
    try
    {
      ArtistsAdapter$Holder holder = (ArtistsAdapter$Holder)view.getTag();
      if (adapter.listener != null)
      {
        adapter.listener.onArtistSelected((Artist)adapter.getItem(holder.position));
        return;
      }
      ((Artist)adapter.getItem(holder.position)).setSortKey(true, (String) null);
      return;
    }
    catch (Exception e)
    {
      Ln.e(e);
    }
}
}
