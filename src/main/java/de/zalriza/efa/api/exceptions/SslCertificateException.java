package de.zalriza.efa.api.exceptions;

import errors.ExceptionCauseUtils;

import de.zalriza.efa.api.models.Fingerprint;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateRevokedException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;

import de.zalriza.android.fundamentals.utils.StringUtils;

/**
 * {@link CertificateException} with more information on the invalid certificate. In particular,
 * this class is used to hold the certificate chain and to match against related exceptions in the
 * cause hierarchy.
 */
public class SslCertificateException extends CertificateException {

    private static final long serialVersionUID = -3810837579425797540L;

    /**
     * May be null or empty; getLeafCertificate and hasFullChain both handle that.
     */
    private X509Certificate[] chain;

    public SslCertificateException(final X509Certificate[] chain) {
        this.chain = chain;
    }

    public SslCertificateException(final X509Certificate[] chain, final Throwable throwable) {
        // A null cause gives an empty message instead of null.
        super(throwable == null ? "" : throwable.getMessage(), throwable);
        this.chain = chain;
    }

    /**
     * Creates an exception message for a hostname mismatch.
     *
     * @return the error message
     */
    public static String hostMismatchMessage(String hostname) {
        // isHostMismatchError finds this message by a fixed substring, so this text and that check
        // must change together.
        return "Certificate for <" + hostname + "> doesn't match common name or any of the subject alternative names";
    }

    /**
     * Creates a fingerprint of the whole certificate with the given type.
     *
     * @return the fingerprint, null if the certificate could not be encoded
     */
    private Fingerprint createFingerprint(X509Certificate certificate, Fingerprint.Type type) {
        try {
            return new Fingerprint(certificate, type);
        } catch (CertificateEncodingException e) {
            return null;
        }
    }

    /**
     * Creates a public key fingerprint with {@link Fingerprint.Type#SHA256}.
     *
     * @param certificate X509 certificate to create the fingerprint from
     *
     * @return the fingerprint of the public key
     */
    private Fingerprint createPublicKeyFingerprint(X509Certificate certificate) {
        return new Fingerprint(certificate.getPublicKey(), Fingerprint.Type.SHA256);
    }

    /**
     * Reads whether at least one exception in the exception hierarchy clearly indicates that the
     * certificate has expired or is not yet valid.
     * <p/>
     * Revocation is handled by another method.
     */
    public static boolean isExpiredError(Exception e) {
        // True if the cause chain holds either an expired or a not-yet-valid exception.
        return !(
                // No exceptions indicating expiration
                ExceptionCauseUtils.findCause(e, CertificateExpiredException.class) == null &&
                        ExceptionCauseUtils.findCause(e, CertificateNotYetValidException.class) == null
        );
    }

