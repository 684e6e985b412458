/*
 * Collects a system name, email and password, then signs in through a chain of web-service calls
 * and stores the results on a Control4System. authenticate validates the fields and resumes at the
 * first missing step. LocationsService discovers either an account endpoint or an authentication
 * endpoint, AuthenticationService obtains a token, and AccountsInfoService supplies the
 * controller's common name. Each response callback starts the next step, and after the accounts
 * step saves the system, the attached activity is told through
 * SystemAddAuthDialog$OnAuthenticateListener. The instance is retained, so the system, the
 * services and the discovered URLs persist across recreation and repeated submits.
 */
package com.galdetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.director.Control4System;
import com.galdetix.director.Control4System$SystemCallbacks;
import com.galdetix.myhome.R;
import com.galdetix.net.UrlUtil;
import com.galdetix.net.response.AccountsInfoResponse;
import com.galdetix.net.response.AuthenticationResponse;
import com.galdetix.net.response.LocationsServiceResponse;
import com.galdetix.net.service.AccountsInfoService;
import com.galdetix.net.service.AccountsInfoService$AccountsInfoListener;
import com.galdetix.net.service.AuthenticationService;
import com.galdetix.net.service.AuthenticationService$AuthenticationServiceListener;
import com.galdetix.net.service.LocationsService;
import com.galdetix.net.service.LocationsService$LocationsServiceListener;
import com.galdetix.provider.HomeControlContract$Systems;

