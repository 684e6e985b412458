/*
 * Looks up service endpoints at the locator URL using a token supplied at start, then passes the
 * parsed map and realm to the listener.
 */
package com.galdetix.net.service;

import android.content.Context;
import android.util.Log;

import com.galdetix.net.UrlUtil;
import com.galdetix.net.response.LocationsServiceResponse;

import org.json.JSONException;

public class LocationsService extends AuthenticatedService {

    public static final String TAG = "LocationsService";

    private final LocationsService$LocationsServiceListener listener;

    public LocationsService(LocationsService$LocationsServiceListener listener) {
        // Constructed without a token; start sets one before the request begins.
        super(listener, TAG, null);

        this.listener = listener;
    }

    @Override
    protected String getUrl() {
        return UrlUtil.buildLocatorLocationsUrl();
    }

    public void start(Context context, String authToken) {
        setAuthToken(authToken);
        this.startRequest(context);
    }

    @Override
    protected void onResponse(String response) {
        try {
            LocationsServiceResponse locationsServiceResponse = LocationsServiceResponse.fromJson(response);

            // Delivered even if no endpoints were parsed, in which case the response's map is
            // null.
            listener.onLocationsReceived(locationsServiceResponse);
        } catch (JSONException e) {
            Log.e(TAG, "Problem parsing locations service response", e);
            listener.onFailure(TAG);
        }
    }

}
