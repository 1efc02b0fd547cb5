package handler;

import de.zalriza.efa.api.models.Fingerprint;

/**
 * What a box client hands its per-box connection data to: the certificate fingerprints it has
 * come to trust and the box's cached service descriptions.
 */
public abstract class BaseHandler {

    /**
     * Adds a further fingerprint (of the certificate's public key) that the box is trusted by.
     */
    public abstract void setFingerprint2(Fingerprint fingerprint);

    /**
     * The box's cached service descriptions as last written, or null.
     */
    public abstract String getBoxName();

    public abstract void writeCacheData(String cacheData);
}
