/*
 * Parses an authentication reply, extracting the secret, token and validity period from its
 * authToken object.
 */
package com.galdetix.net.response;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationResponse {

    private static final String LOG_TAG = "AuthenticationResponse";

    private static final String AUTH_TOKEN_KEY = "authToken";
    public static final String TOKEN_KEY = "token";
    public static final String VALID_SECONDS_KEY = "validSeconds";
    private static final String SECRET_KEY = "secret";

    private String secret;
    private String token;
    private int validSeconds;

    public static AuthenticationResponse fromJson(String json) throws JSONException {
        AuthenticationResponse response = new AuthenticationResponse();

        JSONObject rootObject = new JSONObject(json);

        // A missing authToken is not an error here: it is only logged, and the response keeps a
        // null token and zero validSeconds, which both authentication services report as HTTP 403.
        if (rootObject.has(AUTH_TOKEN_KEY)) {
            JSONObject authTokenObject = rootObject.getJSONObject(AUTH_TOKEN_KEY);

            if (authTokenObject != null) {
                // Inside authToken all three keys are required, because getString or getInt throws
                // JSONException on a missing key and aborts the whole parse.
                response.secret = authTokenObject.getString(SECRET_KEY);
                response.token = authTokenObject.getString(TOKEN_KEY);
                response.validSeconds = authTokenObject.getInt(VALID_SECONDS_KEY);
            } else {
                Log.d(LOG_TAG, "No authtoken null");
            }
        } else {
            Log.d(LOG_TAG, "No authtoken found");
        }

        return response;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public int getValidSeconds() {
        return validSeconds;
    }

}
