/*
 * Holds one login user name with an optional last-used marker and password. They are parcelled in
 * the order userName, isLastUsedUser, password. BoxInfo reads its user list through this CREATOR,
 * so that order is shared with it.
 */
package de.zalriza.android.adc.boxutils.models

import android.os.Parcel
import android.os.Parcelable

data class UserData(
    val userName: String,
    val isLastUsedUser: Boolean? = false,
    val password: String? = ""
    ) : Parcelable {
    /**
     * True only for "fritz" followed by exactly four digits, case-sensitive: "fritz1234" matches,
     * "fritz12345" and "Fritz1234" do not. As a body property it is recomputed on unparceling and
     * is not part of the data class equals or hashCode.
     */
    val isFritzUser: Boolean = userName.matches("""^fritz\d{4}$""".toRegex())

    private constructor(parcel: Parcel) : this(
        userName = parcel.readString()!!,
        isLastUsedUser = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        password = parcel.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userName)
        // a nullable Boolean is written as a presence flag followed by its value
        dest.writeInt(isLastUsedUser?.let {
            // Runs before the outer writeInt, giving [0] for null, [1, 1] for true and [1, 0] for
            // false.
            dest.writeInt(1)
            if (it) 1 else 0
        } ?: 0)
        // The password may be null here despite the empty-string default, and readString returns
        // it as null.
        dest.writeString(password)
    }

    /**
     * The password is left out, so logging a UserData or a BoxInfo does not print it.
     */
    override fun toString(): String =
        "UserData(userName='$userName', isLastUsedUser=$isLastUsedUser, isFritzUser=$isFritzUser)"

    companion object CREATOR : Parcelable.Creator<UserData> {
        override fun createFromParcel(parcel: Parcel): UserData = UserData(parcel)
        override fun newArray(size: Int): Array<UserData?> = arrayOfNulls(size)
    }
}
