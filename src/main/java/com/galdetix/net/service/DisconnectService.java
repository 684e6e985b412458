/*
 * Sends a disconnect message to a controller. The payload names the controller's address and the
 * user's email, and the URL depends on the chosen disconnect type.
 */
package com.galdetix.net.service;

import android.content.Context;

import com.galdetix.connection.ConnectionRequest;
import com.galdetix.director.Control4System;
import com.galdetix.net.UrlUtil;
import com.galdetix.net.request.DisconnectRequest;
import com.galdetix.util.Installation;

import net.jalvovia.ApiRequest;

public class DisconnectService extends ControllerService {

    public static final String TAG2 = "DisconnectService";
    private final DisconnectService$DisconnectServiceListener listener;
    private final DisconnectService$DisconnectType type;

    public DisconnectService(DisconnectService$DisconnectServiceListener listener, String endpoint, String domain, Control4System system, ConnectionRequest connectionRequest, DisconnectService$DisconnectType type) {
        super(listener, TAG2, endpoint, domain, system, connectionRequest);

        this.listener = listener;
        this.type = type;
    }

    @Override
    protected ApiRequest createPayload(Context context) {
        // The recipient is commonName@domain, the sender is the user email, and the device id is
        // the installation id.
        return new DisconnectRequest(getRecipientAddress(), system.getUserEmail(), Installation.getInstallationId(context));
    }

    @Override
    protected String buildUrl(String endpoint, String commonName) {
        // The type goes into the URL builder along with the endpoint and common name.
        return UrlUtil.buildDisconnectUrl(endpoint, commonName, type);
    }

    @Override
    protected void onResponse(String response) {
        // Any reply counts as success, and its body is ignored.
        listener.onDisconnected();
    }
}
