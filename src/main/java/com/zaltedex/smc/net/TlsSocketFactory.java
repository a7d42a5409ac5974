/*
 * Apache HttpClient socket factory whose TLS sockets trust the certificates in the supplied
 * KeyStore. The constructor builds a TLS SSLContext from trust managers for that store. Both
 * createSocket overloads take their sockets from this context instead of the base class's own.
 */
package com.zaltedex.smc.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
    SSLContext sslContext;
    
    public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
      super(truststore);
      sslContext = SSLContext.getInstance("TLS");
      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagerFactory.init(truststore);
      TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
      // Null key managers mean no client certificate is presented; null randomness leaves the
      // provider's default source.
      sslContext.init(null, trustManagers, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        javax.net.ssl.SSLSocketFactory ssf = sslContext.getSocketFactory();
        return ssf.createSocket(socket, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
        javax.net.ssl.SSLSocketFactory ssf = sslContext.getSocketFactory();
        return ssf.createSocket();
    }
}
