/*
 * Keeps the app's own options for one smart home device (identifier, notification flag, timeline
 * visibility, photo path) as a DBFlow model that can also travel through an Android Parcel.
 * writeToParcel writes the four values in constructor order, with the two flags as 1 or 0. CREATOR
 * reads them back in that same order straight into the constructor, so a new field must be added
 * to both in step.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.BaseModel
import smarthome.SmartHomeSettings

/**
 * Smart Home Device App specific options
 */
class SmartHomeAppSettings(
    override var identifier: String? = null,
    override var isNotificationEnabled: Boolean = false,
    override var isVisibleInTimeline: Boolean = false,
    override var photoPath: String? = null,
) : BaseModel(), Parcelable, SmartHomeSettings {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(identifier)
            writeInt(if (isNotificationEnabled) 1 else 0)
            writeInt(if (isVisibleInTimeline) 1 else 0)
            writeString(photoPath)
        }
    }

    companion object CREATOR : Parcelable.Creator<SmartHomeAppSettings> {
        override fun createFromParcel(parcel: Parcel): SmartHomeAppSettings {
            // Arguments are read by position: identifier, notification int, timeline int, photo
            // path, and any nonzero int counts as true.
            return SmartHomeAppSettings(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SmartHomeAppSettings?> {
            return arrayOfNulls(size)
        }
    }
}
