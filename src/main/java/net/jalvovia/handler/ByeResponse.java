/*
 * Ignores the reply body and status, only tagging the Bundle with HandlerType 5 before returning
 * it.
 */
package net.jalvovia.handler;

import android.os.Bundle;

import net.jalvovia.JsonResponseHandler;

public class ByeResponse extends JsonResponseHandler {
	private static final String TAG = "ByeResponse";
	
	@Override
	public Bundle parseJson(String jstr, int statusCode, Bundle b) {
		b.putInt("HandlerType", 5);
		return b;
	}
}
