/*
 * Callback delivering the parsed service endpoint map and realm, alongside the shared error
 * callbacks.
 */
package com.galdetix.net.service;

import com.galdetix.net.response.LocationsServiceResponse;

public interface LocationsService$LocationsServiceListener extends WebServiceListener {
        public void onLocationsReceived(LocationsServiceResponse locationsServiceResponse);
    }
