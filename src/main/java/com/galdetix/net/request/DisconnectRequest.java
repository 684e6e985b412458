/*
 * Serializes a disconnect message as a JSON string whose single top-level "disconnect" object
 * carries the four inherited addressing fields.
 */
package com.galdetix.net.request;

import net.jalvovia.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class DisconnectRequest extends ControllerRequest {

    public static final String DISCONNECT_KEY = "disconnect";

    /**
     * These redeclare the inherited key constants with identical values, so the unqualified names
     * in build resolve to these copies.
     */
    public static final String TO_KEY = "to";
    public static final String FROM_KEY = "from";
    public static final String DISPLAY_NAME_KEY = "displayName";
    public static final String DEVICE_UUID_KEY = "deviceUUID";

    public DisconnectRequest(String toUser, String fromUser, String deviceId) {
        super(toUser, fromUser, deviceId);
    }

    @Override
    public String build() throws RequestException {
        JSONObject root = new JSONObject();

        JSONObject disconnectObject = new JSONObject();

        try {
            disconnectObject.put(TO_KEY, toUser);
            disconnectObject.put(FROM_KEY, fromUser);
            disconnectObject.put(DISPLAY_NAME_KEY, displayName);
            disconnectObject.put(DEVICE_UUID_KEY, deviceUUID);

            // The result has the shape
            // {"disconnect":{"to":...,"from":...,"displayName":"MyHomeMobile","deviceUUID":...}}.
            root.put(DISCONNECT_KEY, disconnectObject);
        } catch (JSONException e) {
            // Any JSONException from a put is rethrown as the RequestException that build
            // declares, so callers handle one exception type.
            throw new RequestException("Malformed JSON", e);
        }

        return root.toString();
    }
}
