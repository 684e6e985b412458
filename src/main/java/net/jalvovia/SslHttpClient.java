/*
 * DefaultHttpClient whose connection manager registers http and https schemes; the https schemes
 * use a socket factory built from a BKS keystore bundled as a raw resource. The base client
 * creates the connection manager lazily through createClientConnectionManager. Each https
 * registration builds its own factory, so the keystore is loaded once per registration.
 */
package net.jalvovia;

import android.content.Context;
import android.util.Log;

import com.galdetix.myhome.director.R;
import com.galdetix.net.UrlUtil;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Extended {@link DefaultHttpClient} that knows how to perform SSL handshakes
 * with locally provided keystore.
 */
class SslHttpClient extends DefaultHttpClient {
    final Context context;

    public SslHttpClient(Context context, HttpParams params) {
        super(params);
        this.context = context;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        // A later registration under the same name replaces an earlier one, so the standard ports
        // come last and stay the defaults for URLs that give none.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8080));
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", createSslSocketFactory(), 8443));
        registry.register(new Scheme("https", createSslSocketFactory(), 443));
        // SingleClientConnManager holds one connection at a time, which matches the service
        // handling one intent at a time.
        return new SingleClientConnManager(getParams(), registry);
    }

    private SSLSocketFactory createSslSocketFactory() {
        try {
            final KeyStore keyStore = KeyStore.getInstance("BKS");
            final InputStream stream = context.getResources().openRawResource(R.raw.c4_keystore);
            try {
                Log.d("HttpService", "Loading Acme keystore");
                keyStore.load(stream, "password".toCharArray());
            } finally {
                stream.close();
            }
            
            // The loaded keystore is passed as the factory's trust store for verifying server
            // certificates.
            final SSLSocketFactory sslSocketFactory = new SSLSocketFactory(keyStore);
            // Strict host name checking is applied in every environment except LOCAL, where the
            // factory keeps its default verifier.
            if (UrlUtil.ENVIRONMENT != UrlUtil.Environment.LOCAL)
            {
	            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            }
            return sslSocketFactory;
        } catch (Exception e) {
            Log.e("HttpService", "Problem creating ssl socket factory", e);
            // The method cannot throw a checked exception, so any keystore or factory failure
            // becomes an AssertionError that propagates out of client setup.
            throw new AssertionError(e);
        }
    }
}
