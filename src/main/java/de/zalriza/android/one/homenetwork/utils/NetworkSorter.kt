/*
 * Sorts lists of device interfaces by their link type, and lists of links by flags on their source
 * interface, returning new lists. Each sort wraps a private compare function in a comparator
 * lambda and passes it to sortedWith. Because sortedWith is stable, items that the compare
 * function rates equal keep their input order.
 */
package de.zalriza.android.one.homenetwork.utils

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.android.one.commondata.models.homenetwork.NetworkLink
import app.network4.InterfaceType

internal object NetworkSorter {

    private val interfaceComparator: (NetworkDeviceInterface, NetworkDeviceInterface) -> Int = { left, right ->
        compareInterfaces(left, right)
    }

    private val linkComparator: (NetworkLink, NetworkLink) -> Int = { left, right ->
        compareLinks(left, right)
    }

    // Orders by interface type: WLAN, LAN, PLC, DECT, then everything else
    private fun compareInterfaces(left: NetworkDeviceInterface, right: NetworkDeviceInterface): Int {
        val linkA = left.linkType
        val linkB = right.linkType
        // Types are checked in a fixed order, and the first type held by exactly one side decides
        // the result. For example, WLAN against PLC returns -1 at the first check, while two types
        // outside the four listed ones fall through to 0.
        if (linkA == InterfaceType.WLAN && linkB != InterfaceType.WLAN) {
            return -1
        } else if (linkA != InterfaceType.WLAN && linkB == InterfaceType.WLAN) {
            return 1
        }
        if (linkA == InterfaceType.LAN && linkB != InterfaceType.LAN) {
            return -1
        } else if (linkA != InterfaceType.LAN && linkB == InterfaceType.LAN) {
            return 1
        }
        if (linkA == InterfaceType.PLC && linkB != InterfaceType.PLC) {
            return -1
        } else if (linkA != InterfaceType.PLC && linkB == InterfaceType.PLC) {
            return 1
        }
        if (linkA == InterfaceType.DECT && linkB != InterfaceType.DECT) {
            return -1
        } else if (linkA != InterfaceType.DECT && linkB == InterfaceType.DECT) {
            return 1
        }
        return 0
    }

    private fun compareLinks(left: NetworkLink, right: NetworkLink): Int {
        val sourceA = left.source
        val sourceB = right.source
        // A missing source on either side makes the pair compare equal, whatever flags the other
        // source has.
        if (sourceA == null || sourceB == null) return 0
        // Priority is bridged, then virtual, then DHCP, and the first flag set on exactly one side
        // wins. For example, a bridged non-virtual source sorts before an unbridged virtual one.
        if (sourceA.isBridged && !sourceB.isBridged) {
            return -1
        } else if (!sourceA.isBridged && sourceB.isBridged) {
            return 1
        }
        if (sourceA.isVirtual && !sourceB.isVirtual) {
            return -1
        } else if (!sourceA.isVirtual && sourceB.isVirtual) {
            return 1
        }
        if (sourceA.isDhcp && !sourceB.isDhcp) {
            return -1
        } else if (!sourceA.isDhcp && sourceB.isDhcp) {
            return 1
        }
        return 0
    }

    /**
     * Both extensions return a new sorted list and leave the receiver unchanged, and an empty list
     * yields an empty list.
     */
    fun List<NetworkDeviceInterface>.sortDeviceInterfaces(): List<NetworkDeviceInterface> = sortedWith(interfaceComparator)
    fun List<NetworkLink>.sortLinks(): List<NetworkLink> = sortedWith(linkComparator)
}
