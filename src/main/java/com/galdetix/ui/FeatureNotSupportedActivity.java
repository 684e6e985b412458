/*
 * Supplies only its content view: the feature_not_supported_activity layout, inflated with no
 * parent.
 */
package com.galdetix.ui;

import android.view.View;

import com.galdetix.myhome.R;

/**
 * Opened for a device that has no screen of its own: says so under the navigation bar.
 */
public class FeatureNotSupportedActivity extends NavigationActivity {

    @Override
    protected View createContentView() {
        return _layoutInflater.inflate(R.layout.feature_not_supported_activity, null);
    }
}
