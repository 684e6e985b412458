/*
 * Builds a request carrying a device id and an event id under the function name held in a
 * protected field, which the unregister subclass replaces.
 */
package com.galdetix.director.command;

/**
 * Subscribes this connection to one event of one device.
 */
public class RegisterEventListenerCommand extends Command {
    protected String function = "RegisterEventListener";
    private int deviceId;
    private int eventId;

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    @Override
    public String buildRequest(long requestId) {
        // Both ids are zero when their setters were never called.
        return envelope(function, requestId, param("device", deviceId) + param("event", eventId));
    }
}
