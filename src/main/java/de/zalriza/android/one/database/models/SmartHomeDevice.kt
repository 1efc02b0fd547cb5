/*
 * A concrete DECT smart home device built on SmartHomeBase. It picks its typeCode from which
 * components are present, and its macAddress getter returns name rather than macA. It is parcelled
 * as a leading int 1 followed by the base fields, and CREATOR skips that int before calling
 * readBaseFromParcel.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import app.timeline.entry.NewDeviceEntry.ConnectionType
import app.auth.typed.TypedField

/**
 * Smart Home device reached via DECT.
 */
class SmartHomeDevice : SmartHomeBase(), TypedField, Parcelable {

    override val type: ConnectionType = ConnectionType.DECT

    /**
     * Reads name, not macA, and gives "" if name is null. Setting it sets macA.
     */
    override var macAddress: String
        get() = name ?: ""
        set(macA) {
            this.macA = macA
        }

    fun getAlias(): String? {
        return null
    }

    /**
     * The first matching check wins, so a device with both a switch and a thermostat gets 10. A
     * device with no components that is not online gets 1337, which effectivePosition, like 14,
     * sorts at 100.
     */
    public override val typeCode: Int
        get() {
            if (isAvailable) {
                return 10
            }
            if (isFavorite) {
                return 11
            }
            if (hasEtsiUnitInfo()) {
                return 12
            }
            if (hasTemperature()) {
                return 13
            }
            return if (isDeviceOnline) {
                14
            } else 1337
        }

    public val isConfigurable: Boolean
        get() = false

    override fun describeContents(): Int {
        return 0
    }

    /**
     * One int, then the fields of SmartHomeBase. createFromParcel reads them in the same order, so
     * the two methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The 1 is read and dropped by createFromParcel.
        dest.writeInt(1)
        writeBaseToParcel(dest, flags)
    }

    fun getProductName(): String {
        // Throws NullPointerException when productName is null.
        return this.productName!!
    }

    override fun toString(): String {
        return "SmartHomeDevice{" +
                "present=" + present +
                ", name='" + name + '\'' +
                ", smartHomeSwitch=" + smartHomeSwitch +
                ", smartHomePowerMeter=" + smartHomePowerMeter +
                ", smartHomeTemperature=" + smartHomeTemperature +
                ", smartHomeHkr=" + smartHomeHkr +
                "} " + super.toString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmartHomeDevice> = object : Parcelable.Creator<SmartHomeDevice> {
            override fun createFromParcel(`in`: Parcel): SmartHomeDevice {
                // Drops the leading int written by writeToParcel so the base fields line up.
                `in`.readInt()
                return SmartHomeDevice().apply { readBaseFromParcel(`in`) }
            }

            override fun newArray(size: Int): Array<SmartHomeDevice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
