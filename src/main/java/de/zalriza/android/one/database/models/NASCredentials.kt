/*
 * Keeps a NAS user name and password as SecureString fields on a MAC-keyed model and exposes them
 * as plain strings through NasCredentials. An empty user name is replaced by DEFAULT_USER when
 * written. The share name is kept in the same slot as the MAC address. Parceling puts a presence
 * flag before each secret, and toString keeps both secrets out of logs.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.one.commondata.models.nas.NasCredentials

/**
 * Credentials for the NAS access
 */
class NASCredentials(

        @JvmField
        var userField: SecureString? = null,

        @JvmField
        var passwordField: SecureString? = null

) : BaseMacAModel(), NasCredentials {

    /**
     * The user name, an empty one is stored as [DEFAULT_USER]
     */
    override var user: String
        set(value) {
            // Example: setting "" stores DEFAULT_USER, so user reads back "ftpuser", while any
            // non-empty value is wrapped as given. The password gets no such substitution.
            userField = when (value.length) {
                0 -> SecureString(DEFAULT_USER)
                else -> SecureString(value)
            }
        }
        get() = SecureString.safeToString(userField)


    /**
     * Password for the user.
     */
    override var password: String
        set(value) {
            passwordField = SecureString(value)
        }
        get() = SecureString.safeToString(passwordField)


    override fun getMacA(): String = super.getMacA()

    override fun setMacA(macA: String) {
        super.setMacA(macA)
    }

    /**
     * Goes through setMacA, so setting a share name replaces the MAC address and the other way
     * round.
     */
    override fun setShareName(shareName: String) {
        setMacA(shareName)
    }

    /**
     * Only the two secret fields count, so credentials that differ only in MAC address are equal.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is NASCredentials -> return false
            userField != other.userField -> return false
            else -> return passwordField == other.passwordField
        }
    }

    override fun hashCode(): Int {
        var result = userField?.hashCode() ?: 0
        result = 31 * result + (passwordField?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "NASCredentials[macA=${getMacA()},user=SECRET,password=SECRET]"

    companion object {

        const val DEFAULT_USER = "ftpuser"

        @JvmField
        val CREATOR: Parcelable.Creator<NASCredentials> = Creator()
    }

    class Creator : Parcelable.Creator<NASCredentials> {

        override fun createFromParcel(parcel: Parcel): NASCredentials {

            // Kotlin evaluates arguments left to right, so the first flag and value belong to the
            // user and the second to the password, matching writeToParcel; the MAC string is read
            // last.
            return NASCredentials(
                    if (parcel.readInt() == 0) null else SecureString.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else SecureString.CREATOR.createFromParcel(parcel))
                    .apply { macAddress = parcel.readString() }
        }

        override fun newArray(size: Int): Array<NASCredentials?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The two credential fields, then the MAC address.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 flag marks a null field, and a 1 flag means the field's own parcel data follows.
        if (userField == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            userField!!.writeToParcel(dest, flags)
        }

        if (passwordField == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            passwordField!!.writeToParcel(dest, flags)
        }
        dest.writeString(macAddress)
    }
}
