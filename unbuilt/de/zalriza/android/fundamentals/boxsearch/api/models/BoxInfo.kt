/*
 * Parcelable record of one box holding its addresses, names and connectivity state, with a mutable
 * login type and user list, plus the set of connectivity states that allow auto login.
 */
package de.zalriza.android.fundamentals.boxsearch.api.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import login.CommonLoginType

@Parcelize
data class BoxInfo(
    val macA: String,
    val friendlyName: String,
    val modelName: String? = null,
    val ip: String,
    val connectivity: Connectivity = Connectivity.UNDEFINED,
    var loginType: CommonLoginType = CommonLoginType.UNKNOWN,
    var userList: List<UserData> = emptyList(),
) : Parcelable {
    enum class Connectivity {
        GATEWAY,
        OLD_OS,
        LIMITED_TR64_DISABLED,
        LIMITED_NETWORK,
        UNDEFINED,
        NEEDS_SETUP;

        companion object {
            /**
             * Only GATEWAY and UNDEFINED qualify, and the getter returns this same list on every
             * call.
             */
            private val CONNECTIVITIES_FOR_AUTO_LOGIN = listOf(Connectivity.GATEWAY, Connectivity.UNDEFINED)
            fun getConnectivitiesForAutoLogin(): List<Connectivity> {
                return CONNECTIVITIES_FOR_AUTO_LOGIN
            }
        }
    }
}
