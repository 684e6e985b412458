/*
 * Invites a controller to a connection. It builds an InviteRequest from the system and the
 * connection request, sends it to the invite URL, and hands the parsed answer to the listener.
 */
package com.galdetix.net.service;

import android.content.Context;
import android.util.Log;

import com.galdetix.connection.ConnectionRequest;
import com.galdetix.director.Control4System;
import com.galdetix.net.UrlUtil;
import com.galdetix.net.request.InviteRequest;
import com.galdetix.net.response.InviteResponse;
import com.galdetix.util.Installation;

import net.jalvovia.ApiRequest;

import org.json.JSONException;

public class InviteService extends ControllerService {

    public static final String TAG3 = "InviteService";
    private final InviteService$InviteServiceListener listener;

    public InviteService(InviteService$InviteServiceListener listener, String endpoint, String domain, Control4System system, ConnectionRequest connectionRequest) {
        super(listener, TAG3, endpoint, domain, system, connectionRequest);

        this.listener = listener;
    }

    @Override
    protected ApiRequest createPayload(Context context) {
        // Mode and content type are fixed to "sendrecv" and "XML" for every invite.
        InviteRequest request = new InviteRequest(getRecipientAddress(), system.getUserEmail(),
                Installation.getInstallationId(context), connectionRequest,
                "sendrecv", "XML");
        // Exactly one device address is listed: the system's local address.
        request.addIpAddress(system.getLocalAddress());

        return request;
    }

    @Override
    protected String buildUrl(String endpoint, String commonName) {
        return UrlUtil.buildInviteUrl(endpoint, commonName);
    }

    @Override
    protected void onResponse(String response) {
        try {
            InviteResponse inviteResponse = InviteResponse.fromJson(response);

            // The answer is passed on even when fields are missing, so host and link key may be
            // null and port 0; the listener must check them.
            listener.onInviteResponse(inviteResponse);
        } catch (JSONException e) {
            Log.e(TAG3, "Problem parsing invite response", e);
            listener.onFailure(TAG3);
        }
    }

}
