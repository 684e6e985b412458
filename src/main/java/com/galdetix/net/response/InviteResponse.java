/*
 * Parses an invite answer into the host, port and link key found in its inviteAnswer object.
 */
package com.galdetix.net.response;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteResponse {

    public static final String INVITE_ANSWER_KEY = "inviteAnswer";

    public static final String HOST_KEY = "host";
    public static final String PORT_KEY = "port";
    public static final String LINK_KEY = "linkKey";

    private String host;
    /**
     * Stays 0 when no port key is present, so a 0 here cannot be told apart from an absent port.
     */
    private int port;
    private String linkKey;

    public static InviteResponse fromJson(String json) throws JSONException {
        InviteResponse response = new InviteResponse();

        JSONObject root = new JSONObject(json);

        if (root.has(INVITE_ANSWER_KEY)) {
            JSONObject inviteAnswerObject = root.getJSONObject(INVITE_ANSWER_KEY);

            if (inviteAnswerObject != null) {

                // Each field is optional and read independently; a missing one keeps its default
                // (null for host and link key) instead of failing the parse.
                if (inviteAnswerObject.has(HOST_KEY)) {
                    response.host = inviteAnswerObject.getString(HOST_KEY);
                }
                if (inviteAnswerObject.has(PORT_KEY)) {
                    // getInt also accepts a numeric string such as "80", and throws JSONException
                    // for a non-numeric value.
                    response.port = inviteAnswerObject.getInt(PORT_KEY);
                }
                if (inviteAnswerObject.has(LINK_KEY)) {
                    response.linkKey = inviteAnswerObject.getString(LINK_KEY);
                }

            }

        }

        return response;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getLinkKey() {
        return linkKey;
    }
}
