package net.jalvovia;

import java.io.IOException;

/**
 * Exception that indicates an error reading or parsing a server response.
 */
public class ResponseException extends IOException {
    public ResponseException(String detailMessage) {
        super(detailMessage);
    }
    
    public ResponseException(String detailMessage, Throwable throwable) {
        super(detailMessage);
        initCause(throwable);
    }
    
    @Override
    public String toString() {
        // Produces "message: cause" when a cause exists, e.g. "Error reading reponse:
        // java.io.EOFException". Otherwise it gives only the message.
        return (getCause() != null) ? getLocalizedMessage() + ": " + getCause() : getLocalizedMessage();
    }
}
