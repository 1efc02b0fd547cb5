/*
 * Bundles a set of devices, groups and templates with a version and a macA, exposed through
 * SmartHomeCollection and carried as a Parcelable. Each list is written as a presence flag (0 for
 * null, 1 otherwise), then a count, then each element through writeParcelable, followed by version
 * and macA. CREATOR reads the same sequence, so a null list comes back as null and an empty list
 * as empty. equals and hashCode use all five properties.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeGroup
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeTemplate
import smarthome.SmartHomeCollection

/**
 * The defaults are new empty ArrayLists. A default-built instance therefore writes flag 1 and
 * count 0 for each list and reads back with empty lists, not nulls.
 */
class SmartHomeList(
    override var devices: MutableList<SmartHomeDevice>? = ArrayList(),
    override var groups: MutableList<SmartHomeGroup>? = ArrayList(),
    override var templates: MutableList<SmartHomeTemplate>? = ArrayList(),
    var version: Int = 0,
    var macA: String? = null
) : Parcelable, SmartHomeCollection {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, devices = null writes just 0, while devices = [a, b] writes 1, 2, a, b. The
        // reader needs the flag to know whether a count follows.
        if (this.devices == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.devices!!.size)
            for (smartHomeDevice in this.devices!!) {
                // writeParcelable records each element's class name, so the reader can find that
                // class's CREATOR through the given class loader.
                dest.writeParcelable(smartHomeDevice, flags)
            }
        }
        if (this.groups == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.groups!!.size)
            for (smartHomeGroup in this.groups!!) {
                dest.writeParcelable(smartHomeGroup, flags)
            }
        }
        if (this.templates == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.templates!!.size)
            for (smartHomeTemplate in this.templates!!) {
                dest.writeParcelable(smartHomeTemplate, flags)
            }
        }
        // version and macA are written after all three lists, and the reader takes them in the
        // same position.
        dest.writeInt(this.version)
        dest.writeString(this.macA)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is de.zalriza.android.one.database.models.SmartHomeList) return false

        // Lists compare element by element in order, so the same devices in a different order are
        // not equal. A null list equals only another null list.
        if (devices != other.devices) return false
        if (groups != other.groups) return false
        if (templates != other.templates) return false
        if (version != other.version) return false
        if (macA != other.macA) return false

        return true
    }

    override fun hashCode(): Int {
        var result = devices?.hashCode() ?: 0
        result = 31 * result + (groups?.hashCode() ?: 0)
        result = 31 * result + (templates?.hashCode() ?: 0)
        result = 31 * result + version.hashCode()
        result = 31 * result + (macA?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SmartHomeDeviceList{" +
            "devices=" + devices +
            ", groups=" + groups +
            ", version=" + version +
            ", templates=" + templates +
            ", macA=" + macA +
            '}'.toString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<de.zalriza.android.one.database.models.SmartHomeList> = object : Parcelable.Creator<de.zalriza.android.one.database.models.SmartHomeList> {

            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): de.zalriza.android.one.database.models.SmartHomeList {
                // The list is typed with nullable elements because readParcelable can return null
                // for an element.
                var sml: MutableList<SmartHomeDevice?>? = null
                if (0 != source.readInt()) {
                    val cnt = source.readInt()
                    // The list is created with capacity cnt, then filled with exactly cnt reads.
                    sml = ArrayList(cnt)
                    for (i in 0 until cnt) {
                        // SmartHomeList's class loader is used to resolve each element class named
                        // in the parcel.
                        val sh = source.readParcelable<SmartHomeDevice>(de.zalriza.android.one.database.models.SmartHomeList::class.java.classLoader)
                        sml.add(sh)
                    }
                }
                // Groups follow the same flag, count and element pattern as devices, and must be
                // read in this position because they were written second.
                var smg: MutableList<SmartHomeGroup?>? = null
                if (0 != source.readInt()) {
                    val cnt = source.readInt()
                    smg = ArrayList(cnt)
                    for (i in 0 until cnt) {
                        val sh = source.readParcelable<SmartHomeGroup>(de.zalriza.android.one.database.models.SmartHomeList::class.java.classLoader)
                        smg.add(sh)
                    }
                }
                // Templates are read third, matching the write order.
                var smt: MutableList<SmartHomeTemplate?>? = null
                if (0 != source.readInt()) {
                    val cnt = source.readInt()
                    smt = ArrayList(cnt)
                    for (i in 0 until cnt) {
                        val sh = source.readParcelable<SmartHomeTemplate>(de.zalriza.android.one.database.models.SmartHomeList::class.java.classLoader)
                        smt.add(sh)
                    }
                }
                // These two values are read only after all three list blocks, so a mismatch in any
                // list's count would shift them.
                val version = source.readInt()
                val mac = source.readString()
                // Null entries are kept as read from the parcel
                return de.zalriza.android.one.database.models.SmartHomeList(
                    sml as MutableList<SmartHomeDevice>?,
                    smg as MutableList<SmartHomeGroup>?,
                    smt as MutableList<SmartHomeTemplate>?,
                    version,
                    mac
                )
            }

            // This returns an all-null array of the requested size, as Parcelable.Creator
            // requires.
            override fun newArray(size: Int): Array<de.zalriza.android.one.database.models.SmartHomeList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
