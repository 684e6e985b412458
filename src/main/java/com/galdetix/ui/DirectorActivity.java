package com.galdetix.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdetix.director.Control4System;
import com.galdetix.director.Director;
import com.galdetix.myhome.R;
import com.galdetix.provider.HomeControlContract$Systems;
import com.google.inject.Inject;

/**
 * Chooses the Director to use: the stored systems, each with its name and local address. A tap
 * makes that system the selected one, connects it and goes home.
 */
public class DirectorActivity extends HomeControlActivity {

    @Inject
    private Director director;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.director_activity);
        Cursor systems = managedQuery(HomeControlContract$Systems.CONTENT_URI, Control4System.PROJECTION, null, null, null);
        ListView list = (ListView) findViewById(R.id.director_list);
        list.setAdapter(new SimpleCursorAdapter(this, R.layout.director_list_item, systems,
                new String[] { "display_name", "local_address" }, new int[] { R.id.name, R.id.location }, 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Control4System system = new Control4System((Cursor) parent.getItemAtPosition(position));
                _preferences.setSelectedSystem(system);
                director.connect(system);
                goHome();
                finish();
            }
        });
    }
}
