/*
 * Holds a named list of smart home templates for a template widget's configuration and flattens it
 * into a Parcel so it can be passed between components. writeToParcel stores the name, then the
 * count, then each template; CREATOR reads them back in exactly that order.
 */
package de.zalriza.android.one.appwidgets.shtemplates.configuration.models

import android.os.Parcel
import android.os.Parcelable
import androidx.databinding.BaseObservable
import de.zalriza.android.one.database.models.SmartHomeTemplate

data class TemplateWidgetConfig(var name: String,
        var templates: ArrayList<SmartHomeTemplate>) : BaseObservable(), Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        // The count goes first so that createFromParcel knows how many parcelables to read, and
        // can size its list up front.
        out.writeInt(templates.size)
        templates.forEach { out.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TemplateWidgetConfig> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): TemplateWidgetConfig {
            // The name is always written from a non-null String, so !! holds for parcels made by
            // writeToParcel.
            val name = parcel.readString()!!
            val devicesCount = parcel.readInt()
            val devices = ArrayList<SmartHomeTemplate?>(devicesCount)
            repeat(devicesCount) {
                val device = parcel.readParcelable<SmartHomeTemplate?>(TemplateWidgetConfig::class.java.classLoader)
                devices.add(device)
            }
            return TemplateWidgetConfig(name, devices as ArrayList<SmartHomeTemplate>)
        }

        override fun newArray(size: Int): Array<TemplateWidgetConfig?> {
            return arrayOfNulls(size)
        }
    }
}
