/*
 * Lists the stored systems from the content provider in a single-choice list, one
 * DirectorConnection row per cursor row and in the same order, so a list position is also a cursor
 * position. The click handler relies on that: it rebuilds the Control4System at that position,
 * stores it as the selected system, connects the Director and goes home.
 */
package com.galdetix.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdetix.director.Control4System;
import com.galdetix.director.Director;
import com.galdetix.director.DirectorConnection;
import com.galdetix.myhome.R;
import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.widget.DirectorConnectionListAdapter;
import com.google.inject.Inject;

/**
 * Chooses the Director to use: the stored systems, each a DirectorConnection (local address and
 * name) in a DirectorListItem row, the connected one checked. A tap makes that system the
 * selected one, connects it and goes home.
 */
public class DirectorActivity extends HomeControlActivity {

    @Inject
    private Director director;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.director_activity);
        // managedQuery ties the cursor to this activity's lifecycle, and it stays open for the
        // click handler, which reads it again.
        final Cursor systems = managedQuery(HomeControlContract$Systems.CONTENT_URI, Control4System.PROJECTION, null, null, null);
        DirectorConnectionListAdapter adapter = new DirectorConnectionListAdapter(this);
        ListView list = (ListView) findViewById(R.id.director_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        // Only a connected Director has a row marked as checked.
        Control4System connected = director.isConnected() ? director.getCurrentSystem() : null;
        while (systems.moveToNext()) {
            Control4System system = new Control4System(systems);
            // A null address becomes empty. It is split at the last colon: "host:5020" gives host
            // and port 5020. With no colon, or one at index 0, the whole string is the host and
            // the port is DEFAULT_PORT. A non-numeric port throws NumberFormatException.
            String address = system.getLocalAddress() == null ? "" : system.getLocalAddress();
            int colon = address.lastIndexOf(':');
            adapter.add(new DirectorConnection(colon > 0 ? address.substring(0, colon) : address,
                    colon > 0 ? Integer.parseInt(address.substring(colon + 1)) : Control4System.DEFAULT_PORT, system.getDisplayName()));
            // Systems are matched by row id. The cursor position doubles as the list position of
            // the row just added.
            if (connected != null && connected.getRowId() == system.getRowId()) {
                list.setItemChecked(systems.getPosition(), true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the shared cursor, so the new Control4System reads the tapped row.
                systems.moveToPosition(position);
                Control4System system = new Control4System(systems);
                _preferences.setSelectedSystem(system);
                director.connect(system);
                goHome();
                finish();
            }
        });
    }
}
