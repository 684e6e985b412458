/*
 * Callback signaled once a disconnect request gets any reply.
 */
package com.galdetix.net.service;

public interface DisconnectService$DisconnectServiceListener extends WebServiceListener {
        public void onDisconnected();
    }
