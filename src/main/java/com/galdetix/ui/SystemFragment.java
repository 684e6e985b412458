/*
 * Base for fragments that show one stored system. It loads the system's row through a
 * CursorLoader, builds a Control4System from it and hands it to the subclass's bindSystem. Each
 * load also starts a license info request; when the counts come back they are saved to the row and
 * bindSystem runs again with the saved system. The URI comes either from the "_uri" argument when
 * the activity is first created or from setSystemUri, which restarts the loader.
 */
package com.galdetix.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdetix.director.Control4System;
import com.galdetix.director.Control4System$SystemCallbacks;
import com.galdetix.myhome.R;
import com.galdetix.net.response.LicenseInfoResponse;
import com.galdetix.net.service.LicenseInfoService;
import com.galdetix.net.service.LicenseInfoService$LicenseInfoServiceListener;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

public abstract class SystemFragment extends RoboSherlockFragment implements LoaderManager.LoaderCallbacks<Cursor>, LicenseInfoService$LicenseInfoServiceListener {

    /**
     * Upgrade state takes priority over licensing. Otherwise a negative available count selects
     * the new-system text with only the allocated count. An available count of 0 or more shows
     * both counts; for example, 2 allocated and 3 available are formatted as (2, 3).
     */
    public static String getStatusText(Context context, Control4System system) {

        String text;

        if (system.isUpgrade()) {
            text = context.getString(R.string.status_your_system_is_being_upgraded);
        } else {
            int available = system.getAvailableLicenses();

            if (available > -1) {
                text = context.getString(R.string.status_value_t_v, system.getAllocatedLicenses(),
                        available);
            } else {
                text = context.getString(R.string.status_new_system, system.getAllocatedLicenses());
            }
        }

        return text;
    }

    public static String getStateLabel(Context context, boolean enabled) {
        return context.getString(enabled ? R.string.label_state_enabled : R.string.label_state_disabled);
    }

    /**
     * The system from the latest load. It is null until a cursor with a row arrives, so subclasses
     * must check getSystem() before using it.
     */
    private Control4System system;
    private Uri systemUri;

    public SystemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The argument is read only when no URI is set yet, so a URI from setSystemUri or one kept
        // by a retained instance is not overwritten.
        if (systemUri == null) {
            systemUri = getArguments() != null ? (Uri) getArguments().getParcelable("_uri") : null;
        }

        if (systemUri != null) {
            // initLoader reconnects to an existing loader 0 and its last result instead of
            // starting a new query, so re-creating the activity does not reload the row.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    public Uri getSystemUri() {
        return systemUri;
    }

    public void setSystemUri(Uri systemUri) {
        this.systemUri = systemUri;

        // restartLoader drops any running loader 0 and queries the new URI.
        getLoaderManager().restartLoader(0, null, this);
    }

    public Control4System getSystem() {
        return system;
    }

    protected void setRow(View view, int labelId, int valueId) {
        setRowText(view, getString(labelId), getString(valueId));
    }

    protected void setRow(View view, int labelId, String value) {
        setRowText(view, getString(labelId), value);
    }

    protected void setRowText(View row, String labelText, String valueText) {
        TextView labelView = (TextView) row.findViewById(R.id.label_text);
        TextView valueView = (TextView) row.findViewById(R.id.value_text);

        labelView.setText(labelText);
        valueView.setText(valueText);
        // A null or empty value hides only the value view; the label is always set and stays
        // visible.
        valueView.setVisibility(TextUtils.isEmpty(valueText) ? View.GONE : View.VISIBLE);
    }

    protected abstract void bindSystem(Control4System system);

    protected void loadLicenseInfo(String accountId) {
        // Dereferences the loaded system for its auth token, so it must be called only after
        // system is set, as onLoadFinished does. The fragment itself is the listener for the
        // result.
        LicenseInfoService licenseInfoService = new LicenseInfoService(this, system.getAuthToken(), accountId);
        licenseInfoService.startRequest(getActivity());
    }

    protected void openSystem(Control4System system) {
        // The connected check reads the argument, while the two dialog branches pass the loaded
        // field. An upgrading system with no common name opens the progress dialog with its first
        // flag true, and any other disconnected system opens it with that flag false.
        if (system.isConnected()) {
        	Intent intent = new Intent(getActivity(), HomeActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (this.system.isUpgrade() && TextUtils.isEmpty(this.system.getCommonName())) {
            SystemConnectionProgressDialog.show(getFragmentManager(), this.system, true, true);
        } else {
            SystemConnectionProgressDialog.show(getFragmentManager(), this.system, false, true);
        }
    }

    @Override
    public void onLicenseInfo(LicenseInfoResponse response) {
        // The counts are copied into the loaded system and persisted, and only then is the view
        // rebound, so the rows show what was saved.
        system.setAvailableLicenses(response.getAvailable());
        system.setAllocatedLicenses(response.getAllocated());

        system.saveAsync(getActivity().getContentResolver(), new Control4System$SystemCallbacks() {
            @Override
            public void onSystemSaved(Control4System system) {
                bindSystem(system);
            }

            @Override
            public void onSystemDeleted(Control4System system) {
                // Do nothing
            }
        });
    }

    /**
     * This and the next two listener callbacks ignore their input, so a failed license request
     * leaves the stored counts and the rows as they were.
     */
    @Override
    public void onSuccess(String responseBody) {
        // Do nothing
    }

    @Override
    public void onFailure(String message) {
        // Do nothing
    }

    @Override
    public void onHttpError(String errorMessage, int errorMessageId, int statusCode) {
        // Do nothing
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        return new CursorLoader(getActivity(), systemUri, Control4System.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor, such as one for a deleted row, leaves system and the previously bound
        // views unchanged.
        if (cursor.moveToFirst()) {
            system = new Control4System(cursor);

            // The account detail URL is passed as the accountId argument of the license request.
            loadLicenseInfo(system.getAccountDetailUrl());

            bindSystem(system);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Do nothing
    }
}
