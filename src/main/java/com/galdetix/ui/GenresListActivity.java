/*
 * Lists the genres of the current room's audio library and opens that genre's artists when one is
 * tapped. onCreate wires a GenresAdapter to the list and the progress bar, with this activity as
 * its OnGenresListener, or calls handleMissingRoom when the navigator has no current room.
 * onResume asks the adapter to load genres. The adapter's change callback is moved to the UI
 * thread, where updateEmptyView decides whether the empty text shows. The lifecycle, click and
 * change handlers catch exceptions and log them with Ln instead of throwing.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.AudioLibrary;
import com.galdetix.director.audio.Genre;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.GenresAdapter;
import com.galdetix.myhome.widget.GenresAdapter.OnGenresListener;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class GenresListActivity extends SubTabActivity implements AdapterView.OnItemClickListener, GenresAdapter.OnGenresListener
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.genres_list_screen);
            listView = (ListView)findViewById(R.id.list_view);
    		progressBar = (ProgressBar) findViewById(R.id.progressBar);
            emptyView = (TextView)findViewById(R.id.empty);
            
            // createAdapter and getLibrary both read the current room, so the list is set up only
            // when a room exists.
            if (_navigator.getCurrentRoom() == null) {
            	handleMissingRoom();
            }
            else
            {
	            adapter = createAdapter();            
	            adapter.setProgressBar(progressBar);
	            adapter.setGenresListener(this);
	            listView.setAdapter(adapter);
	            listView.setOnItemClickListener(this);
	            listView.setFastScrollEnabled(true);
	            
	    		AudioLibrary library = getLibrary();
	    		// The bar starts visible while genres are rebuilding or loading; the adapter is
	    		// also handed the bar.
	    		if (library.isGenresRebuilding() || library.isGenresLoading())
	    			progressBar.setVisibility(View.VISIBLE);
	    		else
	    			progressBar.setVisibility(View.INVISIBLE);
            }

		}
		catch (Exception e)
		{
            Ln.e(e);
		}
	}

	/**
	 * Protected hooks, so a subclass can supply a different adapter or library.
	 */
	protected GenresAdapter createAdapter() {
		return new GenresAdapter(this, _navigator.getCurrentRoom());
	}
	
	protected AudioLibrary getLibrary() {
		return _navigator.getCurrentRoom().getAudioLibrary();
	}

	protected boolean isTabbed()
	{
		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
    protected void onResume() 
	{
        try
        {
            super.onResume();
	        // Genres are requested on every resume, not only on first creation.
	        adapter.loadGenres();
		}
		catch (Exception e)
		{
            Ln.e(e);
		}
    }

    /* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
        try
        {
			// The clicked genre's id travels to ArtistsListActivity under EXTRA_GENRE_ID.
			Genre genre = (Genre) adapter.getItem(position);
			
			Intent intent = new Intent(this, ArtistsListActivity.class);
			if (intent != null)
				intent.putExtra(EXTRA_GENRE_ID, genre.getId());
	
			// Inside a tab group the artists screen opens as a tab whose tag includes the id, so
			// id 7 gives "genre artists7"; otherwise it starts as a normal activity.
			if (tabGroup != null)
				tabGroup.startTab(intent, "genre artists"  + genre.getId());
			else
				startActivity(intent);
		}
		catch (Exception e)
		{
            Ln.e(e);
		}
	}
    
    @Override
    public void onGenresChanged()
    {
        try
        {
			// View visibility must change on the UI thread; runOnUiThread runs the update at once
			// if already there, or posts it otherwise.
			runOnUiThread(new UpdateEmptyViewRunnable(this));
		}
		catch (Exception e)
		{
            Ln.e(e);
		}
    }

	protected void updateEmptyView()
	{
        try
        {
			boolean showing = false;
			// With 0 items while the library is still updating, the text stays hidden, so it does
			// not flash during loading; with 0 items and no update it shows.
			if (adapter != null && !adapter.isLibraryUpdating() && adapter.getCount() == 0)
				showing = true;
				
			emptyView.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
		}
		catch (Exception e)
		{
            Ln.e(e);
		}
	}

	@Inject protected Navigator _navigator;
	
	protected GenresAdapter adapter;
	private final boolean resultsPending = false;
	private Genre selectedGenre;
    private ListView listView;
    private TextView emptyView;
    private ProgressBar progressBar;
    
    protected static final String EXTRA_GENRE_ID = "GenreId";

    /**
     * Static runnable holding an explicit activity reference, used to call updateEmptyView from
     * runOnUiThread.
     */
    private static class UpdateEmptyViewRunnable
      implements Runnable
    {
      final GenresListActivity activity;

      UpdateEmptyViewRunnable(GenresListActivity activity)
      {
        this.activity = activity;
      }

      @Override
      public void run()
      {
        this.activity.updateEmptyView();
      }
    }
}
