/*
 * Runs one connection attempt in a retained, non-cancelable progress fragment that listens to the
 * Director. The attempt begins in onCreate and is local or remote. A remote attempt can go through
 * the locations lookup and sign-in, or straight to the broker's address request. Each path ends in
 * onConnected or onConnectFailed, and the done flag lets only the first of these act. Failure can
 * lead to RetryDialog, which shows a new progress dialog with the same arguments.
 */
package com.galdetix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.Toast;

import com.galdetix.connection.ConnectionBroker;
import com.galdetix.connection.ConnectionRequest;
import com.galdetix.director.Control4System;
import com.galdetix.director.Director;
import com.galdetix.myhome.R;
import com.galdetix.net.UrlUtil;
import com.galdetix.net.response.AuthenticationResponse;
import com.galdetix.net.response.LocationsServiceResponse;
import com.galdetix.net.service.AuthenticationService;
import com.galdetix.net.service.AuthenticationService$AuthenticationServiceListener;
import com.galdetix.net.service.LocationsService;
import com.galdetix.net.service.LocationsService$LocationsServiceListener;
import com.galdetix.service.PreferenceService;
import com.google.inject.Inject;

import roboguice.fragment.RoboDialogFragment;

/**
 * Connects a system through the Director while a progress dialog shows, and opens HomeActivity
 * once connected. With localOnly, or when the system can't sign in, it connects to the system's
 * local address; an empty address is refused. A system that can sign in (a common name, and its
 * password or a sign-in token) otherwise connects remotely: it signs in when it has the password,
 * asks the ConnectionBroker for the Director's address through the invite service, and connects
 * there with the link key. On failure, offerRetry shows the retry dialog; without it a message
 * says so and the screen below stays as it is.
 */
