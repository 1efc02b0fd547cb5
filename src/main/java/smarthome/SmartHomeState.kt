/*
 * Gson-mapped smart-home state pairing an "ident" string with an integer state.
 */
package smarthome

import com.google.gson.annotations.SerializedName

class SmartHomeState {

    @SerializedName("ident")
    var identifier: String? = null
        private set

    @SerializedName("state")
    var state: Int = 0
        private set
}
