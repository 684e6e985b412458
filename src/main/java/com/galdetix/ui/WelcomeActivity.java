/*
 * First screen, with four cards: connect, demo, video overview and more information. onCreate
 * fills each card's icon, label and description through bindCard and attaches the card's click
 * listener. Every listener logs a FlurryAgent event before it acts. The connect and demo listeners
 * finish this activity after starting the next screen, and Back sends the task to the background.
 * onResume and onPause report to the injected Navigator.
 */
package com.galdetix.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.director.Director;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.provider.HomeControlProvider;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

public class WelcomeActivity extends HomeControlActivity {
	@Inject
	Navigator mNavigator;
	@Inject
	Director mDirector;

	private final View.OnClickListener connectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FlurryAgent.logEvent("Welcome - Connect Now");
			// With no stored systems the user is sent to add one (ACTION_INSERT); otherwise to the
			// list of systems (ACTION_VIEW) on the same content URI.
			if (HomeControlProvider.isSystemsEmpty(getContentResolver())) {
				startActivity(new Intent(Intent.ACTION_INSERT, HomeControlContract$Systems.CONTENT_URI));
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, HomeControlContract$Systems.CONTENT_URI));
			}
			finish();
		}
	};

	private final View.OnClickListener demoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FlurryAgent.logEvent("Welcome - Demo App");
			// Auto-connect is switched off before demo mode is set, and FLAG_ACTIVITY_CLEAR_TOP
			// makes the launch reuse a HomeActivity already in the task, clearing the activities
			// above it.
			mNavigator.setAutoConnect(false);
			mDirector.setDemoMode(true);
			Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	};

	private final View.OnClickListener videoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FlurryAgent.logEvent("Welcome - Video Overview");
			mNavigator.showVideoOverview();
		}
	};

	private final View.OnClickListener infoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				FlurryAgent.logEvent("Welcome - Get Info");
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(WelcomeActivity.this, R.string.browser_not_found, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onStart() {
		FlurryAgent.logEvent("Welcome");
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome);

		bindCard(findViewById(R.id.connect_now), R.drawable.btn_ras_wcnct_up, R.string.connect_now, R.string.connect_now_desc, connectListener);
		bindCard(findViewById(R.id.demo_app), R.drawable.btn_ras_wdemo_up, R.string.demo_app, R.string.demo_app_desc, demoListener);
		bindCard(findViewById(R.id.video_overview), R.drawable.btn_ras_wvide_up, R.string.video_overview, R.string.video_overview_desc, videoListener);
		bindCard(findViewById(R.id.get_info), R.drawable.btn_ras_winfo_up, R.string.get_info, R.string.get_info_desc, infoListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mNavigator.activityResumed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mNavigator.activityPaused();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) { // This is if user clicks back button we should finish the app and send it to the background
			// Back is handled here: the whole task moves to the background, this activity
			// finishes, and returning true marks the key as handled.
			moveTaskToBack(true);
            finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
        return true;
	}

	/**
	 * Each card layout must contain imgLeftIcon, txtLabel and txtDescription; icon, text and desc
	 * are resource ids, not values.
	 */
	private void bindCard(View card, int icon, int text, int desc, View.OnClickListener listener) {
		ImageView imgIcon = (ImageView) card.findViewById(R.id.imgLeftIcon);
		TextView txtLabel = (TextView) card.findViewById(R.id.txtLabel);
		TextView txtDesc = (TextView) card.findViewById(R.id.txtDescription);

		imgIcon.setImageResource(icon);
		txtLabel.setText(text);
		txtDesc.setText(desc);
		card.setOnClickListener(listener);
	}
}
