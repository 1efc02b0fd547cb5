package de.zalriza.efa.api.models;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import de.zalriza.android.fundamentals.utils.StringUtils;
import app.preconditions.Preconditions;

public class Fingerprint {
    /**
     * Indexed by Type.ordinal(): SHA1 maps to "SHA-1" and SHA256 to "SHA-256". Reordering or
     * extending Type requires matching changes here.
     */
    private static final String[] ALGORITHM_NAMES = {"SHA-1", "SHA-256"};

    private Type type;
    private byte[] digest;

    /**
     * Creates an object that holds a hashed representation of a certificate
     *
     * @param certificate  certificate whose fingerprint will be computed. Must not be null.
     * @param fingerprinDigestType hashing algorithm for the fingerprint. Must not be null.
     * @throws CertificateEncodingException thrown in case the certificate couldn't be encoded
     */
    public Fingerprint(X509Certificate certificate, Type fingerprinDigestType) throws CertificateEncodingException {
        Preconditions.checkNotNull(certificate, "certificate");

        this.type = fingerprinDigestType;
        this.computeDigest(certificate.getEncoded());
    }

    private void computeDigest(byte[] encoded) {
        try {
            // The digest covers the full encoded bytes, either the certificate or the key.
            digest = MessageDigest.getInstance(getAlgorithm()).digest(encoded);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("No algorithm for type " + type.toString() + ".", e);
        }
    }

    /**
     * Creates an object that holds a hashed representation of a public key
     *
     * @param publicKey  public key whose fingerprint will be computed. Must not be null.
     * @param fingerprinDigestType hashing algorithm for the fingerprint. Must not be null.
     */
    public Fingerprint(PublicKey publicKey, Type fingerprinDigestType) {
        Preconditions.checkNotNull(publicKey, "publicKey");

        this.type = fingerprinDigestType;
        this.computeDigest(publicKey.getEncoded());
    }

    /**
     * Parse a {@code digest-string} and create the corresponding fingerprint. A {@code digest-string} must have the format
     * {@code digest-type:hex-string}. For the digest-type, only the name of the {@link Type} is allowed:
     * <ul>
     * <li>SHA1</li>
     * <li>SHA256</li>
     * </ul>
     * <p/>
     * The hex-string is a string of pairs of hex digits without separators, as produced by {@link #toString()}.
     *
     * @param digestString String that is parsed in order to create the fingerprint.
     * @throws java.lang.IllegalArgumentException if digestString or one of its part is malformed.
     */
    public Fingerprint(String digestString) {
        Preconditions.checkNotEmpty(digestString, "fingerprint");

        int colon = digestString.indexOf(':');
        // Rejects both a missing colon (-1) and an empty type name (0). Only the first colon
        // splits the string.
        if (colon < 1) {
            throw new IllegalArgumentException("Illegal format of Argument fingerprint.");
        }
        try {
            // Type.valueOf is case-sensitive, so "SHA256" is accepted and "sha256" or "SHA-256" is
            // not.
            this.type = Type.valueOf(digestString.substring(0, colon));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Illegal format of Argument fingerprint.", e);
        }
        String hexString = digestString.substring(colon + 1);
        // Two hex characters make one byte, so an odd length cannot be decoded.
        if (StringUtils.isEmpty(hexString) || hexString.length() % 2 != 0) {
            throw new IllegalArgumentException("Illegal format of Argument fingerprint.");
        }
        this.digest = new byte[hexString.length() / 2];
        for (int i = 0; i < this.digest.length; i++) {
            try {
                int idx = 2 * i;
                // For example, "0aff" decodes to bytes 0x0A and 0xFF; both upper and lower case
                // are accepted. Output from toColonHex contains colons and fails here.
                this.digest[i] = (byte) Integer.parseInt(hexString.substring(idx, idx + 2), 16);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Illegal format of Argument fingerprint.", e);
            }
        }
    }

    public String getAlgorithm() {
        // Throws if type is null.
        return ALGORITHM_NAMES[type.ordinal()];
    }

    public Type getType() {
        return type;
    }

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Colon-separated, for display. For example, bytes 0x0A and 0xFF give "0A:FF". An empty digest
     * gives "".
     */
    public String toColonHex() {
        StringBuilder sb = new StringBuilder();
        for (byte d : digest) {
            if (sb.length() > 0) {
                sb.append(":");
            }
            // Masking before shifting keeps negative bytes in range 0 to 15; for example, byte -1
            // yields 'F' and 'F'.
            sb.append(HEX_DIGITS[(d & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[d & 0x0F]);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Fingerprint)) {
            return false;
        }
        Fingerprint fingerprint = (Fingerprint) o;
        if (this == fingerprint) {
            return true;
        }
        // The same bytes under different types are unequal.
        if (this.type != fingerprint.type) {
            return false;
        }
        if (this.digest.length != fingerprint.digest.length) {
            return false;
        }
        for (int i = 0; i < fingerprint.digest.length; i++) {
            if (this.digest[i] != fingerprint.digest[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Consistent with equals: combines the type and the digest bytes.
     */
    @Override
    public int hashCode() {
        return 31 * type.hashCode() + Arrays.hashCode(digest);
    }

    /**
     * Produces "TYPE:HEX" without separators, which the String constructor parses back. For
     * example, SHA256 with bytes 0x0A and 0xFF gives "SHA256:0AFF".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(type.toString()).append(':');
        for (byte d : digest) {
            sb.append(HEX_DIGITS[(d & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[d & 0x0F]);
        }
        return sb.toString();
    }

    public enum Type {
        /**
         * SHA1 fingerprint (20 bytes).
         */
        SHA1,
        /**
         * SHA256 fingerprint (32 bytes).
         */
        SHA256
    }
}
