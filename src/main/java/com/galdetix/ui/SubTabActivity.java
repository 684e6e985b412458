/*
 * Base for activities shown inside a TabActivityGroup tab. When a group is set, the Back key is
 * routed to it instead of closing the activity, and a missing room or director sends the user
 * home. It also requests garbage collection on pause, stop and resume.
 */
package com.galdetix.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import roboguice.util.Ln;

public class SubTabActivity extends HomeControlActivity
{
	protected TabActivityGroup tabGroup;
	public static final CharSequence title = "My Home"; 
	
	public TabActivityGroup getTabGroup()
	{
		return tabGroup;
	}

	public void setTabGroup(TabActivityGroup tabGroup)
	{
		this.tabGroup = tabGroup;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle(SubTabActivity.title);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();		
		System.gc();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		System.gc();
	}

	@Override
	protected void onResume()
	{
		// Collection is requested before super.onResume, i.e. before the activity becomes active
		// again.
		System.gc();
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/** There is no current room: back to the home hub. */
	protected void handleMissingRoom()
	{
		goHome();
		finish();
	}

	/** There is no Director connection: back to the home hub. */
	protected void handleMissingDirector()
	{
		goHome();
		finish();
	}

	/**
	 * Free-form label that the tab group or caller can set and read back; nothing here uses it.
	 */
	private String tag;
	
	public void setTag(String tag)
	{
		this.tag = tag;
	}
	
	public String getTag()
	{
		return tag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		try
		{
			// Back is only consumed when a tab group is attached; otherwise, or if the group
			// throws, the default key handling runs.
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				if(tabGroup != null)
				{
					tabGroup.onBackPressed();
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Ln.e(e);
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
