/*
 * Builds the JSON invite message sent to a controller. It carries the inherited addressing fields,
 * the remote service's type, host and port taken from a ConnectionRequest, a send/receive mode, a
 * content type and a list of device IP addresses. Callers construct it, add zero or more addresses
 * with addIpAddress, then call build, which reads the list as it stands at that moment.
 */
package com.galdetix.net.request;

import com.galdetix.connection.ConnectionRequest;

import java.util.ArrayList;

import net.jalvovia.RequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteRequest extends ControllerRequest {

    public static final String INVITE_REQUEST_KEY = "InviteRequest";

    public static final String REMOTE_SERVICE_NAME_KEY = "remoteServiceName";
    public static final String REMOTE_SERVICE_IP_KEY = "remoteServiceIP";
    public static final String REMOTE_SERVICE_PORT_KEY = "remoteServicePort";
    public static final String SEND_RECV_MODE_KEY = "sendRecvMode";
    public static final String CONTENT_TYPE_KEY = "contentType";

    public static final String IP_ADDRESS_KEY = "ipAddress";

    public static final String DEVICE_IP_ADDRESSES_KEY = "deviceIPAddresses";

    public static final String VALUE_KEY = "value";

    private final String sendRecvMode;
    private final String contentType;

    private final ConnectionRequest connectionRequest;
    /**
     * Keeps insertion order, and build emits the addresses in that order; duplicates are kept.
     */
    private final ArrayList<String> ipAddresses = new ArrayList<String>();

    public InviteRequest(String toUser, String fromUser, String deviceId, ConnectionRequest connectionRequest, String sendRecvMode, String contentType) {
        super(toUser, fromUser, deviceId);

        this.connectionRequest = connectionRequest;
        this.sendRecvMode = sendRecvMode;
        this.contentType = contentType;

    }

    public void addIpAddress(String ipAddress) {
        ipAddresses.add(ipAddress);
    }

    @Override
    public String build() throws RequestException {
        JSONObject root = new JSONObject();

        JSONObject inviteRequest = new JSONObject();

        try {
            inviteRequest.put(TO_KEY, toUser);
            inviteRequest.put(FROM_KEY, fromUser);
            inviteRequest.put(DISPLAY_NAME_KEY, displayName);
            inviteRequest.put(DEVICE_UUID_KEY, deviceUUID);

            // connectionRequest must be non-null here; its type field fills the remote service
            // name.
            inviteRequest.put(REMOTE_SERVICE_NAME_KEY, connectionRequest.type);
            inviteRequest.put(REMOTE_SERVICE_IP_KEY, connectionRequest.host);
            // The port is sent as a string, so port 80 becomes "80" rather than a JSON number.
            inviteRequest.put(REMOTE_SERVICE_PORT_KEY, String.valueOf(connectionRequest.port));

            inviteRequest.put(SEND_RECV_MODE_KEY, sendRecvMode);
            inviteRequest.put(CONTENT_TYPE_KEY, contentType);

            JSONObject deviceAddresses = new JSONObject();
            JSONArray ipAddressArray = new JSONArray();

            // Each address is wrapped in its own object, so ["a","b"] becomes
            // [{"value":"a"},{"value":"b"}]; with no addresses added, the empty array is still
            // written.
            for (int i = 0, size = ipAddresses.size(); i < size; i++) {
                JSONObject valueObject = new JSONObject();
                valueObject.put(VALUE_KEY, ipAddresses.get(i));
                ipAddressArray.put(valueObject);
            }

            deviceAddresses.put(IP_ADDRESS_KEY, ipAddressArray);
            inviteRequest.put(DEVICE_IP_ADDRESSES_KEY, deviceAddresses);

            // The final nesting is
            // {"InviteRequest":{...,"deviceIPAddresses":{"ipAddress":[...]}}}.
            root.put(INVITE_REQUEST_KEY, inviteRequest);

        } catch (JSONException e) {
            throw new RequestException("Malformed JSON", e);
        }

        return root.toString();
    }

}
