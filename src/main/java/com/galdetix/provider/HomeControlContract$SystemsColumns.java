/*
 * Column names of the systems table; HomeControlDatabase uses them to build the table, and callers
 * use them in projections and ContentValues.
 */
package com.galdetix.provider;

public interface HomeControlContract$SystemsColumns {
    public static final String DISPLAY_NAME = "display_name";
    public static final String REMOTE_ACCESS_ENABLED = "remote_access_enabled";
    public static final String AVAILABLE_LICENSES = "available_licenses";
    public static final String ALLOCATED_LICENSES = "allocated_licenses";
    public static final String DIRECTOR_VERSION = "director_version";
    public static final String LOCAL_ADDRESS = "local_address";
    public static final String COMMON_NAME = "common_name";
    public static final String AUTH_TOKEN = "auth_token";
    public static final String USER_EMAIL = "user_email";
    /**
     * HomeControlDatabase creates the IS_* columns, like REMOTE_ACCESS_ENABLED, as INTEGER NOT
     * NULL DEFAULT 0, so a row inserted without them reads 0 in these fields.
     */
    public static final String IS_UPGRADE = "is_upgrade";
    public static final String IS_CONNECTED = "is_connected";
    public static final String IS_AUTHENTICATED = "is_authenticated";
    public static final String IS_LAST_CONNECTION_LOCAL = "is_last_connection_local";
    public static final String LAST_CONNECTED = "last_connected";
    public static final String ACCOUNT_DETAIL_URL = "account_detail_url";
}
