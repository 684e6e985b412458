/*
 * Discards the reply body and status, marking the caller's Bundle with HandlerType 6 and returning
 * it otherwise untouched.
 */
package net.jalvovia.handler;

import android.os.Bundle;

import net.jalvovia.JsonResponseHandler;

public class CancelResponse extends JsonResponseHandler {
	private static final String TAG = "CancelResponse";
	
	public static final String BASE_ATTRIBUTES = "baseAttributes";
	
	@Override
	public Bundle parseJson(String jstr, int statusCode, Bundle b) {
		b.putInt("HandlerType", 6);
		return b;
	}
}