public class SystemAddAuthDialog extends DialogFragment implements
		AccountsInfoService$AccountsInfoListener, AuthenticationService$AuthenticationServiceListener,
		LocationsService$LocationsServiceListener {

	public static final String TAG = "SystemAddAuthDialog";

	/**
	 * Upper bound on the numbered candidates generateSystemName tries; if all of them are taken,
	 * the plain default name is returned.
	 */
	private static final int MAX_SYSTEM_NAME_ATTEMPTS = 1000;

	private static final String RECOVERY_URL = "https://accounts.vendor.example/Recovery.aspx";

	/**
	 * The system being added or edited; created in onCreate unless setSystem supplied one first,
	 * and updated by each service response.
	 */
	private Control4System system;
	private LocationsService locationsService;
	private AuthenticationService authService;
	private AccountsInfoService accountsService;
	private SystemAddAuthDialog$OnAuthenticateListener authenticateListener;

	/**
	 * Endpoints found by a locations request; empty until then, and authenticate uses whether they
	 * are set to decide which step to resume from.
	 */
	private String authUrl;
	private String accountUrl;

	private EditText usernameField;
	private EditText passwordField;
	private EditText pinField;

	public static void displayAuth(FragmentManager fm) {
		SystemAddAuthDialog dialog = new SystemAddAuthDialog();
		dialog.show(fm, SystemAddAuthDialog.TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps a system passed in through setSystem before onCreate runs.
		if (system == null) {
			system = new Control4System();
		}

		// Retained so the system, the services and the discovered URLs survive activity
		// recreation; onAttach rebinds the listener to each new activity.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shown as a dialog, the content is built in onCreateDialog; embedded in a container (as
		// SystemAddActivity does), it is this fragment's view.
		if (getShowsDialog()) {
			return null;
		}
		return createContentView(inflater, container);
	}

	private View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.dialog_add_system_auth, container, false);
		usernameField = (EditText) view.findViewById(R.id.user_name_edit_text);
		passwordField = (EditText) view.findViewById(R.id.password_edit_text);
		pinField = (EditText) view.findViewById(R.id.pin_edit_text);
		pinField.setOnEditorActionListener(editorActionListener);

		String systemName = system.getDisplayName();
		String email = system.getUserEmail();
		// A system with no auth token counts as new, and only then is the name field editable.
		Boolean isNewSystem = TextUtils.isEmpty(system.getAuthToken());

		usernameField.setEnabled(isNewSystem);

		// An empty name is replaced with a unique default; for example, with D and D 2 already
		// stored, the result is D 3.
		if (TextUtils.isEmpty(systemName)) {
			systemName = generateSystemName();
		}

		usernameField.setText(systemName);

		if (TextUtils.isEmpty(email)) {
			email = "";
		}

		// passwordField is loaded with the stored email, and authenticate reads it back into
		// setUserEmail.
		passwordField.setText(email);
		// pinField always starts empty; authenticate stores its text with setNotes.
		pinField.setText("");

		usernameField.setSelection(usernameField.getText().length());

		view.findViewById(R.id.recovery_textview).setOnClickListener(recoveryClickListener);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// An activity that does not implement the interface gets no callbacks; both notify paths
		// check for null.
		if (activity instanceof SystemAddAuthDialog$OnAuthenticateListener) {
			authenticateListener = (SystemAddAuthDialog$OnAuthenticateListener) activity;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses the same content view as the embedded case, plus OK to authenticate and Cancel to
		// dismiss.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.add_new_system)
				.setIcon(R.drawable.icon_alert)
				.setNegativeButton(R.string.cancel, cancelListener)
				.setPositiveButton(R.string.ok, okListener)
				.setView(createContentView(getActivity().getLayoutInflater(), null))
				.create();
	}

	private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int button) {
			dismiss();
		}
	};

	private final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int button) {
			authenticate();
		}
	};

	private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the GO action submits; any other action returns false, so default handling
			// proceeds.
			if (actionId == EditorInfo.IME_ACTION_GO) {
				authenticate();
				handled = true;
			}
			return handled;
		}
	};

	private final View.OnClickListener recoveryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// If no app can open the recovery page, startActivity throws and a toast reports it.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(RECOVERY_URL));
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getActivity(), R.string.browser_not_found,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public Control4System getSystem() {
		return system;
	}

	/**
	 * Each call resumes at the first incomplete step: with no auth URL, locations are fetched;
	 * with no token, authentication runs; with a token but no account URL, locations are fetched
	 * again; otherwise account info is requested. For a new system whose first locations response
	 * lacks ACCOUNT, the run is locations, then authentication, then locations, then accounts
	 * info, each started by the previous callback.
	 */
	public void authenticate() {
		if (validateInputs()) {
			// The fields are copied into the system on every submit, even when resuming a later
			// step.
			system.setDisplayName(usernameField.getText().toString());
			system.setUserEmail(passwordField.getText().toString());
			system.setNotes(pinField.getText().toString());
			if (TextUtils.isEmpty(authUrl)) {
				requestLocations();
			} else if (!system.hasAuthToken()) {
				requestAuthentication();
			} else if (TextUtils.isEmpty(accountUrl)) {
				requestLocations();
			} else {
				requestAccountsInfo();
			}
		}
	}

	/**
	 * All three fields are checked, so every empty one shows its error at once rather than only
	 * the first.
	 */
	private boolean validateInputs() {
		boolean valid = true;

		if (TextUtils.isEmpty(usernameField.getText())) {
			usernameField.setError(getString(R.string.error_no_system_name));
			valid = false;
		}
		if (TextUtils.isEmpty(passwordField.getText())) {
			passwordField.setError(getString(R.string.error_no_email));
			valid = false;
		}
		if (TextUtils.isEmpty(pinField.getText())) {
			pinField.setError(getString(R.string.error_no_password));
			valid = false;
		}

		return valid;
	}

	private void requestLocations() {
		if (locationsService == null) {
			locationsService = new LocationsService(this);
		}
		// The token is still empty on the first pass, before authentication.
		locationsService.start(getActivity(), system.getAuthToken());
	}

	private void requestAuthentication() {
		// Services are built lazily and reused; authService and accountsService get their URL and
		// token only at first creation, so reassigning authUrl, accountUrl or the token later does
		// not reach an existing instance.
		if (authService == null) {
			authService = new AuthenticationService(this, authUrl);
		}
		authService.startWithSystem(getActivity(), system);
	}

	private void requestAccountsInfo() {
		if (accountsService == null) {
			accountsService = new AccountsInfoService(this, accountUrl, system.getAuthToken());
		}
		accountsService.startRequest(getActivity());
	}

	final void onSystemConnected() {
		// Closes the progress dialog opened by onSuccess before handing control back to the host.
		ProgressDialogFragment.dismiss(getFragmentManager());
		if (authenticateListener != null) {
			authenticateListener.onAuthenticated(system.getCommonName());
		}
	}

	private void notifyListenerError() {
		if (authenticateListener != null) {
			authenticateListener.onAuthenticationError();
		}
	}

	// /////////////////////////////////////////////
	// AccountsInfoListener Listener
	// /////////////////////////////////////////////
	@Override
	public void onAccountsInfo(AccountsInfoResponse accountsInfo) {
		// The common name set here is what the host later searches for on the network.
		system.setCommonName(accountsInfo.getControllerCommonName());
		system.setAccountDetailUrl(accountsInfo.getHref());

		// A name the user typed is kept; the common name fills in only an empty display name.
		if (TextUtils.isEmpty(system.getDisplayName())) {
			system.setDisplayName(accountsInfo.getControllerCommonName());
		}

		// The save callback, systemCallbacks, is what finally reports success to the host.
		system.saveAsync(getActivity().getContentResolver(), systemCallbacks);
	}

	// //////////////////////////////////////////////
	// AuthenticationServiceListener Listener
	// //////////////////////////////////////////////
	@Override
	public void onAuthenticated(AuthenticationResponse authResponse) {
		system.setAuthToken(authResponse.getToken());
		// A fresh token clears the upgrade mark that the activity's manual path can set; locations
		// are then requested again with the token.
		system.setUpgrade(false);
		requestLocations();
	}

	// /////////////////////////////////////////////
	// LocationsServiceListener Listener
	// /////////////////////////////////////////////
	@Override
	public void onLocationsReceived(LocationsServiceResponse servicesResponse) {
		// If the ACCOUNT service is listed, the account step proceeds; otherwise the
		// AUTHENTICATION endpoint is used to get a token first.
		if (servicesResponse.hasService("ACCOUNT")) {
			accountUrl = UrlUtil
					.buildAccountsUrl(servicesResponse
							.getEndpoint("ACCOUNT"));
			requestAccountsInfo();
		} else {
			authUrl = UrlUtil
					.buildRestUrl(servicesResponse
							.getEndpoint("AUTHENTICATION"));
			requestAuthentication();
		}
	}

	// ///////////////////////////////////////////////
	// HTTP callbacks
	// ///////////////////////////////////////////////
	@Override
	public void onSuccess(String response) {
		// Shows the connecting progress, which onSystemConnected, onFailure and onHttpError each
		// dismiss.
		ProgressDialogFragment.show(getFragmentManager(), null, getString(R.string.connecting_progress));
	}

	@Override
	public void onFailure(String error) {
		ProgressDialogFragment.dismiss(getFragmentManager());
		// The listener is told before the offline check; the activity shows its own error only
		// when the device is online.
		notifyListenerError();
		NoInternetConnectionDialog.showIfOffline(getActivity(), 1);
	}

	@Override
	public void onHttpError(String errorResponse, int errorId, int subId) {
		// HTTP errors are shown here with their error and sub ids, without notifying the listener.
		ProgressDialogFragment.dismiss(getFragmentManager());
		SystemErrorMessage errorMsg = new SystemErrorMessage(errorId, subId,
				R.string.add_new_system, R.string.system_error_request_error,
				R.string.system_error_request_error);
		SystemMessageDialog.show(getFragmentManager(), system,
				errorMsg.getTitleId(), errorMsg.getMessageId(),
				errorId, subId);
	}

	// ////////////////////////////////////////////////
	// Util
	// ////////////////////////////////////////////////
	public String generateSystemName() {
		// Returns the default name, or the default with the lowest free suffix from 2 upward,
		// compared case-insensitively against every stored display name.
		String[] projection = new String[] { "_id", "display_name" };
		Cursor cursor = getActivity().getContentResolver().query(
				HomeControlContract$Systems.CONTENT_URI, projection, null, null, null);
		String result = getString(R.string.default_display_name);
		// A null cursor or an empty table yields the default name with no suffix.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				for (int i = 1; i <= MAX_SYSTEM_NAME_ATTEMPTS; i++) {
					// The first candidate has no suffix; each later one adds a space and its
					// number.
					String suffix = i == 1 ? "" : " " + String.valueOf(i);
					final String displayName = result + suffix;
					boolean isUniqueName = true;
					// The cursor is rewound for every candidate, so the work grows with candidates
					// times stored rows.
					for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor
							.moveToNext()) {
						final String systemName = cursor
								.getString(cursor
										.getColumnIndex("display_name"));
						if (!TextUtils.isEmpty(systemName)
								&& systemName.equalsIgnoreCase(displayName)) {
							isUniqueName = false;
							break;
						}
					}
					if (isUniqueName) {
						result += suffix;
						break;
					}
				}
			}
			cursor.close();
		}
		return result;
	}

	///////////////////////////////////////////////
	// System Callbacks
	///////////////////////////////////////////////
	private final Control4System$SystemCallbacks systemCallbacks = new Control4System$SystemCallbacks() {
		@Override
		public void onSystemSaved(Control4System system) {
			onSystemConnected();
		}

		@Override
		public void onSystemDeleted(Control4System system) {
		}
	};

	/////////////////////////////////////////////
	// Setters
	/////////////////////////////////////////////
	public void setSystem(Control4System system) {
		// Must be called before the view is built, since createContentView reads this system to
		// fill the fields.
		this.system = system;
	}
}
