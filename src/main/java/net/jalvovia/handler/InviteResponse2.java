/*
 * Reads the reply to a general invite into a Bundle. The bundle is always tagged HandlerType 4.
 * From a 200 reply carrying an inviteAnswer object it copies whichever of host, port and linkKey
 * are present.
 */
package net.jalvovia.handler;

import android.os.Bundle;

import net.jalvovia.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteResponse2 extends JsonResponseHandler {
    public static final String ANSWER_KEY = "inviteAnswer";
    public static final String HOST_KEY = "host";
    public static final String PORT_KEY = "port";
    public static final String LINK_KEY_KEY = "linkKey";

    private static final String INVITE_RESPONSE_NAME = "InviteResponse";

    @Override
    public Bundle parseJson(String responseText, int reponseCode, Bundle bundle) throws JSONException {
        // Tagged before looking at the status, so non-200 replies still carry type 4 but no answer
        // keys.
        bundle.putInt("HandlerType", 4);
        if (reponseCode == 200) {
            // Throws JSONException when a 200 body is not a JSON object.
            final JSONObject jsonResponse = new JSONObject(responseText);
            if (jsonResponse.has(ANSWER_KEY)) {
                final JSONObject inviteAnswer = jsonResponse
                        .getJSONObject(ANSWER_KEY);
                if (inviteAnswer != null) {
                    if (inviteAnswer.has(HOST_KEY))
                        bundle.putString(HOST_KEY,
                                inviteAnswer.getString(HOST_KEY));
                    // getInt accepts numbers or numeric strings, for example "443" becomes 443;
                    // any other value throws JSONException.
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
