package certificates

import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.efa.api.exceptions.SslCertificateException
import wan.CertificateHolder

/**
 * A certificate error of one box, as the user is asked about it (SslErrorReceiver hands it to the
 * certificate dialog): the box it came from under [issuer], its fingerprints, the box's cause
 * message under [subject], and under [isTrusted] whether the certificate may be trusted for this
 * run only (it is expired, not yet valid or for another host; a merely changed one is trusted for
 * good) -- the order the dialog reads them in, as the login's certificate dialog is given them.
 */
class ErrorInfo(
    val macA: String,
    override val fingerprint: CertificateFingerprint,
    val exception: SslCertificateException,
) : CertificateHolder {
    override val subject: String
        get() = exception.message.orEmpty()

    override val issuer: String
        get() = macA

    override val isTrusted: Boolean
        get() = exception.isExpired || exception.isNotYetValid || exception.isHostMismatch
}
