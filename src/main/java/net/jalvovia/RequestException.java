/*
 * Checked IOException raised when ApiRequest.build cannot produce a request URL; toString adds the
 * cause after a colon when one was given, otherwise it shows only the message.
 */
package net.jalvovia;

import java.io.IOException;

/**
 * Exception that indicates an error attempting to build a request URI.
 */
public class RequestException extends IOException {
	private static final long serialVersionUID = 1L;

	public RequestException(String detailMessage) {
        super(detailMessage);
    }

    public RequestException(String detailMessage, Throwable throwable) {
        super(detailMessage);
        initCause(throwable);
    }

    @Override
    public String toString() {
        return (getCause() != null) ? getLocalizedMessage() + ": " + getCause() : getLocalizedMessage();
    }
}
