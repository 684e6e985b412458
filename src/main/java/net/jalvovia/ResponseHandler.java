package net.jalvovia;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.HttpResponse;

/**
 * Handler that consumes a response.
 * 
 * @see HttpService#onHandleIntent(android.content.Intent)
 */
public abstract class ResponseHandler {
    /**
     * Handle given {@link HttpResponse}.
     * 
     * @throws ResponseException If error encountered while handling the
     *             response, wrap detailed cause in a ResponseException so that
     *             it can be logged in an appropriate manner.
     */
    public abstract Bundle handleResponse(HttpResponse response) throws ResponseException;

    /**
     * Default implementation that knows how to skim through a response,
     * collecting all the returned data into a single string.
     */
    public String readStream(InputStream stream) throws IOException {
        // A null stream yields an empty string. The stream is always closed, even when reading
        // fails. Text is decoded as UTF-8 in chunks of 1024 chars.
        if (stream != null) {
            final Writer writer = new StringWriter();
            final char[] buffer = new char[1024];
            try {
                final Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                stream.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

}
