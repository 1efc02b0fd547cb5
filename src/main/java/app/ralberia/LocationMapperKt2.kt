/*
 * Converts location data from the de.zalriza.efa.api models into the app's own types.
 * locationsToInternal maps each country through countryToInternal, which maps every time zone
 * through timeZoneToInternal, and modulation schemes go through annexIdToInternal. Null time-zone
 * or scheme lists stay null, and languages pass through unchanged.
 */
package app.ralberia

import app.locale.Country as Country2
import app.locale.SupportedLocations as SupportedLocations2
import app.wizard2.AustralianCity
import app.wizard2.ToggleState
import de.zalriza.efa.api.models.pelririo.Country
import de.zalriza.efa.api.models.pelririo.DslAnnexId
import de.zalriza.efa.api.models.pelririo.SupportedLocations
import de.zalriza.efa.api.models.pelririo.TimeZoneId

fun Country.countryToInternal(): Country2 = Country2(
    country = country,
    timeZone = timeZone?.map { it.timeZoneToInternal() },
    hasDslMultiAnnex = hasDslMultiAnnex
)

fun SupportedLocations.locationsToInternal(): SupportedLocations2 = SupportedLocations2(
    languages = languages,
    countries = countries.map { it.countryToInternal() },
    dslModulationSchemes = dslModulationSchemes?.map { it.annexIdToInternal() }
)

/**
 * The when has no else branch, so a constant added to DslAnnexId stops compilation until it is
 * mapped here.
 */
fun DslAnnexId.annexIdToInternal(): ToggleState = when (this) {
    DslAnnexId.A -> ToggleState.A
    DslAnnexId.B -> ToggleState.B
}

fun TimeZoneId.timeZoneToInternal(): AustralianCity = when (this) {
    TimeZoneId.ADELAIDE -> AustralianCity.ADELAIDE
    TimeZoneId.BRISBANE -> AustralianCity.BRISBANE
    TimeZoneId.DARWIN -> AustralianCity.DARWIN
    TimeZoneId.PERTH -> AustralianCity.PERTH
    TimeZoneId.SYDNEY -> AustralianCity.SYDNEY
}
