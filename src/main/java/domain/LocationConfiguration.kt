/*
 * Holds the wizard's selections as a mutable WizardStore, mapping each interface property onto a
 * private constructor field: name onto selectedLanguageCode, options onto supportedLocations,
 * state onto currentLocation, city onto selectedTimeZoneId and toggleState onto selectedAnnexId.
 * provider is the only property with its own backing field, and it is left out of equals, hashCode
 * and toString.
 */
package domain

import app.wizard2.AustralianCity
import app.wizard2.ProviderSettings
import app.wizard2.ToggleState
import app.wizard2.WizardOptions
import app.wizard2.WizardState
import app.wizard2.WizardStore

class LocationConfiguration(
    private var supportedLocations: WizardOptions? = null,
    private var currentLocation: WizardState? = null,
    private var selectedLanguageCode: String? = null,
    private var selectedTimeZoneId: AustralianCity? = null,
    private var selectedAnnexId: ToggleState? = null,
) : WizardStore {
    override var provider: ProviderSettings? = null
        set(value) {
        // Any assignment, even of the same or a null provider, also resets city and the toggle to
        // null.
        field = value
        city = null
        setToggle(null)
    }

    override var name: String?
        get() = selectedLanguageCode
        set(name) {
        selectedLanguageCode = name
    }

    override var options: WizardOptions?
        get() = supportedLocations
        set(options) {
        supportedLocations = options
    }

    override var city: AustralianCity?
        get() = selectedTimeZoneId
        set(city) {
        selectedTimeZoneId = city
    }

    override var state: WizardState?
        get() = currentLocation
        set(state) {
        currentLocation = state
    }

    override val toggleState: ToggleState?
        get() = selectedAnnexId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationConfiguration) return false

        if (supportedLocations != other.supportedLocations) return false
        if (currentLocation != other.currentLocation) return false
        if (selectedLanguageCode != other.selectedLanguageCode) return false
        // city and toggle compare by identity, so distinct but equal instances make two
        // configurations unequal.
        if (selectedTimeZoneId !== other.selectedTimeZoneId) return false
        if (selectedAnnexId !== other.selectedAnnexId) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode turns null fields into 0, so an all-null configuration hashes
        // to 0; provider is not mixed in.
        var result = supportedLocations.hashCode()
        result = 31 * result + currentLocation.hashCode()
        result = 31 * result + selectedLanguageCode.hashCode()
        result = 31 * result + selectedTimeZoneId.hashCode()
        result = 31 * result + selectedAnnexId.hashCode()
        return result
    }

    /**
     * The only writer of toggleState, which is read-only on the interface.
     */
    override fun setToggle(toggle: ToggleState?) {
        selectedAnnexId = toggle
    }

    override fun toString(): String {
        return "LocationConfigurationDomainImpl(" +
                "supportedLocations=" + supportedLocations +
                ", currentLocation=" + currentLocation +
                ", selectedLanguageCode=" + selectedLanguageCode +
                ", selectedTimeZoneId=" + selectedTimeZoneId +
                ", selectedAnnexId=" + selectedAnnexId +
                ")"

    }
}
