/*
 * Requests the locator's account URL with a given token and tells the listener when a reply
 * arrives, without inspecting its body.
 */
package com.galdetix.net.service;

import android.content.Context;
import android.util.Log;

import com.galdetix.net.UrlUtil;

public class AuthTokenService extends AuthenticatedService {

    public static final String TAG = "AuthTokenService";

    private final AuthTokenService$AuthTokenServiceListener listener;

    public AuthTokenService(AuthTokenService$AuthTokenServiceListener listener) {
        // Built with no token; start must supply one before the request, or no auth extras are
        // added to the intent.
        super(listener, TAG, null);

        this.listener = listener;
    }

    @Override
    protected String getUrl() {
        return UrlUtil.buildLocatorLocationsUrl() + "/account";
    }

    public void start(Context context, String authToken) {
        setAuthToken(authToken);
        this.startRequest(context);
    }

    @Override
    protected void onResponse(String response) {
        Log.d(TAG, "onHandleSuccess: " + response);

        listener.onAuthTokenReceived();
    }

}
