/*
 * Builds web-service URLs by string concatenation. Only the device and locator URLs start from the
 * fixed environment's base. The others append a path to the endpoint or href the caller passes,
 * without adding or removing slashes, so an input ending in a slash gives a double slash.
 */
package com.galdetix.net;

import com.galdetix.net.service.DisconnectService$DisconnectType;

/**
 * Builds the web-service URLs. The locator lives in the chosen environment; every other URL grows
 * from an endpoint that the locator or an account answer gave.
 */
public final class UrlUtil {

    /** System property that sets the port of the LOCAL web services. */
    public static final String PORT_PROPERTY = "webservices.port";

    public enum Environment {
        /** Web services on this machine, on the port that {@link #PORT_PROPERTY} sets (8080 if unset). */
        LOCAL;

        String baseUrl() {
            // Integer.getInteger reads the property on every call and falls back to 8080 when it
            // is absent or not a number; a value of 9000 makes the base end in :9000.
            return "http://127.0.0.1:" + Integer.getInteger(PORT_PROPERTY, 8080);
        }
    }

    /**
     * Every base-relative URL follows this one constant.
     */
    public static final Environment ENVIRONMENT = Environment.LOCAL;

    private UrlUtil() {
    }

    /** Where a device registers itself (DeviceDataService). */
    public static String buildDeviceUrl() {
        return ENVIRONMENT.baseUrl() + "/myhome/device.php";
    }

    public static String buildLocatorLocationsUrl() {
        return ENVIRONMENT.baseUrl() + "/locator/locations";
    }

    /** The authentication service's REST URL under the endpoint the locator names. */
    public static String buildRestUrl(String authenticationEndpoint) {
        return authenticationEndpoint + "/rest";
    }

    public static String buildAccountsUrl(String accountEndpoint) {
        return accountEndpoint + "/accounts";
    }

    /** The account's licence information, under the account's href from the accounts answer. */
    public static String buildLicenseUrl(String accountHref) {
        return accountHref + "/license";
    }

    public static String buildInviteUrl(String endpoint, String commonName) {
        // Example: endpoint E and common name ab give E + "/controllers/ab/invite". The name is
        // inserted as given, without encoding.
        return endpoint + "/controllers/" + commonName + "/invite";
    }

    public static String buildDisconnectUrl(String endpoint, String commonName, DisconnectService$DisconnectType type) {
        // Any type other than BYE, null included, gives the cancel path.
        return endpoint + "/controllers/" + commonName
                + (type == DisconnectService$DisconnectType.BYE ? "/bye" : "/cancel");
    }
}
