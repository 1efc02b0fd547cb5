/*
 * Holds a user name with an optional last-used flag and password, and moves them through an
 * Android Parcel. isFritzUser is derived once in init from the name. Equality and hashing cover
 * the name, flag and password, while toString leaves out the password. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package de.zalriza.fundamentals.boxsearch.api.models

import android.os.Parcel
import android.os.Parcelable

class UserData(
    userName: String,
    val isLastUsedUser: Boolean? = false,
    val password: String? = ""
) : Parcelable {
    val userName: String
    val isFritzUser: Boolean

    init {
        this.userName = userName
        // The pattern is anchored at both ends, so "fritz1234" matches but "fritz123" and
        // "myfritz1234" do not.
        isFritzUser = Regex(FRITZ_USER_PATTERN).matches(userName)
    }

    override fun toString(): String {
        return "UserData(userName='$userName', isLastUsedUser=$isLastUsedUser, isFritzUser=$isFritzUser)"
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserData) return false
        return userName == other.userName &&
                isLastUsedUser == other.isLastUsedUser &&
                password == other.password
    }

    override fun hashCode(): Int {
        var result = userName.hashCode()
        result = 31 * result + (isLastUsedUser?.hashCode() ?: 0)
        result = 31 * result + (password?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        // A null flag is written as a single 0, otherwise a 1 followed by the value
        if (isLastUsedUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLastUsedUser) 1 else 0)
        }
        parcel.writeString(password)
    }

    companion object CREATOR : Parcelable.Creator<UserData> {
        private const val FRITZ_USER_PATTERN = "^fritz\\d{4}$"

        /**
         * Reads the name, the presence marker, the flag only when the marker is nonzero, and then
         * the password, mirroring writeToParcel; a null name in the parcel throws on !!.
         */
        override fun createFromParcel(parcel: Parcel): UserData {
            return UserData(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserData?> {
            return arrayOfNulls(size)
        }

    }
}
