package de.zalriza.android.one.pelririo.viewmodels

import app.internet2.InternetRoute
import app.pelririo.ltestate.ConnectionType2
import app.mesh.config.AntennaConfiguration
import app.mesh.config.CableProvider
import app.mesh.config.ConnectionProtocol
import app.mesh.config.CustomizationMode
import app.mesh.config.InternetConfiguration
import app.mesh.config.MobileConfigurationImpl
import app.router.info.RouterInfo
import app.router.info.RouterType
import app.tariff.AccessType
import app.tariff.ManagedNetworkConfig
import app.tariff.ProductDetails
import app.tariff.TariffCatalog
import device.info.StepStatus
import device.info.SummaryState
import domain.ConnectionMode
import kotlinx.coroutines.flow.StateFlow
import java.util.Stack

/**
 * Contract for the internet setup step. The current route is exposed both as a StateFlow and as a
 * Stack history, so navigation can be observed and traced back.
 */
internal interface PelriRioViewModel3 {
    fun startConnectionTest(onRestartTimeout: () -> Unit)

    fun startInternetSetup()

    fun setProviders(providers: List<TariffCatalog>)

    fun selectGalmeRex(
        galmeRex: TariffCatalog,
        friendlyName: String,
    )

    fun selectFederalState(
        federalState: CableProvider,
    )

    fun selectCableActivationType(selectedCableActivationType: ConnectionMode)

    fun setPuk(puk: String)

    fun setPin(pin: String)

    fun unlockSim(onRestartTimeout: () -> Unit)

    fun saveMobileConfiguration(onRestartTimeout: () -> Unit)

    fun setNewPin(pin: String)

    fun changePin(onRestartTimeout: () -> Unit)

    fun setPhoneNumber(
        cellPhoneNumber: String,
        areaCode: String,
    )

    fun savePhoneNumber(onRestartTimeout: () -> Unit)

    fun updatePuk(puk: String)

    fun unlockWithPuk(onRestartTimeout: () -> Unit)

    fun saveApnSettings(onRestartTimeout: () -> Unit)

    fun saveVlanSettings(onRestartTimeout: () -> Unit)

    fun requestApnList()

    fun selectApnType(selectedApnType: CustomizationMode)

    fun selectApnName(selectedApnName: String)

    fun confirmApnSelection()

    fun completeInternetSetup(
        onRestartTimeout: () -> Unit,
        onFinishCallback: () -> Unit,
    )

    fun skipTariffSelection()

    fun setTariffName(tariffName: String)

    fun confirmTariff()

    fun saveTariff(onRestartTimeout: () -> Unit)

    fun selectMobileConnection(internetConnectionUid: String)

    fun skipVlanSettings()

    /**
     * The VLAN id, priority and auto flag are nullable so a caller can leave them unset.
     */
    fun setVlanSettings(
        shouldEnableVlan: Boolean,
        vlanId: Int?,
        vlanPriority: Int?,
        useAutoVlan: Boolean?,
    )

    fun selectAuthOption(selectedAuthOption: ConnectionProtocol)

    fun setProviderCredentials(providerAuthenticationCredentials: ManagedNetworkConfig)

    fun retryConnectionCheck()

    fun skipMobileSetup()

    fun selectApnOption(selection: ConnectionType2)

    fun skipSimUnlock()

    fun getMobileConfiguration(): MobileConfigurationImpl

    fun getAntennaConfiguration(): AntennaConfiguration

    fun navigateBack()

    fun saveCableActivation(onRestartTimeout: () -> Unit)

    fun selectCableTariff(tariffUid: String)

    fun selectVdslTariff(tariffUid: String)

    fun selectInternetConnection(internetConnectionUid: String)

    fun saveProviderPassword(password: String, onRestartTimeout: () -> Unit)

    fun getVlanRoute(): InternetRoute.ProviderSetupRoute.VlanRoute

    fun saveVdslActivation(onRestartTimeout: () -> Unit)

    fun selectCountry(selectedCountryCode: String)

    fun isSetupFinished(): Boolean

    /**
     * A StateFlow lets callers follow every later change of the busy flag, not just read one
     * value.
     */
    fun isBusy(): StateFlow<Boolean>

    fun getCurrentRoute(): InternetRoute

    /**
     * The history pairs with getCurrentRoute and changeRoute for back navigation.
     */
    fun getRouteHistory(): Stack<InternetRoute>

    fun changeRoute(targetState: InternetRoute)

    /**
     * May hold null, so observers must handle the case where no route is set.
     */
    fun getInternetRoutes(): StateFlow<InternetRoute?>

    fun setHasPhoneNumbers(hasPhoneNumbers: Boolean)

    fun setOptionEnabled(enabled: Boolean)

    fun closeInternetSetup()

    fun confirmPhoneNumbers()

    fun getAccessType(): AccessType?

    fun getInternetConfiguration(): InternetConfiguration?

    fun initialiseInternetModule(
        supportedInternetProviders: List<TariffCatalog>,
        internetConnections: List<ProductDetails>,
        meshInformation: RouterInfo?,
        deviceInformation: SummaryState?,
        meshRepeaterUplinkType: RouterType?,
    )

    fun getSetupState(): StepStatus?

    fun setInternetConnections(internetConnections: List<ProductDetails>)

    /**
     * Either bitrate may be null to leave that direction unset.
     */
    fun setBitrates(
        upStream: Int?,
        downStream: Int?,
    )

    fun isConfigurationValid(): Boolean

    fun resetInternetSetup()
}
