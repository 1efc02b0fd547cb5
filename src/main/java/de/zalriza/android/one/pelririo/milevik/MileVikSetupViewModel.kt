package de.zalriza.android.one.pelririo.milevik

import android.content.Context
import androidx.lifecycle.ViewModel
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.homenetwork.usecases.RenameFriendlyNameUseCase
import de.zalriza.android.branolia.pelririo.usecases.BoxInfoUseCase2
import de.zalriza.android.branolia.pelririo.usecases.WifiConnectionStateObserverUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.MeshNodeSearchUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.SearchForNewRepeaterConnectedByLanPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedBySerialPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase
import de.zalriza.android.one.pelririo.milevik.modules.milevik.MileVikController
import de.zalriza.android.one.pelririo.milevik.modules.milevik.MileVikViewModelImpl
import app.usecase.HomeNetworkUseCaseProvider
import icons.DeviceIconMapper
import pelririo.ParameterizedComponentProviderImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.setup3.RepeaterInfo
import app.tariff.WifiState

/**
 * Default argument expressions may use earlier parameters, so the default controller is built from
 * both providers. Passing a controller in bypasses them for those use cases, but the Wi-Fi
 * observer is still taken from the first provider.
 */
class MileVikSetupViewModel(
    pelriRioUseCaseProvider: ParameterizedComponentProvider = ParameterizedComponentProviderImpl(),
    homeNetworkUseCaseProvider: ParameterizedComponentProvider = HomeNetworkUseCaseProvider(),
    val knownInitialSetupRepeater: RepeaterInfo?,
    private val mileVikViewModel: MileVikController = MileVikViewModelImpl(
        searchForNewRepeaterConnectedByLanPollingUseCase = pelriRioUseCaseProvider.provide(
            SearchForNewRepeaterConnectedByLanPollingUseCase::class
        ),
        newMeshNodeSearchUseCase = pelriRioUseCaseProvider.provide(MeshNodeSearchUseCase::class),
        boxInfoUseCase = pelriRioUseCaseProvider.provide(BoxInfoUseCase2::class),
        waitForRepeaterMeshedBySerialPollingUseCase = pelriRioUseCaseProvider.provide(
            WaitForRepeaterMeshedBySerialPollingUseCase::class
        ),
        waitForRepeaterMeshedOrUnavailableBySerialPollingUseCase = pelriRioUseCaseProvider.provide(
            WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase::class
        ),
        renameFriendlyNameUseCase = homeNetworkUseCaseProvider.provide(RenameFriendlyNameUseCase::class)
    )
) : ViewModel(), MileVikController by mileVikViewModel {
    /**
     * Property initializers run in declaration order before init, using the constructor's
     * repeater.
     */
    val largeIconRes: Int = calculateIconRes(DeviceIconMapper.IconSize.COLORED_LARGE)
    val smallIconRes: Int = calculateIconRes(DeviceIconMapper.IconSize.COLORED_SMALL)

    private val wifiConnectionStateObserverUseCase =
        pelriRioUseCaseProvider.provide(WifiConnectionStateObserverUseCase::class)

    /**
     * Stays null until the first callback after startWifiObservation.
     */
    private val mutableWifiState = MutableStateFlow<WifiState?>(null)
    val wifiState: StateFlow<WifiState?> = mutableWifiState

    /**
     * Falls back to the default icon for this size when the model is null or unmapped. Throws if
     * defaultIcons has no entry for the size.
     */
    private fun calculateIconRes(size: DeviceIconMapper.IconSize): Int {
        val modelName = knownInitialSetupRepeater?.modelName
        return DeviceIconMapper.resolveIconRes(modelName, size)
            ?: DeviceIconMapper.defaultIcons[size]!!
    }

    private fun syncKnownRepeater() {
        mileVikViewModel.setKnownInitialSetupRepeater(knownInitialSetupRepeater)
    }

    /**
     * Runs after the initializers above. The repeater is handed to the delegate first, so the
     * logged rename flag is read only after the controller knows it.
     */
    init {
        syncKnownRepeater()
        val renameFirstDevice = isRenameFirstDevice()
        Logger.info(
            "MileVikSetupViewModel",
            """MileVikSetupViewModel will be initialized with
                      | Repeater: $knownInitialSetupRepeater,
                      | renameFirstDevice: $renameFirstDevice,
                  """.trimMargin()
        )
    }

    fun startWifiObservation(context: Context) {
        // A disconnected result always wins, whatever knownWifi reports.
        wifiConnectionStateObserverUseCase.start(context) { connected, knownWifi ->
            mutableWifiState.value = when {
                !connected -> WifiState.DISCONNECTED
                knownWifi == true -> WifiState.CONNECTED_TO_UNKNOWN_WIFI
                else -> WifiState.CONNECTED_TO_KNOWN_WIFI
            }
        }
    }

    /**
     * Pair with startWifiObservation so the observer doesn't outlive the screen.
     */
    fun stopWifiObservation() {
        wifiConnectionStateObserverUseCase.stop()
    }

    companion object
}
