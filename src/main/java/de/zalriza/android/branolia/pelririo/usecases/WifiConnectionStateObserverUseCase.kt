package de.zalriza.android.branolia.pelririo.usecases

import android.content.Context
import de.zalriza.android.branolia.core.domain.ParameterizedComponent

/**
 * The callback's hasRestarted is null for a first network or a loss, false for the same network
 * and true for a different one.
 */
interface WifiConnectionStateObserverUseCase : ParameterizedComponent {
    /**
     * Starts watching a Wi-Fi connection.
     */
    fun start(context: Context, onWifiConnectionChanged: (isWifiConnected: Boolean, hasRestarted: Boolean?) -> Unit)

    /**
     * Stops watching the Wi-Fi connection.
     */
    fun stop()

    /**
     * Updates the current fingerprint with a potential new network.
     */
    fun updateNetworkFingerprint()
}
