/*
 * Stores the settings of one temperature widget as a DBFlow model that also travels as a
 * Parcelable: its AppWidgetAin, its temperature unit, and whether it shows the current or the
 * target temperature. The Parcel constructor used by CREATOR must read the unit, the display mode
 * and the ain in the same order that writeToParcel writes them.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.BaseModel

class WidgetHkr(
    var ain: AppWidgetAin? = AppWidgetAin(),
    var temperatureUnit: TemperatureUnit = TemperatureUnit.CELSIUS,
    var displayMode: TemperatureDisplayMode = TemperatureDisplayMode.CURRENT,
) : BaseModel(), Parcelable {

    /**
     * Calls this() first, so the defaults are built and then overwritten. ain takes whatever
     * readParcelable returns, which is null if null was written.
     */
    constructor(parcel: Parcel) : this() {
        temperatureUnit = parcel.readSerializable() as TemperatureUnit
        displayMode = parcel.readSerializable() as TemperatureDisplayMode
        ain = parcel.readParcelable(AppWidgetAin::class.java.classLoader)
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
        var result = ain?.hashCode() ?: 0
        result = 31 * result + temperatureUnit.hashCode()
        result = 31 * result + displayMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "WidgetHkr(" +
                "ain=" + ain +
                ", temperatureUnit=" + temperatureUnit +
                ", displayMode=" + displayMode +
                ')';
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Both enums are written as Serializable and cast back on read, so an object of another
        // class at that position would fail the cast.
        dest.writeSerializable(temperatureUnit)
        dest.writeSerializable(displayMode)
        dest.writeParcelable(ain, flags)
    }

    companion object CREATOR : Parcelable.Creator<WidgetHkr> {
        override fun createFromParcel(parcel: Parcel): WidgetHkr {
            return WidgetHkr(parcel)
        }

        override fun newArray(size: Int): Array<WidgetHkr?> {
            return arrayOfNulls(size)
        }
    }

    enum class TemperatureDisplayMode {
        CURRENT,
        TARGET,
    }

    enum class TemperatureUnit {
        CELSIUS, FAHRENHEIT
    }
}
