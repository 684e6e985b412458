/*
 * Lets the user rename a stored system and, while it is not connected, change its local address,
 * then writes the changes back through the content resolver. SystemFragment loads the system and
 * calls bindSystem, which fills the read-only rows and enables the address field and save button
 * according to connection state. A save comes from the Done menu item or the keyboard's Done
 * action, and a delete from the Remove item. Both pass the host's callbacks, captured in onAttach,
 * to the async call. The save button itself does not save: while the system is connected it opens
 * ConfigActivity with a forced update.
 */
package com.galdetix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetix.myhome.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.galdetix.director.Control4System;
import com.galdetix.director.Control4System$SystemCallbacks;

public class SystemEditFragment extends SystemFragment {

    public static final String TAG = "SystemEditFragment";

    private EditText nameEdit;
    private EditText addressEdit;

    private View modelView;
    private View statusView;
    private View locationView;
    private View versionView;
    private View ipView;

    private View macView;

    private Button saveButton;

    /**
     * Set only when the host activity implements Control4System$SystemCallbacks; otherwise it
     * stays null, and that null is what saveAsync and deleteAsync receive.
     */
    private Control4System$SystemCallbacks callbacks;

    public SystemEditFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof Control4System$SystemCallbacks) {
            callbacks = (Control4System$SystemCallbacks) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, onAttach runs again with each new host after a
        // configuration change, and callbacks is replaced only when that host implements the
        // interface.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_edit, container, false);

        View nameView = view.findViewById(R.id.name_view);
        nameEdit = (EditText) nameView.findViewById(R.id.name_edit);
        nameEdit.setOnEditorActionListener(editorActionListener);

        modelView = view.findViewById(R.id.model_edit_view);
        statusView = view.findViewById(R.id.status_view);
        statusView.setVisibility(View.GONE);
        locationView = view.findViewById(R.id.location_view);
        versionView = view.findViewById(R.id.version_view);
        ipView = view.findViewById(R.id.ip_view);
        // The address editor is the value_text view inside the IP row, the same view setRowText
        // writes. setRow on ipView in bindSystem therefore pre-fills it with the stored address,
        // and hides it when that address is empty, which is why bindSystem forces it visible again
        // afterwards.
        addressEdit = (EditText) ipView.findViewById(R.id.value_text);

        macView = view.findViewById(R.id.mac_view);

        // The hint string goes into the name row's own value_text view, which is a different view
        // from nameEdit.
        setRow(nameView, R.string.name_label, R.string.system_name_hint);

        View saveView = view.findViewById(R.id.save_view);
        saveButton = (Button) saveView.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Control4System system = getSystem();
                // While the system is disconnected the click does nothing; bindSystem also
                // disables the button in that state.
                if(system != null && system.isConnected()){
                    Intent intent = new Intent(getActivity(), ConfigActivity.class);
                    intent.putExtra("com.galdetix.extras.FORCE_UPDATE", true);
                    startActivity(intent);
                }
            }
        });
        setRow(saveView, R.string.label_save, R.string.hint_save);

        View removeView = view.findViewById(R.id.delete_view);
        // The empty value makes setRowText hide this row's value text, so only the label shows.
        setRow(removeView, R.string.system_edit_remove, "");

        View helpView = view.findViewById(R.id.help_view);
        setRow(helpView, R.string.customer_support, R.string.help_us);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // These items appear because SystemFragment.onCreate calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_edit_system, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_remove:
                deleteSystem();
                return true;
            case R.id.menu_done:
                save();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This needs bindSystem to have run: with no system loaded, a valid name is silently ignored.
     * The address is saved as the field currently reads, so while connected, when the field is
     * disabled, it saves back the bound address unchanged.
     */
    final void save() {
        if (isNameValid()) {
            Control4System system = getSystem();
            if (system != null) {
                system.setDisplayName(nameEdit.getText().toString());
                system.setLocalAddress(addressEdit.getText().toString());
                system.saveAsync(getActivity().getContentResolver(), callbacks);
            }
        } else {
            // Only a zero-length name fails isNameValid; a name made of spaces passes.
            nameEdit.setError(getString(R.string.error_no_system_name));
        }
    }

    private void deleteSystem() {
        if (getSystem() != null) {
            // The result arrives through callbacks, which is the host activity's onSystemDeleted
            // when it implements the interface.
            getSystem().deleteAsync(getActivity().getContentResolver(), callbacks);
        }
    }

    private boolean isNameValid() {
        return !TextUtils.isEmpty(nameEdit.getText());
    }

    @Override
    protected void bindSystem(Control4System system) {
        Activity activity = getActivity();

        nameEdit.setText(system.getDisplayName());

        setRow(modelView, R.string.label_model, system.getUserEmail());
        setRow(statusView, R.string.label_status, getStateLabel(activity, system.isRemoteAccessEnabled()));
        setRow(locationView, R.string.label_location, getStatusText(activity, system));
        setRow(versionView, R.string.director_version, system.getDirectorVersion());
        setRow(ipView, R.string.ip_address_label, system.getLocalAddress());
        setRow(macView, R.string.mac_address, system.getCommonName());


        //The save button is only usable while connected; the address only while not connected
        saveButton.setEnabled(system.isConnected());
        addressEdit.setEnabled(!system.isConnected());
        addressEdit.setVisibility(View.VISIBLE);

        // Moves the cursor to the end of the bound name so that typing appends to it.
        nameEdit.setSelection(nameEdit.getText().length());

        if(!system.isConnected()) {
            // Only the disconnected state changes the save button's text color.
            saveButton.setTextColor(activity.getResources().getColor(R.color.accent_color));
        }
    }

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Only IME_ACTION_DONE is consumed. Any other action returns false, so the editor
            // keeps its normal handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                save();

                return true;
            }

            return false;
        }
    };
}
