/*
 * A smart-home group that extends SmartHomeBase with an optional SHGroupInfo, a safe-switch flag
 * and an in-memory list of member devices. writeToParcel writes a presence flag and the info, then
 * isSafeSwitch, then the inherited fields. CREATOR reads them in the same order and finishes with
 * readBaseFromParcel. Members are never parcelled, so a restored group has an empty member list
 * until setMembers is called.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import smarthome.PowerMeter
import smarthome.SmartHomeInfo

class SmartHomeGroup(
    var smartHomeGroupInfo: SHGroupInfo? = null,
    var isSafeSwitch: Boolean = false
) : SmartHomeBase(), de.zalriza.android.one.commondata.models.smarthome.SmartHomeGroup {
    /**
     * setMembers stores the list it is given without copying it.
     */
    private var membersField: List<SmartHomeDevice> = emptyList()

    override val members: List<SmartHomeDevice>
        get() = membersField

    override fun setMembers(members: List<SmartHomeDevice>) {
        membersField = members
    }

    private val hasGroupInfo: Boolean
        get() = this.smartHomeGroupInfo != null

    /**
     * A group has no MAC address of its own; setting it sets macA.
     */
    override var macAddress: String
        get() = ""
        set(macA) {
            this.macA = macA
        }

    /**
     * This uses !!, so reading groupAttributes while smartHomeGroupInfo is null throws a
     * NullPointerException. Check hasGroupInfo first.
     */
    override val groupAttributes: SmartHomeInfo
        get() = smartHomeGroupInfo!!

    /**
     * This also uses !!, on the inherited smartHomePowerMeter, so it throws when no power meter is
     * set.
     */
    override val groupState: PowerMeter
        get() = smartHomePowerMeter!!

    /**
     * isFavorite wins over availability. For example, isFavorite=false with isAvailable=true gives
     * 100, and isFavorite=false with isAvailable=false gives 1337.
     */
    override val typeCode: Int
        get() = if (isFavorite) {
            101
        } else {
            if (isAvailable) 100 else 1337
        }

    /**
     * The base components get their ids first. Then the group info, if present, gets the hash of
     * this group's id as its own id. A group without info skips that step.
     */
    override fun applyIdToComponents() {
        super.applyIdToComponents()
        if (hasGroupInfo) {
            (this.smartHomeGroupInfo as SHGroupInfo).id = this.id.hashCode()
        }
    }

    /**
     * A 0/1 flag precedes SHGroupInfo so the reader knows whether to read it. The info,
     * isSafeSwitch and the inherited fields are written; members come back empty.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (this.smartHomeGroupInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            (this.smartHomeGroupInfo as SHGroupInfo).writeToParcel(dest, flags)
        }
        dest.writeInt(if (this.isSafeSwitch) 1 else 0)
        // The inherited fields go last, because CREATOR calls readBaseFromParcel only after the
        // constructor has read the info and the flag.
        writeBaseToParcel(dest, flags)
    }

    override fun describeContents() = 0

    /**
     * Only smartHomeGroupInfo and isSafeSwitch are compared, and hashCode uses the same pair. Two
     * groups that differ only in inherited fields such as name are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is de.zalriza.android.one.database.models.SmartHomeGroup) return false

        if (smartHomeGroupInfo != other.smartHomeGroupInfo) return false
        if (isSafeSwitch != other.isSafeSwitch) return false

        return true
    }

    override fun hashCode(): Int {
        var result = smartHomeGroupInfo?.hashCode() ?: 0
        result = 31 * result + isSafeSwitch.hashCode()
        return result
    }

    override fun toString(): String {
        // present, name and smartHomeSwitch come from the base class, and super.toString() is
        // appended after the group's own fields.
        return "SmartHomeGroup{" +
            "present=" + present +
            ", name='" + name + '\''.toString() +
            ", smartHomeSwitch=" + smartHomeSwitch +
            ", mSmartHomeGroupInfo=" + smartHomeGroupInfo +
            "} " + super.toString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<de.zalriza.android.one.database.models.SmartHomeGroup> = object : Parcelable.Creator<de.zalriza.android.one.database.models.SmartHomeGroup> {

            // Arguments are evaluated left to right, so the flag and the info are read before the
            // isSafeSwitch int, and the inherited fields after it, matching the write order.
            override fun createFromParcel(source: Parcel): de.zalriza.android.one.database.models.SmartHomeGroup {
                return de.zalriza.android.one.database.models.SmartHomeGroup(
                    if (source.readInt() == 0) null else SHGroupInfo.CREATOR.createFromParcel(source),
                    source.readInt() != 0
                ).apply { readBaseFromParcel(source) }
            }

            // This returns an all-null array of the requested size, as Parcelable.Creator
            // requires.
            override fun newArray(size: Int): Array<de.zalriza.android.one.database.models.SmartHomeGroup?> {
                return arrayOfNulls(size)
            }
        }
    }
}
