/*
 * Hosts a five-tab movie browser on NavigationTabActivity, where each tab launches its own
 * activity group for movies, genres, actors, directors or ratings. onCreate builds the tabs,
 * restores the selected tab from saved state and asks the video library to rescan. It then hands
 * libraryCheckTask to _director, which loads movie ratings in the background if they are not
 * loaded yet. onDestroy asks the library to refresh its movies and withdraws that task.
 * updateTitle copies the title of the current tab group's top activity into the shared title bar,
 * and the static helpers build a one-button dialog that is removed under DIALOG_ID.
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

import com.galdetix.director.video.VideoLibrary;

import roboguice.util.Ln;

public class MyMoviesActivity extends NavigationTabActivity {
	
	/**
	 * Id under which the dialog helpers below remove the dialog from the hosting activity, both on
	 * dismiss and after the Done button is pressed.
	 */
	public static final int DIALOG_ID = 799;
	public static final int DEFAULT_TAB = 0;
	
	/**
	 * Runs on a background thread through _director.runInBackground and is withdrawn again with
	 * removeTask in onDestroy. Each exception is logged here rather than thrown out of run.
	 */
	private final Runnable libraryCheckTask =  new Runnable() {
		public void run() {
	        
	        try {
	            // A half-second pause before touching the library; an interrupt is only logged,
	            // and the ratings check still runs.
	            Thread.sleep(500);
	        } catch (InterruptedException e) {
	            Ln.e(e);
	        }
	        
	        // refresh the movie ratings unless they are already loaded.
			try {
	        	VideoLibrary library = mediaSource.getVideoLibrary();
	        	
	        	// A null library is skipped quietly, and the isRatingsLoaded guard stops each new
	        	// onCreate from reloading ratings that are already in memory.
	        	if(library != null && !library.isRatingsLoaded()) {
	        		library.refreshMovieRatings();
	        	}
			} catch(Exception e) {
				Ln.e(e);
			}
	    }
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	    	
        super.onCreate(savedInstanceState);
        
        try
        {
        	
	    	// create tabs
	        Resources res = this.getResources();
	    	 
	    	// Tabs are added in a fixed order, so indices are movies 0, genres 1, actors 2,
	    	// directors 3 and ratings 4; the saved "activeTab" value refers to this order.
	    	Intent intentMovies = new Intent(this, MoviesActivityGroup.class);
	        tabHost.addTab(tabHost.newTabSpec("movies").setIndicator(createTabIndicator(tabHost, res.getString(R.string.movies), res.getDrawable(R.drawable.movies_tabicon))).setContent(intentMovies));
	        Intent intentGenres  = new Intent(this, MovieGenresActivityGroup.class);
	        tabHost.addTab(tabHost.newTabSpec("genres").setIndicator(createTabIndicator(tabHost, res.getString(R.string.genres), res.getDrawable(R.drawable.movie_genres_tabicon))).setContent(intentGenres));
	        Intent intentActors  = new Intent(this, MovieActorsActivityGroup.class);
	        tabHost.addTab(tabHost.newTabSpec("actors").setIndicator(createTabIndicator(tabHost, res.getString(R.string.actors), res.getDrawable(R.drawable.movie_actors_tabicon))).setContent(intentActors));
	        Intent intentDirectors = new Intent(this, MovieDirectorsActivityGroup.class);
	        tabHost.addTab(tabHost.newTabSpec("directors").setIndicator(createTabIndicator(tabHost, res.getString(R.string.movie_directors_heading), res.getDrawable(R.drawable.movie_directors_tabicon))).setContent(intentDirectors));
	        Intent intentRatings = new Intent(this, MovieRatingsActivityGroup.class);
	        tabHost.addTab(tabHost.newTabSpec("ratings").setIndicator(createTabIndicator(tabHost, res.getString(R.string.ratings), res.getDrawable(R.drawable.movie_ratings_tabicon))).setContent(intentRatings));
	
	        // setting onTabChangeListener to take care of updating the title when the active tab changes
			tabHost.setOnTabChangedListener(this);
			
			int activeIndex = DEFAULT_TAB;
			
	    	if(savedInstanceState != null) {
	    		// Bundle.getInt returns 0 for a missing key, which matches DEFAULT_TAB, so an
	    		// absent entry still opens the movies tab.
	    		activeIndex = savedInstanceState.getInt("activeTab");
	    	}
	    	
	    	// this sets the current tab to either the index that was in the
	    	// savedInstanceState or the default value if not.
	    	tabHost.setCurrentTab(activeIndex);
			tabHost.setup();
			
			// force a vertical layout when not in portrait
			if(res.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				// In landscape, for example, contentLayout is switched to stack its children
				// vertically.
				contentLayout.setOrientation(LinearLayout.VERTICAL);
			}
			
			try
			{
				// force a check for updates to the library.
				VideoLibrary library = mediaSource.getVideoLibrary();
				
				// The rescan runs only when a library exists, but the ratings task is scheduled
				// either way, because it checks for null itself.
				if(library != null) {
					library.rescan();
				}
				_director.runInBackground(libraryCheckTask);
			} catch(Exception e) {
				Ln.e(e);
			}
        
        } catch(Exception e) {
        	// Any failure while building the tabs is logged and swallowed, so the activity stays
        	// open with whatever tabs were added before the error.
        	Ln.e(e);
        }
    }

	@Override
	protected View createContentView() {
		return _layoutInflater.inflate(R.layout.tab_bar_activity, null);
	}

	/**
	 * Chooses the portrait or landscape indicator layout from the current orientation. It inflates
	 * that layout against the tab widget with attachToRoot false, so TabHost can add the view
	 * itself. The label view must exist in both layouts, while the icon is set only if the layout
	 * has an icon view.
	 */
	private View createTabIndicator(TabHost tabHost, CharSequence label, Drawable icon)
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
			// The base title is set first by super.updateTitle, and is then replaced with the top
			// activity's title when the current tab group has one.
			Context currentContext = getCurrentActivityGroup();
			
			if(currentContext != null && currentContext instanceof TabActivityGroup) {
				TabActivityGroup tabGroup = (TabActivityGroup)currentContext;
				
				Activity currentActivity = tabGroup.getTopActivity();
				
				if(currentActivity != null) {
					CharSequence activityTitle = currentActivity.getTitle();
					
					// A null title, or one equal to SubTabActivity.title, leaves the title from
					// super.updateTitle unchanged.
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
	public void onLowMemory() {
		Ln.w("*** My Movies Activity is Low on Memory.");
		
		super.onLowMemory();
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
	
	@Override
	protected void onDestroy() {
		// Cleanup runs after super.onDestroy, and only when mediaSource is set; otherwise the
		// background task is not removed here.
		super.onDestroy();
		
		try {
			if(mediaSource != null)
			{
				VideoLibrary library = mediaSource.getVideoLibrary();
				
				if(library != null) {
					library.refreshMovies();
				}
				
				_director.removeTask(libraryCheckTask);
			}
			
		} catch(Exception e) {
			Ln.e(e);
		}
	}
	
	
	/**
	 * Builds the dialog from play_movie_dialog and lets a touch outside cancel it. It does not
	 * show the dialog, which is left to the caller.
	 */
	public static Dialog createDialog(final Activity activity, final DialogInterface.OnClickListener listener, String title)
	{
		final Dialog dialog = new Dialog(activity);	
		dialog.setContentView(R.layout.play_movie_dialog);
		dialog.setCanceledOnTouchOutside(true);
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				try {
					// Dismissing the dialog in any way removes it from the activity's managed
					// dialogs, and any exception from that removal is logged only at verbose
					// level.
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
		
		dialog.setTitle(title);
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				dialog.dismiss();
				// The listener always receives which = 0, the same value MyMusicActivity uses for
				// BUTTON_POSITIVE.
				listener.onClick(dialog, 0);
				activity.removeDialog(DIALOG_ID);
			
			}
		});
	}
	
}
