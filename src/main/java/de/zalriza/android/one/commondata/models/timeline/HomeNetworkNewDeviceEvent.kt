/*
 * Contract for a Parcelable timeline event that announces a device new to the home network. It
 * carries the MAC, address, connection type and date, and a read state changed through markAsRead.
 */
package de.zalriza.android.one.commondata.models.timeline

import android.os.Parcelable
import app.timeline.entry.NewDeviceEntry
import java.util.Date

interface HomeNetworkNewDeviceEvent
        : Parcelable {
    val macAddress: String
    val identifier: String
    var displayName: String
    var type: NewDeviceEntry.ConnectionType
    val address: String
    val date: Date

    val isNew: Boolean
    fun markAsRead()

    fun updateDisplayName(displayName: String)
}
