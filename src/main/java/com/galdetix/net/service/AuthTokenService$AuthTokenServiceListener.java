/*
 * Callback signaled when the request behind AuthTokenService succeeds; it carries no data.
 */
package com.galdetix.net.service;

public interface AuthTokenService$AuthTokenServiceListener extends WebServiceListener {
        public void onAuthTokenReceived();
    }
