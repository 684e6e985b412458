/*
 * Callback that a tab group fires after its shown view changes, flagged when a back press caused
 * the change.
 */
package com.galdetix.ui;

import android.view.View;

public interface TabActivityGroup$OnTabActivityGroupListener {
	public void onTabChanged(TabActivityGroup activityGroup,
			View previousView, View newView, boolean backPressed);
}
