/*
 * Base for authenticated requests addressed to one controller. It takes the token from the system
 * object and derives both the URL and the recipient address from the system's common name.
 */
package com.galdetix.net.service;

import com.galdetix.connection.ConnectionRequest;
import com.galdetix.director.Control4System;

public abstract class ControllerService extends AuthenticatedService {

    protected final String domain;
    protected final Control4System system;
    protected final ConnectionRequest connectionRequest;

    protected final String endpoint;

    public ControllerService(WebServiceListener listener, String tag, String endpoint, String domain, Control4System system, ConnectionRequest connectionRequest) {
        // system must be non-null, since its token is read before any field is set.
        super(listener, tag, system.getAuthToken());

        this.endpoint = endpoint;
        this.domain = domain;
        this.system = system;
        this.connectionRequest = connectionRequest;
    }

    @Override
    protected String getUrl() {
        return buildUrl(endpoint, system.getCommonName());
    }

    protected String getRecipientAddress() {
        // Common name "ctrl" with domain "host" gives "ctrl@host".
        return system.getCommonName() + "@" + domain;
    }

    protected abstract String buildUrl(String endpoint, String commonName);
}
