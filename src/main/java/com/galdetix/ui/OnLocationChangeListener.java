/*
 * Callback contract: implementers receive each new Location through onLocationChanged.
 */
package com.galdetix.ui;

import com.galdetix.director.data.Location;

public interface OnLocationChangeListener
{
	void onLocationChanged(Location l);
}
