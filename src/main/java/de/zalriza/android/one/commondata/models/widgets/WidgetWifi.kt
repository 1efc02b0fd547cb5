/*
 * Parcelable Wi-Fi summary for a widget: network name and signal strength.
 */
package de.zalriza.android.one.commondata.models.widgets

import android.os.Parcelable

interface WidgetWifi
        : Parcelable {
    val ssid: String
    val signalStrength: Int
}
