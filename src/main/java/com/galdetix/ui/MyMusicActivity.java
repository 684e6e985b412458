/*
 * Hosts a four-tab music browser with playlists, artists, albums and genres, each tab backed by
 * its own activity group. createTabs and getAudioLibrary are overridable hooks that onCreate and
 * the lifecycle methods call, so a subclass can swap the tab groups and the library source without
 * repeating that flow. onCreate builds the tabs, restores the saved tab, fixes the orientation of
 * the layout and asks the library to rescan. onDirectorConnected goes to the home navigation
 * handler when no library is available, and passes the notice on to the current tab group.
 * onDestroy refreshes the whole library and withdraws libraryCheckTask. The static helpers build
 * and show a two-button dialog that reports BUTTON_POSITIVE or BUTTON_NEGATIVE to a listener.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdetix.director.audio.AudioLibrary;

import roboguice.util.Ln;

public class MyMusicActivity extends NavigationTabActivity {
	    	
	public static final int DIALOG_ID = 77;
	/**
	 * These values are passed as the which argument to the dialog listener. BUTTON_POSITIVE, which
	 * is 0, also serves as the default tab index in onCreate, which opens the playlists tab.
	 */
	public static final int BUTTON_POSITIVE = 0;
	public static final int BUTTON_NEGATIVE = 1;
    
    @Override
    protected boolean isRhapsody() {
    	return false;
    }
    
    /**
     * Flushes the library only while it is not loading, so a load that is still running is not
     * interrupted. A null library, or any exception, leaves the library untouched.
     */
    protected void updateLibrary() {
    	try
    	{
        	AudioLibrary library = getAudioLibrary();
        	
        	if(library != null && !library.isLoading()) {
        		library.flush();
        	}
		} catch(Exception e) {
			Ln.e(e);
		}
    }
    
    /**
     * Waits 2.5 seconds and then calls updateLibrary; an interrupt is logged and the update still
     * runs.
     */
    private final Runnable libraryCheckTask = new Runnable() {
    	public void run() {
            try {
                Thread.sleep(2500); // sleep a few seconds
            } catch (InterruptedException e) {
                Ln.e(e);
            }
            updateLibrary();    		
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	    	 	    	 	
        super.onCreate(savedInstanceState);
        
        try
        {
	    	// This call is virtual, so a subclass that overrides createTabs gets its own tabs
	    	// built here.
	    	createTabs();
	
	        // setting onTabChangeListener to take care of updating the title when the active tab changes
			tabHost.setOnTabChangedListener(this);
			
			int activeIndex = BUTTON_POSITIVE;
			
			if(savedInstanceState != null) {
	    		// A missing key yields 0, which is the first tab.
	    		activeIndex = savedInstanceState.getInt("activeTab");
	    	}
			
	    	// this sets the current tab to either the index that was in the
	    	// savedInstanceState or the default value if not.
			tabHost.setCurrentTab(activeIndex);
			tabHost.setup();
		
			// force a vertical layout when not in portrait
			if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				contentLayout.setOrientation(LinearLayout.VERTICAL);
			}
			
			try
			{
				// force a check for updates to the library.
				AudioLibrary library = getAudioLibrary();
				
				if(library != null) {
					// The rescan targets whatever getAudioLibrary returns, so a subclass override
					// of getAudioLibrary changes which library is rescanned.
					library.rescan();
				}
			} catch(Exception e) {
				Ln.e(e);
			}
        
        } catch(Exception e) {
        	Ln.e(e);
        }
    }
    
    protected void createTabs() {
    	
    	Resources res = this.getResources();
    	 
    	Intent playlistsIntent = new Intent(this, PlaylistsActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("playlists").setIndicator(createTabIndicator(tabHost, res.getString(R.string.playlists), res.getDrawable(R.drawable.playlists_tabicon))).setContent(playlistsIntent));
        Intent artistsIntent = new Intent(this, ArtistsActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("artists").setIndicator(createTabIndicator(tabHost, res.getString(R.string.artists), res.getDrawable(R.drawable.artists_tabicon))).setContent(artistsIntent));
        Intent albumsIntent  = new Intent(this, AlbumsActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("albums").setIndicator(createTabIndicator(tabHost, res.getString(R.string.albums), res.getDrawable(R.drawable.albums_tabicon))).setContent(albumsIntent));
        Intent intent = new Intent(this, GenresActivityGroup.class);
        tabHost.addTab(tabHost.newTabSpec("genres").setIndicator(createTabIndicator(tabHost, res.getString(R.string.genres), res.getDrawable(R.drawable.genres_tabicon))).setContent(intent));
        
    }

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.tab_bar_activity, null);
	}

	protected View createTabIndicator(TabHost tabHost, CharSequence label, Drawable icon)
	{
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	int tabLayout = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.tab_indicator : R.layout.tab_indicator_landscape; 
		View tabIndicator = mInflater.inflate(tabLayout, tabHost.getTabWidget(), false);

		final TextView title = (TextView) tabIndicator.findViewById(R.id.text_title);
		title.setText(label);

		final ImageView icon_view = (ImageView) tabIndicator.findViewById(R.id.image_device_icon);
		
		if (icon_view != null) {
			icon_view.setImageDrawable(icon);
		}
		return tabIndicator;
	}
	
	@Override
	protected void updateTitle() {
		
		super.updateTitle();
		
		try
		{
			// The tab group is found through the context of the current tab's view; when that
			// context is not a TabActivityGroup, only the base title is kept.
			Context currentContext = tabHost.getCurrentView().getContext();
			
			if(currentContext != null && currentContext instanceof TabActivityGroup) {
				TabActivityGroup tabGroup = (TabActivityGroup)currentContext;
				
				Activity currentActivity = tabGroup.getTopActivity();
				
				if(currentActivity != null) {
					CharSequence activityTitle = currentActivity.getTitle();
					
					if(activityTitle != null && !activityTitle.equals(SubTabActivity.title))
					{
						titleView.setText(activityTitle);
					}
				}
			}
				
		} catch(Exception e) {
			Ln.e(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The library refresh and the task removal both run before super.onDestroy, and all three
		// share one try block.
		try
		{
			AudioLibrary library = getAudioLibrary();
			
			if(library != null) {
				library.refreshAll();
			}
			
			_director.removeTask(libraryCheckTask);
			
			super.onDestroy();
		} catch(Exception e) {
			Ln.e(e);
		}
	}
	
	@Override
	protected void onDirectorConnected() {
		
		try
		{
			// notify nested activities that the director has just become available.
			AudioLibrary library = getAudioLibrary();

			// Logs only whether a library exists, never its contents.
			Ln.v("onDirectorConnected called on My Music Activity.  Audio Library: " + (library == null ? "null" : "not null"));
			
			if(library == null) {
				// With no library, control goes to the home navigation handler with a null view,
				// and the current tab group is still notified afterwards.
				onNavHomeClicked(null);
			}
			
			TabActivityGroup activityGroup = getCurrentActivityGroup();
			
			if(activityGroup != null) {
				Ln.v("Calling onDirectorConnected for My Music Activity for: " + this); 
				activityGroup.notifyDirectorConnected();
			}
			
			
		} catch(Exception e) {
			Ln.e(e);
		}
	}
	
	/**
	 * Returns null when mediaSource is unset or getAudioLibrary throws, so every caller must
	 * handle null. A subclass overrides this to read from another library.
	 */
	protected AudioLibrary getAudioLibrary() {
		AudioLibrary library = null;
		
		try {
			if(mediaSource != null) {
				library = mediaSource.getAudioLibrary();
			}
		} catch(Exception e) {
			Ln.e(e);
		}
		
		return library;
	}
	
	@Override
	public void onLowMemory() {
		Ln.w("*** My Music Activity is Low on Memory.");
		
		super.onLowMemory();
	}
	
	public static Dialog createDialog(final Activity activity, final DialogInterface.OnClickListener listener, String title)
	{
		final Dialog dialog = new Dialog(activity);	
		// Built from dialog_overwrite, which must contain both DoneButton and CancelButton,
		// because setupDialog uses both without a null check.
		dialog.setContentView(R.layout.dialog_overwrite);
		dialog.setCanceledOnTouchOutside(true);
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				try {
					activity.removeDialog(DIALOG_ID);
				} catch(Exception e) {
					Ln.v(e);
				}		
			}
		});
		
		setupDialog(activity, listener, dialog, title);
		
		return dialog;
	}
	
	public static void setupDialog(final Activity activity, final DialogInterface.OnClickListener listener, final Dialog dialog, String title) {
		
		final Button doneButton = (Button)dialog.findViewById(R.id.DoneButton);
		final Button cancelButton = (Button)dialog.findViewById(R.id.CancelButton);
		
		dialog.setTitle(title);
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				dialog.dismiss();
				// Done passes BUTTON_POSITIVE and Cancel passes BUTTON_NEGATIVE, each only after
				// the dialog has been dismissed.
				listener.onClick(dialog, BUTTON_POSITIVE);
				activity.removeDialog(DIALOG_ID);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				dialog.dismiss();
				listener.onClick(dialog, BUTTON_NEGATIVE);
				activity.removeDialog(DIALOG_ID);
			}
		});
		
		// setupDialog shows the dialog itself, so createDialog returns a dialog that is already
		// visible.
		dialog.show();
	}
	
	@Override
	protected boolean isNavigationEnabled() {
		return false;
	}
	
	@Override
	protected void onResumeContent()
	{
		super.onResumeContent();
	}
}
