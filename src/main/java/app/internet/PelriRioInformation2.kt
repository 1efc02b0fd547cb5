/*
 * Aggregates what is known about one device, including setup status, supported locations and
 * internet providers, the chosen location, configuration, update, SIP providers, mesh and device
 * summary, into a DeviceOverview. Five fields are exposed through renamed interface properties and
 * location overrides its property directly. setupStatus, updateInformation and
 * supportedSipProviders have no accessor and appear outside only in toString and the generated
 * equals and hashCode.
 */
package app.internet

import app.router.info.RouterInfo
import app.telephony.model.PhoneAccount
import app.update.UpdateEntry
import app.wizard2.WizardOptions
import app.wizard2.WizardState
import device.info.DeviceDetails
import device.info.DeviceOverview
import app.internet.SetupStatus2
import app.tariff.TariffCatalog
import device.info.SummaryState

data class PelriRioInformation2(
    private val setupStatus: SetupStatus2,
    private val supportedLocations: WizardOptions?,
    private val supportedInternetProviders: List<TariffCatalog>?,
    override val location: WizardState?,
    private val configuration: DeviceDetails?,
    private val updateInformation: UpdateEntry?,
    private val supportedSipProviders: List<PhoneAccount>?,
    private val meshInformation: RouterInfo?,
    private val deviceInformation: SummaryState?
) : DeviceOverview {
    /**
     * state returns the list of supported locations, not the selected one, which is exposed
     * separately as location.
     */
    override val state: WizardOptions? get() = supportedLocations
    override val steps: List<TariffCatalog>? get() = supportedInternetProviders
    override val details: DeviceDetails? get() = configuration
    override val summary: SummaryState? get() = deviceInformation
    override val device: RouterInfo? get() = meshInformation

    override fun toString(): String =
        "PelriRioInformation(setupStatus=$setupStatus, supportedLocations=$supportedLocations" +
            ", supportedInternetProviders=$supportedInternetProviders, location=$location, configuration=$configuration" +
            ", updateInformation=$updateInformation, supportedSipProviders=$supportedSipProviders, meshInformation=$meshInformation" +
            ", deviceInformation=$deviceInformation)"
}
