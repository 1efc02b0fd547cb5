package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * Java serialization of this class fails unless Access is Serializable too.
 */
data class InternetConnectionAllOfAvailableAccessTechnologies(
    @c_2("access")
    var access: Access,
    @c_2("isRebootRequired")
    var isRebootRequired: Boolean
) : Serializable
