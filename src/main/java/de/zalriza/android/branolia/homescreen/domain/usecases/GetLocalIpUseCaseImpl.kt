package de.zalriza.android.branolia.homescreen.domain.usecases

import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.text.format.Formatter
import java.net.Inet4Address
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetLocalIpUseCaseImpl(
    private val wifiManager: WifiManager,
    private val connectivityManager: ConnectivityManager,
) : GetHomeScreenHeaderTextUseCase {

    /**
     * Can emit several values: the WLAN address, then each non-loopback IPv4 address of the active
     * network, which may repeat it. Without any of them (WLAN off or not connected, no IPv4
     * address) it emits null: no address.
     */
    override fun observeLabel(): Flow<String?> = flow {
        val isWifiEnabled = wifiManager.isWifiEnabled
        var hasIpv4 = false

        if (isWifiEnabled) {
            val ip = Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
            if (ip != "0.0.0.0") {
                hasIpv4 = true
                emit(ip)
            }
        }

        val linkProperties = connectivityManager.getLinkProperties(connectivityManager.activeNetwork)

        linkProperties?.linkAddresses
            ?.map { it.address }
            ?.forEach { address ->
                if (!address.isLoopbackAddress && address is Inet4Address) {
                    hasIpv4 = true
                    emit(address.hostAddress)
                }
            }

        // Report "no address" when neither WLAN nor the active network has an IPv4 address
        if (!hasIpv4) {
            emit(null)
        }
    }
}
