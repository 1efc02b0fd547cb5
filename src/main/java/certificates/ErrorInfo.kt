package certificates

import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.efa.api.exceptions.SslCertificateException
import wan.CertificateHolder

/**
 * A certificate error of one box, as the user is asked about it: the box's certificate (its
 * subject and issuer), its fingerprints and whether it is trusted.
 */
class ErrorInfo(
    val macA: String,
    override val fingerprint: CertificateFingerprint,
    val exception: SslCertificateException,
) : CertificateHolder {
    override val subject: String
        get() = exception.leafCertificate?.subjectX500Principal?.name.orEmpty()

    override val issuer: String
        get() = exception.leafCertificate?.issuerX500Principal?.name.orEmpty()

    /** A certificate that fails only its trust check (not expired, not yet valid, host matches). */
    override val isTrusted: Boolean
        get() = !exception.isExpired && !exception.isNotYetValid && !exception.isHostMismatch
}
