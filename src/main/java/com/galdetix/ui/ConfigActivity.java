/*
 * Acts as a screen that shows nothing: with EXTRA_FORCE_UPDATE true it asks the Director to
 * reconnect, then always starts HomeActivity and finishes.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galdetix.director.Director;
import com.google.inject.Inject;

/**
 * Brings the connected system's configuration up to date. With FORCE_UPDATE it connects to the
 * system again, which loads it anew, and goes home.
 */
public class ConfigActivity extends BaseActivity {
    public static final String EXTRA_FORCE_UPDATE = "com.galdetix.extras.FORCE_UPDATE";

    @Inject
    private Director director;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_FORCE_UPDATE, false)) {
            director.reconnect();
        }
        Intent home = new Intent(this, HomeActivity.class);
        // CLEAR_TOP closes any screens above an existing HomeActivity in the task instead of
        // stacking another one on top.
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }
}
