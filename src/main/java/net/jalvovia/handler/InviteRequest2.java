/*
 * Builds a general invite request. Setters fill addressing and service fields, buildInviteUrl
 * returns the controller's invite endpoint, and build returns the JSON body under the key
 * "InviteRequest". The body nests the address list gathered through addIpAddress. Unset string
 * fields go out as empty strings and an unset port as "0".
 */
package net.jalvovia.handler;

import java.util.ArrayList;

import net.jalvovia.ApiRequest;
import net.jalvovia.RequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteRequest2 extends ApiRequest {
    // JSON keys
    public static final String MESSAGE_NAME = "InviteRequest";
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
     * This key maps to a nested object whose ipAddress member is an array of {"value": address}
     * entries.
     */
    public static final String DEVICE_IP_ADDRESSES_KEY = "deviceIPAddresses";
    public static final String VALUE_KEY = "value";

    private static final String TAG = MESSAGE_NAME;

    /**
     * Has no default; until setBaseUrl is called, buildInviteUrl begins with the text null.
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
     * Stored as an int; build turns it into a decimal string.
     */
    private int remotePort = 0;
    private String sessionId = "";
    private String controllerId = "";

    /**
     * Final list that is appended to but never cleared here, so addresses persist across repeated
     * build calls on one instance.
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
     * Each call, duplicates included, becomes one array element, in call order.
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
     * Produces {"InviteRequest": {...}} from the current field values, so every setter and
     * addIpAddress call must come first.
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
            // Port 0 (the default) is sent as "0", port 5060 as "5060".
            jsonObject.put(REMOTE_SERVICE_PORT_KEY, String.valueOf(remotePort));
            jsonObject.put(SEND_RECV_MODE_KEY, sendRecvMode);
            jsonObject.put(CONTENT_TYPE_KEY, contentType);

            // An empty address list still yields {"ipAddress":[]} under deviceIPAddresses rather
            // than omitting the key.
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
            // Wraps the library exception with its cause, so build only ever throws
            // RequestException.
            throw new RequestException("Malformed JSON", e);
        }

        return jsonRequest.toString();
    }

}
