/*
 * Reads the reply to a thumbnail invite into a Bundle. The bundle is always tagged HandlerType 4.
 * From a 200 reply that holds an inviteAnswer object it copies host, port and linkKey, each only
 * if present.
 */
package net.jalvovia.handler;

import android.os.Bundle;

import net.jalvovia.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailInviteResponse extends JsonResponseHandler {
    public static final String ANSWER_KEY = "inviteAnswer";
    public static final String HOST_KEY = "host";
    public static final String PORT_KEY = "port";
    public static final String LINK_KEY_KEY = "linkKey";

    private static final String THUMBNAIL_INVITE_RESPONSE_NAME = "ThumbnailInviteResponse";

    @Override
    public Bundle parseJson(String responseText, int reponseCode, Bundle bundle) throws JSONException {
        // The tag goes on before the status check, so a failed reply is still type 4 with no
        // answer keys.
        bundle.putInt("HandlerType", 4);
        if (reponseCode == 200) {
            // A malformed 200 body throws JSONException to the caller.
            final JSONObject jsonResponse = new JSONObject(responseText);
            if (jsonResponse.has(ANSWER_KEY)) {
                final JSONObject inviteAnswer = jsonResponse
                        .getJSONObject(ANSWER_KEY);
                if (inviteAnswer != null) {
                    if (inviteAnswer.has(HOST_KEY))
                        bundle.putString(HOST_KEY,
                                inviteAnswer.getString(HOST_KEY));
                    // getInt converts numeric strings as well, so "9000" becomes 9000; other
                    // values throw JSONException.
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
