/*
 * Maps each requested setup component interface to a newly built implementation bound to the one
 * setup repository this provider holds. By default that repository is the one RepositoryProvider
 * returns when the provider is constructed. A caller passes an interface's KClass, and provide
 * compares it by equality against the listed classes, so a subtype or an implementation class
 * falls through to the exception. runtimeArguments are never read. A few entries wrap a second
 * freshly built helper, and two take no repository at all.
 */
package provider

import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.ModemStatusPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.ModemStatusPollingUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.ConnectMobileInternetUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.ConnectMobileInternetUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.antenna.AntennaSetupSource
import de.zalriza.android.branolia.pelririo.usecases.internet.antenna.AntennaSaveAuthenticationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.FinishInternetConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.FinishInternetConfigurationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.GetInternetConnectionUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.InternetConnectionPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.InternetConnectionPollingUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.RestartBoxConnectionModuleUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.RestartBoxConnectionModuleUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.SaveInternetConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.SaveInternetConfigurationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.antenna.AntennaEnsureIsReadyStatusUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.antenna.AntennaEnsureIsReadyStatusUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.antenna.AntennaSaveTelephonyDataUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.antenna.AntennaSaveTelephonyDataUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.antenna.StartAntennaSetupUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.fiber.FiberConnectionObserverUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.fiber.FiberSavePloamUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.fiber.FiberSavePloamUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.fiber.FiberSavingLocationUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.fiber.FiberSavingLocationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.fiber.FiberStatusPollingUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.ConfigureMobileInternetUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.GetSimStatusUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.GetSimStatusUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.mobile.SaveMobileProviderUseCaseImpl
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import app.pelririo.DataCollectionFlowRepository
import app.quadetix.QuadeTixRegistrar
import app.quadetix.QuadeTixRegistration
import app.pelririo.DataCollectionFlowSource
import de.zalriza.android.branolia.pelririo.usecases.BoxHostUseCase
import de.zalriza.android.branolia.pelririo.usecases.BoxHostUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCase
import de.zalriza.android.branolia.pelririo.usecases.wifi.MarkWifiConfigurationAsCompleteUseCase
import de.zalriza.android.branolia.pelririo.usecases.wifi.MarkWifiConfigurationAsCompleteUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.wifi.ObserveWifiConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.wifi.ObserveWifiConfigurationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.telephony.ApplyTelephonyConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.telephony.ApplyTelephonyConfigurationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.telephony.GetTelephonyConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.telephony.GetTelephonyConfigurationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.GetSupportedGalmeRexUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.GetSupportedGalmeRexUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.location.SaveLocationUseCase
import de.zalriza.android.branolia.pelririo.usecases.location.SaveLocationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.update.BoxRestartUseCase
import de.zalriza.android.branolia.pelririo.usecases.update.BoxRestartUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.update.GetUpdateInformationUseCase
import de.zalriza.android.branolia.pelririo.usecases.update.GetUpdateInformationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxConnectionUseCase
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxConnectionUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxRebootUseCase
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxRebootUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxRestartUseCase
import de.zalriza.android.branolia.pelririo.usecases.AwaitBoxRestartUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.BoxConnectionPairUseCase
import de.zalriza.android.branolia.pelririo.usecases.BoxDeviceLookupUseCase
import de.zalriza.android.branolia.pelririo.usecases.BoxInfoUseCase
import de.zalriza.android.branolia.pelririo.usecases.GetPelriRioDataUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.HandleRepeaterRestartUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.RefreshModuleSetupStatesUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.QuadeTixCompletedUseCase
import de.zalriza.android.branolia.pelririo.usecases.QuadeTixCompletedUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.WaitForSmartphoneConnectedToWifiUseCase
import de.zalriza.android.branolia.pelririo.usecases.WaitForSmartphoneConnectedToWifiUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.WifiConnectionStateObserverUseCase
import de.zalriza.android.branolia.pelririo.usecases.WifiConnectionStateObserverUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.WifiConnectionStateUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.meshset.AutoDetectMeshInformationPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.AutoDetectMeshInformationPollingUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.meshset.AutoDetectMeshStatusUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.AutoDetectPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.AutoDetectPollingUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.meshset.ConnectToSimilarDeviceUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.meshset.MeshCapabilityUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.MeshCapabilityUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.meshset.MeshInformationPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.MeshInformationPollingUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.FritzProductAvailabilityUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.ObserveWifiConnectionUseCase
import de.zalriza.android.branolia.pelririo.usecases.PelriRioStatusUseCase
import de.zalriza.android.branolia.pelririo.usecases.PelriRioStatusUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.ProductNamesUseCase
import de.zalriza.android.branolia.pelririo.usecases.ProductNamesUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.SetAllModulesDoneUseCase
import de.zalriza.android.branolia.pelririo.usecases.SetAllModulesDoneUseCaseImpl
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import de.zalriza.android.branolia.pelririo.usecases.BoxInfoUseCase2
import de.zalriza.android.branolia.pelririo.usecases.BoxInfoUseCaseImpl2
import de.zalriza.android.branolia.pelririo.usecases.meshset.MeshNodeSearchUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.SearchForNewRepeaterConnectedByLanPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.SearchForNewRepeaterConnectedByLanPollingUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.meshset.SearchForNewRepeaterConnectedByWifiWpsPollingUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedBySerialPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedBySerialPollingUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCaseImpl
import kotlin.reflect.KClass

