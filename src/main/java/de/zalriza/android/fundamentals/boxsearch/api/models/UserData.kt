package de.zalriza.android.fundamentals.boxsearch.api.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserData(
    val userName: String,
    val isLastUsedUser: Boolean? = false,
    val password: String? = ""
) : Parcelable {
    // Generated default user names have the form "fritz" followed by four digits
    val isFritzUser = userName.matches("^fritz\\d{4}\$".toRegex())

    override fun toString(): String {
        // The password is left out, so printing or logging a user never shows it.
        return "UserData(userName='$userName', isLastUsedUser=$isLastUsedUser, isFritzUser=$isFritzUser)"
    }
}
