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
     * network, which may repeat it. With WLAN on but unassigned and no IPv4 address present,
     * nothing is emitted at all.
     */
    override fun observeLabel(): Flow<String?> = flow {
        val isWifiEnabled = wifiManager.isWifiEnabled

        if (isWifiEnabled) {
            val ip = Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
            if (ip != "0.0.0.0") {
                emit(ip)
            }
        }

        val linkProperties = connectivityManager.getLinkProperties(connectivityManager.activeNetwork)

        var hasIpv4 = false
        linkProperties?.linkAddresses
            ?.map { it.address }
            ?.forEach { address ->
                if (!address.isLoopbackAddress && address is Inet4Address) {
                    hasIpv4 = true
                    emit(address.hostAddress)
                }
            }

        // Only report "no address" when WLAN is off and the active network has no IPv4 address
        if (!isWifiEnabled && !hasIpv4) {
            emit(null)
        }
    }
}
