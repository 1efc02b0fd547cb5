/*
 * Pairs an access value with a reboot-required flag; Gson maps both from their JSON keys.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both properties are mutable vars and take part in the generated equals and hashCode.
 */
data class InternetConnectionAllOfAvailableAccessTechnologies(
    @SerializedName("access")
    var access: Access,
    @SerializedName("isRebootRequired")
    var isRebootRequired: Boolean
) : Serializable
