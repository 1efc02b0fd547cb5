package de.zalriza.android.util.vpn

import java.net.InetAddress

/**
 * A device is prepared for the VPN when it has a local IPv4 address to build the tunnel from.
 */
object VpnPreparation {

    /**
     * @return the local IPv4 address other than [notThisAddress], or null if the device has none
     */
    @JvmStatic
    fun check(notThisAddress: InetAddress?): InetAddress? = NetworkAddressUtils.getLocalAddress(notThisAddress)
}