    /**
     * Reads whether at least one exception in the exception hierarchy clearly indicates that the
     * certificate name(s) do not match the hostname where it's used.
     */
    public static boolean isHostMismatchError(Exception e) {
        // Detection depends on message text only. An SSLException carrying different wording, for
        // example one from another library, is not recognised.
        SSLException sslError = ExceptionCauseUtils.findCause(e, SSLException.class);
        if (sslError != null) {
            String message = sslError.getMessage();
            // This substring must stay identical to the tail of hostMismatchMessage.
            if (!StringUtils.isEmpty(message) && message.contains("> doesn't match common name or any of the subject alternative names")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads whether at least one exception in the exception hierarchy clearly indicates that the
     * certificate chain has been revoked.
     */
    public static boolean isRevokedError(Exception e) {
        // True only if a CertificateRevokedException appears somewhere in the cause chain.
        return !(
                ExceptionCauseUtils.findCause(e, CertificateRevokedException.class) == null);
    }

    /**
     * Returns the top-level of the certificate chain, the certificate for the directly connected
     * peer.
     *
     * @return X.509 certificate to validate, null if no certificate found
     */
    public X509Certificate getLeafCertificate() {
        // Index 0 holds the peer's own certificate, and issuers follow it.
        if (chain != null && chain.length > 0) {
            return chain[0];
        } else {
            return null;
        }
    }

    /**
     * Returns the full certificate chain.
     */
    public X509Certificate[] getChain() {
        return chain;
    }

    /**
     * Creates both a certificate fingerprint using the given type and a key fingerprint using
     * SHA-256.
     * <p/>
     * Returns null if there is no certificate or the fingerprints cannot be computed.
     */
    public FingerprintPair getFingerprintPair(Fingerprint.Type fingerprintType) {
        X509Certificate certificate = getLeafCertificate();
        // Only the leaf certificate is fingerprinted; the rest of the chain is ignored.
        if (certificate == null) {
            return null;
        }
        // this fingerprint is for the full certificate
        Fingerprint fingerprint = createFingerprint(certificate, fingerprintType);
        // this fingerprint is for the public key
        Fingerprint keyFingerprint = createPublicKeyFingerprint(certificate);
        FingerprintPair fingerprintPair = new FingerprintPair(fingerprint, keyFingerprint);
        // The pair is incomplete when the certificate could not be encoded. Returning null keeps
        // every pair handed out complete, which equals relies on.
        if (fingerprintPair.isIncomplete()) {
            return null;
        }
        return fingerprintPair;
    }

    /**
     * Returns whether this exception contains at least two levels of the certificate chain.
     */
    public boolean hasFullChain() {
        // More than one entry means the leaf plus at least one issuer.
        return chain != null && chain.length > 1;
    }

    /**
     * Reads whether this exception includes evidence to conclude that the certificate itself has
     * expired
     *
     * @return true when this exception contains evidence of a certificate expiration
     */
    public boolean isExpired() {
        return isExpiredError(this);
    }

    /**
     * Whether the certificate for the directly connected peer is not valid yet (its validity
     * starts in the future).
     */
    public boolean isNotYetValid() {
        X509Certificate certificate = getLeafCertificate();
        if (certificate == null) {
            return false;
        }
        try {
            certificate.checkValidity();
            return false;
        } catch (java.security.cert.CertificateNotYetValidException e) {
            return true;
        } catch (java.security.cert.CertificateExpiredException e) {
            return false;
        }
    }

    /**
     * Reads whether this exception includes evidence to conclude that the certificate doesn't
     * match the hostname used to access the server.
     *
     * @return true when this exception contains evidence of a host mismatch
     */
    public boolean isHostMismatch() {
        return isHostMismatchError(this);
    }

    /**
     * Reads whether this exception includes evidence to conclude that the certificate chain has
     * been revoked.
     *
     * @return true when this exception contains evidence of a certificate revocation
     */
    public boolean isRevoked() {
        return isRevokedError(this);
    }

    /**
     * Instances come only from getFingerprintPair, because the constructor is private, so callers
     * always see both fingerprints set.
     */
    public static class FingerprintPair {
        private Fingerprint certFingerprint;
        private Fingerprint keyFingerprint;

        private FingerprintPair(Fingerprint certFingerprint, Fingerprint keyFingerprint) {
            this.certFingerprint = certFingerprint;
            this.keyFingerprint = keyFingerprint;
        }

        public Fingerprint getCertFingerprint() {
            return certFingerprint;
        }

        public Fingerprint getKeyFingerprint() {
            return keyFingerprint;
        }

        public boolean isIncomplete() {
            return certFingerprint == null || keyFingerprint == null;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            // An incomplete pair cannot be compared, so this throws rather than return a
            // misleading result. Comparing a pair with itself returns earlier.
            if (obj instanceof FingerprintPair) {
                if (isIncomplete()) {
                    throw new IllegalStateException();
                }

                FingerprintPair other = (FingerprintPair) obj;

                return certFingerprint.equals(other.certFingerprint) && keyFingerprint.equals(other.keyFingerprint);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (isIncomplete()) {
                throw new IllegalStateException();
            }

            return 31 * certFingerprint.hashCode() + keyFingerprint.hashCode();
        }


    }
}
