/*
 * Screen for a DVD player device in the current room. onCreate first switches to the room named by
 * the inherited roomId when the project has it, then, if a room is set, builds a three-tab host
 * (Main, Navigate, DVR) on screens below the large size class and finally looks up the player by
 * deviceId to title the screen. The current tab's tag is saved and restored across instance state,
 * but only when tabs were built. Failures at any step, including a missing or mismatched player,
 * are logged rather than thrown out of the lifecycle method.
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
import com.galdetix.director.device.DVDPlayer;

import java.security.InvalidParameterException;

import roboguice.util.Ln;

public class DVDActivity extends AVDeviceActivity
{
	protected DVDPlayer player;

	// Key of the saved local activity manager state
	private static final String statesBundleKey = "states";

	private TabHost tabHost;
    private LocalActivityManager activityManager;
    private boolean isLargeScreen;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{

			if(roomId != null)
			{
				Ln.d("Room id passed to activity:" + roomId);
				Project theProject = _navigator.getProject();

				if(theProject != null){
					Ln.d("Has current project, getting room");
					Room theRoom = theProject.getRoomById(roomId);
					if(theRoom != null){
						Ln.d("Setting current room to: " + theRoom);
						setRoom(theRoom);
					}
				}
			}

			if(_navigator.getCurrentRoom() == null)
				handleMissingRoom();
			else
			{
				// True for large and extra-large layouts, since the size bits are compared with
				// >=; those layouts get no tab host, and isLargeScreen guards each later tab
				// access.
				isLargeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

				if(!isLargeScreen)
				{
					onTabsCreated();
					Resources r = getResources();

					Bundle localBundle = null;
			        if (savedInstanceState != null) {
			            localBundle = savedInstanceState.getBundle(statesBundleKey);
			        }

			        // The local manager restores its child state from the bundle saved under
			        // statesBundleKey, or starts fresh when there is none.
			        activityManager = new LocalActivityManager(this, true);
			        activityManager.dispatchCreate(localBundle);

				      tabHost = (TabHost) findViewById(android.R.id.tabhost);
				        tabHost.setup(activityManager);

		            TabHost.TabSpec mainTab = tabHost.newTabSpec("main");
		            mainTab.setIndicator(createTabIndicator("Main",r.getDrawable(R.drawable.av_main_tabicon)));
		            mainTab.setContent(R.id.main_tab);
		            tabHost.addTab(mainTab);

		            String navString = "Navigate";
		            TabHost.TabSpec navTab = tabHost.newTabSpec("nav");
		            navTab.setIndicator(createTabIndicator(navString,r.getDrawable(R.drawable.av_nav_tabicon)));
		            navTab.setContent(R.id.nav_tab);
		            tabHost.addTab(navTab);

		            String dvrString = "DVR";
		            TabHost.TabSpec dvrTab = tabHost.newTabSpec("dvr");
		            dvrTab.setIndicator(createTabIndicator(dvrString,r.getDrawable(R.drawable.av_pvr_tabicon)));
		            dvrTab.setContent(R.id.dvr_tab);
		            tabHost.addTab(dvrTab);

		            tabHost.setup();
		            tabHost.setCurrentTab(0);
				}

				Ln.d("Current room is: "+room);
				// A null player, or a device that is not a DVDPlayer, throws here and the catch
				// skips setting the title.
				player = findPlayer();
				if(player == null)
				{
					throw new InvalidParameterException("No watch device with id: " + deviceId + " in _currentRoom: " + room);
				}

				TextView deviceNameText = (TextView) findViewById(R.id.title);
				if(deviceNameText != null && player != null)
					deviceNameText.setText(player.getName());

			}
		}
		catch(Exception e)
		{
			Ln.e(e);
		}
	}

	// Create tab indicator
	private View createTabIndicator(String tabName, Drawable tabIcon) {
	    // Inflated without a parent so the tab host can attach it as the tab's indicator.
	    View theTabView = _layoutInflater.inflate(R.layout.tab_indicator, null);

		ImageView iconImage = (ImageView) theTabView.findViewById(R.id.image_device_icon);
	    TextView iconText = (TextView) theTabView.findViewById(R.id.text_title);
	    iconImage.setImageDrawable(tabIcon);
	    iconText.setText(tabName);

	    return theTabView;

	}

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.dvd_activity, null);
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		try
		{
			if(!isLargeScreen)
			{
				// Reads the tag written by onSaveInstanceState under currentTab; if the current
				// index is negative afterwards, the first tab is selected.
				String tab = savedInstanceState.getString("currentTab");
		        if (tab != null)
		        {
		           tabHost.setCurrentTabByTag(tab);
		        }
		        if (tabHost.getCurrentTab() < 0) tabHost.setCurrentTab(0);
			}
		}
		catch(Exception e)
		{
			Ln.e(e);
		}
	}


	@Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		try
		{
			if(!isLargeScreen)
			{
				String tab = tabHost.getCurrentTabTag();
		        if (tab != null)
		        {
		           savedInstanceState.putString("currentTab", tab);
		        }
			}
		}
		catch(Exception e)
		{
			Ln.e(e);
		}
	}

	protected DVDPlayer findPlayer() {
		// Casts whatever device the inherited room holds under deviceId; null passes through,
		// while a device of another type throws ClassCastException.
		return (DVDPlayer) room.getDeviceById(deviceId);
	}
}