public class SystemConnectionProgressDialog extends RoboDialogFragment implements Director.DirectorListener,
        LocationsService$LocationsServiceListener, AuthenticationService$AuthenticationServiceListener {
    /**
     * The same tag is used by show, show2 and the fragment transactions.
     */
    public static final String TAG = "SystemConnectionProgressDialog";
    private static final String KEY_SYSTEM = "system";
    private static final String KEY_LOCAL_ONLY = "local_only";
    private static final String KEY_OFFER_RETRY = "offer_retry";

    @Inject
    private Director director;
    @Inject
    private ConnectionBroker broker;
    @Inject
    private PreferenceService preferences;

    /** Handed over by show, with the password that the arguments don't keep. */
    private Control4System system;
    private boolean localOnly;
    private boolean offerRetry;
    /**
     * Set in connect, and later stored as whether the last connection was local.
     */
    private boolean remote;
    /**
     * Set by the first outcome, so a second connected or failed callback does nothing.
     */
    private boolean done;

    public static void show(FragmentManager fm, Control4System system, boolean localOnly, boolean offerRetry) {
        newInstance(system, localOnly, offerRetry).show(fm, TAG);
    }

    /** The same as show, from a callback that may come after the activity saved its state. */
    public static void show2(FragmentManager fm, Control4System system, boolean localOnly, boolean offerRetry) {
        fm.beginTransaction().add(newInstance(system, localOnly, offerRetry), TAG).commitAllowingStateLoss();
    }

    private static SystemConnectionProgressDialog newInstance(Control4System system, boolean localOnly, boolean offerRetry) {
        SystemConnectionProgressDialog dialog = new SystemConnectionProgressDialog();
        Bundle args = new Bundle();
        args.putBundle(KEY_SYSTEM, system.toBundle());
        args.putBoolean(KEY_LOCAL_ONLY, localOnly);
        args.putBoolean(KEY_OFFER_RETRY, offerRetry);
        dialog.setArguments(args);
        dialog.system = system;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the system and the running attempt across configuration
        // changes, so connect is not started twice.
        setRetainInstance(true);
        // The user can't dismiss the dialog mid-attempt; it goes away only through onConnected or
        // onConnectFailed.
        setCancelable(false);
        // The system is null only when the framework recreated the fragment without newInstance,
        // so it is rebuilt from the arguments bundle.
        if (system == null) {
            system = new Control4System(getArguments().getBundle(KEY_SYSTEM));
        }
        localOnly = getArguments().getBoolean(KEY_LOCAL_ONLY);
        offerRetry = getArguments().getBoolean(KEY_OFFER_RETRY);
        // The listener is registered before connect, so a quick result from the Director is not
        // missed.
        director.addListener(this);
        connect();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.connecting_progress));
        return dialog;
    }

    @Override
    public void onDestroy() {
        director.removeListener(this);
        super.onDestroy();
    }

    private void connect() {
        // Example: localOnly false, a common name, no token and non-empty notes gives remote true,
        // and the notes path below. With the same values but empty notes and no token, remote is
        // false and the local address is used.
        remote = !localOnly && !TextUtils.isEmpty(system.getCommonName())
                && (system.hasAuthToken() || !TextUtils.isEmpty(system.getNotes()));
        if (!remote) {
            if (TextUtils.isEmpty(system.getLocalAddress())) {
                // An empty local address fails through director.post rather than being reported
                // directly inside onCreate.
                director.post(new Runnable() {
                    @Override
                    public void run() {
                        onConnectFailed();
                    }
                });
            } else {
                director.connect(system);
            }
        } else if (!TextUtils.isEmpty(system.getNotes())) {
            // With notes, the chain is onLocationsReceived, then sign-in, then onAuthenticated,
            // which calls requestAddress.
            new LocationsService(this).start(getActivity(), null);
        } else {
            // With only a token, sign-in is skipped and the address is requested at once.
            requestAddress();
        }
    }

    /** Asks for the remote address of the Director's port, the one in its local address (5020 unless given). */
    private void requestAddress() {
        String address = system.getLocalAddress();
        int colon = address == null ? -1 : address.lastIndexOf(':');
        int port = colon > 0 ? Integer.parseInt(address.substring(colon + 1)) : Control4System.DEFAULT_PORT;
        broker.requestAddress(system, ConnectionRequest.DEFAULT_HOST, port, ConnectionBroker.TYPE_DIRECTOR,
                new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle data) {
                        // Only result code 200 leads to a remote connect; any other code counts as
                        // a failure.
                        if (resultCode == 200) {
                            director.connectRemote(system, data.getString(ConnectionBroker.REMOTE_HOST),
                                    data.getInt(ConnectionBroker.REMOTE_PORT), data.getString(ConnectionBroker.LINK_KEY));
                        } else {
                            onConnectFailed();
                        }
                    }
                });
    }

    @Override
    public void onLocationsReceived(LocationsServiceResponse locations) {
        String url = UrlUtil.buildRestUrl(locations.getEndpoint(LocationsServiceResponse.SERVICE_AUTHENTICATION));
        // The URL is built from the authentication endpoint in the locations response.
        new AuthenticationService(this, url).startWithSystem(getActivity(), system);
    }

    @Override
    public void onAuthenticated(AuthenticationResponse response) {
        // The token is stored on the system before requestAddress, which hands the same system to
        // the broker.
        system.setAuthToken(response.getToken());
        requestAddress();
    }

    /**
     * Both services report success through their own callbacks, so nothing is done here; their
     * failures go to onHttpError or onFailure.
     */
    @Override
    public void onSuccess(String requestId) {
    }

    @Override
    public void onHttpError(String requestId, int httpCode, int code) {
        onConnectFailed();
    }

    @Override
    public void onFailure(String requestId) {
        onConnectFailed();
    }

    @Override
    public void onConnected() {
        FragmentActivity activity = getActivity();
        // A null activity means the fragment is detached, and then nothing can be shown or
        // started.
        if (done || activity == null) {
            return;
        }
        done = true;
        // Only a saved system records the time and whether the connection was local, and becomes
        // the selected system.
        if (system.isSaved()) {
            Time now = new Time();
            now.setToNow();
            system.setConnected(true);
            system.setLastConnectionLocal(!remote);
            system.setLastConnected(now);
            system.save(activity.getContentResolver());
            preferences.setSelectedSystem(system);
        }
        // The commit allows state loss because this callback can arrive after the activity saved
        // its state.
        activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        Intent home = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP reuses a HomeActivity already in the task and closes the activities above it.
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(home);
        activity.finish();
    }

    @Override
    public void onConnectFailed() {
        FragmentActivity activity = getActivity();
        if (done || activity == null) {
            return;
        }
        done = true;
        activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (offerRetry) {
            RetryDialog retry = new RetryDialog();
            // Reusing the arguments keeps localOnly and the bundled system for the next attempt.
            retry.setArguments(getArguments());
            // The system is handed over directly so a retry keeps the password that the bundle
            // lacks.
            retry.system = system;
            activity.getSupportFragmentManager().beginTransaction().add(retry, RetryDialog.TAG).commitAllowingStateLoss();
        } else {
            Toast.makeText(activity, R.string.connect_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The remaining Director events don't affect this attempt's outcome, so they are ignored.
     */
    @Override
    public void onConnecting() {
    }

    @Override
    public void onAuthenticated() {
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onDisconnected(boolean willRetry) {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onVersionReceived(String serverVersion) {
    }

    @Override
    public void onProjectLoaded() {
    }

    @Override
    public void onProjectChanged() {
    }

    @Override
    public void onRoomsLoaded() {
    }

    @Override
    public void onRoomsUpdated() {
    }

    @Override
    public void onDevicesLoaded() {
    }

    @Override
    public void onDevicesUpdated() {
    }

    @Override
    public void onVariablesLoaded() {
    }

    @Override
    public void onNetworkChanged() {
    }

    @Override
    public void onItemsRetrieved() {
    }

    /** Offers to connect again after a failure. */
    public static class RetryDialog extends DialogFragment {
        public static final String TAG = "SystemConnectionRetryDialog";

        /**
         * Set by onConnectFailed. It is null after recreation, and onCreateDialog then rebuilds it
         * from the arguments.
         */
        Control4System system;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (system == null) {
                system = new Control4System(getArguments().getBundle(KEY_SYSTEM));
            }
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.reconnect_title)
                    .setMessage(R.string.reconnect_message)
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A retry always offers retry again, whatever the earlier flag was,
                            // and keeps the original localOnly.
                            SystemConnectionProgressDialog.show(getFragmentManager(), system,
                                    getArguments().getBoolean(KEY_LOCAL_ONLY), true);
                        }
                    })
                    .setNegativeButton(R.string.reconnect_negative, null)
                    .create();
        }
    }
}
