/*
 * Provides fixed sample implementations of the home screen interfaces for previews: a setup that
 * does nothing, four header view models that differ only in connection state and, for one,
 * activity status, and a network-section view model holding a hard-coded device list. Each object
 * creates its own flows when it is built, with a single starting value, and no code in this file
 * emits a new one. Anything bound to these objects therefore shows one frozen state. Every action
 * method has an empty body.
 */
package Ha

import android.content.Context
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenHeaderViewModel
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenSetup
import de.zalriza.android.branolia.homescreen.ui.viewmodels.NetworkSectionViewModel
import homescreen.ActiveState
import homescreen.InternetState
import homescreen.LoadSource
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.time.Duration
import app.home.model.DeviceCategory
import app.home.model.DeviceType
import app.home.model.HomeNetworkDevice
import app.home.model.PhoneType
import app.home.model.ProcessState
import app.home.model.StatusTag

/**
 * setup ignores the context, so it can be passed wherever a HomeScreenSetup is required without
 * side effects.
 */
val noOpListener: HomeScreenSetup = object : HomeScreenSetup {
    override fun setup(context: Context) {}
}

/**
 * The four header objects repeat the same name, address and firmware text. loading is false and
 * refreshState is IDLE, so animateColorOnLoading and animateAlphaOnLoading take their non-animated
 * branch for all of them.
 */
private val disconnectedState = object : HomeScreenHeaderViewModel {
    override val deviceName = MutableStateFlow("FRITZ!Box 7590 AX").asStateFlow()
    override val address = MutableStateFlow("Friendly Name").asStateFlow()
    override val firmware = MutableStateFlow("Deutsche Telekom").asStateFlow()
    // Unlike the other properties, status is the MutableStateFlow itself and not a read-only view
    // made with asStateFlow.
    override val status = MutableStateFlow(ActiveState.ACTIVE)
    override val connectionState = MutableStateFlow(InternetState.INTERNET_DISCONNECTED).asStateFlow()
    override val loading = MutableStateFlow(false).asStateFlow()
    override val refreshState = MutableStateFlow(ProcessState.IDLE).asStateFlow()
    // The polling and refresh methods do nothing, so calling them never changes any flow above.
    override fun startHomeDevicePolling() {}
    override fun stopPolling() {}
    override fun updateHeaderSection() {}
    override fun refresh() {}
}

/**
 * This is the connected variant. Its status is ACTIVE and its connectionState is
 * INTERNET_CONNECTED.
 */
val connectedState: HomeScreenHeaderViewModel = object : HomeScreenHeaderViewModel {
    override val deviceName = MutableStateFlow("FRITZ!Box 7590 AX").asStateFlow()
    override val address = MutableStateFlow("Friendly Name").asStateFlow()
    override val firmware = MutableStateFlow("Deutsche Telekom").asStateFlow()
    override val status = MutableStateFlow(ActiveState.ACTIVE)
    override val connectionState = MutableStateFlow(InternetState.INTERNET_CONNECTED).asStateFlow()
    override val loading = MutableStateFlow(false).asStateFlow()
    override val refreshState = MutableStateFlow(ProcessState.IDLE).asStateFlow()
    override fun startHomeDevicePolling() {}
    override fun stopPolling() {}
    override fun updateHeaderSection() {}
    override fun refresh() {}
}

/**
 * Matches the objects around it except that connectionState starts as INTERNET_CONNECTING.
 */
private val connectingState = object : HomeScreenHeaderViewModel {
    override val deviceName = MutableStateFlow("FRITZ!Box 7590 AX").asStateFlow()
    override val address = MutableStateFlow("Friendly Name").asStateFlow()
    override val firmware = MutableStateFlow("Deutsche Telekom").asStateFlow()
    override val status = MutableStateFlow(ActiveState.ACTIVE)
    override val connectionState = MutableStateFlow(InternetState.INTERNET_CONNECTING).asStateFlow()
    override val loading = MutableStateFlow(false).asStateFlow()
    override val refreshState = MutableStateFlow(ProcessState.IDLE).asStateFlow()
    override fun startHomeDevicePolling() {}
    override fun stopPolling() {}
    override fun updateHeaderSection() {}
    override fun refresh() {}
}

