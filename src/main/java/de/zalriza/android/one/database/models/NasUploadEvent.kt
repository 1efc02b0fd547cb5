/*
 * Records one NAS upload as a database model: an upload folder, a MAC address, a time and the list
 * of uploaded file paths, presented through the shared NasUploadEvent interface. The folder is
 * exposed as fileName, with null read as empty. The event passes between components as a
 * Parcelable whose write order and read order must stay aligned.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class NasUploadEvent(
        @JvmField var id: Int = 0,
        var uploadFolder: String? = null,
        var macA: String? = null,
        override var timestamp: Date = Date(),
        var files: List<String> = listOf()

) : BaseModel(), de.zalriza.android.one.commondata.models.nas.NasUploadEvent {

    /**
     * Returns the upload folder, not any single file; the individual paths come from filePaths.
     */
    override val fileName: String
        get() = uploadFolder ?: ""

    override val filePaths: List<String>
        get() = files

    /**
     * The field order here is the read order in Creator: the timestamp goes as a serialized Date
     * and the files as a string list.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(uploadFolder)
        dest.writeString(macA)
        dest.writeSerializable(timestamp)
        dest.writeStringList(files)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "NasUploadEvent{" +
                "id=" + id +
                ", uploadFolder='" + uploadFolder + '\''.toString() +
                ", macA='" + macA + '\''.toString() +
                ", timestamp=" + timestamp +
                ", files=" + files +
                "} " + super.toString()
    }

    /**
     * The files lists are compared by content and order, so two events with the same paths in a
     * different order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is NasUploadEvent -> return false
            this.id != other.id -> return false
            this.uploadFolder != other.uploadFolder -> return false
            this.macA != other.macA -> return false
            this.timestamp != other.timestamp -> return false
            else -> return this.files == other.files
        }
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (uploadFolder?.hashCode() ?: 0)
        result = 31 * result + (macA?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + files.hashCode()
        return result
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NasUploadEvent> = Creator()
    }

    class Creator : Parcelable.Creator<NasUploadEvent> {
        /**
         * The string list read is asserted non-null; files has a non-null type, so a parcel from
         * writeToParcel always carries a list.
         */
        override fun createFromParcel(parcel: Parcel): NasUploadEvent {
            return NasUploadEvent(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Date,
                    parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<NasUploadEvent?> {
            return arrayOfNulls(size)
        }
    }
}
