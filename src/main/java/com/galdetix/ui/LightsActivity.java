/*
 * Hosts the lighting screen: a TabHost and a paged view holding a lights list fragment, a scenes
 * list fragment and, on landscape tablets with the tablet layout, a third page inflated from a
 * plain layout. The activity owns the current location and pushes it to registered listeners such
 * as the list fragments. That location comes from the navigator's current room, its root location
 * when all rooms are shown, a saved location id, or the location selector. The all-rooms flag and
 * location id survive recreation through the saved state bundle, and the chosen tab is kept in
 * private preferences and logged to Flurry on each change.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdetix.director.data.DirectorLocation;
import com.galdetix.director.data.Location;
import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.myhome.widget.LocationSelector;
import com.galdetix.widget.LightSwitch;
import com.galdetix.widget.ViewPagerTabsAdapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Show a list of lighting control devices.
 */
public class LightsActivity extends NavigationActivity implements LocationChangeWatcher {

    /**
     * Tab tags; onCreate uses matching literals, and trackTab and the saved preference compare
     * against these values.
     */
    public static final String TAB_LIGHTS = "lights";
    public static final String TAB_SCENES = "scenes";
    public static final String TAB_ALL = "all";

    private static final int MENU_TOGGLE_ID = 0xFF0001;

    private static final String PREF_CURRENT_TAB = "current_tab";
    private static final String KEY_SHOW_ALL_ROOMS = "show_all_rooms";
    private static final String KEY_SELECTED_LOCATION_ID = "selected_location_id";

    /**
     * When true the location is the navigator's root location and the tab labels use the all-rooms
     * strings; only toggleAllRooms flips it after creation.
     */
    private boolean showAllRooms = false;

    /**
     * -1 means no saved location, so reloadLocation keeps the navigator's selected room, or the
     * root location while all rooms are shown.
     */
    private int selectedLocationId = -1;

    private Project project;
    /**
     * Current location handed to each location listener; replaced by reloadLocation,
     * toggleAllRooms and the selector listener.
     */
    Location location;
    TabHost tabHost;
    private LocationSelector locationSelector;

    private View lightsTabIndicator;
    private View scenesTabIndicator;

    /**
     * Kept in registration order with no duplicates; each listener gets the location when added
     * and on every notify.
     */
    private final List<OnLocationChangeListener> locationChangeListeners =
        new ArrayList<OnLocationChangeListener>();

    /**
     * Runs on each tab change: persists the new tag so the next onCreate reopens that tab, then
     * logs it.
     */
    private final ViewPagerTabsAdapter.OnTabChangeListener tabChangeListener =
        new ViewPagerTabsAdapter.OnTabChangeListener() {
            @Override
            public void onTabChanged() {
                String currentTab = tabHost.getCurrentTabTag();
                saveCurrentTab(currentTab);
                trackTab(currentTab);
            }
    };

