package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * No field has a default, so callers must pass all four, even as null.
 */
data class AcceptedRestartDetails(

    @c_2("expectedDowntimeDuration")
    val expectedDowntimeDuration: Int?,

    @c_2("newIpAddress")
    val newIpAddress: String?,

    @c_2("newSSID")
    val newSSID: String?,

    @c_2("newWifiPassword")
    val newWifiPassword: String?,

    ) : Serializable
