/*
 * Callbacks that SystemAddAuthDialog uses to report either success with a common name or an error.
 */
package com.galdetix.ui;

public interface SystemAddAuthDialog$OnAuthenticateListener {
        public void onAuthenticated(String commonName);

        public void onAuthenticationError();
}
