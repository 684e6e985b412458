/*
 * Hosts SystemEditFragment and receives its save and delete results, because the fragment binds to
 * its host activity as Control4System$SystemCallbacks in onAttach. The IS_NEW_SYSTEM extra read at
 * creation decides what a save does. A new system goes straight to a connection progress dialog,
 * while an existing one returns to the systems list. Deleting the connected system first
 * disconnects the director and clears the selected-system preference.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.galdetix.director.Control4System;
import com.galdetix.director.Control4System$SystemCallbacks;
import com.galdetix.director.Director;
import com.galdetix.myhome.R;
import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.service.PreferenceService;
import com.google.inject.Inject;

public class SystemEditActivity extends BaseSinglePaneActivity implements Control4System$SystemCallbacks {
    public static final String IS_NEW_SYSTEM_EXTRA = "com.galdetix.extras.IS_NEW_SYSTEM";

    @Inject
    private Director mDirector;
    @Inject
    private PreferenceService mPreferences;
    private boolean isNewSystem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so an intent without the extra is treated as editing an existing
        // system.
        isNewSystem = getIntent().getBooleanExtra(IS_NEW_SYSTEM_EXTRA, false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment createFragment() {
        return new SystemEditFragment();
    }

    /**
     * Return to the systems page
     */
    private void returnToSystems(){
        // Using ACTION_VIEW on the systems content URI leaves the choice of target to intent
        // resolution. CLEAR_TOP plus finish() makes sure this screen is gone whether or not a list
        // was already in the task.
        Intent intent = new Intent(Intent.ACTION_VIEW, HomeControlContract$Systems.CONTENT_URI);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSystemSaved(Control4System system) {
        if(isNewSystem) {
            // This activity is not finished here, so the progress dialog appears over the edit
            // screen.
            SystemConnectionProgressDialog.show(getSupportFragmentManager(), system, true, true);
        }else{
            Toast.makeText(this, R.string.system_saved, Toast.LENGTH_LONG).show();
            returnToSystems();
        }
    }

    @Override
    public void onSystemDeleted(Control4System system) {
        Toast.makeText(this, R.string.system_removed, Toast.LENGTH_LONG).show();

        // isConnected is read from the system object handed to the callback, as it stood when the
        // delete was issued.
        if(system.isConnected()) {
            //Our deleted system was the connected system, so drop the session
            //and forget the current system
            mDirector.disconnect();
            mPreferences.setSelectedSystem(null);

            //Return to the Systems Display page, clearing the activities above it
            Intent intent = new Intent(Intent.ACTION_VIEW, HomeControlContract$Systems.CONTENT_URI);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else{
            returnToSystems();
        }
    }
}
