/*
 * Runs prepared HTTP requests through one shared HttpClient and passes each response to an
 * optional ResponseHandler that turns it into a Bundle. get and post build the request and its
 * headers, then both go through execute. execute turns protocol and I/O failures into
 * HttpTransportException, so callers catch a single checked type.
 */
package net.jalvovia;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class HttpExecutor {
	private static final String TAG = "HttpExecutor";
	private final HttpClient httpClient;

	public HttpExecutor(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	/**
	 * Returns null when no handler is given; otherwise it returns whatever the handler builds. A
	 * ResponseException thrown by the handler is itself an IOException, so it is caught below and
	 * rewrapped as an HttpTransportException with the message "IO exception".
	 */
	public Bundle execute(HttpUriRequest request, ResponseHandler reponseHandler) throws HttpTransportException {
		try {
			final HttpResponse response = httpClient.execute(request);

			Bundle result = null;
			if (reponseHandler != null) {
				result = reponseHandler.handleResponse(response);

			}
			return result;
        } catch (ClientProtocolException e) {
            // Client protocol errors are not something we can recover from,
            // so we wrap them in a transport exception
            throw new HttpTransportException("Invalid protocol", e);
        } catch (IOException e) {
            // Underlying IO error reported during HTTP request, wrap and
            // re-throw so that it can be handled locally
            throw new HttpTransportException("IO exception", e);
        }

	}

	public Bundle get(String url, String contentType, String authString,
			ResponseHandler responseHandler) throws HttpTransportException {
		final HttpRequestBase request = new HttpGet(url);
		// The same MIME type is sent as both Accept and Content-Type, even though a GET carries no
		// body.
		request.addHeader(HttpService.HEADER_ACCEPT, contentType);
		request.addHeader(HttpService.HEADER_CONTENT_TYPE, contentType);
		// An empty or null auth string adds no Authorization header.
		if (!TextUtils.isEmpty(authString)) {
			request.addHeader(HttpService.HEADER_AUTHORIZATION, authString);
		}
		return execute(request, responseHandler);
	}

	public Bundle post(String url, String contentType, String authToken,
			String payload, ResponseHandler responseHandler) throws HttpTransportException {
		final HttpPost request = new HttpPost(url);
        StringEntity entity;
        try {
            entity = new StringEntity(payload);
        } catch (UnsupportedEncodingException e) {
            throw new HttpTransportException("Unsupported encoding exception", e);
         }
        // The content type is attached to the entity rather than the request, so it travels with
        // the body; only Accept is added as a request header.
        entity.setContentType(new BasicHeader(HttpService.HEADER_CONTENT_TYPE, contentType));
		request.addHeader(HttpService.HEADER_ACCEPT, contentType);
		if (!TextUtils.isEmpty(authToken)) {
			Log.d(TAG, "Add header Authorization");
			request.addHeader(HttpService.HEADER_AUTHORIZATION, authToken);
		}
		request.setEntity(entity);
		Log.d(TAG, "Payload: "+payload);
		return execute(request, responseHandler);
	}

}
