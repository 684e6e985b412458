/*
 * Runs the add-system flow through the authentication fragment from createFragment, the
 * Cancel/Next buttons, and a chain of dialogs whose listener callbacks all land in this activity.
 * Next submits the fragment's form. After authentication the system is saved, then either searched
 * for on the network by its common name or, if it already has a local address, connected to
 * directly. A failed search leads through retry and advanced dialogs to the manual-address dialog,
 * which calls onHostFound just as a successful search does. The showCancelNext flag is kept across
 * recreation and decides whether the opening Cancel/Next prompt appears.
 */
package com.galdetix.ui;

import java.util.ArrayList;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.actionbarsherlock.view.MenuItem;
import com.galdetix.director.Control4System;
import com.galdetix.director.Control4System$SystemCallbacks;
import com.galdetix.myhome.R;
import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.util.NetworkUtils;

public class SystemAddActivity extends BaseSinglePaneActivity implements
		GestureOverlayView.OnGesturePerformedListener, AddSystemCancelNext$AddSystemListener,
		AdvancedRetryDialog$AdvancedListener, AdvancedSystemNoYes$AdvancedNoYesListener,
		FindSystemProgressDialog$FindSystemListener, SaveSystemDialog$SaveSystemListener,
		SystemAddAuthDialog$OnAuthenticateListener {

	public static final String TAG = "SystemAddActivity";

	public static final String ACTION_FINISH_SETUP = "com.galdetix.ACTION_FINISH_SETUP";

	public static final String EXTRA_SYSTEM = "com.galdetix.extras.SYSTEM";
	public static final String EXTRA_CREDENTIALS = "com.galdetix.extras.CREDENTIALS";

	/**
	 * Search timeout in milliseconds, passed to FindSystemProgressDialog for every search started
	 * here.
	 */
	public static final int TIMEOUT_MS = 5000;

	public static final String KEY_SHOW_CANCEL_NEXT = "show_cancel_next";

	private GestureLibrary gestureLibrary;

	/**
	 * True when no system bundle came with the intent; set in onCreate and read by onNextClicked.
	 */
	private Boolean isNewSystem;

	private Boolean hasCredentials;

	private final boolean isLaunchedFromSetup = false;

	/**
	 * Whether the opening Cancel/Next prompt is still due; onNextClicked clears it and
	 * onSaveInstanceState stores it under KEY_SHOW_CANCEL_NEXT.
	 */
	private Boolean showCancelNext;

	private Button cancelButton;
	private Button nextButton;

	/**
	 * Written by the manual-address dialog just before it calls onHostFound; onHostFound reads it
	 * and resets it to false.
	 */
	boolean isBackdoor = false;

	@Override
	protected Fragment createFragment() {
		// Every getFragment() call in this class casts to SystemAddAuthDialog, so whatever this
		// returns must be one.
		return createAuthDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_system);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent intent = getIntent();

		Control4System system = null;
		// An incoming system bundle means an existing system is being edited, so it is rebuilt and
		// handed to the auth fragment.
		if (intent.hasExtra(EXTRA_SYSTEM)) {
			system = new Control4System(
					intent.getBundleExtra(EXTRA_SYSTEM));
			if (system != null) {
				SystemAddAuthDialog fragment = (SystemAddAuthDialog) getFragment();
				fragment.setSystem(system);
			}
			isNewSystem = false;
		} else {
			isNewSystem = true;
		}

		hasCredentials = intent.getBooleanExtra(EXTRA_CREDENTIALS, false);

		cancelButton = (Button) findViewById(R.id.cancel_button_add_system);
		nextButton = (Button) findViewById(R.id.next_button_add_system);
		cancelButton.setOnClickListener(cancelClickListener);
		nextButton.setOnClickListener(nextClickListener);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Saved state takes precedence over the intent, so a prompt already dismissed with Next is
		// not shown again after recreation; the intent default is true.
		if (savedInstanceState != null) {
			showCancelNext = savedInstanceState
					.getBoolean(KEY_SHOW_CANCEL_NEXT);
		} else {
			showCancelNext = intent.getBooleanExtra(KEY_SHOW_CANCEL_NEXT, true);
		}

		// There are three outcomes: no credentials with the prompt wanted shows the prompt; prompt
		// not wanted acts as if Next were pressed at once; credentials present with the prompt
		// wanted does nothing more here.
		if (!hasCredentials && showCancelNext) {
			AddSystemCancelNext.showAddSystemDialog(getSupportFragmentManager(), this);
		} else if (!showCancelNext) {
			onNextClicked();
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up opens the systems list through a VIEW intent on the systems content URI, then
			// finishes this activity.
			Intent upIntent = new Intent(Intent.ACTION_VIEW,
					HomeControlContract$Systems.CONTENT_URI);
			startActivity(upIntent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	final void cancelSetup() {
		finish();
	}

	/**
	 * This is the Next-button path: the fragment validates its fields and runs its service chain,
	 * then reports back through onAuthenticated or onAuthenticationError.
	 */
	final void submitAuth() {
		SystemAddAuthDialog fragment = (SystemAddAuthDialog) getFragment();
		fragment.authenticate();
	}

	private void showFindSystemProgress(String commonName, long searchTimeout) {
		FindSystemProgressDialog.show(getSupportFragmentManager(), commonName, searchTimeout, this);
	}

	// ///////////////////////////////////////////////////////
	// FindSystemProgressDialog.FindSystemListener Listener
	// ///////////////////////////////////////////////////////
	@Override
	public void onHostFound(String localAddress) {
		// A completed search and the manual-address dialog both end here with the host's address.
		SystemAddAuthDialog fragment = (SystemAddAuthDialog) getFragment();
		Control4System system = fragment.getSystem();
		
		/* If the back door was used */
		if (isBackdoor) {
			// In that case the typed address also becomes the common name and the system is marked
			// for upgrade; the flag is then cleared so a later search result is not treated the
			// same way.
			system.setCommonName(localAddress);
			system.setUpgrade(true);
			isBackdoor = false;
		}
		system.setLocalAddress(localAddress);
		// The connection dialog opens only from the save callback, after the address has been
		// stored.
		system.saveAsync(getContentResolver(), new Control4System$SystemCallbacks() {
			@Override
			public void onSystemSaved(Control4System system) {				
				SystemConnectionProgressDialog.show2(getSupportFragmentManager(),
						system, true, false);
			}

			@Override
			public void onSystemDeleted(Control4System system) {
			}
		});
	}

	@Override
	public void onSearchFailed() {
		AdvancedRetryDialog.showAdvancedRetryDialog(getSupportFragmentManager(), this);
	}

	/** CANCEL clicked */
	@Override
	public void onCancelClicked() {
		SaveSystemDialog.showSaveDialog(getSupportFragmentManager(), this);
	}

	/** Advanced RETRY clicked */
	@Override
	public void onNeutralClicked() {
		Log.d(TAG, "onAdvancedRetry");
		SystemAddAuthDialog fragment = (SystemAddAuthDialog) getFragment();
		Control4System system = fragment.getSystem();
		// A retry needs a common name to search for; with none, this button does nothing.
		if (system != null && !TextUtils.isEmpty(system.getCommonName())) {
			showFindSystemProgress(system.getCommonName(), TIMEOUT_MS);
		}	
	}

	/** RETRY Clicked */
	@Override
	public void onRetryClicked() {
		// RETRY does not search again; it asks whether to go advanced, where YES opens manual
		// entry and NO offers to save.
		AdvancedSystemNoYes.showAdvancedSystemNoYes(getSupportFragmentManager(), this);
	}

	// ///////////////////////////////////////////////////////
	// SystemAddAuthDialog Listener
	// ///////////////////////////////////////////////////////
	@Override
	public void onAuthenticated(final String commonName) {
		SystemAddAuthDialog fragment = (SystemAddAuthDialog) getFragment();
		final Control4System system = fragment.getSystem();

		// The name reported by the fragment is stored before saving, so a later search uses that
		// value.
		system.setCommonName(commonName);
		system.saveAsync(getContentResolver(), new Control4System$SystemCallbacks() {
			@Override
			public void onSystemSaved(Control4System system) {
				// With no local address, the controller must first be found on the network by
				// common name; otherwise it is connected to directly.
				if (TextUtils.isEmpty(system.getLocalAddress())) {
					showFindSystemProgress(commonName, TIMEOUT_MS);
				} else {
					SystemConnectionProgressDialog.show2(getSupportFragmentManager(),
							system, false, false);
				}
			}

			@Override
			public void onSystemDeleted(Control4System system) {
			}
		});
	}

	@Override
	public void onAuthenticationError() {
		// The error dialog is shown only when the device is online; the fragment's onFailure,
		// which calls this, also calls NoInternetConnectionDialog.showIfOffline.
		if (NetworkUtils.isNetworkConnected(this)) {
			SystemAddAuthDialog fragment = (SystemAddAuthDialog) getFragment();
			Control4System system = fragment.getSystem();
			SystemMessageDialog.show(getSupportFragmentManager(), system,
					R.string.add_new_system,
					R.string.system_error_request_error,
					403, -5);
			// Relabels the Next button; a click still calls submitAuth.
			nextButton.setText(R.string.continue_string);
		}
	}

	// ///////////////////////////////////////////////
	// Gesture Detection
	// ///////////////////////////////////////////////
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Every prediction scoring above 1.0 opens the manual-address dialog with isBackdoor set,
		// so several matches open several dialogs.
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction prediction : predictions) {
			if (prediction.score > 1.0) {
				SystemAddActivity$AddSystemManuallyDialog.displayWithBackdoor(getSupportFragmentManager(), true);
			}
		}
	}

	// ////////////////////////////////////////////////
	// Dialog builders
	// ////////////////////////////////////////////////
	protected SystemAddAuthDialog createAuthDialog() {
		return new SystemAddAuthDialog();
	}

	private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancelSetup();
		}
	};

	private final View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submitAuth();
		}
	};

	// //////////////////////////////////////
	// AddSystemCancelNext.AddSystemListener Listener
	// //////////////////////////////////////
	/** Clicked on a Button */
	@Override
	public void onCancelClicked2() {
		Intent upIntent = new Intent(Intent.ACTION_VIEW,
				HomeControlContract$Systems.CONTENT_URI);
		// CLEAR_TOP returns to a systems screen already in the back stack instead of stacking a
		// new one; the Up handling in onOptionsItemSelected does not set this flag.
		upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(upIntent);
		finish();
	}

	/** Clicked on NEXT */
	@Override
	public void onNextClicked() {
		// Cleared first so any later saved state skips the prompt. An existing system with a
		// common name is searched by it; any other stops here until the form is submitted.
		showCancelNext = false;

		SystemAddAuthDialog fragment = (SystemAddAuthDialog) getFragment();
		if (!isNewSystem && !TextUtils.isEmpty(fragment.getSystem().getCommonName())) {
			showFindSystemProgress(fragment.getSystem().getCommonName(), TIMEOUT_MS);
		}
	}

	/** NO Clicked on the advanced dialog */
	@Override
	public void onNoClicked() {
		SaveSystemDialog.showSaveDialog(getSupportFragmentManager(), this);
	}

	/** YES Clicked on the advanced dialog */
	@Override
	public void onYesClicked() {
		// This entry point leaves isBackdoor false, so onHostFound only sets the local address.
		SystemAddActivity$AddSystemManuallyDialog.display(getSupportFragmentManager());
	}
	
	/** DISMISS After System Save on the saveSystem dialog */
	@Override
	public void onSaveConfirmed() {
		// Start the system selection activity and clear out the back stack
		Intent upIntent = new Intent(Intent.ACTION_VIEW,
				HomeControlContract$Systems.CONTENT_URI);
		upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(upIntent);
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Persists the prompt flag; onCreate and onRestoreInstanceState both read it back.
		outState.putBoolean(KEY_SHOW_CANCEL_NEXT, showCancelNext);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		showCancelNext = savedInstanceState.getBoolean(KEY_SHOW_CANCEL_NEXT);
	}
}
