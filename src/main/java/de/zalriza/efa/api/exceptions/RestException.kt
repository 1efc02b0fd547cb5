/*
 * Wraps a list of parsed REST errors as an unchecked exception whose message joins the error
 * messages with commas.
 */
package de.zalriza.efa.api.exceptions

import de.zalriza.efa.api.models.RestError

/**
 * Thrown when an error response is received from a REST server
 */
class RestException(
        val restErrors: List<RestError>
) : RuntimeException(restErrors.joinToString { it.message }) {

    override fun toString(): String {
        // One error prints as a single RestException{...}; any other count, empty included, prints
        // a header line followed by one braced entry per line.
        if (restErrors.size == 1) {
            val error = restErrors.first()
            return "RestException{code=${error.code}, field=\"${error.field}\", message=\"${error.message}\"}"
        }
        return "RestExceptions: \n" + restErrors.joinToString("\n") { formatError(it) }
    }

    companion object {
        private fun formatError(error: RestError) =
                "{code=${error.code}, field=\"${error.field}\", message=\"${error.message}\"}"
    }
}
