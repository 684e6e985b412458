/*
 * Tags the Bundle with HandlerType 5, the same value ByeResponse uses, and returns it without
 * reading the reply or status.
 */
package net.jalvovia.handler;

import android.os.Bundle;

import net.jalvovia.JsonResponseHandler;

public class HttpCameraByeResponse extends JsonResponseHandler { 
	private static final String TAG = "HttpCameraByeResponse";
	
	@Override
	public Bundle parseJson(String jstr, int statusCode, Bundle b) {
		b.putInt("HandlerType", 5);
		return b;
	}
}
