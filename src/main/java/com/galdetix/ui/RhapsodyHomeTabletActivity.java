/*
 * Changes only the layout; the parent's link calls wire whichever of the hub's ids this layout
 * contains.
 */
package com.galdetix.ui;

import android.view.View;

import com.galdetix.myhome.R;

/** The streaming-music service's hub on large screens: the same links, laid out in two columns. */
public class RhapsodyHomeTabletActivity extends RhapsodyHomeActivity {

    @Override
    protected View createContentView() {
        return _layoutInflater.inflate(R.layout.rhapsody_home_tablet_activity, null);
    }
}
