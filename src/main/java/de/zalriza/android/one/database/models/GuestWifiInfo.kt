/*
 * Carries guest Wi-Fi settings (enabled flag, SSID, encryption and a SecureString password) plus
 * the macAddress inherited from BaseMacAModel, and moves them through a Parcel. The password is
 * nested behind a presence flag, using SecureString's own parcel writer and CREATOR. macAddress is
 * written last and set only after the object is built.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable

class GuestWifiInfo(
    var isEnabled: Boolean = false,
    @JvmField var ssid: String? = null,
    @JvmField var encryption: String? = null,
    @JvmField var password: SecureString? = null
) : BaseMacAModel(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * macAddress is not compared, so two objects that differ only in it are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuestWifiInfo) return false

        if (isEnabled != other.isEnabled) return false
        if (ssid != other.ssid) return false
        if (encryption != other.encryption) return false
        if (password != other.password) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isEnabled.hashCode()
        result = 31 * result + (ssid?.hashCode() ?: 0)
        result = 31 * result + (encryption?.hashCode() ?: 0)
        result = 31 * result + (password?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GuestWifiInfo(isEnabled=$isEnabled, ssid=$ssid, encryption=$encryption, password=$password)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (this.isEnabled) 1 else 0)
        dest.writeString(this.ssid)
        dest.writeString(this.encryption)
        // A 0 flag on its own marks a null password. A 1 is followed by the SecureString's own
        // fields, which SecureString.CREATOR then reads back.
        if (this.password == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.password!!.writeToParcel(dest, flags)
        }
        // Written after the constructor fields because the reader sets it in apply, once the
        // object exists.
        dest.writeString(this.macAddress)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuestWifiInfo> = object : Parcelable.Creator<GuestWifiInfo> {
            override fun createFromParcel(source: Parcel): GuestWifiInfo {
                // Arguments are read left to right, matching the write order. The flag read just
                // before the password decides whether SecureString.CREATOR consumes the next data
                // or null is passed.
                return GuestWifiInfo(source.readInt() != 0, source.readString(), source.readString(), if (source.readInt() == 0) null else SecureString.CREATOR.createFromParcel(source))
                    .apply { macAddress = source.readString() }
            }

            override fun newArray(size: Int): Array<GuestWifiInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
