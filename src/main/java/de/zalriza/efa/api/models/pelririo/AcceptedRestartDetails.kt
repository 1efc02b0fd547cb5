/*
 * Gson-mapped restart details, all nullable, so any key missing from the JSON arrives as null
 * rather than failing.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AcceptedRestartDetails(

    @SerializedName("expectedDowntimeDuration")
    val expectedDowntimeDuration: Int?,

    @SerializedName("newIpAddress")
    val newIpAddress: String?,

    @SerializedName("newSSID")
    val newSSID: String?,

    @SerializedName("newWifiPassword")
    val newWifiPassword: String?,

    ) : Serializable
