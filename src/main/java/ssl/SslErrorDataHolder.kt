package ssl

import de.zalriza.android.adc.boxutils.models.CertificateFingerprint
import java.security.cert.X509Certificate

/**
 * What a login that failed on the box's certificate hands on to the certificate dialog: the box
 * ([boxId], its MAC address), the fingerprint to trust (an invalid certificate can only be
 * trusted for now, a changed one for good), the certificate and the error text, if any.
 */
class SslErrorDataHolder(
    val boxId: String,
    val fingerprint: CertificateFingerprint,
    val certificate: X509Certificate?,
    val message: String?,
)
