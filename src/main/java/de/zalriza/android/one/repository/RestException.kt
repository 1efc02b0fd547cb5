/*
 * An exception that carries a list of REST errors and can itself be parcelled through the
 * Parcelize plugin.
 */
package de.zalriza.android.one.repository

import kotlinx.parcelize.Parcelize

@Parcelize
data class RestException(
    private val errors: List<de.zalriza.android.one.commondata.models.network.RestError>,
) : de.zalriza.android.one.commondata.models.network.RestException, Exception() {
    override fun getErrors(): List<de.zalriza.android.one.commondata.models.network.RestError> = errors
}
