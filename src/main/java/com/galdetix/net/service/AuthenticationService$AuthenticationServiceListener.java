/*
 * Callback for both authentication services, delivering the parsed token on success alongside the
 * shared error callbacks.
 */
package com.galdetix.net.service;

import com.galdetix.net.response.AuthenticationResponse;

public interface AuthenticationService$AuthenticationServiceListener extends WebServiceListener {
        public void onAuthenticated(AuthenticationResponse response);
    }
