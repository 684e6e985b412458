/*
 * Parses the reply to an HTTP camera invite into an Android Bundle. Every reply is tagged with
 * HandlerType 4. Only a 200 reply that has an inviteAnswer object has its host, port and linkKey
 * copied, and each key the answer lacks is left out of the bundle.
 */
package net.jalvovia.handler;

import android.os.Bundle;

import net.jalvovia.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCameraInviteResponse extends JsonResponseHandler {
    public static final String ANSWER_KEY = "inviteAnswer";
    public static final String HOST_KEY = "host";
    public static final String PORT_KEY = "port";
    public static final String LINK_KEY_KEY = "linkKey";

    private static final String HTTP_CAMERA_INVITE_RESPONSE_NAME = "HttpCameraInviteResponse";

    @Override
    public Bundle parseJson(String responseText, int reponseCode, Bundle bundle) throws JSONException {
        // Set before the status check, so failed replies are tagged 4 too, just without answer
        // fields.
        bundle.putInt("HandlerType", 4);
        if (reponseCode == 200) {
            // A 200 reply whose body is not a JSON object makes this throw JSONException out of
            // parseJson.
            final JSONObject jsonResponse = new JSONObject(responseText);
            if (jsonResponse.has(ANSWER_KEY)) {
                final JSONObject inviteAnswer = jsonResponse
                        .getJSONObject(ANSWER_KEY);
                if (inviteAnswer != null) {
                    if (inviteAnswer.has(HOST_KEY))
                        bundle.putString(HOST_KEY,
                                inviteAnswer.getString(HOST_KEY));
                    // org.json's getInt also accepts a numeric string, so "5000" and 5000 both
                    // store 5000; other text throws JSONException.
                    if (inviteAnswer.has(PORT_KEY))
                        bundle.putInt(PORT_KEY,
                                inviteAnswer.getInt(PORT_KEY));
                    if (inviteAnswer.has(LINK_KEY_KEY))
                        bundle.putString(LINK_KEY_KEY,
                                inviteAnswer.getString(LINK_KEY_KEY));
                }
            }
        }

        return bundle;
    }
}
