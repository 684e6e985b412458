/*
 * Callback delivering the parsed invite answer, alongside the shared error callbacks.
 */
package com.galdetix.net.service;

import com.galdetix.net.response.InviteResponse;

public interface InviteService$InviteServiceListener extends WebServiceListener {

        public void onInviteResponse(InviteResponse response);

    }
