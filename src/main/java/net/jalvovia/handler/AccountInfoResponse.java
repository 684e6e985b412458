/*
 * Parses a license-info JSON reply into the caller's Bundle. On HTTP 200 it reads the
 * accountLicenseInfo object and copies its allocated and available integers under those same key
 * names. Any other status, or a reply without that object, returns the Bundle as it was passed in.
 */
package net.jalvovia.handler;

import android.os.Bundle;
import android.util.Log;

import net.jalvovia.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoResponse extends JsonResponseHandler {
    private static final String TAG = "AccountInfoResponse";
    
    private static final String ACCOUNT_LICENSE_INFO = "accountLicenseInfo";
    public static final String ALLOCATED = "allocated";
    public static final String AVAILABLE = "available";

	@Override
	public Bundle parseJson(String jstr, int statusCode, Bundle b) throws JSONException {
	    Log.d(TAG, "parseResponse");
	    
      if(200 == statusCode) {
        JSONObject j = new JSONObject(jstr);
        
        if(j.has(ACCOUNT_LICENSE_INFO)) {
          JSONObject a = j.getJSONObject(ACCOUNT_LICENSE_INFO);
          
          if(null != a) {
            // getInt throws JSONException when a key is absent or not numeric, so a missing
            // available value aborts the parse after allocated is already in the Bundle.
            b.putInt(ALLOCATED, a.getInt(ALLOCATED));
            b.putInt(AVAILABLE, a.getInt(AVAILABLE));
          }
          else {
            Log.d(TAG, "AccountInfo is null");
          }
        }
        else {
          Log.d(TAG, "AccountInfo not found");
        }
      }
      
      return b;
	}
}
