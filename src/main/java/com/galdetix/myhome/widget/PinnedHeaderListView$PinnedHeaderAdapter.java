/*
 * Contract a list adapter fulfils so PinnedHeaderListView can ask each position's header state and
 * restyle the header view with an alpha.
 */
package com.galdetix.myhome.widget;

import android.view.View;

public abstract interface PinnedHeaderListView$PinnedHeaderAdapter
{
  public abstract void configurePinnedHeader( View v, int position, int alpha );

  public abstract int getPinnedHeaderState( int position );
  
  static final int STATE_HIDDEN = 0, STATE_VISIBLE = 1, STATE_PUSHED_UP = 2;
}
