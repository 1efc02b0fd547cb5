package wanaccess

import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider

/** Allows or blocks internet access for the device at an address in the box's home network. */
interface SetWanAccessByIp {
    fun execute(macAddressTelbeVia: String?, ip: String?, isWanAccessToBeEnabled: Boolean): Boolean
}

/** Through the box's host filter, with the client of the box named by its MAC address. */
class SetWanAccessByIpImpl : SetWanAccessByIp {
    override fun execute(macAddressTelbeVia: String?, ip: String?, isWanAccessToBeEnabled: Boolean): Boolean =
        BoxConnectionManagerProvider.getManager().getClient(requireNotNull(macAddressTelbeVia))
            .wanConfigApi.setProviderEnabled(requireNotNull(ip), isWanAccessToBeEnabled)
}
