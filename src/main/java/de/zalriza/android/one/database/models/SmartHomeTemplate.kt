/*
 * Holds a list of device identifiers and six on/off flags, and parcels, compares and prints them.
 * The flags are private and reached through paired is/set methods. writeToParcel and
 * CREATOR.createFromParcel move the list and the six flags in one fixed order, each flag as an int
 * 1 or 0. members is not parcelled or compared. isFavorite and isAvailable read its first entry,
 * so on a freshly unparcelled template they return false until members is filled again.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable

class SmartHomeTemplate(
    @JvmField var deviceIdentifiers: List<String>? = null,
    private var isHkrSummer: Boolean = false,
    private var isHkrTemperature: Boolean = false,
    private var isHkrHolidays: Boolean = false,
    private var isHkrTimeTable: Boolean = false,
    private var isRelayManual: Boolean = false,
    private var isRelayAutomatic: Boolean = false
) : SmartHomeBase(), de.zalriza.android.one.commondata.models.smarthome.SmartHomeTemplate {

    /**
     * A template has no MAC address of its own; setting it sets macA.
     */
    override var macAddress: String
        get() = ""
        set(macA) {
            this.macA = macA
        }

    /**
     * Starts empty and nothing in this class fills it. It is left out of writeToParcel, equals,
     * hashCode and toString.
     */
    override var members: List<de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice> = ArrayList()

    /**
     * Fixed at 200 for every template, whatever the flags or devices hold.
     */
    override val typeCode: Int
        get() = 200
    fun isHkrTimeTable(): Boolean = isHkrTimeTable
    fun isHkrHolidays(): Boolean = isHkrHolidays
    fun isRelayAutomatic(): Boolean = isRelayAutomatic
    fun isRelayManual(): Boolean = isRelayManual
    fun setHkrHolidays(isHkrHolidays: Boolean) {
        this.isHkrHolidays = isHkrHolidays
    }

    fun setHkrSummer(isHkrSummer: Boolean) {
        this.isHkrSummer = isHkrSummer
    }

    fun setHkrTemperature(isHkrTemperature: Boolean) {
        this.isHkrTemperature = isHkrTemperature
    }

    fun setHkrTimeTable(isHkrTimeTable: Boolean) {
        this.isHkrTimeTable = isHkrTimeTable
    }

    fun setRelayAutomatic(isRelayAutomatic: Boolean) {
        this.isRelayAutomatic = isRelayAutomatic
    }

    /**
     * A null deviceIdentifiers list reads as an empty list, so callers never get null from this
     * getter.
     */
    override val supportedNames: List<String>
        get() = deviceIdentifiers ?: emptyList()
    fun isHkrSummer(): Boolean = isHkrSummer
    fun isHkrTemperature(): Boolean = isHkrTemperature
    fun setRelayManual(isRelayManual: Boolean) {
        this.isRelayManual = isRelayManual
    }

    // A template takes its state from the first of its devices
    override val isFavorite: Boolean
        get() = members.isNotEmpty() && members[0].isFavorite

    override fun describeContents(): Int = 0

    /**
     * writeStringList accepts a null list, and createStringArrayList gives null back for it. The
     * six flags follow in declaration order, and createFromParcel must read them in exactly this
     * order or every flag after a mismatch lands in the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(deviceIdentifiers)
        dest.writeInt(if (isHkrSummer) 1 else 0)
        dest.writeInt(if (isHkrTemperature) 1 else 0)
        dest.writeInt(if (isHkrHolidays) 1 else 0)
        dest.writeInt(if (isHkrTimeTable) 1 else 0)
        dest.writeInt(if (isRelayManual) 1 else 0)
        dest.writeInt(if (isRelayAutomatic) 1 else 0)
    }

    /**
     * Compares the identifier list by content and all six flags. members and the macA set through
     * macAddress are not compared, so templates with different devices can still be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmartHomeTemplate) return false

        if (deviceIdentifiers != other.deviceIdentifiers) return false
        if (isHkrSummer != other.isHkrSummer) return false
        if (isHkrTemperature != other.isHkrTemperature) return false
        if (isHkrHolidays != other.isHkrHolidays) return false
        if (isHkrTimeTable != other.isHkrTimeTable) return false
        if (isRelayManual != other.isRelayManual) return false
        if (isRelayAutomatic != other.isRelayAutomatic) return false

        return true
    }

    /**
     * Folds the same seven values as equals with the multiplier 31, so equal templates hash alike;
     * a null list counts as 0.
     */
    override fun hashCode(): Int {
        var result = deviceIdentifiers?.hashCode() ?: 0
        result = 31 * result + isHkrSummer.hashCode()
        result = 31 * result + isHkrTemperature.hashCode()
        result = 31 * result + isHkrHolidays.hashCode()
        result = 31 * result + isHkrTimeTable.hashCode()
        result = 31 * result + isRelayManual.hashCode()
        result = 31 * result + isRelayAutomatic.hashCode()
        return result
    }

    /**
     * As with isFavorite, an empty members list gives false rather than an index error.
     */
    override val isAvailable: Boolean
        get() = members.isNotEmpty() && members[0].isAvailable

    companion object CREATOR : Parcelable.Creator<SmartHomeTemplate> {
        override fun createFromParcel(parcel: Parcel): SmartHomeTemplate {
            return with(parcel) {
                // Each readInt() != 0 turns the 1/0 written by writeToParcel back into a boolean.
                // Named arguments are evaluated top to bottom as written, which keeps the reads in
                // step with the write order.
                SmartHomeTemplate(
                    deviceIdentifiers = createStringArrayList(),
                    isHkrSummer = (readInt() != 0),
                    isHkrTemperature = (readInt() != 0),
                    isHkrHolidays = (readInt() != 0),
                    isHkrTimeTable = (readInt() != 0),
                    isRelayManual = (readInt() != 0),
                    isRelayAutomatic = (readInt() != 0)
                )
            }
        }

        override fun newArray(size: Int): Array<SmartHomeTemplate?> = arrayOfNulls(size)
    }

    /**
     * Prints only the parcelled values; members and macA do not appear.
     */
    override fun toString(): String {
        return "SmartHomeTemplate(deviceIdentifiers=$deviceIdentifiers, isHkrSummer=$isHkrSummer, isHkrTemperature=$isHkrTemperature, isHkrHolidays=$isHkrHolidays, isHkrTimeTable=$isHkrTimeTable, isRelayManual=$isRelayManual, isRelayAutomatic=$isRelayAutomatic)"
    }


}
