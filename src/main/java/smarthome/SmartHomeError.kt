/*
 * Gson-mapped smart-home error holding an "ident" string and an integer "error" code.
 */
package smarthome

import com.google.gson.annotations.SerializedName

class SmartHomeError {

    @SerializedName("ident")
    var identifier: String? = null
        private set

    @SerializedName("error")
    var errorCode: Int = 0
        private set
}
