package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * DeviceInformationEthernetPortsInner
 */
data class DeviceInformationEthernetPortsInner(

    @c_2("UID")
    var UID: String

) : Serializable
