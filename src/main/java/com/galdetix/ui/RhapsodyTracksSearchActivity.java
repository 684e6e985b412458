/*
 * Builds a track list from the searchText extra, choosing the keyword adapter or the track adapter
 * from the searchByKeyword flag, with a title built from the same flag. Taps from the list or from
 * the adapter set selectedSong and open managed dialog 77, whose header onPrepareDialog rebuilds
 * from that song on each showing. The dialog's buttons enqueue the chosen song. This screen has no
 * all-tracks path. An empty or missing query attaches no adapter and shows the empty view.
 */
package com.galdetix.ui;

import com.galdetix.myhome.widget.RhapsodyMusicAdapter;

import com.galdetix.myhome.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.audio.Album;
import com.galdetix.director.audio.Artist;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.myhome.widget.RhapsodyKeywordSearchAdapter;
import com.galdetix.myhome.widget.RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener;
import com.galdetix.myhome.widget.RhapsodyMusicSongsAdapter;
import com.galdetix.myhome.widget.RhapsodyTracksSearchAdapter;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.util.Ln;

/**
 * Lists tracks matching searchText, using keyword search or track search depending on
 * searchByKeyword. Tapping a track opens the dialog that plays it now or adds it to the queue.
 */
public class RhapsodyTracksSearchActivity extends NavigationActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, RhapsodyMusicAdapter.OnRhapsodyMusicSelectedListener
{
    private Dialog optionsDialog;

    protected @Inject Navigator _navigator;

    protected ListView tracksList;
    protected ProgressBar progressBar;
    protected TextView titleText;
    protected RhapsodyMusicSongsAdapter adapter;

    protected int selectedIndex;
    protected Song selectedSong;

    protected static final String SEARCH_TEXT_KEY = "searchText";
    /**
     * The null and empty checks in onCreate still guard this extra before any adapter is built.
     */
    @InjectExtra(value = SEARCH_TEXT_KEY, optional = false) @Nullable private String searchText;

    protected static final String SEARCH_BY_KEYWORD_KEY = "searchByKeyword";
    /**
     * Both null and false select track search; only true selects keyword search.
     */
    @InjectExtra(value = SEARCH_BY_KEYWORD_KEY, optional = true) @Nullable private Boolean searchByKeyword;

    @Override
    protected View createContentView()
    {
        return _layoutInflater.inflate(R.layout.list_activity_with_title_standard, null);
    }

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // A room must be available before continuing.

