/*
 * Builds the query URL that asks a location service for the endpoints of chosen services. Each
 * flag set through a setter adds one servicename parameter, and the mobile flag adds a useragent
 * parameter. build returns an empty string, so the whole request is carried by the URL from
 * buildUrl. All flags start false, so an untouched instance yields the base URL unchanged.
 */
package net.jalvovia.handler;

import net.jalvovia.ApiRequest;

public class LocationServicesRequest extends ApiRequest {
    // Service names
    public static final String AUTHENTICATION_SERVICE = "AUTHENTICATION";
    public static final String CONNECTION_MANAGER_SERVICE = "CONNECTIONMANAGER";
    public static final String ACCOUNT_SERVICE = "ACCOUNT";
    public static final String TURN_SERVICE = "TURN";
    public static final String MYDOT_SERVICE = "MYDOT";
    public static final String RMS_SERVICE = "RMS";
    public static final String SIP_SERVICE = "SIP";
    public static final String REALM_SERVICE = "REALM";
    public static final String STUN_SERVICE = "STUN";
    public static final String HTTP_PROXY_SERVICE = "HTTPPROXY";
    public static final String MOBILE_USER_AGENT = "mobile";

    private static final String LOCATION_SERVICES_REQUEST_NAME = "LocationServicesRequest";

    /**
     * Must be set before buildUrl, which calls contains on it whenever any flag is true.
     */
    private String baseUrl;

    private boolean authentication;
    private boolean connectionManager;
    private boolean account;
    private boolean turn;
    private boolean mydot;
    private boolean rms;
    private boolean sip;
    private boolean realm;
    private boolean stun;
    private boolean mobileUserAgent;
    private boolean httpProxy;

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setAuthentication(boolean yes) {
        authentication = yes;
    }

    public void setConnectionManager(boolean yes) {
        connectionManager = yes;
    }

    public void setAccount(boolean yes) {
        account = yes;
    }

    public void setTurn(boolean yes) {
        turn = yes;
    }

    public void setMydot(boolean yes) {
        mydot = yes;
    }

    public void setRms(boolean yes) {
        rms = yes;
    }

    public void setHttpProxy(boolean yes) {
        httpProxy = yes;
    }

    public void setMobileUserAgent(boolean yes) {
        mobileUserAgent = yes;
    }

    public void setSip(boolean yes) {
        sip = yes;
    }

    public void setRealm(boolean yes) {
        realm = yes;
    }

    public void setStun(boolean yes) {
        stun = yes;
    }

    /**
     * Parameter order is fixed by this method, not by setter call order: HTTPPROXY,
     * AUTHENTICATION, CONNECTIONMANAGER, ACCOUNT, TURN, RMS, MYDOT, SIP, REALM, STUN, then
     * useragent.
     */
    public String buildUrl() {
        String locationString = baseUrl;
        
        if (httpProxy) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("servicename=").append(HTTP_PROXY_SERVICE);
            locationString = builder.toString();
        }

        if (authentication) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("servicename=").append(AUTHENTICATION_SERVICE);
            locationString = builder.toString();
        }

        if (connectionManager) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("servicename=").append(CONNECTION_MANAGER_SERVICE);
            locationString = builder.toString();
        }
        if (account) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("servicename=").append(ACCOUNT_SERVICE);
            locationString = builder.toString();
        }
        if (turn) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("servicename=").append(TURN_SERVICE);
            locationString = builder.toString();
        }
        if (rms) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("servicename=").append(RMS_SERVICE);
            locationString = builder.toString();
        }
        if (mydot) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("servicename=").append(MYDOT_SERVICE);
            locationString = builder.toString();
        }
        // The servicename key repeats once per selected service instead of holding a joined list.
        if (sip) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("servicename=").append(SIP_SERVICE);
            locationString = builder.toString();
        }
        if (realm) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("servicename=").append(REALM_SERVICE);
            locationString = builder.toString();
        }
        if (stun) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("servicename=").append(STUN_SERVICE);
            locationString = builder.toString();
        }

        // Added after all service parameters, so it is always the last parameter when set.
        if (mobileUserAgent) {
            StringBuilder builder = new StringBuilder();
            builder.append(locationString)
                    .append(locationString.contains("?") ? "&" : "?")
                    .append("useragent=").append(MOBILE_USER_AGENT);
            locationString = builder.toString();
        }
        
        return locationString;
    }

    /**
     * Empty body: the request is expressed entirely through the query string of buildUrl.
     */
    @Override
    public String build() {
        return "";
    }
}
