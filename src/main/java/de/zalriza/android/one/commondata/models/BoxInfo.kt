/*
 * Describes a box as Parcelable state in which host is the only writable property; every other
 * member is read-only.
 */
package de.zalriza.android.one.commondata.models

import android.os.Parcelable
import de.zalriza.android.fundamentals.utils.formatHost
import java.net.URI

interface BoxInfo : Parcelable {

    val isOnline: Boolean
    val isSecure: Boolean
    val modelName: String
    val firmwareVersion: String
    val serialNumber: String
    val macAddress: String
    val isPaired: Boolean
    val isMeshEnabled: Boolean
    val isSelected: Boolean

    var host: String
    /**
     * Computed on each read by passing host to formatHost, so it reflects any later change to
     * host.
     */
    val displayHost: String
        get() = formatHost(host)

    val uri: URI
    val isFavorite: Boolean
}
