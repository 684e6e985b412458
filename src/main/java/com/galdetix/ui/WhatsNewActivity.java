/*
 * Screen that first converts stored connections into saved system records, then shows what is new.
 * onCreate runs upgradeSystems only until the upgraded flag is set. It marks the screen viewed and
 * closes at once when no systems exist, and otherwise shows a Continue label. onContinue sets the
 * same viewed flag and opens the connection progress dialog for a system, or finishes when none is
 * known. isWhatsNewViewed lets other code read that flag from the default shared preferences.
 */
package com.galdetix.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.View;

import com.galdetix.director.Control4System;
import com.galdetix.director.DirectorConnection;
import com.galdetix.myhome.R;
import com.galdetix.provider.HomeControlProvider;
import com.galdetix.service.PreferenceService;
import com.google.inject.Inject;

import java.util.Vector;

import roboguice.activity.RoboFragmentActivity;
import roboguice.util.Ln;

public class WhatsNewActivity extends RoboFragmentActivity {
	/**
	 * Set by upgradeSystems to the system built from the last connection and read in onContinue;
	 * it stays null when there was no last connection.
	 */
	private Control4System system;

	@Inject
	protected PreferenceService mPreferences;

	static final String WHATS_NEW_VIEWED_KEY = "whats_new_viewed";
	private static final String SYSTEMS_UPGRADED_KEY = "systems_have_been_upgraded";

	/**
	 * Defaults to false, so a fresh install reports the screen as not viewed.
	 */
	public static boolean isWhatsNewViewed(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean(WHATS_NEW_VIEWED_KEY, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(WhatsNewActivity.this);
		// If the stored connections have not been upgraded to systems yet,
		// do it before checking whether to show the what's new screen.
		if (!sharedPrefs.getBoolean(SYSTEMS_UPGRADED_KEY, false)) {
			upgradeSystems();
		}

		// If no systems exist, skip the what's new screen.
		if (HomeControlProvider.isSystemsEmpty(getContentResolver())) {
			// Sets the viewed flag even though nothing was shown, so isWhatsNewViewed returns true
			// afterwards, then closes without inflating a layout.
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean(WHATS_NEW_VIEWED_KEY, true);
			editor.commit();
			finish();
		} else {
			setContentView(R.layout.activity_whats_new);
			findViewById(R.id.continueLabel).setOnClickListener(continueListener);
		}
	}

	private final View.OnClickListener continueListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onContinue();
		}
	};

	final void onContinue() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(WhatsNewActivity.this);
		// commit writes synchronously, so the flag is stored before the dialog opens or the
		// activity finishes.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(WHATS_NEW_VIEWED_KEY, true);
		editor.commit();

		// The system that upgradeSystems made from the last connection, or else the selected one.
		// Only with one does the connection dialog open.
		if (system == null) {
			system = mPreferences.loadSelectedSystem(getContentResolver());
		}
		if (system != null) {
			SystemConnectionProgressDialog.show2(getSupportFragmentManager(), system, true, true);
		} else {
			finish();
		}
	}

	/**
	 * Only the host is copied, as the local address, and the upgrade flag is set; a new Time
	 * object is set as last-connected only when hasBeenConnected is true.
	 */
	private static Control4System createSystem(DirectorConnection conn, boolean hasBeenConnected) {
		Control4System system = new Control4System();
		system.setLocalAddress(conn.getHost());
		system.setUpgrade(true);

		if (hasBeenConnected) {
			system.setLastConnected(new Time());
		}

		return system;
	}

	@SuppressWarnings("deprecation")
	private void upgradeSystems() {
		DirectorConnection lastConnection = mPreferences.getLastConnection();

		Vector<DirectorConnection> converting = mPreferences.getConnections();
		Ln.v("Total systems before conversion: " + converting.size(), 1);
		if (null != lastConnection) {
			Ln.v("Last connection: " + lastConnection.getHost(), 1);

			// The last connection is saved first and becomes the selected system, and the loop
			// below skips it through equals.
			system = createSystem(lastConnection, true);
			system.save(getContentResolver());
			mPreferences.setSelectedSystem(system);
		}

		// Every other non-null connection is saved as an unselected system with no last-connected
		// time; the flag written after the loop stops later launches from running this conversion
		// again.
		for (DirectorConnection conn : converting) {
			// Skip null entries and the last connection, which was saved above
			if (null != conn && !conn.equals(lastConnection)) {
				createSystem(conn, false).save(getContentResolver());
			}
		}

		// Flag systems as having been upgraded
		PreferenceManager.getDefaultSharedPreferences(WhatsNewActivity.this)
				.edit()
				.putBoolean(SYSTEMS_UPGRADED_KEY, true)
				.commit();
	}
}
