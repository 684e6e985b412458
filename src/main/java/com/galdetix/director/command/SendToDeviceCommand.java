/*
 * Builds a SendToDevice request from a target, a command name and a block of XML params held in
 * one StringBuilder, which setParams replaces and addParam extends.
 */
package com.galdetix.director.command;

/**
 * Sends a named command with its params to one device. Without a device id, the Director picks
 * the current room's device of the given device type (and proxy category).
 */
public class SendToDeviceCommand extends Command {
    private int deviceId;
    private int deviceType;
    private int category;
    private String command;
    /**
     * Kept across buildRequest calls, so a reused command sends the same params again until
     * setParams replaces them.
     */
    protected final StringBuilder params = new StringBuilder();

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Replaces the params: XML, one &lt;param&gt; element each.
     */
    public void setParams(String params) {
        this.params.setLength(0);
        this.params.append(params);
    }

    /**
     * One device param: &lt;param&gt;&lt;name&gt;name&lt;/name&gt;&lt;value type="type"&gt;&lt;static&gt;value&lt;/static&gt;&lt;/value&gt;&lt;/param&gt;,
     * the value escaped; type is INT or STRING.
     */
    public static String deviceParam(String name, String type, Object value) {
        // Only &, < and > are escaped, & first so the entities added after it stay intact; a null
        // value becomes the text null, and name and type go in as given.
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<param><name>" + name + "</name><value type=\"" + type + "\"><static>" + text + "</static></value></param>";
    }

    public void addParam(String param) {
        params.append(param);
    }

    @Override
    public String buildRequest(long requestId) {
        // A device id of 0 counts as unset: with id 0, type 5 and category 2, the target is the
        // devicetype 5 and category 2 params.
        String target = deviceId != 0 ? param("iddevice", deviceId)
                : param("devicetype", deviceType) + param("category", category);
        return envelope("SendToDevice", requestId, target + param("command", command) + "<params>" + params + "</params>");
    }
}
