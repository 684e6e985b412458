/*
 * Turns a request for a host:port of a system into an address this device can reach, and passes it
 * to the caller's ResultReceiver. Remotely this takes two web-service steps per try: first a
 * locations lookup with the system's sign-in token to find the connection manager, then an invite
 * sent to it. Each step reports back through a Reply, which tags the result with its item's name
 * and routes it to onReceiveResult. That method either starts the invite again or hands the result
 * to the client. The items and systems maps are shared by all of this and are only touched on the
 * main thread, which the Director's post provides.
 */
package com.galdetix.connection;

import android.app.Application;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.galdetix.director.Control4System;
import com.galdetix.director.Director;
import com.galdetix.net.response.InviteResponse;
import com.galdetix.net.response.LocationsServiceResponse;
import com.galdetix.net.service.DisconnectService;
import com.galdetix.net.service.DisconnectService$DisconnectServiceListener;
import com.galdetix.net.service.DisconnectService$DisconnectType;
import com.galdetix.net.service.InviteService;
import com.galdetix.net.service.InviteService$InviteServiceListener;
import com.galdetix.net.service.LocationsService;
import com.galdetix.net.service.LocationsService$LocationsServiceListener;
import com.galdetix.service.PreferenceService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets remote addresses for a system's services through the web services' invite: with the
 * system's sign-in token it looks up the connection manager, asks it to invite this device to
 * host:port, and hands the answer to the caller's receiver as remoteHost, remotePort and linkKey
 * with result 200. A refusal gives its HTTP status, an unreachable service 0. Each invite is a
 * ConnectionItem whose results come back through its ConnectionResultReceiver to onReceiveResult:
 * a failed one is tried again up to the item's maxRetries. removeAddress says
 * bye for an address given out before. For the connected system, while it is connected at home
 * (the Director's last connection was local), host:port itself is the answer, with no link key.
 * Callers may be on any thread: the web-service requests are started on the main thread.
 */
@Singleton
public class ConnectionBroker {
    /**
     * Bundle keys of the answer; CODE holds the service's own error code beside the HTTP status
     * used as result code.
     */
    public static final String REMOTE_HOST = "remoteHost";
    public static final String REMOTE_PORT = "remotePort";
    public static final String LINK_KEY = "linkKey";
    public static final String CODE = "code";
    /** The name of the ConnectionItem that a result belongs to. */
    private static final String ITEM = "item";
    /** Tries of a failed invite after the first. */
    private static final int MAX_RETRIES = 2;

    /** Connection types: the Director itself, and a camera's web server. */
    public static final int TYPE_DIRECTOR = 1;
    /**
     * Anything other than this value is requested as a Director connection (see request).
     */
    public static final int TYPE_IPCAMERA = 4;

    private final Application context;
    private final Director director;
    private final PreferenceService preferences;
    /** The pending invites by their item's name, and the system each is for (main thread only). */
    private final Map<String, ConnectionItem> items = new HashMap<String, ConnectionItem>();
    private final Map<String, Control4System> systems = new HashMap<String, Control4System>();
    /**
     * Numbers the item names, so the first request is "invite 1", the next "invite 2"; only
     * changed on the main thread.
     */
    private int requests;

    @Inject
    public ConnectionBroker(Application context, Director director, PreferenceService preferences) {
        this.context = context;
        this.director = director;
        this.preferences = preferences;
    }

    /** An address for host:port of the connected system. */
    public void requestAddress(final String host, final int port, final int type, final ResultReceiver receiver) {
        // At home the answer is sent at once on the caller's thread, with no LINK_KEY and no CODE
        // in the bundle.
        if (preferences.isLastConnectionLocal()) {
            Bundle address = new Bundle();
            address.putString(REMOTE_HOST, host);
            address.putInt(REMOTE_PORT, port);
            receiver.send(200, address);
        } else {
            // Moves to the main thread, where the maps live; the current system is read when the
            // task runs, not at call time.
            director.post(new Runnable() {
                @Override
                public void run() {
                    requestAddress(director.getCurrentSystem(), host, port, type, receiver);
                }
            });
        }
    }

    public void requestAddress(Control4System system, String host, int port, int type, ResultReceiver receiver) {
        ConnectionItem item = new ConnectionItem("invite " + (++requests), 0, type, this, receiver);
        item.setHost(host);
        item.setPort(port);
        item.setMaxRetries(MAX_RETRIES);
        // Both maps use the same name and are emptied together in onReceiveResult, so a retry
        // finds the same item and system again.
        items.put(item.getName(), item);
        systems.put(item.getName(), system);
        invite(item);
    }

    private void invite(final ConnectionItem item) {
        final Control4System system = systems.get(item.getName());
        final ConnectionRequest request = request(item.getHost(), item.getPort(), item.getType());
        // A Reply carries the item into both steps, so a failure in the lookup or in the invite
        // comes back the same way.
        withConnectionManager(system, new Reply(item) {
            @Override
            void connectionManager(String endpoint, String realm) {
                new InviteService(new Reply(item) {
                    @Override
                    public void onInviteResponse(InviteResponse answer) {
                        Bundle address = new Bundle();
                        address.putString(REMOTE_HOST, answer.getHost());
                        address.putInt(REMOTE_PORT, answer.getPort());
                        address.putString(LINK_KEY, answer.getLinkKey());
                        // send adds the item's name, which onReceiveResult needs to find the item
                        // again.
                        send(200, address);
                    }
                }, endpoint, realm, system, request).startRequest(context);
            }
        });
    }

    /**
     * The result of an item's invite, from its ConnectionResultReceiver: a failed one is tried
     * again up to the item's maxRetries, the rest handed on to the item's client receiver.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
        String name = resultData.getString(ITEM);
        ConnectionItem item = items.get(name);
        // Each failure raises the count until it reaches maxRetries (2 here); an item whose count
        // is 0 gets two more invites after its first failure and reports the third failure. Any
        // code but 200 counts as a failure, including 0 and 401.
        if (resultCode != 200 && item.getRetryCount() < item.getMaxRetries()) {
            item.setRetryCount(item.getRetryCount() + 1);
            invite(item);
            return;
        }
        items.remove(name);
        systems.remove(name);
        // The internal item key is taken out, so the client sees only the documented keys.
        resultData.remove(ITEM);
        item.getReceiver().send(resultCode, resultData);
    }

    /** Says bye for an address of the connected system; nothing is reported back. */
    public void removeAddress(String host, int port, int type) {
        // Nothing to undo at home, since requestAddress handed out host:port without any invite.
        if (preferences.isLastConnectionLocal()) {
            return;
        }
        // Read on the calling thread before the post, unlike requestAddress.
        final Control4System system = director.getCurrentSystem();
        final ConnectionRequest request = request(host, port, type);
        director.post(new Runnable() {
            @Override
            public void run() {
                // A Reply with no item drops every result, so bye has no answer and no retries.
                withConnectionManager(system, new Reply(null) {
                    @Override
                    void connectionManager(String endpoint, String realm) {
                        new DisconnectService(new Reply(null), endpoint, realm, system, request, DisconnectService$DisconnectType.BYE)
                                .startRequest(context);
                    }
                });
            }
        });
    }

    private void withConnectionManager(Control4System system, Reply reply) {
        // With no system or no token, no request is made and a 401 is reported, the same path a
        // refusal takes, so it is retried like one.
        if (system == null || !system.hasAuthToken()) {
            reply.onHttpError(LocationsService.TAG, 401, 0);
        } else {
            new LocationsService(reply).start(context, system.getAuthToken());
        }
    }

    private static ConnectionRequest request(String host, int port, int type) {
        ConnectionRequest request = new ConnectionRequest();
        request.host = host;
        request.port = port;
        // Maps the broker's type numbers onto the request's own constants; unknown types become
        // Director requests.
        request.type = type == TYPE_IPCAMERA ? ConnectionRequest.TYPE_IPCAMERA : ConnectionRequest.TYPE_DIRECTOR;
        return request;
    }

    /** One step of a request; results go to its item's broker receiver, when there is an item. */
    private static class Reply implements LocationsService$LocationsServiceListener, InviteService$InviteServiceListener,
            DisconnectService$DisconnectServiceListener {
        /**
         * Null for bye, where results are dropped.
         */
        private final ConnectionItem item;

        Reply(ConnectionItem item) {
            this.item = item;
        }

        void send(int code, Bundle data) {
            if (item != null) {
                data.putString(ITEM, item.getName());
                // Goes to the item's result receiver, which brings it to the broker's
                // onReceiveResult.
                item.getResultReceiver().receiver.send(code, data);
            }
        }

        /**
         * Does nothing by default; the lookup replies override it to start the next step.
         */
        void connectionManager(String endpoint, String realm) {
        }

        @Override
        public void onLocationsReceived(LocationsServiceResponse locations) {
            // A lookup without a connection manager is reported as 401, like a missing token.
            if (locations.hasService(LocationsServiceResponse.SERVICE_CONNECTIONMANAGER)) {
                connectionManager(locations.getEndpoint(LocationsServiceResponse.SERVICE_CONNECTIONMANAGER), locations.getRealm());
            } else {
                onHttpError(LocationsService.TAG, 401, 0);
            }
        }

        @Override
        public void onInviteResponse(InviteResponse response) {
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onSuccess(String requestId) {
        }

        @Override
        public void onHttpError(String requestId, int httpCode, int code) {
            // The HTTP status becomes the result code and the service's own code travels under
            // CODE.
            Bundle error = new Bundle();
            error.putInt(CODE, code);
            send(httpCode, error);
        }

        @Override
        public void onFailure(String requestId) {
            // An unreachable service gives result code 0 with an empty bundle.
            send(0, new Bundle());
        }
    }
}
