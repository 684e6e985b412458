/*
 * Holds the location shared by the light and scene list fragments and reloads when it changes. On
 * activity creation it reads the tablet flags, only when the arguments ask for it, and registers
 * as a location listener if the activity is a LocationChangeWatcher; onDetach unregisters.
 * Subclasses supply loadData, which runs for each new location object.
 */
package com.galdetix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galdetix.director.Control4Director;
import com.galdetix.director.data.Location;
import com.google.inject.Inject;

import roboguice.fragment.RoboListFragment;

public abstract class LightsListFragmentBase extends RoboListFragment
        implements OnLocationChangeListener {

    public static final String KEY_CHECK_TABLET_LANDSCAPE = "check_tablet_landscape";

    private LocationChangeWatcher locationWatcher;
    private Location location;
    private boolean tabletLandscape = false;
    private boolean isLandscapeTablet = false;
    private boolean isTabletLayout = false;

    @Inject
    protected Control4Director mDirector;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle args = getArguments();
        final NavigationActivity activity = (NavigationActivity)getActivity();
        if (args != null) {
            tabletLandscape = getArguments().getBoolean(KEY_CHECK_TABLET_LANDSCAPE, false);
        }
        // Without the argument both flags stay false, so isTwoLightLayout returns false.
        if (tabletLandscape) {
            isLandscapeTablet = activity.isLandscapeTablet();
            isTabletLayout = activity.isTabletLayout();
        }
        if (activity instanceof LocationChangeWatcher) {
            setLocationWatcher((LocationChangeWatcher)activity);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ListView lv = getListView();
        // A zero cache color hint is transparent, and with no divider the rows have no separators.
        lv.setCacheColorHint(0);
        lv.setDivider(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        getLocationWatcher().removeLocationChangeListener(this);
    }

    public Location getLocation() {
        return location;
    }

    public boolean isTwoLightLayout() {
        return isTabletLayout && isLandscapeTablet;
    }

    public void setLocationWatcher(LocationChangeWatcher watcher) {
        locationWatcher = watcher;
        locationWatcher.addLocationChangeListener(this);
    }

    public LocationChangeWatcher getLocationWatcher() {
        return locationWatcher;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Compared by reference: the same object again causes no reload, while null replacing a
        // location still calls loadData.
        if (location != newLocation) {
            location = newLocation;
            loadData();
        }
    }

    protected abstract void loadData();

}
