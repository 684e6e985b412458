/*
 * Parses the service locator reply, turning the c4ServerEndpoint array into a map from service
 * name to endpoint URL and picking up a realm along the way. The SERVICE_ constants are
 * service-name keys for use with getEndpoint and hasService.
 */
package com.galdetix.net.response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationsServiceResponse {

    public static final String SERVICE_AUTHENTICATION = "AUTHENTICATION";
    public static final String SERVICE_SIP = "SIP";
    public static final String SERVICE_STUN = "STUN";
    public static final String SERVICE_HTTPPROXY = "HTTPPROXY";
    public static final String SERVICE_CONNECTIONMANAGER = "CONNECTIONMANAGER";
    public static final String SERVICE_ACCOUNT = "ACCOUNT";
    public static final String SERVICE_TURN = "TURN";
    public static final String SERVICE_MYDOT = "MYDOT";

    private static final String SERVER_ENDPOINT_KEY = "c4ServerEndpoint";
    private static final String REALM_KEY = "realm";
    private static final String SERVICE_NAME_KEY = "serviceName";
    private static final String END_POINT_URL_KEY = "endPointURL";

    /**
     * Remains null unless the array exists and has at least one element; getEndpoint and
     * hasService dereference it, so they need a reply that had at least one.
     */
    private HashMap<String, String> endpoints;
    private String realm;

    public static LocationsServiceResponse fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        LocationsServiceResponse response = new LocationsServiceResponse();

        if (root.has(SERVER_ENDPOINT_KEY)) {
            JSONArray serverEndpointsArray = root.getJSONArray(SERVER_ENDPOINT_KEY);

            if (serverEndpointsArray != null && serverEndpointsArray.length() > 0) {
                int arrayLength = serverEndpointsArray.length();

                HashMap<String, String> endpointHashMap = new HashMap<String, String>();

                // Entries lacking either serviceName or endPointURL add nothing to the map, but
                // they can still supply the realm.
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject serverEndpointObject = serverEndpointsArray.getJSONObject(i);

                    if (serverEndpointObject != null) {
                        if (serverEndpointObject.has(SERVICE_NAME_KEY) && serverEndpointObject.has(END_POINT_URL_KEY)) {
                            // A repeated service name overwrites the earlier URL: SIP->u1 followed
                            // by SIP->u2 leaves SIP->u2.
                            endpointHashMap.put(serverEndpointObject.getString(SERVICE_NAME_KEY), serverEndpointObject.getString(END_POINT_URL_KEY));
                        }

                        if (serverEndpointObject.has(REALM_KEY)) {
                            // The last entry that has a realm wins, so entries
                            // [{realm:"a"},{realm:"b"}] yield "b".
                            response.realm = serverEndpointObject.getString(REALM_KEY);
                        }

                    }
                }

                response.endpoints = endpointHashMap;
            }
        }

        return response;
    }

    public String getRealm() {
        return realm;
    }

    public HashMap<String, String> getEndpoints() {
        return endpoints;
    }

    public String getEndpoint(String serviceName) {
        return endpoints.get(serviceName);
    }

    public boolean hasService(String service) {
        return endpoints.containsKey(service);
    }

}