            Room room = _navigator.getCurrentRoom();
            if (room == null)
            {
                handleMissingRoom();
            }
            else if (room != null)
            {
                bindViews();
                // With no text, no adapter is created, so the list stays empty and the empty view
                // is forced visible.
                if (searchText != null && searchText.length() > 0)
                {
                    adapter = createAdapter();
                    adapter.setProgressBar(progressBar);
                    adapter.setListener(this);
                    tracksList.setAdapter(adapter);
                    tracksList.setOnItemClickListener(this);
                    tracksList.setFastScrollEnabled(true);
                }
                else
                {
                    if (emptyView != null)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                
                // The title is set whether or not an adapter was attached.
                String title = buildTitle();           
                if (titleText != null)
                {
                    titleText.setText(title);
                }

                // Show a progress bar if the subclass requests it.

                if (isProgressVisible())
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * Joins the mode's label, ": " and the query; for example, the query jazz gives the label
     * followed by ": jazz". If an exception is logged, the method returns null.
     */
    protected String buildTitle()
    {
    	String title = null;

    	try {
	        // Comparing with == true unboxes the Boolean, so the null check has to come first.
	        if (searchByKeyword != null && searchByKeyword == true) 
	        {
	            title = getString(R.string.keyword_search) + ": " + searchText;
	        }
	        else 
	        {
	        	title = getString(R.string.tracks_search) + ": " + searchText; 
	        }
    	} catch (Exception e) {
    		Ln.e(e);
    	}
    	
    	return title;
    }
    
    protected boolean isHomeEnabled()
    {
        return true;
    }

    protected boolean isSearchEnabled()
    {
        return false;
    }

    protected void bindViews()
    {
        tracksList = (ListView)findViewById(R.id.list);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        titleText = (TextView)findViewById(R.id.titletext);
        emptyView = (TextView)findViewById(R.id.emptyview);
    }

    /**
     * Every position maps straight to a song; unlike the artist screen, there is no all-tracks
     * row.
     */
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
    {
        try
        {
            selectedIndex = position;

            String header = null;
            if (selectedIndex > -1)
            {
                selectedSong = this.adapter.getItem(selectedIndex);
                if (selectedSong != null)
                {
                    header = selectedSong.getName();
                }
            }

            if (header != null)
            {
                showOptionsDialog();
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try
        {
            // Asks the adapter to refresh each time the screen returns.
            adapter.onDataChanged();
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    protected boolean isProgressVisible()
    {
        return false;
    }

    /**
     * Uses the same test as buildTitle, so the title names the kind of search this adapter runs.
     */
    protected RhapsodyMusicSongsAdapter createAdapter() {
        if (searchByKeyword != null && searchByKeyword == true)
        {
            return new RhapsodyKeywordSearchAdapter(this, _navigator, this, searchText);
        } 
        else
        {
            return new RhapsodyTracksSearchAdapter(this, _navigator, this, searchText);
        }
    }
    
    public void onAlbumSelected(Album album)
    {
    }

    public void onArtistSelected(Artist artist)
    {
    }

    /**
     * selectedIndex is left unchanged, and onClick here never branches on it.
     */
    public void onSongSelected(Song song)
    {
        selectedSong = song;

        showOptionsDialog();
    }

    public void showOptionsDialog()
    {
        // Id 77 is shared with onCreateDialog, onPrepareDialog and removeDialog.
        showDialog(77);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 77:
            {
                // This runs only the first time after a removal; later showings get their header
                // from onPrepareDialog.
                String header = getResources().getString(R.string.play);
                if (selectedSong != null)
                {
                    header = selectedSong.getName();
                }
                optionsDialog = MyMusicActivity.createDialog(this, this, header);
                return optionsDialog;
            }
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case 77:
            {
                // This runs before each showing, so the header follows the latest song and falls
                // back to the play string when none is set.
                String header = getResources().getString(R.string.play);
                if (selectedSong != null)
                {
                    header = selectedSong.getName();
                }

                TextView headerText = (TextView)dialog.findViewById(R.id.titletext);
                if (headerText != null)
                {
                    headerText.setText(header);
                }
                MyMusicActivity.setupDialog(this, this, dialog, header);
                break;
            }
        }

        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        try
        {
            // Removing dialog 77 before restoring state keeps the framework from rebuilding it
            // without a selection.
            if (optionsDialog != null && optionsDialog.isShowing())
            {
                optionsDialog.dismiss();
                removeDialog(77);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        try
        {
            // Done before super, so no showing dialog is recorded with the saved state.
            if (optionsDialog != null && optionsDialog.isShowing())
            {
                optionsDialog.dismiss();
                removeDialog(77);
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        
        super.onSaveInstanceState(outState);
    }

    public void onClick(DialogInterface dialog, int which)
    {
        boolean doSong = false;
        // Button 0 plays the song now and button 1 adds it to the queue. Any other value returns early.
        switch (which)
        {
            case 0:
            {
                doSong = true;
                break;
            }
            case 1:
            {
                doSong = false;
                break;
            }
            default:
            {
                return;
            }
        }

        try
        {
            // Play the song now or add it to the queue.

            if (selectedSong != null)
            {
                selectedSong.enqueue(doSong);
            }
            selectedIndex = -1;
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    /**
     * onClick in this class never calls this hook.
     */
    protected void applyToAllTracks(boolean doAdd)
    {
    }

	/**
	 * Search results have no current-song action, so this does nothing.
	 */
	public void onCurrentSongClicked()
	{
	}

    public void onSearchResultsChanged()
    {
        try
        {
            // The update changes a view, so it is posted to the UI thread.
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
            // The label shows only when an adapter exists, has finished loading and holds no rows.
            boolean visible = (adapter != null && !adapter.isLoading() && adapter.getCount() == 0);
            emptyView.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    private TextView emptyView;

    /**
     * Static nested runnable holding an explicit activity reference; it only calls
     * updateEmptyView.
     */
    private static class UpdateEmptyViewRunnable
      implements Runnable
    {
      final RhapsodyTracksSearchActivity activity;

      UpdateEmptyViewRunnable(RhapsodyTracksSearchActivity activity)
      {
        this.activity = activity;
      }

      public void run()
      {
        this.activity.updateEmptyView();
      }
    }
}
