/*
 * Turns a network device's links into a list of UI Connection entries, one for each link whose
 * source interface can be classified. buildConnections sorts the links with sortLinks and derives
 * a speed text and unit for each link through speedOf. It then picks the Connection subtype from
 * flags on the link's source interface. Guest devices bypass all of this and get a single VPN
 * entry.
 */
package de.zalriza.android.one.homenetwork.utils

import app.connection.ui.Connection
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.DoubleFormatter.format2 as formatDecimal
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.android.one.commondata.models.homenetwork.NetworkLink
import de.zalriza.android.one.homenetwork.utils.NetworkSorter.sortLinks

object ConnectionListBuilder {

    /**
     * The branches are checked in order, so an up link always reports its label in GBIT whatever
     * its cost. Otherwise a cost of 6 or below yields the text "standby_mode" and a cost of 7
     * yields "7", both in MBIT.
     */
    private fun speedOf(parentLink: NetworkLink): Pair<String, Connection.ConnectionSpeed.BandwidthUnit> {
        return when {
            parentLink.isUp -> Pair(
                parentLink.label,
                Connection.ConnectionSpeed.BandwidthUnit.GBIT
            )
            parentLink.cost <= 6 -> Pair(
                "standby_mode",
                Connection.ConnectionSpeed.BandwidthUnit.MBIT
            )
            else -> Pair(
                parentLink.cost.toString(),
                Connection.ConnectionSpeed.BandwidthUnit.MBIT
            )
        }
    }

    fun buildConnections(
        networkDevice: NetworkDevice,
        isAvmDevice: Boolean,
        isGuest: Boolean
    ): List<Connection>? {

        // The device's own isGuest flag returns before links are read, so the isGuest parameter
        // only takes effect for non-guest devices, through guestOrAvmDevice.
        if (networkDevice.isGuest) {
            return listOf(Connection.VpnConnection())
        }

        // Null links yield null, while an empty link list yields an empty list.
        val links = networkDevice.links ?: return null
        val sortedLinks = links.sortLinks()

        val connections = mutableListOf<Connection>()

        for (parentLink in sortedLinks) {
            val parentInterface: NetworkDeviceInterface? = parentLink.source

            val speedUnitPair = speedOf(parentLink)

            val speed = Connection.ConnectionSpeed(speedUnitPair.first, speedUnitPair.second)
            val guestOrAvmDevice = isAvmDevice || isGuest
            val isOnline = parentLink.target?.isConnected ?: false

            // The first matching interface flag wins, so an interface with several flags set is
            // classified by the earliest branch. A null source interface falls through to the else
            // branch.
            val connection: Connection? = when {
                parentInterface?.isBridged == true -> {
                    val band = formatDecimal(2.4)
                    Connection.WifiConnection(speed, band, isOnline, guestOrAvmDevice)
                }
                parentInterface?.isVirtual == true -> {
                    val band = "5"
                    Connection.WifiConnection(speed, band, isOnline, guestOrAvmDevice)
                }
                parentInterface?.isDhcp == true -> {
                    val band = "6"
                    Connection.WifiConnection(speed, band, isOnline, guestOrAvmDevice)
                }
                parentInterface?.isWireless == true -> {
                    // The value passed as port is the source interface's speed, or 0 when that
                    // speed is null.
                    val port = parentLink.source?.speed ?: 0
                    Connection.LanConnection(speed, port, guestOrAvmDevice)
                }
                parentInterface?.isLocal == true -> {
                    Connection.PowerlineConnection(speed, guestOrAvmDevice)
                }
                else -> {
                    // Unclassified links are logged and produce null, which the add below skips,
                    // so the result can hold fewer entries than there are links.
                    Logger.debug(
                        "ConnectionsGenerator",
                        "Cannot handle node interface ${parentLink.source}"
                    )
                    null
                }
            }

            connection?.let { connections.add(it) }
        }

        return connections
    }
}
