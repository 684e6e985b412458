/*
 * Parses a paged user-list JSON reply into the caller's Bundle. On HTTP 200 it stores the users
 * object's paging attributes and turns each entry of its user array into a UserItem. The resulting
 * array goes into the Bundle under the users key. Other statuses, or a missing users object, leave
 * the Bundle unchanged.
 */
package net.jalvovia.handler;

import android.os.Bundle;
import android.util.Log;

import net.jalvovia.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersResponse extends JsonResponseHandler {
	private static final String TAG = "UsersResponse";
	
	public static final String USERS = "users";
	    
	public static final String ATTRIBUTE_COUNT = "@count";
	public static final String ATTRIBUTE_NEXT = "@next";
	public static final String ATTRIBUTE_START_INDEX = "@startIndex";
	public static final String ATTRIBUTE_TOTAL_COUNT = "@totalCount";
	public static final String ATTRIBUTE_HREF = "@href";
	public static final String ATTRIBUTE_NAME = "@name";	
    
	private static final String USER = "user";
	
	@Override
	public Bundle parseJson(String src, int statusCode, Bundle b) throws JSONException {
	  if(statusCode == 200) {
	    JSONObject j = new JSONObject(src);
	  
	    if(j.has(USERS)) {
	      JSONObject u = j.getJSONObject(USERS);

	      if(null != u) {
	        // Paging attributes arrive as strings and are parsed, so "10" becomes 10; non-numeric
	        // text throws NumberFormatException.
	        b.putInt(ATTRIBUTE_COUNT, Integer.parseInt(u.getString(ATTRIBUTE_COUNT)));
	        b.putString(ATTRIBUTE_NEXT, u.getString(ATTRIBUTE_NEXT));
	        b.putInt(ATTRIBUTE_START_INDEX, Integer.parseInt(u.getString(ATTRIBUTE_START_INDEX)));
	        b.putInt(ATTRIBUTE_TOTAL_COUNT, Integer.parseInt(u.getString(ATTRIBUTE_TOTAL_COUNT)));

	        // getJSONArray throws JSONException if user is absent or not an array, so a reply
	        // carrying a single user object fails here.
	        JSONArray arr = u.getJSONArray(USER);
	        int count = arr.length();
	        UserItem[] users = new UserItem[count];

	        // Slots map one-to-one onto the JSON array, so users[i] holds the i-th entry's href
	        // and name in reply order.
	        for(int i=0; i < count; ++i) {
	          JSONObject item = arr.getJSONObject(i);

	          if(null != item) {
	            users[i] = new UserItem();
	            users[i].setHref(item.getString(ATTRIBUTE_HREF));
	            users[i].setName(item.getString(ATTRIBUTE_NAME));
	          }
	        }
	        b.putParcelableArray(USERS, users);
	      }
	      else {
	        Log.d(TAG, "Users is null");
	      }
	    }
	    else {
	      Log.d(TAG, "Users not found");
	    }
	  }

	return b;
	}
}
