package net.jalvovia;

import android.os.Bundle;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Simple {@link ResponseHandler} that writes string representation into
 * a {@link Bundle}. Output {@link Bundle} includes
 * {@link HttpService#EXTRA_RESPONSE_STATUS} and
 * {@link HttpService#EXTRA_RESPONSE_CONTENT} fields.
 */
public class TextResponseHandler extends ResponseHandler {
	public TextResponseHandler() {
		
	}
	
    /** {@inheritDoc} */
    public Bundle handleResponse(HttpResponse response) throws ResponseException {
        final Bundle result = new Bundle();
        
        // Capture status code directly
        result.putInt(HttpService.EXTRA_RESPONSE_STATUS, response.getStatusLine().getStatusCode());
        
        try {
            // Buffering reads the whole body into memory before it is converted to a string.
            final HttpEntity entity = new BufferedHttpEntity(response.getEntity());
            result.putString(HttpService.EXTRA_RESPONSE_CONTENT,
                    EntityUtils.toString(entity, "UTF-8"));
            // Releases the connection back to the client's single-connection manager before the
            // next request.
            entity.consumeContent();
        } catch (IOException e) {
            throw new ResponseException("Error reading reponse", e);
        }

        return result;
    }
}
