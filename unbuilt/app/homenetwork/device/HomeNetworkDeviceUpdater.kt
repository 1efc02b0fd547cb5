package app.homenetwork.device

import de.zalriza.android.one.commondata.models.TelbeVia
import kotlinx.coroutines.CoroutineScope

interface HomeNetworkDeviceUpdater<T, K> {
    /**
     * Both callbacks default to null, so callers may pass neither.
     */
    fun handleUpdateFor(
        homeNetworkDevice: HomeNetworkDevice,
        coroutineScope: CoroutineScope,
        telbeVia: TelbeVia,
        onFinished: (() -> Unit)? = null,
        showUserFeedback: (() -> Unit)? = null
    )
}
