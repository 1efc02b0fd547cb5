/*
 * Holds one thermostat's state: ten integer readings and settings plus an optional NextChange. It
 * is persisted through the DBFlow BaseModel, exposed through ThermostatState and copied across
 * components as a Parcelable. equals and hashCode use all eleven fields, and nextChange is
 * compared through its own equals. writeToParcel writes the ten ints in declaration order, then a
 * 0/1 presence flag and, if the flag is 1, the NextChange payload. createFromParcel reads the
 * values back in the same order through the positional constructor. Adding a field therefore means
 * changing the constructor, writeToParcel and createFromParcel together.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable
import smarthome.ThermostatState

class SHHKR() : BaseModel(), ThermostatState, Parcelable {
    var id: Int = 0
    var temperature: Int = 0
    var temperatureTarget: Int = 0
    var temperatureEnergySave: Int = 0
    var temperatureComfort: Int = 0
    var lock: Int = 0
    var errorCode: Int = 0
    /**
     * Defaults to -1 while every other int defaults to 0, so an object from the no-arg constructor
     * is not equal to one built with windowState 0.
     */
    override var windowState: Int = -1
    var deviceLock: Int = 0
    var batteryLow: Int = 0
    var nextChange: NextChange? = null

    /**
     * createFromParcel passes arguments by position, so this parameter order must stay the same as
     * the write order in writeToParcel.
     */
    constructor(
        id: Int,
        temperature: Int,
        temperatureTarget: Int,
        temperatureEnergySave: Int,
        temperatureComfort: Int,
        lock: Int,
        errorCode: Int,
        windowState: Int,
        deviceLock: Int,
        batteryLow: Int,
        nextChange: NextChange?
    ) : this() {
        this.id = id
        this.temperature = temperature
        this.temperatureTarget = temperatureTarget
        this.temperatureEnergySave = temperatureEnergySave
        this.temperatureComfort = temperatureComfort
        this.lock = lock
        this.errorCode = errorCode
        this.windowState = windowState
        this.deviceLock = deviceLock
        this.batteryLow = batteryLow
        this.nextChange = nextChange
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SHHKR) {
            return false
        }

        if (id != other.id) {
            return false
        }
        if (temperature != other.temperature) {
            return false
        }
        if (temperatureTarget != other.temperatureTarget) {
            return false
        }
        if (temperatureEnergySave != other.temperatureEnergySave) {
            return false
        }
        if (temperatureComfort != other.temperatureComfort) {
            return false
        }
        if (lock != other.lock) {
            return false
        }
        if (errorCode != other.errorCode) {
            return false
        }
        if (windowState != other.windowState) {
            return false
        }
        if (deviceLock != other.deviceLock) {
            return false
        }
        if (batteryLow != other.batteryLow) {
            return false
        }
        // Kotlin's != is null-safe here: two null nextChange values count as equal, and one null
        // against one present value counts as different.
        if (nextChange != other.nextChange) {
            return false
        }

        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field, in declaration order. A null nextChange
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + temperature.hashCode()
        result = 31 * result + temperatureTarget.hashCode()
        result = 31 * result + temperatureEnergySave.hashCode()
        result = 31 * result + temperatureComfort.hashCode()
        result = 31 * result + lock.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + windowState.hashCode()
        result = 31 * result + deviceLock.hashCode()
        result = 31 * result + batteryLow.hashCode()
        result = 31 * result + (nextChange?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SHHKR{" +
                "id=" + id +
                ", temperature=" + temperature +
                ", temperatureTarget=" + temperatureTarget +
                ", temperatureEnergySave=" + temperatureEnergySave +
                ", temperatureComfort=" + temperatureComfort +
                ", lock=" + lock +
                ", errorcode=" + errorCode +
                ", windowState=" + windowState +
                ", deviceLock=" + deviceLock +
                ", batteryLow=" + batteryLow +
                ", nextChange=" + nextChange +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(temperature)
        parcel.writeInt(temperatureTarget)
        parcel.writeInt(temperatureEnergySave)
        parcel.writeInt(temperatureComfort)
        parcel.writeInt(lock)
        parcel.writeInt(errorCode)
        parcel.writeInt(windowState)
        parcel.writeInt(deviceLock)
        parcel.writeInt(batteryLow)
        // The flag lets the reader tell whether a NextChange follows. For example, null writes
        // only a single 0, while a present value writes 1 followed by whatever NextChange writes
        // for itself.
        if (nextChange == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because nextChange is a mutable property, so Kotlin cannot
            // smart-cast it after the null check.
            nextChange!!.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<SHHKR> {
        override fun createFromParcel(parcel: Parcel): SHHKR {
            // The first ten reads fill id through batteryLow in left-to-right order, matching the
            // ten writeInt calls.
            return SHHKR(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else NextChange.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SHHKR?> {
            return arrayOfNulls(size)
        }
    }
}
