package net.jalvovia;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Simple {@link HttpEntityWrapper} that inflates the wrapped
 * {@link HttpEntity} by passing it through {@link GZIPInputStream}.
 */
class GzipEntity extends HttpEntityWrapper {
    public GzipEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    public InputStream getContent() throws IOException {
        // Each call wraps a fresh stream from the wrapped entity. The gzip header is read here, so
        // non-gzip content fails with an IOException.
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    /**
     * The wrapped length counts compressed bytes, so it does not apply to the inflated stream.
     */
    @Override
    public long getContentLength() {
        // length of ungzipped content is not known
        return -1;
    }
}
