/*
 * Parses an accounts lookup reply, reading the controller common name, name and href from the
 * nested accounts.account object.
 */
package com.galdetix.net.response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountsInfoResponse {

    public static final String ACCOUNTS_KEY = "accounts";
    public static final String NEXT_KEY = "@next";
    public static final String CONTROLLER_COMMON_NAME_KEY = "@controllerCommonName";
    public static final String HREF_KEY = "@href";
    public static final String NAME_KEY = "@name";

    private static final String ACCOUNT_KEY = "account";

    /**
     * These stay null when accounts or account is absent, and become an empty string when account
     * exists but lacks the key; AccountsInfoService checks the common name with TextUtils.isEmpty,
     * which treats both cases alike.
     */
    private String controllerCommonName;
    private String name;
    private String href;

    public static AccountsInfoResponse fromJson(String json) throws JSONException {
        AccountsInfoResponse response = new AccountsInfoResponse();

        JSONObject root = new JSONObject(json);

        if (root.has(ACCOUNTS_KEY)) {
            // getJSONObject throws JSONException when the value is not an object, and that
            // exception propagates out of fromJson.
            JSONObject accounts = root.getJSONObject(ACCOUNTS_KEY);

            if (accounts != null && accounts.has(ACCOUNT_KEY)) {
                JSONObject account = accounts.getJSONObject(ACCOUNT_KEY);

                if (account != null) {
                    response.controllerCommonName = account.has(CONTROLLER_COMMON_NAME_KEY) ? account.getString(CONTROLLER_COMMON_NAME_KEY) : "";
                    response.name = account.has(NAME_KEY) ? account.getString(NAME_KEY) : "";
                    response.href = account.has(HREF_KEY) ? account.getString(HREF_KEY) : "";
                }
            }
        }

        return response;
    }

    public String getControllerCommonName() {
        return controllerCommonName;
    }

    public String getName() {
        return name;
    }

    public String getHref() {
        return href;
    }
}
