/*
 * Shows the More screen as a list or grid of entries built into a SimpleAdapter, each mapped to an
 * activity launched on click. Because the entries shift, buildItems records each entry's position
 * in index fields that onItemClick compares against. refreshItems rebuilds the entries so the
 * dealer contact entry follows whether the project is valid.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galdetix.director.data.Project;
import com.galdetix.provider.HomeControlContract$Systems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreActivity extends NavigationActivity implements AdapterView.OnItemClickListener {
    private static final String KEY_NAME = "name";
    private static final String KEY_ICON = "icon";
    private static final String KEY_ID = "_id";
    private static final int ABOUT_ITEM_ID = 12312345;
    private AbsListView listView;
    /**
     * Parallel arrays filled in onCreate; their order must match systemsItemIndex and
     * settingsItemIndex.
     */
    private String [] titles = {};
	private int [] icons = {};
    private int systemsItemIndex = 0;
    private int settingsItemIndex = 1;
    /**
     * -1 matches no list position, so while it holds, that entry is never launched.
     */
    private int contactItemIndex = -1;
    private int aboutItemIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.hasTabBar = true;

		titles = new String [] {
				getString(R.string.more_systems),
				getString(R.string.more_myhome_settings)
		};

		icons = new int [] {
				R.drawable.more_director,
				R.drawable.more_settings
		};

		listView = (AbsListView) findViewById(R.id.more_listview);
		buildItems();

		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		
		if(position == systemsItemIndex)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, HomeControlContract$Systems.CONTENT_URI);
			startActivity(intent);
		}
		else if(position == settingsItemIndex)
		{
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		}
		else if(position == contactItemIndex)
		{
		    Intent intent = new Intent(this, ContactDevicesActivity.class);
		    startActivity(intent);
		}
		else if(position == aboutItemIndex) {
		    Intent intent = new Intent(this, AboutActivity.class);
		    startActivity(intent);
		}
	}

	@Override
	protected View createContentView() {
	    return _layoutInflater.inflate(R.layout.more_activity, null);
	}

	@Override
    protected void refreshItems() {
	    buildItems();
	}

    private void buildItems() {
        final List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
        final Project project = _director.getProject();

        // Example: with a valid project the positions are contact 0, systems 1, settings 2, about
        // 3; without one they are systems 0, settings 1, about 2, and contact stays -1.
        if (project != null && project.isValid()) {
            Map<String,Object> item;

            item = new HashMap<String, Object>();
            item.put(KEY_ID, 177257);
            item.put(KEY_NAME, getString(R.string.action_dealer_contact));
            item.put(KEY_ICON, R.drawable.action_contact_dealer);
            contactItemIndex = items.size();
            items.add(item);
            
            systemsItemIndex = 1;
            settingsItemIndex = 2;
        }
        else {
            contactItemIndex = -1;
            systemsItemIndex = 0;
            settingsItemIndex = 1;
        }

        for (int i = 0; i < titles.length; ++i) {
            final Map<String, Object> item = new HashMap<String, Object>();
            item.put(KEY_ID, i);
            item.put(KEY_NAME, titles[i]);
            item.put(KEY_ICON, icons[i]);
            items.add(item);
        }

        final Map<String, Object> aboutItem = new HashMap<String, Object>();
        aboutItem.put(KEY_ID, ABOUT_ITEM_ID);
        aboutItem.put(KEY_NAME, getString(R.string.action_about));
        aboutItem.put(KEY_ICON, R.drawable.more_about);
        // About is always last, so its position is the list size at this point.
        aboutItemIndex = items.size();
        items.add(aboutItem);

        // Only name and icon are bound to views; the id values are not shown.
        final String [] from = { KEY_NAME, KEY_ICON };
        final int [] to = { R.id.more_item_name, R.id.more_item_icon };

        SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.list_item_more, from, to);
        
		// The layout may provide either view type, so setAdapter is called on the matching
		// subclass.
		if (listView instanceof ListView) {
			((ListView)listView).setAdapter(adapter);
		} else if (listView instanceof GridView) {
			((GridView)listView).setAdapter(adapter);
		}
	}

}
