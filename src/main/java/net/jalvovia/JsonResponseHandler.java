/*
 * Base for handlers whose servers reply in JSON. handleResponse records the status code and reads
 * the whole body as UTF-8 into the Bundle. It then lets the subclass's parseJson add fields and
 * return the Bundle that is finally sent back.
 */
package net.jalvovia;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public abstract class JsonResponseHandler extends ResponseHandler {
	private static final String TAG = "HttpJSONHandler";

	public JsonResponseHandler() {
	}

	/** {@inheritDoc} */
	public Bundle handleResponse(HttpResponse response) throws ResponseException {
		Bundle result = null;
		Log.d(TAG, "parse");
		result = new Bundle();

		// Capture status code directly
		int statusCode = response.getStatusLine().getStatusCode();
		result.putInt(HttpService.EXTRA_RESPONSE_STATUS, statusCode);
		Log.d(TAG, "Status: " + String.valueOf(statusCode));

		try {
			final HttpEntity entity = new BufferedHttpEntity(response
					.getEntity());
			String content = EntityUtils.toString(entity, "UTF-8");

			result.putString(HttpService.EXTRA_RESPONSE_CONTENT, content);
			Log.d(TAG, content);
			try {
				// parseJson's return value replaces result, so a subclass must return the Bundle
				// it was given, or one carrying the status and content, to keep those keys.
				result = parseJson(content, statusCode, result);

			} catch (JSONException e) {
				throw new ResponseException("Error parsing reponse", e);
			} finally {
				entity.consumeContent();
			}
		} catch (IOException e) {
			throw new ResponseException("Error reading reponse", e);
		}

		return result;
	}

	abstract public Bundle parseJson(String content, int statusCode,
			Bundle result) throws JSONException;

}
