package responseerrors

import de.zalriza.efa.api.exceptions.EmptyHttpBodyException
import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.exceptions.RestException
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.efa.api.models.RestError
import de.zalriza.efa.core.soap.SoapFault
import client.FritzBoxClient.ApiSession
import okhttp3.Headers
import okhttp3.ResponseBody
import responsebody.ResponseBodyReader
import retrofit2.Response

object ResponseUnwrapper {

    /**
     * Take a response and unwrap the body and throws any error.
     * For more information see [unwrapBodyOrThrow].
     *
     * Additionally tries to extract SOAP and REST Errors.
     */
    @JvmStatic
    @Throws(
        HttpException::class,
        EmptyHttpBodyException::class,
        SoapException::class,
        RestException::class,
    )
    /**
     * A successful .lua call can still carry a SOAP fault in its body, which is thrown as
     * SoapException.
     */
    fun <T> unwrapBody(response: Response<T>, config: ApiSession? = null): T {
        if (response.isSuccessful) {
            val path = response.raw().request.url.encodedPath

            // Only bodies typed as ResponseBody are checked; other body types skip the fault
            // search.
            if (path.endsWith(".lua")) {
                // try to parse a SOAP error from the response body.
                val errorBodyString =
                    (response.body() as? ResponseBody)?.let { ResponseBodyReader.readString(it) }

                val responseSoapError = errorBodyString?.takeIf { SoapFault.containsFault(it) }

                if (responseSoapError != null) {
                    handleSoapError(responseSoapError, config)
                }
            }

            // A successful response with a null body throws EmptyHttpBodyException instead of
            // returning null.
            return response.body() ?: throw EmptyHttpBodyException()
        }

        val responseCode = response.code()
        // The error body is read once into a string because OkHttp response bodies can be consumed
        // only once.
        val responseErrorBody = response.errorBody()?.string()

        // handle all types of errors which might come along
        handleBruteForceProtection(responseCode, config)
        handleServerError(responseCode, responseErrorBody, config)
        // Reached only when no earlier handler threw, including a 500 whose body holds no parsable
        // SOAP fault.
        handleRestError(responseCode, responseErrorBody)

        val restException =
            HttpException(responseCode, response.message(), responseErrorBody)
        // Attaches the request's SOAPACTION header, when present, so the failing call can be
        // identified.
        extractHeader(response.raw().request.headers, "SOAPACTION")?.let {
            restException.addHeader(it.first, it.second)
        }
        throw restException
    }

    /**
     * Error 503 while being remote is treated as brute force protection.
     */
    private fun handleBruteForceProtection(responseCode: Int, config: ApiSession?) {
        // reset the tan and session if we get Error 503 while remote
        if (config?.takeIf { it.isRemote() && responseCode == 503 }
            != null) {
            config.logger().log("Brute Force Protection detected (HTTP Error 503 while being remote)")
            config.sessionState().reset()
        }
    }

    private fun handleRestError(responseCode: Int, errorBodyString: String?) {
        if (responseCode == 400) {
            val errors = RestError.parse(errorBodyString)?.takeIf { it.isNotEmpty() }
            if (errors != null) {
                throw RestException(errors)
            }
        }
    }

    /**
     * The SOAP Error 401 indicates brute force protection.
     *
     * In this case the blocking TAN and Session ID are reset.
     */
    private fun handleSoapError(errorBodyString: String?, config: ApiSession?) {
        // If no fault can be parsed, this returns without throwing and the caller continues.
        val soapFault = SoapFault.parse(errorBodyString)

        if (soapFault != null) {
            // The reset needs a config; without one the fault is still thrown.
            config?.takeIf { BruteForceDetection.isBruteForceFault(soapFault) }?.apply {
                logger().log("Brute Force Protection detected (SOAP Error 401)")
                sessionState().reset()
            }

            // delete session if session invalid
            if ("866" == soapFault.faultCode()) {
                config?.setSessionId(null)
            }

            throw SoapException(soapFault.faultCode(), soapFault.faultString())
        }
    }

    private fun handleServerError(responseCode: Int, errorBodyString: String?, config: ApiSession?) {
        if (responseCode == 500) {
            handleSoapError(errorBodyString, config)
        }
    }

    /**
     * Unwraps a response of the box's REST APIs, as [unwrapBody].
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> handle(response: Response<*>?, config: ApiSession?): T = unwrapBody(response!!, config) as T

    /**
     * Tries to unwrap a response body.
     * - If the response was successful, the body is returned
     * - Else a [HttpException] is thrown
     */
    @JvmStatic
    @Throws(HttpException::class, EmptyHttpBodyException::class)
    fun <T> unwrapBodyOrThrow(response: Response<T>): T {
        // Unlike unwrapBody, no SOAP or REST error is extracted here.
        if (response.isSuccessful) {
            return response.body() ?: throw EmptyHttpBodyException()
        }

        throw HttpException(
            response.code(),
            response.message(),
            response.errorBody()?.string(),
        )
    }

    fun extractHeader(headers: Headers, keyToExtract: String): Pair<String, String>? {
        // Only the first value is used when the header repeats; OkHttp matches header names
        // case-insensitively.
        val headerValue = headers.values(keyToExtract).firstOrNull()
        return if (headerValue != null) {
            keyToExtract to headerValue
        } else {
            null
        }
    }
}
