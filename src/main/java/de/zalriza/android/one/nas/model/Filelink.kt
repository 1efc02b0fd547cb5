package de.zalriza.android.one.nas.model

import android.os.Parcel
import android.os.Parcelable
import de.zalriza.efa.api.models.storage.FileLink
import java.util.Date
import java.util.Objects

/**
 * NAS link model
 */
class Filelink : Parcelable {
    /**
     * Returns link ID
     * @return Never null - link ID
     */
    val id: String

    /**
     * Returns path of the shared document
     * @return Never null - path
     */
    val path: String

    /**
     * Returns URL of the share link
     * @return Never null - URL
     */
    val url: String

    /**
     * Returns expiry date of the link
     * @return Null if unknown
     */
    val modified: Date?

    /**
     * Returns access count limit of the link
     */
    val version: Int

    /**
     * Returns access count of the link
     */
    val permissions: Int

    /**
     * NAS username of the link
     */
    private val userName: String

    /**
     * True if the link refers to a directory
     */
    private val isShared: Boolean

    /**
     * Returns expiry days of the link
     */
    val group: Int

    /**
     * Validity flag of the link
     */
    val isFolder: Boolean

    /**
     * Index of the link
     */
    private val kind: Int

    /**
     * Construct share link model from file link
     * @param fileLink Share link for the components
     */
    constructor(fileLink: FileLink) {
        // Follow this mapping rather than the property names: isFolder holds isValid, isShared
        // holds isDirectory, permissions holds accessCount, version holds accessCountLimit, group
        // holds expireDays and modified holds expireDate.
        kind = fileLink.index
        id = fileLink.id
        isFolder = fileLink.isValid
        path = fileLink.path
        isShared = fileLink.isDirectory
        url = fileLink.url
        userName = fileLink.userName
        permissions = fileLink.accessCount
        version = fileLink.accessCountLimit
        group = fileLink.expireDays
        modified = fileLink.expireDate
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two links are equal when id and path match; url, counts, expiry and the flags are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Filelink) return false

        return this.id == other.id && this.path == other.path
    }

    /**
     * Hashes exactly the fields equals compares, so equal links share a hash code.
     */
    override fun hashCode(): Int {
        return Objects.hash(this.id, this.path)
    }

    /**
     * Write order is the parcel format: the Parcel constructor reads the same fields in the same
     * order, so a change here needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.kind)
        dest.writeString(this.id)
        // Booleans travel as one byte, 1 or 0; any non-zero byte reads back as true.
        dest.writeByte(if (this.isFolder) 1.toByte() else 0.toByte())
        dest.writeString(this.path)
        dest.writeByte(if (this.isShared) 1.toByte() else 0.toByte())
        dest.writeString(this.url)
        dest.writeString(this.userName)
        dest.writeInt(this.permissions)
        dest.writeInt(this.version)
        dest.writeInt(this.group)
        // A null date is written as -1, so a Date whose time is exactly -1 ms reads back as null.
        dest.writeLong(if (this.modified == null) -1 else this.modified.time)
    }

    constructor(incomingParcel: Parcel) {
        this.kind = incomingParcel.readInt()
        // The non-null assertions hold because writeToParcel only writes non-null strings; a
        // parcel with null here throws NullPointerException.
        this.id = incomingParcel.readString()!!
        this.isFolder = incomingParcel.readByte().toInt() != 0
        this.path = incomingParcel.readString()!!
        this.isShared = incomingParcel.readByte().toInt() != 0
        this.url = incomingParcel.readString()!!
        this.userName = incomingParcel.readString()!!
        this.permissions = incomingParcel.readInt()
        this.version = incomingParcel.readInt()
        this.group = incomingParcel.readInt()

        val millis = incomingParcel.readLong()
        this.modified = if (millis == -1L) null else Date(millis)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Filelink> = object : Parcelable.Creator<Filelink> {
            override fun createFromParcel(source: Parcel): Filelink {
                return Filelink(source)
            }

            override fun newArray(size: Int): Array<Filelink?> {
                return arrayOfNulls(size)
            }
        }
    }
}
