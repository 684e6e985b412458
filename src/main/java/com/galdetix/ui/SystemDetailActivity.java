/*
 * Hosts a SystemDetailFragment in a single-pane activity and turns the action bar's Up button into
 * a jump back to SystemsActivity; any other menu item falls through to the base class.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;

public class SystemDetailActivity extends BaseSinglePaneActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                returnToSystems();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment createFragment() {
        return new SystemDetailFragment();
    }

    /**
     * Return to the systems page
     */
    private void returnToSystems(){

        // Return to the System List
        Intent intent = new Intent(this, SystemsActivity.class);
        // If a SystemsActivity is already in the task, CLEAR_TOP finishes every activity above it,
        // this one included, instead of stacking a second list on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }
}
