/*
 * Callback for AccountsInfoService, adding the successful-parse result to the shared
 * WebServiceListener callbacks.
 */
package com.galdetix.net.service;

import com.galdetix.net.response.AccountsInfoResponse;

public interface AccountsInfoService$AccountsInfoListener extends WebServiceListener {
        public void onAccountsInfo(AccountsInfoResponse accountsInfoResponse);
    }
