/*
 * Parses a paged account-list JSON reply into the caller's Bundle. On HTTP 200 it reads the
 * accounts object and stores its paging attributes. If an account entry is present, it also copies
 * that entry's controller common name, href and name. Keys keep their @ prefix in the Bundle.
 * Other statuses, or a missing accounts object, leave the Bundle unchanged.
 */
package net.jalvovia.handler;

import android.os.Bundle;
import android.util.Log;

import net.jalvovia.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountsResponse extends JsonResponseHandler {
	private static final String TAG = "AccountsResponse";

	public static final String ACCOUNTS = "accounts";

  public static final String ATTRIBUTE_COUNT = "@count";
  public static final String ATTRIBUTE_NEXT = "@next";
  public static final String ATTRIBUTE_START_INDEX = "@startIndex";
  public static final String ATTRIBUTE_TOTAL_COUNT = "@totalCount";
  public static final String ATTRIBUTE_CONTROLLER_COMMON_NAME = "@controllerCommonName";
  public static final String ATTRIBUTE_HREF = "@href";
  public static final String ATTRIBUTE_NAME = "@name";

  private static final String ACCOUNT = "account";

	@Override
	public Bundle parseJson(String src, int statusCode, Bundle b) throws JSONException {
	    if(200 == statusCode) {
	        JSONObject j = new JSONObject(src);
	        
	        if(j.has(ACCOUNTS)) {
	            JSONObject a = j.getJSONObject(ACCOUNTS);
	            
	            if(null != a) {
	                // The paging attributes are read as strings and parsed, so "25" becomes 25; a
	                // non-numeric value throws NumberFormatException, and a missing attribute
	                // throws JSONException.
	                b.putInt(ATTRIBUTE_COUNT, Integer.parseInt(a.getString(ATTRIBUTE_COUNT)));
	                b.putString(ATTRIBUTE_NEXT, a.getString(ATTRIBUTE_NEXT));
	                b.putInt(ATTRIBUTE_START_INDEX, Integer.parseInt(a.getString(ATTRIBUTE_START_INDEX)));
	                b.putInt(ATTRIBUTE_TOTAL_COUNT, Integer.parseInt(a.getString(ATTRIBUTE_TOTAL_COUNT)));

	                if(a.has(ACCOUNT)) {
	                    // getJSONObject expects a single object here, so only one account's three
	                    // attributes are kept, not a list.
	                    JSONObject ac = a.getJSONObject(ACCOUNT);
	                    
	                    if(null != ac) {
	                        b.putString(ATTRIBUTE_CONTROLLER_COMMON_NAME, ac.getString(ATTRIBUTE_CONTROLLER_COMMON_NAME));
	                        b.putString(ATTRIBUTE_HREF, ac.getString(ATTRIBUTE_HREF));
	                        b.putString(ATTRIBUTE_NAME, ac.getString(ATTRIBUTE_NAME));
                    }
                }
            }
            else {
                Log.d(TAG, "Accounts is null");
            }
        }
        else {
            Log.d(TAG, "Accounts not found");
        }
    }
    
        return b;
    }
}