/**
 * Builds the use cases of the initial box setup over the setup repository; each call builds a new
 * instance.
 */
class DefaultUseCaseProvider(
    private val repository: PelriRioRepository = RepositoryProvider.getPelriRioRepository(),
) : ParameterizedComponentProvider {

    /**
     * Because of erasure the cast to T is unchecked and cannot fail inside provide. A listed class
     * that did not implement the requested interface would only fail where the caller first uses
     * the result as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ParameterizedComponent> provide(type: KClass<T>, vararg runtimeArguments: Any?): T =
        when (type) {
            // Every entry built by one provider receives the same repository instance, so login,
            // host lookup and all later steps work against one shared repository object.
            BoxLoginUseCase::class -> BoxLoginUseCaseImpl(repository)
            BoxHostUseCase::class -> BoxHostUseCaseImpl(repository)
            // These two keys resolve to classes from the app's own packages rather than from the
            // use case library, but they are still built on the same repository.
            DataCollectionFlowSource::class -> DataCollectionFlowRepository(repository)
            QuadeTixRegistration::class -> QuadeTixRegistrar(repository)
            // Update information and box restart are separate keys and get separate instances;
            // nothing is shared between them but the repository.
            GetUpdateInformationUseCase::class -> GetUpdateInformationUseCaseImpl(repository)
            BoxRestartUseCase::class -> BoxRestartUseCaseImpl(repository)
            // Like every entry here, this builds a fresh instance on each request, so callers that
            // need one shared instance must keep the first result themselves.
            GetSupportedGalmeRexUseCase::class -> GetSupportedGalmeRexUseCaseImpl(repository)
            // the internet module (InternetModuleViewModelImpl)
            SaveInternetConfigurationUseCase::class -> SaveInternetConfigurationUseCaseImpl(repository)
            // Configuration save and finish are separate keys, so the internet module obtains one
            // instance for each, both on this provider's repository.
            FinishInternetConfigurationUseCase::class -> FinishInternetConfigurationUseCaseImpl(repository)
            // The polling wrapper is built around a fresh GetInternetConnectionUseCaseImpl on the
            // same repository and receives no repository of its own, so its only link to the box
            // here is that inner instance.
            InternetConnectionPollingUseCase::class -> InternetConnectionPollingUseCaseImpl(GetInternetConnectionUseCaseImpl(repository))
            RestartBoxConnectionModuleUseCase::class -> RestartBoxConnectionModuleUseCaseImpl(repository)
            // A request for FiberConnectionObserverUseCase yields FiberStatusPollingUseCaseImpl.
            // Callers receive it typed as the interface, so only the interface's members may be
            // relied on.
            FiberConnectionObserverUseCase::class -> FiberStatusPollingUseCaseImpl(repository)
            FiberSavePloamUseCase::class -> FiberSavePloamUseCaseImpl(repository)
            FiberSavingLocationUseCase::class -> FiberSavingLocationUseCaseImpl(repository)
            // The readiness check gets its own StartAntennaSetupUseCaseImpl on the same
            // repository. No key resolves to StartAntennaSetupUseCaseImpl directly, so this nested
            // instance is the only one this provider builds.
            AntennaEnsureIsReadyStatusUseCase::class -> AntennaEnsureIsReadyStatusUseCaseImpl(repository, StartAntennaSetupUseCaseImpl(repository))
            AntennaSaveTelephonyDataUseCase::class -> AntennaSaveTelephonyDataUseCaseImpl(repository)
            // A request for ConfigureMobileInternetUseCase yields SaveMobileProviderUseCaseImpl,
            // so the key and the implementation carry different names.
            ConfigureMobileInternetUseCase::class -> SaveMobileProviderUseCaseImpl(repository)
            GetSimStatusUseCase::class -> GetSimStatusUseCaseImpl(repository)
            // The SIM status, modem polling and connect entries are three separate keys; each
            // request builds a new instance, so no polling state carries over between requests.
            ModemStatusPollingUseCase::class -> ModemStatusPollingUseCaseImpl(repository)
            ConnectMobileInternetUseCase::class -> ConnectMobileInternetUseCaseImpl(repository)
            // A request for AntennaSetupSource yields AntennaSaveAuthenticationUseCaseImpl, so the
            // key and the implementation carry different names.
            AntennaSetupSource::class -> AntennaSaveAuthenticationUseCaseImpl(repository)
            SaveLocationUseCase::class -> SaveLocationUseCaseImpl(repository)
            // The read and the apply of the telephony configuration are separate keys with
            // separate instances; they share only the repository.
            GetTelephonyConfigurationUseCase::class -> GetTelephonyConfigurationUseCaseImpl(repository)
            ApplyTelephonyConfigurationUseCase::class -> ApplyTelephonyConfigurationUseCaseImpl(repository)
            // Observing and completing the Wi-Fi configuration are split across two keys, each
            // built fresh on the same repository.
            ObserveWifiConfigurationUseCase::class -> ObserveWifiConfigurationUseCaseImpl(repository)
            MarkWifiConfigurationAsCompleteUseCase::class -> MarkWifiConfigurationAsCompleteUseCaseImpl(repository)
            // The three await entries differ only in the implementation class; each receives just
            // the repository.
            AwaitBoxConnectionUseCase::class -> AwaitBoxConnectionUseCaseImpl(repository)
            AwaitBoxRebootUseCase::class -> AwaitBoxRebootUseCaseImpl(repository)
            AwaitBoxRestartUseCase::class -> AwaitBoxRestartUseCaseImpl(repository)
            // WifiConnectionStateUseCaseImpl is built with no arguments, so this entry and the
            // next are the only two that receive nothing from this provider's repository.
            WaitForSmartphoneConnectedToWifiUseCase::class -> WaitForSmartphoneConnectedToWifiUseCaseImpl(WifiConnectionStateUseCaseImpl())
            WifiConnectionStateObserverUseCase::class -> WifiConnectionStateObserverUseCaseImpl()
            // A request for BoxDeviceLookupUseCase yields HandleRepeaterRestartUseCaseImpl, so the
            // key and the implementation carry different names.
            BoxDeviceLookupUseCase::class -> HandleRepeaterRestartUseCaseImpl(repository)
            BoxInfoUseCase::class -> GetPelriRioDataUseCaseImpl(repository)
            // GetPelriRioDataUseCaseImpl backs BoxInfoUseCase directly and, wrapped in
            // RefreshModuleSetupStatesUseCaseImpl, BoxConnectionPairUseCase as well. Each request
            // builds its own inner instance, so the two keys never share one.
            BoxConnectionPairUseCase::class -> RefreshModuleSetupStatesUseCaseImpl(GetPelriRioDataUseCaseImpl(repository))
            QuadeTixCompletedUseCase::class -> QuadeTixCompletedUseCaseImpl(repository)
            AutoDetectPollingUseCase::class -> AutoDetectPollingUseCaseImpl(repository)
            AutoDetectMeshInformationPollingUseCase::class -> AutoDetectMeshInformationPollingUseCaseImpl(repository)
            // A request for AutoDetectMeshStatusUseCase yields ConnectToSimilarDeviceUseCaseImpl,
            // so the key and the implementation carry different names.
            AutoDetectMeshStatusUseCase::class -> ConnectToSimilarDeviceUseCaseImpl(repository)
            MeshInformationPollingUseCase::class -> MeshInformationPollingUseCaseImpl(repository)
            MeshCapabilityUseCase::class -> MeshCapabilityUseCaseImpl(repository)
            // Each of the status, availability, product name and all-modules-done entries receives
            // only the repository.
            PelriRioStatusUseCase::class -> PelriRioStatusUseCaseImpl(repository)
            // The implementation class of this key carries a different name from the key itself,
            // so go by the class listed here rather than the key's name.
            ObserveWifiConnectionUseCase::class -> FritzProductAvailabilityUseCaseImpl(repository)
            ProductNamesUseCase::class -> ProductNamesUseCaseImpl(repository)
            SetAllModulesDoneUseCase::class -> SetAllModulesDoneUseCaseImpl(repository)
            // BoxInfoUseCase2 is a separate key from BoxInfoUseCase and resolves to a different
            // class, BoxInfoUseCaseImpl2, instead of GetPelriRioDataUseCaseImpl.
            BoxInfoUseCase2::class -> BoxInfoUseCaseImpl2(repository)
            SearchForNewRepeaterConnectedByLanPollingUseCase::class -> SearchForNewRepeaterConnectedByLanPollingUseCaseImpl(repository)
            // This is the only entry that takes a second repository. The home network repository
            // is read from RepositoryProvider on every request rather than passed to the
            // constructor, so giving the provider a different setup repository does not replace
            // it.
            MeshNodeSearchUseCase::class -> SearchForNewRepeaterConnectedByWifiWpsPollingUseCaseImpl(repository, RepositoryProvider.getHomeNetworkRepository())
            WaitForRepeaterMeshedBySerialPollingUseCase::class -> WaitForRepeaterMeshedBySerialPollingUseCaseImpl(repository)
            // Both repeater-meshed polling entries are keyed by distinct interfaces and built on
            // the same repository; any type missing from this list reaches the else branch and
            // throws IllegalArgumentException naming the type.
            WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase::class -> WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCaseImpl(repository)
            else -> throw IllegalArgumentException("PelriRio UseCase '$type' is unknown!")
        } as T
}
