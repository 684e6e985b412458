/*
 * Holds only the string names of SharedPreferences keys, so every reader and writer spells them
 * the same way. Changing a value leaves anything saved under the old name unread.
 */
package com.galdetix.service;

/**
 * Keys of the values that the preference services keep in the default shared preferences.
 * The widget keys are prefixes that a widget id completes; none is a prefix of another.
 */
public final class Preferences {
    /**
     * These are key names only; the type stored under each is fixed by the code that reads and
     * writes it.
     */
    public static final String KEY_LAST_SYSTEM_ID = "last_system_id";
    public static final String KEY_CONNECTIONS = "connections";
    public static final String KEY_LAST_CONNECTION = "last_connection";
    public static final String KEY_SELECTED_SYSTEM = "selected_system";
    public static final String KEY_INDEXED_PREFIX = "indexed_";
    public static final String KEY_FIRST_RUN = "first_run";
    public static final String KEY_SAVED_VERSION = "saved_version";
    public static final String KEY_NOTIFICATIONS_ENABLED = "notifications_enabled";
    public static final String KEY_LAST_UPDATE_TIME = "last_update_time";
    public static final String KEY_CONNECTED = "connected";
    public static final String KEY_RETRY_COUNT = "retry_count";
    public static final String KEY_LAST_CONNECTION_LOCAL = "last_connection_local";
    public static final String KEY_AUTO_LOGIN = "auto_login";
    public static final String KEY_AUTH_TOKEN = "auth_token";
    public static final String KEY_USER_EMAIL = "user_email";
    public static final String KEY_LAST_CONNECTED = "last_connected";
    public static final String KEY_PROMPT_ENABLED = "prompt_enabled";
    public static final String KEY_LOGGING_ENABLED = "logging_enabled";
    public static final String KEY_SCREENSAVER_ENABLED = "screensaver_enabled";
    public static final String KEY_KEEP_AWAKE_ENABLED = "keep_awake_enabled";
    public static final String KEY_STARTUP_ENABLED = "startup_enabled";
    public static final String KEY_PREFERENCE_SWITCH_ON = "preference_switch_on";
    public static final String KEY_FEATURE_SWITCH_ON = "feature_switch_on";

    /**
     * Example: widget_type_ plus widget id 7 gives widget_type_7. Because no prefix starts with
     * another, a search by one prefix never matches another kind's keys.
     */
    public static final String WIDGET_TYPE_PREFIX = "widget_type_";
    public static final String WIDGET_SET_PREFIX = "widget_set_";
    public static final String WIDGET_CONFIG_PREFIX = "widget_config_";
    public static final String WIDGET_LAST_PREFIX = "widget_last_";

    /**
     * Private constructor: the class is a holder of constants and is never instantiated.
     */
    private Preferences() {
    }
}
