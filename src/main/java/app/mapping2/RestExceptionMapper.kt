/*
 * Converts each efa RestError of the exception in order and wraps the list in a repository
 * RestException.
 */
package app.mapping2

import de.zalriza.android.one.commondata.models.network.RestException
import de.zalriza.efa.api.exceptions.RestException as EfaRestException

fun EfaRestException.toRestException(): RestException {
    return de.zalriza.android.one.repository.RestException(this.restErrors.map { it.toRestError() })
}
