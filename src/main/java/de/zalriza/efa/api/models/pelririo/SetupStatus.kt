/*
 * Wraps one flag, read from the JSON key isSetupNeeded, telling whether setup is needed.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SetupStatus : Serializable {

    @SerializedName("isSetupNeeded")
    var isSetupNeeded: Boolean = false
        /**
         * Only code inside the class can assign the flag. When the key is absent, the initializer
         * leaves it false.
         */
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SetupStatus) {
            return false
        }
        return isSetupNeeded == other.isSetupNeeded
    }

    override fun hashCode(): Int {
        // Boolean hash codes are fixed: true gives 1231 and false gives 1237.
        return isSetupNeeded.hashCode()
    }

    override fun toString(): String {
        return "SetupStatus(isSetupNeeded=$isSetupNeeded)"
    }

}