    /**
     * The all-rooms switch ignores the checked value and just flips the flag, passing no menu item
     * so no menu title changes.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener =
    new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            toggleAllRooms(null);
        }
    };

    /**
     * A selector pick replaces the location directly without touching showAllRooms or
     * selectedLocationId, then notifies all listeners.
     */
    private final LocationSelector.OnLocationSelectedListener locationSelectedListener =
    new LocationSelector.OnLocationSelectedListener() {
        @Override
        public void onLocationSelected(Location location) {
            LightsActivity.this.location = location;
            notifyLocationListeners();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent("Lights Screen");
        hasTabBar = true;

        // Restores the flag and saved location id before reloadLocation reads them; without a
        // bundle both keep their defaults.
        if (savedInstanceState != null) {
            showAllRooms = savedInstanceState.getBoolean(KEY_SHOW_ALL_ROOMS, showAllRooms);
            selectedLocationId = savedInstanceState.getInt(KEY_SELECTED_LOCATION_ID, -1);
        }

        // No notify here: listeners register later and receive the current location as they are
        // added.
        reloadLocation(false);

        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        tabHost.setup();

        ViewPager viewPager = (ViewPager)findViewById(R.id.view_pager);
        viewPager.setEnabled(false);
        // With three pages, a limit of two keeps every page alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);

        // Both list fragments share this bundle; the flag makes them ask the activity about tablet
        // landscape to choose their layout.
        Bundle args = new Bundle(2);
        args.putBoolean(LightsListFragment.KEY_CHECK_TABLET_LANDSCAPE, true);

        LightsTabsAdapter tabsAdapter = new LightsTabsAdapter(this, tabHost, viewPager);

        // Indicator views are kept in fields so toggleAllRooms can relabel them later.
        lightsTabIndicator = createTabView(this,
                showAllRooms ? R.string.all_lights : R.string.lights,
                R.drawable.icon_lights);
        scenesTabIndicator = createTabView(this,
                showAllRooms ? R.string.all_scenes : R.string.scenes,
                R.drawable.icon_scenes);

        TabHost.TabSpec spec = tabHost.newTabSpec("lights").setIndicator(lightsTabIndicator);
        tabsAdapter.addTab(spec, LightsListFragment.class, args);

        spec = tabHost.newTabSpec("scenes").setIndicator(scenesTabIndicator);
        tabsAdapter.addTab(spec, LightingScenesListFragment.class, args);

        // The third page has no fragment class; LightsTabsAdapter inflates a plain layout for
        // position 2 instead.
        if (isLandscapeTablet() && isTabletLayout()) {
            spec = tabHost.newTabSpec("all").setIndicator(createTabView(this,
                    R.string.all, R.drawable.act_icotab_all_up));
            tabsAdapter.addTab(spec, null, null);
        }

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // Falls back to the lights tab when no tab was saved.
        String currentTab = prefs.getString(PREF_CURRENT_TAB, TAB_LIGHTS);
        tabHost.setCurrentTabByTag(currentTab);

        trackTab(currentTab);

        // Attached only after the saved tab is selected and logged above, so from here each change
        // is saved and logged by tabChangeListener.
        tabsAdapter.setOnTabChangeListener(tabChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Project newProject = _navigator != null ? _navigator.getProject() : null;
        // Reference comparison: only a different project object triggers a reload, which also
        // pushes the new location to listeners.
        if (newProject != null && newProject != project) {
            reloadLocation(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu toggle appears only when neither tablet check holds; it flips the same flag as
        // the switch bound in reloadLocation.
        if (!isLandscapeTablet() && !isTabletLayout()) {
            MenuItem item = menu.add(Menu.NONE, MENU_TOGGLE_ID, 0, R.string.all_rooms);
            setToggleTitle(showAllRooms, item);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_TOGGLE_ID:
                toggleAllRooms(item);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLightsClicked(View view) {
        // Do nothing; we are already on the Lights screen.
    }

    @Override
    protected View createContentView() {
        return _layoutInflater.inflate(R.layout.lights_activity, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_SHOW_ALL_ROOMS, showAllRooms);
        // Only a DirectorLocation has an id to save; any other location saves -1, so after restore
        // reloadLocation falls back to the room or root choice.
        outState.putInt(KEY_SELECTED_LOCATION_ID,
                location instanceof DirectorLocation ? ((DirectorLocation) location).getId() : -1);
    }

    @Override
    protected void onRefresh(boolean bRefresh) {
        super.onRefresh(bRefresh);
        // Refresh reloads the location from the navigator and pushes it to every listener.
        reloadLocation(true);
    }

    @Override
    public void addLocationChangeListener(OnLocationChangeListener listener) {
        // The new listener gets the current location at once, even if it is null; a listener
        // already present is neither added again nor notified again.
        if (!locationChangeListeners.contains(listener)) {
            locationChangeListeners.add(listener);
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void removeLocationChangeListener(OnLocationChangeListener listener) {
        locationChangeListeners.remove(listener);
    }

    /**
     * Does nothing without a project, so location and the selector stay as they were. A saved
     * location id the project no longer has falls back to the selected room, or to the root
     * location while all rooms are shown. The selector is set
     * to the selected room even when a saved location was restored.
     */
    private void reloadLocation(boolean notifyListeners) {
        Room selectedRoom = _navigator != null ? _navigator.getCurrentRoom() : null;
        project = _navigator != null ? _navigator.getProject() : null;

        if (project != null) {
            // Example: with showAllRooms false and selectedLocationId 7 found in the project,
            // location becomes that location; if getLocation(7) returns null, it stays the current
            // room.
            location = showAllRooms ? _navigator.getRootLocation() : selectedRoom;

            if (selectedLocationId != -1) {
                Location theLocation = project.getLocation(selectedLocationId);
                if (theLocation != null) {
                    location = theLocation;
                }
            }

            // Looked up on every reload; a layout without a selector leaves the field null and
            // this block is skipped.
            locationSelector = (LocationSelector)findViewById(R.id.location_selector);
            if (locationSelector != null) {
                locationSelector.setProject(_navigator.getProject());
                locationSelector.setSelectedLocation(selectedRoom);
                locationSelector.setOnLocationSelectedListener(locationSelectedListener);
            }

            // The switch mirrors the current flag and routes its changes to toggleAllRooms.
            LightSwitch lightSwitch = (LightSwitch)findViewById(R.id.current_all_toggle);
            if (lightSwitch != null) {
                lightSwitch.setChecked(showAllRooms);
                lightSwitch.setOnCheckedChangeListener(checkedChangeListener);
            }

            if (notifyListeners) {
                notifyLocationListeners();
            }
        }
    }

    private void trackTab(String currentTab) {
        // Tags other than the three known ones are not logged.
        if (TAB_LIGHTS.equals(currentTab)) {
            FlurryAgent.logEvent("Lights - Lights");
        } else if (TAB_SCENES.equals(currentTab)) {
            FlurryAgent.logEvent("Lights - Scenes");
        } else if (TAB_ALL.equals(currentTab)) {
            FlurryAgent.logEvent("Lights - All");
        }
    }

    /**
     * Pushes the current location, possibly null, to every listener in registration order.
     */
    final void notifyLocationListeners() {
        for (OnLocationChangeListener listener : locationChangeListeners) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * Example: from current-room mode the flag becomes true, location becomes the root location,
     * both tabs read all_lights and all_scenes, and a passed menu item is retitled current_room.
     * Clearing selectedLocationId stops a later reloadLocation from restoring the old saved
     * location over this choice.
     */
    private void toggleAllRooms(MenuItem item) {
        showAllRooms = !showAllRooms;
        if (item != null) {
            setToggleTitle(showAllRooms, item);
        }

        location = showAllRooms ? _navigator.getRootLocation() : _navigator.getCurrentRoom();
        selectedLocationId = -1;
        setTabLabel(lightsTabIndicator,
                showAllRooms ? R.string.all_lights : R.string.lights);
        setTabLabel(scenesTabIndicator,
                showAllRooms ? R.string.all_scenes : R.string.scenes);

        notifyLocationListeners();
    }

    private static void setToggleTitle(boolean showAllRooms, MenuItem item) {
        // The title names the mode the item switches to, not the mode currently shown.
        item.setTitle(showAllRooms ? R.string.current_room :  R.string.all_rooms);
    }

    private static void setTabLabel(View indicator, int resId) {
        final TextView view = (TextView)indicator.findViewById(R.id.text_title);
        view.setText(resId);
    }

    private static View createTabView(Context context, int labelResId, int iconResId) {
        final View tabview = View.inflate(context, R.layout.tab_indicator, null);
        final TextView textView = (TextView)tabview.findViewById(R.id.text_title);
        final ImageView iconView = (ImageView)tabview.findViewById(R.id.image_device_icon);

        // The minimum width is given in pixels.
        tabview.setMinimumWidth(125);
        textView.setText(labelResId);
        iconView.setImageResource(iconResId);

        return tabview;
    }

    private void saveCurrentTab(String currentTab) {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_CURRENT_TAB, currentTab);
        // commit writes the preference synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Adds a non-fragment page: position 2 holds a plain inflated View, and each override below
     * handles View objects itself and passes anything else to the base adapter.
     */
    public static final class LightsTabsAdapter extends ViewPagerTabsAdapter {

        /**
         * Matches the order of addTab calls in onCreate: lights, scenes, then all.
         */
        private static final int ALL_TAB_POSITION = 2;

        public LightsTabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity, tabHost, pager);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item;
            if (position == ALL_TAB_POSITION) {
                View view = View.inflate(getContext(), R.layout.lights_all_tab, null);
                container.addView(view);
                item = view;
            } else {
                item = super.instantiateItem(container, position);
            }

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View)object);
            } else {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Plain View pages match by identity.
            return object instanceof View ? view == object : super.isViewFromObject(view, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Only fragment pages reach the base class; the View page is never made primary there.
            if (object instanceof Fragment) {
                super.setPrimaryItem(container, position, object);
            }
        }
    }

}
