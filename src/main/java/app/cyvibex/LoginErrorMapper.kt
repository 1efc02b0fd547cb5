/*
 * Turns an exception thrown during login into one case of the sealed LoginError type. mapException
 * picks a case by exception type and passes IO, SOAP and HTTP exceptions to helpers that read
 * message text, the SOAP error code or the HTTP status.
 */
package app.cyvibex

import ssl.SslErrorDataHolder as CertificateDataHolder

import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.efa.api.exceptions.SslCertificateException

import java.io.IOException
import java.net.ConnectException

import javax.net.ssl.SSLHandshakeException

object LoginErrorMapper {

    /**
     * Every case keeps the source exception. SslError's certificate data holder is left at its
     * null default everywhere in this object.
     */
    sealed class LoginError(open val exception: Exception) {
        data class SslError(override val exception: Exception, val dataHolder: CertificateDataHolder? = null): LoginError(exception)
        data class BruteForceProtection(override val exception: Exception): LoginError(exception)
        data class InvalidUserOrPassword(override val exception: Exception): LoginError(exception)
        data class TooManyAppUsers(override val exception: Exception): LoginError(exception)
        data class SslTimeoutError(override val exception: Exception): LoginError(exception)
        data class ConnectionError(override val exception: Exception): LoginError(exception)
        data class NoPermission(override val exception: Exception): LoginError(exception)
        data class UnknownError(override val exception: Exception): LoginError(exception)
    }

    fun mapException(exception: Exception): LoginError {
        // Branches are tried top to bottom. ConnectException and SSLHandshakeException are
        // IOException subclasses, so they must come before the IOException branch. An exception
        // that matches no branch, such as IllegalStateException, becomes InvalidUserOrPassword.
        return when (exception) {
            is SslCertificateException -> LoginError.SslError(exception)
            is SSLHandshakeException -> LoginError.SslError(exception)
            is ConnectException -> LoginError.ConnectionError(exception)
            is IOException -> mapIoException(exception)
            is SoapException -> mapSoapException(exception)
            is HttpException -> mapHttpException(exception)
            else -> LoginError.InvalidUserOrPassword(exception)
        }
    }

    private fun mapHttpException(exception: HttpException): LoginError {
        // Every HTTP status other than 401 is treated as brute force protection.
        return when (exception.getStatusCode()) {
            401 -> LoginError.InvalidUserOrPassword(exception)
            else -> LoginError.BruteForceProtection(exception)
        }
    }

    private fun mapSoapException(exception: SoapException): LoginError {
        // The code is compared as a string, so " 835" with a leading space falls to UnknownError.
        return when (exception.getSoapErrorCode()) {
            "835" -> LoginError.TooManyAppUsers(exception)
            "606" -> LoginError.NoPermission(exception)
            "401" -> LoginError.BruteForceProtection(exception)
            else -> LoginError.UnknownError(exception)
        }
    }

    private fun mapIoException(exception: IOException): LoginError {
        // Handshake and connection timeouts are both reported as SSL timeouts.
        val message = exception.message?.lowercase()
        // For a null message, null == true is false, so the check is skipped. "SSL Handshake timed
        // out" lowercases and matches.
        if (message?.contains("handshake timed out") == true) {
            return LoginError.SslTimeoutError(exception)
        }

        // Only the direct cause is read, not causes further down the chain.
        val causeMsg = exception.cause?.message?.lowercase()
        if (causeMsg?.contains("connection timed out") == true) {
            return LoginError.SslTimeoutError(exception)
        }
        // This runs after both timeout tests, so a timeout match takes precedence over chain
        // validation.
        if (exception.message?.lowercase()?.contains("chain validation failed") == true) {
            return LoginError.SslError(exception)
        }
        return LoginError.UnknownError(exception)
    }
}
