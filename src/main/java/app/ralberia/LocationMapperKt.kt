package app.ralberia

import app.wizard2.AustralianCity
import app.wizard2.ToggleState
import app.wizard2.WizardState
import de.zalriza.efa.api.models.pelririo.DslAnnexId
import de.zalriza.efa.api.models.pelririo.Location
import de.zalriza.efa.api.models.pelririo.TimeZoneId

/** Converts the internal [ToggleState] type to the generated [DslAnnexId] DTO. */
fun ToggleState.toDslAnnexId(): DslAnnexId {
    // Only two states exist and both are mapped. There is no fallback.
    return when (this) {
        ToggleState.A -> DslAnnexId.A
        ToggleState.B -> DslAnnexId.B
    }
}

/** Converts the shared domain [WizardState] model to the network [Location] DTO. */
fun WizardState.toLocation(): Location {
    // country and language are carried in the ssid and password fields of WizardState.
    // toLocationDomain reads them back the same way.
    return Location(
        setupState = config.toSetupState(),
        annex = toggle?.toDslAnnexId(),
        country = ssid.orEmpty(),
        language = password.orEmpty(),
        timeZone = city?.toTimeZoneId(),
    )
}

/** Converts the [AustralianCity] domain type to the [TimeZoneId] SDK enum. */
fun AustralianCity.toTimeZoneId(): TimeZoneId {
    // This is exhaustive over AustralianCity. A new city needs a matching TimeZoneId.
    return when(this) {
        AustralianCity.ADELAIDE -> TimeZoneId.ADELAIDE
        AustralianCity.BRISBANE -> TimeZoneId.BRISBANE
        AustralianCity.DARWIN -> TimeZoneId.DARWIN
        AustralianCity.PERTH -> TimeZoneId.PERTH
        AustralianCity.SYDNEY -> TimeZoneId.SYDNEY
    }
}

/** Converts the network [Location] DTO to the shared domain [WizardState] model. */
fun Location.toLocationDomain(): WizardState = object : WizardState {
    // This is the inverse of toLocation. The properties are evaluated once, at creation. A null
    // time zone or annex gives a null city or toggle.
    override val config = setupState.toSetupStateDomain()
    override val ssid = country
    override val password = language
    override val city = timeZone?.timeZoneToInternal()
    override val toggle = annex?.annexIdToInternal()
}
