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

/**
 * Gets remote addresses for a system's services through the web services' invite: with the
 * system's sign-in token it looks up the connection manager, asks it to invite this device to
 * host:port, and hands the answer to the caller's receiver as remoteHost, remotePort and linkKey
 * with result 200. A refusal gives its HTTP status, an unreachable service 0. removeAddress says
 * bye for an address given out before. For the connected system, while it is connected at home
 * (the Director's last connection was local), host:port itself is the answer, with no link key.
 * Callers may be on any thread: the web-service requests are started on the main thread.
 */
@Singleton
public class ConnectionBroker {
    public static final String REMOTE_HOST = "remoteHost";
    public static final String REMOTE_PORT = "remotePort";
    public static final String LINK_KEY = "linkKey";
    public static final String CODE = "code";

    /** Connection types: the Director itself, and a camera's web server. */
    public static final int TYPE_DIRECTOR = 1;
    public static final int TYPE_IPCAMERA = 4;

    private final Application context;
    private final Director director;
    private final PreferenceService preferences;

    @Inject
    public ConnectionBroker(Application context, Director director, PreferenceService preferences) {
        this.context = context;
        this.director = director;
        this.preferences = preferences;
    }

    /** An address for host:port of the connected system. */
    public void requestAddress(final String host, final int port, final int type, final ResultReceiver receiver) {
        if (preferences.isLastConnectionLocal()) {
            Bundle address = new Bundle();
            address.putString(REMOTE_HOST, host);
            address.putInt(REMOTE_PORT, port);
            receiver.send(200, address);
        } else {
            director.post(new Runnable() {
                @Override
                public void run() {
                    requestAddress(director.getCurrentSystem(), host, port, type, receiver);
                }
            });
        }
    }

    public void requestAddress(final Control4System system, String host, int port, int type, final ResultReceiver receiver) {
        final ConnectionRequest request = request(host, port, type);
        withConnectionManager(system, new Reply(receiver) {
            @Override
            void connectionManager(String endpoint, String realm) {
                new InviteService(new Reply(receiver) {
                    @Override
                    public void onInviteResponse(InviteResponse answer) {
                        Bundle address = new Bundle();
                        address.putString(REMOTE_HOST, answer.getHost());
                        address.putInt(REMOTE_PORT, answer.getPort());
                        address.putString(LINK_KEY, answer.getLinkKey());
                        receiver.send(200, address);
                    }
                }, endpoint, realm, system, request).startRequest(context);
            }
        });
    }

    /** Says bye for an address of the connected system; nothing is reported back. */
    public void removeAddress(String host, int port, int type) {
        if (preferences.isLastConnectionLocal()) {
            return;
        }
        final Control4System system = director.getCurrentSystem();
        final ConnectionRequest request = request(host, port, type);
        director.post(new Runnable() {
            @Override
            public void run() {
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
        request.type = type == TYPE_IPCAMERA ? ConnectionRequest.TYPE_IPCAMERA : ConnectionRequest.TYPE_DIRECTOR;
        return request;
    }

    /** One step of a request; failures go to the caller's receiver, when there is one. */
    private static class Reply implements LocationsService$LocationsServiceListener, InviteService$InviteServiceListener,
            DisconnectService$DisconnectServiceListener {
        private final ResultReceiver receiver;

        Reply(ResultReceiver receiver) {
            this.receiver = receiver;
        }

        void connectionManager(String endpoint, String realm) {
        }

        @Override
        public void onLocationsReceived(LocationsServiceResponse locations) {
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
            if (receiver != null) {
                Bundle error = new Bundle();
                error.putInt(CODE, code);
                receiver.send(httpCode, error);
            }
        }

        @Override
        public void onFailure(String requestId) {
            if (receiver != null) {
                receiver.send(0, Bundle.EMPTY);
            }
        }
    }
}
