/*
 * Builds the disconnect request for a thumbnail session. Setters fill four addressing fields,
 * buildByeUrl gives the controller's bye endpoint, and build serializes the fields under a
 * "disconnect" object. Fields default to empty strings, so any not set are sent empty.
 */
package net.jalvovia.handler;

import net.jalvovia.ApiRequest;
import net.jalvovia.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailByeRequest extends ApiRequest {
    /**
     * Used as the top-level wrapper key, where the invite requests use their message name instead.
     */
    public static final String DISCONNECT_KEY = "disconnect";
    public static final String TO_KEY = "to";
    public static final String FROM_KEY = "from";
    public static final String DISPLAY_NAME_KEY = "displayName";
    public static final String DEVICE_UUID_KEY = "deviceUUID";

    private static final String THUMBNAIL_BYE_REQUEST_NAME = "ThumbnailByeRequest";

    /**
     * Unset until setBaseUrl; before that, buildByeUrl begins with the text null.
     */
    private String baseUrl;
    private String to = "";
    private String from = "";
    private String displayName = "";
    private String deviceUuid = "";
    private String controllerId = "";

    public String buildByeUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl).append("/controllers/").append(controllerId)
               .append("/bye");
        return builder.toString();
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setControllerId(String id) {
        controllerId = id;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDeviceUuid(String uuid) {
        deviceUuid = uuid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * Reads the fields at call time, so setters must come first.
     */
    @Override
    public String build() throws RequestException {
        final JSONObject jsonRequest = new JSONObject();
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(TO_KEY, to);
            jsonObject.put(FROM_KEY, from);
            jsonObject.put(DISPLAY_NAME_KEY, displayName);
            jsonObject.put(DEVICE_UUID_KEY, deviceUuid);

            // Result shape:
            // {"disconnect":{"to":...,"from":...,"displayName":...,"deviceUUID":...}}.
            jsonRequest.put(DISCONNECT_KEY, jsonObject);
        } catch (JSONException e) {
            // Keeps the original exception as the cause for callers that catch RequestException.
            throw new RequestException("Malformed JSON", e);
        }

        return jsonRequest.toString();
    }
}
