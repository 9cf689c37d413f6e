/*
 * Loads a BKS keystore from a raw resource and builds from it a TLS socket factory and an X509
 * trust manager whose trust anchors are the keystore's certificates, publishing both as static
 * fields. It must run before anything reads those fields. A null context, or a failure while
 * loading or initialising, leaves the fields unchanged.
 */
package com.q3.mygalaxyupgrade.network;

import android.content.Context;
import android.util.Log;

import com.q3.mygalaxyupgrade.security.KeystoreConfig;
import com.samsung.mygalaxyupgrade.R;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p>
 * Configuring SSL source, password and file formats.
 * This class called in Application class(onCreate)
 */

public class SslConfigurator {
    // The bundled trust that ApiClient builds its HTTP client with; null until configureSsl succeeds.
    public static SSLSocketFactory socketFactory;
    public static X509TrustManager trustManager;

    public static void configureSsl(Context context) {
        if (context != null) {
            try {
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(context.getResources().openRawResource(R.raw.smartdost_prd), KeystoreConfig.keystorePassword.toCharArray());
                SSLContext sslCon = SSLContext.getInstance("TLS");
                String algorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
                tmf.init(keyStore);

                // Passing no key managers means no client certificate is offered, and a null
                // random source lets the platform use its default.
                sslCon.init(null, tmf.getTrustManagers(), null);
                // Both fields are assigned only after init succeeds, and the cast happens before
                // either assignment, so they are set together or not at all.
                trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
                socketFactory = sslCon.getSocketFactory();

            } catch (KeyStoreException | IOException | NoSuchAlgorithmException | KeyManagementException | CertificateException e) {
                e.printStackTrace();
                Log.e("SPP_APP", e.getMessage(), e);
            }
        }
    }
}
