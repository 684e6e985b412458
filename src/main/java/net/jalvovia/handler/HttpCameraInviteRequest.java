/*
 * Builds the invite request for an HTTP camera session. Callers fill the fields through the
 * setters, take the endpoint from buildInviteUrl and the JSON body from build. The body is one
 * object wrapped under the key "HttpCameraInviteRequest". It holds the addressing and service
 * fields plus every address passed to addIpAddress. String fields start empty and the port starts
 * at zero, so a field never set is still sent with that default.
 */
package net.jalvovia.handler;

import java.util.ArrayList;

import net.jalvovia.ApiRequest;
import net.jalvovia.RequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpCameraInviteRequest extends ApiRequest {
    // JSON keys
    public static final String MESSAGE_NAME = "HttpCameraInviteRequest";
    public static final String TO_KEY = "to";
    public static final String FROM_KEY = "from";
    public static final String DISPLAY_NAME_KEY = "displayName";
    public static final String DEVICE_UUID_KEY = "deviceUUID";
    public static final String REMOTE_SERVICE_NAME_KEY = "remoteServiceName";
    public static final String REMOTE_SERVICE_IP_KEY = "remoteServiceIP";
    public static final String REMOTE_SERVICE_PORT_KEY = "remoteServicePort";
    public static final String SEND_RECV_MODE_KEY = "sendRecvMode";
    public static final String CONTENT_TYPE_KEY = "contentType";
    public static final String IP_ADDRESS_KEY = "ipAddress";
    /**
     * Holds an object whose ipAddress member is an array of {"value": address} objects, one per
     * address added.
     */
    public static final String DEVICE_IP_ADDRESSES_KEY = "deviceIPAddresses";
    public static final String VALUE_KEY = "value";

    private static final String TAG = MESSAGE_NAME;

    /**
     * Must be set before buildInviteUrl; when unset it is null, and StringBuilder appends it as
     * the text null.
     */
    private String baseUrl;
    private String to = "";
    private String from = "";
    private String displayName = "";
    private String deviceUuid = "";
    private String remoteServiceName = "";
    private String remoteServiceIp = "";
    private String sendRecvMode = "";
    private String contentType = "";
    /**
     * Kept as an int but sent as a string by build.
     */
    private int remotePort = 0;
    private String sessionId = "";
    private String controllerId = "";

    /**
     * Only grows: addIpAddress appends and nothing shown removes entries, so every later build on
     * the same instance repeats the earlier addresses in insertion order.
     */
    private final ArrayList<String> ipAddresses = new ArrayList<String>();

    public String buildInviteUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl).append("/controllers/").append(controllerId)
               .append("/invite");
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
        this.displayName = name;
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

    public void setRemoteServiceName(String name) {
        remoteServiceName = name;
    }

    public String getRemoteServiceName() {
        return remoteServiceName;
    }

    public void setRemoteServiceIp(String ip) {
        remoteServiceIp = ip;
    }

    public String getRemoteServiceIp() {
        return remoteServiceIp;
    }

    public void setRemotePort(int port) {
        remotePort = port;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setSendRecvMode(String mode) {
        sendRecvMode = mode;
    }

    public String getSendRecvMode() {
        return sendRecvMode;
    }

    public void setContentType(String type) {
        contentType = type;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Duplicates are kept; each call adds one more element to the serialized address array.
     */
    public void addIpAddress(String ip) {
        ipAddresses.add(ip);
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Serializes the fields into {"HttpCameraInviteRequest": {...}}. The field values are read at
     * call time, so call it after all setters and addIpAddress calls.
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
            jsonObject.put(REMOTE_SERVICE_NAME_KEY, remoteServiceName);
            jsonObject.put(REMOTE_SERVICE_IP_KEY, remoteServiceIp);
            // The port goes out as a JSON string, not a number: 8080 becomes "8080", and an unset
            // port becomes "0".
            jsonObject.put(REMOTE_SERVICE_PORT_KEY, String.valueOf(remotePort));
            jsonObject.put(SEND_RECV_MODE_KEY, sendRecvMode);
            jsonObject.put(CONTENT_TYPE_KEY, contentType);

            final JSONObject ipAddressParentKey = new JSONObject();
            final JSONArray ipAddressArray = new JSONArray();
            final int numAddresses = ipAddresses.size();
            for (int i = 0; i < numAddresses; i++) {
                final JSONObject ipAddressObject = new JSONObject();
                ipAddressObject.put(VALUE_KEY, ipAddresses.get(i));
                ipAddressArray.put(ipAddressObject);
            }
            ipAddressParentKey.put(IP_ADDRESS_KEY, ipAddressArray);

            jsonObject.put(DEVICE_IP_ADDRESSES_KEY, ipAddressParentKey);
            jsonRequest.put(MESSAGE_NAME, jsonObject);
        } catch (JSONException e) {
            // Keeps the JSONException as the cause so callers only need to handle
            // RequestException.
            throw new RequestException("Malformed JSON", e);
        }

        return jsonRequest.toString();
    }
}
