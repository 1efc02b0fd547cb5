package wanaccess

import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.efa.api.models.hostfilter.AddTicketTimeToHostEntryByIpResponse

/** Grants a device at an address in the box's home network a ticket of extra online time. */
interface AddTicketToHostByIp {
    fun execute(macAddressTelbeVia: String?, ip: String?): AddTicketTimeToHostEntryByIpResponse
}

/** Through the box's host filter, with the client of the box named by its MAC address. */
class AddTicketToHostByIpImpl : AddTicketToHostByIp {
    override fun execute(macAddressTelbeVia: String?, ip: String?): AddTicketTimeToHostEntryByIpResponse =
        BoxConnectionManagerProvider.getManager().getClient(requireNotNull(macAddressTelbeVia))
            .wanConfigApi.getTicketTimeForHost(requireNotNull(ip))
}
