/*
 * Checked IOException that HttpExecutor throws for request failures; toString appends the cause,
 * e.g. "Invalid protocol: " plus the cause's text.
 */
package net.jalvovia;

import java.io.IOException;

public class HttpTransportException extends IOException {
    public HttpTransportException(String detailMessage) {
		super(detailMessage);
	}

	public HttpTransportException(String detailMessage, Throwable throwable) {
		super(detailMessage);
        initCause(throwable);
	}
	
    @Override
    public String toString() {
        return (getCause() != null) ? getLocalizedMessage() + ": " + getCause() : getLocalizedMessage();
    }
}
