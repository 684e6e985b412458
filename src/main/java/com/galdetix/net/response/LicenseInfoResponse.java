/*
 * Parses the account license counts (allocated and available) from the accountLicenseInfo object
 * of a JSON reply.
 */
package com.galdetix.net.response;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseInfoResponse {

    private static final String ACCOUNT_LICENSE_INFO_KEY = "accountLicenseInfo";
    private static final String ALLOCATED_KEY = "allocated";
    private static final String AVAILABLE_KEY = "available";


    private int allocated;
    private int available;

    public static LicenseInfoResponse fromJson(String json) throws JSONException {
        LicenseInfoResponse response = new LicenseInfoResponse();
        JSONObject rootObject = new JSONObject(json);

        // Without accountLicenseInfo both counts stay 0; with it, both keys are required, and a
        // missing or non-numeric one throws JSONException.
        if (rootObject.has(ACCOUNT_LICENSE_INFO_KEY)) {
            JSONObject licenseInfoObject = rootObject.getJSONObject(ACCOUNT_LICENSE_INFO_KEY);

            if (licenseInfoObject != null) {
                response.allocated = licenseInfoObject.getInt(ALLOCATED_KEY);
                response.available = licenseInfoObject.getInt(AVAILABLE_KEY);
            }
        }
        return response;
    }

    public int getAllocated() {
        return allocated;
    }

    public int getAvailable() {
        return available;
    }
}
