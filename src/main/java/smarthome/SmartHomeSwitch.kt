/*
 * Gson-mapped smart-home switch with a type, a raw value and a device ain; the value stays private
 * and is read only through isOn and toString.
 */
package smarthome

import com.google.gson.annotations.SerializedName

class SmartHomeSwitch {

    @SerializedName("type")
    var switchType: String? = null
        private set

    @SerializedName("value")
    private var switchValue: String? = null

    @SerializedName("ain")
    var deviceAin: String? = null
        private set

    fun isOn(): Boolean {
        // True only for the exact string "1"; null, "0" or any other text counts as off.
        return "1" == switchValue
    }

    override fun toString(): String {
        return "AcmSmartHomeSwitch{type='$switchType', value='$switchValue', ain='$deviceAin'}"
    }

    companion object
}
