/*
 * Album navigation screen for recommended albums. It builds its own adapter with itself as the
 * third argument, reports search mode, titles itself from the director name through
 * UiUtils.formatTitle, and inflates R.layout.debug as its content.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.view.View;

import com.galdetix.myhome.util.UiUtils;
import com.galdetix.myhome.widget.AlbumsAdapter;
import com.galdetix.myhome.widget.RhapsodyRecommendsAlbumsAdapter;

public class RhapsodyRecommendsActivity extends RhapsodyAlbumsNavigationActivity
{
	@Override
	protected AlbumsAdapter createAdapter()
	{
		return new RhapsodyRecommendsAlbumsAdapter(this, _navigator, this);
	}
	
	@Override
	protected boolean isSearchMode()
	{
		return true;
	}
	
	@Override
	protected String getTitleText()
	{
		return UiUtils.formatTitle(this, R.string.rhapsody_recommends, _director.getDirectorName());		
	}
	
	@Override
	protected View createContentView() 
	{
		return _layoutInflater.inflate(R.layout.debug, null);
	}	
	
}
