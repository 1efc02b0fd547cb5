/*
 * Maps an efa RestError to the repository RestError. The numeric code is looked up in
 * RestErrorCode.
 */
package app.mapping2

import de.zalriza.android.one.commondata.models.network.RestError
import de.zalriza.efa.api.models.RestError as EfaRestError

fun EfaRestError.toRestError(): RestError = de.zalriza.android.one.repository.RestError(toParsedErrorCode(this.code), this.field, this.message)

private fun toParsedErrorCode(code: Int): RestError.ParsedErrorCode {
    val parsedErrorCode = RestError.RestErrorCode.findByCode(code)
    // The raw code is kept only for unknown codes; if findByCode(9999) gives UNKNOWN_REST_ERROR,
    // the result holds (UNKNOWN_REST_ERROR, 9999), otherwise null.
    return de.zalriza.android.one.repository.RestError.ParsedErrorCode(parsedErrorCode, if (parsedErrorCode == RestError.RestErrorCode.UNKNOWN_REST_ERROR) code else null)
}
