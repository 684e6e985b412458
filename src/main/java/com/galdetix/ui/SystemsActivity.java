/*
 * Hosts the stored-systems list and, on multi-pane layouts, a detail pane beside it. Both
 * fragments are looked up by tag first, so a recreated activity reuses the ones the fragment
 * manager restored instead of adding duplicates. When the list reports a selection, two-pane mode
 * hands the system's content URI to the detail fragment, while single-pane mode starts a view
 * intent for that URI. The Up button leads to the welcome screen when no systems are stored and to
 * the home screen otherwise.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.galdetix.director.Control4System;
import com.galdetix.director.Director;
import com.galdetix.myhome.R;
import com.galdetix.myhome.util.UiUtils;
import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.provider.HomeControlProvider;
import com.google.inject.Inject;

public class SystemsActivity extends BaseActivity implements SystemsListFragment$OnSystemSelectedListener
{

    @Inject private Director mDirector;
    
    /**
     * Fixed in onCreate from the screen layout; it decides both whether a detail fragment is added
     * and how selections are routed.
     */
    private boolean twoPaneMode = false;
    /**
     * Lets the first selection in two-pane mode make the detail container visible, so later
     * selections skip that call.
     */
    private boolean detailShown = false;
    
    private SystemsListFragment listFragment;
    private SystemDetailFragment detailFragment;
     
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systems);
        
        twoPaneMode = UiUtils.isMultiPane(this);
        FragmentManager fm = getSupportFragmentManager();

        listFragment =  (SystemsListFragment) fm.findFragmentByTag(SystemsListFragment.FRAGMENT_TAG);
        
        if (listFragment == null)
        {
            Control4System selectedSystem = mDirector.getCurrentSystem();
            // Passing the connected system's row id lets the list mark that row; -1 is passed when
            // the director has no current system.
            long connectedSystemId = (selectedSystem == null) ? -1 : selectedSystem.getRowId();
            listFragment = SystemsListFragment.newInstance(twoPaneMode, connectedSystemId);
            getSupportFragmentManager().beginTransaction().add(R.id.list_fragment, listFragment, SystemsListFragment.FRAGMENT_TAG).commit();
        }

        // Looked up in both modes, but a new detail fragment is created, and the field is used,
        // only in two-pane mode.
        detailFragment = (SystemDetailFragment) fm.findFragmentByTag("SystemDetailFragment");
        if (twoPaneMode)
        {
            if (detailFragment == null)
            {
                detailFragment = new SystemDetailFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.detail_fragment, detailFragment, "SystemDetailFragment").commit();

            }
        }
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onSystemSelected(long id, String name)
    {
        Uri systemUri = HomeControlContract$Systems.buildUriForId(id);

        if (twoPaneMode)
        {
            // Relies on onCreate having set detailFragment, which holds whenever twoPaneMode is
            // true.
            detailFragment.setSystemUri(systemUri);
            if (!detailShown)
            {
                findViewById(R.id.detail_fragment).setVisibility(View.VISIBLE);
                detailShown = true;
            }
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, systemUri);
            intent.putExtra(Intent.EXTRA_TITLE, name);

            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean processed = false;
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                if(HomeControlProvider.isSystemsEmpty(getContentResolver()))
                {   // Go to the welcome screen.
                    startActivity(new Intent(this, WelcomeActivity.class));
                }
                else
                {
                    // Go home when the user taps the header.
                    Intent i = new Intent(this, HomeActivity.class);
                    // CLEAR_TOP finishes the activities stacked above an existing home activity in
                    // the task, so Up returns to it rather than adding a new copy on top.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                processed = true;
                break;
            }
            default:
                processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }
    
}
