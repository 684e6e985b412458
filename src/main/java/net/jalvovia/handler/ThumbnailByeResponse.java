/*
 * Handles a bye reply by tagging the bundle HandlerType 5, ignoring both the body and the status
 * code.
 */
package net.jalvovia.handler;

import android.os.Bundle;

import net.jalvovia.JsonResponseHandler;

public class ThumbnailByeResponse extends JsonResponseHandler {
    private static final String THUMBNAIL_BYE_RESPONSE_NAME = "ThumbnailByeResponse";

    @Override
    public Bundle parseJson(String responseText, int reponseCode, Bundle bundle) {
        bundle.putInt("HandlerType", 5);
        return bundle;
    }
}
