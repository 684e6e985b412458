/*
 * Fetches license counts for one account, using a URL built from the account id with the auth
 * token attached, and reports the parsed result or a failure.
 */
package com.galdetix.net.service;

import android.util.Log;

import com.galdetix.net.UrlUtil;
import com.galdetix.net.response.LicenseInfoResponse;

import org.json.JSONException;

public class LicenseInfoService extends AuthenticatedService {

    public static final String TAG = "LicenseInfoService";

    private final LicenseInfoService$LicenseInfoServiceListener listener;
    private final String accountId;

    public LicenseInfoService(LicenseInfoService$LicenseInfoServiceListener listener, String authToken, String accountId) {
        super(listener, TAG, authToken);

        this.listener = listener;
        this.accountId = accountId;
    }

    @Override
    protected String getUrl() {
        return UrlUtil.buildLicenseUrl(accountId);
    }

    @Override
    protected void onResponse(String response) {
        try {
            LicenseInfoResponse licenseInfoResponse = LicenseInfoResponse.fromJson(response);
            // A reply without accountLicenseInfo still counts as success, with both counts 0.
            listener.onLicenseInfo(licenseInfoResponse);
        } catch (JSONException e) {
            Log.e(TAG, "Problem parsing license info response", e);
            // Missing counts inside the object, or malformed JSON, end here as onFailure.
            listener.onFailure(TAG);
        }
    }

}
