/*
 * Parses an authentication-token JSON reply into the caller's Bundle, tagging it with HandlerType
 * 2 first. On HTTP 200 it copies the authToken object's secret and token strings and its
 * validSeconds integer under the same key names. Other statuses, or a reply without authToken,
 * leave the Bundle with only the tag added.
 */
package net.jalvovia.handler;

import android.os.Bundle;
import android.util.Log;

import net.jalvovia.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationResponse2 extends JsonResponseHandler {
    
    private static final String TAG = "AuthenticationResponse";

    private static final String AUTH_TOKEN = "authToken";
    public static final String SECRET = "secret";
    public static final String TOKEN = "token";
    public static final String VALID_SECONDS = "validSeconds";

    @Override
    public Bundle parseJson(String jstr, int statusCode, Bundle b) throws JSONException {
        // The tag is written before the status check, so even a failed reply tells the receiver
        // which handler filled the Bundle.
        b.putInt("HandlerType", 2);
        
        if(200 == statusCode) {
            JSONObject j = new JSONObject(jstr);
            
            if(j.has(AUTH_TOKEN)) {
                JSONObject a = j.getJSONObject(AUTH_TOKEN);
                
                if(null != a) {
                    b.putString(SECRET, a.getString(SECRET));
                    b.putString(TOKEN, a.getString(TOKEN));
                    b.putInt(VALID_SECONDS, a.getInt(VALID_SECONDS));
                }
                else
                {
                    Log.d(TAG, "No authtoken null");                
                }
            }
            else
            {
                Log.d(TAG, "No authtoken found");            
            }
        }        
                
        return b;
    }    
}
