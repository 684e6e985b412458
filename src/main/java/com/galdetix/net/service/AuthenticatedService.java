/*
 * Base for web services that send a bearer token, holding the token and adding it to the request
 * intent.
 */
package com.galdetix.net.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class AuthenticatedService extends WebService {

    public static final String AUTH_SCHEME = "Bearer";
    private String authToken;

    public AuthenticatedService(WebServiceListener listener, String serviceName, String authToken) {
        super(listener, serviceName);

        this.authToken = authToken;
    }

    protected void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    @Override
    protected void configureIntent(Intent intent, Context context) {
        // Only a non-empty token is attached, so null or "" leaves out both extras; token "t"
        // gives authKey "Bearer" and authValue "t".
        if (!TextUtils.isEmpty(authToken)) {
            intent.putExtra("authKey", AuthenticatedService.AUTH_SCHEME);
            intent.putExtra("authValue", authToken);
        }
    }
}
