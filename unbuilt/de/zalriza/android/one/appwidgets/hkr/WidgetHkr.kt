/*
 * Holds one widget's settings as an entity extending b_2: an AppWidgetAin reference, a temperature
 * unit and a display mode. The settings can also pass through a Parcel. writeToParcel writes the
 * unit, then the mode, then ain, and the Parcel constructor reads them back in that same order.
 * CREATOR calls that constructor. equals and hashCode both use all three fields.
 */
package de.zalriza.android.one.appwidgets.hkr

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.b_2
import de.zalriza.android.one.models.widget.AppWidgetAin

/**
 * Model representing what is stored as Database-Entry.
 */

class WidgetHkr constructor(
    var ain: AppWidgetAin?,
    var temperatureUnit: TemperatureUnit = TemperatureUnit.CELSIUS,
    var displayMode: TemperatureDisplayMode = TemperatureDisplayMode.CURRENT
) : b_2(),
    Parcelable {
    constructor() : this(AppWidgetAin())

    /**
     * This starts from a fresh AppWidgetAin and then overwrites every field. The reads must keep
     * the order used in writeToParcel, or the casts fail or the values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(AppWidgetAin()) {
        temperatureUnit = parcel.readSerializable() as TemperatureUnit
        displayMode = parcel.readSerializable() as TemperatureDisplayMode
        // If a null ain was written, this reads back null, which the nullable property accepts.
        ain = parcel.readParcelable(AppWidgetAin::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(temperatureUnit)
        parcel.writeSerializable(displayMode)
        parcel.writeParcelable(ain, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetHkr) return false

        if (ain != other.ain) return false
        if (temperatureUnit != other.temperatureUnit) return false
        if (displayMode != other.displayMode) return false

        return true
    }

    override fun hashCode(): Int {
        // A null ain counts as 0, so a null ain hashes the same as one whose hash is 0.
        var result = ain?.hashCode() ?: 0
        result = 31 * result + temperatureUnit.hashCode()
        result = 31 * result + displayMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "WidgetHkr(ain=$ain, temperatureUnit=$temperatureUnit, displayMode=$displayMode)"
    }

    enum class TemperatureUnit {
        CELSIUS,
        FAHRENHEIT,
    }

    enum class TemperatureDisplayMode {
        CURRENT,
        TARGET,
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WidgetHkr> = object : Parcelable.Creator<WidgetHkr> {
            override fun createFromParcel(parcel: Parcel): WidgetHkr {
                return WidgetHkr(parcel)
            }

            // The framework fills these null slots through createFromParcel.
            override fun newArray(size: Int): Array<WidgetHkr?> {
                return arrayOfNulls(size)
            }
        }
    }
}
