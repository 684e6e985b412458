/*
 * Holds the addressing fields shared by controller requests (recipient, sender, device id and a
 * display name) and the JSON key names that subclass build methods use to write them.
 */
package com.galdetix.net.request;

import net.jalvovia.ApiRequest;

public abstract class ControllerRequest extends ApiRequest {

    public static final String TO_KEY = "to";
    public static final String FROM_KEY = "from";
    public static final String DISPLAY_NAME_KEY = "displayName";
    public static final String DEVICE_UUID_KEY = "deviceUUID";

    protected final String toUser;
    protected final String fromUser;
    protected final String displayName;
    protected final String deviceUUID;

    public static final String DEFAULT_DISPLAY_NAME = "MyHomeMobile";

    public ControllerRequest(String toUser, String fromUser, String deviceId) {
        this.toUser = toUser;
        this.fromUser = fromUser;
        // The display name is not a constructor argument, so every instance gets the default.
        this.displayName = DEFAULT_DISPLAY_NAME;
        this.deviceUUID = deviceId;
    }

}
