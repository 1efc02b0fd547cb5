/*
 * Holds one stored "new device joined the home network" timeline event and exposes it through the
 * shared timeline interface, turning nullable columns into non-null values. The display name is
 * derived: the stored field wins unless a model name exists and the field is missing or contains
 * the checked host-name marker. Events pass between components as Parcelables, so writeToParcel
 * and Creator must keep the same field order. Read state lives only in memory.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.BaseModel
import app.database.ModelStore
import app.timeline.entry.NewDeviceEntry.ConnectionType as ConnectionType2
import app.auth.typed.TypedField
import java.util.Calendar
import java.util.Date

class HomeNetworkNewDeviceEvent(
    var id: Int = 0,
    override var type: ConnectionType2 = ConnectionType2.UNDEFINED,
    var timestamp: Date = Calendar.getInstance().time,
    var macA: String? = null,
    @JvmField var displayNameField: String? = null,
    override var identifier: String = "",
    var modelName: String? = null,
    var serviceUrl: String? = null,
    var isGuest: Boolean = false
) : BaseModel(), TypedField, de.zalriza.android.one.commondata.models.timeline.HomeNetworkNewDeviceEvent {

    override var displayName: String
        get() {
            // Without a name, or with a fritz. host name, we fall back to the model name
            val name = displayNameField
            // For example, a null displayNameField with modelName "X" gives "X", and both null
            // gives "". Because the setter only writes the field, a name set here can read back as
            // the model name.
            if (modelName != null && (name == null || name.contains("fritz."))) {
                return modelName!!
            }
            return displayNameField ?: ""
        }
        set(value) {
            displayNameField = value
        }

    /**
     * A null MAC or service URL reads as an empty string, so callers never get null from these
     * two.
     */
    override val macAddress: String
        get() = macA ?: ""

    override val address: String
        get() = serviceUrl ?: ""

    override val date: Date
        get() = timestamp

    /**
     * New until it is marked as read; the table keeps no read state, so every loaded event starts
     * as new.
     */
    override var isNew: Boolean = true
        private set

    override fun markAsRead() {
        isNew = false
    }

    /**
     * Writes the stored field through the setter, then passes the whole event to ModelStore.save,
     * so the new name goes out together with every other field.
     */
    override fun updateDisplayName(displayName: String) {
        this.displayName = displayName
        ModelStore.save(this)
    }

    /**
     * Order and encoding must match Creator.createFromParcel: the type goes out as its enum name
     * and isGuest as 1 or 0. isNew is not written, so an unparcelled copy starts as new again.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(type.name)
        dest.writeSerializable(timestamp)
        dest.writeString(macA)
        dest.writeString(displayNameField)
        dest.writeString(identifier)
        dest.writeString(modelName)
        dest.writeString(serviceUrl)
        dest.writeInt(if (isGuest) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "HomeNetworkNewDeviceEvent{" +
                "id=" + id +
                ", type=" + type +
                ", timestamp=" + timestamp +
                ", macA='" + macA + '\'' +
                ", displayName='" + displayName + '\'' +
                ", identifier='" + identifier + '\'' +
                ", modelName='" + modelName + '\'' +
                ", serviceUrl='" + serviceUrl + '\'' +
                ", isGuest='" + isGuest + '\'' +
                "} " + super.toString()
    }

    /**
     * Compares the raw stored name rather than the derived displayName, and ignores isNew, so a
     * read copy and an unread copy are equal.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is HomeNetworkNewDeviceEvent -> return false
            this.id != other.id -> return false
            this.type != other.type -> return false
            this.timestamp != other.timestamp -> return false
            this.macA != other.macA -> return false
            this.displayNameField != other.displayNameField -> return false
            this.identifier != other.identifier -> return false
            this.modelName != other.modelName -> return false
            this.serviceUrl != other.serviceUrl -> return false
            else -> return this.isGuest == other.isGuest
        }
    }

    /**
     * Covers the same fields as equals, combined with the usual 31 multiplier and nulls counted as
     * 0, so equal events hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (macA?.hashCode() ?: 0)
        result = 31 * result + (displayNameField?.hashCode() ?: 0)
        result = 31 * result + identifier.hashCode()
        result = 31 * result + (modelName?.hashCode() ?: 0)
        result = 31 * result + (serviceUrl?.hashCode() ?: 0)
        result = 31 * result + isGuest.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeNetworkNewDeviceEvent> = Creator()
    }

    class Creator : Parcelable.Creator<HomeNetworkNewDeviceEvent> {
        /**
         * Reads in write order; ConnectionType2.valueOf throws on a name that matches no constant,
         * and the identifier read is asserted non-null.
         */
        override fun createFromParcel(parcel: Parcel): HomeNetworkNewDeviceEvent {
            return HomeNetworkNewDeviceEvent(
                parcel.readInt(),
                ConnectionType2.valueOf(parcel.readString()!!),
                parcel.readSerializable() as Date,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<HomeNetworkNewDeviceEvent?> {
            return arrayOfNulls(size)
        }
    }
}
