/*
 * Describes what the comfort screen shows: an error, an idle state while data reloads, or the
 * loaded call forwardings, tams and Wi-Fi adapter groups.
 */
package de.zalriza.android.one.comfort

import de.zalriza.android.branolia.homenetwork.usecases.WifiAdapterState
import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import de.zalriza.android.one.commondata.models.telephony.Tam

sealed class ComfortState {
    data class Error(val exception: Throwable) : ComfortState()
    /**
     * A null list means that source has not delivered yet; ComfortViewModel can emit this outside
     * a refresh cycle.
     */
    data class Success(
        val callForwardings: List<CallForwarding>? = null,
        val tams: List<Tam>? = null,
        val wifiAdapterGroup: List<WifiAdapterState>? = null
    ) : ComfortState()
    object Idle: ComfortState()
}
