/*
 * Shows the remote-control screen for a VCR device in the current room. onCreate first resolves
 * the room from roomId through the navigator's project, and goes home when no current room exists.
 * Otherwise, on screens below the large size class, it builds three tabs (Main, Navigate, DVR)
 * hosted by a LocalActivityManager, then titles the screen with the device name. The selected
 * tab's tag goes through onSaveInstanceState and onRestoreInstanceState under "currentTab". Both
 * hooks check the same largeScreen flag that decided whether tabHost was created, so on large
 * screens neither of them touches tabHost.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.LocalActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.VCR;

import roboguice.util.Ln;

public class VCRActivity extends AVDeviceActivity {
	private static final String STATES_KEY = "states";
	private LocalActivityManager localActivityManager;
	private TabHost tabHost;
	private VCR vcr;
	private boolean largeScreen;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		try {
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
				// The size bits of screenLayout are ordered constants, so large and xlarge screens
				// both count as large and skip the tab setup below.
				largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

				if (!largeScreen) {
				onTabsCreated();
				
					final Resources resources = getResources();
	
					// Setup states
					Bundle states = icicle != null ? icicle.getBundle(STATES_KEY) : null;
					// The manager is created in single-activity mode and given the saved "states"
					// bundle before tabHost.setup(localActivityManager), so the host gets a
					// manager whose create step has already been dispatched.
					localActivityManager = new LocalActivityManager(this, true);
					localActivityManager.dispatchCreate(states);
					tabHost =(TabHost) findViewById(android.R.id.tabhost);
					tabHost.setup(localActivityManager);
	
					// Add main tab
					TabHost.TabSpec mainTab = tabHost.newTabSpec("main");
					mainTab.setIndicator(createTabIndicator("Main", resources.getDrawable(R.drawable.av_main_tabicon)));
					mainTab.setContent(R.id.main_tab);
					tabHost.addTab(mainTab);
	
					// Add navigate tab
					TabHost.TabSpec navTab = tabHost.newTabSpec("nav");
					navTab.setIndicator(createTabIndicator("Navigate", resources.getDrawable(R.drawable.av_nav_tabicon)));
					navTab.setContent(R.id.nav_tab);
					tabHost.addTab(navTab);
	
					// Add dvr tab
					TabHost.TabSpec timersTab = tabHost.newTabSpec("dvr");
					timersTab.setIndicator(createTabIndicator("DVR", resources.getDrawable(R.drawable.av_pvr_tabicon)));
					timersTab.setContent(R.id.dvr_tab);
					tabHost.addTab(timersTab);
					
					tabHost.setup();
	
					// Index 0 is the Main tab; onRestoreInstanceState may later switch to the
					// saved tag.
					tabHost.setCurrentTab(0);
				}

				// The title is set only when both the title view and the device are non-null; any
				// exception here, including a failed cast to VCR, is logged by the catch below
				// rather than escaping onCreate.
				vcr = (VCR) room.getDeviceById(deviceId);
				TextView txtVcrTitle = (TextView)findViewById(R.id.title);
				if (txtVcrTitle != null && vcr != null) {
					txtVcrTitle.setText(vcr.getName());
				}
			}
		} catch (Exception ex) {
			Ln.e(ex);
		}
	}

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.vcr_activity, null);
	}

	@Override
	protected void onRestoreInstanceState(Bundle icicle) {
		super.onRestoreInstanceState(icicle);
		try {
			if (!largeScreen) {
				String currentTab = icicle.getString("currentTab");
				if (currentTab != null) {
					tabHost.setCurrentTabByTag(currentTab);
				}
				// A negative current index after restoring the tag is reset to the Main tab.
				if (tabHost.getCurrentTab() < 0) {
					tabHost.setCurrentTab(0);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			if (!largeScreen) {
				String currentTab = tabHost.getCurrentTabTag();
				if (currentTab != null) {
					outState.putString("currentTab", currentTab);
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		}
	}

	/**
	 * Inflates tab_indicator and fills its icon and label; onCreate calls it once per tab, before
	 * each addTab.
	 */
	private View createTabIndicator(String labelText, Drawable iconDrawable) {
		View tabIndicator = _layoutInflater.inflate(R.layout.tab_indicator, null);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.image_device_icon);
		TextView txtLabel = (TextView) tabIndicator.findViewById(R.id.text_title);
		icon.setImageDrawable(iconDrawable);
		txtLabel.setText(labelText);
		return tabIndicator;
	}
}
