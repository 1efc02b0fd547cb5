/*
 * Converts an adc certificate fingerprint into the common model. It wraps both the certificate and
 * the public key fingerprints in Fingerprint and lets the box state repository build the result.
 */
package app.mapping

import de.zalriza.android.adc.boxutils.models.CertificateFingerprint as AdcCertificateFingerprint
import de.zalriza.android.one.commondata.models.network.CertificateFingerprint
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.Fingerprint

fun AdcCertificateFingerprint.toCommonCertificateFingerprint(): CertificateFingerprint {
	return RepositoryProvider.boxStateRepository.createCertificateFingerprint(
		Fingerprint(certificateFingerprint),
		Fingerprint(publicKeyFingerprint)
	)
}
