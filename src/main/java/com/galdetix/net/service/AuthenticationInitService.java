/*
 * Starts an authentication handshake by posting credentials and device details to baseUrl +
 * "/init", then parses the reply into an AuthenticationResponse. Callers use startWithCredentials
 * or startWithSystem, which store the username and password that createPayload reads. The listener
 * then receives onAuthenticated, onHttpError or onFailure.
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
import net.jalvovia.handler.AuthenticationInitRequest;

import org.json.JSONException;

public class AuthenticationInitService extends WebService {

    public static final String TAG = "AuthenticationInitService";
    private final String url;
    private final AuthenticationService$AuthenticationServiceListener listener;

    private String username;
    private String password;

    public AuthenticationInitService(AuthenticationService$AuthenticationServiceListener listener, String baseUrl) {
        super(listener, TAG);

        this.listener = listener;
        // The suffix is appended once here, so a base of "api" gives "api/init" for every request.
        this.url = baseUrl + "/init";
    }

    public void startWithSystem(Context context, Control4System system) {
        // The system's user email becomes the username, and its notes field becomes the password.
        startWithCredentials(context, system.getUserEmail(), system.getNotes());
    }

    public void startWithCredentials(Context context, String username, String password) {
        // Each start overwrites the stored pair, so the latest call's credentials are the ones
        // createPayload sees.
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
        AuthenticationInitRequest request = new AuthenticationInitRequest();

        // The username goes into the request's common-name field, unlike AuthenticationService,
        // which uses setUserName.
        request.setCommonName(username);
        request.setPassword(password);
        // The device is described by its installation id, the device account name, and make,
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

            // A parse that finds no token, for example a reply without authToken, is reported as
            // HTTP 403 with detail -2.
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
