/*
 * A timeline event for a smart home actor or group, stored through DBFlow and passable through a
 * Parcel. It serves the timeline SmartHomeEvent interface by mapping its own columns onto it:
 * summary is ain, count is actorState, date is actorTimestamp, description is photoPath and
 * isActive is isGroup. writeToParcel writes the fields in constructor-parameter order, and CREATOR
 * passes the reads straight to the constructor by position, so those orders must stay aligned.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import com.raizlabs.android.dbflow.structure.BaseModel

class SmartHomeEvent(
    var ain: String? = null,
    var actorTimestamp: Date? = null,
    var actorState: Int = 0,
    var macA: String? = null,
    name: String? = null,
    var photoPath: String? = null,
    var isGroup: Boolean = false,
    var id: Int = 0,
) : BaseModel(), Parcelable, de.zalriza.android.one.commondata.models.timeline.SmartHomeEvent {

    /**
     * A null name from the constructor becomes "", so name is never null.
     */
    override var name: String = name ?: ""

    /**
     * Empty string when ain is null.
     */
    public override val summary: String
        get() = ain ?: ""

    public override val count: Int
        get() = actorState

    public override val date: Date?
        get() = actorTimestamp

    override fun isActive(): Boolean = isGroup


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmartHomeEvent) return false
        if (ain != other.ain) return false
        if (actorTimestamp != other.actorTimestamp) return false
        if (actorState != other.actorState) return false
        if (macA != other.macA) return false
        if (name != other.name) return false
        if (photoPath != other.photoPath) return false
        if (isGroup != other.isGroup) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null, so absent fields add 0 instead
        // of throwing.
        var result = ain.hashCode()
        result = 31 * result + actorTimestamp.hashCode()
        result = 31 * result + actorState.hashCode()
        result = 31 * result + macA.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + photoPath.hashCode()
        // Boolean hashes are the JVM's, 1231 for true and 1237 for false.
        result = 31 * result + isGroup.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    public override val description: String?
        get() = photoPath

    /**
     * Labels keep the older field names, and ain prints through summary, so a null ain shows as
     * ''.
     */
    override fun toString(): String {
        return "SmartHomeEvent{" +
                "id=" + id +
                ", ain='" + summary + '\'' +
                ", mActorTimestamp=" + actorTimestamp +
                ", mActorState=" + count +
                ", mMacA='" + macA + '\'' +
                ", name='" + name + '\'' +
                ", roundPhotoPath='" + description + '\'' +
                ", isGroup=" + isActive() +
                "} " + super.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ain)
        // A null Date is allowed here and comes back as null through the cast in createFromParcel.
        dest.writeSerializable(actorTimestamp)
        dest.writeInt(actorState)
        dest.writeString(macA)
        dest.writeString(name)
        dest.writeString(photoPath)
        dest.writeInt(if (isGroup) 1 else 0)
        dest.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SmartHomeEvent> {
        override fun createFromParcel(parcel: Parcel): SmartHomeEvent {
            // Arguments are read in order: ain, timestamp, state, macA, name, photoPath, group
            // flag (nonzero means true), id.
            return SmartHomeEvent(
                parcel.readString(),
                parcel.readSerializable() as Date?,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SmartHomeEvent?> {
            return arrayOfNulls(size)
        }
    }
}
