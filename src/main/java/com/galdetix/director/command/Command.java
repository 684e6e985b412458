/*
 * Base for every Director request. Subclasses override buildRequest to produce the text and
 * createParser to choose the parser for the answer, and they may override isEnabled, isUrgent or
 * isPriority to steer queuing. The flags and extras are plain state, set before sending and read
 * by whoever sends or parses the command. The static envelope and param helpers give subclasses
 * one shared format, and param escapes values before they are embedded.
 */
package com.galdetix.director.command;

import com.galdetix.director.DirectorConstants;
import com.galdetix.director.parser.ResponseParser;

import java.util.HashMap;

/**
 * One request to the Director. buildRequest gives the text that is sent: a whole c4soap envelope
 * (see envelope()), or, for the streaming-music service, the service's own request, which the
 * Director wraps. The answer goes to the parser that createParser gives. Extras travel with the
 * command in one map, for the parser to read back.
 */
public class Command {

    /**
     * Told when the command's answer has been handled.
     */
    public interface NotificationListener {
        void onStart();

        void onMessage(String msg);

        void onFinish();
    }

    /** The command's type number; parser factories and parsers switch on it. */
    protected int type;

    protected boolean requiresAuth;
    protected int authLevel;

    /**
     * Keyed by string: setting a key again replaces its value, and a missing key reads as null.
     */
    private final HashMap<String, Object> parameters = new HashMap<String, Object>();
    private boolean soapRequest;
    private boolean secure;
    private boolean async;
    /**
     * The only flag that starts true.
     */
    private boolean retryOnFailure = true;
    private boolean expectsReply;
    private boolean sortable;
    private int pageSize;
    private NotificationListener notificationListener;

    /**
     * Stores into type; the method name differs from the field, but both hold the command's type
     * number.
     */
    public void setCommandId(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public Object getParameter(String key) {
        return parameters.get(key);
    }

    public void setSoapRequest(boolean soapRequest) {
        this.soapRequest = soapRequest;
    }

    public boolean isSoapRequest() {
        return soapRequest;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * A command still waiting for its answer when the connection is lost is sent again after the
     * reconnect, unless this is turned off.
     */
    public void setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public void setExpectsReply(boolean expectsReply) {
        this.expectsReply = expectsReply;
    }

    public void setAuthRequired(boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    /**
     * Whether the command may be sent at all.
     */
    public boolean isEnabled() {
        // The base always allows sending; a subclass can return false to hold a command back.
        return true;
    }

    /** Queued ahead of every other command (BlockingPriorityCommandQueue). */
    public boolean isUrgent() {
        return false;
    }

    /** Queued ahead of plain commands (BlockingPriorityCommandQueue). */
    public boolean isPriority() {
        return false;
    }

    /**
     * The text sent for this command; requestId is its sequence number, which the answer repeats.
     */
    public String buildRequest(long requestId) {
        // The base returns null, so any command that sends text must override this.
        return null;
    }

    /**
     * The parser for this command's answer, or null when the answer needs no parsing.
     */
    public ResponseParser createParser() {
        return null;
    }

    /**
     * The c4soap envelope: &lt;c4soap name="name" seq="requestId"&gt;body&lt;/c4soap&gt;.
     */
    protected static String envelope(String name, long requestId, String body) {
        // The name and requestId are inserted without escaping, and a null body gives an empty
        // element. For example, name GetProject, id 5 and no body give the prefix element with
        // name GetProject and seq 5 and nothing inside.
        return "<" + DirectorConstants.SOAP_PREFIX + " " + DirectorConstants.NAME_KEY + "=\"" + name + "\" "
                + DirectorConstants.SEQUENCE_KEY + "=\"" + requestId + "\">" + (body != null ? body : "")
                + "</" + DirectorConstants.SOAP_PREFIX + ">";
    }

    /**
     * A named parameter of the envelope: &lt;param name="name"&gt;value&lt;/param&gt;, the value escaped.
     */
    protected static String param(String name, Object value) {
        // String.valueOf turns null into the text null. The & is replaced first so that the
        // entities added by the later replacements are not escaped a second time; a<b becomes
        // a&lt;b.
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<param name=\"" + name + "\">" + text + "</param>";
    }
}
