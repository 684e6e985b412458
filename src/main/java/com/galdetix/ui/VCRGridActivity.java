/*
 * Grid-layout remote screen for a VCR device, set up like VCRActivity but with the
 * vcr_grid_activity layout and label-only tab indicators. onCreate resolves the room from roomId
 * and goes home when no current room is set. It then builds the two tabs through a
 * LocalActivityManager and puts the device name in the title. Because largeScreen is set to false
 * right after the size check, the tabs are built on every screen size, and the save and restore
 * hooks always read and write the "currentTab" tag.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.LocalActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.VCR;

import roboguice.util.Ln;

/**
 * Grid variant of the VCR screen with Main and "10 Key" tabs. The second tab keeps the "nav" tag
 * and the nav_tab content id.
 */
public class VCRGridActivity extends AVDeviceActivity {
	private static final String STATES_KEY = "states";
	private TabHost tabHost;

	private LocalActivityManager localActivityManager;

	private boolean largeScreen;

	private VCR vcr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			if (roomId != null) {
				Ln.d("Room id passed to activity:" + roomId);
				Project project = _navigator.getProject();
				if (project != null) {
					Room room = project.getRoomById(roomId.intValue());
					if (room != null) {
						setRoom(room);
					}
				}
			}

			if (_navigator.getCurrentRoom() == null) {
				goHome();
			} else {
				largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
				// Replaces the screen-size result just computed, so the tab branch below runs on
				// large screens too.
				largeScreen = false;
				if (!largeScreen) {
					// Setup states
					localActivityManager = new LocalActivityManager(this, true);
					// When no saved state exists, dispatchCreate receives null and the manager
					// starts empty.
					Bundle states = savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null;
					localActivityManager.dispatchCreate(states);
	
					tabHost =(TabHost) findViewById(android.R.id.tabhost);
					// setup must run before any addTab call, and it is given the manager whose
					// create step was just dispatched.
					tabHost.setup(localActivityManager);
					final Resources resources = getResources();
	
					// Add main tab
					TabHost.TabSpec mainTab = tabHost.newTabSpec("main");
					mainTab.setIndicator(createTabIndicator("Main", resources.getDrawable(R.drawable.av_main_tabicon)));
					mainTab.setContent(R.id.main_tab);
					tabHost.addTab(mainTab);
	
					// Add numbers tab
					TabHost.TabSpec numbersTab = tabHost.newTabSpec("nav");
					numbersTab.setIndicator(createTabIndicator("10 Key", resources.getDrawable(R.drawable.av_nav_tabicon)));
					numbersTab.setContent(R.id.nav_tab);
					tabHost.addTab(numbersTab);
	
					tabHost.setup();
	
					tabHost.setCurrentTab(0);
				}
				
				// A null device leaves the title as inflated; a failed cast to VCR is logged by
				// the outer catch.
				vcr = (VCR) room.getDeviceById(deviceId);
				TextView txtVcrTitle = (TextView)findViewById(R.id.title);
				if (txtVcrTitle != null && vcr != null) {
					txtVcrTitle.setText(vcr.getName());
				}
			}
		}
		catch (Exception ex) {
			Ln.e(ex);
		}
	}

	/**
	 * Uses the label only. The drawable argument is not shown in av_grid_tab_indicator_no_image.
	 */
	private View createTabIndicator(String labelText, Drawable iconDrawable) {
		View tabIndicator = _layoutInflater.inflate(R.layout.av_grid_tab_indicator_no_image, null);
		TextView txtLabel = (TextView) tabIndicator.findViewById(R.id.tab_indicator_text);
		txtLabel.setText(labelText);
		return tabIndicator;
	}

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.vcr_grid_activity, null);
	}

    @Override
    protected void onRestoreInstanceState(Bundle icicle) {
        super.onRestoreInstanceState(icicle);
    	try {
			if (!largeScreen) {
				// The saved tag can only be "main" or "nav", the two tags added in onCreate; a
				// negative index after restoring falls back to the Main tab.
				String currentTab = icicle.getString("currentTab");
				if (currentTab != null) {
					tabHost.setCurrentTabByTag(currentTab);
				}
				if (tabHost.getCurrentTab() < 0) {
					tabHost.setCurrentTab(0);
				}
			}
    	} catch (Exception ex) {
    		Ln.e(ex);
    	}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
			if (!largeScreen) {
				// The tab is saved by tag rather than by index, and restore looks it up with
				// setCurrentTabByTag.
				String currentTab = tabHost.getCurrentTabTag();
				if (currentTab != null) {
					outState.putString("currentTab", currentTab);
				}
			}
    	} catch (Exception ex) {
    		Ln.e(ex);
    	}
    }
}
