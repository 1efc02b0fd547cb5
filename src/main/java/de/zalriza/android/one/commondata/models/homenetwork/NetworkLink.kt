package de.zalriza.android.one.commondata.models.homenetwork

import android.os.Parcelable
import app.network4.InterfaceType

/**
 * This Interface describes a link between two devices or none understanding how the user can understand a connection
 * between devices. These devices may be not directly connected but in the router interface it is sufficient do to
 * so.
 */
interface NetworkLink : Parcelable {
    /**
     * The link type which is defined as a interface type.
     * @return the type of this link
     */
    val linkType: InterfaceType

    /**
     * The name of the interface which is not empty but does not need to be unique.
     * @return the name of this link
     */
    val label: String

    /**
     * The source interface of this link.
     * @return the source interface
     */
    var source: NetworkDeviceInterface

    /**
     * The target interface of this link
     * @return the target interface
     */
    var target: NetworkDeviceInterface

    /**
     * The cost of this link. Represents the cost of this link to take this link to traverse from the root to this link.
     * If route 1 has a cost of 200 and route 2 has a cost of 100 route 2 is the more "prioritized" route. If the cost
     * are same on each route and the link type has the same value the order in a list is by the id.
     * @return the cost (lower is better)
     */
    val cost: Int

    /**
     * Returns if this link is active and the devices connected over this link can connect to the internet.
     * @return `true` if the connection is established
     */
    val isUp: Boolean
    /**
     * Free text kept apart from label. Only label carries the documented non-empty rule.
     */
    val description: String

    /**
     * source and target hold interfaces, while these setters attach the owning devices, which no
     * getter here exposes.
     */
    fun setSourceDevice(sourceDevice: NetworkDevice)
    fun setTargetDevice(targetDevice: NetworkDevice)
}
