package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.view.View;

import com.galdetix.myhome.widget.AlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyNewAlbumsForGenreAdapter;

/**
 * Lists the new albums for the inherited genre, with add buttons. The title looks like "Jazz - "
 * followed by the album string, and is null without a genre.
 */
public class RhapsodyNewGenreAlbumsNavigationActivity extends RhapsodyAlbumsNavigationActivity
{
	@Override
	protected AlbumsAdapter createAdapter()
	{
		RhapsodyNewAlbumsForGenreAdapter adapter = new RhapsodyNewAlbumsForGenreAdapter(this, _navigator.getCurrentRoom(), genre, _director, this);
    	adapter.setShowAddButton(true);
		return adapter;
	}
	
	@Override
	protected String getTitleText()
	{
		return genre != null? genre.getName() + " - " + getString(R.string.album): null;
	}
	
	@Override
	protected View createContentView()
	{
		return _layoutInflater.inflate(R.layout.rhapsody_picker_albums_navigation, null);
  	}
}
