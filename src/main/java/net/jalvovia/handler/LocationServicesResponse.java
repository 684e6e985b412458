/*
 * Turns a location-service reply into a Bundle that maps each returned service name to its
 * endpoint URL. A 200 reply is tagged HandlerType 1 if an AUTHENTICATION endpoint was among the
 * entries, otherwise 3. A non-200 reply leaves the bundle without any HandlerType.
 */
package net.jalvovia.handler;

import android.os.Bundle;

import net.jalvovia.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationServicesResponse extends JsonResponseHandler {
    // Service names
    public static final String AUTHENTICATION_SERVICE = "AUTHENTICATION";
    public static final String SIP_SERVICE = "SIP";
    public static final String REALM_KEY = "realm";
    public static final String STUN_SERVICE = "STUN";
    public static final String HTTP_PROXY_SERVICE = "HTTPPROXY";
    public static final String CONNECTION_MANAGER_SERVICE = "CONNECTIONMANAGER";
    public static final String ACCOUNT_SERVICE = "ACCOUNT";
    public static final String TURN_SERVICE = "TURN";
    public static final String MYDOT_SERVICE = "MYDOT";

    private static final String LOCATION_SERVICES_RESPONSE_NAME = "LocationServicesResponse";
    private static final String ENDPOINT_LIST_KEY = "c4ServerEndpoint";
    private static final String SERVICE_NAME_KEY = "serviceName";
    private static final String END_POINT_URL_KEY = "endPointURL";

    @Override
    public Bundle parseJson(String responseText, int responseCode, Bundle bundle) throws JSONException {
        // Becomes true only for an entry that has both a serviceName of exactly AUTHENTICATION and
        // an endPointURL.
        boolean gotAuthService = false;
        
        if (responseCode == 200) {
            final JSONObject jsonResponseBody = new JSONObject(responseText);
            
            // Check for the endpoint list
            if (jsonResponseBody.has(ENDPOINT_LIST_KEY)) {
                // getJSONArray throws JSONException if the member exists but is not an array.
                final JSONArray endpoints = jsonResponseBody.getJSONArray(ENDPOINT_LIST_KEY);
                if (endpoints != null && endpoints.length() > 0) {
                    final int numEndpoints = endpoints.length();
                    for (int i = 0; i < numEndpoints; i++) {
                        // getJSONObject throws JSONException if an element is not an object, which
                        // ends parsing partway through the list.
                        final JSONObject endpointEntry = endpoints.getJSONObject(i);
                        if (endpointEntry != null) {
                            if (endpointEntry.has(SERVICE_NAME_KEY) && endpointEntry.has(END_POINT_URL_KEY)) {
                                // The bundle key comes from the server, so
                                // {"serviceName":"SIP","endPointURL":"u"} stores "SIP" -> "u", and
                                // a repeated name keeps the later URL.
                                bundle.putString(endpointEntry.getString(SERVICE_NAME_KEY),
                                        endpointEntry.getString(END_POINT_URL_KEY));
                                if (AUTHENTICATION_SERVICE.equals(endpointEntry.getString(SERVICE_NAME_KEY))) {
                                    gotAuthService = true;
                                }
                            }
                            // Read from any entry, even one lacking a service name or URL; when
                            // several entries carry a realm, the last one wins.
                            if (endpointEntry.has(REALM_KEY)) {
                                bundle.putString(REALM_KEY, endpointEntry.getString(REALM_KEY));
                            }
                        }
                    }
                }
            }
            
            // A missing or empty endpoint list also leads here, giving type 3.
            if (!gotAuthService) {
                bundle.putInt("HandlerType", 3);
            }
            else {
                bundle.putInt("HandlerType", 1);
            }
        }
        return bundle;
    }

}
