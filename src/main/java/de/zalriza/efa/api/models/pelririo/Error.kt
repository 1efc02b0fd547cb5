package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * Error
 */
data class Error(

    @c_2("code")
    var code: Int = 0,

    @c_2("field")
    var field: String? = null,

    @c_2("message")
    var message: String? = null,

    @c_2("extension")
    var extension: Any? = null

) : Serializable
