package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * DeviceInformationEthernetPortsInner
 */
data class DeviceInformationEthernetPortsInner(

    @SerializedName("UID")
    var UID: String

) : Serializable
