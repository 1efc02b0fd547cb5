/*
 * Builds Fingerprint values from a CertificateFingerprint's algorithm or issuer field. The result
 * is null when the field is null or empty, or when the Fingerprint constructor throws
 * IllegalArgumentException, which is logged as a warning.
 */
package de.zalriza.android.one.network.utils

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.network.CertificateFingerprint
import de.zalriza.efa.api.models.Fingerprint

fun CertificateFingerprint.toFingerprint(): Fingerprint? {
    if (algorithm.isNullOrEmpty()) {
        return null
    }

    // Only IllegalArgumentException is caught here; any other exception from the constructor
    // reaches the caller.
    return try {
        Fingerprint(algorithm)
    } catch (e: IllegalArgumentException) {
        Logger.instance.warn("Certificate", "Create certificate fingerprint failed")
        return null
    }
}

fun CertificateFingerprint.toPublicKeyFingerprint(): Fingerprint? {
    if (issuer.isNullOrEmpty()) {
        return null;
    }

    return try {
        Fingerprint(issuer)
    } catch (e: IllegalArgumentException) {
        Logger.instance.warn("Certificate", "Create certificate public key fingerprint failed")
        return null
    }
}
