/*
 * Shows one stored system as read-only label/value rows and offers edit and connect actions from
 * the options menu. SystemFragment loads the system from its URI and calls bindSystem, which
 * caches the display name and fills each row. Both menu handlers act on getSystem() and do nothing
 * until a load has produced a system. Connecting sends the user to finish setup when no local
 * address is stored, and otherwise hands off to openSystem.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.galdetix.connection.ConnectionBroker;
import com.galdetix.director.Control4System;
import com.galdetix.director.Director;
import com.galdetix.myhome.R;
import com.google.inject.Inject;

public class SystemDetailFragment extends SystemFragment {

    public static final String TAG = "SystemDetailFragment";

    @Inject
    private Director _director;

    @Inject
    private ConnectionBroker _connectionBroker;

    public static SystemDetailFragment newInstance(Uri systemUri) {
        SystemDetailFragment fragment = new SystemDetailFragment();
        Bundle args = new Bundle();
        // Stores the URI under "_uri", the key SystemFragment.onActivityCreated reads when it
        // decides whether to start loading the row.
        args.putParcelable("_uri", systemUri);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Display name from the latest bind, reused as the edit screen's title; it stays null until
     * the first load delivers a row.
     */
    private String systemName;
    private View titleView;
    private View modelView;
    private View statusView;
    private View locationView;
    private View versionView;
    private View ipView;
    private View macView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded system across configuration changes, but
        // onCreateView still runs for each new activity, so the row views are looked up again
        // every time.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_detail, container, false);

        titleView = view.findViewById(R.id.title_view);

        modelView = view.findViewById(R.id.model_view);
        statusView = view.findViewById(R.id.status_view);
        // The status row is hidden here and never shown again; bindSystem still writes its text,
        // so it is filled but not visible.
        statusView.setVisibility(View.GONE);
        locationView = view.findViewById(R.id.location_view);
        versionView = view.findViewById(R.id.version_view);
        ipView = view.findViewById(R.id.ip_view);

        macView = view.findViewById(R.id.mac_view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_system, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                editSystem();
                return true;
            case R.id.menu_connect:
                finishSetup();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishSetup(){
        Control4System system = getSystem();
        if(system != null){
            //Take them back to FinishSetup if we have no address
            if(TextUtils.isEmpty(system.getLocalAddress())) {
                // The finish-setup screen receives the system twice: as the intent's data URI and
                // as a bundle built from the same loaded object.
                Intent intent = new Intent("com.galdetix.ACTION_FINISH_SETUP", getSystemUri());
                intent.putExtra("com.galdetix.extras.SYSTEM", getSystem().toBundle());
                intent.putExtra("show_cancel_next", false);
                startActivity(intent);
            }else{
                //Open the system otherwise
                openSystem(system);
            }
        }
    }

    private void editSystem() {
        if (getSystem() != null) {
            Intent intent = new Intent(Intent.ACTION_EDIT, getSystemUri());
            // systemName is only set in bindSystem, which runs right after the system field is
            // assigned, so the title matches the name of the system being edited.
            intent.putExtra(Intent.EXTRA_TITLE, systemName);
            startActivity(intent);
        }
    }

    @Override
    protected void bindSystem(Control4System system) {
        FragmentActivity context = getActivity();

        systemName = system.getDisplayName();

        setRow(titleView, R.string.name_label, systemName);

        // Each row pairs a label resource with a getter: the model row shows getUserEmail(), the
        // location row shows the license or upgrade text from getStatusText, and the MAC row shows
        // getCommonName(). setRow hides a row's value text when the string is null or empty.
        setRow(modelView, R.string.label_model, system.getUserEmail());
        setRow(statusView, R.string.label_status, getStateLabel(context, system.isRemoteAccessEnabled()));
        setRow(locationView, R.string.label_location, getStatusText(context, system));
        setRow(versionView, R.string.director_version, system.getDirectorVersion());
        setRow(ipView, R.string.ip_address_label, system.getLocalAddress());
        setRow(macView, R.string.mac_address, system.getCommonName());
    }
}
