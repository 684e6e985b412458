/*
 * Callback delivering the parsed license counts, alongside the shared error callbacks.
 */
package com.galdetix.net.service;

import com.galdetix.net.response.LicenseInfoResponse;

public interface LicenseInfoService$LicenseInfoServiceListener extends WebServiceListener {
        public void onLicenseInfo(LicenseInfoResponse response);
    }
