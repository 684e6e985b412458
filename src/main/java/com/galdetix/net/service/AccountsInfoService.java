/*
 * Fetches account information from a caller-supplied URL with the auth token attached, parses it
 * and tells the listener the outcome.
 */
package com.galdetix.net.service;

import android.text.TextUtils;
import android.util.Log;

import com.galdetix.net.response.AccountsInfoResponse;

import org.json.JSONException;

public class AccountsInfoService extends AuthenticatedService {

    public static final String TAG = "AccountsInfoService";

    private final AccountsInfoService$AccountsInfoListener listener;
    private final String url;

    public AccountsInfoService(AccountsInfoService$AccountsInfoListener listener, String url, String authToken) {
        super(listener, TAG, authToken);

        this.listener = listener;
        this.url = url;

        // Stores the same token the super constructor already stored.
        setAuthToken(authToken);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected void onResponse(String response) {
        try {
            AccountsInfoResponse accountsInfoResponse = AccountsInfoResponse.fromJson(response);

            // An empty or missing controller common name is reported as HTTP error 403 with detail
            // -1, not as a parse failure.
            if (!TextUtils.isEmpty(accountsInfoResponse.getControllerCommonName())) {
                listener.onAccountsInfo(accountsInfoResponse);
            } else {
                listener.onHttpError(TAG, 403, -1);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Problem parsing AccountsInfoResponse", e);
            // Malformed JSON ends in onFailure rather than onHttpError.
            listener.onFailure(TAG);
        }
    }

}
