/*
 * A parcelable record of a MAC string, an OS version string, a cache payload string and a creation
 * date. The creation date defaults to the moment the object is built. writeToParcel and
 * CREATOR.createFromParcel form a pair that must keep the same field order: three strings, then a
 * serializable date.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.Date
import model.AbstractParcelableModel

data class TelbeViaClientCacheData(
    private var macA: String? = null,
    private var fritzOsVersion: String? = null,
    private var cacheData: String? = null,
    private var creationDate: Date? = Calendar.getInstance().time
): AbstractParcelableModel(), de.zalriza.android.one.commondata.models.TelbeViaClientCacheData {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelbeViaClientCacheData?> = object : Parcelable.Creator<TelbeViaClientCacheData?> {

            // Reads the fields in exactly the order writeToParcel writes them. Reordering either
            // side silently shifts values into the wrong fields.
            override fun createFromParcel(parcel: Parcel): TelbeViaClientCacheData {
                return TelbeViaClientCacheData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Date?
                )
            }

            override fun newArray(size: Int): Array<TelbeViaClientCacheData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun getFritzOsVersion(): String? {
        return fritzOsVersion
    }

    override fun setFritzOsVersion(fritzOsVersion: String?) {
        this.fritzOsVersion = fritzOsVersion
    }

    override fun setCacheData(cacheData: String?) {
        this.cacheData = cacheData
    }

    fun getMacAddress(): String? {
        return macA
    }

    override fun getCacheData(): String? {
        return cacheData
    }

    override fun setCreationDate(creationDate: Date?) {
        this.creationDate = creationDate
    }

    /**
     * A return of 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    fun setMacAddress(mac: String?) {
        macA = mac
    }

    fun getCreationDate(): Date? {
        return creationDate
    }

    /**
     * The flags argument is ignored.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(macA)
        out.writeString(fritzOsVersion)
        out.writeString(cacheData)
        out.writeSerializable(creationDate)
    }

}
