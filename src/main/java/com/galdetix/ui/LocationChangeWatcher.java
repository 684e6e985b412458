/*
 * Lets listeners subscribe to location changes and leave again.
 */
package com.galdetix.ui;

public interface LocationChangeWatcher {

    void addLocationChangeListener(OnLocationChangeListener listener);
    void removeLocationChangeListener(OnLocationChangeListener listener);

}
