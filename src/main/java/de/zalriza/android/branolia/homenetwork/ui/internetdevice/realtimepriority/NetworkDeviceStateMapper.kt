/*
 * Converts between the network feature state and the card model's realtime priority, mapping each
 * of the three constants to its same-named counterpart, so the two functions undo each other.
 */
package de.zalriza.android.branolia.homenetwork.ui.internetdevice.realtimepriority

import app.connection.ui.NetworkDeviceCardModel
import app.network4.FeatureState

/**
 * Neither when has an else branch, so adding a constant to either enum stops this from compiling
 * until it is mapped.
 */
fun FeatureState.toCardState(): NetworkDeviceCardModel.RealtimePriority {
    return when (this) {
        FeatureState.ENABLED -> NetworkDeviceCardModel.RealtimePriority.ENABLED
        FeatureState.DISABLED -> NetworkDeviceCardModel.RealtimePriority.DISABLED
        FeatureState.NOT_AVAILABLE -> NetworkDeviceCardModel.RealtimePriority.NOT_AVAILABLE
    }
}

fun NetworkDeviceCardModel.RealtimePriority.toDeviceState(): FeatureState {
    return when (this) {
        NetworkDeviceCardModel.RealtimePriority.ENABLED -> FeatureState.ENABLED
        NetworkDeviceCardModel.RealtimePriority.DISABLED -> FeatureState.DISABLED
        NetworkDeviceCardModel.RealtimePriority.NOT_AVAILABLE -> FeatureState.NOT_AVAILABLE
    }
}
