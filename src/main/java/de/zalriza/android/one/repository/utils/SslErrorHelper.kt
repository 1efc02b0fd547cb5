package de.zalriza.android.one.repository.utils

import errors.ExceptionCauseUtils
import certificates.CertificateCheckResult
import certificates.ErrorInfo
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.RestException
import de.zalriza.efa.api.exceptions.SslCertificateException
import de.zalriza.efa.api.models.Fingerprint
import javax.net.ssl.SSLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Helper methods to detect SSL certificate errors and decide how to handle them
 */
object SslErrorHelper
{
	// Only exceptions of these types are logged when no certificate cause is found; any other
	// exception is rejected without logging.
	private val certificateErrorTypes = setOf(RestException::class)

	// No replay and no buffer: emit waits for current collectors, and events sent while nobody
	// collects are dropped.
	private val certificateErrorEvents = MutableSharedFlow<ErrorInfo>()

	/**
	 * Subscribe for received certificate errors on this flow
	 */
	val certificateErrorFlow: SharedFlow<ErrorInfo> = certificateErrorEvents.asSharedFlow()

	/**
	 * Creates a [CertificateFingerprint] containing the SHA1 hash of the current certificate and its public key.
	 */
	private fun toFingerprint(sslErrorException: SslCertificateException): CertificateFingerprint
	{
		// Both hashes are SHA1; either may be null when the exception carries no such value.
		val fingerprints = sslErrorException.getFingerprintPair(Fingerprint.Type.SHA1)
		// The MAC address is left null here and set by the caller.
		return CertificateFingerprint(
			null,
			fingerprints?.certFingerprint?.toString(),
			fingerprints?.keyFingerprint?.toString(),
		)
	}

	/**
	 * Tries to convert [exception] to an [SslCertificateException] through exception cause search
	 *
	 * @return a casted [SslCertificateException], or null if none is found
	 */
	private fun asSslCertificateException(exception: Exception): SslCertificateException? =
		ExceptionCauseUtils.findCause(exception, SslCertificateException::class.java)

	/**
	 * Handle any given [SslCertificateException]
	 *
	 * @param macA the MAC address of the FRITZ!Box that raised the error
	 * @param sslErrorException the certificate exception that was thrown
	 *
	 * @return whether the certificate has changed and whether it was valid
	 */
	@JvmStatic
	fun handleCertificateError(
		macA: String,
		sslErrorException: SslCertificateException
	): CertificateCheckResult
	{
		val fingerprint = toFingerprint(sslErrorException)
		fingerprint.fingerprint = macA
		// Any of these errors makes the certificate invalid, even for a box that is already
		// trusted.
		val hasError = (
				sslErrorException.isExpired() ||
				sslErrorException.isNotYetValid() ||
				sslErrorException.isHostMismatch()
				)
		// For an already trusted box, a differing fingerprint is reported as Invalid or Changed
		// and is never stored here.
		RepositoryProvider.getBoxConnection(macA).let { boxCertificateHandler ->
			if (boxCertificateHandler.isTrusted())
			{
				// we have already trusted this box -> do not trust it again but notify the user
				if (boxCertificateHandler.getCertificateFingerprint() != fingerprint)
				{
					if (hasError)
					{
						notifyCertificateError(macA, fingerprint, sslErrorException)
						return CertificateCheckResult.Invalid
					}
					// this is a device we already know, just the certificate has been updated
					notifyCertificateError(macA, fingerprint, sslErrorException)
					return CertificateCheckResult.Changed
				}

				Logger.instance.debug("SslErrorHelper", "Certificate has not changed")
			}
		}
		// there is no problem with the certificate -> trust on first use
		if (!hasError && !RepositoryProvider.getBoxConnection(macA).isTrusted())
		{
			// we don't have a trusted certificate
			Logger.instance.debug("SslErrorHelper", "No trusted certificate found, accepting this one")
			RepositoryProvider.getBoxConnection(macA)
				.storeCertificateFingerprint(fingerprint, persist = true)
			return CertificateCheckResult.Tofu
		}

		// not trusted, not changed, but invalid certificate status
		notifyCertificateError(macA, fingerprint, sslErrorException)
		// Every remaining case is reported on certificateErrorFlow.
		return CertificateCheckResult.Invalid
	}

	/**
	 * Checks if an exception that occurred during a request is caused by a certificate error and handles it properly
	 *
	 * @param macA the MAC address of the FRITZ!Box where the error occurred
	 * @param exception the actual error that occurred and may be related to certificate problems
	 *
	 * @return `true` if the exception was caused by a certificate error that could be handled, `false` if the exception is not due to a certificate problem
	 */
	@JvmStatic
	fun handleCertificateException(macA: String?, exception: Exception): Boolean
	{
		// Without a MAC address the fingerprint cannot be tied to a box, so nothing is checked.
		if (macA == null)
		{
			Logger.instance.error(
				"SslErrorHelper",
				"Can not check and handle Certificate Error because mac address was not provided"
			)
			return false
		}

		// The certificate error may be wrapped, so the whole cause chain is searched.
		val sslCertificateException = asSslCertificateException(exception)
		return if (sslCertificateException != null)
		{
			// Returns true whatever the check result is, because the error was handled.
			handleCertificateError(macA, sslCertificateException)
			true
		}
		else
		{
			if (certificateErrorTypes.any { it.isInstance(exception) })
				Logger.instance.warn("SslErrorHelper", "Exception is not a CertificateError", exception)
			false
		}
	}

	/**
	 * Handle the given SSL exception.
	 *
	 * @param macA the MAC address of the FRITZ!Box where the error occurred
	 *
	 * @return `true` if the exception was caused by a certificate error and could be handled, `false` otherwise
	 */
	@JvmStatic
	fun handleSslException(macA: String?, sslErrorException: SSLException): Boolean
	{
		if (macA == null)
		{
			Logger.instance.error(
				"SslErrorHelper",
				"Can not handle SSL Exception because mac address was not provided"
			)
			return false
		}

		val sslCertificateException = asSslCertificateException(sslErrorException)
		// Unlike handleCertificateException, a certificate exception without certificateInfo is
		// not handled.
		return if (sslCertificateException != null && sslCertificateException.leafCertificate != null)
		{
			handleCertificateError(macA, sslCertificateException)
			true
		}
		else
		{
			Logger.instance.warn("SslErrorHelper", "SSLException is not a CertificateError", sslErrorException)
			false
		}
	}

	private fun notifyCertificateError(
		macA: String,
		certificateFingerprint: CertificateFingerprint,
		sslErrorException: SslCertificateException
	)
	{
		// Emitting in a separate coroutine keeps the caller from waiting for collectors.
		CoroutineScope(Dispatchers.Default).launch {
			certificateErrorEvents.emit(
				ErrorInfo(macA, certificateFingerprint, sslErrorException)
			)
		}
	}

}
