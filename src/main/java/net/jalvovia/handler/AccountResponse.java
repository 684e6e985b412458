/*
 * Parses an account-detail JSON reply into the caller's Bundle. On HTTP 200 it looks for the
 * account object and copies eleven fields under the same names: five as booleans, and the rest,
 * timestamps included, as strings. The public constants let readers fetch these values back. Other
 * statuses, or a reply without account, leave the Bundle unchanged apart from a log line.
 */
package net.jalvovia.handler;

import android.os.Bundle;
import android.util.Log;

import net.jalvovia.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountResponse extends JsonResponseHandler {
	private static final String TAG = "AccountResponse";
	
  private static final String ACCOUNT = "account";
  public static final String ALLOWS_PATCHING = "allowsPatching";
  public static final String ALLOWS_SUPPORT = "allowsSupport";
  public static final String CONTROLLER_COMMON_NAME = "controllerCommonName";
  public static final String CREATED = "created";
  public static final String EMAIL_VALIDATED = "emailValidated";
  public static final String ENABLED = "enabled";
  public static final String HAS_LOGGED_IN = "hasLoggedIn";
  public static final String LAST_CHECK_IN = "lastCheckIn";
  public static final String LINKS = "links";
  private static final String LINK = "link";
  public static final String ATTRIBUTE_HREF = "@href";
  public static final String ATTRIBUTE_NAME = "@name";
  public static final String MODIFIED = "modified";
  public static final String NAME = "name";
  public static final String PROVISION_DATE = "provisionDate";

	@Override
	public Bundle parseJson(String jstr, int statusCode, Bundle b) throws JSONException {
	    if(200 == statusCode) {
	        JSONObject j = new JSONObject(jstr);
	        
	        if(j.has(ACCOUNT)) {
	            JSONObject a = j.getJSONObject(ACCOUNT);
	            
	            // Each get call throws JSONException if its key is missing or has the wrong type;
	            // puts made before the failing key stay in the Bundle, so a partial reply can
	            // leave some fields filled.
	            if(null != a) {
	              b.putBoolean(ALLOWS_PATCHING, a.getBoolean(ALLOWS_PATCHING));
	              b.putBoolean(ALLOWS_SUPPORT, a.getBoolean(ALLOWS_SUPPORT));
	              b.putString(CONTROLLER_COMMON_NAME, a.getString(CONTROLLER_COMMON_NAME));
	              b.putString(CREATED, a.getString(CREATED));
	              b.putBoolean(EMAIL_VALIDATED, a.getBoolean(EMAIL_VALIDATED));
	              b.putBoolean(ENABLED, a.getBoolean(ENABLED));
	              b.putBoolean(HAS_LOGGED_IN, a.getBoolean(HAS_LOGGED_IN));
	              // created, lastCheckIn, modified and provisionDate are kept as the raw strings
	              // from the reply, with no date parsing.
	              b.putString(LAST_CHECK_IN, a.getString(LAST_CHECK_IN));
	              b.putString(MODIFIED, a.getString(MODIFIED));
	              b.putString(NAME, a.getString(NAME));
	              b.putString(PROVISION_DATE, a.getString(PROVISION_DATE));
	              
	              //ignore links
	            }
	            else {
	                Log.d(TAG, "Account is null");
	            }
	        }
	        else {
	            Log.d(TAG, "Account not found");
	        }
	    }
	    
	    return b;
	}
}
