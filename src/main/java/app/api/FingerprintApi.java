/*
 * Reads and sets a Fingerprint, reads its type, and returns fingerprints as a List.
 */
package app.api;

import de.zalriza.efa.api.models.Fingerprint;

import java.util.List;

public interface FingerprintApi {

    Fingerprint getFingerprint();

    Fingerprint.Type getFingerprintType();

    void setFingerprint (Fingerprint fingerprint);

    List<Fingerprint> getFingerprints();
}
