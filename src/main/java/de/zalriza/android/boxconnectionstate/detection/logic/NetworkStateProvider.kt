/*
 * Abstracts the device network queries that ConnectionStateLogic uses to pick a path and to derive
 * the client state.
 */
package de.zalriza.android.boxconnectionstate.detection.logic

import de.zalriza.android.boxconnectionstate.models.MobileConnection

interface NetworkStateProvider {
    fun isWanKnown(): Boolean

    fun getMobileConnectionType(): MobileConnection.Type

    fun isMobileDataEnabled(): Boolean

    fun isEthernetActive(): Boolean

    fun isWifiActive(): Boolean

    fun isVpnActive(): Boolean

    fun hasLocalWlan(): Boolean

    fun isMobileAvailable(): Boolean
}
