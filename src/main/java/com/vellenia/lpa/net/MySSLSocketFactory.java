/*
 * Extends the Apache HttpClient SSLSocketFactory but makes its sockets from its own TLS
 * SSLContext, set up with TRUST_ALL and no key managers. Both createSocket overrides go to that
 * context's socket factory, so the parent's truststore setup is not used for these sockets.
 */
package com.vellenia.lpa.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS sockets for the SM-DP+ calls that trust any server certificate; the truststore given is
 * not consulted.
 */
public class MySSLSocketFactory extends SSLSocketFactory {
    public static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * getInstance runs during field initialisation, so its NoSuchAlgorithmException is covered by
     * the constructor's throws clause.
     */
    private final SSLContext sslContext = SSLContext.getInstance("TLS");

    public MySSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // Null key managers mean no client certificate is offered; a null SecureRandom takes the
        // default source.
        sslContext.init(null, new TrustManager[]{TRUST_ALL}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layered form: wraps an already connected socket in TLS for host and port; with autoClose
        // set, closing the TLS socket closes the one underneath.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
