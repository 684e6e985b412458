/*
 * Base activity for the app's screens. It reports whether the screen counts as large and whether
 * it is in landscape. It starts custom logging when a HomeActivity is created with logging enabled
 * in preferences. It opens an analytics session in onStart and closes it in onStop. It also offers
 * helpers that strip drawables from a view tree and return to HomeActivity.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdetix.service.PreferenceService;
import com.galdetix.util.ApplicationUtil;
import com.galdetix.util.CustomLogPrint;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

import roboguice.activity.RoboFragmentActivity;
import roboguice.util.Ln;

public class HomeControlActivity extends RoboFragmentActivity {
	
	public static final int SCREEN_SIZE_LARGE = Configuration.SCREENLAYOUT_SIZE_LARGE;
	
	@Inject protected PreferenceService _preferences;
	
	@SuppressWarnings("deprecation")
	public boolean isXLargeScreen() {
		// Masking keeps only the size bits, and comparing with >= makes both large and xlarge
		// screens count; a normal-size screen falls below LARGE and gives false.
		boolean xlarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	            >= SCREEN_SIZE_LARGE;

		// A NOOKTablet is reported as not xlarge even when its configuration says large.
		if (xlarge && (Build.PRODUCT.equalsIgnoreCase("NOOKTablet"))) {
			Ln.v("Recognizing xlarge screen with 600dp sw as not xlarge!");
			xlarge = false;
		}

		return xlarge;
	}
	
	public boolean isLandscape() {
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instanceof check means only a HomeActivity, not other subclasses, starts logging.
		if(this instanceof HomeActivity && _preferences.isLoggingEnabled()){
			CustomLogPrint.startLogging();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Start Session");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the session opened in onStart, so each visible period gets one session.
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Walks children depth-first before the view itself. If walking the children throws, the error
	 * is ignored and the view's own drawables are still released.
	 */
	protected void releaseViewTree(View v) {
		if (v != null) {
			try {
				if (v instanceof ViewGroup) {
					ViewGroup parent = ((ViewGroup)v);
					int count = parent.getChildCount();
					for (int i = 0; i < count; i++) {
						View child = parent.getChildAt(i);
						releaseViewTree(child);
					}
				}
			}
			catch (Exception e) {}
			releaseDrawables(v);
		}
	}
	
	/**
	 * Each reset sits in its own try, so a failure clearing the background still lets the image be
	 * cleared.
	 */
	private void releaseDrawables(View v) {
		try {
			v.setBackgroundDrawable(null);
		}
		catch (Exception e) {}
		try {
			if (v instanceof ImageView) {
				ImageView i = (ImageView)v;
				i.setImageDrawable(null);
			}
		}
		catch (Exception e) {}
	}
	
	/**
	 * Returns the version name, not the application label.
	 */
	public String getApplicationName(){
		return ApplicationUtil.getAppVersionName(this);
	}
	
	public void goHome(){
		try{
			Ln.v("Going Home for Activity: " + this);
			Intent t = new Intent(this, HomeActivity.class);
	        // If a HomeActivity is already in the task, CLEAR_TOP finishes the activities above it
	        // rather than stacking another copy on top.
	        t.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(t);
		}catch (Exception e){
			Ln.e(e);
		}
	}
}
