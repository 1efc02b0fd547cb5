package de.zalriza.android.one.commondata.models.homenetwork

import android.os.Parcelable
import app.network4.DeviceType
import app.network4.NetworkNode

/**
 * An Interface to represent different Dect-Devices, not only handsets.
 */

interface DectDevice : NetworkNode, Parcelable {
    /**
     * Returns the [DeviceType] of this [DectDevice] representing what the [DectDevice] is capable of in
     * the implementation of the phone_book data model
     * @return the device type
     */
    val deviceClass: DeviceType

    /**
     * Returns the name of this [DectDevice] as it is displayed in the UI
     * @return the display name
     */
    val displayName: String

    /**
     * States if this [DectDevice] is known to be reachable i. e. the last query succeeded.
     * @return `true` if reachable
     */
    val isOnline: Boolean

    /**
     * States if this [DectDevice] is registered to a [NetworkDevice].
     */
    val isRegistered: Boolean
}