/**
 * This is the only header object whose status is INACTIVE. A fadeIn(status, ActiveState.ACTIVE)
 * bound to it therefore fades to alpha 0.
 */
val unavailableState: HomeScreenHeaderViewModel = object : HomeScreenHeaderViewModel {
    override val deviceName = MutableStateFlow("FRITZ!Box 7590 AX").asStateFlow()
    override val address = MutableStateFlow("Friendly Name").asStateFlow()
    override val firmware = MutableStateFlow("Deutsche Telekom").asStateFlow()
    override val status = MutableStateFlow(ActiveState.INACTIVE)
    override val connectionState = MutableStateFlow(InternetState.INTERNET_UNAVAILABLE).asStateFlow()
    override val loading = MutableStateFlow(false).asStateFlow()
    override val refreshState = MutableStateFlow(ProcessState.IDLE).asStateFlow()
    override fun startHomeDevicePolling() {}
    override fun stopPolling() {}
    override fun updateHeaderSection() {}
    override fun refresh() {}
}

/**
 * The refresh state stays IDLE and the device list never changes, so a network section rendered
 * from this object shows a fixed list with no loading animation.
 */
val devicesState: NetworkSectionViewModel = object : NetworkSectionViewModel {
    override val refreshState: StateFlow<ProcessState> = MutableStateFlow(ProcessState.IDLE).asStateFlow()
    // The list holds 14 devices. Their first constructor argument comes from DeviceCategory,
    // DeviceType or PhoneType, so HomeNetworkDevice accepts each of those kinds. Every device gets
    // its tags before the list is wrapped in the flow.
    override val deviceList = MutableStateFlow(
        listOf(
            HomeNetworkDevice(
                DeviceCategory.CIRCUIT_BOARD,
                "Max Mustermanns Gaming PC",
                ipAddress = "192.168.178.34"
            ).apply {
                // apply calls addStatusTag on the new instance and then returns that same
                // instance, so the tagged device is what goes into the list.
                addStatusTag(StatusTag.INTERNET_LOCKED_PARENTAL_CONTROLS)
                addStatusTag(StatusTag.LAN)
            },
            HomeNetworkDevice(
                DeviceCategory.CIRCUIT_BOARD,
                "Max Mustermanns Gaming PC",
                ipAddress = "192.168.178.88"
            ).apply {
                // One device can carry several tags at once, here a lock tag, a connection tag and
                // the guest tag together.
                addStatusTag(StatusTag.INTERNET_LOCKED)
                addStatusTag(StatusTag.LAN)
                addStatusTag(StatusTag.GUEST)
            },
            HomeNetworkDevice(
                DeviceType.SOCKET,
                "FRITZ!Powerline 1220",
            ).apply {
                // This entry passes no ipAddress and relies on the constructor's default. The
                // second socket and the USB stick do the same.
                addStatusTag(StatusTag.NETWORK_STRUCTURE)
            },
            HomeNetworkDevice(
                DeviceCategory.SMARTPHONE,
                "Max Mustermanns Samsung Galaxy A53 5G",
                ipAddress = "192.168.178.10"
            ).apply {
                // This is the only entry tagged MY_DEVICE.
                addStatusTag(StatusTag.MY_DEVICE)
            },
            HomeNetworkDevice(
                DeviceType.MONITOR,
                "43UA73006LA Flatscreen Wohnzimmer",
                ipAddress = "192.168.178.98"
            ).apply {
                addStatusTag(StatusTag.WLAN)
            },
            HomeNetworkDevice(
                DeviceType.SMART_SPEAKER,
                "Teufel RADIO 3SIXTY",
                ipAddress = "192.168.178.10"
            ).apply {
                addStatusTag(StatusTag.WLAN)
                addStatusTag(StatusTag.REAL_TIME_PRIORITIZED)
            },
            HomeNetworkDevice(
                DeviceType.SMART_CAMERA,
                "Xiaomi Smart Camera C200 Wohnzimmer",
                ipAddress = "192.168.178.28"
            ).apply {
                addStatusTag(StatusTag.LAN)
            },
            HomeNetworkDevice(
                DeviceType.GENERIC,
                "Xiaomi Smart Home Panel",
                ipAddress = "192.168.178.30"
            ).apply {
                addStatusTag(StatusTag.INTERNET_LOCKED)
                addStatusTag(StatusTag.WLAN)
            },
            HomeNetworkDevice(
                DeviceCategory.SMARTPHONE,
                "Sarah Mustermann Pixel-9",
                ipAddress = "192.168.178.55"
            ).apply {
                addStatusTag(StatusTag.REAL_TIME_PRIORITIZED)
                addStatusTag(StatusTag.WLAN)
                addStatusTag(StatusTag.GUEST)
            },
            HomeNetworkDevice(
                DeviceCategory.PRINTER,
                "HP DeskJet 2820e Instant Ink",
                ipAddress = "192.168.178.14"
            ).apply {
                addStatusTag(StatusTag.WLAN)
            },
            HomeNetworkDevice(
                PhoneType.LANDLINE_PHONE,
                "Fritz!Fon C6",
                ipAddress = "192.168.178.56"
            ).apply {
                // Uses PhoneType instead of a device category and carries the DECT tag.
                addStatusTag(StatusTag.DECT)
            },
            HomeNetworkDevice(
                DeviceCategory.SMARTPHONE,
                "Sarah Mustermann Pixel-9",
                ipAddress = "192.168.178.56"
            ).apply {
                addStatusTag(StatusTag.REAL_TIME_PRIORITIZED)
                addStatusTag(StatusTag.WLAN)
            },
            HomeNetworkDevice(
                DeviceType.SOCKET,
                "FRITZ!Smart Energy 250",
            ).apply {
                // Pairs a network-structure tag with an automatic internet lock on the same
                // device.
                addStatusTag(StatusTag.NETWORK_STRUCTURE)
                addStatusTag(StatusTag.INTERNET_LOCKED_AUTOMATIC)
            },
            HomeNetworkDevice(
                DeviceCategory.USB_STICK,
                "Max Mustermanns USB Stick"
            ).apply {
                addStatusTag(StatusTag.USB)
            }
        )
    ).asStateFlow()

    // MutableSharedFlow() keeps no replay and nothing emits to it, so a collector suspends
    // indefinitely and never receives a device.
    override val deviceFlow = MutableSharedFlow<HomeNetworkDevice>().asSharedFlow()
    override fun refreshNetworkSection() {}
    // The body is empty, so onUpdateFinished is never invoked and none of the flags changes
    // anything.
    override fun updateNetworkSection(
        considerRequestFinished: LoadSource,
        showLoadingAnimation: Boolean,
        showCachedData: Boolean,
        onUpdateFinished: () -> Unit
    ) {
    }

    // The delay argument is ignored and no polling starts.
    override fun startPolling(delay: Duration) {}
    // These device callbacks ignore their argument, so selecting, changing, removing or clicking a
    // device leaves deviceList as it is.
    override fun onDeviceSelected(device: HomeNetworkDevice) {}
    override fun onDeviceChanged(device: HomeNetworkDevice) {}
    override fun onDeviceRemoved(device: HomeNetworkDevice) {}
    override fun onDeviceClicked(device: HomeNetworkDevice) {}
    override fun onDeviceLongClicked(device: HomeNetworkDevice) {}
}
