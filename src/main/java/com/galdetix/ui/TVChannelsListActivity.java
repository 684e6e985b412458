/*
 * Shows the current room's TV channels in a grid and plays the broadcast that is tapped. The
 * adapter is built from the room with the progress bar, and on destroy it is told to clear its
 * images and is detached from the grid.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.galdetix.director.broadcast.Broadcast;
import com.galdetix.myhome.widget.TVChannelsListAdapter;

import roboguice.util.Ln;

public class TVChannelsListActivity extends NavigationActivity
{
    protected GridView gridView;
    protected TVChannelsListAdapter adapter;
    protected ProgressBar progressBar;    
    		
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            gridView = (GridView) findViewById(R.id.channels_grid);
            progressBar = (ProgressBar) findViewById(R.id.progress); 
            // The views are found before this check, so onDestroy has a grid to detach even when
            // the activity leaves early.
            if (_navigator.getCurrentRoom() == null)
            {
                handleMissingRoom();
                return;
            }

            createAdapter();
            // Set again after createAdapter, so a subclass that overrides createAdapter still
            // gives the adapter the progress bar.
            adapter.setProgressBar(progressBar);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    TVChannelsListActivity.this.playBroadcast(position);
                }
            });
            
            gridView.setFastScrollEnabled(true);
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    /**
     * Protected so a subclass can supply a different adapter; it must assign the adapter field,
     * which onCreate uses right after.
     */
    protected void createAdapter()
    {
        adapter = new TVChannelsListAdapter(this, room, progressBar);
    }

    private void playBroadcast(int position)
    {
        try
        {
            // The grid's item at the tapped position must be a Broadcast; a failed cast or play is
            // logged and ignored.
            Broadcast b = (Broadcast) gridView.getItemAtPosition(position);
            b.play();
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }

    @Override
    protected View createContentView()
    {
        return _layoutInflater.inflate(R.layout.channels_list_activity, null);
    }

    

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            if (adapter != null)
                adapter.clearImages();
            adapter = null;
            gridView.setAdapter(null);
        }
        catch (Exception ex)
        {
            Ln.e(ex);
        }
    }
}
