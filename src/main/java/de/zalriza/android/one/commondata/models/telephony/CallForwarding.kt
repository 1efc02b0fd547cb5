/*
 * Contract for a Parcelable call-forwarding rule tied to a MAC address. CallForwardingDao reads
 * and stores these rules per MAC address, and it skips any rule whose getMacAddress returns null.
 */
package de.zalriza.android.one.commondata.models.telephony

import android.os.Parcelable

interface CallForwarding
        : Parcelable {

    var type: String?

    val displayName: String

    var mode: String?

    val target: String?

    val number: String?

    val id: Int

    val description: String?

    val callerName: String

    val isEnabled: Boolean
        get() = state == 1

    /**
     * State of the forwarding entry; 1 means it is enabled.
     */
    var state: Int

    val activated: Boolean?

    fun getMacAddress(): String?

    companion object
}
