/*
 * Shows a fixed layout and closes itself two seconds after it starts.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.os.Handler;

import roboguice.activity.RoboActivity;
import roboguice.util.Ln;

public class LandscapeRefreshActivity extends RoboActivity {
	
	private final Handler handler = new Handler();

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.landscape_refresh_activity);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Ln.v("Landscape Refresh Activity Started.");
		// Each onStart posts a new runnable to the main-thread handler, so the activity finishes
		// 2000 ms after every start.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Ln.v("Finishing Landscape Refresh Activity.");
				finish();
			}
		}, 2000);
	}



	
}
