/*
 * Implements the common update-info interface on a DBFlow BaseModel and makes it Parcelable, but
 * stores each value in a private field named differently from the interface member that exposes
 * it. The version getter returns macA while its setter writes versionName, which checksum returns;
 * setDownloadUrl also writes macA. setReleaseNotes writes infoUrl, which newVersion returns.
 * install and setMandatory both set updated, which isMandatory reads, and setAutoInstall sets
 * enableUpdateButton, which isInstalled reads. The parcel layout lists all eight fields in
 * constructor order.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.BaseModel
import java.util.Calendar
import java.util.Date
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo as CommonTelbeViaUpdateInfo

class TelbeViaUpdateInfo(
        var id: Int = 0,
        private var macA: String = "",
        private var versionName: String = "",
        private var timestamp: Date = Calendar.getInstance().time,
        var newVersionFeatureSet: String? = null,
        private var updated: Boolean = false,
        private var infoUrl: String? = null,
        @Transient private var enableUpdateButton: Boolean = true
) : BaseModel(), CommonTelbeViaUpdateInfo {

    override fun setAutoInstall(value: Boolean) {
        enableUpdateButton = value
    }

    /**
     * Reading and writing hit different fields. For example, after version = x, version still
     * returns macA, while checksum now returns x.
     */
    override var version: String
        get() = macA
        set(version) {
            versionName = version
        }

    /**
     * Falls back to an empty string when infoUrl is null.
     */
    override val newVersion: String
        get() = infoUrl ?: ""

    override fun install() {
        updated = true
    }


    override fun setDownloadUrl(url: String) {
       macA = url
    }

    override val isMandatory: Boolean
        get() = updated

    fun setMandatory(mandatory: Boolean) {
        updated = mandatory
    }

    override fun setReleaseNotes(releaseNotes: String) {
        infoUrl = releaseNotes;
    }

    override val isInstalled: Boolean
        get() = enableUpdateButton

    override val checksum: String
        get() = versionName

    override var releaseDate: Date
        get() = timestamp
        set(date) {
            timestamp = date
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TelbeViaUpdateInfo) return false

        if (id != other.id) return false
        if (macA != other.macA) return false
        if (versionName != other.versionName) return false
        if (timestamp != other.timestamp) return false
        if (newVersionFeatureSet != other.newVersionFeatureSet) return false
        if (updated != other.updated) return false
        if (infoUrl != other.infoUrl) return false
        if (enableUpdateButton != other.enableUpdateButton) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + macA.hashCode()
        result = 31 * result + versionName.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (newVersionFeatureSet?.hashCode() ?: 0)
        result = 31 * result + updated.hashCode()
        result = 31 * result + (infoUrl?.hashCode() ?: 0)
        result = 31 * result + enableUpdateButton.hashCode()
        return result
    }

    /**
     * Prints checksum and isMandatory, which read versionName and updated, followed by BaseModel's
     * own toString.
     */
    override fun toString(): String {
        return "TelbeViaUpdateInfo{" +
                "id=" + id +
                ", timestamp=" + timestamp +
                ", macA='" + macA + '\'' +
                ", versionName='" + checksum + '\'' +
                ", isUpdated=" + isMandatory +
                '}'.toString() + " " + super.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.macA)
        dest.writeString(this.versionName)
        // The Date is written through Java serialization. CREATOR casts it back, so anything other
        // than a Date at that spot would throw ClassCastException.
        dest.writeSerializable(this.timestamp)
        dest.writeString(this.newVersionFeatureSet)
        dest.writeInt(if (this.updated) 1 else 0)
        dest.writeString(this.infoUrl)
        dest.writeInt(if (this.enableUpdateButton) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelbeViaUpdateInfo> = object : Parcelable.Creator<TelbeViaUpdateInfo> {
            override fun createFromParcel(source: Parcel): TelbeViaUpdateInfo {
                // Arguments are read left to right in writeToParcel's order. The two !! hold
                // because macA and versionName are non-null types when written.
                return TelbeViaUpdateInfo(source.readInt(), source.readString()!!, source.readString()!!, source.readSerializable() as Date, source.readString(), source.readInt() != 0, source.readString(), source.readInt() != 0)
            }

            override fun newArray(size: Int): Array<TelbeViaUpdateInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
