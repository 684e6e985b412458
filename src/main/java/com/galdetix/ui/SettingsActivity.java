/*
 * Single-pane activity that hosts a SettingsFragment and turns on the action bar's up affordance
 * when it is created.
 */
package com.galdetix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class SettingsActivity extends BaseSinglePaneActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected Fragment createFragment() {
		return new SettingsFragment();
	}
}
