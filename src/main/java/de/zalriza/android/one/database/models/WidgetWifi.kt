/*
 * Pairs a widget id with an SSID as a DBFlow model, exposes them through the shared WidgetWifi
 * interface, and carries them as a Parcelable written and read as an int followed by a string.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.BaseModel

class WidgetWifi(
    var widgetId: Int = 0,
    override var ssid: String = "",
) : BaseModel(), Parcelable, de.zalriza.android.one.commondata.models.widgets.WidgetWifi {

    /**
     * Reports the widget id as the signal strength; no separate strength value is stored.
     */
    override val signalStrength: Int
        get() = this.widgetId

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetWifi) return false

        if (widgetId != other.widgetId) return false
        if (ssid != other.ssid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = widgetId.hashCode()
        result = 31 * result + ssid.hashCode()
        return result
    }

    override fun toString(): String {
        return "WidgetWifi(widgetId=$widgetId, ssid=$ssid)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(widgetId)
        parcel.writeString(ssid)
    }

    companion object CREATOR : Parcelable.Creator<WidgetWifi> {
        /**
         * Reads widgetId, then ssid, in write order. The !! holds because writeToParcel writes the
         * non-null ssid property.
         */
        override fun createFromParcel(parcel: Parcel): WidgetWifi {
            return WidgetWifi(
                widgetId = parcel.readInt(),
                ssid = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WidgetWifi?> {
            return arrayOfNulls(size)
        }
    }
}
