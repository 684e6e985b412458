/*
 * Returns the caller's bundle exactly as passed in, ignoring the response text and status code.
 * Unlike the other handlers here it adds no HandlerType entry, so code reading the result cannot
 * rely on that key.
 */
package net.jalvovia.handler;

import android.os.Bundle;

import net.jalvovia.JsonResponseHandler;

public class UserResponse extends JsonResponseHandler {
    public static final String EMAIL_KEY = "eMail";
    public static final String EXT_USER_KEY = "extUser";
    public static final String FIRST_NAME_KEY = "firstName";
    public static final String LAST_NAME_KEY = "lastName";

    private static final String USER_RESPONSE_NAME = "UserResponse";
    private static final String USER_KEY = "user";

    @Override
    public Bundle parseJson(String responseText, int reponseCode, Bundle bundle) {
        return bundle;
    }
}
