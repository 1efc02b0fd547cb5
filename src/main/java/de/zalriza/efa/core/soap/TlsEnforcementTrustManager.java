package de.zalriza.efa.core.soap;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.api.FingerprintApi;
import de.zalriza.efa.api.exceptions.SslCertificateException;
import de.zalriza.efa.api.models.Fingerprint;
import logging.Logger;

/**
 * Trusts a box's certificate when the platform trusts it, or when its fingerprint (or that of its
 * public key) is one the user has accepted for this box. Any other certificate is refused with an
 * SslCertificateException that carries the chain, so that the app can ask the user. A client given
 * no fingerprint store pins nothing (the box search's, which reads before any is accepted).
 */
public class TlsEnforcementTrustManager implements X509TrustManager {

    private final String host;
    private final FingerprintApi fingerprints;
    private final Logger logger;

    public TlsEnforcementTrustManager(String host, FingerprintApi fingerprints, Logger logger) {
        this.host = host;
        this.fingerprints = fingerprints;
        this.logger = logger;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not accepted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new SslCertificateException(chain);
        }
        try {
            platformTrustManager().checkServerTrusted(chain, authType);
            return;
        } catch (Exception notTrustedByPlatform) {
            // a box usually has its own certificate: check the accepted fingerprints
        }
        if (isAccepted(chain[0])) {
            return;
        }
        if (logger != null) {
            logger.log("Certificate of " + host + " is not trusted");
        }
        throw new SslCertificateException(chain);
    }

    private boolean isAccepted(X509Certificate leaf) throws CertificateException {
        if (fingerprints == null) {
            return true;
        }
        List<Fingerprint> accepted = new ArrayList<>();
        if (fingerprints.getFingerprints() != null) {
            accepted.addAll(fingerprints.getFingerprints());
        }
        if (fingerprints.getFingerprint() != null) {
            accepted.add(fingerprints.getFingerprint());
        }
        for (Fingerprint fingerprint : accepted) {
            if (fingerprint.equals(new Fingerprint(leaf, fingerprint.getType()))
                    || fingerprint.equals(new Fingerprint(leaf.getPublicKey(), fingerprint.getType()))) {
                return true;
            }
        }
        return false;
    }

    private static X509TrustManager platformTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No platform trust manager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
