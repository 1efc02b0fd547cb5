package domain

import app.wizard2.AustralianCity
import app.wizard2.ProviderSettings
import app.wizard2.ToggleState
import app.wizard2.WizardOptions
import app.wizard2.WizardState
import app.wizard2.WizardStore

/**
 * Mutable WizardStore holder in which every field may be null. Getters map to differently named
 * fields: getName reads selectedLanguageCode, getCity reads selectedTimeZoneId, getToggleState
 * reads selectedAnnexId.
 */
class LocationConfiguration(
    private var supportedLocations: WizardOptions? = null,
    private var currentLocation: WizardState? = null,
    private var selectedLanguageCode: String? = null,
    private var selectedTimeZoneId: AustralianCity? = null,
    private var selectedAnnexId: ToggleState? = null,
) : WizardStore {
    /**
     * Not a constructor parameter, and left out of equals, hashCode and toString.
     */
    private var provider: ProviderSettings? = null

    override fun getName(): String? = selectedLanguageCode

    override fun getOptions(): WizardOptions? = supportedLocations

    override fun getProvider(): ProviderSettings? = provider

    override fun setCity(city: AustralianCity?) {
        selectedTimeZoneId = city
    }

    override fun setProvider(value: ProviderSettings?) {
        provider = value
        // Setting a provider always clears city and toggle, even if the same provider is set
        // again, so set city and toggle after the provider.
        setCity(null)
        setToggle(null)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationConfiguration) return false

        if (supportedLocations != other.supportedLocations) return false
        if (currentLocation != other.currentLocation) return false
        if (selectedLanguageCode != other.selectedLanguageCode) return false
        // City and toggle are compared by identity, while the fields above use equals.
        if (selectedTimeZoneId !== other.selectedTimeZoneId) return false
        if (selectedAnnexId !== other.selectedAnnexId) return false

        return true
    }

    override fun getState(): WizardState? = currentLocation

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value returns 0 for null, so null fields are allowed
        // here.
        var result = supportedLocations.hashCode()
        result = 31 * result + currentLocation.hashCode()
        result = 31 * result + selectedLanguageCode.hashCode()
        result = 31 * result + selectedTimeZoneId.hashCode()
        result = 31 * result + selectedAnnexId.hashCode()
        return result
    }

    override fun setToggle(toggle: ToggleState?) {
        selectedAnnexId = toggle
    }

    override fun setName(name: String?) {
        selectedLanguageCode = name
    }

    override fun getToggleState(): ToggleState? = selectedAnnexId

    override fun setOptions(options: WizardOptions?) {
        supportedLocations = options
    }

    override fun getCity(): AustralianCity? = selectedTimeZoneId

    override fun setState(state: WizardState?) {
        currentLocation = state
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
