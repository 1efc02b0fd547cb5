/*
 * Stores a pair of network identifiers, a BSSID and an SSID, both nullable, as a database model
 * that can also be passed as a Parcelable.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable

class HomeNetworkSsid(
        var bssid: String? = null,
        var ssid: String? = null
) : BaseModel(), Parcelable {

    /**
     * Both strings are written in this order and read back in the same order by Creator, and null
     * values survive the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bssid)
        dest.writeString(ssid)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "HomeNetworkSsid(bssid=$bssid, ssid=$ssid)"
    }

    /**
     * Equality and the hash both cover exactly the two fields, so two records with the same pair
     * are interchangeable in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is HomeNetworkSsid -> return false
            this.bssid != other.bssid -> return false
            else -> return this.ssid == other.ssid
        }
    }

    override fun hashCode(): Int {
        var result = bssid?.hashCode() ?: 0
        result = 31 * result + (ssid?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeNetworkSsid> = Creator()
    }

    class Creator : Parcelable.Creator<HomeNetworkSsid> {
        override fun createFromParcel(parcel: Parcel): HomeNetworkSsid {
            return HomeNetworkSsid(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<HomeNetworkSsid?> {
            return arrayOfNulls(size)
        }
    }
}
