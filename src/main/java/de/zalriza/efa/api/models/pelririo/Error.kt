package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Error
 */
data class Error(

    @SerializedName("code")
    var code: Int = 0,

    @SerializedName("field")
    var field: String? = null,

    @SerializedName("message")
    var message: String? = null,

    @SerializedName("extension")
    var extension: Any? = null

) : Serializable
