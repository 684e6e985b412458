/*
 * Reports whether the system has an active network that is connected or connecting.
 */
package com.galdetix.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
    	ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // A null active network means no connection, and the && check keeps
	    // isConnectedOrConnecting from running on null.
	    return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting());
	}
}
