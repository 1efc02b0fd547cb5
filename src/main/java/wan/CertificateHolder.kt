/*
 * Exposes a certificate's subject, issuer, trust flag and optional fingerprint.
 */
package wan

import de.zalriza.android.one.commondata.models.network.CertificateFingerprint

interface CertificateHolder {
    val subject: String
    val issuer: String
    val isTrusted: Boolean
    val fingerprint: CertificateFingerprint?
}
