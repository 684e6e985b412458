/*
 * Keeps a screen in step with the director's Rhapsody service and asks for a login when the
 * service is connected but no user is signed in. updateRhapsodyStatus registers the one shared
 * listener on each resume and after status callbacks, and onPause and onDestroy remove it.
 * Listener callbacks post their view and dialog work through runOnUiThread. The dialog field is
 * shared by the listener, updateRhapsodyStatus and the managed-dialog hooks onCreateDialog and
 * onPrepareDialog, which both store the dialog they handle. Subclasses react through the empty
 * hooks onRhapsodyStateChanged, setRhapsodyUserPresent and onRhapsodyConnected, and can turn off
 * the login prompt through isRhapsodyEnabled.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.rhapsody.Rhapsody;
import com.galdetix.director.rhapsody.RhapsodyUser;
import com.galdetix.myhome.util.UiUtils;

import roboguice.util.Ln;

public abstract class RhapsodyActivity extends NavigationActivity {

    /**
     * ID passed to showDialog; onCreateDialog builds the login dialog only for this value and
     * hands other IDs to super, while onPrepareDialog refreshes only this one.
     */
    protected static final int rhapsodyDialogId = 0;

    /**
     * Last login dialog created or prepared, and null until the first one is built; callbacks
     * check isShowing before dismissing, so a hidden dialog is left alone.
     */
    Dialog dialog;

    /**
     * A single instance per activity, so addListener in updateRhapsodyStatus and removeListener in
     * onPause and onDestroy always refer to the same object.
     */
    protected final Rhapsody.RhapsodyListener rhapsodyListener = new Rhapsody.RhapsodyListener() {
        @Override
        public void onRhapsodyChanged(Rhapsody rhapsody) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateRhapsodyStatus();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            // Runs on the callback's own thread, not through runOnUiThread, so subclasses
            // overriding the hook must not touch views directly.
            onRhapsodyStateChanged();
        }

        @Override
        public void onUserLoggedOut(Rhapsody rhapsody) {
            if (rhapsody.shouldReturnHome()) {
                // Passes a null view, unlike the dialog's cancel path, which passes homeButton.
                onNavHomeClicked(null);
            }
        }

        @Override
        public void onDisconnected(Rhapsody rhapsody, boolean failure) {
            try {
                // Inside the anonymous listener, this is the listener object, so toString
                // describes the listener rather than the activity.
                Ln.d("Rhapsody Disconnected.  Failure: " + failure + ". Recognized in Rhapsody Activity: " + this.toString());
            }
            catch (Exception e) {
                Ln.e(e);
            }
        }

        @Override
        public void onRhapsodyConnectedEvent(Rhapsody rhapsody) {
            onRhapsodyConnected();
        }

        @Override
        public void onUserSignedIn(Rhapsody rhapsody) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // False marks a signed-in user, matching updateRhapsodyStatus, which
                        // passes false whenever getUser is non-null.
                        setRhapsodyUserPresent(false);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            catch (Exception e) {
                Ln.e(e);
            }
        }

        @Override
        public void onRhapsodyMessage(Rhapsody rhapsody, String message) {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateRhapsodyStatus();
                    }
                });
            }
            catch (Exception e) {
                Ln.e(e);
            }
        }

        @Override
        public void onRhapsodyRefresh(Rhapsody rhapsody) {
            try {
                runOnUiThread(new Runnable () {
                    @Override
                    public void run() {
                        updateRhapsodyStatus();
                    }
                });
            }
            catch (Exception e) {
                Ln.e(e);
            }
        }

        @Override
        public void onRhapsodyDialogNeeded(Rhapsody rhapsody) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Shows the login dialog only while the activity is visible and no dialog
                        // is already on screen, so repeated requests never stack a second dialog.
                        if (_isVisible && (dialog == null || !dialog.isShowing())) {
                            showDialog(rhapsodyDialogId);
                        }
                    }
                    catch (Exception e) {
                        Ln.e(e);
                    }
                }
            });
        }

    };

    /**
     * Hook called from onRhapsodyChanged after the status update is posted; does nothing by
     * default.
     */
    protected void onRhapsodyStateChanged() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener was removed in onPause, so each resume registers it again and re-evaluates
        // the login state.
        updateRhapsodyStatus();
    }

    /**
     * Registers the listener, reports whether a user is missing, and then does nothing more while
     * connecting or when a user exists; with no user it connects if disconnected, or, if connected
     * and enabled, refreshes the open dialog or shows it. Any exception is logged and swallowed.
     */
    public void updateRhapsodyStatus() {
        try {
            Rhapsody rhapsody = _director.getRhapsody();
            // Called on each resume and on every status callback, so the same listener may be
            // added many times; whether repeats are ignored depends on Rhapsody.addListener.
            rhapsody.addListener(rhapsodyListener);

            RhapsodyUser user = rhapsody.getUser();
            if (user == null) {
                // True is passed when getUser returns null; the login button passes true as well
                // while a login is pending.
                setRhapsodyUserPresent(true);
            } else {
                setRhapsodyUserPresent(false);
            }

            if (!rhapsody.isConnecting()) {
                if (user == null) {
                    if (!rhapsody.isConnected()) {
                        if (!rhapsody.isConnecting()) {
                            rhapsody.connect(rhapsodyListener);
                        }
                    } else if (isRhapsodyEnabled()) {
                        // Show Login dialog
                        if (dialog != null && dialog.isShowing()) {
                            // Example: connected, no user, dialog open: the status text is updated
                            // in place and the spinner hidden, instead of opening the dialog
                            // again.
                            TextView statusView = (TextView) dialog.findViewById(R.id.status);
                            ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress);
                            String statusText = rhapsody.getStatusMessage();
                            if (statusText != null) {
                                statusView.setText(statusText);
                                statusView.setVisibility(View.VISIBLE);
                            } else {
                                statusView.setText("");
                                statusView.setVisibility(View.INVISIBLE);
                            }
                            if (progressBar != null) {
                                // Hides the spinner that the login button showed, since a status
                                // update means the attempt has ended.
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // With managed dialogs, the first showDialog call runs onCreateDialog,
                            // and every call runs onPrepareDialog.
                            showDialog(rhapsodyDialogId);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    protected void onPause() {
        try {
            Rhapsody rhapsody = _director.getRhapsody();
            if (rhapsody != null) {
                rhapsody.removeListener(rhapsodyListener);
            }
        }
        catch (Exception e) {
            Ln.e(e);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            Rhapsody rhapsody = _director.getRhapsody();
            rhapsody.removeListener(rhapsodyListener);
        }
        catch (Exception e) {
            Ln.e(e);
        }
        super.onDestroy();
    }

    protected void setRhapsodyUserPresent(boolean rhapsodyUserPresent) {
    }

    /**
     * Returning false in a subclass suppresses the login dialog in updateRhapsodyStatus, but the
     * connect attempt still runs.
     */
    protected boolean isRhapsodyEnabled() {
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case rhapsodyDialogId:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.rhapsody_login_layout);
                dialog.setTitle(UiUtils.formatString(this, R.string.rhapsody_login, _director.getDirectorName()));
                final TextView usernameView = (TextView) dialog.findViewById(R.id.username);
                final TextView passwordView = (TextView) dialog.findViewById(R.id.password);
                final Button button = (Button) dialog.findViewById(R.id.login);
                final TextView statusView = (TextView) dialog.findViewById(R.id.status);
                final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress);
                Rhapsody rhapsody = _director.getRhapsody();
                String statusText = rhapsody.getStatusMessage();
                if (statusText != null) {
                    statusView.setText(statusText);
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setText("");
                    statusView.setVisibility(View.INVISIBLE);
                }
                // Final copy so the click listener below can capture it.
                final Rhapsody downloader = rhapsody;
                button.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        try {
                            // onClick already runs on the UI thread, so runOnUiThread runs this at
                            // once and the spinner is visible before login is called.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setRhapsodyUserPresent(true);
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            String username = usernameView.getText().toString();
                            String password = passwordView.getText().toString();
                            // Called on the UI thread; the dialog is dismissed by onUserSignedIn
                            // or onRhapsodyChanged, not here.
                            downloader.login(username, password);
                        }
                        catch (Exception e) {
                            Ln.e(e);
                        }
                    }
                });
                // Backing out of the dialog leaves the screen through the home navigation, rather
                // than staying on it without a signed-in user.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onNavHomeClicked(homeButton);
                            }
                        });
                    }
                });

                // Stores the new dialog in the field; the local variable shadows it inside this
                // method.
                this.dialog = dialog;
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case rhapsodyDialogId:
                TextView statusView = (TextView) dialog.findViewById(R.id.status);
                Rhapsody rhapsody = _director.getRhapsody();
                String statusText = rhapsody.getStatusMessage();
                if (statusText != null) {
                    statusView.setText(statusText);
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setText("");
                    statusView.setVisibility(View.INVISIBLE);
                }
                // Keeps the field pointing at the dialog the system actually shows, which may be
                // one it kept from an earlier creation.
                this.dialog = dialog;
                break;

            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Hook called from onRhapsodyConnectedEvent on the callback's thread; does nothing by default.
     */
    protected void onRhapsodyConnected() {
    }
}
