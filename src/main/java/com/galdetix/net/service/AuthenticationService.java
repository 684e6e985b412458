/*
 * Authenticates a user by posting credentials and device details to a given URL, parsing the reply
 * into an AuthenticationResponse, and reporting onAuthenticated, onHttpError or onFailure to the
 * listener. It mirrors AuthenticationInitService, except that the URL is used as given and the
 * username goes into the user-name field.
 */
package com.galdetix.net.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdetix.director.Control4System;
import com.galdetix.net.response.AuthenticationResponse;
import com.galdetix.util.DeviceInfoUtil;
import com.galdetix.util.Installation;

import net.jalvovia.ApiRequest;
import net.jalvovia.handler.AuthenticationRequest;

import org.json.JSONException;

public class AuthenticationService extends WebService {

    public static final String TAG = "AuthenticationService";
    private final String url;
    private final AuthenticationService$AuthenticationServiceListener listener;

    private String username;
    private String password;

    public AuthenticationService(AuthenticationService$AuthenticationServiceListener listener, String url) {
        super(listener, TAG);

        this.listener = listener;
        this.url = url;
    }

    public void startWithSystem(Context context, Control4System system) {
        // Uses the system's user email as the username and its notes as the password.
        startWithCredentials(context, system.getUserEmail(), system.getNotes());
    }

    public void startWithCredentials(Context context, String username, String password) {
        // Each start replaces the stored credentials that createPayload reads, so the fields are
        // set before startRequest runs.
        this.username = username;
        this.password = password;

        this.startRequest(context);
    }

    @Override
    protected String getUrl() {
        return this.url;
    }

    @Override
    protected ApiRequest createPayload(Context context) {
        AuthenticationRequest request = new AuthenticationRequest();

        request.setUserName(username);
        request.setPassword(password);
        // Device identity comes from the installation id, the device account name, and the make,
        // model, OS and OS version.
        request.setDeviceUuid(Installation.getInstallationId(context));
        request.setDeviceName(DeviceInfoUtil.getAccountName(context));
        request.setMake(DeviceInfoUtil.getManufacturer());
        request.setModel(DeviceInfoUtil.getModel());
        request.setOs(DeviceInfoUtil.getPlatform());
        request.setOsVersion(DeviceInfoUtil.getOsVersion());
        request.setApplicationKey("YOUR_APPLICATION_KEY");

        return request;
    }

    @Override
    protected void onResponse(String response) {
        try {
            AuthenticationResponse authenticationResponse = AuthenticationResponse.fromJson(response);

            // No token, whether the reply lacked authToken or had an empty one, becomes HTTP 403
            // with detail -2; bad JSON becomes onFailure.
            if (TextUtils.isEmpty(authenticationResponse.getToken())) {
                listener.onHttpError(TAG, 403, -2);
            } else {
                listener.onAuthenticated(authenticationResponse);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Problem parsing authentication response.", e);
            listener.onFailure(TAG);
        }
    }
}
