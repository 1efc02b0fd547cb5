/*
 * Adapts a country name, its optional city list and multi-annex flag to ProviderSettings as title,
 * cities and enabled.
 */
package app.locale

import app.wizard2.AustralianCity
import app.wizard2.ProviderSettings

data class Country(
    val country: String,
    val timeZone: List<AustralianCity>?,
    val hasDslMultiAnnex: Boolean?

) : ProviderSettings {
    override val title get() = country
    override val cities get() = timeZone
    override val enabled get() = hasDslMultiAnnex
}
