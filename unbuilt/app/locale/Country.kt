package app.locale

import app.wizard2.AustralianCity
import app.wizard2.ProviderSettings

/**
 * Provider settings for one country; time zones and annex support may be null.
 */
internal data class Country(
    override val country: String,
    override val timeZone: List<AustralianCity>?,
    override val hasDslMultiAnnex: Boolean?

) : ProviderSettings
