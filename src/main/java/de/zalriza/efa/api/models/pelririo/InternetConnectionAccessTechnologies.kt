package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describes an access technology of a WAN connection
 *
 * @property technology Describes the access technology supported by this WAN connection
 * @property isRebootRequired Whether a reboot is required after changing the technology
 */
class InternetConnectionAccessTechnologies : Serializable {
    /**
     * If the JSON lacks "technology", equals, hashCode and toString throw on this uninitialized
     * property.
     */
    @SerializedName("technology")
    lateinit var technology: Technology
        private set

    /**
     * The class keeps its no-argument constructor, so Gson runs this initializer, and an absent
     * "isRebootRequired" reads as false.
     */
    @SerializedName("isRebootRequired")
    var isRebootRequired: Boolean = false
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InternetConnectionAccessTechnologies) return false

        if (technology != other.technology) return false
        if (isRebootRequired != other.isRebootRequired) return false

        return true
    }

    override fun hashCode(): Int {
        var result = technology.hashCode()
        result = 31 * result + isRebootRequired.hashCode()
        return result
    }

    override fun toString(): String {
        return "InternetConnectionAccessTechnologies(technology=$technology, isRebootRequired=$isRebootRequired)"
    }
}
