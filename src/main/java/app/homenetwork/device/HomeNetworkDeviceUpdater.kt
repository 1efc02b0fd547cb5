package app.homenetwork.device

import app.network4.DeviceCategory

import de.zalriza.android.one.commondata.models.TelbeVia
import kotlinx.coroutines.CoroutineScope

interface HomeNetworkDeviceUpdater<T, K> {
    /**
     * The state [T] the feature shows for a device of [deviceType] in [currentState] on the box
     * [telbeVia].
     */
    fun resolveState(telbeVia: TelbeVia?, deviceType: DeviceCategory, currentState: K): T

    /**
     * Both callbacks default to null, so callers may pass neither.
     */
    fun handleUpdateFor(
        homeNetworkDevice: HomeNetworkDevice,
        coroutineScope: CoroutineScope,
        telbeVia: TelbeVia?,
        onFinished: (() -> Unit)? = null,
        showUserFeedback: (() -> Unit)? = null
    )
}
